/*
 * Runs one suite of sync tests against any DriveService whose server is a temporary folder. Each
 * subclass names the system property that points its service at that folder, signs in through open
 * and says what name a clashing upload gets. A test writes server files with put and makes the
 * service reconcile by listing through list. It then checks the server folder, the local cache
 * reached through getLocalFile and the events the shared listener records. The helpers turn the
 * callback API into blocking calls with a future and a ten-second limit, so a callback that never
 * comes fails the test rather than hanging it.
 */
package com.brirotix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs of a DriveService, run the same way through each service; the subclasses sign in.
 * The tasks run on the service's single worker thread, so a listing waits for what came before.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudJobs {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * The server's root, fresh for each test; paths given to put resolve under it.
	 */
	File server;
	DriveService service;
	/**
	 * Synchronized because the listener is called from the service's worker thread while the test
	 * thread reads the list.
	 */
	final List<String> events = Collections.synchronizedList(new ArrayList<>());

	final SyncListener listener = new SyncListener() {
		public void onProgress(long done, long total) {
			events.add("progress");
		}

		public void onUploadStarted(String fileName, long totalSize) {
			events.add("started " + fileName);
		}

		public void onUploadFinished(String fileName, boolean success) {
			events.add("uploaded " + fileName + " " + success);
		}

		public void onSyncFinished(boolean success) {
			events.add("synced " + success);
		}

		public void onRefresh() {
			events.add("refresh");
		}

		public void onAuthenticated() {
			events.add("authenticated");
		}
	};

	/** Creates the service with the listener, signed in. */
	abstract DriveService open() throws Exception;

	abstract String serverProperty();

	/** The name an upload of doc.pdf takes where doc.pdf is already on the server. */
	abstract String uploadName();

	@Before
	public void setUp() throws Exception {
		server = temp.newFolder("server");
		// This must be set before open, so that the service created there finds this test's
		// folder.
		System.setProperty(serverProperty(), server.getPath());
		service = open();
		// The reset and the move to the root run before any test body, so every test starts at
		// '/'.
		service.resetSync();
		service.changeFolder("/");
	}

	void put(String path, String content) throws IOException {
		File f = new File(server, path);
		// Creates missing parent folders, such as Markup for a markup file.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), content);
	}

	static String read(File f) throws IOException {
		return Files.readString(f.toPath());
	}

	List<RemoteEntry> list() throws Exception {
		CompletableFuture<List<RemoteEntry>> result = new CompletableFuture<>();
		// The callback runs off the test thread; the future carries its entries back, or its error
		// as an AssertionError, which get rethrows wrapped.
		service.getFolderItems(new FolderItemsCallback() {
			public void onItemsLoaded(List<RemoteEntry> entries) {
				result.complete(entries);
			}

			public void onError(String errorMessage) {
				result.completeExceptionally(new AssertionError(errorMessage));
			}
		});
		// If no callback arrives within ten seconds, get throws a TimeoutException and the test
		// fails.
		List<RemoteEntry> entries = result.get(10, TimeUnit.SECONDS);
		// Drive clears its syncing flag, which blocks changing folder, after the callback.
		while (service.isSyncing())
			Thread.sleep(1);
		return entries;
	}

	/**
	 * Linear search on the exact path. It returns null when no entry matches, which tests use to
	 * assert that an entry is absent.
	 */
	static RemoteEntry find(List<RemoteEntry> entries, String path) {
		for (RemoteEntry e : entries)
			if (e.path.equals(path))
				return e;
		return null;
	}

	File download(String path) throws Exception {
		CompletableFuture<File> result = new CompletableFuture<>();
		service.downloadFile(path, new DownloadCallback() {
			public void onProgress(long done, long total) {
				events.add("progress");
			}

			public void onDownloaded(File localFile, boolean offline) {
				// An answer flagged offline yields null in place of the file, so assertions
				// comparing it with a local file fail.
				result.complete(offline ? null : localFile);
			}

			public void onError(String errorMessage) {
				result.completeExceptionally(new AssertionError(errorMessage));
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void listReconcilesCache() throws Exception {
		put("/a.pdf", "A");
		put("/Markup/a.pdf.1.mkp", "M");
		File added = service.getLocalFile("/added.pdf");
		Files.writeString(added.toPath(), "new");
		File gone = service.getLocalFile("/gone.pdf");
		Files.writeString(gone.toPath(), "old");
		// The saved revision marks gone.pdf as once synced. With no server copy, the listing
		// deletes it locally, while added.pdf, which has no revision, is uploaded.
		RevisionCache revisions = new RevisionCache(gone.getParentFile());
		revisions.setRevision("/gone.pdf", "1");
		revisions.saveToFile();

		List<RemoteEntry> entries = list();
		// The Markup folder on the server lists as an ordinary entry.
		assertNotNull(find(entries, "/Markup"));
		// Not downloaded yet, so the entry carries no local file.
		assertNull(find(entries, "/a.pdf").localFile);
		assertEquals("new", read(new File(server, "added.pdf")));
		assertTrue(events.contains("uploaded added.pdf true"));
		assertFalse(gone.exists());
		// The upload's revision stands: the file lists as downloaded and opens without a backup.
		assertEquals(added, find(list(), "/added.pdf").localFile);
		assertEquals(added, download("/added.pdf"));
		assertFalse(new File(server, "added.pdf.bak").exists());
	}

	@Test
	public void changesFolder() throws Exception {
		put("/sub/b.pdf", "B");
		list();
		// Inside /sub the root is the parent; back at the root the parent is null.
		assertTrue(service.changeFolder("/sub"));
		assertEquals("/sub", service.getCurrentFolder());
		assertEquals("/", service.getParentFolder());
		assertNotNull(find(list(), "/sub/b.pdf"));
		assertTrue(service.changeFolder("/"));
		assertNull(service.getParentFolder());
		assertNotNull(find(list(), "/sub"));
	}

	@Test
	public void downloadsWithMarkupsAndTellsNewer() throws Exception {
		put("/a.pdf", "A");
		put("/Markup/a.pdf.1.mkp", "M");
		list();
		// Before the download the server copy counts as newer, and after it not. Once the server
		// file changes, it counts as newer again, and the next listing drops the local file from
		// the entry.
		assertTrue(service.isRemoteNewer("/a.pdf"));
		File local = download("/a.pdf");
		assertEquals(service.getLocalFile("/a.pdf"), local);
		assertEquals("A", read(local));
		assertEquals("M", read(service.getLocalFile("/Markup/a.pdf.1.mkp")));
		assertTrue(events.contains("progress"));
		assertEquals(local, find(list(), "/a.pdf").localFile);
		assertFalse(service.isRemoteNewer("/a.pdf"));

		put("/a.pdf", "A2");
		assertNull(find(list(), "/a.pdf").localFile);
		assertTrue(service.isRemoteNewer("/a.pdf"));
	}

	@Test
	public void failedDownloadIsFetchedAgain() throws Exception {
		// Large enough to report progress, and the first progress callback throws, which breaks
		// that transfer.
		String content = "A".repeat(30000);
		put("/a.pdf", content);
		list();
		service.downloadFile("/a.pdf", new DownloadCallback() {
			public void onProgress(long done, long total) {
				throw new IllegalStateException("connection lost");
			}

			public void onDownloaded(File localFile, boolean offline) {
			}

			public void onError(String errorMessage) {
				events.add("error " + errorMessage);
			}
		});
		// The helper's download queues behind the broken one on the same worker thread. By the
		// time it returns, the error has been recorded and the full content has been fetched
		// again.
		assertEquals(content, read(download("/a.pdf")));
		assertTrue(events.contains("error connection lost"));
		// The server copy is left whole, and no backup of it is written.
		assertEquals(content, read(new File(server, "a.pdf")));
		assertFalse(new File(server, "a.pdf.bak").exists());
	}

	@Test
	public void uploadsWithMarkups() throws Exception {
		put("/doc.pdf", "old");
		// The local doc.pdf and its markup sit outside the cache. Because the server already has a
		// doc.pdf, the upload lands under uploadName.
		File doc = temp.newFile("doc.pdf");
		Files.writeString(doc.toPath(), "new");
		File markup = temp.newFile("doc.pdf.1.mkp");
		Files.writeString(markup.toPath(), "m");
		list();
		service.uploadFiles(doc, new File[] { markup });
		// This listing queues behind the upload, so it returns only after the upload has run.
		list();
		String name = uploadName();
		assertEquals("new", read(new File(server, name)));
		// The markup takes the document's final name inside Markup.
		assertEquals("m", read(new File(server, "Markup/" + name + ".1.mkp")));
		assertEquals("new", read(service.getLocalFile("/" + name)));
		assertTrue(events.containsAll(List.of("started " + name, "progress", "uploaded " + name + " true",
				"uploaded " + name + ".1.mkp true", "refresh")));
	}

	@Test
	public void renamesWithMarkupsAtRootAndInFolder() throws Exception {
		put("/a.pdf", "A");
		put("/Markup/a.pdf.1.mkp", "M");
		put("/sub/c.pdf", "C");
		list();
		download("/a.pdf");
		// With the flag true the markup is renamed along with the file. The downloaded copy moves
		// too, so the new entry lists it as local and not outdated.
		service.renameFile("/a.pdf", "b.pdf", true);
		List<RemoteEntry> entries = list();
		assertEquals("A", read(new File(server, "b.pdf")));
		assertEquals("M", read(new File(server, "Markup/b.pdf.1.mkp")));
		assertFalse(new File(server, "a.pdf").exists());
		assertEquals(service.getLocalFile("/b.pdf"), find(entries, "/b.pdf").localFile);
		assertFalse(service.isRemoteNewer("/b.pdf"));
		assertEquals("synced true", events.get(events.size() - 1));

		service.changeFolder("/sub");
		list();
		// Inside a folder the new name is given alone, and the result stays under /sub.
		service.renameFile("/sub/c.pdf", "d.pdf", false);
		assertNotNull(find(list(), "/sub/d.pdf"));
		assertEquals("C", read(new File(server, "sub/d.pdf")));
	}

	@Test
	public void movesAndCopiesToRoot() throws Exception {
		put("/sub/x.pdf", "X");
		put("/sub/y.pdf", "Y");
		list();
		service.changeFolder("/sub");
		list();
		download("/sub/x.pdf");
		download("/sub/y.pdf");
		// Records /sub as the source before switching to the root, which is where the move and the
		// copy go.
		service.saveSourceFolder();
		service.changeFolder("/");
		list();
		assertTrue(service.moveToFolder("/sub/x.pdf", "/"));
		assertTrue(service.copyFile("/sub/y.pdf", "/"));
		List<RemoteEntry> entries = list();
		assertEquals("X", read(new File(server, "x.pdf")));
		assertFalse(new File(server, "sub/x.pdf").exists());
		assertEquals("Y", read(new File(server, "y.pdf")));
		assertEquals("Y", read(new File(server, "sub/y.pdf")));
		assertEquals(service.getLocalFile("/x.pdf"), find(entries, "/x.pdf").localFile);
		assertEquals(service.getLocalFile("/y.pdf"), find(entries, "/y.pdf").localFile);
		// The move also removes x.pdf's revision from the revision cache of its old folder.
		assertNull(new RevisionCache(service.getLocalFile("/sub")).getRevision("/sub/x.pdf"));
	}

	@Test
	public void deletesWithMarkups() throws Exception {
		put("/a.pdf", "A");
		put("/Markup/a.pdf.1.mkp", "M");
		put("/b.pdf", "B");
		list();
		File local = download("/a.pdf");
		// Deleting with the flag true also removes the markup on the server, and the downloaded
		// copy disappears as well.
		service.deleteFiles(new String[] { "/a.pdf" }, true);
		List<RemoteEntry> entries = list();
		assertNull(find(entries, "/a.pdf"));
		assertNotNull(find(entries, "/b.pdf"));
		assertFalse(new File(server, "Markup/a.pdf.1.mkp").exists());
		assertFalse(local.exists());
		assertTrue(events.contains("synced true"));
	}

	@Test
	public void createsFolder() throws Exception {
		list();
		// The name is relative to the current folder, the root here, so the folder appears as /new
		// on the server, in the listing and in the local cache.
		assertTrue(service.createFolder("new"));
		assertTrue(find(list(), "/new").directory);
		assertTrue(new File(server, "new").isDirectory());
		assertTrue(service.getLocalFile("/new").isDirectory());
	}
}
