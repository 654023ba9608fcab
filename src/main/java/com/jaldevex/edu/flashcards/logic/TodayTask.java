/*
 * Schedules a day's new words through a pending queue and three slots with capacities 3, 5 and 5,
 * which act as repetition buffers. Selection is driven by slotIdx, which steps backward with
 * wraparound whenever nothing is found. Answers move words between levels 0 to 4 counted in rate
 * and push them into later slots. saveToXml and initFromXml persist this state in
 * SharedPreferences as word IDs under fixed keys, then rebuild it from a word list.
 */
package com.jaldevex.edu.flashcards.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.entity.Slot;
import com.jaldevex.edu.flashcards.entity.Word;

import java.util.LinkedList;
import java.util.List;

public class TodayTask implements Task {

	/** 槽 */
	private Slot[] slots;

	/** 当前槽的指针 */
	private int slotIdx = 0;

	/** 未学习的单词 */
	private LinkedList<Word> pending;

	/**
	 * 0-4.各记忆程度的单词数
	 * 5.总的需要学习的单词总数
	 */
	public int[] rate;

	/** 学习的总量、需要学习的单词数量 */
	private int total;

	/** 已学习、学习数量 */
	public int studied;

	private boolean isFinished = false;

	private Word tag;

	/** 上一张卡片选择的是优先卡片 */
	private boolean lastSelected = false;

	@Override
	public void init(FlashCardApplication app) {
		// Copies newWords into a fresh list and clears each word's isClickDonotKnow, so polling
		// pending does not shrink app.newWords.
		pending = new LinkedList<Word>();

		for (int i = 0; i < app.newWords.size(); i++) {

			Word w = app.newWords.get(i);
			w.isClickDonotKnow = false;
			pending.add(w);
		}
		total = pending.size();

		// A slot becomes ready only when filled to capacity, or when setAllSReady runs after
		// pending empties.
		Slot s0 = new Slot(3, false);
		Slot s1 = new Slot(5, false);
		Slot s2 = new Slot(5, false);
		slots = new Slot[] { s0, s1, s2 };
		slotIdx = 0;
		studied = 0;
		isFinished = false;
		rate = new int[] { 0, 0, 0, 0, 0, total };
	}

	/**
	 * 保存当前任务状态到xml
	 */
	public void saveToXml(SharedPreferences taskState) {
		SharedPreferences.Editor editor = taskState.edit();

		// Writes exactly nine pending keys, NS_0 to NS_8, padding with -1. Entries past the ninth
		// are not saved.
		int nsSize = pending.size();
		for (int i = 0; i < 9; i++) {
			if(i < nsSize){
				editor.putInt("NS_" + i, pending.get(i).id);
			}
			else{
				editor.putInt("NS_" + i, -1);//用-1来补充
			}
		}

		Slot s0 = slots[0];
		int s0_size = s0.cards.size();
		for (int i = 0; i < 3; i++) {
			if(i < s0_size){
				editor.putInt("S0_" + i, s0.cards.get(i).id);
			}
			else{
				editor.putInt("S0_" + i, -1);//用-1来补充
			}
		}
		editor.putBoolean("S0_isReady", s0.isReady);

		Slot s1 = slots[1];
		int s1_size = s1.cards.size();
		for (int i = 0; i < 5; i++) {
			if(i < s1_size){
				editor.putInt("S1_" + i, s1.cards.get(i).id);
			}
			else{
				editor.putInt("S1_" + i, -1);//用-1来补充
			}
		}
		editor.putBoolean("S1_isReady", s1.isReady);

		Slot s2 = slots[2];
		int s2_size = s2.cards.size();
		for (int i = 0; i < 5; i++) {
			if(i < s2_size){
				editor.putInt("S2_" + i, s2.cards.get(i).id);
			}
			else{
				editor.putInt("S2_" + i, -1);//用-1来补充
			}
		}
		editor.putBoolean("S2_isReady", s2.isReady);

		editor.putInt("slotIdx", slotIdx);
		editor.putInt("studied", studied);
		editor.putBoolean("isFinished", isFinished);
		editor.putInt("total", total);

		for (int i = 0; i < rate.length; i++) {
			editor.putInt("rate_" + i, rate[i]);
		}

		// tag_id is written only when a tag exists, so a tag_id saved earlier stays in the
		// preferences otherwise.
		if (tag != null)
			editor.putInt("tag_id", tag.id);

		editor.commit();
	}

