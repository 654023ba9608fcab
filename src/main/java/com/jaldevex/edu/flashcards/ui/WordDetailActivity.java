/*
 * Shows one flashcard at a time for a study session picked by the intent's task flag: today's
 * task, a test or a review. Cards come from a Task object, and the today and review tasks are kept
 * on the application object. An answer goes to the task at once, and an out-animation then runs;
 * its end listener takes the next card and refills the views, while canClick blocks input until
 * the in-animation ends. A null card ends the session, saving results through DbManager for today
 * and review and opening the result screen for today and test. Word and example audio files play
 * from external storage through one shared MediaPlayer, and the turn button or a sideways fling
 * flips between the word side and the examples side.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.entity.Expression;
import com.jaldevex.edu.flashcards.entity.Word;
import com.jaldevex.edu.flashcards.entity.WordsInfo;
import com.jaldevex.edu.flashcards.logic.ReviewTask;
import com.jaldevex.edu.flashcards.logic.Task;
import com.jaldevex.edu.flashcards.logic.TestTask;
import com.jaldevex.edu.flashcards.logic.TodayTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Most buttons send their clicks to onClick below; the number group and the detail button have
 * their own listeners.
 */
public class WordDetailActivity extends Activity implements OnClickListener{
	//今日任务的退出对话框
	private static final int Today_Exit = 1;
	//测试的退出对话框
	private static final int Test_Exit = 2;
	//复习的退出对话框
	private static final int Review_Exit = 3;
	
	/**
	 * Built once when the class loads, from the external storage root and the sounds directory,
	 * and it ends with a slash so file names can be appended directly.
	 */
	public static final String WORD_CARD_FOLDER = Environment
			.getExternalStorageDirectory() + "/" + Constants.Flash_Card_Sounds_Directory + "/";

	Typeface pinYinTf;
	// 今日任务，复习任务等
	private Task task;
	// 首页的due，show，know界面
	private TextView num1Txt, num2Txt, num3Txt;
	// 包裹due，show，know的框
	private RadioGroup numGroup;
	//弹出的当天回顾频率
	private ProDialog pDialog;
	// 听词卡单词首页
	private RelativeLayout wordLayout;
	private TextView pinyinTxt, wordCNTxt, wordENTxt;
	//单词的发音图标和例句的发音图标
	private Button wordSoundBtn, expre1Sound, expre2Sound;
	private TextView expre1PinyinTxt, expre1CNTxt, expre1ENTxt;
	private TextView expre2PinyinTxt, expre2CNTxt, expre2ENTxt;
	//单词的例句
	private LinearLayout expresLayout;
	//单词界面的下一个按钮
	private RelativeLayout nextLayout;
	//下一个按钮
	private Button nextBtn;
	//三个按钮
	private RelativeLayout threeBtnLayout;
	private Button donotKnowBtn;//不知道
	private Button detailBtn;//查看详情的button
	private Button iKnowBtn;//知道
	private Button turnCardBtn;//翻卡button
	
	/**
	 * Read once in onCreate. It picks where the task comes from, which counters are shown, and
	 * what happens when the cards run out.
	 */
	private int taskFlag;
	/**
	 * True until the window first gains focus. The first card's sound is played from
	 * onWindowFocusChanged instead of initViewData, because the window is visible by then.
	 */
	private boolean isFirstCard;	
	private Animation wAnimIn, wAnimOut;	// 动画加载
	// 动画出现或者消失的监听
	private AnimationListener wAnimOutListenter;
	// 动画出现或者消失的监听
	private AnimationListener wAnimInListener;
	//翻转动画
	private Animation turnAnim1,turnAnim2;
	
	//自定义的手势
	private GestureDetector gestureDetector;
	
	// 点击事件的安全变量
	private boolean canClick = true;
	
