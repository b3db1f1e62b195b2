/*
 * Builds a scrolling vertical list in code. When started with FRAGMENT_INDEX 1, it adds one
 * ImageView per day_images entry and loads each from Global.SERVER_URL plus that entry. Any other
 * index, or no index, leaves the list empty.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fendevio.briged.util.Global;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows a list of images from the server. The home screen opens it with FRAGMENT_INDEX 1: the
 * day images of the day_images array.
 */
public class SimpleImageActivity extends Activity {
	public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader with a default configuration when no earlier screen
		// has, so displayImage below has a configuration to use.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		if (getIntent().getIntExtra(FRAGMENT_INDEX, 0) == 1) {
			for (String path : getResources().getStringArray(R.array.day_images)) {
				ImageView image = new ImageView(this);
				// Adjusts bounds so each image keeps its aspect ratio within the row width.
				image.setAdjustViewBounds(true);
				list.addView(image);
				imageLoader.displayImage(Global.SERVER_URL + path, image);
			}
		}
	}
}
