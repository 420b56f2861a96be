/*
 * Runs MoreAppsActivity against a local HttpServer that answers from files under
 * stubs/moreapps-server. Requests are counted, and the stored time and version are read back
 * through SharedHelp. The cases cover a due update with the server up, a due update with it down,
 * and an update that is not due.
 */
package com.Calteto.KubeYemen.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.Calteto.KubeYemen.R;
import com.Calteto.KubeYemen.common.SharedHelp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** Serves stubs/moreapps-server at the address of the more_apps_server setting. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
	/**
	 * Reads the same preferences the activity writes, to check what it recorded.
	 */
	private final SharedHelp sharedHelp = new SharedHelp(RuntimeEnvironment.getApplication());
	/**
	 * Counts every request the server receives, whatever its path.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private HttpServer server;

	@Before
	public void runTasksInline() {
		// AsyncTask work runs on the calling thread, so downloads finish inside setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void startServer() throws Exception {
		// The port comes from the more_apps_server resource, so the activity's requests reach this
		// server.
		int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.more_apps_server)).getPort();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			// The request path is resolved under the stub folder; a missing file gets a 404.
			File file = new File("stubs/moreapps-server", exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			// A length of -1 tells HttpServer there is no body; 0 would mean chunked.
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	private MoreAppsActivity open() {
		MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		// Runs the main-looper messages posted while the screen loaded.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ListView list(MoreAppsActivity activity) {
		ListView listView = activity.findViewById(R.id.listview);
		// Makes the ListView create child views so rows can be read and clicked.
		shadowOf(listView).populateItems();
		return listView;
	}

	@Test
	public void dueUpdateDownloadsAndListsAppsThatOpenTheirStorePage() throws Exception {
		startServer();
		MoreAppsActivity activity = open();
		// False here means the update time was recorded.
		assertFalse(sharedHelp.isUpdateMoreApps());
		assertFalse(sharedHelp.isUpdateMoreApps(2));
		// Stored version 2: 2 is not newer, but 3 is.
		assertTrue(sharedHelp.isUpdateMoreApps(3));
		ListView listView = list(activity);
		assertEquals(2, listView.getCount());
		// A BitmapDrawable means the icon came from a downloaded file, not the grey ColorDrawable
		// placeholder.
		assertTrue(activity.appIcons.get(1) instanceof BitmapDrawable);
		// The tap sends message 7 for row 1, handled once the looper idles.
		listView.getChildAt(1).findViewById(R.id.app_get).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.radiotwo", intent.getDataString());
		activity.findViewById(R.id.backbutton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serverDownRecordsNothingAndShowsEmptyList() {
		// No server is started, so every request fails.
		MoreAppsActivity activity = open();
		// Still due: a failed download records no time.
		assertTrue(sharedHelp.isUpdateMoreApps());
		// True even for 0, so no version was stored.
		assertTrue(sharedHelp.isUpdateMoreApps(0));
		assertEquals(0, list(activity).getCount());
		// The latest dialog has been closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void notDueMakesNoRequest() throws Exception {
		// Recording a time now makes the update not due.
		sharedHelp.setUpdateMoreAppsTime();
		startServer();
		open();
		// The server was started, so any request would have been counted.
		assertEquals(0, requests.get());
	}
}
