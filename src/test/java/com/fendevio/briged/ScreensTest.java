package com.fendevio.briged;

import static org.junit.Assert.*;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void opens() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		assertNotNull(Robolectric.buildActivity(AdminMenuActivity.class).setup().get().findViewById(R.id.apost));
		assertNotNull(Robolectric.buildActivity(CentralBodyActivity.class, new Intent().putExtra("isCentral", "0")).setup().get().findViewById(R.id.memberTable));
		assertNotNull(Robolectric.buildActivity(GallaryActivity.class).setup().get().findViewById(R.id.listViewNews));
		assertNotNull(Robolectric.buildActivity(RecentPostActivity.class).setup().get().findViewById(R.id.listViewNews));
		assertNotNull(Robolectric.buildActivity(ProfileupdateActivity.class).setup().get().findViewById(R.id.editcityupdate));
		assertNotNull(Robolectric.buildActivity(UserProfileActivity.class).setup().get().findViewById(R.id.editAddress));
	}
}
