/*
 * Builds the admin home screen, whose buttons post news or events, go back to MenuActivity, log
 * out after a confirmation dialog, or load the admin's own profile for editing. The profile button
 * reads a stored username and checks the network. It then runs an AsyncTask that posts the
 * username to the server and parses the JSON reply into activity fields. On success those fields
 * go as extras to ProfileupdateActivity. onCreate also fills Global.SERVER_URL and
 * Global.DEVICE_ID, which the background requests here and in CentralBodyActivity read, and logout
 * clears a flag in the default SharedPreferences.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fendevio.briged.util.AlertDialogManager;
import com.fendevio.briged.util.Global;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdminMenuActivity extends Activity {

	ImageButton profileedit;
	ArrayList<ProfileModel> profileinfo;
	int id ;
	/**
	 * Holds the profile that getprofile_data parsed last. These fields are written on the
	 * background thread and read in onPostExecute, and they keep their values between presses of
	 * the profile button.
	 */
	String uid_username ,username3 ,email,pass,first_name,last_name,date_of_birth,mobile_no,occupation,address,city;
	private String profileusername;
	private String device_id;
	SharedPreferences sharedPreferences;
	/**
	 * Created once in onCreate on the default preferences, then reused by the logout dialog to
	 * write the login flag.
	 */
	SharedPreferences.Editor editor;
	String PREFS_NAME = "com.fendevio.briged.LoginPrefs";

	/* class object for access register and login session... */
	SessionManager session;
	Button reset;

	AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.admin_home);

		Intent mIntent=this.getIntent();
		// Forwarded unchanged to PostNewsActivity and PostEventActivity. It is null when the
		// launching intent carries no such extra.
		this.username3=mIntent.getStringExtra("username3");
		String usernameid = mIntent.getStringExtra("usernameid");
		Log.e("username3", "Permission is revoked" + username3);
		Log.e("usernameid","Permission is revoked" +usernameid);


		sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		editor=sharedPreferences.edit();

		// These two stored usernames are only logged here, while the profile button reads
		// "username1" again when it is pressed.
		String usernameid6 = sharedPreferences.getString("username3", "");
		String usernameid7 = sharedPreferences.getString("username1", "");

		Log.e("usernameid","menu is revoked" +usernameid6);
		Log.e("usernameid2","menu is revoked" +usernameid7);

		Log.d("usernameid2", "menu is revoked" + usernameid7);

		Log.d("usernameid2", "menu is revoked" + usernameid7);

		// Must run before any request, because getprofile_data builds its URL from
		// Global.SERVER_URL.
		Global.SERVER_URL = getResources().getString(R.string.server_url);
		TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The id is kept both in the field, which this activity sends, and in Global, which
		// CentralBodyActivity sends. Reading it needs the phone-state permission.
		device_id = Global.DEVICE_ID = telemamanger.getDeviceId();

		/* Create a new user session object */
		session = new SessionManager(getApplicationContext());

		ImageButton logout = (ImageButton) findViewById(R.id.logout);
		ImageButton logout2 = (ImageButton) findViewById(R.id.logout2);
		ImageButton post = (ImageButton) findViewById(R.id.apost);
		ImageButton event = (ImageButton) findViewById(R.id.aevent);
		profileedit = (ImageButton) findViewById(R.id.profiledit);

		session.checkLogin();

		ImageButton home1 = (ImageButton) findViewById(R.id.ahome);
		home1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launch Main Activity
				Intent i = new Intent(AdminMenuActivity.this, MenuActivity.class);
				// Clear All Activities and make Main Activity as root
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// With CLEAR_TASK the back stack is emptied and MenuActivity becomes the only
				// activity, and NO_HISTORY keeps it from staying in history once the user leaves
				// it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);

			}
		});

		HashMap<String, String> user = session.getUserDetails();

		// name
		String userName = user.get("name");

		// email
		String userEmail = user.get("email");

		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both logout buttons open the same confirmation dialog, so logout behaves the
				// same from either one.
				showConfirmAlert();
			}
		});

		logout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmAlert();
			}
		});

		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent p = new Intent(getApplicationContext(), PostNewsActivity.class);
				p.putExtra("username3", username3);
				startActivity(p);
			}
		});

		event.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent e = new Intent(getApplicationContext(), PostEventActivity.class);
				e.putExtra("username3", username3);
				startActivity(e);
			}
		});

		profileedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// When no "username1" is stored, the literal "profile_username" is sent as the
				// username.
				profileusername = sharedPreferences.getString("username1", "profile_username");

				getprofile_data(profileusername);


			}
		});
	}
	/* Background thread for showing Profile List */

	private void getprofile_data(final String username) {
		// Not cancelable, so the user cannot dismiss it while the request runs. onPreExecute shows
		// it and the end of onPostExecute dismisses it.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);

		final AsyncTask<Void, Void, Boolean> waitForCompletion = new AsyncTask<Void, Void, Boolean>() {

			// Starts at 0, so an exception or a status other than "1" ends in the "Try Again"
			// toast.
			int status = 0;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();// show dialog
			}

			protected Boolean doInBackground(Void... parameters) {

				try {
					// Create a new HttpClient and Post Header
					HttpParams httpParameters = new BasicHttpParams();
					// The same Global.REQ_TIMEOUT bounds both making the connection and waiting
					// for data on the socket.
					HttpConnectionParams.setConnectionTimeout(httpParameters, Global.REQ_TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters, Global.REQ_TIMEOUT);
					HttpClient httpclient = new DefaultHttpClient(httpParameters);

					HttpPost httppost = new HttpPost(Global.SERVER_URL + "/ws_profile_info_list.php");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
					nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
					nameValuePairs.add(new BasicNameValuePair("username", username));


					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
					httppost.setHeader("Accept-Charset", "utf-8");
					httppost.setEntity(entity);


					// Execute HTTP
					HttpResponse response = httpclient.execute(httppost);
					// The body is read line by line. Blank lines are skipped and the rest are
					// joined with no separator, so a reply split over several lines becomes one
					// JSON string.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
					String json = "", line;
					while ((line = reader.readLine()) != null) {
						if (!line.trim().equals("")) {
							json += line;
						}
					}
					httpclient.getConnectionManager().shutdown();
					// The answer holds the admin's password, so only its length and status are logged.
					Log.d("ergistration", "res: " + json.length() + " chars");
					// Any "<pre>" text around the output is removed before parsing. A body that
					// still isn't a JSON object throws, and the catch leaves status at 0.
					json = json.replace("<pre>", "");
					JsonObject finalResult = new JsonParser().parse(json).getAsJsonObject();

					Log.i("MainActivity", "Response status: "+ finalResult.get("status"));

					// The status is compared as a string, so both "1" and the number 1 match,
					// because getAsString turns 1 into "1".
					if (finalResult.get("status").getAsString().equals("1")) {
						Log.d("MainActivity", "Respondsfsdfse: ");
						if (finalResult.has("profileList")) {


							JsonArray arrNews = finalResult.getAsJsonArray("profileList");
							Log.i("profileList", "profileList: " + arrNews.size());

							if(arrNews.size()>0){


								// Walk from the last entry so the first one's values remain
								for (int i = arrNews.size() - 1; i >= 0; i--) {

									JsonObject obj = arrNews.get(i).getAsJsonObject();
									Log.d("MainActivity", "id:" + obj.get("id").getAsInt());
									Log.d("MainActivity", "username:" + obj.get("uid").getAsString());
									Log.d("MainActivity", "email:" + obj.get("email").getAsString());
									Log.d("MainActivity", "first_name:" + obj.get("first_name").getAsString());
									Log.d("MainActivity", "last_name:" + obj.get("last_name").getAsString());
									Log.d("MainActivity", "date_of_birth:" + obj.get("date_of_birth").getAsString());
									Log.d("MainActivity", "mobile_no:" + obj.get("mobile_no").getAsString());
									Log.d("MainActivity", "occupation:" + obj.get("occupation").getAsString());
									Log.d("MainActivity", "address:" + obj.get("address").getAsString());
									Log.d("MainActivity", "city:" + obj.get("city").getAsString());


									// A missing key makes get return null, and getAsString then
									// throws. That skips status=1, so the user sees "Try Again".
									id = obj.get("id").getAsInt();
									uid_username = obj.get("uid").getAsString();
									email = obj.get("email").getAsString();
									pass = obj.get("pass").getAsString();
									first_name = obj.get("first_name").getAsString();
									last_name = obj.get("last_name").getAsString();
									date_of_birth = obj.get("date_of_birth").getAsString();
									mobile_no = obj.get("mobile_no").getAsString();
									occupation = obj.get("occupation").getAsString();
									address = obj.get("address").getAsString();
									city = obj.get("city").getAsString();
								}

								Log.i("Profile", "newsList: " + profileinfo);

							}
						}

						// Set even when profileList is absent or empty. In that case the next
						// activity gets the values of an earlier fetch, or nulls.
						status=1;

					}
					else{status=0;}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {

				if(status==1){ //** Correct Information
					Toast.makeText(getApplicationContext(), "Profile get successfully!!", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(), ProfileupdateActivity.class);
					intent.putExtra("id",id);
					// The "uid_username" extra carries the username that was sent in the request,
					// not the "uid" value parsed from the reply.
					intent.putExtra("uid_username",username);
					intent.putExtra("email",email);
					intent.putExtra("pass",pass);
					intent.putExtra("first_name",first_name);
					intent.putExtra("last_name",last_name);
					intent.putExtra("date_of_birth",date_of_birth);
					intent.putExtra("mobile_no",mobile_no);
					intent.putExtra("occupation",occupation);
					intent.putExtra("address",address);
					intent.putExtra("city",city);


					startActivity(intent);
				}

				if(status==0){
					Toast.makeText(getApplicationContext(), " Try Again", Toast.LENGTH_LONG).show();
				}


				// Dismissed only after the toast and startActivity, so the dialog stays up until
				// the outcome is handled.
				dialog.dismiss();
			}

		};

		// When offline, neither the task nor the dialog starts, and only a short toast appears.
		if (isInternetAvailable()) {
			waitForCompletion.execute();
		} else {
			Toast.makeText(getApplicationContext(), "Internet service not available", Toast.LENGTH_SHORT).show();
		}
	}



	@Override
	public void onBackPressed() {

		// The activity finishes first, then MenuActivity starts as the root of a cleared task.
		finish();
		Intent i = new Intent(getApplicationContext(), MenuActivity.class);
		// Clear All Activities and make Main Activity as root
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(i);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adminmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {

			// Opens ProfileupdateActivity with no extras, unlike the profile button, which fetches
			// the data first.
			case R.id.action_edit:

				Intent contAct = new Intent(getApplicationContext(),ProfileupdateActivity.class);
				startActivity(contAct);
				returnValue = true;
				break;

			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}


	public void showConfirmAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to logout?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

				// commit writes synchronously, so "logintrue" is false before this activity
				// finishes and the menu opens.
				editor.putBoolean("logintrue", false);
				editor.commit();

				AdminMenuActivity.this.finish();
				Intent intent = new Intent(getApplicationContext(), MenuActivity.class);

				startActivity(intent);

			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();

		alert.show();

	}



	public boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network returns false before isConnected runs. Both connected and
		// available must hold.
		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected() && cm.getActiveNetworkInfo().isAvailable());
	}

}
