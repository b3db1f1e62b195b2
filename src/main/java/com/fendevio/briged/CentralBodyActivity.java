/*
 * Shows a table of office-bearers with their names and phone numbers, for the central board or for
 * districts depending on the "isCentral" extra. onCreate loads a banner ad and sets the headings.
 * setTableData then posts the API key and Global.DEVICE_ID to the matching endpoint in an
 * AsyncTask. On status "1" it stores the reply's "adhykshya" array in jsArray, and a UI-thread
 * runnable adds one row per entry, with a phone number that opens the dialer when tapped. Both the
 * back button and the system back key finish and restart MenuActivity as a fresh task.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CentralBodyActivity extends Activity {
    
    ImageButton btnBack;
    Context context;
    TableLayout memberTable;
    /**
     * Set on the background thread and read by the runnable that builds the rows, so it must be
     * assigned before that runnable is posted.
     */
    JSONArray jsArray;
    TextView mobNo;
    /**
     * Chooses the endpoint, the heading and the first column: "post" for central, "jilha" for
     * district.
     */
    boolean isCentral = true;
    
    Button search;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdView mAdView = (AdView) findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        
        btnBack = (ImageButton) findViewById(R.id.back);
        memberTable = (TableLayout) findViewById(R.id.memberTable);
        
        Intent intent = getIntent();
        // The launching intent must carry "isCentral". Only the exact string "1" selects central
        // mode, and a missing extra gives null, which throws here.
        isCentral = intent.getStringExtra("isCentral").equals("1");
        
        TextView textView = (TextView) findViewById(R.id.textView1);
        if(isCentral) {
            textView.setText(R.string.central_body_head);
        } else {
            TextView textView2 = (TextView) findViewById(R.id.head_post);
            // In district mode the first column's header reads "District", and the heading
            // switches to the district string resource.
            textView2.setText("District");
            textView.setText(R.string.central_district_body_head);
        }
        
        context = this;
       
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
        
        // Runs after the views and isCentral are set, because the background task and the row
        // builder read both.
        setTableData();
    }
    
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
    
    private boolean isTelephonyEnabled(){
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        return tm != null && tm.getSimState()== TelephonyManager.SIM_STATE_READY;
    }
    
  
    public void setTableData(){
        
        // Not cancelable. It is shown in onPreExecute and dismissed in onPostExecute, whether the
        // request succeeded or threw.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        
        final AsyncTask<Void, Void, Void> waitForCompletion = new AsyncTask<Void, Void, Void>(){
            
            // Assigned in doInBackground and not read afterwards.
            int status = 0;
            
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();// show dialog
            }
            
            protected Void doInBackground(Void... params) {

                try {
                    // Create a new HttpClient and Post Header
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost;
                    
                    // The two modes differ only in endpoint and first column. Both replies must
                    // hold the rows under "adhykshya".
                    if(isCentral) {
                        httppost = new HttpPost(Global.SERVER_URL + "/ws_central_board.php");
                    } else {
                        httppost = new HttpPost(Global.SERVER_URL + "/ws_district_level.php");
                    }
                    System.out.println("Server URL: " + Global.SERVER_URL + "/ws_member_search");

                    /* Send API key and device id to server */
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    
                    nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    nameValuePairs.add(new BasicNameValuePair("device_id", Global.DEVICE_ID));
                    
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(entity);
                    HttpResponse response = httpclient.execute(httppost);
                    // Non-blank lines are joined with no separator into one string for the JSON
                    // tokener.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                    String json = "", line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().equals("")) {
                            json += line;
                        }
                    }
                    httpclient.getConnectionManager().shutdown();
                    
                    // Any "<pre>" text is removed first. A reply that is still not a JSON object
                    // throws and leaves the table as it was.
                    json = json.replace("<pre>", "");
                    System.out.println("RES: " + json);
                    JSONTokener tokener = new JSONTokener(json);
                    
                    JSONObject finalResult = new JSONObject(tokener);
                    
                    String success = finalResult.getString("status");
                    if (success.equals("1")) {
                        jsArray = finalResult.getJSONArray("adhykshya");
                        System.out.println("isTablet: " + isTablet(context));
                        // Table views may only be changed on the UI thread, so the rows are built
                        // in a runnable instead of in doInBackground.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                
                                int count = memberTable.getChildCount();
                                // Child 0 is left as it is. Each later TableRow is emptied of its
                                // cells but stays in the table, and new rows are appended after
                                // them.
                                for (int i = 1; i < count; i++) {
                                    View child = memberTable.getChildAt(i);
                                    if (child instanceof TableRow)
                                        ((ViewGroup) child).removeAllViews();
                                }
                                
                                int fontSize = 12;
                                // isTablet matches the large and xlarge screen sizes, so such
                                // devices use 18 and normal or small screens use 12.
                                if(isTablet(context)) {
                                    fontSize = 18;
                                }
                                
                                for (int i = 0; i < jsArray.length(); ++i) {
                                    TableRow tablerow = new TableRow(context);
                                    tablerow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                                    tablerow.setGravity(Gravity.CENTER_HORIZONTAL);
                                    try {
                                       
                                        // If a key is missing, getString throws before any cell is
                                        // added. The catch still lets the row be added, but empty.
                                        JSONObject jsonObject=jsArray.getJSONObject(i);

                                        TextView post = new TextView(context);
                                        if(isCentral) {
                                            post.setText(jsonObject.getString("post"));
                                        } else {
                                            post.setText(jsonObject.getString("jilha"));
                                        }
                                        post.setTextColor(Color.BLACK);
                                        post.setTextSize(fontSize);
                                        
                                        TextView name = new TextView(context);
                                        name.setText(jsonObject.getString("name"));
                                        name.setTextColor(Color.BLACK);
                                        name.setTextSize(fontSize);
                                        
                                         // The mobNo field is reused for every row, so each
                                         // listener dials the number from its own final url copy
                                         // and not the field's last value.
                                         mobNo = new TextView(context);
                                         mobNo.setText(jsonObject.getString("ph_number"));
                                        mobNo.setTextColor(Color.rgb(26, 13, 171));
                                        mobNo.setTextSize(fontSize);
                                        final String url=mobNo.getText().toString();


                                        mobNo.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {

                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel://" + url)));

                                            }
                                        });

                                        tablerow.addView(post);
                                        tablerow.addView(name);
                                        tablerow.addView(mobNo);

                                        
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs whether or not parsing succeeded, so the table gains
                                    // one row for each array entry.
                                    memberTable.addView(tablerow);
                                }
                            }
                        });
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
            protected void onPostExecute(Void result) {
                
                dialog.dismiss();
            }
            
        };
        
        waitForCompletion.execute();
    }
    
    private boolean isTablet(Context context) {
        // Masks the size bits of screenLayout and compares them to LARGE. A normal screen (2)
        // gives false, while large (3) and xlarge (4) give true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
}