	/**
	 * 从xml中初始化任务
	 */
	public void initFromXml(List<Word> words, Context context) {
		SharedPreferences taskState = context.getSharedPreferences("task_state", Context.MODE_PRIVATE);

		pending = new LinkedList<Word>();
		for (int i = 0; i < 9; i++) {
			int wId = taskState.getInt("NS_" + i, -1);
			// Only positive IDs are restored, so the -1 padding is skipped. An ID not found in
			// words adds null.
			if(wId>0){
				Word w = getWordFromList(wId, words);
				pending.add(w);
			}
		}

		Slot s0 = new Slot(3, false);
		for (int i = 0; i < 3; i++) {
			int wId = taskState.getInt("S0_" + i, -1);
			if(wId>0){
				Word w = getWordFromList(wId, words);
				s0.cards.add(w);
			}
		}
		s0.isReady = taskState.getBoolean("S0_isReady", false);

		Slot s1 = new Slot(5, false);
		for (int i = 0; i < 5; i++) {
			int wId = taskState.getInt("S1_" + i, -1);
			if(wId>0){
				Word w = getWordFromList(wId, words);
				s1.cards.add(w);

			}

		}
		s1.isReady = taskState.getBoolean("S1_isReady", false);

		Slot s2 = new Slot(5, false);
		for (int i = 0; i < 5; i++) {
			int wId = taskState.getInt("S2_" + i, -1);
			if(wId>0){
				Word w = getWordFromList(wId, words);
				s2.cards.add(w);

			}

		}
		s2.isReady = taskState.getBoolean("S2_isReady", false);

		slots = new Slot[] { s0, s1, s2 };
		slotIdx = taskState.getInt("slotIdx", 0);
		studied = taskState.getInt("studied", 0);
		isFinished = taskState.getBoolean("isFinished", false);
		total = taskState.getInt("total", 9);

		rate = new int[6];
		for (int i = 0; i < rate.length; i++) {
			rate[i] = taskState.getInt("rate_" + i, 0);
		}

		int tagId = taskState.getInt("tag_id", -1);

		if (tagId > 0)
			tag = getWordFromList(tagId, words);

	}

	/**
	 * 根据ID从单词列表中获取单词
	 * @param id
	 * @param words
	 * @return
	 */
	private Word getWordFromList(int id, List<Word> words) {

		for (Word word : words) {

			if (word.id == id)
				return word;
		}
		return null;
	}

	@Override
	public void clear() {
		// After this, the select and click methods would hit the null slots and rate until init or
		// initFromXml runs again.
		pending.clear();
		slots = null;
		rate = null;
	}

	/**
	 * 从槽或者未学习的列表中选择出一张可用的卡片
	 * 
	 */
	@Override
	public Word selectCard() {

		// Every null from select has already moved slotIdx back, so the loop cycles through the
		// slots until one yields a word. It returns null only when pending and every slot are
		// empty.
		Word word = select();
		// 直到选择出非空卡片或者是所有卡片都学习完成时终止
		while (word == null) {

			if (isAllFinished())
				break;
			word = select();
		}
		return word;
	}

	private Word select() {
		Word word = null;
		// At index 0 a ready, nonempty slot 0 is served only if the previous slot-0 pick did not
		// come from it. Otherwise a pending word is taken, so slot-0 cards and new words
		// alternate.
		if (slotIdx == 0) {// 优先级槽被选中
			if (slots[0].isReady && !slots[0].isBlank() && !lastSelected) {// 如果当前槽可用且不空
				word = slots[0].getWord();
				lastSelected = true;
			} else {
				if (pending.size() > 0)
					word = pending.poll();
				else
					setAllSReady();
				lastSelected = false;
			}
		} else {
			if (slots[slotIdx].isReady && !slots[slotIdx].isBlank()) {// 如果当前槽可用且不空
				word = slots[slotIdx].getWord();
			}
		}
		if (word == null)
			slotIdxMinus();//当前槽不可用或者空，指针往前移
		return word;
	}

