/*
 * Collects the user's name, email, address and mobile number, checks them, and posts them as a
 * form to a PHP web service on a background task. The fields start with saved preference values,
 * and the mobile field falls back to the SIM line number. On submit, the values go into static
 * fields that the task reads. If details were submitted before, the form is posted directly;
 * otherwise GCM registration runs first. A successful response saves the user to the local
 * database and preferences and passes ACTION_NEW_UPDATE on, and the receiver then returns to
 * MenuActivity. An "isRegPen" extra of "1" hides the back button and switches to the register
 * endpoint and flow.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.fendevio.briged.model.UserInfoModel;
import com.fendevio.briged.sql.DatabaseHandler;
import com.fendevio.briged.util.AlertDialogManager;
import com.fendevio.briged.util.CommonUtilities;
import com.fendevio.briged.util.ConnectionDetector;
import com.fendevio.briged.util.Global;
import com.fendevio.briged.util.PreferenceConnector;
import com.fendevio.briged.util.WakeLocker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserProfileActivity extends Activity {

	ImageButton btnBack;
	EditText editUserName, editEmail, editMobileNumber;
	/**
	 * Static so the anonymous task in postUpdate reads what the submit handler wrote; every
	 * instance of this activity shares them.
	 */
	public static String name, email, address,number,regId;
	public static boolean boolIsPosted=false;
	Button btnSubmit;
	AsyncTask<Void, Void, Void> mRegisterTask;
	ConnectionDetector cd;
	/**
	 * Used only as the default for the mobile field when no MOBILE preference exists; empty when
	 * the number can't be read.
	 */
	String strSimMobileNumber = "";
	/**
	 * When "1", the register endpoint is used, the back button is hidden, and a success opens
	 * MenuActivity directly.
	 */
	String isRegPen="";
	EditText editAddress;
	AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		initWidgets();
		// Unregistered in onDestroy; the receiver can finish this activity, so it must be live
		// while the post is in flight.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		
		System.out.println(getIntent().getStringExtra("isRegPen"));
		
		isRegPen=getIntent().getStringExtra("isRegPen");
		
		// A missing extra fails the null check and leaves the back button visible.
		if(getIntent().getStringExtra("isRegPen")!=null && getIntent().getStringExtra("isRegPen").equals("1")){
			btnBack.setVisibility(View.GONE);
		}
		
		// Loads the shared server URL from resources only while it is still empty, so a value
		// already held in Global is kept.
		if (Global.SERVER_URL.equals("")){
			Global.SERVER_URL=getResources().getString(R.string.server_url);
		}
		System.out.println("SERVER URL: " + Global.SERVER_URL);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first empty field gets a toast; the address may
				// be left empty.
				if(editUserName.getText().toString()==null || editUserName.getText().toString().equals(""))
					Toast.makeText(getApplicationContext(), "Invalid username",Toast.LENGTH_LONG).show();
				else if(editEmail.getText().toString()==null || editEmail.getText().toString().equals(""))
					Toast.makeText(getApplicationContext(), "Invalid email",Toast.LENGTH_LONG).show();
				else if(editMobileNumber.getText().toString()==null || editMobileNumber.getText().toString().equals(""))
					Toast.makeText(getApplicationContext(), "Invalid mobile number",Toast.LENGTH_LONG).show();
				
				else{

					String Email = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
					Pattern pattern = Pattern.compile(Email);
					Matcher matcher = pattern.matcher(editEmail.getText().toString());
					if(matcher.matches()){
						
						// The stored REG_ID serves the update path; makeUserRegistered replaces it
						// with the id from GCM.
						regId=PreferenceConnector.readString(getApplicationContext(), "REG_ID", "");
						Log.i("asgs",regId);
						
						name=editUserName.getText().toString();
						email=editEmail.getText().toString();
						address=editAddress.getText().toString();
						number = editMobileNumber.getText().toString();
						
						// This flag is set only after a successful post, so the first submit
						// always goes through makeUserRegistered.
						if(PreferenceConnector.readBoolean(getApplicationContext(), "IS_DETAILS_SUBMITTED", false)){
							postUpdate();
						}else{
							makeUserRegistered();
						}
					}//end of if(matcher
				}
			}
		});

	}

	private void initWidgets() {
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		editUserName = (EditText) findViewById(R.id.editUserName);
		editEmail = (EditText) findViewById(R.id.editEmail);
		editAddress = (EditText) findViewById(R.id.editAddress);
		editMobileNumber = (EditText) findViewById(R.id.editMobileNumber);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// Numbers longer than 10 characters lose only their first character: "+1234567890"
			// (11) becomes "1234567890", while a 13-character number keeps 12 characters.
			strSimMobileNumber = mTelephonyMgr.getLine1Number();
			Log.i("UserProfileActivity",
					"Device has phone number: " + strSimMobileNumber);
			if (strSimMobileNumber == null)
				strSimMobileNumber = "";
			else if (strSimMobileNumber.length() > 10)
				strSimMobileNumber = strSimMobileNumber.substring(1);

		} catch (Exception e) {
			e.printStackTrace();
			strSimMobileNumber = "";
		}

		editUserName.setText(PreferenceConnector.readString(getApplicationContext(), "NAME", ""));
		editEmail.setText(PreferenceConnector.readString(getApplicationContext(), "EMAIL", ""));
		editAddress.setText(PreferenceConnector.readString(getApplicationContext(), "ADDRESS", ""));
		// The SIM number is used only when no mobile number was saved before.
		editMobileNumber.setText(PreferenceConnector.readString(getApplicationContext(), "MOBILE", strSimMobileNumber));


	}
	
	/**
	 * Every branch ends in postUpdate. When GCM has no id yet, registration starts but finishes
	 * later, so this post sends regId as an empty string. The wake lock covers only these calls
	 * and not the background post.
	 */
	private void makeUserRegistered() {
		
		GCMRegistrar.checkDevice(UserProfileActivity.this);
		
		GCMRegistrar.checkManifest(UserProfileActivity.this);
		regId = GCMRegistrar.getRegistrationId(UserProfileActivity.this);
		WakeLocker.acquire(getApplicationContext());

		if (regId.equals("")) {
			// Not yet registered with GCM: start registration.
			GCMRegistrar.register(UserProfileActivity.this,
					"YOUR_GCM_SENDER_ID");
			postUpdate();
		} else {
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(UserProfileActivity.this)) {
				Log.i("UserProfileActivity", "Already registered with GCM");
				postUpdate();
			} else {
			
				postUpdate();
			}
		}
		WakeLocker.release();
	}
	
	/**
	 * The dialog and task are built first, but the task runs only when isInternetAvailable is
	 * true; otherwise only a toast appears.
	 */
	private void postUpdate() {
		final ProgressDialog dialog = new ProgressDialog(UserProfileActivity.this);
		dialog.setTitle("");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);

		AsyncTask<Void, Void, Boolean> waitForCompletion = new AsyncTask<Void, Void, Boolean>(

				)
		{
			// Carries the outcome to onPostExecute. doInBackground returns null, so this field
			// decides which toast is shown.
			int status=0;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			@Override
			protected Boolean doInBackground(Void... parameters) {

				try {
					System.out.println("Reg_id F: " + regId);

					HttpClient httpclient = new DefaultHttpClient();

					HttpPost httppost;		
					// The same form goes to the register endpoint in the registration flow and to
					// the update endpoint otherwise.
					if("1".equals(isRegPen))
					{
						httppost = new HttpPost(Global.SERVER_URL
								+ "/ws_register_member.php");
					}
					else {
					 httppost = new HttpPost(Global.SERVER_URL
							+ "/ws_update_profile.php");
					}
					System.out.println("Server: " + Global.SERVER_URL);

					// device_id and pid come from Global, usrCity is always sent empty, and reg_id
					// is whatever regId holds when the task runs.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("device_id",
							Global.DEVICE_ID));
					nameValuePairs.add(new BasicNameValuePair("reg_id", regId));
					nameValuePairs.add(new BasicNameValuePair("usrName", name));
					nameValuePairs.add(new BasicNameValuePair("usrEmail", email));
					nameValuePairs.add(new BasicNameValuePair("usrAddress", address));
					nameValuePairs.add(new BasicNameValuePair("usrContact", number));
					nameValuePairs.add(new BasicNameValuePair("usrCity", ""));
					nameValuePairs.add(new BasicNameValuePair("pid", Global.USER_PR_ID));
					System.out.println("PROFILE_ID: " + Global.USER_PR_ID);

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nameValuePairs);
					System.out.println("DeviceId: " + Global.DEVICE_ID);
					httppost.setEntity(entity);

					HttpResponse response = httpclient.execute(httppost);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent(), "UTF-8"));

					String json = "";
					String line = "";
					// Blank lines are dropped and the others are joined with no separator, so the
					// whole body must form one JSON object.
					while ((line = reader.readLine()) != null) {
						if (!line.trim().equals(""))
							json += line;
					}
					// Shuts the client down after the body is read, before parsing, so a parse
					// error does not leave it open.
					httpclient.getConnectionManager().shutdown();

					JSONTokener tokener = new JSONTokener(json);
					JSONObject finalResult = new JSONObject(tokener);
					Log.i("MainActivity", "Response: " + finalResult.toString());

					// getString throws when "status" is missing; the catch below then leaves
					// status at 0.
					if (finalResult.getString("status").equals("1")) {
						status=1;
						
						DatabaseHandler db = new DatabaseHandler(
								UserProfileActivity.this);
						db.addUser(name, email, regId, number);
					}
					
					else if(finalResult.getString("message").equals("User allrady register.")){
						// A reply with exactly this message counts as success, and the user is
						// added only when getUser(1) returns null, which avoids a second row.
						DatabaseHandler db = new DatabaseHandler(
								UserProfileActivity.this);
						
						UserInfoModel uInfoModel = db.getUser(1);
						System.out.println("UserInfoModel: "+uInfoModel);
						if (uInfoModel == null) {
							db.addUser(name, email, regId, number);
						}					
						
						
						status=1;
					}
					else {
						status=0;
					}

				} catch (Exception e) {
					// Network, parse or missing-key failures all end here with status still 0, so
					// onPostExecute shows the error toast.
					e.printStackTrace();
				}
				
				return null;			

			}

			@Override
			protected void onPostExecute(Boolean result) {
				
				System.out.println("SECOND: "+status);
				
				dialog.dismiss();

				if (status==1) {					
					if("1".equals(isRegPen))
					{
						Toast.makeText(getApplicationContext(), "User profile created successfully!!", Toast.LENGTH_LONG).show();
					}
					else {
					Toast.makeText(getApplicationContext(), "User profile updated successfully!!", Toast.LENGTH_LONG).show();
					}
					// Saving the values lets initWidgets prefill them next time and sends later
					// submits down the update path.
					PreferenceConnector.writeString(getApplicationContext(), "REG_ID", regId);
					PreferenceConnector.writeBoolean(getApplicationContext(), "IS_DETAILS_SUBMITTED", true);
					PreferenceConnector.writeString(getApplicationContext(), "NAME", name);
					PreferenceConnector.writeString(getApplicationContext(), "EMAIL", email);
					PreferenceConnector.writeString(getApplicationContext(), "ADDRESS", address);
					PreferenceConnector.writeString(getApplicationContext(), "MOBILE", number);
					// The receiver below acts when a DISPLAY_MESSAGE_ACTION intent carries this
					// message.
					CommonUtilities.displayMessage(getApplicationContext(), "ACTION_NEW_UPDATE");
					
					// Only the registration flow navigates here; the update flow is left to the
					// receiver.
					if("1".equals(isRegPen))
					{
					Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					}
					

				} else {					
					Toast.makeText(getApplicationContext(), "Error while updating your profile", Toast.LENGTH_LONG).show();
				}
			}

		};

		if (isInternetAvailable())
			waitForCompletion.execute();
		else
			Toast.makeText(getApplicationContext(), "Internet service not available",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * True only when an active network exists and is both connected and available;
	 * getActiveNetworkInfo is queried once per check.
	 */
	public boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected()
				&& cm.getActiveNetworkInfo().isAvailable();
	}

	/**
	 * On ACTION_NEW_UPDATE, IS_DETAILS_SUBMITTED decides the result. After a successful post it is
	 * true, so the success toast shows. Otherwise the saved profile and REG_ID are cleared. Both
	 * cases open MenuActivity with CLEAR_TOP and finish this activity, and other messages are only
	 * logged. The wake lock is held for the whole handler.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the intent to carry a "message" extra, which is compared below.
			String newMessage = intent.getExtras().getString("message");
			
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			Log.i("New Message", newMessage);

			if(newMessage.equals("ACTION_NEW_UPDATE")) {
			
				if(PreferenceConnector.readBoolean(getApplicationContext(), "IS_DETAILS_SUBMITTED", false))
					Toast.makeText(getApplicationContext(), "Profile has been updated successfully", Toast.LENGTH_LONG).show();
				else {
					
					Toast.makeText(getApplicationContext(), "Error while updating profile, please try again later", Toast.LENGTH_LONG).show();
					PreferenceConnector.writeBoolean(context, "IS_DETAILS_SUBMITTED", false);
					PreferenceConnector.writeString(getApplicationContext(), "NAME", "");
					PreferenceConnector.writeString(getApplicationContext(), "EMAIL", "");
					PreferenceConnector.writeString(getApplicationContext(), "ADDRESS", "");
					PreferenceConnector.writeString(getApplicationContext(), "MOBILE", "");
					PreferenceConnector.writeString(context, "REG_ID", "");
				}
				
				
				Intent intent1 = new Intent(getApplicationContext(), MenuActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				finish();
				
			}
			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// Inside the try, so a failed unregister or GCM teardown is logged and super.onDestroy
		// still runs.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar
					.onDestroy(UserProfileActivity.this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
}
