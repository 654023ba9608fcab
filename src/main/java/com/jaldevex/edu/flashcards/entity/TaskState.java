/*
 * Plain holder pairing an integer flag and ready marker with a string dump of a task.
 */
package com.jaldevex.edu.flashcards.entity;

public class TaskState {

	/** 标示 */
	public int flag;
	/** task dump string */
	public String content;
	public int isReady;

	public TaskState() {
	}

	public TaskState(int flag, String content, int isReady) {
		super();
		this.flag = flag;
		this.content = content;
		this.isReady = isReady;
	}

}