	/**
	 * 判断是否所有卡片都已经学完
	 * 
	 * @return
	 */
	private boolean isAllFinished() {
		if (pending.size() > 0)
			return false;
		for (int i = 0; i < this.slots.length; i++) {
			if (!this.slots[i].isBlank()) {
				return false;
			}
		}
		return true;
	}

	private void setAllSReady() {
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i].isReady = true;
		}
	}

	/**
	 * Steps the pointer down with wraparound: 2, 1, 0, 2, and so on.
	 */
	private void slotIdxMinus() {
		if (slotIdx > 0)
			slotIdx--;
		else
			slotIdx = this.slots.length - 1;
	}

	@Override
	public void clickNext(Word word) {

		// A first-seen word enters level 0 and goes into the slot under slotIdx, overflowing
		// forward if that slot is full. The pointer then steps back.
		word.remmTime = 0;
		rate[0]++;
		addStudied();

		addWordToSlot(word, slotIdx);
		slotIdxMinus();
	}

	/**
	 * 类认识
	 */
	@Override
	public void clickIKnow(Word word) {

		int now = word.remmTime + 1;

		word.remmTime++;
		// Reaching level 4 retires the word: its count moves from rate[3] to rate[4] and it is
		// placed in no slot.
		if (now == 4) {
			rate[4]++;
			rate[3]--;
		}
		else if (now > 4)
			word.remmTime = 4;
		else {
			// For levels 1 to 3 the count moves up one level and the word goes to the slot after
			// the current one. Example: remmTime 1 at slotIdx 2 becomes 2 and goes to slot (2+1)%3
			// = 0, or on to slot 1 if slot 0 is full.
			if (now >= 1) {
				rate[now]++;
				rate[now-1]--;
			}
			int nextIndex = (slotIdx + 1) % slots.length;
			addWordToSlot(word, nextIndex);
			// 上一张不是优先卡片时指针前移
			if(!lastSelected)
				slotIdxMinus();
		}
	}

	/**
	 * 不记得
	 */
	@Override
	public void clickDonotKnow(Word word) {

		// Drops the word to level 0, moving its count from its old level unless it was already at
		// 0. It is not placed in any slot.
		int last = word.remmTime;
		word.remmTime = 0;
		word.isClickDonotKnow = true;
		if (last > 0) {
			rate[0]++;
			rate[last]--;
		}
		// 加入pending队列1的位置
		if (pending.size() > 1) {
			// Index 1 leaves the current head of pending ahead of the word. With one or no pending
			// words the word goes to the front.
			pending.add(1, word);
		} else {
			pending.add(0, word);
		}

		//后移
		if(!lastSelected)
			slotIdxMinus();
	}

	/**
	 * 将单词放入槽中，可能原槽已满需要下槽
	 * @param word 试卡
	 * @param index 候选槽
	 */
	private void addWordToSlot(Word word, int index) {

		// Tries the candidate slot, then each following slot with wraparound, until one accepts
		// the word. Example: index 1 full and slot 2 open puts it in slot 2.
		boolean flag = slots[index].addWord(word);
		while (!flag) {
			index = (index + 1) % slots.length;
			flag = slots[index].addWord(word);
		}
	}

	@Override
	public String printRate() {

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < rate.length; i++) {
			sb.append(rate[i]);
			sb.append(", ");
		}
		sb.append(" studied : " + studied);

		return sb.toString();
	}

	/**
	 * 增加已学习量
	 */
	private void addStudied() {

		if (studied != total)
			studied++;
	}

	@Override
	public int[] getRate() {
		return this.rate;
	}

	@Override
	public int getSeeNum() {
		return this.studied;
	}

	@Override
	public void setFinised(boolean isFinished) {
		this.isFinished = isFinished;
	}

	@Override
	public boolean isFinised() {
		return isFinished;
	}

	@Override
	public void setTag(Word word) {
		this.tag = word;

	}

	@Override
	public Word getTag() {
		return tag;
	}
}
