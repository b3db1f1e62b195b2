/*
 * Shows posts fetched from a server in a list and opens the one the user taps. onCreate sets up
 * the banner ad, stores the device id in Global and fills in the server URL if it is empty. It
 * then wires the back button and list clicks, and calls initWidgets to build the list, adapter and
 * image loader before getNews starts the request. getNews posts a key and the device id to
 * Global.SERVER_URL plus listPath, and parses the JSON into a private list in the background. On
 * the main thread it appends that list to listNews, which AdapterNews reads directly.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fendevio.briged.model.NewsModel;
import com.fendevio.briged.util.Global;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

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

public class RecentPostActivity extends Activity {
	
	private AdView mAdView;
	protected ImageLoader adImageLoader;
	ImageView adView;
	public static ArrayList<String> listImageAd = new ArrayList<String>();
	int activeBannerPosition = 0;
	Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_activity);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		mAdView = (AdView) findViewById(R.id.adView1);
		TelephonyManager telemamanger = (TelephonyManager) 
				getSystemService(Context.TELEPHONY_SERVICE);
		// The id is kept in Global so the background request in getNews can send it as device_id.
		Global.DEVICE_ID = telemamanger.getDeviceId();
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build(); 
		mAdView.loadAd(adRequest);

		// The resource URL is only used while Global.SERVER_URL is still empty, so a URL set
		// earlier in Global is kept.
		if(Global.SERVER_URL.equals(""))
			Global.SERVER_URL = getResources().getString(R.string.server_url);
		
		ImageButton back =(ImageButton) findViewById(R.id.back2);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing first takes this screen off the back stack before MenuActivity opens
				// with isNtfc set to "1"; onBackPressed does the same.
				finish();

				Intent textIntent1 = new Intent(v.getContext(),MenuActivity.class);
				textIntent1.putExtra("isNtfc", "1");
				startActivity(textIntent1);

			}
		});
		// initWidgets must run before getNews and before listViewNews is used below, because it
		// creates listNews, the adapter and the list view.
		initWidgets();
		getNews();
		listViewNews.setItemsCanFocus(false);
		listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				Log.i("NewsActivity", "Clk: "+pos);
				// The click position indexes listNews directly, which is the same list AdapterNews
				// counts and draws.
				NewsModel item = listNews.get(pos);
				if(item.media_type.equals("")){
				Intent intent = new Intent(getApplicationContext(), DispNewsActivity.class);
				// Every field goes out as a string extra, so an id of 42 is sent as "42".
				intent.putExtra("id", ""+item.id);
				intent.putExtra("title", item.title);
				intent.putExtra("postby", item.postby);
				intent.putExtra("image_url", item.image_url);
				// A description that is the text "null" is treated the same as a missing one and
				// sent as an empty string.
				if(item.description!=null&&!item.description.equals("null"))
					intent.putExtra("description", item.description);
				else
					intent.putExtra("description", "");
				intent.putExtra("created_on", item.created_on);
				intent.putExtra("isNtfc", "0");
				startActivity(intent);
				}
				else{
					// Media posts are opened in an external video player
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// For media posts, image_url is used as the address of the video.
					intent.setDataAndType(Uri.parse(item.image_url), "video/*");
					startActivity(Intent.createChooser(intent, "Open video using"));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad view is resumed and paused along with the activity; on pause it is paused before
		// super.onPause().
		mAdView.resume();
	}

	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}
	@Override
	   public void onBackPressed() {
			finish();

			Intent textIntent1 = new Intent(this,MenuActivity.class);
			textIntent1.putExtra("isNtfc", "1");
			startActivity(textIntent1);

	    }
	
	AdapterNews mAdapter;
	ImageButton btnBack;
	ListView listViewNews;
	DisplayImageOptions options;
	ArrayList<NewsModel> listNews;
	protected ImageLoader imageLoader;
	DisplayImageOptions adImageOptions;
	private void initWidgets() {
		listNews = new ArrayList<NewsModel>();
		adView=(ImageView) findViewById(R.id.adView);
		mAdapter = new AdapterNews(getApplicationContext());
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		listViewNews = (ListView) findViewById(R.id.listViewNews);
		listViewNews.setAdapter(mAdapter);
		
		// The config uses three loader threads below normal priority and a 1.5 MB memory cache. It
		// keeps one size of each image in memory and names disk files by the MD5 of the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3).threadPriority(
				Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1500000) // 1.5 Mb
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		// ImageLoader.getInstance() returns one shared instance, so imageLoader and adImageLoader
		// refer to the same loader and both init calls use the same config.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		adImageLoader= ImageLoader.getInstance();
		adImageLoader.init(config);
		// The logo shows while an image loads, no_img shows for an empty URL, and loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.no_img).cacheInMemory()
				.cacheOnDisc().build();
	}

	/** The server's path of the list that this screen shows. */
	protected String listPath() {
		// getNews appends this path to Global.SERVER_URL; a subclass can override it to request a
		// different list through the same screen.
		return "/ws_post_list.php";
	}

	private void getNews() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading Posts...");
		// Because the dialog is not cancelable, the back key does not cancel it, so the listener
		// that finishes the activity runs only on an explicit cancel.
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				RecentPostActivity.this.finish();
			}
		});
		AsyncTask<Void, Void, Void> waitForCompletion = new AsyncTask<Void, Void, Void>() {
			// The rows read in the background; listNews takes them on the main thread.
			ArrayList<NewsModel> rows = new ArrayList<NewsModel>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				String pageURL = "";
				try {
					// The connect and read timeouts both use Global.REQ_TIMEOUT, in milliseconds.
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							Global.REQ_TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters,
							Global.REQ_TIMEOUT);
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					pageURL = Global.SERVER_URL + listPath();
					System.out.println("Called Url: " + pageURL);
					HttpPost httppost = new HttpPost(pageURL);

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// The body is URL-encoded form data with two fields, key and device_id.
					nameValuePairs
							.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
					nameValuePairs
					.add(new BasicNameValuePair("device_id", Global.DEVICE_ID));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nameValuePairs);
					httppost.setHeader("Accept-Charset", "utf-8");
					httppost.setEntity(entity);
					HttpResponse response = httpClient.execute(httppost);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									response.getEntity().getContent(), "UTF-8"));
					String json = "";
					// Blank lines are skipped and the other lines are joined without newlines, so
					// the lines "{", "" and "\"status\":\"1\"}" become {"status":"1"}.
					for (String line = null; (line = reader.readLine()) != null;) {

						if (!line.trim().equals(""))
							json += line;
					}
					httpClient.getConnectionManager().shutdown();
