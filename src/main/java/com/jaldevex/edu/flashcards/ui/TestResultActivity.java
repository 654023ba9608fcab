/*
 * Shows the outcome of a finished today's task or test. It picks the word list that the
 * application holds for the task named in the intent, then inflates one row per word into the
 * result layout. Rows are tinted red for words still to revise and green for remembered ones, and
 * the two counters are filled in. initData must run before findViews, because the row loop reads
 * the words and taskFlag that it sets.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.entity.Word;

import java.util.List;

/**
 * 今日任务或测试的结果：记住的和需要复习的卡片
 */
public class TestResultActivity extends Activity {

	private Button doneBtn;
	private LinearLayout resLayout;
	private TextView remmTxt;
	private TextView revisionedTxt;

	private List<Word> words;
	/**
	 * Task kind from the intent. It decides both which list is shown and which rule isRevisioned
	 * applies.
	 */
	private int taskFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_result);

		initData();
		findViews();
	}

	private void initData() {
		FlashCardApplication app = (FlashCardApplication) getApplication();
		// Without the extra, the screen treats the run as today's task and shows newWords.
		taskFlag = getIntent().getIntExtra(Constants.Task_Flag, Constants.Start_Today_Task);
		if (taskFlag == Constants.Test) {
			words = app.testWords;
		} else {
			words = app.newWords;
		}
	}

	private void findViews() {
		doneBtn = (Button) findViewById(R.id.done_button);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		resLayout = (LinearLayout) findViewById(R.id.test_res_layout);
		remmTxt = (TextView) findViewById(R.id.remm_text_down);
		revisionedTxt = (TextView) findViewById(R.id.revisioned_text_down);

		LayoutInflater inflater = LayoutInflater.from(this);
		int revisioned = 0;
		// An empty list adds no rows, and both counters show 0.
		for (Word word : words) {
			// Inflated with resLayout as parent but not attached, so the row gets that layout's
			// params and addView below attaches it exactly once.
			View item = inflater.inflate(R.layout.words_test_result_item, resLayout, false);
			((TextView) item.findViewById(R.id.word_pinyin)).setText(word.pinyin);
			((TextView) item.findViewById(R.id.word_CN)).setText(word.wordCN);
			((TextView) item.findViewById(R.id.word_EN)).setText(word.wordEN);
			View itemLayout = item.findViewById(R.id.words_item_layout);
			if (isRevisioned(word)) {
				revisioned++;
				itemLayout.setBackgroundResource(R.drawable.com_ic_cardmask_red);
			} else {
				itemLayout.setBackgroundResource(R.drawable.com_ic_cardmask_green);
			}
			resLayout.addView(item);
		}
		// Remembered is the rest of the list: 9 words with 1 to revise show 8 and 1.
		remmTxt.setText("" + (words.size() - revisioned));
		revisionedTxt.setText("" + revisioned);
	}

	/**
	 * 今日任务中点过不记得的单词、测试中不认识的单词需要复习
	 */
	private boolean isRevisioned(Word word) {
		if (taskFlag == Constants.Test) {
			return word.remmTime < Constants.RemmedTimes;
		}
		return word.isClickDonotKnow;
	}
}
