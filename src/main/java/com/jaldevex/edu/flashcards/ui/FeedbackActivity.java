/*
 * Collects free-text feedback and an email address and posts them as a UTF-8 form to the URL in
 * Constants.Http_Feedback_Url. The clear button empties both fields. The submit button checks, in
 * order, that the feedback is not empty, that the email passes PinYinUtil.isEmail, and that a
 * network is available, and it stops with a toast at the first check that fails. The request runs
 * inside the click handler, and the fields are cleared only when the server answers HTTP 200.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.R;
import com.jaldevex.edu.flashcards.util.PinYinUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FeedbackActivity extends Activity implements OnClickListener{

	private Button clearBtn;
	private Button submitBtn;
	
	private EditText feedbackEdt;
	private EditText emailEdt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.feedback);
		
		clearBtn = (Button) findViewById(R.id.clear_btn);
		clearBtn.setOnClickListener(this);
		
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		
		feedbackEdt = (EditText) findViewById(R.id.feedback_edt);
		emailEdt = (EditText) findViewById(R.id.email_edt);
		
		// Switches the keyboard to the email-address variation for this field.
		emailEdt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_btn:
			// Setting null text leaves both fields empty.
			feedbackEdt.setText(null);
			emailEdt.setText(null);
			break;
		case R.id.submit_btn:
			
			String feedback = feedbackEdt.getText().toString();
			String email = emailEdt.getText().toString();
			
			// Validation stops at the first failure, so an empty feedback is reported even when
			// the email is also wrong.
			if (PinYinUtil.isEmpty(feedback)) {
				Toast.makeText(this, "feedback can not be empty.",
						Toast.LENGTH_SHORT).show();
				// Breaking out of the switch here means nothing is sent.
				break;
			}
			
			if (!PinYinUtil.isEmail(email)) {
				Toast.makeText(this, "The format of your email address is incorrect.",
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(!checkNetwork()){
				Toast.makeText(this, "Please check the network...", Toast.LENGTH_SHORT).show();
			} else{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(Constants.Http_Feedback_Url);

				try {
					// Sends three form fields. Only email and content come from the user; appName
					// is a fixed tag.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("email", email)); 
					nameValuePairs.add(new BasicNameValuePair("content", feedback));
					nameValuePairs.add(new BasicNameValuePair("appName", "chineseCharacters"));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse response = httpclient.execute(httppost);
					
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						// Reads the whole response body and discards it, which consumes the entity
						// before the fields are cleared.
						EntityUtils.toString(entity);
						feedbackEdt.setText(null);
						emailEdt.setText(null);
						Toast.makeText(this, "feedback success!",
								Toast.LENGTH_SHORT).show();
					} else {
						// Any status other than 200 is reported as a failure, and the typed text
						// is kept so the user can retry.
						Toast.makeText(this, "feedback error!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Toast.makeText(this, "feedback error!",
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "feedback error!",
							Toast.LENGTH_SHORT).show();
				} finally {
					// Runs whether the request succeeded or threw, so the client's connections are
					// always released.
					httpclient.getConnectionManager().shutdown();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available. With no active
	 * network it returns false.
	 */
	public boolean checkNetwork(){
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		return flag;
	}
}
