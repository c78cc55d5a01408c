/*
 * Runs the shared cloud jobs against the Google Drive service, where an upload over an existing
 * doc.pdf becomes doc(1).pdf. Signing in needs an activity, because the service starts an account
 * chooser for a result and the test then hands it the account.
 */
package com.brirotix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class GoogleDriveServiceTest extends CloudJobs {
	Activity activity;

	DriveService open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GoogleDriveService s = GoogleDriveService.initInstance(activity, listener);
		// Signing out first drops any account left over from earlier, so signIn has to start the
		// chooser.
		s.signOut();
		s.signIn();
		// The host answers the account chooser.
		ShadowActivity.IntentForResult chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2478, chooser.requestCode);
		s.selectAccount("tester@example.com");
		return s;
	}

	String serverProperty() {
		return "gdrive.server.dir";
	}

	String uploadName() {
		return "doc(1).pdf";
	}

	@Test
	public void signsInAndOut() {
		assertTrue(service.isOnline());
		// The local root is the account name up to the at sign, and cached files sit beneath it.
		assertEquals("tester", service.getLocalRoot());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "SheetReader/GDrive/tester/a/b.pdf"),
				service.getLocalFile("/a/b.pdf"));
		assertEquals("tester@example.com", activity.getSharedPreferences("GDrivePrefs", 0).getString("AccountName", null));

		service.signOut();
		assertFalse(service.isOnline());
		assertNull(service.getItems());
	}
}
