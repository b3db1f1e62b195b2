package com.fendevio.briged;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendevio.briged.util.PreferenceConnector;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs each test against a freshly seeded stub server on the port that server_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	Application app;
	StubServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// At target SDK 22 the installer grants the manifest's permissions.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		server = StubServer.start(Uri.parse(app.getString(R.string.server_url)).getPort(), Paths.get("stubs/server"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The AsyncTasks run on real threads: idles the main looper until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, without idling the main looper, until a background task has posted its result there. */
	static void waitForResult() throws InterruptedException {
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(50);
	}

	/** Starts MenuActivity as the launcher does, the member profile already submitted. */
	MenuActivity startApp() {
		PreferenceConnector.writeBoolean(app, "IS_DETAILS_SUBMITTED", true);
		return Robolectric.buildActivity(MenuActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the screen that the app started last, with its intent. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T follow() throws Exception {
		Intent next = nextStarted();
		assertNotNull(next);
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
