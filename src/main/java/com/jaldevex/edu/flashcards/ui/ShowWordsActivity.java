/*
 * Shows a grid preview of the cards for one task (today's new cards, a test set or a review set),
 * chosen by the task flag in the launching intent, and opens WordDetailActivity from its start
 * button. onCreate loads the word list from DbManager and the shared WordsInfo from the
 * application object, then builds the views. onResume checks the application's task objects to
 * refresh the screen or close it once the task reports itself finished. Back writes marked words
 * to the database, and onDestroy saves today's progress or the remaining review list to
 * SharedPreferences and detaches the task object from the application.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.entity.Word;
import com.jaldevex.edu.flashcards.entity.WordsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShowWordsActivity extends Activity{
	
	private static final String TAG = "ShowWordsActivity";
	
	/**
	 * One of the Constants task values from the intent; it picks the branch taken in loading,
	 * labels, the start button, resume, Back and teardown.
	 */
	private int taskFlag;
	
	TextView titleTxt;
	TextView desTxt;
	
	GridView wordsGridView;
	
	List<Word> words;
	
	DbManager dbManager;
	FlashCardApplication app;
	
	/**
	 * Set only for the three known task flags, always to the application's own WordsInfo, so
	 * changes made elsewhere in the app show up here.
	 */
	WordsInfo winfo;
	
	private Button startBtn;
	/**
	 * Reference pixel sizes for a 480 by 800 portrait screen; initSize scales them to the real
	 * display.
	 */
	private final int GRIDITEMWIDTH = 142;
	private final int GRIDITEMHEIGHT = 170;
	private final int MARGINTOP = 20;
	
	/**
	 * Working sizes filled in by initSize; the initial values only last until findViews runs.
	 */
	private int gridItemWidth = GRIDITEMWIDTH;
	private int gridItemHeight = GRIDITEMHEIGHT;
	private int gridItemGap = 13;
	private int marginTop = MARGINTOP;
	/**
	 * Column count used to split the free width and to tell first, middle and last columns apart
	 * in getView.
	 */
	private int mNumColumn = 3;
	private int screenHeight;
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_words_main);
		
		// Without the extra, the screen behaves as today's task.
		taskFlag = getIntent().getIntExtra(Constants.Task_Flag, Constants.Start_Today_Task);
		
		// initData must come first because findViews reads words and winfo for the labels, the
		// adapter and the button.
		initData();
		findViews();
	}
	
	private void initData(){
		app = (FlashCardApplication) getApplication();
		dbManager = new DbManager(this);
		switch(taskFlag){
		case Constants.Start_Today_Task:
			words = dbManager.getTodayWords(app);
			winfo = app.winfo;
			break;
		case Constants.Test:
			words = dbManager.getTestWords(app);
			winfo = app.winfo;
			break;
		case Constants.Revision_Cards:
			words = dbManager.getReviewWords(app, this);
			winfo = app.winfo;
			break;
		default:
			break;
		}
		
	}
	
	private void findViews(){
		// Sizes are scaled before the adapter is set, since getView reads gridItemHeight,
		// gridItemGap and marginTop.
		initSize();
		titleTxt = (TextView)findViewById(R.id.title);
		desTxt = (TextView)findViewById(R.id.des_text);
		
		if(taskFlag == Constants.Start_Today_Task){
			titleTxt.setText(R.string.today_s_task);
			desTxt.setText("New Cards[" + words.size() + " Cards]");
		}else if(taskFlag == Constants.Revision_Cards){
			titleTxt.setText(R.string.review);
			desTxt.setText("You have " + words.size() + " cards to review");
		}else if(taskFlag == Constants.Test){
			titleTxt.setText(R.string.test_preview);
			desTxt.setText("Test Cards[" + words.size() + " Cards]");
		}else{
			titleTxt.setText(R.string.practice);
			desTxt.setText("莫名奇妙的 desTxt in ShowWordActivity");
		}
		
		wordsGridView = (GridView)findViewById(R.id.show_words_gridview);
		wordsGridView.setAdapter(new WordAdapter(this, words));
		
		startBtn = (Button)findViewById(R.id.start);
		// onResume repeats this check when the user comes back from the detail screen.
		if(winfo.isFinished == 0 && taskFlag == Constants.Start_Today_Task){
			startBtn.setText("Resume");
		}
		
		// INVISIBLE hides the button but keeps its space in the layout.
		if(words.size() == 0){
			startBtn.setVisibility(View.INVISIBLE);
		}
		startBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Only the flag goes into the intent; for a test the word list is handed over
				// through the application's testWords.
				if(taskFlag==Constants.Test){
					//测试
					app.testWords = words;
				}
				Intent intent = new Intent();
				intent.putExtra(Constants.Task_Flag, taskFlag);
				intent.setClass(ShowWordsActivity.this, WordDetailActivity.class);
				startActivity(intent);
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For review, words is the same list object the adapter holds, so the count text and
		// notifyDataSetChanged show whatever the review left in it.
		if(taskFlag == Constants.Start_Today_Task && app.todayTask != null){
			if(winfo.isFinished == 0 && taskFlag == Constants.Start_Today_Task){
				startBtn.setText("Resume");
			}
			if(app.todayTask.isFinised()){
				finish();
			}
		}else if(taskFlag == Constants.Revision_Cards && app.reviewTask != null){
			desTxt.setText("You have " + words.size() + " cards to review");
			((BaseAdapter) wordsGridView.getAdapter()).notifyDataSetChanged();
			if(app.reviewTask.isFinised()){
				finish();
			}
		}
	}

	/**
	 * Stamps today's WordsInfo with the date as yyyy-MM-dd and writes it, saving the task to
	 * task_state only while isFinished is below 1; for review the remaining word ids and the known
	 * words are stored before the task is cleared.
	 */
	@Override
	protected void onDestroy() {
		//退出时将内存中的数据存入xml文件中
		String date = new SimpleDateFormat(
				"yyyy-MM-dd").format(new Date());
		if(taskFlag == Constants.Start_Today_Task){
			winfo.todayDate = date;
			dbManager.updateWordsInfo(winfo);
			if(app.todayTask != null){
				if(winfo.isFinished < 1){
					SharedPreferences taskState = getSharedPreferences(
							"task_state", MODE_PRIVATE);
					app.todayTask.saveToXml(taskState);
				}
				//将保存在内存中的任务数据清空
				app.todayTask.clear();
				app.todayTask = null;
			} 
		}else if(taskFlag == Constants.Revision_Cards && app.reviewTask != null){
			SharedPreferences review = getSharedPreferences(
					"review", MODE_PRIVATE);
			SharedPreferences.Editor editor = review.edit();
			editor.putString("date", date);
			List<Word> unWords = app.reviewWords;
			// Always writes 36 slots so ids from an earlier, longer list are overwritten: 10 words
			// fill review_1 to review_10 and put -1 in review_11 to review_36, and words past the
			// 36th are not stored.
			for(int i=0; i<36; i++){
				if(i < unWords.size()){
					editor.putInt("review_" + (i+1), unWords.get(i).id);
				}else{
					editor.putInt("review_" + (i+1), -1);
				}
			}
			editor.commit();
			if(app.reviewTask.reviewKnowWords.size() >0){
				dbManager.updateWords(app.reviewTask.reviewKnowWords, app);
				app.reviewTask.reviewKnowWords.clear();
			}
			app.reviewTask.clear();
			app.reviewTask = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back updates the database before the default handling closes the screen; clearing
		// reviewKnowWords here means onDestroy finds it empty and does not write those words
		// again.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//更新单词数据库
			if(taskFlag == Constants.Start_Today_Task && app.todayTask != null){
				dbManager.updateWords(app.newWords,app);
			}else if(taskFlag == Constants.Revision_Cards && app.reviewTask != null){
				dbManager.updateWords(app.reviewTask.reviewKnowWords,app);
				app.reviewTask.reviewKnowWords.clear();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the display size in pixels, then derives the item width, gap, height and top margin in
	 * that order, since the gap needs the scaled width.
	 */
	private void initSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		gridItemWidth = scaleWidth(this.GRIDITEMWIDTH);
		// The free width is split into five gap units: one at each outer edge and one and a half
		// between columns. At 480 px wide with 142 px items, (480 - 426) / 5 = 10.
		gridItemGap = (screenWidth-gridItemWidth*mNumColumn)/5;
		gridItemHeight = scaleHeight(this.GRIDITEMHEIGHT);
		marginTop = scaleHeight(this.MARGINTOP);
	}
	
	/**
	 * Scales from a 480 px reference on the shorter side, so landscape uses the height; the
	 * product is divided as ints, e.g. 720 px wide with 142 gives 102240 / 480 = 213.
	 */
	public int scaleWidth(int viewIconWidth){
		if(screenWidth<screenHeight){
			return (int) Math.ceil(screenWidth*viewIconWidth/480);
		}else{
			return (int) Math.ceil(screenHeight*viewIconWidth/480);
		}
	}
	
	/**
	 * Scales from an 800 px reference on the longer side; 1280 px tall with 170 gives 217600 / 800
	 * = 272.
	 */
	public int scaleHeight(int viewIconHeight){
		if(screenWidth<screenHeight)
		{
			return (int) Math.ceil(screenHeight*viewIconHeight/800);
		}else{
			return (int) Math.ceil(screenWidth*viewIconHeight/800);
		}
	}
	
	/**
	 * Binds each Word's pinyin, Chinese and English text into a grid cell and keeps the cell's
	 * TextViews in a ViewHolder tag.
	 */
	class WordAdapter extends BaseAdapter{
		
		private Context mContext;
		private LayoutInflater mInflater;
		private List<Word> wordList;
		
		public WordAdapter(Context c, List<Word> wordList){
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
			this.wordList = wordList;
		}

		public int getCount() {
			return wordList.size();
		}

		/**
		 * Returns the position itself rather than the Word; getItemId does the same.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused cell already carries its ViewHolder from the inflate path below, so only
			// the text is rebound.
			if(convertView != null){
				ViewHolder wh = (ViewHolder)convertView.getTag();
				Word word = wordList.get(position);
				wh.pinyinTxt.setText(word.pinyin);
				wh.wordCNTxt.setText(word.wordCN);
				wh.wordENTxt.setText(word.wordEN);
				return convertView;
			}
			convertView = mInflater.inflate(R.layout.show_words_item, null);
			ViewHolder vh = new ViewHolder();
			vh.pinyinTxt = (TextView)convertView.findViewById(R.id.word_pinyin);
			vh.wordCNTxt = (TextView)convertView.findViewById(R.id.word_CN);
			vh.wordENTxt = (TextView)convertView.findViewById(R.id.word_EN);
			
			Word word = wordList.get(position);
			vh.pinyinTxt.setText(word.pinyin);
			vh.wordCNTxt.setText(word.wordCN);
			vh.wordENTxt.setText(word.wordEN);
			
			// Height is fixed to the scaled item height while width wraps the content.
			RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, gridItemHeight);
			// The first and last columns get the 1-gap outer margin and each side between columns
			// 3/4 of a gap, which adds up to the five gap units per row.
			if(position%mNumColumn==0){
				marginParams.setMargins(gridItemGap, marginTop, gridItemGap*3/4, 0);
			}else if(position%mNumColumn==mNumColumn-1){
				marginParams.setMargins(gridItemGap*3/4, marginTop, gridItemGap, 0);
			}else{
				// With a gap of 10, 10*3/4 is 7 in integer math; position 4 is a middle cell (4 %
				// 3 = 1) and gets 7 on both sides.
				marginParams.setMargins(gridItemGap*3/4, marginTop, gridItemGap*3/4, 0);
			} 
			convertView.findViewById(R.id.show_words_item_layout).setLayoutParams(marginParams);
			
			// Storing the holder as the tag lets the reuse path above read it back.
			convertView.setTag(vh);
			return convertView;
		}
		
	}
	
	class ViewHolder{
		public TextView pinyinTxt;
		public TextView wordCNTxt;
		public TextView wordENTxt;
	}
}