	/**
	 * The card now shown. Null means the task has no card left.
	 */
	private Word word;
	private WordsInfo winfo;
	FlashCardApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.word_detail);
		// Falls back to today's task when the launching intent carries no flag.
		taskFlag= getIntent().getIntExtra(Constants.Task_Flag, Constants.Start_Today_Task);
		// initData may call finish() when there is no card, but the rest of onCreate still runs
		// and loads the animations.
		initData();
		isFirstCard = true;
		turnAnim1 = AnimationUtils.loadAnimation(this, R.anim.turn_anim1);
		turnAnim2 = AnimationUtils.loadAnimation(this, R.anim.turn_anim2);
		wAnimIn = AnimationUtils.loadAnimation(this, R.anim.word_left_in);
		wAnimOut = AnimationUtils.loadAnimation(this, R.anim.word_left_out);
		wAnimOutListenter = new WordOutAnimationListener();
		wAnimInListener = new WordInAnimationListener();
		
	}

	//初始化todaytask或者reviewtask或者testtask的数据
	private void initData() {
		// Today's and review tasks live on the application object, so they outlive this activity,
		// while a test task is made fresh on every launch.
		app = (FlashCardApplication) getApplication();
		winfo = app.winfo;
		switch(taskFlag){
		case Constants.Start_Today_Task:
			task = app.todayTask;
			if(task == null){
				app.todayTask = new TodayTask();
				// A new today task is restored from XML while winfo.isFinished is 0. After a
				// finished day it is initialised afresh and the flag is set back to 0.
				if(winfo.isFinished == 0){
					//如果今天的任务没有完成，就从Xml文件中恢复数据
					app.todayTask.initFromXml(app.newWords,this);
				}else{
					task = app.todayTask;
					task.init(app);
					winfo.isFinished = 0;
				}
				task = app.todayTask;
			}
			break;
		case Constants.Test:
			//进行测试的随机选择卡片
			task = new TestTask();
			task.init(app);
			break;
		case Constants.Revision_Cards: 
			//复习的随机选择的卡片
			task = app.reviewTask;
			if(task == null){
				app.reviewTask = new ReviewTask();
				task = app.reviewTask;
				task.init(app);
			}
			break;
		default:
			break;
		}
		// The tag holds the card saved by onDestroy, so reopening an unfinished task resumes on
		// that same card instead of drawing a new one.
		word = task.getTag();
		if (word == null) {
			word = task.selectCard();
		}
		// Views must be bound before initViewData fills them. With no card, the user sees a toast
		// and the activity closes.
		findViews();
		if(word != null)initViewData();
		else{
			Toast.makeText(this, "Today, the task does not require !", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	private void findViews() {
		num1Txt = (TextView) findViewById(R.id.num1_text);
		num2Txt = (TextView) findViewById(R.id.num2_text);
		num3Txt = (TextView) findViewById(R.id.num3_text);
		numGroup = (RadioGroup) findViewById(R.id.num_group);
		// An invisible view gets no clicks, so the counters and the rate dialog are only reachable
		// during today's task.
		if(taskFlag == Constants.Test)numGroup.setVisibility(View.INVISIBLE);
		else if(taskFlag == Constants.Revision_Cards){
			numGroup.setVisibility(View.INVISIBLE);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog is sized to the full screen in pixels, and its rates are read again from the
		// task each time it opens.
		pDialog= new ProDialog(this, R.style.progress_dialog);
		pDialog.initSize(dm.widthPixels, dm.heightPixels, task);
		
		numGroup.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pDialog.setRate(task.getRate());
				pDialog.show();
			}
		});
		turnCardBtn = (Button)findViewById(R.id.turn_card_button);
		turnCardBtn.setOnClickListener(this);
		
		pinyinTxt = (TextView) findViewById(R.id.word_pinyin);
		// One typeface loaded from assets is shared by the word pinyin and both example pinyin
		// views.
		pinYinTf = Typeface.createFromAsset(getAssets(), "fonts/Pinyinok-C.ttf");
		pinyinTxt.setTypeface(pinYinTf);
		wordCNTxt = (TextView) findViewById(R.id.word_CN);
		wordCNTxt.setOnClickListener(this);
		wordENTxt = (TextView) findViewById(R.id.word_EN);
		wordSoundBtn = (Button) findViewById(R.id.word_sound_btn);
		wordSoundBtn.setOnClickListener(this);
		
		expre1PinyinTxt = (TextView) findViewById(R.id.expression1_pinyin);
		expre1PinyinTxt.setTypeface(pinYinTf);
		expre1CNTxt = (TextView) findViewById(R.id.expression1_CN);
		expre1CNTxt.setOnClickListener(this);
		expre1ENTxt = (TextView) findViewById(R.id.expression1_EN);
		expre1Sound = (Button) findViewById(R.id.expression1_sound);
		expre1Sound.setOnClickListener(this);
		
		expre2Sound = (Button) findViewById(R.id.expression2_sound);
		expre2Sound.setOnClickListener(this);
		expre2PinyinTxt = (TextView) findViewById(R.id.expression2_pinyin);
		expre2PinyinTxt.setTypeface(pinYinTf);
		expre2CNTxt = (TextView) findViewById(R.id.expression2_CN);
		expre2CNTxt.setOnClickListener(this);
		expre2ENTxt = (TextView) findViewById(R.id.expression2_EN);

		nextBtn=(Button)findViewById(R.id.next_button);
		nextBtn.setOnClickListener(this);
		donotKnowBtn = (Button)findViewById(R.id.I_donot_know_button);
		donotKnowBtn.setOnClickListener(this);
		detailBtn = (Button)findViewById(R.id.detail_button);
		// Reveals the hidden fields without flipping the card or telling the task anything. The
		// second sound icon shows only when the word has a second expression.
		detailBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//单词基本信息都显示
				pinyinTxt.setVisibility(View.VISIBLE);
				wordENTxt.setVisibility(View.VISIBLE);
				wordSoundBtn.setVisibility(View.VISIBLE);
				wordSoundBtn.setBackgroundResource(R.drawable.com_ic_voice3);
				expre1PinyinTxt.setVisibility(View.VISIBLE);
				expre1ENTxt.setVisibility(View.VISIBLE);
				expre1Sound.setVisibility(View.VISIBLE);
				expre1Sound.setBackgroundResource(R.drawable.com_ic_voice3);
				expre2PinyinTxt.setVisibility(View.VISIBLE);
				expre2ENTxt.setVisibility(View.VISIBLE);
				if (word.expressions.size() > 1) {
					expre2Sound.setVisibility(View.VISIBLE);
					expre2Sound.setBackgroundResource(R.drawable.com_ic_voice3);
				}else{
					expre2Sound.setVisibility(View.INVISIBLE);
				}
			}
		});
		iKnowBtn=(Button)findViewById(R.id.I_know_button);
		iKnowBtn.setOnClickListener(this);
		wordLayout=(RelativeLayout)findViewById(R.id.word_layout);
		expresLayout=(LinearLayout)findViewById(R.id.expression_layout);
		// One detector serves both card sides, so a fling on either side flips the card.
		gestureDetector = new GestureDetector(new DefaultGestureDetector());
		//给单词界面和例句界面设置手势监听
		wordLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		expresLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
			
		});
		nextLayout=(RelativeLayout)findViewById(R.id.next_layout);
		threeBtnLayout=(RelativeLayout)findViewById(R.id.three_button_layout);
	}

	public void onClick(View v) {
		// canClick stays false from an answer until the next card's in-animation ends, so quick
		// repeat taps cannot advance more than one card.
		if (!canClick)
			return;
		switch (v.getId()) {
		// Next animates whichever side is showing. The task hears about the click now, but the
		// next card is drawn only when the out-animation ends.
		case R.id.next_button://下一个单词卡片
			if(!(wordLayout.getVisibility() == View.VISIBLE))
				expresLayout.startAnimation(wAnimOut);
			else wordLayout.startAnimation(wAnimOut);
			canClick =false;
			wAnimOut.setAnimationListener(wAnimOutListenter);
			task.clickNext(word);
			break;
		case R.id.I_know_button://知道单词
			wordLayout.startAnimation(wAnimOut);
			canClick =false;
			wAnimOut.setAnimationListener(wAnimOutListenter);
			task.clickIKnow(word);
			break;
		case R.id.I_donot_know_button://不知道单词
			wordLayout.startAnimation(wAnimOut);
			canClick =false;
			wAnimOut.setAnimationListener(wAnimOutListenter);
			task.clickDonotKnow(word);
			break;
		case R.id.turn_card_button://翻转卡片
			turnCard();
			break;
		// When the sound icon is visible, this case falls through to the sound case below, so
		// tapping the Chinese text plays the same audio as the icon.
		case R.id.word_CN:
			// 发音图标隐藏时点击文字不发音
			if(wordSoundBtn.getVisibility()==View.INVISIBLE)
				break;
		case R.id.word_sound_btn://播放单词发音
			// The audio name is pinyin0 plus ".f.mtm"; for a pinyin0 of "x" the path is
			// WORD_CARD_FOLDER + "x.f.mtm". A missing file only shows a toast.
			String fileName=word.pinyin0 + ".f.mtm";
			if (checkFile(WORD_CARD_FOLDER, fileName)) {
				onPlayerMic(wordSoundBtn,  WORD_CARD_FOLDER+ fileName);
			} else {
				Toast.makeText(this, R.string.no_sound_file,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.expression1_CN:
			if(expre1Sound.getVisibility()==View.INVISIBLE)
				break;
		case R.id.expression1_sound://第一个例句发音
			// Uses the first expression, which initViewData also expects to exist.
			playExpressionSound(expre1Sound, word.expressions.get(0).pinyin0);
			break;
		// Same fall-through as the word text. The second sound icon is made invisible when the
		// word has only one expression, so index 1 is reached only when it exists.
		case R.id.expression2_CN:
			if(expre2Sound.getVisibility()==View.INVISIBLE)
				break;
		case R.id.expression2_sound://第二个例句发音
			playExpressionSound(expre2Sound, word.expressions.get(1).pinyin0);
			break;
		}
	}
	// 翻转卡片
	private void turnCard() {
		// turnAnim1 plays on the side now showing. Its end listener hides that side, shows the
		// other and plays turnAnim2 on it. The listener is replaced on each call because the same
		// animation object serves both directions.
		if (wordLayout.getVisibility() == View.VISIBLE) {
			turnAnim1.setAnimationListener(new AnimationListener(){
				public void onAnimationStart(Animation animation) {
					expresLayout.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					wordLayout.setVisibility(View.GONE);
					expresLayout.setVisibility(View.VISIBLE);
					expresLayout.startAnimation(turnAnim2);
					
					// The know and don't-know buttons are hidden on the examples side, so a card
					// can only be answered from the word side.
					iKnowBtn.setVisibility(View.INVISIBLE);
					donotKnowBtn.setVisibility(View.INVISIBLE);	
				}				
			});
			wordLayout.startAnimation(turnAnim1);
		} else {
			turnAnim1.setAnimationListener(new AnimationListener(){
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					expresLayout.setVisibility(View.GONE);
					wordLayout.setVisibility(View.VISIBLE);
					wordLayout.startAnimation(turnAnim2);
					
					iKnowBtn.setVisibility(View.VISIBLE);
					donotKnowBtn.setVisibility(View.VISIBLE);
				}				
			});
			expresLayout.startAnimation(turnAnim1);
		}
	}
	// 初始化单词卡片数据
	private void initViewData() {
		// Marking the task finished makes onDestroy clear the saved tag instead of storing a null
		// card.
		if (word == null) {
			task.setFinised(true);
			if(taskFlag == Constants.Test){
				// 跳转到测试结果界面
				Intent intent = new Intent();
				intent.setClass(this, TestResultActivity.class);
				intent.putExtra(Constants.Task_Flag, taskFlag);
				startActivity(intent);
			}else if(taskFlag == Constants.Start_Today_Task){
				// 跳转到测试结果界面
				Toast.makeText(this, R.string.today_task_finished_toast,
						Toast.LENGTH_SHORT).show();
				DbManager manager = new DbManager(this);
				// isFinished is set to 1 before the words are saved, so the next launch starts a
				// fresh today task instead of restoring from XML.
				winfo.isFinished = 1;
				manager.updateWords(app.newWords,app);
				Intent intent = new Intent(this,TestResultActivity.class);
				intent.putExtra(Constants.Task_Flag, taskFlag);
				startActivity(intent);
			}else if(taskFlag == Constants.Revision_Cards){
				Toast.makeText(this, R.string.review_task_finished_toast,
						Toast.LENGTH_SHORT).show();
				DbManager manager = new DbManager(this);
				//更新数据库中单词信息
				manager.updateWords(app.reviewTask.reviewKnowWords,app );
				app.reviewTask.reviewKnowWords .clear();//清空已经完成的单词
			}
			
			finish();
		} else {
			// The test hides the counters, so they are only updated for today and review. Rate
			// index 5 goes to the first counter and index 4 to the third.
			if(taskFlag != Constants.Test){
				num1Txt.setText(task.getRate()[5]+"");
				num2Txt.setText(task.getSeeNum()+"");
				num3Txt.setText(task.getRate()[4]+"");
			}
			pinyinTxt.setText(word.pinyin);
			wordCNTxt.setText(word.wordCN);
			wordENTxt.setText(word.wordEN);
			List<Expression> expressions = word.expressions;
			// Expects every word to have at least one expression.
			expre1PinyinTxt.setText(expressions.get(0).pinyin);
			expre1CNTxt.setText(expressions.get(0).expreCN);
			expre1ENTxt.setText(expressions.get(0).expreEN);
			if (expressions.size() > 1) {
				expre2PinyinTxt.setText(expressions.get(1).pinyin);
				expre2CNTxt.setText(expressions.get(1).expreCN);
				expre2ENTxt.setText(expressions.get(1).expreEN);
				expre2Sound.setVisibility(View.VISIBLE);
				expre2Sound.setBackgroundResource(R.drawable.com_ic_voice3);
			} else {
				// A single space blanks the second example for words with only one expression.
				expre2PinyinTxt.setText(" ");
				expre2CNTxt.setText(" ");
				expre2ENTxt.setText(" ");
				expre2Sound.setVisibility(View.INVISIBLE);
			}
			// A card with remmTime -1 shows everything with a single Next button. Any other card
			// is a quiz: pinyin, English and sound icons stay hidden until Detail or a flip, and
			// the user answers with know or don't know.
			if(word.remmTime==-1){
				nextLayout.setVisibility(View.VISIBLE);
				threeBtnLayout.setVisibility(View.GONE);
				pinyinTxt.setVisibility(View.VISIBLE);
				wordENTxt.setVisibility(View.VISIBLE);
				wordSoundBtn.setVisibility(View.VISIBLE);
				wordSoundBtn.setBackgroundResource(R.drawable.com_ic_voice3);
				expre1PinyinTxt.setVisibility(View.VISIBLE);
				expre1ENTxt.setVisibility(View.VISIBLE);
				expre1Sound.setVisibility(View.VISIBLE);
				expre1Sound.setBackgroundResource(R.drawable.com_ic_voice3);
				expre2PinyinTxt.setVisibility(View.VISIBLE);
				expre2ENTxt.setVisibility(View.VISIBLE);
				// The first card skips autoplay here because onWindowFocusChanged plays it once
				// the window is shown.
				if(!isFirstCard){
					autoPlayMp3();
				}
			}else{
				threeBtnLayout.setVisibility(View.VISIBLE);
				iKnowBtn.setVisibility(View.VISIBLE);
				donotKnowBtn.setVisibility(View.VISIBLE);
				nextLayout.setVisibility(View.GONE);
				pinyinTxt.setVisibility(View.INVISIBLE);
				wordENTxt.setVisibility(View.INVISIBLE);
				wordSoundBtn.setVisibility(View.INVISIBLE);
				expre1PinyinTxt.setVisibility(View.INVISIBLE);
				expre1ENTxt.setVisibility(View.INVISIBLE);
				expre1Sound.setVisibility(View.INVISIBLE);
				expre2PinyinTxt.setVisibility(View.INVISIBLE);
				expre2ENTxt.setVisibility(View.INVISIBLE);
				expre2Sound.setVisibility(View.INVISIBLE);
			}
			// Every new card starts on the word side, whichever side the last card ended on.
			wordLayout.setVisibility(View.VISIBLE);
			expresLayout.setVisibility(View.GONE);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first focus gain plays audio. Later focus changes, such as closing a dialog, do
		// not replay it.
		if (hasFocus) {
			if(isFirstCard){
				autoPlayMp3();
				isFirstCard = false;
			}
		}
	}

	//自动播放单词的发音
	private void autoPlayMp3() {
		// Autoplay applies only to cards with remmTime -1, and a missing file is skipped without a
		// toast.
		if(word.remmTime==-1){
			String fileName = word.pinyin0 + ".f.mtm";
			if (checkFile(WORD_CARD_FOLDER, fileName)) {
				onPlayerMic(wordSoundBtn, WORD_CARD_FOLDER + fileName);
			} 
		}
	}

	//界面销毁时保存当前卡片并释放播放器
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An unfinished task keeps the current card as its tag so the next launch resumes there.
		// For today's task isFinished is also set to 0, so a new today task is restored from XML.
		if(task.isFinised()){
			task.setTag(null);
		}else{
			task.setTag(word);
			if(taskFlag == Constants.Start_Today_Task)winfo.isFinished = 0;
		}
		
		try {
			// The shared player is released and nulled so no audio outlives the activity.
			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer = null;
	}

	//根据返回键的值对不同的task做出不同的反应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the today task shows an exit dialog on Back.
		switch(taskFlag){
		case Constants.Start_Today_Task:
			if(keyCode == KeyEvent.KEYCODE_BACK){
				showDialog(Today_Exit);
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id returns null. Each Yes button finishes the activity, which then runs
		// onDestroy and saves the current card. No only closes the dialog.
		Dialog dialog = null;
		switch(id){
		case Today_Exit:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Are you sure to exit drill?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.create();
			break;
		case Test_Exit:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Are you sure exit test?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.create();
			break;
		case Review_Exit:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Are you sure exit Review?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.create();
			break;
		}
		return dialog;
	}
	
		//下面是播放声音的方法
		AnimationDrawable frameAnim = null;
		private Button playingBtn;
		private MediaPlayer mediaPlayer = null;

		/**
		 * Checks only that the file exists, not that it can be played.
		 */
		private boolean checkFile(String folder, String fileName) {
			File file = new File(folder + fileName);
			return file.exists();
		}

		/**
		 * Creates an empty file when none exists. An IOException is printed and the File is
		 * returned anyway.
		 */
		public File creatSDFile(String folder,String fileName){
			File file = new File(folder+fileName);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return file;
		}
		
		/**
		 * The player is made on first use, and its listeners are attached once. Later calls stop
		 * any playback in progress, restore the still icon on the previous button if it is a
		 * different one, and reset the player, because setDataSource is only accepted in the idle
		 * state.
		 */
		public void onPlayerMic(final Button button, final String filePath) {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								if (frameAnim != null) {
									if (frameAnim.isRunning()) {
										frameAnim.stop();
									}
									frameAnim.start();
								}
							}
						});
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								frameAnim.stop();
								playingBtn.setBackgroundResource(R.drawable.com_ic_voice3);
							}
						});
			} else {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					// When the same button is tapped again, its animation is replaced below, so it
					// is not stopped here.
					if (button != playingBtn) {
						frameAnim.stop();
						playingBtn.setBackgroundResource(R.drawable.com_ic_voice3);
					}
				}
				mediaPlayer.reset(); // 把各项参数恢复到初始状态
			}
			try {
				// A file that fails to load or prepare is logged and not played.
				mediaPlayer.setDataSource(filePath);// 设置数据源
				// prepare() is synchronous, so it blocks the UI thread until the file is read.
				mediaPlayer.prepare();// 进行缓冲
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The button background becomes a frame animation while playing. The completion
			// listener restores the still icon on whichever button playingBtn holds.
			button.setBackgroundResource(R.anim.anim_frame);
			// The animation object is read from the background only after that background is set,
			// so it belongs to the button now playing.
			frameAnim = (AnimationDrawable) button.getBackground();
			playingBtn = button;
			mediaPlayer.start();
		}
		/**
		 * Finds the audio file in the same way as the word sound and shows the same toast when it
		 * is missing.
		 */
		private void playExpressionSound(Button expreSource, String pinyin0) {
			String fileName = pinyin0 + ".f.mtm";
			if (checkFile(WORD_CARD_FOLDER, fileName)) {
				onPlayerMic(expreSource, WORD_CARD_FOLDER + fileName);
			} else {
				Toast.makeText(this, R.string.no_sound_file,
						Toast.LENGTH_SHORT).show();
			}
		}
	// 手势动作监听
	class DefaultGestureDetector extends SimpleOnGestureListener {

		// 甩屏的速度低于过多少的时候就直接忽略
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Needs more than 50 pixels of horizontal travel and a horizontal speed above 100. For
			// example, x going from 300 to 220 at -400 flips the card. Both directions call
			// turnCard, so left and right flings do the same thing.
			if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 100) {
				turnCard();
			} else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 100) {
				turnCard();
			}
			return true;
		}
	}

	
	// 动画出现的监听器
	class WordInAnimationListener implements AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// The only place that turns clicks back on, once the next card has fully slid in.
			canClick =true;
		}
	}

	// 下一个单词卡片出现事件发生
	class WordOutAnimationListener implements AnimationListener {

		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationRepeat(Animation animation) {

		}
		public void onAnimationEnd(Animation animation) {
			// selectCard may return null. initViewData then ends the session, and the in-animation
			// still starts on the closing screen.
			word = task.selectCard();
			initViewData();
			wAnimIn.setAnimationListener(wAnimInListener);
			wordLayout.startAnimation(wAnimIn);
		}

	}
}
