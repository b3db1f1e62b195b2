/*
 * Builds the home screen as a set of image buttons, each launching another screen, with an admin
 * layout chosen from a boolean resource. It also holds a login flow. showLoginCustomDialog opens a
 * dialog whose fields fill userId and pass, and loginVerify posts them to the server on a
 * background task. onPostExecute then either saves the login to default shared preferences and
 * opens AdminMenuActivity, or shows an error toast. width, read from the display in onCreateView,
 * sizes that dialog, so the view must be created before the dialog is shown.
 */
package com.fendevio.briged;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fendevio.briged.util.Global;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeFragment extends Fragment {
	ImageButton postBtn;
	ImageButton eventBtn, contactBtn;
	ImageButton kendriya1, jilyadiskya1, btngallary1, btndin;
	int width = 0;
    boolean isAdmin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // parseBoolean gives true only for "true" in any letter case; every other value picks the
        // regular layout.
        isAdmin = Boolean.parseBoolean(getResources().getString(R.string.is_admin));

        View rootView;
        // Both layouts must contain all seven button ids used below, or the setOnClickListener
        // calls throw.
        if(isAdmin) {
            rootView = inflater.inflate(R.layout.fragment_home_admin, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Screen width in pixels, kept for sizing the login dialog.
		width = display.getWidth();

		postBtn = (ImageButton) rootView.findViewById(R.id.postnews);
		eventBtn = (ImageButton) rootView.findViewById(R.id.postevent);
		contactBtn = (ImageButton) rootView.findViewById(R.id.contact);
		kendriya1 = (ImageButton) rootView.findViewById(R.id.kendriya);
		jilyadiskya1 = (ImageButton) rootView.findViewById(R.id.jilyadiskya);
		btngallary1 = (ImageButton) rootView.findViewById(R.id.btngallary);
		btndin = (ImageButton) rootView.findViewById(R.id.btndin);

		postBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent textIntent = new Intent(v.getContext(),
						RecentPostActivity.class);
				textIntent.putExtra("isNtfc", "0");
				startActivity(textIntent);
			}
		});

		eventBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent eventAct = new Intent(v.getContext(),
						EventsActivity.class);
				eventAct.putExtra("isNtfc", "0");
				startActivity(eventAct);
			}
		});

		contactBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent aboutAct = new Intent(v.getContext(),
						AboutmeActivity.class);
				startActivity(aboutAct);
			}
		});

		kendriya1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both this button and the next launch the same activity; the only difference
				// between the two launches is isCentral, "1" here and "0" below.
				Intent centralAct = new Intent(v.getContext(),
						CentralBodyActivity.class);
				centralAct.putExtra("isCentral", "1");
				startActivity(centralAct);
			}
		});

		jilyadiskya1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent districtAct = new Intent(v.getContext(),
						CentralBodyActivity.class);
				districtAct.putExtra("isCentral", "0");

				startActivity(districtAct);
			}
		});

		btngallary1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent galleryAct = new Intent(v.getContext(),
						GallaryActivity.class);
				galleryAct.putExtra("isNtfc", "0");
				startActivity(galleryAct);
			}
		});

		btndin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent imageAct = new Intent(v.getContext(),
						SimpleImageActivity.class);
				// The extra key is a full string and must match exactly the key the receiving
				// activity looks up.
				imageAct.putExtra("com.nostra13.example.universalimageloader.FRAGMENT_INDEX", 1);
				startActivity(imageAct);
			}
		});

		return rootView;
	}

	/**
	 * Dialog Implementation
	 */
	Dialog dialog;
	EditText userEditText;
	EditText passEditText;
	/**
	 * userId and pass are copied from the fields on each login tap and read later by the
	 * background task and by onPostExecute.
	 */
	String userId;
	String pass;

	protected void showLoginCustomDialog() {
		dialog = new Dialog(getActivity());
		dialog.setTitle("Login");
		dialog.setCancelable(false);
		// requestFeature is called before setContentView, as Window requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.login_dialog);		

		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Edits the window's attribute object in place to the screen width from onCreateView;
		// width stays 0 if that never ran.
		params.width = width;
		Button login_button = (Button) dialog.findViewById(R.id.login);
		Button cancel_button = (Button) dialog.findViewById(R.id.cancel);
		userEditText = (EditText) dialog.findViewById(R.id.userid);
		passEditText = (EditText) dialog.findViewById(R.id.password);

		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userId = userEditText.getText().toString();
				pass = passEditText.getText().toString();

				// Only the user id is checked for emptiness; the password is sent as typed, even
				// when empty.
				if (userId == null || userId.trim().equals("")) {
					Toast.makeText(getActivity().getApplicationContext(),
							"Userid or password can not be empty!!",
							Toast.LENGTH_LONG).show();
				} else {
					loginVerify();
				}
			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void loginVerify() {
		// This progress dialog shadows the login Dialog field; dismissing it leaves the login
		// dialog on screen until the activity finishes.
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle("");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);

		AsyncTask<Void, Void, Boolean> waitForCompletion = new AsyncTask<Void, Void, Boolean>() {
			// Stays 0 unless the server answers status "1"; any exception leaves it 0, so network
			// and parse failures show the wrong-credentials toast.
			int status = 0;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			@Override
			protected Boolean doInBackground(Void... parameters) {
				try {
					System.out.println("Global.SERVER_URL: "
							+ Global.SERVER_URL);
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							Global.REQ_TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters,
							Global.REQ_TIMEOUT);

					HttpClient httpclient = new DefaultHttpClient(
							httpParameters);
					// Posts userid, pass, key and device_id as a url-encoded form to ws_login.php
					// on the same server as the other requests.
					HttpPost httppost = new HttpPost(Global.SERVER_URL
							+ "/ws_login.php");

					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("userid", userId));
					nameValuePairs.add(new BasicNameValuePair("pass", pass));
					nameValuePairs.add(new BasicNameValuePair("key",
							"YOUR_API_KEY"));
					nameValuePairs.add(new BasicNameValuePair("device_id",
							Global.DEVICE_ID));

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nameValuePairs);

					httppost.setEntity(entity);

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent(), "UTF-8"));
					String json = "";
					String line = "";
					// Same reading as the gallery request: blank lines are dropped and the rest
					// joined without separators, then <pre> is removed before parsing.
					while ((line = reader.readLine()) != null) {
						if (!line.trim().equals("")) {
							json = json + line;
						}
					}
					httpclient.getConnectionManager().shutdown();

					json = json.replace("<pre>", "");

					Log.i("LoginActivity", "Response: " + json);

					JSONTokener tokener = new JSONTokener(json);
					JSONObject finalResult = new JSONObject(tokener);
					Log.i("MainActivity",
							"Response: " + finalResult.toString());

					// getString throws when status is missing, and the catch turns that into a
					// failed login.
					if (finalResult.getString("status").equals("1")) {
						status = 1;
					} else {
						status = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The result is always null; onPostExecute reads status instead.
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				System.out.println("SECOND: " + status);
				// The fragment has left its activity (a rotation, or the screen closed) while the
				// request ran: there is no screen to answer on.
				if (getActivity() == null)
					return;
				dialog.dismiss();
				if (status == 1) {
					// On success the id goes to Global.USER_ID and to shared preferences under
					// logintrue and username1. commit writes synchronously before the host
					// activity finishes and AdminMenuActivity starts with the id as username3.
					Global.USER_ID = userId;
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
							.putBoolean("logintrue", true).putString("username1", userId).commit();
					getActivity().finish();
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), AdminMenuActivity.class);
					intent.putExtra("username3", userId);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"Please enter correct userid or password!!",
							Toast.LENGTH_LONG).show();
				}
			}
		};
		// When offline, no request is made and the login dialog stays open for another try.
		if (isInternetAvailable()) {
			waitForCompletion.execute();
		} else {
			Toast.makeText(getActivity().getApplicationContext(),
					"Internet service not available", Toast.LENGTH_SHORT)
					.show();
		}
	}	

	/**
	 * Needs the fragment attached, since it reaches the system service through getActivity().
	 */
	public boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected()
				&& cm.getActiveNetworkInfo().isAvailable();
	}
}
