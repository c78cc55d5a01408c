/*
 * Runs the shared cloud jobs against the Dropbox storage, which reads its server folder from
 * dropbox.server.dir. Here an upload over an existing doc.pdf keeps the name doc.pdf, and open
 * signs in before connecting.
 */
package com.brirotix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DropboxStorageTest extends CloudJobs {
	DriveService open() {
		DriveService s = DropboxStorage.create(RuntimeEnvironment.getApplication(), listener);
		s.signIn();
		s.connect();
		return s;
	}

	String serverProperty() {
		return "dropbox.server.dir";
	}

	String uploadName() {
		return "doc.pdf";
	}

	@Test
	public void signsInAndOut() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DropboxPrefs", Context.MODE_PRIVATE);
		assertTrue(service.isOnline());
		assertTrue(events.contains("authenticated"));
		// Signing in stores a token in the private preferences. Signing out removes it and takes
		// the service offline.
		assertTrue(prefs.contains("AccessToken"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "SimonView/Dropbox/a/b.pdf"),
				service.getLocalFile("/a/b.pdf"));

		service.signOut();
		assertFalse(service.isOnline());
		assertNull(prefs.getString("AccessToken", null));
	}
}
