/*
 * Pairs a date string with an integer time, and toPrint renders both as one debug line.
 */
package com.jaldevex.edu.flashcards.entity;

public class StudyTime {

	public String date;
	public int time;

	public StudyTime(String date,int time){
		this.date = date;
		this.time = time;
	}

	public StudyTime(){
	}

	public String toPrint(){
		StringBuffer sb = new StringBuffer();

		sb.append("date= " + date + ", ");
		sb.append("time= " + time);

		return sb.toString();
	}

}
