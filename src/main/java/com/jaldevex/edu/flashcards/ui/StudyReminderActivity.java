/*
 * Edits a study reminder (on or off, time of day, weekdays) and turns it into AlarmManager
 * broadcasts to AlarmReceiver. initData loads the settings from the reminder preferences,
 * defaulting to off, the current time and all seven days; the toggle, a time picker and a weekday
 * dialog change them in memory only. remindDone, run by Done, schedules one alarm under request
 * code 7 when no day is picked, or a weekly repeating alarm for each chosen day under codes 0 to
 * 6. It cancels the alarms not in use and then saves the settings. Back applies the settings only
 * when a reminder that was on at load has been switched off.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jaldevex.edu.flashcards.R;

import java.util.Calendar;

public class StudyReminderActivity extends Activity implements View.OnClickListener{

	private RelativeLayout reminderLayout;
	private Button remindStateBtn;
	private Button doneBtn;
	private RelativeLayout timeLayout;
	private RelativeLayout repeatLayout;
	
	private TextView timeTxt;
	private TextView alarmTimeTxt;
	private TextView alarmTimeRightTxt;
	private TextView repeatTxt;
	private TextView repeatDesTxt;
	private TextView repeatDesRightTxt;
	
	private Calendar calendar;
	
	int hour;
	int minute;
	/**
	 * Indexed by the *_int constants, Monday 0 to Sunday 6; the same index is the request code of
	 * that day's PendingIntent.
	 */
	boolean[] week = new boolean[7]; 
	boolean[] weekInit = new boolean[7];
	
	boolean isRemind;
	/**
	 * Snapshot of the loaded on/off state, compared on Back.
	 */
	boolean isRemindInit;
	
	/**
	 * Preference keys for the seven day flags, read in initData and written in saveRemindToXml.
	 */
	private static final String Mon_Str = "Monday";
	private static final String Tues_Str = "Tuesday";
	private static final String Wed_Str = "Wednesday";
	private static final String Thur_Str = "Thursday";
	private static final String Fri_Str = "Friday";
	private static final String Sat_Str = "Saturday";
	private static final String Sun_Str = "Sunday";
	
	private static final int Mon_int = 0;
	private static final int Tues_int = 1;
	private static final int Wed_int = 2;
	private static final int Thur_int = 3;
	private static final int Fri_int = 4;
	private static final int Sat_int = 5;
	private static final int Sun_int = 6;
	
	/**
	 * Request code of the one-time alarm, one past the seven day codes so its PendingIntent stays
	 * distinct from theirs.
	 */
	private static final int Never = 7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.study_reminder);
		
		// Shared by initData for the default time and by remindDone to build the trigger time.
		calendar = Calendar.getInstance();
		
		initData();
		findViews();
	}
	
	private void initData(){
		SharedPreferences reminder = getSharedPreferences(
				"reminder", MODE_PRIVATE);
		isRemind = reminder.getBoolean("isRemind", false);
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		// With nothing saved, hour and minute default to the current time and each day defaults to
		// selected.
		hour = reminder.getInt("hour", calendar.get(Calendar.HOUR_OF_DAY));
		minute = reminder.getInt("minute", calendar.get(Calendar.MINUTE));
		
		week[Mon_int] = reminder.getBoolean(Mon_Str, true);
		week[Tues_int] = reminder.getBoolean(Tues_Str, true);
		week[Wed_int] = reminder.getBoolean(Wed_Str, true);
		week[Thur_int] = reminder.getBoolean(Thur_Str, true);
		week[Fri_int] = reminder.getBoolean(Fri_Str, true);
		week[Sat_int] = reminder.getBoolean(Sat_Str, true);
		week[Sun_int] = reminder.getBoolean(Sun_Str, true);
		
		isRemindInit = isRemind;
		for(int i=0; i<week.length; i++){
			weekInit[i] = week[i];
		}
	}

	private void findViews(){
		doneBtn = (Button)findViewById(R.id.remind_done_button);
		doneBtn.setOnClickListener(this);
		
		reminderLayout = (RelativeLayout)findViewById(R.id.reminder_layout);
		reminderLayout.setOnClickListener(this);
		
		remindStateBtn = (Button)findViewById(R.id.rminder_state_btn);
		remindStateBtn.setOnClickListener(this);
		
		timeLayout = (RelativeLayout)findViewById(R.id.time_layout);
		timeLayout.setOnClickListener(this);
		
		repeatLayout = (RelativeLayout)findViewById(R.id.repeat_layout);
		repeatLayout.setOnClickListener(this);
		
		timeTxt = (TextView)findViewById(R.id.time_txt);
		alarmTimeTxt = (TextView)findViewById(R.id.alarm_time);
		alarmTimeRightTxt = (TextView)findViewById(R.id.alarm_time_right);
		repeatTxt = (TextView)findViewById(R.id.repeat_txt);
		repeatDesTxt = (TextView)findViewById(R.id.repeat_des_txt);
		repeatDesRightTxt = (TextView)findViewById(R.id.repeat_right);
		
		alarmTimeTxt.setText(formatTime(hour,minute));
		repeatDesTxt.setText(formatWeek(week));
		
		// Button image and label colors follow the loaded state.
		changeState(isRemind);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reminder_layout:
		case R.id.rminder_state_btn:
			// The row and the button both flip the same flag.
			if(isRemind){
				isRemind = false;
				changeState(isRemind);
			}else{
				isRemind = true;
				changeState(isRemind);
			}
			break;
		case R.id.time_layout:
			// Time and days can only be edited while the reminder is on.
			if(isRemind)
			showTimePicker();
			break;
		case R.id.repeat_layout:
			if(isRemind)
			this.showDialog(1);
			break;
		case R.id.remind_done_button:
			// Settings are applied and saved before the screen closes.
			remindDone();
			finish();
			break;
		}
	}
	
	/**
	 * On shows the on image with colored labels; off grays all six text views.
	 */
	private void changeState(boolean isRemind){
		if(isRemind){
			remindStateBtn.setBackgroundResource(R.drawable.com_bt_on);
			timeTxt.setTextColor(0xFF715D3D);
			alarmTimeTxt.setTextColor(0xFF517B00);
			alarmTimeRightTxt.setTextColor(0xFFB77839);
			repeatTxt.setTextColor(0xFF715D3D);
			repeatDesTxt.setTextColor(0xFF517B00);
			repeatDesRightTxt.setTextColor(0xFFB77839);
		}else{
			remindStateBtn.setBackgroundResource(R.drawable.com_bt_off);
			timeTxt.setTextColor(0xFF7D7D7D);
			alarmTimeTxt.setTextColor(0xFF7D7D7D);
			alarmTimeRightTxt.setTextColor(0xFF7D7D7D);
			repeatTxt.setTextColor(0xFF7D7D7D);
			repeatDesTxt.setTextColor(0xFF7D7D7D);
			repeatDesRightTxt.setTextColor(0xFF7D7D7D);
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// checked is a copy, so ticking boxes changes nothing until OK copies it into week;
		// showDialog keeps the built dialog for id 1, so Cancel removes it and the next open
		// starts again from the current week.
		final boolean[] checked = week.clone();
		return new AlertDialog.Builder(this)
		.setTitle("Repeat")
		.setMultiChoiceItems(R.array.select_dialog_week, checked, 
				new DialogInterface.OnMultiChoiceClickListener(){

					public void onClick(DialogInterface dialog,
							int whichButton, boolean isChecked) {
						checked[whichButton] = isChecked;
					}
			
		})
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,
					int whichButton) {
				System.arraycopy(checked, 0, week, 0, week.length);
				repeatDesTxt.setText(formatWeek(week));
			}
			
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,
					int whichButton) {
				removeDialog(1);
			}
			
		})
		.create();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only switching a reminder off is applied on Back, which cancels the alarms and saves
		// off; other edits are not saved here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!isRemind && isRemindInit){
				remindDone();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void remindDone(){
		if(isRemind){
			// Trigger time is today at the chosen hour and minute with seconds and milliseconds
			// zeroed.
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// No weekday chosen: one alarm at the chosen time, moved to tomorrow if it has passed
			// (07:30 set at 09:00 fires at 07:30 next day), then all seven day alarms are
			// cancelled.
			if(isNever(week)){
				Intent intent = new Intent(this, AlarmReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					 Never, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				
				Calendar now = Calendar.getInstance();
				if(calendar.after(now)){	//设置的时间在当前时间之后
					alarmManager.set(AlarmManager.RTC_WAKEUP, 
							calendar.getTimeInMillis(), pendingIntent);
				}else{
					alarmManager.set(AlarmManager.RTC_WAKEUP, 
							calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
				}
				
				//取消重复的alarm
				for(int i=0; i<week.length; i++){
					Intent dayIntent = new Intent(this, AlarmReceiver.class);
					PendingIntent dayPendingIntent = PendingIntent.getBroadcast(this,
							i, dayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager dayAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					dayAlarmManager.cancel(dayPendingIntent);
				}
				saveRemindToXml();
				return;
			}
			
			//取消单次提醒
			Intent intent = new Intent(this, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					Never, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			
			// DAY_OF_WEEK runs SUNDAY=1 to SATURDAY=7; this maps it to Monday 0 to Sunday 6, so
			// Tuesday (3) becomes 1 and Sunday (1) becomes 6.
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			if(day == Calendar.SUNDAY){
				day = Sun_int;
			}else
				day -= 2;
			// Each selected day fires at the chosen time plus the days until that weekday, then
			// every 7 days; unselected days have their alarm cancelled.
			for(int i=0; i<week.length; i++){
				Intent dayIntent = new Intent(this, AlarmReceiver.class);
				PendingIntent dayPendingIntent = PendingIntent.getBroadcast(this,
						i, dayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager dayAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				if(week[i]){
					// For today's weekday a time already past is pushed a full week ahead.
					if(getDay(i, day) == 0){
						Calendar now = Calendar.getInstance();
						if(calendar.after(now)){	//设置的时间在当前时间之后
							dayAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
									calendar.getTimeInMillis(), 
									AlarmManager.INTERVAL_DAY*7, dayPendingIntent);
						}else{
							dayAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
									calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY*7, 
									AlarmManager.INTERVAL_DAY*7, dayPendingIntent);
						}
					}else{
					// Today Wednesday (2) with Friday (4) selected: getDay gives 2, so it first
					// fires two days from now.
					dayAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
							calendar.getTimeInMillis()
									+ getDay(i, day) * AlarmManager.INTERVAL_DAY, 
							AlarmManager.INTERVAL_DAY*7, dayPendingIntent);
					}
				}else{
					dayAlarmManager.cancel(dayPendingIntent);
				}
			}	
			
			saveRemindToXml();
		}else{
			//删除alarm
			cancelAll();
			// isRemind is false here, so off is what gets saved.
			saveRemindToXml();
		}
	}
	/**
	 * Cancels the one-time alarm and all seven day alarms; each PendingIntent is rebuilt with the
	 * same request code and an equal intent so cancel matches the one that was set.
	 */
	private void cancelAll()
	{
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 
				Never, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		
		for(int i=0; i<week.length; i++){
			Intent dayIntent = new Intent(this, AlarmReceiver.class);
			PendingIntent dayPendingIntent = PendingIntent.getBroadcast(this,
					i, dayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager dayAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			dayAlarmManager.cancel(dayPendingIntent);
		}
	}
	
	/**
	 * Days from today's index forward to weekday i, from 0 to 6: i=1 (Tuesday) with day=5
	 * (Saturday) gives 1+7-5 = 3.
	 */
	private int getDay(int i, int day){
		if(i==day)
			return 0;
		else if(i>day)
			return i-day;
		else 	//i < day
			return (i+7-day);
	}
	
	/**
	 * The 24-hour picker starts at the current settings; a pick changes only the fields and the
	 * label until remindDone runs.
	 */
	private void showTimePicker(){
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
			public void onTimeSet(TimePicker tp,
					int h, int m) {
				hour = h;
				minute = m;
				alarmTimeTxt.setText(formatTime(h,m));
			}}, hour, minute, true).show();
	}
	
	/**
	 * Writes under the same keys initData reads.
	 */
	private void saveRemindToXml(){
		SharedPreferences reminder = getSharedPreferences(
				"reminder", MODE_PRIVATE);
		SharedPreferences.Editor editor = reminder.edit();
		editor.putBoolean("isRemind", isRemind);
		editor.putInt("hour", hour);
		editor.putInt("minute", minute);
		editor.putBoolean(Mon_Str, week[Mon_int]);
		editor.putBoolean(Tues_Str, week[Tues_int]);
		editor.putBoolean(Wed_Str, week[Wed_int]);
		editor.putBoolean(Thur_Str, week[Thur_int]);
		editor.putBoolean(Fri_Str, week[Fri_int]);
		editor.putBoolean(Sat_Str, week[Sat_int]);
		editor.putBoolean(Sun_Str, week[Sun_int]);
		editor.commit();
	}
	
	/**
	 * Pads hour and minute to two digits: 7 and 5 give 07:05.
	 */
	public String formatTime(int h, int m){
		StringBuffer buf = new StringBuffer();
		if(h<10)
			buf.append("0"+h);
		else 
			buf.append(h);
		buf.append(":");
		
		if(m<10)
			buf.append("0"+m);
		else 
			buf.append(m);
		
		return buf.toString();
	}
	
	/**
	 * Returns never for no days and Every day for all seven; otherwise sum counts the days still
	 * to add, so no comma trails: Monday and Friday give Mon,Fri.
	 */
	public String formatWeek(boolean[] week){
		int sum=0;
		for(int i=0; i<week.length; i++){
			if(week[i])
				sum++;
		}
		if(sum==0){
			return "never";
		}else if(sum==7){
			return "Every day";
		}else{
			String[] weekStr = new String[]{"Mon","Tues","Wed","Thur","Fri","Sat","Sun"};
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<week.length; i++){
				if(week[i]){
					sum--;
					sb.append(weekStr[i]);
					if(sum<=0){
						break;
					}else sb.append(",");
				}
			}
			return sb.toString();
		}
	}
	
	/**
	 * True when no day is set, and also for an empty array.
	 */
	public boolean isNever(boolean[] week){
		boolean ret = true;
		for(int i=0; i<week.length; i++){
			if(week[i]){
				ret = false;
				break;
			}
		}
		return ret;
	}
}
