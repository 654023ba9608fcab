/*
 * Keeps flashcard words, one progress row and per-date study times in a local SQLite database, and
 * builds the word lists the app studies, reviews and tests. The constructor builds an open helper
 * and creates the three tables. After that, most reads and writes open the database, work under
 * the static lock synObj, and close the database again. Words are grouped into daily batches by
 * id: batch d holds ids (d-1)*NEW_WORDS_SIZE+1 to d*NEW_WORDS_SIZE, and the progress row's
 * thisTime names the current batch. Lists are cached on the FlashCardApplication passed in (winfo,
 * newWords, reviewTaskWords, reviewWords), so several getters read and refill that shared state,
 * and caught errors are logged rather than rethrown.
 */
package com.jaldevex.edu.flashcards.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.entity.Expression;
import com.jaldevex.edu.flashcards.entity.StudyTime;
import com.jaldevex.edu.flashcards.entity.Word;
import com.jaldevex.edu.flashcards.entity.WordsInfo;
import com.jaldevex.edu.flashcards.util.DateUtil;
import com.jaldevex.edu.flashcards.util.PinYinUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class DbManager {

	private static final String TAG = "DbManager";

	/**
	 * Columns of the word table. Each row holds one word plus up to three example expressions,
	 * each with Chinese text, two pinyin columns and English text.
	 */
	public static final String TABLE_WORD = "word";
	public static final String WORD_ID = "wordId";
	public static final String WORD_PINYIN_0 = "word_pinyin0";
	public static final String WORD_PINYIN = "word_pinyin";
	public static final String WORD_CN = "wordCN";
	public static final String WORD_EN = "wordEN";
	public static final String EXPRESSION_1_CN = "expression_1_CN";
	public static final String EXPRESSION_1_PINYIN0 = "expression_1_pinyin0";
	public static final String EXPRESSION_1_PINYIN = "expression_1_pinyin";
	public static final String EXPRESSION_1_EN = "expression_1_EN";
	public static final String EXPRESSION_2_CN = "expression_2_CN";
	public static final String EXPRESSION_2_PINYIN0 = "expression_2_pinyin0";
	public static final String EXPRESSION_2_PINYIN = "expression_2_pinyin";
	public static final String EXPRESSION_2_EN = "expression_2_EN";
	public static final String EXPRESSION_3_CN = "expression_3_CN";
	public static final String EXPRESSION_3_PINYIN0 = "expression_3_pinyin0";
	public static final String EXPRESSION_3_PINYIN = "expression_3_pinyin";
	public static final String EXPRESSION_3_EN = "expression_3_EN";

	/**
	 * Word-table columns for a word's batch number and how often it was remembered. LAST_TIME has
	 * the same string as INFO_LAST_TIME, but the two name columns in different tables.
	 */
	public static String LAST_TIME = "last_time";
	public static String REMEMBER_TIME = "remm_time";

	/**
	 * Columns of the progress table. The code reads and writes only the row whose info_id is 1.
	 */
	public static final String TABLE_INFO = "word_card_info";
	public static final String INFO_ID = "info_id";
	public static final String INFO_LAST_TIME = "last_time";
	public static final String INFO_THIS_TIME = "this_time";
	private static final String INFO_TOTAL_NUM = "total_num";
	private static final String INFO_TODAY_DATE = "today_date";
	private static final String INFO_IS_FINISHED = "is_finished";

	/**
	 * The study-time table has one row per yyyy-MM-dd date string. Because the date is the primary
	 * key, a second insert for the same date adds no row.
	 */
	public static final String Table_STUDY_TIME = "study_time";
	public static final String DATE = "date";
	public static final String TIME = "time";

	/**
	 * Every method gets its database handle from this helper; iniBookDBHelper replaces it.
	 */
	private SQLiteOpenHelper dbHelper;
	private static final String DATABASE_NAME = "wordxl.db";
	/**
	 * Raising this version makes the helper's onUpgrade drop all three tables, after which
	 * createTable builds them again empty.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Being static, this lock serializes database work across all DbManager instances, not only
	 * within one.
	 */
	private static Object synObj = new Object();

	public DbManager(Context context) {
		// The constructor also creates the tables, so a DbManager is ready to use once it is
		// built.
		iniBookDBHelper(context);
	}

	public void iniBookDBHelper(Context context) {
		this.dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION) {

			// Left empty because createTable, run right after the helper is built, creates every
			// table with "if not exists" on each start.
			@Override
			public void onCreate(SQLiteDatabase db) {

			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// Only drops the tables. The first getWritableDatabase in createTable triggers
				// this upgrade and then recreates the tables, so stored words and progress are
				// lost on a version change.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORD);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);
				db.execSQL("DROP TABLE IF EXISTS " + Table_STUDY_TIME);
			}
		};

		// Must come after the helper is assigned, because createTable opens the database through
		// dbHelper.
		createTable();
	}

	private void createTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// One transaction covers all three tables: either all are created, or on an exception none
		// are, and the exception is only printed.
		db.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("create table if not exists ");
			sql.append(TABLE_WORD + "(");

			sql.append(WORD_ID).append(" Integer primary key,");
			sql.append(WORD_CN).append(" text,");
			sql.append(WORD_PINYIN_0).append(" text,");
			sql.append(WORD_PINYIN).append(" text,");
			sql.append(WORD_EN).append(" text,");

			sql.append(EXPRESSION_1_CN).append(" text,");
			sql.append(EXPRESSION_1_PINYIN0).append(" text,");
			sql.append(EXPRESSION_1_PINYIN).append(" text,");
			sql.append(EXPRESSION_1_EN).append(" text,");

			sql.append(EXPRESSION_2_CN).append(" text,");
			sql.append(EXPRESSION_2_PINYIN0).append(" text,");
			sql.append(EXPRESSION_2_PINYIN).append(" text,");
			sql.append(EXPRESSION_2_EN).append(" text,");

			// Columns are read back by name through getColumnIndex, so their order in this
			// statement does not matter.
			sql.append(LAST_TIME).append(" Integer,");
			sql.append(REMEMBER_TIME).append(" Integer,");

			sql.append(EXPRESSION_3_CN).append(" text,");
			sql.append(EXPRESSION_3_PINYIN0).append(" text,");
			sql.append(EXPRESSION_3_PINYIN).append(" text,");
			sql.append(EXPRESSION_3_EN).append(" text");

			sql.append(")");

			db.execSQL(sql.toString());

			StringBuilder sqlInfo = new StringBuilder();
			sqlInfo.append("create table if not exists ");
			sqlInfo.append(TABLE_INFO + "(");

			sqlInfo.append(INFO_ID).append(" Integer primary key,");
			sqlInfo.append(INFO_LAST_TIME).append(" Integer,");
			sqlInfo.append(INFO_THIS_TIME).append(" Integer,");
			sqlInfo.append(INFO_TOTAL_NUM).append(" Integer,");
			sqlInfo.append(INFO_IS_FINISHED).append(" Integer,");
			sqlInfo.append(INFO_TODAY_DATE).append(" text");

			sqlInfo.append(")");

			db.execSQL(sqlInfo.toString());

			StringBuilder sqlStudyTime = new StringBuilder();
			sqlStudyTime.append("create table if not exists ");
			sqlStudyTime.append(Table_STUDY_TIME + "(");

			sqlStudyTime.append(DATE).append(" text primary key,");
			sqlStudyTime.append(TIME).append(" Integer");

			sqlStudyTime.append(")");

			db.execSQL(sqlStudyTime.toString());

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			// The database is closed here, so later calls reopen it through the helper.
			db.close();
		}
	}

	/**
	 * 获取当前单词
	 * 
	 * @param app
	 * @return
	 */
	public List<Word> getTodayWords(FlashCardApplication app) {
		// When the cache is used, the returned list is the application's newWords object itself,
		// shared with the rest of the app.
		List<Word> words = app.newWords;
		WordsInfo winfo = app.winfo;

		// Dates are compared as yyyy-MM-dd strings in the default time zone, the same form that is
		// stored in today_date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String todayDate = dateFormat.format(new Date());

		// 无缓存
		if (winfo == null) {
			winfo = getWordsInfo();
			app.winfo = winfo;
		}
		// An empty cache means the batch must come from the database. Which batch depends on
		// whether it was finished and on whether the stored date is today.
		if (words.size() == 0) {
			// Not finished yet: keep studying the current batch, thisTime.
			if (winfo.isFinished < 1) {// 未完成
				words = getTodayWordsByDay(winfo.thisTime);
			} else {
				// Finished earlier today: reload the same batch, but set every word's remmTime to
				// -1.
				if (todayDate.equals(winfo.todayDate)) {
					// 获取今天的单词
					words = getTodayWordsByDay(winfo.thisTime);
					for (Word word : words) {
						word.remmTime = -1;
					}
				} else {
					// 完成，且不是同一天，已跳入第二天
					winfo.thisTime++;
					// The increment above changes only the in-memory winfo; this method writes
					// nothing back, so it is persisted only through updateWordsInfo. Example:
					// thisTime 3, finished yesterday, becomes 4, and ids 3N+1 to 4N are loaded,
					// where N is NEW_WORDS_SIZE.
					words = getTodayWordsByDay(winfo.thisTime);
				}
			}
			// The cast holds because getTodayWordsByDay always builds a LinkedList.
			app.newWords = (LinkedList<Word>) words;
		} else {
			// 有缓存，同一天而且已经全部记住
			if (winfo.isFinished == 1 && todayDate.equals(winfo.todayDate)) {
				// A cached list whose batch was finished today gets the same -1 marking as the
				// uncached case, applied to the cached objects.
				for (Word word : words) {
					word.remmTime = -1;
				}
			}
		}
		return words;
	}

	/**
	 * 获取随机测试单词
	 * 
	 * @param app
	 * @return
	 */
	public List<Word> getTestWords(FlashCardApplication app) {
		List<Word> words = new LinkedList<Word>();
		WordsInfo winfo = app.winfo;

		// Unlike getTodayWords, a progress row loaded here is not stored back on app.
		if (winfo == null) {
			winfo = getWordsInfo();
		}
		// From batch 2 on, this picks NEW_WORDS_SIZE distinct random ids across every batch
		// learned so far. At batch 1 or below it returns the first batch in id order.
		if (winfo.thisTime > 1) {
			// 随机测试
			Random ran = new Random();
			// Ids are drawn from 1 to wordsSize. Example: thisTime 3 with NEW_WORDS_SIZE 10 draws
			// from 1 to 30. Since thisTime is at least 2 here, there are at least twice as many
			// ids as picks, so the loop can finish.
			int wordsSize = winfo.thisTime * Constants.NEW_WORDS_SIZE;
			int[] ranIds = new int[Constants.NEW_WORDS_SIZE];
			int ranCount = 0;
			while (ranCount < Constants.NEW_WORDS_SIZE) {
				boolean isExist = false;
				// The modulo maps the random int into 0..wordsSize-1, and the +1 shifts it to the
				// id range 1..wordsSize.
				int newRan = Math.abs(ran.nextInt()) % wordsSize + 1;
				// A linear scan of the ids picked so far; a repeated id is discarded and a new one
				// drawn.
				for (int i = 0; i < ranCount; i++) {
					if (ranIds[i] == newRan) {
						isExist = true;
						break;
					} else {
						isExist = false;
					}
				}
				if (isExist) {
					continue;
				}
				ranIds[ranCount++] = newRan;
			}
			for (int i = 0; i < ranIds.length; i++) {
				// Ids with no row, as when the table holds fewer words than thisTime batches, are
				// skipped, so the list can be shorter than NEW_WORDS_SIZE.
				Word word = getWordById(ranIds[i]);
				if (word != null) {
					words.add(word);
				}
			}
		} else {
			// Batch 1 is read with the lastTime and remmTime stored in its rows.
			words = getReviewWordsByDay(1);
		}
		return words;
	}

	/**
	 * 获取当前复习单词
	 * 
	 * @param app
	 * @return
	 */
	public List<Word> getReviewWords(FlashCardApplication app, Activity act) {
		// The "review" preferences hold the date a review list was saved and up to 36 word ids
		// under the keys review_1 to review_36. This method only reads them.
		SharedPreferences preferences = act.getSharedPreferences("review",
				Context.MODE_PRIVATE);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String todayDate = dateFormat.format(new Date());
		String saveDate = preferences.getString("date", "never");
		// If the saved list is from today, it is rebuilt from the stored ids, so the day's review
		// set stays the same across calls.
		if (todayDate.equals(saveDate)) {
			app.reviewWords.clear();
			int id = -1;
			// Keys that are missing, or hold 0 or below, are skipped.
			for (int i = 1; i <= 36; i++) {
				id = preferences.getInt("review_" + i, -1);
				if (id > 0) {
					Word word = getWordById(id);
					word.remmTime = 3;
					app.reviewWords.add(word);
				}
			}
		} else {
			// Otherwise the set is derived from the batch number: the batches 1, 4 and 7 steps
			// before the current one, followed by wrongly remembered words.
			List<Word> reviewTaskWords = app.reviewTaskWords;
			WordsInfo winfo = app.winfo;
			if (winfo == null) {
				winfo = getWordsInfo();
				app.winfo = winfo;
			}
			int thisTime;
			// If the progress row is dated today, its batch is current. Otherwise the day has
			// moved on and the next batch counts as current, as in getTodayWords. Example: stored
			// thisTime 8 from yesterday gives 9, which reviews batches 8, 5 and 2.
			if (todayDate.equals(winfo.todayDate)) {
				thisTime = winfo.thisTime;
			} else {
				thisTime = winfo.thisTime + 1;
			}
			// The task list is rebuilt on every call, so the size check below always finds it
			// empty.
			reviewTaskWords.clear();
			if (reviewTaskWords.size() == 0) {
				// Each offset is added only if that batch exists. Example: thisTime 4 gives only
				// batch 3; thisTime 5 gives batches 4 and 1.
				if (thisTime >= 2) {
					reviewTaskWords.addAll(getReviewWordsByDay(thisTime - 1));
				}
				if (thisTime >= 5) {
					reviewTaskWords.addAll(getReviewWordsByDay(thisTime - 4));
				}
				if (thisTime >= 8) {
					reviewTaskWords.addAll(getReviewWordsByDay(thisTime - 7));
				}
			}
			app.reviewWords.clear();
			app.reviewWords.addAll(reviewTaskWords);
			// 再加入错词
			List<Word> wrongWords = getReviewWordsByWrong(thisTime - 1,
					Constants.REVIEW_WRONG_SIZE);
			// Wrong words come from every batch up to thisTime-1 with remmTime below RemmedTimes,
			// at most REVIEW_WRONG_SIZE of them. Any already in the task list are dropped by id so
			// no word appears twice.
			boolean isExist = false;
			for (Word wrongWord : wrongWords) {
				isExist = false;
				for (Word word : reviewTaskWords) {
					if (wrongWord.id == word.id) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					app.reviewWords.add(wrongWord);
				}
			}
		}

		// Every word in the returned list gets remmTime 3, whichever branch built it. This changes
		// the in-memory objects only; nothing is written to the database here.
		for (Word word : app.reviewWords) {
			word.remmTime = 3;
		}

		// Returns app.reviewWords itself, the application's shared list.
		return app.reviewWords;
	}

	/**
	 * 获取今天测试单词
	 * 
	 * @param app
	 * @return
	 */
	@Deprecated
	public List<Word> getReviewWordsToTest(FlashCardApplication app, int day) {
		// Replaces app.reviewWords with the given batch. Here lastTime is set to day rather than
		// read from the row, because the batch comes from getTodayWordsByDay.
		app.reviewWords = (LinkedList<Word>) getTodayWordsByDay(day);
		return app.reviewWords;
	}

	/**
	 * 获取WordsInfo
	 * 
	 * @return
	 */
	public WordsInfo getWordsInfo() {
		WordsInfo winfo = null;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String todayDate = dateFormat.format(new Date());

		synchronized (synObj) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
				// Progress is always read from the row with id 1.
				cursor = db.query(TABLE_INFO, null, INFO_ID + "=?",
						new String[] { "1" }, null, null, null);
				if (cursor.getCount() > 0) {// 取数据
					cursor.moveToFirst();
					winfo = new WordsInfo();
					winfo.id = 1;
					winfo.lastTime = cursor.getInt(cursor
							.getColumnIndex(INFO_LAST_TIME));
					winfo.thisTime = cursor.getInt(cursor
							.getColumnIndex(INFO_THIS_TIME));
					winfo.totalNum = cursor.getInt(cursor
							.getColumnIndex(INFO_TOTAL_NUM));
					winfo.isFinished = cursor.getInt(cursor
							.getColumnIndex(INFO_IS_FINISHED));
					winfo.todayDate = cursor.getString(cursor
							.getColumnIndex(INFO_TODAY_DATE));
				} else {// 新增一条数据
					// First run: build the default progress row and store it.
					winfo = new WordsInfo(1, 0, 1, todayDate, 0, -1);
					// Java monitors are reentrant, so calling insertInfoTable while this thread
					// holds synObj does not block.
					insertInfoTable(winfo);
					// 插入一条昨天的学习时间
					String yesterdayDate = DateUtil.getYesterdayDate(todayDate);
					// Also stores a study-time row for yesterday with time -1; getInitStudyTime
					// later finds that row by the -1 marker.
					StudyTime studyTime = new StudyTime(yesterdayDate, -1);
					insertStudyTime(studyTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

		}

		// If reading threw an exception, a default row is built and an insert is attempted. If row
		// 1 already exists, that insert adds nothing.
		if (winfo == null) {
			winfo = new WordsInfo(1, 0, 1, todayDate, 0, -1);
			insertInfoTable(winfo);
		}

		return winfo;
	}

	/**
	 * 根据记忆时间n，取得数据库中数目
	 * 
	 * @param rem
	 * @return
	 */
	public int getNumByRememTimes(int rem) {
		int num = 0;
		synchronized (synObj) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
				// 4 is treated as the top bucket and counts words remembered 4 or more times;
				// other values match exactly. Example: rem 2 counts only rows with remm_time 2,
				// while rem 4 counts 4, 5, 6 and above.
				if (rem == 4) {
					cursor = db.query(TABLE_WORD,
							new String[] { "count(" + WORD_ID + ")" },
							REMEMBER_TIME + " >= ?",
							new String[] { rem + "" }, null, null, null);
				} else {
					cursor = db.query(TABLE_WORD,
							new String[] { "count(" + WORD_ID + ")" },
							REMEMBER_TIME + " = ?",
							new String[] { rem + "" }, null, null, null);
				}
				// A count query returns a single row. num stays 0 if the query threw.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					num = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

		}
		return num;
	}

	/**
	 * Returns the stored time for a date, or a StudyTime with time 0 when no row exists. A missing
	 * row is not inserted here; a zero row is inserted only if the query threw.
	 */
	public StudyTime getStudyTime(String date) {
		StudyTime studyTime = null;

		synchronized (synObj) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.query(Table_STUDY_TIME, null, DATE + " = ?",
						new String[] { date }, null, null, null);
				if (cursor == null) {
					studyTime = new StudyTime(date, 0);
				} else {
					if (cursor.getCount() > 0) {// 取数据
						cursor.moveToFirst();
						studyTime = new StudyTime();
						// The date comes from the argument rather than the row; the query
						// guarantees the two are equal.
						studyTime.date = date;
						studyTime.time = cursor.getInt(cursor.getColumnIndex(TIME));
					} else {
						studyTime = new StudyTime(date, 0);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

		}

		if (studyTime == null) {
			studyTime = new StudyTime(date, 0);
			insertStudyTime(studyTime);
		}

		return studyTime;
	}

	/**
	 * Same lookup as getStudyTime, but a missing date is inserted with time 0, so afterwards the
	 * date has a row that updateStudyTime can change.
	 */
	public StudyTime getStudyTimeToday(String todayDate) {
		StudyTime studyTime = null;

		synchronized (synObj) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.query(Table_STUDY_TIME, null, DATE + " = ?",
						new String[] { todayDate }, null, null, null);
				if (cursor == null) {
					studyTime = new StudyTime(todayDate, 0);
					insertStudyTime(studyTime);
				} else {
					if (cursor.getCount() > 0) {// 取数据
						cursor.moveToFirst();
						studyTime = new StudyTime();
						studyTime.date = cursor.getString(cursor.getColumnIndex(DATE));
						studyTime.time = cursor.getInt(cursor.getColumnIndex(TIME));

					} else {// 新增一条数据
						studyTime = new StudyTime(todayDate, 0);
						insertStudyTime(studyTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

		}

		if (studyTime == null) {
			studyTime = new StudyTime(todayDate, 0);
			insertStudyTime(studyTime);
		}

		return studyTime;
	}

	/**
	 * Finds the date of a row whose time is -1, the marker written by getWordsInfo on first run.
	 * If there is none, it returns yesterday's date with -1 without storing it.
	 */
	public StudyTime getInitStudyTime() {
		StudyTime studyTime = null;

		synchronized (synObj) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
				// If several rows had time -1, the first row the cursor returns is used.
				cursor = db.query(Table_STUDY_TIME, null, TIME + " = ?",
						new String[] { "-1" }, null, null, null);
				if (cursor.getCount() > 0) {// 取数据
					cursor.moveToFirst();
					studyTime = new StudyTime();
					studyTime.date = cursor.getString(cursor
							.getColumnIndex(DATE));
					studyTime.time = -1;

				}
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

		}

		if (studyTime == null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String todayDate = dateFormat.format(new Date());
			String yesterdayDate = DateUtil.getYesterdayDate(todayDate);
			studyTime = new StudyTime(yesterdayDate, -1);
		}

		return studyTime;
	}

	/**
	 * 获取当前单词，已确定word是空的情况下
	 * 
	 * @param day
	 * @return
	 */
	private List<Word> getTodayWordsByDay(int day) {
		List<Word> words = new LinkedList<Word>();
		// A day of 0 or below yields an empty list without opening the database.
		if (day >= 1) {
			synchronized (synObj) {
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = dbHelper.getReadableDatabase();
					// Selects the batch by id range, ordered by id. Example: day 3 with
					// NEW_WORDS_SIZE 10 reads ids 21 to 30.
					cursor = db.query(
							TABLE_WORD,
							null,
							WORD_ID
									+ " between ? and ?",
							new String[] {
									((day - 1) * Constants.NEW_WORDS_SIZE + 1)
											+ "",
									(Constants.NEW_WORDS_SIZE * day) + "" },
					null, null, WORD_ID);

					if (cursor == null) {
						Log.w(TAG, "cursor == null");
						// Returning inside try still runs finally, so the cursor and database are
						// closed.
						return words;
					}
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							// 生成Word
							Word word = new Word();
							word.id = cursor.getInt(cursor
									.getColumnIndex(WORD_ID));
							word.wordCN = cursor.getString(cursor
									.getColumnIndex(WORD_CN));
							word.pinyin0 = cursor.getString(cursor
									.getColumnIndex(WORD_PINYIN_0));
							word.pinyin = cursor.getString(cursor
									.getColumnIndex(WORD_PINYIN));
							word.wordEN = cursor.getString(cursor
									.getColumnIndex(WORD_EN));

							Expression expression1 = new Expression();
							expression1.expreCN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_CN));
							expression1.pinyin0 = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_PINYIN0));
							expression1.pinyin = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_PINYIN));
							expression1.expreEN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_EN));
							// Expression 1 is always added, even when its columns are null.
							word.expressions.add(expression1);

							// Expressions 2 and 3 are added only when their Chinese text is
							// non-empty by PinYinUtil.isEmpty, so each word carries one to three
							// expressions.
							String expression2CN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_2_CN));
							// 判断expression_2_CN是否有值
							if (!PinYinUtil.isEmpty(expression2CN)) {
								Expression expression2 = new Expression();
								expression2.expreCN = expression2CN;
								expression2.pinyin0 = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_PINYIN0));
								expression2.pinyin = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_PINYIN));
								expression2.expreEN = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_EN));
								word.expressions.add(expression2);
							}

							String expression3CN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_3_CN));
							// 判断expression_3_CN是否有值
							if (!PinYinUtil.isEmpty(expression3CN)) {
								Expression expression3 = new Expression();
								expression3.expreCN = expression3CN;
								expression3.pinyin0 = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_PINYIN0));
								expression3.pinyin = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_PINYIN));
								expression3.expreEN = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_EN));
								word.expressions.add(expression3);
							}

							// lastTime is set to the requested batch, not read from the last_time
							// column as getReviewWordsByDay does.
							word.lastTime = day;
							word.remmTime = cursor.getInt(cursor
									.getColumnIndex(REMEMBER_TIME));

							words.add(word);

						} while (cursor.moveToNext());
					}
				} catch (SQLException e) {
					// Only SQLException is caught here. Other runtime exceptions propagate after
					// finally closes the cursor and database.
					Log.e(TAG, "" + e.getMessage());
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				}

			}
		}
		return words;
	}

	/**
	 * 获取全部的单词
	 * 
	 * @return
	 */
	@Deprecated
	public List<Word> getAllWords() {
		// Loads every row with an id above 0, ordered by id, holding the whole table in memory.
		List<Word> words = new LinkedList<Word>();

		synchronized (synObj) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.query(TABLE_WORD, null, WORD_ID + " > ?",
						new String[] { "0" }, null, null, WORD_ID);

				if (cursor == null) {
					Log.w(TAG, "cursor == null");
					return words;
				}
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						// 生成Word
						Word word = new Word();
						word.id = cursor
								.getInt(cursor.getColumnIndex(WORD_ID));
						word.wordCN = cursor.getString(cursor
								.getColumnIndex(WORD_CN));
						word.pinyin0 = cursor.getString(cursor
								.getColumnIndex(WORD_PINYIN_0));
						word.pinyin = cursor.getString(cursor
								.getColumnIndex(WORD_PINYIN));
						word.wordEN = cursor.getString(cursor
								.getColumnIndex(WORD_EN));

						Expression expression1 = new Expression();
						expression1.expreCN = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_1_CN));
						expression1.pinyin0 = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_1_PINYIN0));
						expression1.pinyin = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_1_PINYIN));
						expression1.expreEN = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_1_EN));
						word.expressions.add(expression1);

						String expression2CN = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_2_CN));
						// 判断expression_2_CN是否有值
						if (!PinYinUtil.isEmpty(expression2CN)) {
							Expression expression2 = new Expression();
							expression2.expreCN = expression2CN;
							expression2.pinyin0 = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_2_PINYIN0));
							expression2.pinyin = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_2_PINYIN));
							expression2.expreEN = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_2_EN));
							word.expressions.add(expression2);
						}

						String expression3CN = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_3_CN));
						// 判断expression_3_CN是否有值
						if (!PinYinUtil.isEmpty(expression3CN)) {
							Expression expression3 = new Expression();
							expression3.expreCN = expression3CN;
							expression3.pinyin0 = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_3_PINYIN0));
							expression3.pinyin = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_3_PINYIN));
							expression3.expreEN = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_3_EN));
							word.expressions.add(expression3);
						}

						// Every word gets lastTime 1, whatever the stored column says.
						word.lastTime = 1;
						word.remmTime = cursor.getInt(cursor
								.getColumnIndex(REMEMBER_TIME));

						words.add(word);

					} while (cursor.moveToNext());
				}

			} catch (SQLException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

		}
		return words;
	}

	/**
	 * 根据id获取word
	 * 
	 * @return
	 */
	public Word getWordById(int id) {
		Word word = null;

		synchronized (synObj) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.query(TABLE_WORD, null, WORD_ID + " = ?",
						new String[] { id + "" }, null, null, null);

				if (cursor == null) {
					Log.e(TAG, "cursor == null");
					return word;
				}
				// If no row has this id, word stays null, so callers must check for null.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// 生成Word
					word = new Word();
					// A failure while reading columns is caught here, so a partly filled Word is
					// returned rather than null.
					try {
						word.id = cursor
								.getInt(cursor.getColumnIndex(WORD_ID));
						word.wordCN = cursor.getString(cursor
								.getColumnIndex(WORD_CN));
						word.pinyin0 = cursor.getString(cursor
								.getColumnIndex(WORD_PINYIN_0));
						word.pinyin = cursor.getString(cursor
								.getColumnIndex(WORD_PINYIN));
						word.wordEN = cursor.getString(cursor
								.getColumnIndex(WORD_EN));

						Expression expression1 = new Expression();
						expression1.expreCN = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_1_CN));
						expression1.pinyin0 = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_1_PINYIN0));
						expression1.pinyin = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_1_PINYIN));
						expression1.expreEN = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_1_EN));
						word.expressions.add(expression1);

						String expression2CN = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_2_CN));
						// 判断expression_2_CN是否有值
						if (!PinYinUtil.isEmpty(expression2CN)) {
							Expression expression2 = new Expression();
							expression2.expreCN = expression2CN;
							expression2.pinyin0 = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_2_PINYIN0));
							expression2.pinyin = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_2_PINYIN));
							expression2.expreEN = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_2_EN));
							word.expressions.add(expression2);
						}

						String expression3CN = cursor.getString(cursor
								.getColumnIndex(EXPRESSION_3_CN));
						// 判断expression_3_CN是否有值
						if (!PinYinUtil.isEmpty(expression3CN)) {
							Expression expression3 = new Expression();
							expression3.expreCN = expression3CN;
							expression3.pinyin0 = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_3_PINYIN0));
							expression3.pinyin = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_3_PINYIN));
							expression3.expreEN = cursor.getString(cursor
									.getColumnIndex(EXPRESSION_3_EN));
							word.expressions.add(expression3);
						}

						// Unlike the batch loaders, this reads both lastTime and remmTime from the
						// row.
						word.lastTime = cursor.getInt(cursor
								.getColumnIndex(DbManager.LAST_TIME));
						word.remmTime = cursor.getInt(cursor
								.getColumnIndex(REMEMBER_TIME));

					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
						e.printStackTrace();
					}

				}

			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

		}
		return word;
	}

	/**
	 * 获取复习单词
	 * 
	 * @param day
	 * @return
	 */
	private List<Word> getReviewWordsByDay(int day) {
		// Uses the same id range as getTodayWordsByDay, but keeps the lastTime and remmTime stored
		// in each row.
		List<Word> words = new LinkedList<Word>();
		if (day >= 1) {
			synchronized (synObj) {
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = dbHelper.getReadableDatabase();
					cursor = db.query(
							TABLE_WORD,
							null,
							WORD_ID
									+ " between ? and ?",
							new String[] {
									((day - 1) * Constants.NEW_WORDS_SIZE + 1)
											+ "",
									(Constants.NEW_WORDS_SIZE * day) + "" },
					null, null, WORD_ID);

					if (cursor == null) {
						Log.w(TAG, "cursor == null");
						return words;
					}
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							// 生成Word
							Word word = new Word();
							word.id = cursor.getInt(cursor
									.getColumnIndex(WORD_ID));
							word.wordCN = cursor.getString(cursor
									.getColumnIndex(WORD_CN));
							word.pinyin0 = cursor.getString(cursor
									.getColumnIndex(WORD_PINYIN_0));
							word.pinyin = cursor.getString(cursor
									.getColumnIndex(WORD_PINYIN));
							word.wordEN = cursor.getString(cursor
									.getColumnIndex(WORD_EN));

							Expression expression1 = new Expression();
							expression1.expreCN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_CN));
							expression1.pinyin0 = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_PINYIN0));
							expression1.pinyin = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_PINYIN));
							expression1.expreEN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_EN));
							word.expressions.add(expression1);

							String expression2CN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_2_CN));
							// 判断expression_2_CN是否有值
							if (!PinYinUtil.isEmpty(expression2CN)) {
								Expression expression2 = new Expression();
								expression2.expreCN = expression2CN;
								expression2.pinyin0 = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_PINYIN0));
								expression2.pinyin = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_PINYIN));
								expression2.expreEN = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_EN));
								word.expressions.add(expression2);
							}

							String expression3CN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_3_CN));
							// 判断expression_3_CN是否有值
							if (!PinYinUtil.isEmpty(expression3CN)) {
								Expression expression3 = new Expression();
								expression3.expreCN = expression3CN;
								expression3.pinyin0 = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_PINYIN0));
								expression3.pinyin = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_PINYIN));
								expression3.expreEN = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_EN));
								word.expressions.add(expression3);
							}

							word.lastTime = cursor.getInt(cursor
									.getColumnIndex(DbManager.LAST_TIME));
							word.remmTime = cursor.getInt(cursor
									.getColumnIndex(DbManager.REMEMBER_TIME));

							words.add(word);

						} while (cursor.moveToNext());
					}

				} catch (SQLException e) {
					Log.e(TAG, "" + e.getMessage());
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				}

			}
		}
		return words;
	}

	/**
	 * 获取前day天内的错误单词
	 * 
	 * @param day
	 * @param nums
	 * @return
	 */
	private List<Word> getReviewWordsByWrong(int day, int nums) {
		List<Word> words = new LinkedList<Word>();
		// Both day and the limit must be positive; otherwise the list is empty.
		if (nums >= 1 && day >= 1) {
			synchronized (synObj) {
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = dbHelper.getReadableDatabase();
					// Takes words with an id up to day*NEW_WORDS_SIZE, that is every batch through
					// day, whose remm_time is below RemmedTimes. Results come lowest id first, at
					// most nums rows. Example: day 4 with NEW_WORDS_SIZE 10 searches ids 1 to 40.
					cursor = db.query(TABLE_WORD, null, WORD_ID + "< ? and "
							+ REMEMBER_TIME + " < ?", new String[] {
							(Constants.NEW_WORDS_SIZE * day + 1) + "",
							Constants.RemmedTimes + "" }, null, null, WORD_ID,
							nums + "");

					if (cursor == null) {
						Log.w(TAG, "cursor == null");
						return words;
					}
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							// 生成Word
							Word word = new Word();
							word.id = cursor.getInt(cursor
									.getColumnIndex(WORD_ID));
							word.wordCN = cursor.getString(cursor
									.getColumnIndex(WORD_CN));
							word.pinyin0 = cursor.getString(cursor
									.getColumnIndex(WORD_PINYIN_0));
							word.pinyin = cursor.getString(cursor
									.getColumnIndex(WORD_PINYIN));
							word.wordEN = cursor.getString(cursor
									.getColumnIndex(WORD_EN));

							Expression expression1 = new Expression();
							expression1.expreCN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_CN));
							expression1.pinyin0 = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_PINYIN0));
							expression1.pinyin = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_PINYIN));
							expression1.expreEN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_1_EN));
							word.expressions.add(expression1);

							String expression2CN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_2_CN));
							// 判断expression_2_CN是否有值
							if (!PinYinUtil.isEmpty(expression2CN)) {
								Expression expression2 = new Expression();
								expression2.expreCN = expression2CN;
								expression2.pinyin0 = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_PINYIN0));
								expression2.pinyin = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_PINYIN));
								expression2.expreEN = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_2_EN));
								word.expressions.add(expression2);
							}

							String expression3CN = cursor
									.getString(cursor
											.getColumnIndex(EXPRESSION_3_CN));
							// 判断expression_3_CN是否有值
							if (!PinYinUtil.isEmpty(expression3CN)) {
								Expression expression3 = new Expression();
								expression3.expreCN = expression3CN;
								expression3.pinyin0 = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_PINYIN0));
								expression3.pinyin = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_PINYIN));
								expression3.expreEN = cursor
										.getString(cursor
												.getColumnIndex(EXPRESSION_3_EN));
								word.expressions.add(expression3);
							}

							word.lastTime = cursor.getInt(cursor
									.getColumnIndex(DbManager.LAST_TIME));
							word.remmTime = cursor.getInt(cursor
									.getColumnIndex(DbManager.REMEMBER_TIME));

							words.add(word);

						} while (cursor.moveToNext());
					}

				} catch (SQLException e) {
					Log.e(TAG, "" + e.getMessage());
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				}

			}
		}
		return words;
	}

	public void insertWords(List<Word> words) {
		if (words != null && words.size() >= 1) {
			ContentValues values;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			synchronized (synObj) {
				try {
					// All words go in one transaction, so a thrown SQLException rolls back the
					// whole list.
					db.beginTransaction();
					for (Word word : words) {
						values = new ContentValues();
						values.put(WORD_ID, word.id);
						values.put(WORD_CN, word.wordCN);
						values.put(WORD_PINYIN_0, word.pinyin0);
						values.put(WORD_PINYIN, word.pinyin);
						values.put(WORD_EN, word.wordEN);

						List<Expression> expressions = word.expressions;

						// Each word must carry at least one expression. An empty list throws
						// IndexOutOfBoundsException, which the SQLException handler does not
						// catch; finally still ends the transaction, uncommitted.
						values.put(EXPRESSION_1_CN, expressions.get(0).expreCN);
						values.put(EXPRESSION_1_PINYIN0,
								expressions.get(0).pinyin0);
						values.put(EXPRESSION_1_PINYIN,
								expressions.get(0).pinyin);
						values.put(EXPRESSION_1_EN, expressions.get(0).expreEN);

						// The expression 2 and 3 columns are filled only when the list holds that
						// many entries.
						if (expressions.size() >= 2) {
							values.put(EXPRESSION_2_CN,
									expressions.get(1).expreCN);
							values.put(EXPRESSION_2_PINYIN0,
									expressions.get(1).pinyin0);
							values.put(EXPRESSION_2_PINYIN,
									expressions.get(1).pinyin);
							values.put(EXPRESSION_2_EN,
									expressions.get(1).expreEN);
						}
						if (expressions.size() == 3) {
							values.put(EXPRESSION_3_CN,
									expressions.get(2).expreCN);
							values.put(EXPRESSION_3_PINYIN0,
									expressions.get(2).pinyin0);
							values.put(EXPRESSION_3_PINYIN,
									expressions.get(2).pinyin);
							values.put(EXPRESSION_3_EN,
									expressions.get(2).expreEN);
						}

						values.put(LAST_TIME, word.lastTime);
						values.put(REMEMBER_TIME, word.remmTime);

						/* 插入数据 */
						db.insert("'" + TABLE_WORD + "'", null, values);
					}
					// insert reports a failed row, such as a duplicate wordId, by returning -1
					// instead of throwing, so the other rows are still committed.
					db.setTransactionSuccessful();

				} catch (SQLException e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}

	}

	/**
	 * Adds a new progress row from winfo. If a row with that id already exists, the insert returns
	 * -1 and nothing changes; existing rows change only through updateWordsInfo.
	 */
	private void insertInfoTable(WordsInfo winfo) {
		if (winfo != null) {
			ContentValues values;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			synchronized (synObj) {
				try {
					db.beginTransaction();

					values = new ContentValues();
					values.put(INFO_ID, winfo.id);
					values.put(INFO_LAST_TIME, winfo.lastTime);
					values.put(INFO_THIS_TIME, winfo.thisTime);
					values.put(INFO_TOTAL_NUM, winfo.totalNum);
					values.put(INFO_IS_FINISHED, winfo.isFinished);
					values.put(INFO_TODAY_DATE, winfo.todayDate);

					/* 插入数据 */
					db.insert("'" + TABLE_INFO + "'", null, values);
					db.setTransactionSuccessful();

				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}

	}

	/**
	 * Adds a row for the date. An existing row for the same date is left as it is, because the
	 * date is the primary key.
	 */
	public void insertStudyTime(StudyTime studyTime) {
		if (studyTime != null) {
			ContentValues values;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			synchronized (synObj) {
				try {
					db.beginTransaction();

					values = new ContentValues();
					values.put(DATE, studyTime.date);
					values.put(TIME, studyTime.time);

					/* 插入数据 */
					db.insert("'" + Table_STUDY_TIME + "'", null, values);
					db.setTransactionSuccessful();

				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Changes only an existing row for the date; if none exists, nothing is written.
	 * getStudyTimeToday or insertStudyTime must have created the row first.
	 */
	public void updateStudyTime(StudyTime studyTime) {
		if (studyTime != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			synchronized (synObj) {
				try {
					db.beginTransaction();

					ContentValues values = new ContentValues();
					values.put(TIME, studyTime.time);

					String whereClause = DATE + " = ?";

					db.update("'" + Table_STUDY_TIME + "'", values,
							whereClause, new String[] { studyTime.date });

					db.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Stores only each word's lastTime and remmTime, matched by id; text and expression columns
	 * are left untouched.
	 */
	public void updateWords(List<Word> words, FlashCardApplication app) {
		if (words != null && words.size() >= 1) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			synchronized (synObj) {
				try {
					db.beginTransaction();

					for (Word word : words) {
						ContentValues values = new ContentValues();
						values.put(LAST_TIME, word.lastTime);
						values.put(REMEMBER_TIME, word.remmTime);

						db.update("'" + TABLE_WORD + "'", values, WORD_ID
								+ " = ?", new String[] { word.id + "" });
					}

					// Flags on the application that word progress changed. The flag is set inside
					// the same try, before the commit.
					app.wordsStateChange = true;

					db.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Writes every progress field except the id back to the row matching winfo.id.
	 */
	public void updateWordsInfo(WordsInfo winfo) {
		if (winfo != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			synchronized (synObj) {
				try {
					db.beginTransaction();

					ContentValues values = new ContentValues();
					values.put(INFO_LAST_TIME, winfo.lastTime);
					values.put(INFO_THIS_TIME, winfo.thisTime);
					values.put(INFO_TODAY_DATE, winfo.todayDate);
					values.put(INFO_TOTAL_NUM, winfo.totalNum);
					values.put(INFO_IS_FINISHED, winfo.isFinished);

					// The id is embedded as a quoted literal. SQLite applies the integer column's
					// affinity in the comparison, so '1' matches row 1.
					String whereClause = INFO_ID + " = '" + winfo.id + "'";

					db.update("'" + TABLE_INFO + "'", values, whereClause, null);

					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Requires app.winfo to be loaded. It resets and persists the progress row, empties the three
	 * cached lists, then sets remm_time to -1 on every word, keeping word texts and study times.
	 */
	public void clearHistory(FlashCardApplication app) {
		app.winfo.reset();
		updateWordsInfo(app.winfo);
		app.newWords.clear();
		app.reviewTaskWords.clear();
		app.reviewWords.clear();

		// This reset runs in its own transaction, separate from the progress update above, so each
		// commits or fails on its own.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		synchronized (synObj) {
			try {
				db.beginTransaction();

				ContentValues contentValues = new ContentValues();
				contentValues.put(REMEMBER_TIME, -1);
				db.update("'" + TABLE_WORD + "'", contentValues, WORD_ID
						+ " > ?", new String[] { "0" });

				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Closes the helper's open database; any later call on this manager reopens it through the
	 * same helper.
	 */
	public void closeDatabase() {
		try {
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
