/*
 * Shows a modal summary of study progress: three text labels and a horizontal bar split into five
 * coloured segments, one per level, each as wide as that level's share of the total. The caller
 * sizes it with initSize and supplies counts with setRate before showing it. On the first show,
 * onCreate sizes the bar view from viewWidth and viewHeigth. Each onStart fills the labels from
 * the Task and paints the bar onto a cached bitmap, and a finger lifted anywhere on the dialog
 * closes it.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.logic.Task;

public class ProDialog extends Dialog{
	private ImageView progressView;
	private TextView cardsTxt;
	private TextView studiedTxt;
	private TextView RememTxt;
	/**
	 * Counts per level at indices 0 to 4 and the total at index 5; it must be set before onStart,
	 * which reads all six entries.
	 */
	private int[] rate; 
	private Task task;
	
	private int screenWidth=480;
	private int screenHeight=800;
	/**
	 * Bar width in pixels for a 480-wide screen. initSize rescales it in place, so that must
	 * happen before the first show, when onCreate copies it into the view's layout params.
	 */
	private int viewWidth=470-40; // X 轴
	private int viewHeigth=30; // Y 轴

	public ProDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ProDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ProDialog(Context context) {
		super(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("tang", "ProgressDialog :: onCreate() -----------------");
		setContentView(R.layout.progress_dialog);
		findViews();
	}
	
	 /**
	  * Each call rescales the current viewWidth rather than the starting 430, so a second call
	  * scales it again. task is read in every onStart, so it must be set before show.
	  */
	 public void initSize(int screenWidth,int screenHeight,Task task){
	    	this.screenWidth=screenWidth;
	    	this.screenHeight=screenHeight;
	    	this.task=task;
	    	viewWidth=scaleWidth(viewWidth);
	    }
	
	private void findViews(){
		progressView=(ImageView)findViewById(R.id.progress_view);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
		lp.width = viewWidth;
		lp.height = viewHeigth;
		progressView.setLayoutParams(lp);
		
		cardsTxt=(TextView)findViewById(R.id.cards_textView);
		studiedTxt=(TextView)findViewById(R.id.studied_textView);
		RememTxt=(TextView)findViewById(R.id.remem_textView);
	}
	
	public void setRate(int[] rate){
		this.rate=rate;
	}
	
	protected void onStart(){
		Log.d("tang", "ProgressDialog :: onStart() -----------------");
		super.onStart();
		// The labels come from task.getRate(), indices 5 and 4, while the bar below uses the array
		// passed to setRate.
		cardsTxt.setText("Cards: "+task.getRate()[5]);
		studiedTxt.setText("Studied: "+task.getSeeNum());
		RememTxt.setText("Remembered: "+task.getRate()[4]);
		// The bitmap is built once and reused, so later starts paint over the previous bar; the
		// background image is scaled to viewWidth by viewHeigth.
		if(mbitmap==null){
			Log.d("tang","mbitmap == null");
			source = BitmapFactory.decodeResource(getContext().getResources(),
					R.drawable.com_program_bg);
			mbitmap = Bitmap.createScaledBitmap(source, viewWidth, viewHeigth, true);
			mCanvas=new Canvas(mbitmap);
			mPaint=new Paint();
			
		}
		// Example with rate {1,1,2,2,4,10} and viewWidth 430: the widths are 172, 86, 86, 43 and
		// 43, summing to 430. With other counts, integer division can leave a few pixels at the
		// right end unpainted, showing the background image there.
		int width4=getColorWidth(rate[4],rate[5]);
		int width3=getColorWidth(rate[3],rate[5]);
		int width2=getColorWidth(rate[2],rate[5]);
		int width1=getColorWidth(rate[1],rate[5]);
		int width0=getColorWidth(rate[0],rate[5]);
		
		// 依次绘制各级别所占的区域
		mPaint.setColor(Constants.COLOR_4);//绘制蓝色区域
		// Segments run left to right from level 4 down to level 0, each starting where the
		// previous one ended.
		mCanvas.drawRect(0, 0, width4, viewHeigth, mPaint);
		mPaint.setColor(Constants.COLOR_3);//绘制的是绿色色区域
		mCanvas.drawRect(width4, 0, width4+width3, viewHeigth, mPaint);
		mPaint.setColor(Constants.COLOR_2);
		mCanvas.drawRect(width4+width3, 0, width4+width3+width2, viewHeigth, mPaint);
		mPaint.setColor(Constants.COLOR_1);
		mCanvas.drawRect(width4+width3+width2, 0, width4+width3+width2+width1, viewHeigth, mPaint);
		mPaint.setColor(Constants.COLOR_0);//最后的方 黄色区域
		mCanvas.drawRect(width4+width3+width2+width1, 0, width4+width3+width2+width1+width0, viewHeigth, mPaint);
		
		BitmapDrawable bd=new BitmapDrawable(mbitmap);
		progressView.setBackgroundDrawable(bd);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any finger-up closes the dialog, and every touch is reported as handled.
		if(event.getAction()==MotionEvent.ACTION_UP){
			this.dismiss();
		}
		
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	   /**
	    * Drawing objects shared across onStart calls; they are created together on the first start
	    * and are not reset afterwards.
	    */
	   Paint mPaint;
	   Bitmap  source;
	   private Bitmap mbitmap;
	   Canvas mCanvas ;
	
	
	/**
	 * Portrait screens scale by width, landscape by height, against a 480-pixel design; the
	 * division is integer. For example, 430 on a 720 by 1280 portrait screen gives 720*430/480 =
	 * 645.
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
	 * Integer division: with viewWidth 430, num 3 and total 10 this gives 129. A total of 0 gives 0.
	 */
	private int getColorWidth(int num,int total){
		return total==0?0:viewWidth*num/total;
	}
}
