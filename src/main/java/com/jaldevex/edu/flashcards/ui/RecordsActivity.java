/*
 * Draws a line chart of minutes studied on each of seven consecutive days, read from DbManager,
 * and lets the user page to earlier weeks and back to later ones. onCreate measures the screen,
 * scales the chart size, loads the seven days before today and draws them. The prev button pushes
 * the shown week onto a stack and loads the seven days before it, moving todayDate further back.
 * The next button pops the stack to redisplay a later week without querying again, and each draw
 * replaces the bitmap used as the chart view's background.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.entity.StudyTime;
import com.jaldevex.edu.flashcards.util.DateUtil;
import com.jaldevex.edu.flashcards.util.PinYinUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

public class RecordsActivity extends Activity {
	private TextView dateTxt;
	private ImageView recordView;
	private Button prevBtn;
	private Button nextBtn;

	private DbManager dbManager;
	private StudyTime[] week;
	/**
	 * Weeks left by pressing prev; the top is the week just after the one shown.
	 */
	private Stack<StudyTime[]> stack;

	/**
	 * After initWeek it holds the oldest date loaded so far, which is where the next initWeek
	 * starts.
	 */
	private String todayDate;
	private String yesterday;
	/**
	 * Date of a day whose stored time was -1; it bounds how far back prev may go.
	 */
	private String initDate;

	private int screenWidth = 480;// 屏幕宽
	private int screenHeight = 800;// 屏幕高
	private int viewWidth = 430;// 绘图面板宽
	private int viewHeight = 470;// 绘图面板高
	int xGap = 35;// x轴起始像素值
	int yGap = 20;// y轴起始像素值
	int td = 5;// 文字距离所标尺子之间的距离
	int unitY;// 十五分钟所代表的像素
	int unitX;
	private Paint mPaint;// 笔刷
	private Canvas mCanvas;// 画布
	private Bitmap mBitmap;// 画布上的位图

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.records);
		initData();
		findViews();
		drawRecord();// 展示学习时间记录图
	}

	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dbManager = new DbManager(this);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		viewWidth = scaleWidth(viewWidth);
		viewHeight = scaleHeight(viewHeight);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// With the default 430 by 470 size this gives unitY (470-20-50)/4 = 100 pixels per 15
		// minutes and unitX (430-35-30)/6 = 60 pixels per day.
		unitY = (viewHeight - yGap - 50) / 4;// 十五分钟所占像素
		unitX = (viewWidth - xGap - 30) / 6;// 一天所占像素
		todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());// 获取今天的日期
		stack = new Stack<StudyTime[]>();
		initWeek();
	}

	/**
	 * Fills week from index 6 down to 0 with the seven days before todayDate, so week[0] is the
	 * oldest. A time of -1 from the database is shown as 0 and its date kept in initDate. When
	 * several occur, the oldest wins, since the loop walks backwards.
	 */
	private void initWeek() {
		week = new StudyTime[7];
		for (int i = 6; i >= 0; i--) {
			yesterday = DateUtil.getYesterdayDate(todayDate);
			StudyTime st = dbManager.getStudyTime(yesterday);
			if (st.time == -1) {
				initDate = st.date;
				st.time = 0;
			}
			week[i] = st;
			todayDate = yesterday;
		}
	}

	private void findViews() {
		dateTxt = (TextView) findViewById(R.id.date_text);
		recordView = (ImageView) findViewById(R.id.record_view);
		ViewGroup.LayoutParams lp = recordView.getLayoutParams();
		lp.width = viewWidth;
		lp.height = viewHeight;
		recordView.setLayoutParams(lp);
		prevBtn = (Button) findViewById(R.id.prev_button);
		prevBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String d = week[0].date;
				if (PinYinUtil.isEmpty(initDate)
						|| d.compareTo(initDate) >= 0) {
					// initWeek builds a new array, so the pushed week is not overwritten by the
					// load that follows.
					stack.push(week);
					initWeek();
					drawRecord();
				} else {
					Toast.makeText(RecordsActivity.this, "No records before !",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		nextBtn = (Button) findViewById(R.id.next_button);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (stack.empty()) {
					Toast.makeText(RecordsActivity.this, "No records after !",
							Toast.LENGTH_SHORT).show();
				} else {
					week = stack.pop();
					drawRecord();
					// Moving todayDate to the popped week's first day makes the next prev load the
					// week just before it again.
					todayDate = week[0].date;
				}
			}
		});
	}

	private void drawRecord() {
		dateTxt.setText(week[0].date + "," + week[6].date);
		// The previous bitmap is detached and recycled before a new one is made for this week.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			recordView.setBackgroundDrawable(null);
		}
		mBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);// 新建画布
		mPaint.setStrokeWidth(1.5f);
		mPaint.setColor(0xffA77F71);
		mCanvas.drawLine(xGap, viewHeight - yGap, viewWidth, viewHeight - yGap,
				mPaint);// x轴
		mCanvas.drawLine(xGap, 0, xGap, viewHeight - yGap, mPaint);// y轴
		mPaint.setStrokeWidth(.5f);
		mPaint.setColor(0xffD7D2CA);
		for (int x = 1; x < 7; x++) {

			mCanvas.drawLine(xGap + unitX * x, viewHeight - yGap, xGap + unitX
					* x, 0, mPaint);// x轴的每一格线
		}
		for (int y = 1; y < 5; y++) {

			mCanvas.drawLine(xGap, viewHeight - yGap - unitY * y, viewWidth,
					viewHeight - yGap - unitY * y, mPaint);// y轴的每一格线
		}
		mPaint.setColor(0xff754C18);
		mPaint.setTextSize(14f);
		mPaint.setStrokeWidth(4f);
		// Labels mark 0 to 60 minutes at each horizontal grid line; adding td moves each baseline
		// slightly below its line.
		mCanvas.drawText("0", 16, viewHeight - yGap + td, mPaint);
		mCanvas.drawText("15", 12, viewHeight - yGap - unitY + td, mPaint);
		mCanvas.drawText("30", 12, viewHeight - yGap - unitY * 2 + td, mPaint);
		mCanvas.drawText("45", 12, viewHeight - yGap - unitY * 3 + td, mPaint);
		mCanvas.drawText("60", 12, viewHeight - yGap - unitY * 4 + td, mPaint);
		mCanvas.drawText("(min)", 0, 10, mPaint);

		mPaint.setTextSize(12f);
		for (int i = 0; i < 7; i++) {
			mCanvas.drawText(getDate(week[i].date), xGap + unitX * i - 10,// -10是为了距离居中
					viewHeight - 2, mPaint);// 绘制日期
		}
		mPaint.setColor(0xff459BB1);
		mPaint.setStrokeWidth(2f);
		for (int i = 1; i < 7; i++) {
			// A day's y position is time*unitY/15 pixels above the x axis: with unitY 100, 30
			// minutes sits 200 pixels up. Times above 60 minutes plot above the top grid line.
			mCanvas.drawLine(xGap + unitX * (i - 1), // 绘制连接点之间的线
					viewHeight - yGap - week[i - 1].time * unitY / 15, xGap
							+ unitX * i, viewHeight - yGap - week[i].time
							* unitY / 15, mPaint);
		}
		for (int i = 0; i < 7; i++) {
			// 绘制点
			mCanvas.drawCircle(xGap + unitX * i, viewHeight - yGap - week[i].time
							* unitY / 15, 5.0f, mPaint);
		}
		BitmapDrawable bg = new BitmapDrawable(mBitmap);
		recordView.setBackgroundDrawable(bg);
	}

	/**
	 * Turns a yyyy-MM-dd date into MM/dd for the x-axis labels.
	 */
	private String getDate(String date) {
		String[] day = date.split("-");
		return day[1] + "/" + day[2];
	}
	
	/**
	 * Portrait screens scale by width, landscape by height, against 480 pixels; 430 on a 720-wide
	 * portrait screen becomes 645.
	 */
	public int scaleWidth(int viewIconWidth){
		int retWidth;
		if(screenWidth<screenHeight){
			retWidth=(int) Math.ceil(screenWidth*viewIconWidth/480);
		}else{
			retWidth=(int) Math.ceil(screenHeight*viewIconWidth/480);
		}
		return retWidth;
	}

	/**
	 * Same rule as scaleWidth against an 800-pixel design height: on a 720 by 1280 portrait
	 * screen, 470 becomes 1280*470/800 = 752.
	 */
	public int scaleHeight(int viewIconHeight){
		int retHeight;
		if(screenWidth<screenHeight){
			retHeight=(int) Math.ceil(screenHeight*viewIconHeight/800);
		}else{
			retHeight=(int) Math.ceil(screenWidth*viewIconHeight/800);
		}
		return retHeight;
	}
	
}
