/*
 * App-wide settings: asset paths for the word spreadsheet and the sound archive, the name of the
 * folder on external storage, screen ids stored under the task flag key, study tuning numbers and
 * display colors.
 */
package com.jaldevex.edu.flashcards;

/**
 * 常量类
 */
public class Constants {
	
	public static final boolean isDug = false;
	//闪卡数据文件
	public static final String Flash_Card_Xls = "data/flashcards_android_1.xls";
	//闪卡数据压缩文件
	public static final String Flash_Card_Zip_Sound = "data/sounds1.zip";
	//保存在SD卡上的文件夹名称
	public static final String Flash_Card_Sounds_Directory = "flashcards1";
	
	//每次打开后显示的界面，如果没有待处理的复习任务，则显示今日任务，否则显示继续任务
	public static final String Task_Flag = "task_flag";
	//该常量表示显示的是复习任务界面
	public static final int Revision_Cards = 3;
	//该常量表示显示的是今日任务界面
	public static final int Start_Today_Task = 1;
	//该常量表示的是测试界面
	public static final int Test = 2;
	
	//feedback相关URL，可由系统属性feedback.url指向别的服务器
	public static final String Http_Feedback_Url = System.getProperty("feedback.url",
			"http://online.example/mm/feedback.insertFeedback.do");

	/**
	 * These tuning values are not final, so any code can reassign them at runtime.
	 */
	public static int NEW_WORDS_SIZE = 9;// 每次显示新词的数量
	public static int REVIEW_WRONG_SIZE = 9;// 每次显示复习时错误词的数量
	public static int RemmedTimes = 4;// 记住RemmedTimes次就不用再复习
	public static int MaxTime = 40; // 每次记或没记的时候延长或缩短时间基数为MaxTime 40
	public static final int MAX_STUDY_TIME = 60;//60 一对词复习的最多大数，超过这个数变成红色
	
	//颜色常量类
	public static final int COLOR_4 = 255<<24 | (73)<<16 | (157) <<8 | 178;
	/**
	 * Like COLOR_4 above, each color packs an opaque alpha of 255 into the top byte and red, green
	 * and blue into the three lower bytes, giving an ARGB int.
	 */
	public static final int COLOR_3 = 255<<24 | (25)<<16 | (156)<<8 | 56;
	public static final int COLOR_2 = 255<<24 | (95)<<16 | (176)<<8 | 41;
	public static final int COLOR_1 = 255<<24 | (143)<<16 | (205)<<8 | 45;
	public static final int COLOR_0 = 255<<24 | (246)<<16 | (239)<<8 | 71;
}
