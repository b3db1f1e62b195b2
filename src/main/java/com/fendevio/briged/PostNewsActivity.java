/*
 * Sends the admin's form to the server as an HTTP POST and closes the form only when the server
 * answers with status "1". A click first rejects a blank title, then checks for a network, then
 * hands the trimmed title and description to post(). post() runs an AsyncTask that shows a
 * non-cancelable progress dialog, posts on a background thread and reports the outcome on the main
 * thread. The target path comes from postPath(), which subclasses override to reuse the whole form
 * for other kinds of post.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fendevio.briged.util.ConnectionDetector;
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

/**
 * The admin's form for a news post: title and description, posted under the admin's name (the
 * "username3" extra).
 */
public class PostNewsActivity extends Activity {
	EditText editTitle, editDescription;
	/**
	 * The admin's name from the username3 extra; it is null when the extra is absent, and is sent
	 * as the username field.
	 */
	String username3;

	/** The server's path that this form posts to. */
	protected String postPath() {
		return "/ws_post_news.php";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_news);
		username3 = getIntent().getStringExtra("username3");
		editTitle = (EditText) findViewById(R.id.editTitle);
		editDescription = (EditText) findViewById(R.id.editDescription);

		Button post = (Button) findViewById(R.id.btnPost);
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = editTitle.getText().toString().trim();
				// Compared after trim, so a title of only spaces counts as empty; no request is
				// made and the form stays open.
				if (title.equals("")) {
					Toast.makeText(getApplicationContext(), "Title can not be empty!!", Toast.LENGTH_LONG).show();
				} else if (new ConnectionDetector(PostNewsActivity.this).isConnectingToInternet()) {
					// The description may be empty; only the title is required.
					post(title, editDescription.getText().toString().trim());
				} else {
					Toast.makeText(getApplicationContext(), "Internet service not available", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void post(final String title, final String description) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);

		AsyncTask<Void, Void, Void> waitForCompletion = new AsyncTask<Void, Void, Void>() {
			// Stays 0 on any exception, so network and parse failures show the error toast.
			int status = 0;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, Global.REQ_TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters, Global.REQ_TIMEOUT);
					HttpClient httpclient = new DefaultHttpClient(httpParameters);
					// Relies on Global.SERVER_URL, which starts empty and is set by MenuActivity,
					// so a form opened before that gets a URL that is only the path.
					HttpPost httppost = new HttpPost(Global.SERVER_URL + postPath());

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
					nameValuePairs.add(new BasicNameValuePair("device_id", Global.DEVICE_ID));
					nameValuePairs.add(new BasicNameValuePair("username", username3));
					nameValuePairs.add(new BasicNameValuePair("title", title));
					nameValuePairs.add(new BasicNameValuePair("description", description));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

					HttpResponse response = httpclient.execute(httppost);
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
					String json = "", line;
					while ((line = reader.readLine()) != null) {
						// Blank lines are dropped and the others joined with no separator, so a
						// body of "{", a blank line and "}" becomes "{}".
						if (!line.trim().equals("")) {
							json += line;
						}
					}
					httpclient.getConnectionManager().shutdown();
					// Removes every "<pre>" substring before parsing, as a body wrapped in one
					// would not parse as a JSON object.
					json = json.replace("<pre>", "");
					JSONObject finalResult = new JSONObject(new JSONTokener(json));
					// A missing status key or an unparsable body throws into the catch below,
					// leaving status at 0.
					if (finalResult.getString("status").equals("1")) {
						status = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Dismissed before the toast on both paths, so the dialog does not outlive the
				// request.
				dialog.dismiss();
				if (status == 1) {
					Toast.makeText(getApplicationContext(), "Posted successfully!!", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Error to post! Please try again", Toast.LENGTH_LONG).show();
				}
			}
		};
		waitForCompletion.execute();
	}
}