Log.e("testing post", "json"+json);
					Log.i("testing post", "Response: " + json);
					// Strip every <pre> tag the server may add
					json = json.replace("<pre>", "");
					// A body that is not a JSON object throws here; the catch below logs it and
					// rows stays empty.
					JsonObject finalResult = new JsonParser().parse(json)
							.getAsJsonObject();
					Log.i("NewsActivity", "Response News: " + finalResult.toString());
					Log.i("NewsActivity", "Response News: " + finalResult.get("status"));
					// Rows are read only when status is "1" and newsList is present. Any other
					// status leaves listNews unchanged, and a missing status throws into the
					// catch.
					if (finalResult.get("status").getAsString().equals("1")) {
						if (finalResult.has("newsList")) {
							JsonArray arrNews = finalResult.getAsJsonArray("newsList");
							Log.i("NewsActivity", "newsList: " + arrNews.size());
							if (arrNews.size() > 0) {
								// The loop runs from last to first, so rows come out in reverse: a
								// server list A, B, C is shown as C, B, A.
								for (int i = arrNews.size()-1; i >=0; i--) {
									JsonObject obj = arrNews.get(i).getAsJsonObject();
									
									// A missing or JSON-null field throws and ends the loop. Rows
									// added before the failure are kept and still shown by
									// onPostExecute.
									NewsModel item = new NewsModel(obj.get("id").getAsInt(), 
													obj.get("title").getAsString(),
													obj.get("image_url").getAsString(),
													obj.get("description").getAsString(),
													obj.get("created_on").getAsString(),
													obj.get("postby").getAsString());
									rows.add(item);
								}
								Log.i("NewsActivity", "newsList: " + rows);
							}
						}
					}
				} catch (Exception e) {
					// Failures are only logged; onPostExecute still runs, dismisses the dialog and
					// adds whatever rows were read.
					e.printStackTrace();
					Log.i("Exception", "Http Response : " + e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dialog.dismiss();
				// This runs on the main thread, so the adapter never sees listNews half-filled.
				// addAll appends to the existing rows rather than replacing them.
				listNews.addAll(rows);
				mAdapter.notifyDataSetChanged();
			}
		};
		// With no network a toast is shown instead, no dialog appears, and the list stays empty.
		if (isInternetAvailable()) {
			waitForCompletion.execute();

		} else {
			Toast.makeText(getApplicationContext(),
					"Internet service is not available",
					Toast.LENGTH_LONG).show();
		}
	}

	public boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo() returns null when there is no active network, so it is checked
		// first so that the later calls do not throw.
		return cm.getActiveNetworkInfo() != null 
				&& cm.getActiveNetworkInfo().isConnected()
				&& cm.getActiveNetworkInfo().isAvailable();
	}
	
	/**
	 * Draws one row per entry of the enclosing activity's listNews, so its count changes as soon
	 * as that list changes.
	 */
	public class AdapterNews extends BaseAdapter {
		Context mContext;

		public AdapterNews(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return listNews.size();
		}

		@Override
		public Object getItem(int pos) {
			// getItem returns the position, not the NewsModel; the click handler reads listNews
			// itself.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, but its child views are looked up again on every
			// call.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_news, null);
			}
			ViewHolder holder = new ViewHolder();
			holder.txtNewsTitle = (TextView) convertView.findViewById(R.id.txtNewsTitle);
			holder.txtNewsSubTitle = (TextView) convertView.findViewById(R.id.txtNewsSubTitle);
			holder.txtPostBy = (TextView) convertView.findViewById(R.id.txtPostBy);
			
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			// Keeping the image unfocusable, together with setItemsCanFocus(false), lets a tap on
			// the row reach the list's item click listener.
			holder.imgPhoto.setFocusable(false);
			
			NewsModel item = listNews.get(pos);
			// The title and description are parsed as HTML, so markup from the server is rendered
			// rather than shown as text.
			holder.txtNewsTitle.setText(Html.fromHtml(item.title));
			if(item.description!=null&&!item.description.equals("null"))
				holder.txtNewsSubTitle.setText(Html.fromHtml(item.description));
			else
				holder.txtNewsSubTitle.setText("");
			if(item.postby!=null)
				holder.txtPostBy.setText("Post By: "+item.postby);
			// Once the image has loaded, the listener plays the fade_in animation on the row's
			// photo.
			imageLoader.displayImage(listNews.get(pos).image_url,
					holder.imgPhoto, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							Animation anim = AnimationUtils.loadAnimation(
									RecentPostActivity.this, R.anim.fade_in);
							holder.imgPhoto.setAnimation(anim);
							anim.start();
						}
					});
			
			return convertView;
		}
		class ViewHolder{
			public TextView txtNewsTitle;
			public TextView txtNewsSubTitle;
			public TextView txtPostBy;
			public ImageView imgPhoto;
		}
	}
}
