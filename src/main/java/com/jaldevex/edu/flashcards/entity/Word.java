/*
 * Carries one vocabulary card: its ID, Chinese text, two pinyin forms and English meaning, plus
 * review bookkeeping and a list of example expressions. The bookkeeping is the last review time,
 * the memory level in remmTime and whether the don't-know button was pressed. The task classes
 * change remmTime and isClickDonotKnow directly as the learner answers. toPrint and
 * toPrintWithExpression build debug strings, and the second one appends up to three expressions.
 */
package com.jaldevex.edu.flashcards.entity;

import java.util.LinkedList;
import java.util.List;

public class Word {

	/** 单词ID */
	public int id;

	/** 单词-中文 */
	public String wordCN;

	/** 单词-拼音 - 带声调*/
	public String pinyin0;

	/** 单词-拼音 - 数字标示 */
	public String pinyin;//这里是查询拼音(声调用数字表示)

	/** 单词-英文 */
	public String wordEN;

	/** 上次复习时间 */
	public int lastTime;

	/** 记忆程度：□-初见 △-认识 ●-熟悉 ▲-拼写 ★-掌握 */
	public int remmTime;

	/** 是否点击过不记得按钮 */
	public boolean isClickDonotKnow;

	/** 典型例句 */
	public List<Expression> expressions;

	/**
	 * Starts with an empty list so expressions can be added without a null check.
	 */
	public Word() {
		expressions = new LinkedList<Expression>();
	}

	public Word(int id, String wordCN, String pinyin0, String pinyin,
			String wordEN, List<Expression> expressions) {
		super();
		this.id = id;
		this.wordCN = wordCN;
		this.pinyin0 = pinyin0;
		this.pinyin = pinyin;
		this.wordEN = wordEN;
		this.expressions = expressions;
	}

	public String toPrint() {

		StringBuffer sb = new StringBuffer();

		sb.append("id= " + this.id + ", ");
		sb.append("wordCN= " + this.wordCN + ", ");
		sb.append("pinyin0= " + this.pinyin0 + ", ");
		sb.append("pinyin= " + this.pinyin + ", ");
		sb.append("wordEN= " + this.wordEN + ", ");
		sb.append("lastTime= " + this.lastTime + ", ");
		sb.append("remmTime= " + this.remmTime + ", ");

		return sb.toString();
	}

	public String toPrintWithExpression() {

		StringBuffer sb = new StringBuffer();

		sb.append("id= " + this.id + ", ");
		sb.append("wordCN= " + this.wordCN + ", ");
		sb.append("pinyin0= " + this.pinyin0 + ", ");
		sb.append("pinyin= " + this.pinyin + ", ");
		sb.append("wordEN= " + this.wordEN + ", ");
		// The first expression is read without a size check, so the list must hold at least one
		// entry, or get(0) throws.
		sb.append("expression1= " + this.expressions.get(0).toPrint());
		if (this.expressions.size() >= 2) {
			sb.append(", expression2= " + this.expressions.get(1).toPrint());
		}
		if (this.expressions.size() >= 3) {
			sb.append(", expression3= " + this.expressions.get(2).toPrint());
		}

		return sb.toString();
	}

}
