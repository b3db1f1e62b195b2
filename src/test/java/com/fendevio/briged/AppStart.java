package com.fendevio.briged;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this host (the README's start command): Robolectric opens MenuActivity as
 * the launcher does, against the stub server that is already running, and this prints what the
 * home screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// At target SDK 22 the installer grants the manifest's permissions.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MenuActivity home = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		System.out.println("Home screen of " + launch.getComponent().getClassName() + ":");
		print(home.getWindow().getDecorView());
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null)
			System.out.println("Then opens " + next.getComponent().getClassName());
	}

	private static void print(View view) {
		if (view instanceof ImageButton && view.getId() != View.NO_ID)
			System.out.println("  button " + view.getResources().getResourceEntryName(view.getId()) + ": "
					+ view.getContentDescription());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
