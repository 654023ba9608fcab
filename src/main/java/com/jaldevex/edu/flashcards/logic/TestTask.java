/*
 * Steps once through the application's testWords list. init sets every word's remmTime to 3 and
 * the index to 0, and selectCard returns the word at the index, or null past the end. Each answer
 * advances the index, setting remmTime to Constants.RemmedTimes when known or 3 when not. The
 * rate, count and finished queries return fixed values.
 */
package com.jaldevex.edu.flashcards.logic;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.entity.Word;

import java.util.List;

public class TestTask implements Task {

	private int index;
	private List<Word> list;

	@Override
	public void init(FlashCardApplication app) {
		this.list = app.testWords;
		if(list!=null&&list.size()<1){
		}
		for (Word word : list) {
			word.remmTime = 3;
		}
		index = 0;
	}

	@Override
	public void clear() {

	}

	@Override
	public Word selectCard() {

		return (index<list.size()&&index>=0)?list.get(index):null;
	}

	@Override
	public void clickNext(Word word) {

	}

	@Override
	public void clickIKnow(Word word) {
		index++;
		word.remmTime = Constants.RemmedTimes;
	}

	@Override
	public void clickDonotKnow(Word word) {
		index++;
		word.remmTime = 3;
	}

	@Override
	public String printRate() {
		return null;
	}

	@Override
	public int[] getRate() {
		return null;
	}

	@Override
	public int getSeeNum() {
		return 0;
	}

	@Override
	public void setFinised(boolean isFinished) {

	}

	@Override
	public boolean isFinised() {
		return false;
	}

	@Override
	public void setTag(Word word) {

	}

	@Override
	public Word getTag() {
		return null;
	}

}
