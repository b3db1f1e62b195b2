package com.fendevio.briged;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one post or event that a list opened: the extras that it is started with.
 */
public class DispNewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disp_news);
		Intent intent = getIntent();

		((TextView) findViewById(R.id.txtTitle)).setText(Html.fromHtml(intent.getStringExtra("title")));
		if (intent.getStringExtra("postby") != null)
			((TextView) findViewById(R.id.txtPostBy)).setText("Post By: " + intent.getStringExtra("postby"));
		((TextView) findViewById(R.id.txtDate)).setText(intent.getStringExtra("created_on"));
		((TextView) findViewById(R.id.txtDescription)).setText(Html.fromHtml(intent.getStringExtra("description")));

		// The same display options as the lists that open this screen.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.no_img).cacheInMemory()
				.cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(intent.getStringExtra("image_url"),
				(ImageView) findViewById(R.id.imgPhoto), options);
	}
}
