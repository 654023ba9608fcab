/*
 * Shows a static about screen with three text lines, the last ending in the current calendar year,
 * and closes itself when the user taps the image or flings sideways across it. Touches on the
 * image go to a GestureDetector, which measures fling distance and speed. A tap and a leftward
 * fling both finish with the push-left animation pair, and a rightward fling finishes with the
 * push-right pair.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.edu.flashcards.R;

import java.util.Calendar;

public class AboutActivity extends Activity{

	GestureDetector gestureDetector;
	private ImageView aboutView;
	
	private TextView text1;
	private TextView text2;
	private TextView text3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because Android rejects window feature requests
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.about);
		
		String t1 = "Powered by Examplesoft";
		String t2 = "Sample Tutoring Academy";
		
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// The year comes from the device clock in the default time zone, so the range always ends
		// at the current year.
		String t3 = "Copyright © 2003-" + year;
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text1.setText(t1);
		text2.setText(t2);
		text3.setText(t3);
		
		aboutView = (ImageView) findViewById(R.id.about_view);
		
		// A plain tap on the image closes the screen with the same animation pair as a leftward
		// fling.
		aboutView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutActivity.this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				AboutActivity.this.finish();
			}
		});
		// The detector only sees events that the touch listener below passes to it.
		gestureDetector = new GestureDetector(new DefaultGestureDetector());
		aboutView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the detector's result lets events it does not consume go on to the
				// view's own click handling.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}
	
	class DefaultGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Distances are in pixels and velocity in pixels per second. For example, a fling from
			// x=300 to x=200 at -800 px/s gives 300-200=100 > 50 and |-800| > 100, so it counts as
			// a leftward fling.
			if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 100) {
				AboutActivity.this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				AboutActivity.this.finish();
			} else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 100) {
				AboutActivity.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				AboutActivity.this.finish();
			}
			// Returns true even when neither branch matched, so a short or slow fling is still
			// reported as handled.
			return true;
		}
	}
}
