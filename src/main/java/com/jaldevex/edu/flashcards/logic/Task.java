/*
 * Contract shared by the today, review and test sessions: init binds a session to the
 * application's word lists, selectCard yields the next card, and the three click methods report
 * the learner's answer.
 */
package com.jaldevex.edu.flashcards.logic;

import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.entity.Word;

public interface Task {

	/**
	 * 初始化
	 */
	void init(FlashCardApplication app);

	void clear();

	Word selectCard();

	void clickNext(Word word);

	void clickIKnow(Word word);

	void clickDonotKnow(Word word);

	/**
	 * 将已学习卡片数和记住卡片数输出
	 * @return
	 */
	String printRate();

	/**
	 * 获取各记忆程度的卡片数
	 */
	int[] getRate();

	/**
	 * 返回当前阶段已学习卡片量
	 * @return
	 */
	int getSeeNum();

	void setFinised(boolean isFinished);

	boolean isFinised();

	/**
	 * 给任务打上标记
	 */
	void setTag(Word word);
	/**
	 * 获取任务的标记
	 * @return
	 */
	Word getTag();

}
