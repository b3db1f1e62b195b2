/*
 * Shows a gallery list fetched from the server, with a banner ad at the top. onCreate sets up the
 * ad and fills in the server URL. It then builds the list and image loader in initWidgets and
 * calls getNews. getNews posts to the server on a background task and hands the parsed rows to
 * gallNews on the main thread. AdapterNews renders those rows by position, with images from the
 * shared loader. Tapping a row opens it in DispGallryActivity, or hands its URL to a video player
 * when the row has a media type; back returns to MenuActivity.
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
import android.text.Html;
import android.util.Log;
import android.view.Menu;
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
import com.fendevio.briged.imageutils.ImageLoad;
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

public class GallaryActivity extends Activity {
	/**
	 * Rows shown by the list; filled only on the main thread in onPostExecute and read by
	 * AdapterNews and the click listener by position.
	 */
	ArrayList<GallryModel> gallNews;
	ListView listViewNews;
	AdapterNews mAdapter;
	ImageButton btnBack;
	ImageView adView;
	int activeBannerPosition = 0;
	public static ArrayList<String> listImageAd = new ArrayList<String>();
	private ImageLoad imgLoader;
	private ImageView imgView;
	private String strURL = "https://matplotlib.org/devdocs/_images/sphx_glr_compound_path_demo_001.png";
	private String strURL2;

	/**
	 * Both fields end up holding the same process-wide ImageLoader singleton.
	 */
	protected ImageLoader imageLoader, adImageLoader;
	DisplayImageOptions options, adImageOptions;
    private AdView mAdView;

	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdView = (AdView) findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);

		// Falls back to the resource URL when nothing else has set it; this must run before
		// getNews, which builds the request URL from it.
		if (Global.SERVER_URL.equals("")) {
			Global.SERVER_URL = getResources().getString(R.string.server_url);
		}

		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes this screen, then starts MenuActivity with clear-top, so an existing
				// menu instance in the task is brought back with the activities above it removed;
				// onBackPressed repeats the same steps and the two should stay in step.
				finish();
				Intent homeActivity = new Intent(getApplicationContext(),
						MenuActivity.class);
				homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				homeActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeActivity);
			}
		});

		// initWidgets has to come first: it creates gallNews and the adapter that getNews fills
		// and refreshes, and sets listViewNews, which is used just below.
		initWidgets();
		getNews();
		listViewNews.setItemsCanFocus(false);
		listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				Log.i("NewsActivity", "Clk: " + pos);
				// pos indexes gallNews directly, matching the adapter, whose rows follow gallNews
				// order.
				GallryModel item = gallNews.get(pos);
				// Rows built by getNews keep media_type's default empty string, so they take this
				// branch; any other value makes image_url be treated as a video address.
				if (item.media_type.equals("")) {
					Intent newsIntent = new Intent(getApplicationContext(),
							DispGallryActivity.class);
					newsIntent.putExtra("id", "" + item.id);
					newsIntent.putExtra("title", item.title);
					newsIntent.putExtra("image_url", item.image_url);
					// The server can send the literal text "null"; both that and a Java null are
					// passed on as an empty description.
					if ((item.description != null)
							&& (!item.description.equals("null"))) {
						newsIntent.putExtra("description", item.description);
					} else {
						newsIntent.putExtra("description", "");
					}
					newsIntent.putExtra("isNtfc", "0");
					startActivity(newsIntent);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(item.image_url), "video/*");
					startActivity(Intent.createChooser(intent, "Open video using"));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent homeActivity = new Intent(getApplicationContext(),
				MenuActivity.class);
		homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		homeActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeActivity);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed after super.onResume, and onPause pauses it before super.onPause,
        // so it only runs while the screen is in the foreground.
        mAdView.resume();
	}

	@Override
    protected void onPause() {
        mAdView.pause();
		super.onPause();
	}

	private void initWidgets() {
		gallNews = new ArrayList<GallryModel>();

		adView = (ImageView) findViewById(R.id.adView);
		mAdapter = new AdapterNews(getApplicationContext());
		btnBack = (ImageButton) findViewById(R.id.btnBack);

		listViewNews = (ListView) findViewById(R.id.listViewNews);
		listViewNews.setAdapter(mAdapter);

		// Three loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), about 1.5 MB of memory
		// cache, one cached size per image, and disk file names taken from the MD5 of the image
		// URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1500000)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		adImageLoader = ImageLoader.getInstance();
		adImageLoader.init(config);

		// Shows the logo while an image loads and no_img when the URL is empty; loaded images are
		// kept in memory and on disk, so scrolling back reuses them.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.no_img).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Shows a blocking progress dialog, posts to ws_gallery_list.php in the background, then fills
	 * gallNews and refreshes the list on the UI thread.
	 */
	private void getNews() {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading Posts...");
		// The back key cannot dismiss the dialog; it stays until onPostExecute, so the screen is
		// blocked for the whole request.
		dialog.setCancelable(false);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		final AsyncTask<Void, Void, Void> waitForCompletion = new AsyncTask<Void, Void, Void>() {
			// The rows read in the background; gallNews takes them on the main thread.
			ArrayList<GallryModel> rows = new ArrayList<GallryModel>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpParams httpParameters = new BasicHttpParams();
					// The connect and each socket read give up after Global.REQ_TIMEOUT
					// milliseconds; a timeout lands in the catch below.
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							Global.REQ_TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters,
							Global.REQ_TIMEOUT);
					HttpClient httpClient = new DefaultHttpClient(
							httpParameters);

					String url = Global.SERVER_URL + "/ws_gallery_list.php";
					System.out.println("Called Url: " + url);
					HttpPost httppost = new HttpPost(url);
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("key",
							"YOUR_API_KEY"));
					nameValuePairs.add(new BasicNameValuePair("device_id",
							Global.DEVICE_ID));

					// Sends key and device_id as a url-encoded form body.
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nameValuePairs);
					httppost.setHeader("Accept-Charset", "utf-8");
					httppost.setEntity(entity);

					// Execute HTTP Post Request
					HttpResponse response = httpClient.execute(httppost);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent(), "UTF-8"));
					String json = "";
					String line = "";
					// Blank lines are dropped and the rest joined with no separator, so the lines
					// {, an empty line and "status":"1"} join into {"status":"1"}.
					while ((line = reader.readLine()) != null) {
						if (!line.trim().equals("")) {
							json = json + line;
						}
					}
					httpClient.getConnectionManager().shutdown();

					Log.e("testing gallary", "json" + json);
					Log.i("testing gallary", "Response: " + json);
					// Removes every <pre> substring before parsing; a body such as <pre>{...}
					// would otherwise fail to parse as a JSON object.
					json = json.replace("<pre>", "");
					JsonObject finalResult = new JsonParser()
							.parse(json).getAsJsonObject();
					Log.i("NewsActivity",
							"Response News: " + finalResult.toString());
					Log.i("NewsActivity",
							"Response News: " + finalResult.get("status"));

					// Rows are read only when status renders as "1" (a JSON string "1" or the
					// number 1) and newsList is present; anything else leaves rows empty and the
					// list blank.
					if (finalResult.get("status").getAsString().equals("1")
							&& finalResult.has("newsList")) {
						JsonArray arrNews = finalResult.getAsJsonArray("newsList");
						Log.i("NewsActivity", "newsList: " + arrNews.size());
						if (arrNews.size() > 0) {
							// newest entries come last in the response
							for (int i = arrNews.size() - 1; i >= 0; i--) {
								JsonObject obj = arrNews.get(i).getAsJsonObject();
								GallryModel item = new GallryModel(obj.get("id")
										.getAsInt(), obj
										.get("title").getAsString(), obj.get(
										"image_url").getAsString(),
										obj.get("description").getAsString());
								rows.add(item);
							}
							Log.i("NewsActivity", "newsList: " + rows);
						}
					}
				} catch (Exception e) {
					// Any failure (network, parse or a missing field) ends here; rows added before
					// the failure are still handed to the list.
					e.printStackTrace();
					Log.i("Exception", "Http Response : " + e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dialog.dismiss();
				// Appends rather than replaces; gallNews is empty at this point because getNews
				// runs once per onCreate.
				gallNews.addAll(rows);
				mAdapter.notifyDataSetChanged();
			}
		};

		// When offline, the task is never started: no dialog shows and the list stays empty.
		if (isInternetAvailable()) {
			waitForCompletion.execute();
		} else {
			Toast.makeText(getApplicationContext(),
					"Internet service is not available", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * True only when there is an active network that reports both connected and available; the
	 * null check short-circuits the rest when no network is active.
	 */
	public boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected()
				&& cm.getActiveNetworkInfo().isAvailable();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gallary, menu);
		return true;
	}

	public class AdapterNews extends BaseAdapter {
		Context mContext;

		public AdapterNews(Context c) {
			mContext = c;
		}

		/**
		 * The row count tracks gallNews directly, so notifyDataSetChanged after addAll is enough
		 * to show new rows.
		 */
		public int getCount() {
			return gallNews.size();
		}

		/**
		 * Returns the position itself rather than the model; row data is read from gallNews by
		 * position.
		 */
		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(final int pos, View convertView, ViewGroup parent) {

			// Inflates a row only when the ListView has none to recycle; recycled rows are
			// refilled below.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.gallry_news, null);
			}
			// A fresh holder each call, filled by findViewById; the listener below captures it to
			// animate this row's image.
			final ViewHolder holder = new ViewHolder();

			holder.txtNewsTitle = (TextView) convertView
					.findViewById(R.id.txtNewsTitle);
			holder.txtNewsSubTitle = (TextView) convertView
					.findViewById(R.id.txtNewsSubTitle);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.imgPhoto);
			// Keeps the image from taking focus, so taps reach the list's item click listener.
			holder.imgPhoto.setFocusable(false);
			GallryModel item = gallNews.get(pos);
			// Titles and descriptions are rendered as HTML, so tags in them format the text.
			holder.txtNewsTitle.setText(Html.fromHtml(item.title));
			if ((item.description != null)
					&& (!item.description.equals("null"))) {
				holder.txtNewsSubTitle.setText(Html.fromHtml(item.description));
			} else {
				holder.txtNewsSubTitle.setText("");
			}
			imageLoader.displayImage(gallNews.get(pos).image_url,
					holder.imgPhoto, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Animation anim = AnimationUtils.loadAnimation(
									GallaryActivity.this, R.anim.fade_in);
							holder.imgPhoto.setAnimation(anim);
							anim.start();
						}
					});

			return convertView;
		}

		class ViewHolder {
			public ImageView imgPhoto;
			public TextView txtNewsTitle;
			public TextView txtNewsSubTitle;
		}

	}
}
