/*
 * A bounded first-in-first-out queue of word cards with a readiness flag. Cards are taken from the
 * head and added at the tail, and filling the queue to capacity marks it ready.
 */
package com.jaldevex.edu.flashcards.entity;

import java.util.LinkedList;

public class Slot {

	/** 槽容量 */
	public int capacity;

	/** 槽是否可用 */
	public boolean isReady;

	/** 卡片队列-单个槽存储的单词 */
	public LinkedList<Word> cards = new LinkedList<Word>();;

	public Slot(int capacity,boolean isReady){
		this.capacity = capacity;
		this.isReady = isReady;
	}

	/**
	 * 取槽中第一张单词卡片
	 * @return
	 */
	public Word getWord(){
		return cards.poll();
	}

	/**
	 * 将单词卡片放入槽中
	 * @param word
	 * @return
	 */
	public boolean addWord(Word word){
		boolean isSuccess = true;
		// Returns false without adding when full, so the caller must try another slot.
		if(capacity==cards.size())
			isSuccess = false;
		else{
			cards.add(word);
			if(capacity==cards.size()){//如果槽中达到槽容量，则槽为可用
				isReady = true;
			}
		}
		return isSuccess;
	}

	/**
	 * 槽是否为空
	 * @return
	 */
	public boolean isBlank(){
		if(cards.size()>0)
			return false;
		else
			return true;
	}

}
