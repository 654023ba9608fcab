/*
 * Home screen that opens the settings, records and study screens. It shows how many days of study
 * have passed and a bar splitting the total word count by remembered count 0 through 4. Shared
 * state lives in FlashCardApplication: winfo, the wordsStateChange flag and the word lists.
 * onCreate loads data before the views, because findViews needs st. onResume recounts and redraws
 * only while wordsStateChange is set, then clears the flag. onDestroy adds the minutes spent to
 * today's study time and empties the app's word lists.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.entity.StudyTime;
import com.jaldevex.edu.flashcards.entity.WordsInfo;
import com.jaldevex.edu.flashcards.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 学习首页
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "HomeActivity";
	private DbManager dbManager;
	private StudyTime st;
	private WordsInfo winfo;
	// Dialog division
	private static final int Continue_Last_Task = 1;
	private static final int Restart_Today_Dialog = 2;
	private static final int All_Task_Finished = 3;
	//study time
	private long start;
	
	private RelativeLayout topLayout;
	private Button settingBtn;
	private Button todayTaskBtn;
	private Button testBtn;
	private Button revisionBtn;
	private Button RecordsBtn;

	private RelativeLayout showLayout;
	private TextView proDayTxt;
	private ImageView countsView;
	private TextView cardsTxt;
	private TextView studiedTxt;
	private TextView rememTxt;

	private FlashCardApplication app;
	private String todayDate;//当前系统时间
	/**
	 * Indices 0 to 4 hold the number of words remembered that many times, and index 5 holds
	 * winfo.totalNum.
	 */
	int[] counts;
	Bitmap source;
	private Bitmap mbitmap;
	Canvas mCanvas;
	Paint mPaint;
	/**
	 * These defaults are replaced in initData by the real display size. viewWidth is then scaled
	 * from its 480-pixel design width, while viewHeigth is never scaled.
	 */
	private int screenWidth = 480;
	private int screenHeight = 800;
	private int viewWidth = 420;
	private int viewHeigth = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);

		initData();
		findViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_button:
			Intent intent1 = new Intent();
			intent1.setClass(this, SettingActivity.class);
			this.startActivity(intent1);
			break;
		case R.id.start_today_task:
			Intent intent2 = new Intent();
			// Order matters. Past the limit, or at the limit and finished, offers a restart.
			// Unfinished from another day offers to continue. Finished today offers a redo.
			// Anything else, such as unfinished today, starts the task directly.
			if (winfo.thisTime > Constants.MaxTime) {
				this.showDialog(All_Task_Finished);
			} else if(winfo.thisTime == Constants.MaxTime && winfo.isFinished == 1) {
				this.showDialog(All_Task_Finished);
			} else if (winfo.isFinished == 0
					&& !todayDate.equals(winfo.todayDate)) {
				this.showDialog(Continue_Last_Task);
			} else if (winfo.isFinished == 1
					&& todayDate.equals(winfo.todayDate)) {
				this.showDialog(Restart_Today_Dialog);
			} else {
				intent2.putExtra(Constants.Task_Flag, Constants.Start_Today_Task);
				intent2.setClass(this, ShowWordsActivity.class);
				this.startActivity(intent2);
			}
			break;
		case R.id.test:
			Intent intent3 = new Intent();
			intent3.putExtra(Constants.Task_Flag, Constants.Test);
			intent3.setClass(this, ShowWordsActivity.class);
			this.startActivity(intent3);
			break;
		case R.id.review_cards:
			Intent intent4 = new Intent();
			intent4.putExtra(Constants.Task_Flag, Constants.Revision_Cards);
			intent4.setClass(this, ShowWordsActivity.class);
			this.startActivity(intent4);
			break;
		case R.id.records:
			Intent intent5 = new Intent();
			intent5.setClass(this, RecordsActivity.class);
			this.startActivity(intent5);
			break;
		default:
			break;
		}
	}

	/**
	 * The Activity builds each dialog id once and reuses the same dialog on later showDialog
	 * calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case Continue_Last_Task:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.continue_last_task)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent1 = new Intent();
									intent1.putExtra(Constants.Task_Flag, Constants.Start_Today_Task);
									intent1.setClass(HomeActivity.this,
											ShowWordsActivity.class);
									HomeActivity.this.startActivity(intent1);
								}
							})
					.setNegativeButton(R.string.no_next_task,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Marks the task finished on the shared WordsInfo, which is
									// the same object as app.winfo. No database call is made here.
									winfo.isFinished = 1;
									// Uses >= so that reaching the limit exactly also leads to the
									// restart offer instead of a new task.
									if (winfo.thisTime >= Constants.MaxTime) {
										// no task left, offer to start over
										dialog.dismiss();
										HomeActivity.this
												.showDialog(All_Task_Finished);
									} else {
										Intent intent2 = new Intent();
										intent2.putExtra(Constants.Task_Flag, Constants.Start_Today_Task);
										intent2.setClass(HomeActivity.this,
												ShowWordsActivity.class);
										HomeActivity.this.startActivity(intent2);
									}
								}
							}).create();
			break;
		case Restart_Today_Dialog:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.restart_today_task)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent1 = new Intent();
									intent1.putExtra(Constants.Task_Flag, Constants.Start_Today_Task);
									intent1.setClass(HomeActivity.this,
											ShowWordsActivity.class);
									HomeActivity.this.startActivity(intent1);
								}
							})
					.setNegativeButton(R.string.no_thanks,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		case All_Task_Finished:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.all_task_finished)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// clear the study history and start the task again
									dbManager.clearHistory(app);
									// Makes onResume recount the bar when the user returns,
									// because the history has just been cleared.
									app.wordsStateChange = true;
									Intent intent1 = new Intent();
									intent1.putExtra(Constants.Task_Flag, Constants.Start_Today_Task);
									intent1.setClass(HomeActivity.this,
											ShowWordsActivity.class);
									HomeActivity.this.startActivity(intent1);
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		}
		return dialog;
	}

	private void initData() {
		app = (FlashCardApplication) this.getApplication();
		dbManager = new DbManager(this);
		// 从提醒通知直接打开时，程序刚启动，还没有读取单词信息
		if (app.winfo == null) {
			app.winfo = dbManager.getWordsInfo();
		}
		// winfo aliases app.winfo, so the dialog changes above are seen through the application
		// object too.
		winfo = app.winfo;
		// Forces the first onResume to compute the counts.
		app.wordsStateChange = true;
		counts = new int[6];
		// Formatted in the default locale and time zone, in the same pattern later compared with
		// winfo.todayDate.
		todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		start = System.currentTimeMillis();
		//首页从数据库中获取今日的学习时间
		st = dbManager.getStudyTimeToday(todayDate);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Example on a 540x960 portrait screen: 540*420/480 is integer-divided to 472 before
		// Math.ceil sees it, so viewWidth becomes 472.
		this.viewWidth = this.scaleWidth(this.viewWidth);
	}

	private void findViews() {
		topLayout = (RelativeLayout) findViewById(R.id.home_top);
		settingBtn = (Button) this.findViewById(R.id.setting_button);
		todayTaskBtn = (Button) this.findViewById(R.id.start_today_task);
		testBtn = (Button) this.findViewById(R.id.test);
		revisionBtn = (Button) this.findViewById(R.id.review_cards);
		RecordsBtn = (Button) this.findViewById(R.id.records);
		settingBtn.setOnClickListener(this);
		todayTaskBtn.setOnClickListener(this);
		testBtn.setOnClickListener(this);
		revisionBtn.setOnClickListener(this);
		RecordsBtn.setOnClickListener(this);

		showLayout = (RelativeLayout) findViewById(R.id.show_layout);

		proDayTxt = (TextView) findViewById(R.id.progress_day);
		StudyTime initStudyTime = dbManager.getInitStudyTime();
		// 取得学习天数
		int betDay;
		try {
			// Counts the days from the first study record to today's record. A ParseException
			// falls back to showing 1 day.
			betDay = DateUtil.getBetweenDays(initStudyTime.date, st.date);
		} catch (ParseException e) {
			e.printStackTrace();
			betDay =1;
		}
		proDayTxt.setText("Progress [Days:" + betDay + "]");

		countsView = (ImageView) findViewById(R.id.counts_view);
		cardsTxt = (TextView) findViewById(R.id.cards_text_down);
		studiedTxt = (TextView) findViewById(R.id.studied_text_down);
		rememTxt = (TextView) findViewById(R.id.remembered_text_down);
	}

	private void drawCounts() {
		// The background image is decoded once and reused on every redraw.
		if (source == null) {
			source = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.com_program_bg);// 得到资源文件中的图片
		}
		// 如果存在，释放资源
		if (mbitmap != null) {
			// Each redraw makes a new scaled bitmap, so the previous one is recycled first.
			mbitmap.recycle();
		}
		// 载入这个bitmap图片
		mbitmap = Bitmap.createScaledBitmap(source, viewWidth, viewHeigth, true);
		// 构建一个画布
		mCanvas = new Canvas(mbitmap);
		// 创建画笔
		mPaint = new Paint();
		// Segments are laid left to right from count 4 down to count 0, each in proportion to the
		// total. Example: viewWidth 420, total 100, counts[4]=10 and counts[3]=25 give 42 px and
		// 105 px, so the second segment spans 42 to 147. Whatever width is left on the right shows
		// the background image.
		int width4 = getColorWidth(counts[4], counts[5]);
		int width3 = getColorWidth(counts[3], counts[5]);
		int width2 = getColorWidth(counts[2], counts[5]);
		int width1 = getColorWidth(counts[1], counts[5]);
		int width0 = getColorWidth(counts[0], counts[5]);
		mPaint.setColor(Constants.COLOR_4);
		mCanvas.drawRect(0, 0, width4, viewHeigth, mPaint);
		mPaint.setColor(Constants.COLOR_3);
		mCanvas.drawRect(width4, 0, width4 + width3, viewHeigth, mPaint);
		mPaint.setColor(Constants.COLOR_2);
		mCanvas.drawRect(width4 + width3, 0, width4 + width3 + width2,
				viewHeigth, mPaint);
		mPaint.setColor(Constants.COLOR_1);
		mCanvas.drawRect(width4 + width3 + width2, 0, width4 + width3
				+ width2 + width1, viewHeigth, mPaint);
		mPaint.setColor(Constants.COLOR_0);
		mCanvas.drawRect(width4 + width3 + width2 + width1, 0, width4
				+ width3 + width2 + width1 + width0, viewHeigth, mPaint);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(mbitmap);
		countsView.setBackgroundDrawable(bitmapDrawable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		long end = System.currentTimeMillis();
		// Integer division keeps only whole minutes, so 119 seconds adds 1.
		int minute = (int)((end - start) / (60*1000));
		st.time = st.time + minute;
		// Today's total is capped at 60 minutes before it is saved.
		if (st.time > 60) {
			st.time = 60;
		}
		dbManager.updateStudyTime(st);
		
		// The records data are stored and the app will release more memory
		this.app.newWords.clear();
		this.app.reviewTaskWords.clear();
		this.app.reviewWords.clear();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored counts are recomputed only when something has marked the words as changed
		// since the last resume.
		if (app.wordsStateChange) {
			counts[0] = dbManager.getNumByRememTimes(0);
			counts[1] = dbManager.getNumByRememTimes(1);
			counts[2] = dbManager.getNumByRememTimes(2);
			counts[3] = dbManager.getNumByRememTimes(3);
			counts[4] = dbManager.getNumByRememTimes(4);
			counts[5] = winfo.totalNum;
			drawCounts();
			int stuNum = counts[0] + counts[1] + counts[2] + counts[3]
					+ counts[4];
			// Percentages are truncated integers. For example, 37 studied out of 120 gives
			// 3700/120 = 30%.
			int stuRate = stuNum * 100 / counts[5];
			int rememRate = counts[4] * 100 / counts[5];

			cardsTxt.setText("" + counts[5]);
			studiedTxt.setText(stuNum + "(" + stuRate + "%)");
			rememTxt.setText(counts[4] + "(" + rememRate + "%)");
		}
		// Cleared on every resume, so the next resume skips the database until the flag is set
		// again.
		app.wordsStateChange = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Scales by the shorter screen side relative to 480, so landscape and portrait give the same
	 * width.
	 */
	public int scaleWidth(int viewIconWidth) {

		int w = 480;
		if (screenWidth < screenHeight) {
			w = (int) Math.ceil(screenWidth * viewIconWidth / w);
		} else {
			w = (int) Math.ceil(screenHeight * viewIconWidth / w);
		}

		return w;
	}

	private int getColorWidth(int num, int total) {
		// A total of 0 gives a zero-width segment instead of dividing by zero.
		if (total == 0) {
			return 0;
		} else {
			return viewWidth * num / total;
		}
	}
}
