/*
 * Robolectric checks of the launcher: its two tab intents, the menu key's more-apps entry and the
 * exit path from the back key. The keys are sent to MainActivity, while the dialogs they open
 * belong to the TabHostActivity found in its static instance.
 */
package com.Calteto.KubeYemen.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.Calteto.KubeYemen.application.RadioApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Built first, so TabHostActivity.instance is set before any key reaches main.
	 */
	private final TabHostActivity launcher = Robolectric.buildActivity(TabHostActivity.class).setup().get();
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	private AlertDialog press(int keyCode) {
		// The key goes to MainActivity; the dialog it brings up is read from the shadow's
		// latest-dialog record.
		main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launcherHoldsStationAndRecentTabs() {
		TabHost tabHost = launcher.getTabHost();
		assertSame(launcher, TabHostActivity.instance);
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(tabHost).getSpecByTag("main")).getContentAsIntent().getComponent().getClassName());
		assertEquals(NearestActivity.class.getName(), shadowOf(shadowOf(tabHost).getSpecByTag("nearest")).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void menuKeyOffersMoreApps() {
		shadowOf(press(KeyEvent.KEYCODE_MENU)).clickOnItem(0);
		assertEquals(MoreAppsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeyExitStopsPlaybackAndFinishes() {
		RadioApplication app = (RadioApplication) RuntimeEnvironment.getApplication();
		String url = "http://localhost:8000/streams/sanaa.mp3";
		// Registers the address with the shadow player so it can be prepared: 1000 ms long, 0 ms
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		app.playingSids.add(url);
		app.play();
		MediaPlayer player = app.mediaPlayer;
		press(KeyEvent.KEYCODE_BACK).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work left on the main looper before the player's state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// END is the shadow state after release(), showing stop() ran.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(app.mediaPlayer);
		assertTrue(launcher.isFinishing());
	}
}
