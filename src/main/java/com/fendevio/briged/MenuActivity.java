/*
 * Starts the app by filling Global.SERVER_URL from the server_url resource and Global.DEVICE_ID
 * from the telephony service, then shows the activity_menu layout. While the IS_DETAILS_SUBMITTED
 * preference is false, it opens UserProfileActivity in registration mode on top. Its options menu
 * opens either HomeFragment's login dialog or UserProfileActivity without the registration extra.
 */
package com.fendevio.briged;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;

import com.fendevio.briged.util.Global;
import com.fendevio.briged.util.PreferenceConnector;

/**
 * The launcher: shows HomeFragment, and asks for the member profile until it is submitted.
 */
public class MenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The other screens read these, so they are set before any of them opens.
		Global.SERVER_URL = getResources().getString(R.string.server_url);
		TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Global.DEVICE_ID = telemamanger.getDeviceId();

		setContentView(R.layout.activity_menu);

		// Defaults to false, so a first start with empty preferences always opens the registration
		// form over this screen.
		if (!PreferenceConnector.readBoolean(this, "IS_DETAILS_SUBMITTED", false)) {
			Intent intent = new Intent(this, UserProfileActivity.class);
			intent.putExtra("isRegPen", "1");
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Expects the activity_menu layout to hold a HomeFragment under home_fragment.
		case R.id.action_login:
			((HomeFragment) getFragmentManager().findFragmentById(R.id.home_fragment)).showLoginCustomDialog();
			return true;
		case R.id.action_profile:
			startActivity(new Intent(this, UserProfileActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
