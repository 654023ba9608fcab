/*
 * Drives a review session over the application's reviewWords list, where selectCard shows the head
 * and each answer removes it. A known word gets Constants.RemmedTimes, is kept in reviewKnowWords
 * and moves one count from rate[3] to rate[4]. A forgotten word gets remmTime 3 and goes back to
 * the tail, so it returns until known. init must run before the other calls.
 */
package com.jaldevex.edu.flashcards.logic;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.entity.Word;

import java.util.LinkedList;
import java.util.List;

public class ReviewTask implements Task {

	/** 复习列表 */
	private LinkedList<Word> pending;

	/** 复习过的类认识的单词 */
	public List<Word> reviewKnowWords;

	/**
	 * 3.初始为需要复习的单词总数<br>
	 * 4.类认识的总数<br>
	 * 5.总的需要复习的单词总数
	 */
	public int[] rate;

	/** 需要复习的单词、初始总量 */
	private int total;

	/** 已复习、复习数量 */
	public int reviewed;

	private boolean isFinished;

	@Override
	public void init(FlashCardApplication app) {
		// Assigns the application's list itself, not a copy, so removals here and clear() change
		// app.reviewWords too.
		pending = app.reviewWords;
		reviewKnowWords = new LinkedList<Word>();
		total = pending.size();
		reviewed = 0;
		isFinished = false;

		// Only indexes 3 to 5 are seeded; a known word moves from rate[3] to rate[4].
		rate = new int[]{0,0,0,total,0,total};
	}

	@Override
	public void clear() {
		pending.clear();
		rate = null;
	}

	/**
	 * 选择卡片
	 */
	@Override
	public Word selectCard() {
		return pending.size() > 0 ? pending.get(0) : null;
	}

	@Override
	public void clickNext(Word word) {
	}

	/**
	 * 点击了类认识按钮
	 */
	@Override
	public void clickIKnow(Word word) {

		word.remmTime = Constants.RemmedTimes;
		reviewKnowWords.add(word);
		// Removes index 0 rather than the argument, so the word passed must be the one selectCard
		// just returned.
		pending.remove(0);

		rate[3]--;
		rate[4]++;
		addReviewed();
		printRate();

	}

	/**
	 * 点击了不记得按钮
	 */
	@Override
	public void clickDonotKnow(Word word) {

		word.remmTime = 3;
		pending.remove(0);
		pending.add(word);

		addReviewed();
		printRate();
	}

	@Override
	public String printRate() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < rate.length; i++) {
			sb.append(rate[i]);
			sb.append(", ");
		}
		sb.append(" reviewed : " + reviewed);

		return sb.toString();
	}

	/**
	 * 增加已复习量
	 */
	private void addReviewed() {

		// Caps the count at the initial total, because forgotten words are seen again. With 2
		// words, answering forget, know, know gives 1, 2, then stays at 2.
		if (reviewed != total)
			reviewed++;
	}

	@Override
	public int[] getRate() {
		return this.rate;
	}

	@Override
	public int getSeeNum() {
		return this.reviewed;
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

	}

	@Override
	public Word getTag() {
		return null;
	}

}
