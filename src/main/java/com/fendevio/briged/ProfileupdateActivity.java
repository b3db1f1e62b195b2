/*
 * Shows a profile form prefilled from the launching intent's extras, checks each field against a
 * regex rule, and posts the edited values to the server's profile update endpoint. onCreate reads
 * the extras, fills and locks views, and registers the validations. A submit click runs
 * submitForm, which validates and checks connectivity, then createEvent does the HTTP POST on a
 * background thread and reports the outcome on the UI thread. Both request tasks read the server
 * URL and device id that onCreate stores, so onCreate must run before any request. getprofile_data
 * posts only a username to a profile info endpoint and reports the result as a toast.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.format.Time;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.fendevio.briged.util.ConnectionDetector;
import com.fendevio.briged.util.Global;
import com.fendevio.briged.util.JSONParser;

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

public class ProfileupdateActivity extends Activity implements View.OnClickListener {
    private EditText editTextName;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private EditText editTextPassword2;
    private EditText editTextMobile;
    private EditText editoccupation;
    private EditText editfirst_name;
    private EditText editlast_name;
    private EditText editaddress;
    private EditText editcity;

    /**
     * Filled by submitForm from the trimmed view text just before a request and passed on to
     * createEvent as arguments.
     */
    private String username;
    private String first_name;
    private String last_name;
    private String email;
    private String dob;
    private String password;
    private String mobileno;
    private String occupation;
    private String address;
    private String city;
    private String device_id;
    private static SharedPreferences.Editor mEditor;
    AsyncTask<String, Void, String> ProfileupdateActivity_Async;
    private AwesomeValidation awesomeValidation;
    String msg = "Enter Valid Name";

    private DatePicker datePicker;
    private Calendar calendar;
    private TextView dateView;
    private int year, month, day;
    private EditText editdateText,editdevice_id;
    ImageButton btnBack;
    public Button submit;

    /**
     * Raw intent extras, used in onCreate to prefill the form. Each is null when the caller did
     * not supply that extra.
     */
    String uid_username,email_get,pass_get,first_name_get,last_name_get,date_of_birth_get,mobile_no_get,occupation_get,address_get,city_get;
    int id_get;

    SharedPreferences.Editor editor;
    SharedPreferences preferences,sharedPreferences;
    /**
     * Read from default preferences in onCreate and written to the log.
     */
    String profileusername;
    String key1="YOUR_API_KEY";
    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profileupdate);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // When the "username1" key is absent, the literal "profile_username" is returned instead
        // of null.
        profileusername=sharedPreferences.getString("username1", "profile_username");
        Log.d("MyLog", "profileusername is: " + profileusername);

        // Overwritten from the string resource each time the screen is created. Both tasks build
        // their endpoint URLs by appending a PHP path to this value.
        Global.SERVER_URL = getResources().getString(R.string.server_url);

        TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The id is kept both in Global.DEVICE_ID and in this activity's field, which both tasks
        // send as the "device_id" form value.
        device_id = Global.DEVICE_ID = telemamanger.getDeviceId();
        uid_username=getIntent().getStringExtra("uid_username");
        // Defaults to 0 when the caller passes no "id" extra.
        id_get=getIntent().getIntExtra("id",0);
        email_get=getIntent().getStringExtra("email");
        pass_get=getIntent().getStringExtra("pass");
        first_name_get=getIntent().getStringExtra("first_name");
        last_name_get=getIntent().getStringExtra("last_name");
        date_of_birth_get=getIntent().getStringExtra("date_of_birth");
        mobile_no_get=getIntent().getStringExtra("mobile_no");
        occupation_get=getIntent().getStringExtra("occupation");
        address_get=getIntent().getStringExtra("address");
        city_get=getIntent().getStringExtra("city");

        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        editdateText = (EditText) findViewById(R.id.editTextdobupdate);
        // A missing extra gives null, and setText(null) leaves the field empty, which the dob rule
        // then rejects on submit.
        editdateText.setText(date_of_birth_get);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through the
        // picker opened by the click listener below.
        editdateText.setInputType(InputType.TYPE_NULL);
        editdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener dpd = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so it is shifted by one, and nothing is
                        // zero-padded. monthOfYear 2 with dayOfMonth 5 is written as month "3" and
                        // day "5". The dob regex registered later accepts these one-digit parts.
                        editdateText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                };
                // The picker always opens on today's date, not on the stored date of birth.
                // Time.month is zero-based like the picker's month argument, so it is passed
                // unchanged.
                Time date = new Time();
                date.setToNow();
                DatePickerDialog d = new DatePickerDialog(ProfileupdateActivity.this, dpd, date.year, date.month, date.monthDay);
                d.show();
            }
        });

        editTextName = (EditText) findViewById(R.id.editTextNameupdate);
        editTextName.setText(uid_username);
        // Disabled, so the user cannot edit it, but it is still validated and sent as the
        // "username" field.
        editTextName.setEnabled(false);
        editfirst_name = (EditText) findViewById(R.id.editfirstNameupdate);
        editfirst_name.setText(first_name_get);

        editlast_name = (EditText) findViewById(R.id.editlastNameupdate);
        editlast_name.setText(last_name_get);

        editTextEmail = (EditText) findViewById(R.id.editTextEmailupdate);
        editTextEmail.setText(email_get);
        // Also locked, yet still checked by the email rule and included in the update request.
        editTextEmail.setEnabled(false);

        editTextMobile = (EditText) findViewById(R.id.editTextMobileupdate);
        editTextMobile.setText(mobile_no_get);

        editaddress = (EditText) findViewById(R.id.editaddrssupdate);
        editaddress.setText(address_get);

        editcity = (EditText) findViewById(R.id.editcityupdate);
        editcity.setText(city_get);
        editoccupation = (EditText) findViewById(R.id.editoccupationupdate);
        editoccupation.setText(occupation_get);

        btnBack = (ImageButton) findViewById(R.id.backrupdate);
        submit = (Button) findViewById(R.id.buttonSubmit2update);
        // Replaced by the listener set further down, since a view keeps only one click listener.
        // Both paths call submitForm, so a click behaves the same either way.
        submit.setOnClickListener(this);

        // Lowercase letters, digits, underscore and hyphen only, 3 to 15 characters. "admin_1"
        // passes, while "Admin" fails on the capital letter.
        awesomeValidation.addValidation(this, R.id.editTextNameupdate, "^[a-z0-9_-]{3,15}$", R.string.nameerror);

        // Letters and spaces, then at most one dot, then more letters and spaces. "J. Smith"
        // passes. "O'Neil" and any digit fail. The same rule is reused for last name, occupation
        // and city.
        awesomeValidation.addValidation(this, R.id.editfirstNameupdate, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.firstnameerror);
        awesomeValidation.addValidation(this, R.id.editlastNameupdate, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.lastnameerror);
        awesomeValidation.addValidation(this, R.id.editTextEmailupdate, Patterns.EMAIL_ADDRESS, R.string.emailerror);
        // An optional two-digit prefix before a two-digit year, then month and day of one or two
        // digits. The first of two digits may be at most 3. Both "1990-3-5" and "90-03-05" match,
        // as produced by the picker.
        awesomeValidation.addValidation(this, R.id.editTextdobupdate, "^(?:[0-9]{2})?[0-9]{2}-[0-3]?[0-9]-[0-3]?[0-9]$", R.string.doberror);
        // An optional leading plus, then 10 to 13 digits with no spaces or dashes. "+911234567890"
        // (12 digits) passes, and "12345-67890" fails.
        awesomeValidation.addValidation(this, R.id.editTextMobileupdate, "^[+]?[0-9]{10,13}$", R.string.mobileerror);
        awesomeValidation.addValidation(this, R.id.editoccupationupdate, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.Qccurror);
        awesomeValidation.addValidation(this, R.id.editcityupdate, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.citynameerror);
        // The star allows an empty address. Letters, digits, whitespace, commas, apostrophes and
        // hyphens are accepted, while a period or slash makes it fail.
        awesomeValidation.addValidation(this, R.id.editaddrssupdate, "^[a-zA-Z0-9\\s,'-]*$", R.string.addrdserror);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen before opening the admin menu. NO_HISTORY keeps that menu out
                // of the back stack once the user leaves it.
                ProfileupdateActivity.this.finish();
                Intent intent = new Intent(getApplicationContext(),AdminMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ProfileupdateActivity.this.startActivity(intent);
            }
        });

    }



    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Runs on the UI thread for a submit click. Nothing is sent unless every registered rule
     * passes and a connection is reported.
     */
    private void submitForm() {

        // validate() checks every registered field and shows the error text on each one that
        // fails, returning false if any does.
        if (awesomeValidation.validate()) {
            Toast.makeText(this,"ProfileupdateActivity Process goes on",Toast.LENGTH_LONG).show();
            username = editTextName.getText().toString().trim();
            first_name = editfirst_name.getText().toString().trim();
            last_name = editlast_name.getText().toString().trim();
            email = editTextEmail.getText().toString().trim();
            dob = editdateText.getText().toString().trim();
            mobileno = editTextMobile.getText().toString().trim();
            occupation = editoccupation.getText().toString().trim();
            address = editaddress.getText().toString().trim();
            city = editcity.getText().toString().trim();
            Log.d("MyLog", "username is: " + username);
            Log.d("MyLog", "email is: " + email);
            Log.d("MyLog", "dob is: " + dob);
            Log.d("MyLog", "password is: " + password);
            Log.d("MyLog", "mobileno is: " + mobileno);
            Log.d("MyLog", "occupation is: " + occupation);
            Log.d("MyLog", "address is: " + address);
            Log.d("MyLog", "first_name is: " + first_name);
            Log.d("MyLog", "last_name is: " + last_name);
            Log.d("MyLog", "city is: " + city);

            // check for Internet status
            ConnectionDetector cd = new ConnectionDetector(this);
            // Connectivity is checked here through ConnectionDetector and again inside createEvent
            // through isInternetAvailable. Each failure shows its own toast, and neither starts
            // the task.
            if (cd.isConnectingToInternet()) {
                createEvent(username, first_name, last_name, email, dob, mobileno, occupation, city, address);
            } else
                Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();


        }
    }


    /**
     * The system back key leads to MenuActivity, while the on-screen back button leads to
     * AdminMenuActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent textIntent1 = new Intent(this, MenuActivity.class);
        startActivity(textIntent1);
    }

    @Override
    public void onClick(View v) {
        // Only the buttonSubmit2update id is handled here. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.buttonSubmit2update:
                submitForm();
                break;


            default:
                break;
        }
    }

    /**
     * Posts device id, key and username to the profile info endpoint under a non-cancelable
     * progress dialog. The outcome is reported only through a toast.
     */
    private void getprofile_data(final String username) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("");
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);

        AsyncTask<Void, Void, Boolean> waitForCompletion = new AsyncTask<Void, Void, Boolean>() {

            // Set on the background thread and read in onPostExecute. AsyncTask runs onPostExecute
            // after doInBackground returns, so the value written there is the one read. It starts
            // at 0, so an exception leads to the "Try Again" toast.
            int status = 0;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... parameters) {
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, Global.REQ_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParameters, Global.REQ_TIMEOUT);
                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    HttpPost httppost = new HttpPost(Global.SERVER_URL + "/ws_profile_info_list.php");
                    final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
                    nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    nameValuePairs.add(new BasicNameValuePair("username", username));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setHeader("Accept-Charset", "utf-8");
                    httppost.setEntity(entity);
                    HttpResponse response = httpclient.execute(httppost);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                    String json = "";
                    String line;
                    // Blank lines are dropped and the rest are joined with no separator, which is
                    // harmless for JSON because newlines between tokens are not needed.
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().equals("")) {
                            json += line;
                        }
                    }
                    // Releases the client's connections once the body has been read. It is skipped
                    // if an earlier step throws.
                    httpclient.getConnectionManager().shutdown();

                    // The answer holds the admin's password, so only its length and status are logged.
                    Log.d("ergistration", "res: " + json.length() + " chars");
                    // Every "<pre>" is stripped. The tokener reads a single object and
                    // stops at its closing brace, so text after it is not parsed.
                    json = json.replace("<pre>", "");
                    JSONTokener tokener = new JSONTokener(json);
                    JSONObject finalResult = new JSONObject(tokener);
                    Log.i("MainActivity", "Response status: " + finalResult.opt("status"));


                    // A status of "0" leads to the "Try Again" toast, and any other value leads to
                    // the success toast. If the key is missing, getString throws JSONException,
                    // the catch below swallows it, and status stays 0.
                    if (finalResult.getString("status").equals("0")) {
                        Log.d("MainActivity", "Respondsfsdfse: ");
                        status = 0;



                    } else {
                        status = 1;
                        // The Boolean result is always null. onPostExecute decides from the status
                        // field instead.
                        return null;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                if (status == 1) {
                    Toast.makeText(getApplicationContext(), "Profile get successfully!!", Toast.LENGTH_LONG).show();

                }
                if (status == 0) {
                    Toast.makeText(getApplicationContext(), " Try Again", Toast.LENGTH_LONG).show();

                }

                // Dismissed on every path that reaches onPostExecute, including after a caught
                // exception.
                dialog.dismiss();
            }
        };
        // The task runs only when a network is up. Otherwise onPreExecute never runs, so no dialog
        // is shown, only the toast.
        if (isInternetAvailable()) {
            waitForCompletion.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Internet service not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All nine values are final so the anonymous task can capture them. They are sent as form
     * fields with the device id and key.
     */
    private void createEvent(final String username, final String first_name, final String last_name, final String email, final String dob, final String mobileno, final
    String occupation, final String city, final String address) {


        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("");
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);

        AsyncTask<Void, Void, Boolean> waitForCompletion = new AsyncTask<Void, Void, Boolean>() {

            // Same pattern as in getprofile_data. It stays 0 unless the server answers with status
            // "true", so network errors, parse errors and other status values all count as
            // failure.
            int status = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... parameters) {
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, Global.REQ_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParameters, Global.REQ_TIMEOUT);
                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    HttpPost httppost = new HttpPost(Global.SERVER_URL + "/ws_profile_update.php");
                    final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("device_id",device_id));
                    nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    nameValuePairs.add(new BasicNameValuePair("username",username));
                    nameValuePairs.add(new BasicNameValuePair("first_name",first_name));
                    nameValuePairs.add(new BasicNameValuePair("last_name",last_name));
                    nameValuePairs.add(new BasicNameValuePair("email", email));
                    nameValuePairs.add(new BasicNameValuePair("dob", dob));
                    nameValuePairs.add(new BasicNameValuePair("mobileno", mobileno));
                    nameValuePairs.add(new BasicNameValuePair("occupation", occupation));
                    nameValuePairs.add(new BasicNameValuePair("city", city));
                    nameValuePairs.add(new BasicNameValuePair("address", address));
                    // UrlEncodedFormEntity without a charset argument encodes the pairs as
                    // ISO-8859-1 form data, even though the header advertises UTF-8.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setHeader("Accept-Charset", "utf-8");
                    httppost.setEntity(entity);
                    HttpResponse response = httpclient.execute(httppost);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                    String json = "";
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().equals("")) {
                            json += line;
                        }
                    }
                    httpclient.getConnectionManager().shutdown();

                    Log.d("ergistration", "res: " + json);
                    // Every "<pre>" is removed before parsing. The tokener reads one object and
                    // stops at its closing brace.
                    json = json.replace("<pre>", "");
                    JSONTokener tokener = new JSONTokener(json);
                    JSONObject finalResult = new JSONObject(tokener);
                    Log.i("MainActivity", "Response: " + finalResult.toString());
                    // Only the exact string "true" counts as success. "false", "1" or a missing
                    // key all end in the failure toast, the last through the caught JSONException.
                    if (finalResult.getString("status").equals("true")) {
                        status = 1;
                    } else {
                        status = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                // On success this screen is finished and MenuActivity opened. On failure the form
                // stays open with the entered values, so the user can submit again.
                if (status == 1) {
                    Toast.makeText(getApplicationContext(), "Updated Profile successfully!!", Toast.LENGTH_LONG).show();
                    ProfileupdateActivity.this.finish();
                    Intent textIntent1 = new Intent(ProfileupdateActivity.this, MenuActivity.class);
                    startActivity(textIntent1);

                }
                if (status == 0) {
                    Toast.makeText(getApplicationContext(), "Error to post! Server is Down, Please Update Another Time", Toast.LENGTH_LONG).show();
                }

                // Runs after either branch, so the non-cancelable dialog is always closed once the
                // task finishes.
                dialog.dismiss();
            }
        };

        if (isInternetAvailable()) {
            waitForCompletion.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Internet service not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false when there is no active network. The first null check guards the later calls,
     * and each call queries the ConnectivityManager again. Reading network state needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected() && cm.getActiveNetworkInfo().isAvailable();
    }

}
