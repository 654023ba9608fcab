/*
 * Application object that holds study state shared by every screen: the word lists for new, review
 * and test words, the current today and review tasks, word counts from the database, and two
 * flags. The launcher sets winfo, and the other task fields are filled by other code.
 */
package com.jaldevex.edu.flashcards;

import android.app.Application;

import com.jaldevex.edu.flashcards.entity.Word;
import com.jaldevex.edu.flashcards.entity.WordsInfo;
import com.jaldevex.edu.flashcards.logic.ReviewTask;
import com.jaldevex.edu.flashcards.logic.TodayTask;

import java.util.LinkedList;
import java.util.List;

/**
 * 程序中的全局变量
 */
public class FlashCardApplication extends Application {

	/**
	 * This runs once per process, before any activity starts, so the three lists exist before
	 * screens use them; testWords, todayTask, reviewTask and winfo stay null here.
	 */
	@Override
	public void onCreate() {
		newWords = new LinkedList<Word>();
		reviewTaskWords = new LinkedList<Word>();
		reviewWords = new LinkedList<Word>();
		explainFlag = false;
		super.onCreate();
	}
	//每一个任务中的新词列表，切换四个任务都要清空并加入相应的词
	public LinkedList<Word> newWords;
	//复习任务中的复习词，用来复习，切换四个任务都要清空
	public LinkedList<Word> reviewWords;
	//同上
	public LinkedList<Word> reviewTaskWords;
	//专门用于测试的词列表
	public List<Word> testWords;
	//该类的对象用来存储今日任务信息，每次restart都要重新设置
	public TodayTask todayTask;
	//该类的对象用来存储复习任务信息，每次restart都要重新设置
	public ReviewTask reviewTask;
	//该类的对象用于存储数据库中单词的信息
	public WordsInfo winfo;
	//该变量用来表示从home或任务选择界面进入单词显示界面时是否需要加载单词
	public boolean wordsStateChange = true;
	//该变量用来控制到今日任务和复习任务中间explain界面的显示与否
	public boolean explainFlag = false;
}
