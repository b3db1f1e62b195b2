/*
 * Shows a padded TextView holding the contact_text string resource as the whole screen, with no
 * layout file or other views.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the organisation's contact text.
 */
public class AboutmeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(R.string.contact_text);
		setContentView(text);
	}
}
