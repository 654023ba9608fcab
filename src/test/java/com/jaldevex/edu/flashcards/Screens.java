/*
 * Each navigation helper taps a view or builds an activity. start then idles the main looper until
 * that activity records an intent, and builds the next activity from it with setup, so screens
 * advance one at a time under the test's control. The remaining helpers send key pairs and
 * three-point touch strokes, press dialog buttons, and gather the visible texts of a view tree in
 * depth-first order.
 */
package com.jaldevex.edu.flashcards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's part in a run: starts the activities that the app asks for, passes on the user's
 * taps and keys, and reads the screen.
 */
public class Screens {

	/** Runs the main looper until the activity asks for another one, and starts that one. */
	public static ActivityController<? extends Activity> start(Activity from) throws Exception {
		Intent intent = null;
		// Idles up to 500 times with 20 ms pauses, about ten seconds, because some screens start
		// the next one only after background work ends.
		for (int i = 0; i < 500 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the recorded intent, so a later call on the same
			// activity sees only newer starts.
			intent = shadowOf(from).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(20);
			}
		}
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		// Robolectric does not start the target itself, so the class is resolved from the intent's
		// component. The intent is passed on so that extras such as the task flag reach the new
		// activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	public static Activity next(Activity from) throws Exception {
		return start(from).get();
	}

	public static Activity launch() throws Exception {
		return next(Robolectric.buildActivity(LaucherActivity.class).setup().get());
	}

	/** A first launch, then Explain's button to the home screen. */
	public static ActivityController<? extends Activity> home() throws Exception {
		// Relies on launch leading to the explain screen, which only a first launch does, so this
		// must come before any other launch in the same test.
		Activity explain = launch();
		explain.findViewById(R.id.button).performClick();
		return start(explain);
	}

	public static ActivityController<? extends Activity> open(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		return start(from);
	}

	public static void idle() {
		// Runs the tasks posted on the main looper for up to one second of clock time, including
		// delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public static void press(Activity activity, int keyCode) {
		// A down event followed by an up event, the pair an activity receives for a real key press
		// such as back.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** A quick horizontal stroke across the view, from fromX to toX of its width. */
	public static void swipe(Activity activity, View view, float fromX, float toX) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The stroke runs along the view's vertical middle in window coordinates. fromX and toX
		// are fractions of its width, so 0.5 to 0.5 is a tap and 0.8 to 0.2 is a leftward fling.
		float y = at[1] + view.getHeight() / 2f;
		float x0 = at[0] + view.getWidth() * fromX, x1 = at[0] + view.getWidth() * toX;
		// Events are stamped 10 ms apart from now, so the stroke reads as fast.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
	}

	public static List<String> dialogTexts() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	public static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts shown on the activity's screen, top to bottom. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Views that are invisible or gone are skipped along with all their children, so only
		// texts a user could see are collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, which keeps counts of texts per row stable.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
