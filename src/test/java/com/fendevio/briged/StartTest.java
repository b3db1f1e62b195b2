package com.fendevio.briged;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartAsksForTheMemberProfile() throws Exception {
		Robolectric.buildActivity(MenuActivity.class).setup();
		Intent next = nextStarted();
		assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("isRegPen"));
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		MenuActivity menu = startApp();
		Object[][] buttons = { { R.id.postnews, RecentPostActivity.class }, { R.id.postevent, EventsActivity.class },
				{ R.id.contact, AboutmeActivity.class }, { R.id.kendriya, CentralBodyActivity.class },
				{ R.id.jilyadiskya, CentralBodyActivity.class }, { R.id.btngallary, GallaryActivity.class },
				{ R.id.btndin, SimpleImageActivity.class } };
		for (Object[] button : buttons) {
			click(menu, (Integer) button[0]);
			Intent next = nextStarted();
			assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
			if ((Integer) button[0] == R.id.kendriya)
				assertEquals("1", next.getStringExtra("isCentral"));
			if ((Integer) button[0] == R.id.jilyadiskya)
				assertEquals("0", next.getStringExtra("isCentral"));
			if ((Integer) button[0] == R.id.btndin)
				assertEquals(1, next.getIntExtra("com.nostra13.example.universalimageloader.FRAGMENT_INDEX", 0));
		}
	}

	private MenuActivity login(String userId, String password) throws Exception {
		MenuActivity menu = startApp();
		shadowOf(menu).clickMenuItem(R.id.action_login);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.getWindow().getDecorView(), R.id.userid, userId);
		type(dialog.getWindow().getDecorView(), R.id.password, password);
		dialog.findViewById(R.id.login).performClick();
		return menu;
	}

	@Test
	public void loginWithASeededAdminOpensTheAdminMenu() throws Exception {
		login("ramesh", "ramesh123");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		AdminMenuActivity admin = follow();
		assertEquals("ramesh", admin.username3);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("logintrue", false));
		assertEquals("ramesh", PreferenceManager.getDefaultSharedPreferences(app).getString("username1", ""));
	}

	@Test
	public void aLoginThatEndsAfterARotationOpensNothing() throws Exception {
		// The server's handler takes its lock: the answer comes only after the screen is made anew.
		synchronized (server) {
			login("ramesh", "ramesh123").recreate();
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitForResult();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
	}

	@Test
	public void wrongPasswordOrEmptyIdOpenNothing() throws Exception {
		login("ramesh", "wrong");
		waitFor(() -> "Please enter correct userid or password!!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Please enter correct userid or password!!", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		login(" ", "ramesh123");
		assertEquals("Userid or password can not be empty!!", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("logintrue", true).commit();
		AdminMenuActivity admin = Robolectric.buildActivity(AdminMenuActivity.class).setup().get();
		assertNull(nextStarted());
		click(admin, R.id.logout);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("logintrue", true));
		assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());

		Robolectric.buildActivity(AdminMenuActivity.class).setup();
		assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
