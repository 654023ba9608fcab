/*
 * Records the study state of one word set: its ID, last and current review counters, total word
 * count, a finished marker and the date as text.
 */
package com.jaldevex.edu.flashcards.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用来存储词组的状态
 */
public class WordsInfo {

	/** 题库ID */
	public int id;

	/** 上次复习时间 */
	public int lastTime;

	/** 这次复习时间 */
	public int thisTime;

	/** 词组总数 */
	public int totalNum;

	/** 是否结束 */
	public int isFinished;

	/** 日期 */
	public String todayDate;

	public WordsInfo(int id, int lastTime, int thisTime, String todayDate,
			int totalNum, int isFinished) {
		super();
		this.id = id;
		this.lastTime = lastTime;
		this.thisTime = thisTime;
		this.todayDate = todayDate;
		this.totalNum = totalNum;
		this.isFinished = isFinished;
	}

	/**
	 * 重置状态
	 */
	public void reset(){
		// Restarts the state for today: lastTime becomes 0, thisTime 1, the date the current local
		// date, and isFinished -1. The id and totalNum fields are left unchanged.
		lastTime = 0;
		thisTime = 1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		todayDate = sdf.format(new Date());
		isFinished = -1;

	}

	public WordsInfo() {
	}

	public String toPrint(){
		StringBuffer sb = new StringBuffer();

		sb.append("id= " + id + ", ");
		sb.append("lastTime= " + lastTime + ", ");
		sb.append("thisTime= " + thisTime + ", ");
		sb.append("totalNum= " + totalNum + ", ");
		sb.append("isFinished= " + isFinished + ", ");
		sb.append("todayDate= " + todayDate + ", ");

		return sb.toString();
	}

}
