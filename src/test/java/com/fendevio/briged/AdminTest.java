/*
 * Drives the admin and member screens through their views against the stub server that AppTestBase
 * starts for each test. adminMenu stores a login in the default preferences and opens
 * AdminMenuActivity with the admin's id as username3. The tests then click buttons, open each
 * started screen with follow(), and poll with waitFor until background requests finish. They check
 * toasts, the next started intent, the saved user row and the preferences after news and event
 * posts, profile edits and member registration. They also check that rejected input sends no
 * request.
 */
package com.fendevio.briged;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.briged.sql.DatabaseHandler;
import com.fendevio.briged.util.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AdminTest extends AppTestBase {

	/** The admin menu after a login of that admin. */
	private AdminMenuActivity adminMenu(String userId) {
		// Uses the keys that SessionManager reads, logintrue and username1, in the default
		// preferences rather than in BRIGED_PREFERENCES.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("logintrue", true)
				.putString("username1", userId).commit();
		// PostNewsActivity later sends the username3 extra as the username field, which is why
		// listed posts show this id as the poster.
		return Robolectric.buildActivity(AdminMenuActivity.class,
				new Intent(app, AdminMenuActivity.class).putExtra("username3", userId)).setup().get();
	}

	@Test
	public void adminMenuHomeAndOptionsMenuEdit() throws Exception {
		AdminMenuActivity admin = adminMenu("ramesh");
		click(admin, R.id.ahome);
		assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(admin).clickMenuItem(R.id.action_edit);
		// The menu's edit item opens the profile form with its name field empty, unlike the
		// profiledit button that fetchProfile uses.
		ProfileupdateActivity empty = follow();
		assertEquals("", text(empty, R.id.editTextNameupdate));
	}

	private void postAndSeeItListed(int postButton, int listButton) throws Exception {
		click(adminMenu("ramesh"), postButton);
		PostNewsActivity form = follow();
		// The button's resource id goes into the title, so the news run and the event run post
		// different titles.
		type(form.getWindow().getDecorView(), R.id.editTitle, "Fresh title " + postButton);
		type(form.getWindow().getDecorView(), R.id.editDescription, "Fresh text");
		click(form, R.id.btnPost);
		// The form finishes only on status 1, so this wait ends early only when the post
		// succeeded.
		waitFor(form::isFinishing);
		assertEquals("Posted successfully!!", ShadowToast.getTextOfLatestToast());

		// startApp marks the profile submitted, so MenuActivity starts no registration form and
		// follow() opens the list.
		click(startApp(), listButton);
		ListView list = (ListView) follow().findViewById(R.id.listViewNews);
		waitFor(() -> list.getAdapter().getCount() > 0);
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtNewsTitle);
		TextView postBy = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtPostBy);
		// Row 0 must be the new post, so the server has to list the newest post first.
		assertEquals("Fresh title " + postButton, title.getText().toString());
		assertEquals("Post By: ramesh", postBy.getText().toString());
	}

	@Test
	public void newsPostShowsInThePostsList() throws Exception {
		postAndSeeItListed(R.id.apost, R.id.postnews);
	}

	@Test
	public void eventPostShowsInTheEventsList() throws Exception {
		postAndSeeItListed(R.id.aevent, R.id.postevent);
	}

	@Test
	public void emptyTitleSendsNothing() throws Exception {
		click(adminMenu("ramesh"), R.id.apost);
		PostNewsActivity form = follow();
		// No title was typed, so the click is rejected before any request and the form stays open.
		click(form, R.id.btnPost);
		assertEquals("Title can not be empty!!", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	private ProfileupdateActivity fetchProfile(String userId) throws Exception {
		click(adminMenu(userId), R.id.profiledit);
		// The profile screen is started only after a background step, so this polls until an
		// intent is queued before following it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return follow();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void profileEditRoundTrip() throws Exception {
		ProfileupdateActivity profile = fetchProfile("sunita");
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("sunita123")));
		assertEquals("sunita", text(profile, R.id.editTextNameupdate));
		assertEquals("Joshi", text(profile, R.id.editlastNameupdate));
		assertEquals("Nashik", text(profile, R.id.editcityupdate));
		type(profile.getWindow().getDecorView(), R.id.editcityupdate, "Kolhapur");
		type(profile.getWindow().getDecorView(), R.id.editTextMobileupdate, "+919812345678");
		click(profile, R.id.buttonSubmit2update);
		waitFor(profile::isFinishing);
		assertEquals("Updated Profile successfully!!", ShadowToast.getTextOfLatestToast());
		assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A second fetch must show the typed city and mobile, which proves the server stored the
		// update.
		ProfileupdateActivity again = fetchProfile("sunita");
		assertEquals("Kolhapur", text(again, R.id.editcityupdate));
		assertEquals("+919812345678", text(again, R.id.editTextMobileupdate));
	}

	@Test
	public void aFieldThatBreaksItsRuleSendsNothing() throws Exception {
		ProfileupdateActivity profile = fetchProfile("ramesh");
		// Five digits break the mobile rule; only that field gets an error, and nothing is sent or
		// started.
		type(profile.getWindow().getDecorView(), R.id.editTextMobileupdate, "98765");
		click(profile, R.id.buttonSubmit2update);
		assertFalse(ShadowToast.showedToast("ProfileupdateActivity Process goes on"));
		EditText mobile = (EditText) profile.findViewById(R.id.editTextMobileupdate);
		assertEquals(app.getString(R.string.mobileerror), mobile.getError().toString());
		assertNull(((EditText) profile.findViewById(R.id.editcityupdate)).getError());
		assertFalse(profile.isFinishing());
		assertNull(nextStarted());
	}

	/**
	 * Returns without waiting, so each caller decides whether to wait for the form to finish.
	 */
	private UserProfileActivity submitProfile(Intent intent, String name, String email) throws Exception {
		UserProfileActivity form = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
		type(form.getWindow().getDecorView(), R.id.editUserName, name);
		type(form.getWindow().getDecorView(), R.id.editEmail, email);
		type(form.getWindow().getDecorView(), R.id.editAddress, "5 Hill Road");
		type(form.getWindow().getDecorView(), R.id.editMobileNumber, "9876501234");
		click(form, R.id.btnSubmit);
		return form;
	}

	/**
	 * MenuActivity adds this same extra on a first start, and it puts the form in registration
	 * mode.
	 */
	private Intent registration() {
		return new Intent(app, UserProfileActivity.class).putExtra("isRegPen", "1");
	}

	@Test
	public void memberRegistersThenUpdates() throws Exception {
		UserProfileActivity form = submitProfile(registration(), "Asha", "asha@example.org");
		waitFor(form::isFinishing);
		assertTrue(ShadowToast.showedToast("User profile created successfully!!"));
		assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The database is fresh for each test, so the first saved user has id 1.
		assertEquals("asha@example.org", new DatabaseHandler(app).getUser(1).email);
		assertTrue(PreferenceConnector.readBoolean(app, "IS_DETAILS_SUBMITTED", false));

		// Started without isRegPen, the form opens as an update and is prefilled from the saved
		// name.
		UserProfileActivity update = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		assertEquals("Asha", text(update, R.id.editUserName));
		type(update.getWindow().getDecorView(), R.id.editUserName, "Asha Rao");
		click(update, R.id.btnSubmit);
		waitFor(update::isFinishing);
		assertEquals("Profile has been updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Asha Rao", PreferenceConnector.readString(app, "NAME", ""));
	}

	@Test
	public void anAlreadyRegisteredEmailIsTakenAsRegistered() throws Exception {
		waitFor(submitProfile(registration(), "Asha", "asha@example.org")::isFinishing);
		// The same member on a new device: no preferences and no saved user yet.
		PreferenceConnector.writeBoolean(app, "IS_DETAILS_SUBMITTED", false);
		// Deleting the database means the lookup below finds the row that this second registration
		// saved.
		app.deleteDatabase("briged.db");
		// Discards the MenuActivity start left by the first registration.
		nextStarted();

		UserProfileActivity again = submitProfile(registration(), "Asha", "asha@example.org");
		waitFor(again::isFinishing);
		assertTrue(ShadowToast.showedToast("User profile created successfully!!"));
		assertEquals("asha@example.org", new DatabaseHandler(app).getUser(1).email);
	}

	@Test
	public void emptyOrInvalidFieldsSendNothing() throws Exception {
		UserProfileActivity form = submitProfile(registration(), "", "asha@example.org");
		assertEquals("Invalid username", ShadowToast.getTextOfLatestToast());

		type(form.getWindow().getDecorView(), R.id.editUserName, "Asha");
		// An email with no dot after the @ is refused, just as the empty name was.
		type(form.getWindow().getDecorView(), R.id.editEmail, "asha@example");
		click(form, R.id.btnSubmit);
		// A request would show its progress dialog at once.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
