/*
 * Opens each list screen from the home buttons and checks what it shows and what a tap starts,
 * against the seeded stub server. loaded() opens a list while holding the server's monitor, so the
 * request cannot be answered until the screen is built. It then waits for the result to be posted,
 * checks that the adapter is still empty, and only then lets the main looper run. The last test
 * points Global.SERVER_URL at its own server to see a status other than "1" ignored.
 */
package com.fendevio.briged;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fendevio.briged.util.Global;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ListsTest extends AppTestBase {

	private <T extends Activity> T open(int homeButton) throws Exception {
		// startApp marks the profile submitted, so the only started intent is the one the button
		// sends.
		click(startApp(), homeButton);
		return follow();
	}

	/**
	 * Opens a list while the server holds its answer (its handler takes the server's lock): the rows
	 * reach the adapter only on the main thread.
	 */
	private ListView loaded(int homeButton) throws Exception {
		Activity activity;
		// While this monitor is held, the stub's handler blocks, so the list's request stays
		// unanswered during setup.
		synchronized (server) {
			activity = open(homeButton);
		}
		ListView list = (ListView) activity.findViewById(R.id.listViewNews);
		// Only sleeps until the main looper has a pending message, without running it, so the
		// result is queued but not yet delivered.
		waitForResult();
		// Zero here shows the background thread added nothing to the adapter itself.
		assertEquals(0, list.getAdapter().getCount());
		// Waits for rows and for the progress dialog to be dismissed, which marks the end of the
		// load.
		waitFor(() -> list.getAdapter().getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void postsListNewestFirstAndOpenDetails() throws Exception {
		List<String> lifecycle = new ArrayList<>();
		// A dynamic proxy records the name of every lifecycle callback; all of them return void,
		// so null is a valid answer.
		app.registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
					lifecycle.add(method.getName());
					return null;
				}));
		ListView list = loaded(R.id.postnews);
		assertTrue(lifecycle.contains("onActivityResumed"));
		// No activity was paused while the list loaded and was shown.
		assertFalse(lifecycle.contains("onActivityPaused"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, list.getChildCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Membership drive", text(row, R.id.txtNewsTitle));
		assertEquals("Post By: sunita", text(row, R.id.txtPostBy));
		// A tap on row 0 opens DispNewsActivity with that row's fields, which the detail screen
		// shows.
		shadowOf(list).performItemClick(0);
		Activity detail = follow();
		assertTrue(detail instanceof DispNewsActivity);
		assertEquals("Membership drive", text(detail.getWindow().getDecorView(), R.id.txtTitle));
		assertEquals("Post By: sunita", text(detail.getWindow().getDecorView(), R.id.txtPostBy));
		assertEquals("2026-12-01 09:30:00", text(detail.getWindow().getDecorView(), R.id.txtDate));
		assertEquals("Join us this month, all are welcome.", text(detail.getWindow().getDecorView(), R.id.txtDescription));
	}

	@Test
	public void eventsListAndANullDescription() throws Exception {
		ListView list = loaded(R.id.postevent);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Youth camp", text(row, R.id.txtNewsTitle));
		// This event's description is null on the server and shows as empty text.
		assertEquals("", text(row, R.id.txtNewsSubTitle));
		shadowOf(list).performItemClick(1);
		// Checks the extras directly on the intent, without opening the detail screen.
		Intent detail = nextStarted();
		assertEquals(DispNewsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Annual meeting", detail.getStringExtra("title"));
		assertEquals("ramesh", detail.getStringExtra("postby"));
	}

	@Test
	public void galleryOpensDispGallry() throws Exception {
		ListView list = loaded(R.id.btngallary);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Activity detail = follow();
		assertTrue(detail instanceof DispGallryActivity);
		assertEquals("Blood donation camp", text(detail.getWindow().getDecorView(), R.id.txtTitle));
		assertEquals("The camp in Pune", text(detail.getWindow().getDecorView(), R.id.txtDescription));
		// Only the end is checked, as the start depends on the server's port.
		assertTrue(detail.getIntent().getStringExtra("image_url").endsWith("/images/gallery2.png"));
	}

	private static TableLayout table(Activity activity) throws Exception {
		TableLayout table = (TableLayout) activity.findViewById(R.id.memberTable);
		// Child 0 is the header row, so more than one child means data rows arrived.
		waitFor(() -> table.getChildCount() > 1);
		return table;
	}

	@Test
	public void centralAndDistrictTables() throws Exception {
		TableLayout central = table(open(R.id.kendriya));
		assertEquals(4, central.getChildCount());
		TableRow first = (TableRow) central.getChildAt(1);
		assertEquals("President", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("Anil Deshmukh", ((TextView) first.getChildAt(1)).getText().toString());
		first.getChildAt(2).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel://9822000001", dial.getDataString());

		Activity district = open(R.id.jilyadiskya);
		TableLayout table = table(district);
		assertEquals("District", text(district.getWindow().getDecorView(), R.id.head_post));
		assertEquals("Nagpur", ((TextView) ((TableRow) table.getChildAt(3)).getChildAt(0)).getText().toString());
	}

	@Test
	public void contactAndDayImages() throws Exception {
		// AboutmeActivity's content view is one TextView, child 0 of android.R.id.content.
		ViewGroup contact = (ViewGroup) open(R.id.contact).findViewById(android.R.id.content);
		assertEquals(app.getString(R.string.contact_text), ((TextView) contact.getChildAt(0)).getText().toString());

		// The content holds the ScrollView, which holds the LinearLayout with one ImageView per
		// day_images entry.
		ViewGroup images = (ViewGroup) ((ViewGroup) ((ViewGroup) open(R.id.btndin).findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		assertEquals(app.getResources().getStringArray(R.array.day_images).length, images.getChildCount());
		assertTrue(images.getChildAt(0) instanceof ImageView);
	}

	@Test
	public void statusOtherThanOneLeavesTheListEmpty() throws Exception {
		// A separate server on a free loopback port answers every path with status "0" and one
		// complete row.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", ex -> {
			byte[] body = "{\"status\":\"0\",\"newsList\":[{\"id\":1,\"title\":\"t\",\"image_url\":\"\",\"description\":\"d\",\"created_on\":\"c\",\"postby\":\"p\"}]}"
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		try {
			// RecentPostActivity is built directly, so no MenuActivity resets SERVER_URL to the
			// resource value.
			Global.SERVER_URL = "http://localhost:" + other.getAddress().getPort();
			RecentPostActivity posts = Robolectric.buildActivity(RecentPostActivity.class).setup().get();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// The response carried one row, but a status other than "1" adds none.
			assertEquals(0, ((ListView) posts.findViewById(R.id.listViewNews)).getAdapter().getCount());
		} finally {
			other.stop(0);
		}
	}
}
