/*
 * Settings screen whose rows open the reminder, help, feedback and about screens, or ask to clear
 * the study history. The reminder row's status text is reread from the "reminder" shared
 * preferences on every resume, so a change made on another screen shows on return. Clearing the
 * history goes through a confirmation dialog built in onCreateDialog.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.edu.flashcards.FlashCardApplication;
import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.ui.explain.Explain1;

public class SettingActivity extends Activity implements View.OnClickListener{
	/**
	 * Id passed to showDialog; the activity builds this dialog once through onCreateDialog and
	 * reuses it on later calls.
	 */
	private static final int Clear_History_Dialog = 1;
	private DbManager dbManager;
	private TextView reminderStateTxt;
	private TextView stateRightTxt;
	
	private RelativeLayout studyReminder;
	private RelativeLayout clearHistory;
	private RelativeLayout helpLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutLayout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		dbManager=new DbManager(this);
		findViews();
	}
	
	protected void onResume() {
		super.onResume();
		// Mode 0 is MODE_PRIVATE. A missing isRemind key reads as false, so the row shows Closed
		// until a reminder has been turned on.
		SharedPreferences sharedPreferences = getSharedPreferences("reminder", 0);
		boolean isRemind=sharedPreferences.getBoolean("isRemind", false);
		if(isRemind){
			reminderStateTxt.setText("Open ");
		}else{
			reminderStateTxt.setText("Closed ");
		}
		
	}
	
	private void findViews(){
		reminderStateTxt=(TextView)findViewById(R.id.rminder_state);
		stateRightTxt=(TextView)findViewById(R.id.rminder_state_right);
		stateRightTxt.setText(">");
		
		studyReminder=(RelativeLayout)findViewById(R.id.study_reminder_layout);
		studyReminder.setOnClickListener(this);
		
		clearHistory=(RelativeLayout)findViewById(R.id.clear_history_layout);
		clearHistory.setOnClickListener(this);
		
		helpLayout=(RelativeLayout)findViewById(R.id.help_layout);
		helpLayout.setOnClickListener(this);
		
		feedbackLayout=(RelativeLayout)findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(this);
		
		aboutLayout=(RelativeLayout)findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.study_reminder_layout:{
				Intent studyReminderIntent=new Intent();
				studyReminderIntent.setClass(SettingActivity.this, StudyReminderActivity.class);
				startActivity(studyReminderIntent);
				break;
			}
			case R.id.clear_history_layout:{
				showDialog(Clear_History_Dialog);
				break;
			}
			case R.id.help_layout:{
				Intent helpIntent=new Intent();
				helpIntent.setClass(SettingActivity.this, Explain1.class);
				// explainFlag is set on the single Application instance before Explain1 starts,
				// and nothing in this class resets it.
				FlashCardApplication app=(FlashCardApplication)getApplication();
				app.explainFlag=true;
				startActivity(helpIntent);
				break;
			}
			case R.id.feedback_layout:{
				
				Intent feedbackIntent=new Intent();
				feedbackIntent.setClass(SettingActivity.this, FeedbackActivity.class);
				startActivity(feedbackIntent);
				break;
			}
			case R.id.about_layout:{
				
				Intent aboutIntent=new Intent();
				aboutIntent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(aboutIntent);
				break;
			}
			
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case Clear_History_Dialog:
			dialog = new AlertDialog.Builder(SettingActivity.this)
					.setTitle("Clear History ?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							FlashCardApplication app=(FlashCardApplication)SettingActivity.this.getApplication();
							// The database call also receives the application object. Afterwards
							// wordsStateChange is raised on it, so code holding the same
							// Application can see that word states changed.
							dbManager.clearHistory(app);
							app.wordsStateChange = true;
							Toast.makeText(SettingActivity.this, "Clear Success !", Toast.LENGTH_SHORT).show();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			break;
		// Unknown ids return null.
		default:
			break;
		}
		return dialog;
	}

	
	
	
}
