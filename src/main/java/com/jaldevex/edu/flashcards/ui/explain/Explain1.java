/*
 * Help screen with one button whose action depends on the application's explainFlag. When the flag
 * is set, the tap clears it and only closes this screen, returning to what lies beneath.
 * Otherwise, as after the first launch, the tap starts the home screen before closing this one.
 */
package com.jaldevex.edu.flashcards.ui.explain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.ui.HomeActivity;

/**
 * 说明界面：首次启动后进入首页，从设置进入时返回设置
 */
public class Explain1 extends Activity implements View.OnClickListener {

	private Button startBtn;
	private FlashCardApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.explain);

		app = (FlashCardApplication) getApplication();
		startBtn = (Button) findViewById(R.id.button);
		startBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (app.explainFlag) {
			// Cleared so that a later showing without the flag set leads home again.
			app.explainFlag = false;
		} else {
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
