/*
 * Robolectric tests of the screens reached from home apart from study. They cover the study-time
 * chart and its week paging, the settings list, the study reminder with its alarms and saved
 * choices, the notification sent when the alarm fires, and the about screen. Most tests reach
 * their screen through Screens.home and settings taps, then seed the database or shared
 * preferences directly to get a known state. Alarms, toasts, dialogs and notifications are read
 * back through Robolectric shadows.
 */
package com.jaldevex.edu.flashcards;

import static com.jaldevex.edu.flashcards.Screens.clickDialog;
import static com.jaldevex.edu.flashcards.Screens.dialogTexts;
import static com.jaldevex.edu.flashcards.Screens.idle;
import static com.jaldevex.edu.flashcards.Screens.open;
import static com.jaldevex.edu.flashcards.Screens.press;
import static com.jaldevex.edu.flashcards.Screens.swipe;
import static com.jaldevex.edu.flashcards.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.entity.StudyTime;
import com.jaldevex.edu.flashcards.entity.Word;
import com.jaldevex.edu.flashcards.ui.AboutActivity;
import com.jaldevex.edu.flashcards.ui.AlarmReceiver;
import com.jaldevex.edu.flashcards.ui.FeedbackActivity;
import com.jaldevex.edu.flashcards.ui.HomeActivity;
import com.jaldevex.edu.flashcards.ui.StudyReminderActivity;
import com.jaldevex.edu.flashcards.ui.explain.Explain1;
import com.jaldevex.edu.flashcards.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Records, settings, the study reminder, its notification and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Walks back one day at a time with DateUtil.getYesterdayDate from today's date. daysAgo(0) is
	 * today and daysAgo(1) is yesterday.
	 */
	private static String daysAgo(int days) {
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < days; i++) {
			date = DateUtil.getYesterdayDate(date);
		}
		return date;
	}

	/**
	 * Native graphics mode gives the chart bitmap real pixels to read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordsDrawStudyMinutesAndPageThroughWeeks() throws Exception {
		Activity home = Screens.home().get();
		// Opens the app's database file directly and moves any study_time rows whose time is -1 to
		// ten days ago. That lets the chart page back one week but not two.
		SQLiteDatabase db = home.openOrCreateDatabase("wordxl.db", 0, null);
		db.execSQL("update study_time set date = ? where time = -1", new Object[] { daysAgo(10) });
		db.close();
		DbManager dbManager = new DbManager(home);
		// 45 minutes three days ago falls in the current week's chart; 15 minutes nine days ago
		// falls only in the previous week.
		dbManager.insertStudyTime(new StudyTime(daysAgo(3), 45));
		dbManager.insertStudyTime(new StudyTime(daysAgo(9), 15));

		Activity records = open(home, R.id.records).get();
		// The first page spans the seven days ending yesterday, shown as first,last.
		assertEquals(daysAgo(7) + "," + daysAgo(1), text(records, R.id.date_text));
		Bitmap chart = ((BitmapDrawable) records.findViewById(R.id.record_view).getBackground()).getBitmap();
		int w = chart.getWidth(), h = chart.getHeight();
		// Column for daysAgo(3), the fifth day shown, taking a 35-pixel left edge and six equal
		// gaps across w - 65. For example, w = 665 gives 35 + 100 * 4 = 435.
		int x = 35 + (w - 65) / 6 * 4;
		assertEquals(0xff459BB1, chart.getPixel(x, h - 20 - 45 * ((h - 70) / 4) / 15));
		assertFalse(0xff459BB1 == chart.getPixel(x, h - 20));

		// Paging back once reaches the week ending eight days ago. A second step finds nothing
		// earlier and only shows a toast.
		records.findViewById(R.id.prev_button).performClick();
		assertEquals(daysAgo(14) + "," + daysAgo(8), text(records, R.id.date_text));
		records.findViewById(R.id.prev_button).performClick();
		assertEquals("No records before !", ShadowToast.getTextOfLatestToast());
		// Forward paging returns to the current week and stops there with its own toast.
		records.findViewById(R.id.next_button).performClick();
		assertEquals(daysAgo(7) + "," + daysAgo(1), text(records, R.id.date_text));
		records.findViewById(R.id.next_button).performClick();
		assertEquals("No records after !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShowTheReminderClearHistoryAndOpenEachScreen() throws Exception {
		ActivityController<? extends Activity> home = Screens.home();
		FlashCardApplication app = (FlashCardApplication) home.get().getApplication();
		DbManager dbManager = new DbManager(app);
		// Setting remmTime 4 on all of today's words makes home count them as studied: 9 of 27,
		// shown as 33%.
		List<Word> words = dbManager.getTodayWords(app);
		for (Word word : words) {
			word.remmTime = 4;
		}
		dbManager.updateWords(words, app);
		// Pausing and resuming makes home read its counts again.
		home.pause().resume();
		assertEquals("9(33%)", text(home.get(), R.id.studied_text_down));

		ActivityController<? extends Activity> settings = open(home.get(), R.id.setting_button);
		// The trailing space is part of the reminder state text.
		assertEquals("Closed ", text(settings.get(), R.id.rminder_state));
		settings.get().findViewById(R.id.clear_history_layout).performClick();
		assertTrue(dialogTexts().contains("Clear History ?"));
		// Confirming clears the study history, after which home shows 0 studied.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Clear Success !", ShadowToast.getTextOfLatestToast());
		home.pause().resume();
		assertEquals("0(0%)", text(home.get(), R.id.studied_text_down));

		Activity explain = open(settings.get(), R.id.help_layout).get();
		assertTrue(explain instanceof Explain1);
		// Opened from settings, explain only closes and starts nothing, unlike after the first
		// launch.
		explain.findViewById(R.id.button).performClick();
		assertTrue(explain.isFinishing());
		assertNull(shadowOf(explain).getNextStartedActivity());

		assertTrue(open(settings.get(), R.id.feedback_layout).get() instanceof FeedbackActivity);
		assertTrue(open(settings.get(), R.id.about_layout).get() instanceof AboutActivity);

		// Writing the reminder preference directly and then resuming settings shows that the state
		// label is read from it on resume.
		app.getSharedPreferences("reminder", 0).edit().putBoolean("isRemind", true).commit();
		settings.pause().resume();
		assertEquals("Open ", text(settings.get(), R.id.rminder_state));
	}

	@Test
	public void reminderSetsAlarmsForTheChosenDaysAndBackAfterSwitchingOffCancelsThem() throws Exception {
		Activity settings = open(Screens.home().get(), R.id.setting_button).get();
		Activity reminder = open(settings, R.id.study_reminder_layout).get();
		View state = reminder.findViewById(R.id.rminder_state_btn);
		// getCreatedFromResId tells which drawable the toggle's background came from: off at
		// first, on after a tap.
		assertEquals(R.drawable.com_bt_off, shadowOf(state.getBackground()).getCreatedFromResId());
		assertEquals("Every day", text(reminder, R.id.repeat_des_txt));

		state.performClick();
		assertEquals(R.drawable.com_bt_on, shadowOf(state.getBackground()).getCreatedFromResId());
		reminder.findViewById(R.id.time_layout).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets 07:30 on the picker before confirming.
		picker.updateTime(7, 30);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("07:30", text(reminder, R.id.alarm_time));

		reminder.findViewById(R.id.repeat_layout).performClick();
		idle();
		ListView days = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The list starts with all seven days checked, as "Every day" shows. Tapping items 1, 3,
		// 4, 5 and 6 unchecks them, leaving items 0 and 2, shown as Mon,Wed.
		for (int day : new int[] { 1, 3, 4, 5, 6 }) {
			shadowOf(days).performItemClick(day);
		}
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Mon,Wed", text(reminder, R.id.repeat_des_txt));
		reminder.findViewById(R.id.repeat_layout).performClick();
		idle();
		// Toggling item 4 and then cancelling must leave the saved choice untouched, which the
		// reopened list confirms.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		reminder.findViewById(R.id.repeat_layout).performClick();
		idle();
		assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().isItemChecked(4));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);

		reminder.findViewById(R.id.remind_done_button).performClick();
		assertTrue(reminder.isFinishing());
		// One repeating alarm per chosen day, each firing weekly at 07:30 on a Monday or a
		// Wednesday.
		List<ScheduledAlarm> alarms = shadowOf(reminder.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, at.get(Calendar.MINUTE));
			int weekday = at.get(Calendar.DAY_OF_WEEK);
			assertTrue(weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY);
		}
		// The choices persist in the reminder preferences under isRemind, hour and one key per
		// weekday name.
		SharedPreferences saved = reminder.getSharedPreferences("reminder", 0);
		assertTrue(saved.getBoolean("isRemind", false));
		assertEquals(7, saved.getInt("hour", -1));
		assertTrue(saved.getBoolean("Wednesday", false));
		assertFalse(saved.getBoolean("Tuesday", true));

		Activity again = open(settings, R.id.study_reminder_layout).get();
		assertEquals("Mon,Wed", text(again, R.id.repeat_des_txt));
		// Tapping the toggle on the reopened screen switches the reminder off, and leaving with
		// back still applies that: every alarm is cancelled and isRemind becomes false.
		again.findViewById(R.id.reminder_layout).performClick();
		press(again, KeyEvent.KEYCODE_BACK);
		assertTrue(shadowOf(reminder.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
		assertFalse(saved.getBoolean("isRemind", true));
	}

	@Test
	public void reminderWithNoDaySetsOneAlarm() throws Exception {
		// Built directly, without going through home or settings.
		Activity reminder = Robolectric.buildActivity(StudyReminderActivity.class).setup().get();
		reminder.findViewById(R.id.rminder_state_btn).performClick();
		reminder.findViewById(R.id.repeat_layout).performClick();
		idle();
		ListView days = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Tapping all seven items unchecks every day.
		for (int day = 0; day < 7; day++) {
			shadowOf(days).performItemClick(day);
		}
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("never", text(reminder, R.id.repeat_des_txt));
		reminder.findViewById(R.id.remind_done_button).performClick();
		List<ScheduledAlarm> alarms = shadowOf(reminder.getSystemService(AlarmManager.class)).getScheduledAlarms();
		// With no day chosen, a single non-repeating alarm is set for a time still to come.
		assertEquals(1, alarms.size());
		assertEquals(0, alarms.get(0).getIntervalMs());
		assertTrue(alarms.get(0).getTriggerAtMs() > System.currentTimeMillis());
	}

	@Test
	public void reminderNotificationOpensHome() throws Exception {
		ActivityController<? extends Activity> home = Screens.home();
		home.pause().stop().destroy();
		FlashCardApplication app = (FlashCardApplication) home.get().getApplication();
		// the alarm starts a new process, where nothing is loaded yet
		app.winfo = null;

		// Sends the broadcast the alarm would deliver. The receiver posts notification 1, whose
		// tap opens home, and home must reload the 27 words even with winfo cleared.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		idle();
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("It is time to study Chinese characters", notification.tickerText);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
		assertEquals("27", text(opened, R.id.cards_text_down));
	}

	@Test
	public void aboutShowsItsTextsAndATapOrAFlingClosesIt() throws Exception {
		Activity settings = open(Screens.home().get(), R.id.setting_button).get();
		Activity about = open(settings, R.id.about_layout).get();
		String year = "" + Calendar.getInstance().get(Calendar.YEAR);
		assertTrue(Screens.texts(about).containsAll(List.of("Powered by Examplesoft", "Sample Tutoring Academy",
				"Copyright © 2003-" + year)));
		// A stroke with no horizontal movement acts as a tap and closes the screen after idling. A
		// leftward fling closes a fresh instance without idling.
		swipe(about, about.findViewById(R.id.about_view), 0.5f, 0.5f);
		idle();
		assertTrue(about.isFinishing());

		Activity flung = Robolectric.buildActivity(AboutActivity.class).setup().get();
		swipe(flung, flung.findViewById(R.id.about_view), 0.8f, 0.2f);
		assertTrue(flung.isFinishing());
	}
}
