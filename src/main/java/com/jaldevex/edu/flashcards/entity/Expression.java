/*
 * Holds one example phrase for a word: Chinese text, tone-marked pinyin, numeric-tone pinyin and
 * English, with toPrint giving a debug line.
 */
package com.jaldevex.edu.flashcards.entity;

public class Expression {

	public String expreCN;
	public String pinyin0;//这里是原始拼音(带声调)
	public String pinyin;//这里是查询拼音(声调用数字表示)
	public String expreEN;

	public String toPrint() {
		StringBuffer sb = new StringBuffer();

		sb.append("expreCN= " + this.expreCN + ", ");
		sb.append("pinyin0= " + this.pinyin0 + ", ");
		sb.append("pinyin= " + this.pinyin + ", ");
		sb.append("expreEN= " + this.expreEN + ", ");



		return sb.toString();
	}


}
