/*
 * Robolectric checks of browsing, playback, favourites and the recent list against the database
 * built from stations.txt. Screens are built directly, because a started activity is only recorded
 * as an intent. Helpers populate list views, click rows and confirm dialogs. Looper idling between
 * steps lets posted handler messages and database broadcasts reach the open screens.
 */
package com.Calteto.KubeYemen.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Calteto.KubeYemen.R;
import com.Calteto.KubeYemen.application.RadioApplication;
import com.Calteto.KubeYemen.database.RadioSQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {
	private final RadioApplication app = (RadioApplication) RuntimeEnvironment.getApplication();
	/**
	 * A fresh MainActivity per test, built on the application the test also inspects.
	 */
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	private static ListView list(Activity activity) {
		ListView listView = activity.findViewById(R.id.listview);
		// Creates child views so getChildAt and clicks work.
		shadowOf(listView).populateItems();
		return listView;
	}

	private static String name(ListView listView, int position) {
		return ((TextView) listView.getChildAt(position).findViewById(R.id.item_name)).getText().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so a broadcast sent on confirmation reaches the open screens.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent click(ListView listView, int position) {
		shadowOf(listView).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the click started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	private void markRecent(int... positions) {
		// Same database name as ListActivity uses, so these writes reach the rows the screens
		// list.
		RadioSQL radioSQL = new RadioSQL(app, "radioMexican");
		for (int position : positions) {
			radioSQL.updateNearest(app.rootItemArray.get(position), "1");
		}
		// Lets the update_nearest broadcasts be delivered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rootListShowsRootRowsInOrder() {
		ListView listView = list(main);
		// Four root rows in id order, so the first and last names fix the order.
		assertEquals(4, listView.getAdapter().getCount());
		assertEquals("Sanaa FM", name(listView, 0));
		assertEquals("News", name(listView, 3));
		// Row 2 is a folder, so it gets the folder icon.
		assertEquals(R.drawable.folder, shadowOf(((ImageView) listView.getChildAt(2).findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void folderOpensItsRowsAndEmptyFolderDoesNothing() {
		ListView listView = list(main);
		// Row 3 starts nothing and, as the next line shows, pushes no list.
		assertNull(click(listView, 3));
		assertTrue(app.listAccessurls.isEmpty());
		assertEquals(ListActivity.class.getName(), click(listView, 2).getComponent().getClassName());
		// Built by hand; it reads the list that the tap on row 2 pushed.
		ActivityController<ListActivity> folder = Robolectric.buildActivity(ListActivity.class).setup();
		assertEquals("Taiz Music", name(list(folder.get()), 0));
		assertEquals(2, list(folder.get()).getCount());
		// Destroying it pops that list, leaving the stack empty.
		folder.destroy();
		assertTrue(app.listAccessurls.isEmpty());
	}

	private void network(NetworkInfo.State state) {
		// Installs a Wi-Fi network in the given state as the active one.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.IDLE, ConnectivityManager.TYPE_WIFI, 0, true, state));
		// Sends the broadcast RadioApplication listens for, so networkIsAvailable follows the new
		// state.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stationPlaysOnlyWithNetworkAndShowsInRecent() {
		network(NetworkInfo.State.DISCONNECTED);
		// Offline, the station tap starts nothing, shows the toast and creates no player.
		assertNull(click(list(main), 1));
		assertEquals("Network is unavailable,\nplease check your network!", ShadowToast.getTextOfLatestToast());
		assertNull(app.mediaPlayer);
		String url = "http://localhost:8000/streams/aden.mp3";
		// Registered before the tap, so the shadow player can prepare this address.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		network(NetworkInfo.State.CONNECTED);
		assertEquals(PlayerActivity.class.getName(), click(list(main), 1).getComponent().getClassName());
		assertEquals(DataSource.toDataSource(url), shadowOf(app.mediaPlayer).getDataSource());
		// STARTED shows the prepared callback ran and started playback.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(app.mediaPlayer).getState());
		// PlayerActivity builds its view in code, so its TextView is the content view's only
		// child.
		ViewGroup player = Robolectric.buildActivity(PlayerActivity.class).setup().get().findViewById(android.R.id.content);
		assertEquals("Aden Radio", ((TextView) player.getChildAt(0)).getText().toString());
		// The played station is now first in the recent list.
		assertEquals("Aden Radio", name(list(Robolectric.buildActivity(NearestActivity.class).setup().get()), 0));
	}

	private static void favorite(ListView listView, int position) {
		listView.getChildAt(position).findViewById(R.id.item_favorite).performClick();
		// Delivers the handler message that opens the confirmation dialog.
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
	}

	@Test
	public void favoriteIsStoredShownAndRefreshesTheOtherScreen() {
		// Rows 0 and 1 are marked recent, so the recent screen lists both.
		markRecent(0, 1);
		NearestActivity nearest = Robolectric.buildActivity(NearestActivity.class).setup().get();
		favorite(list(main), 0);
		// Root.xml is the root rows' parent address, so get(0) is the same row in the database.
		assertEquals("1", new RadioSQL(app, "radioMexican").queryByBelongURL("Root.xml").get(0).get("favorite"));
		assertEquals(R.drawable.favorite_on, shadowOf(((ImageView) list(main).getChildAt(0).findViewById(R.id.item_favorite)).getDrawable()).getCreatedFromResId());
		// The recent screen's own copy was updated by the broadcast, without its own tap.
		assertEquals("1", nearest.itemArray.get(0).get("favorite"));
		favorite(list(nearest), 1);
		// A favourite set on the recent screen also updates the root list held by the application.
		assertEquals("1", app.rootItemArray.get(1).get("favorite"));
	}

	private static void longPressAndPick(ListView listView, int button) {
		// The long-click listener is called directly for position 0; the view and id are unused.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		// Picks a button from the dialog's custom view, then confirms the follow-up dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(button).performClick();
		confirm();
	}

	@Test
	public void recentRowsAreRemovedOneOrAll() {
		markRecent(0, 1, 2);
		NearestActivity nearest = Robolectric.buildActivity(NearestActivity.class).setup().get();
		longPressAndPick(list(nearest), R.id.delete_this);
		// Deleting one of three rows leaves two.
		assertEquals(2, list(nearest).getCount());
		// Row 0 is gone, so the former second row, Aden Radio, moves up.
		assertEquals("Aden Radio", name(list(nearest), 0));
		longPressAndPick(list(nearest), R.id.delete_all);
		assertEquals(0, list(nearest).getCount());
		// Clearing reaches the database as well as the screen.
		assertTrue(new RadioSQL(app, "radioMexican").queryNearest().isEmpty());
	}
}
