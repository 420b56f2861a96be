/*
 * Holds in-memory state kept for the process lifetime and read by every screen. At startup, and on
 * each connectivity broadcast after that, it refreshes the static network flag. Screens fill
 * playingItem and playingSids and then call play(). stop() is also called when the app exits.
 */
package com.Calteto.KubeYemen.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * State shared by the screens: the root rows, the stack of opened folders, the playing station
 * and its stream addresses, and the network state. It owns the one MediaPlayer.
 */
public class RadioApplication extends Application {
	/**
	 * Static, so screens read it without a context; it is rewritten on every CONNECTIVITY_ACTION
	 * broadcast.
	 */
	public static boolean networkIsAvailable;

	public ArrayList<HashMap<String, String>> rootItemArray = new ArrayList<HashMap<String, String>>();
	public Stack<ArrayList<HashMap<String, String>>> listAccessurls = new Stack<ArrayList<HashMap<String, String>>>();
	public HashMap<String, String> playingItem;
	public ArrayList<String> playingSids = new ArrayList<String>();
	/**
	 * Null whenever nothing is loaded: before the first play, after stop(), or when playingSids
	 * was empty.
	 */
	public MediaPlayer mediaPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		// Reads the state once at startup, since no broadcast may arrive until the network
		// changes.
		updateNetworkState();
		registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				updateNetworkState();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void updateNetworkState() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		networkIsAvailable = info != null && info.isConnected();
	}

	/**
	 * Plays the first stream address of playingSids, replacing any stream already playing.
	 */
	public void play() {
		// Releases any previous player first, so at most one stream plays.
		stop();
		// With no addresses, play() only stops and mediaPlayer stays null.
		if (playingSids.isEmpty()) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// prepareAsync returns before the stream is ready, so start() waits for this callback.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			// Only the first address is used; any more in playingSids are never tried.
			mediaPlayer.setDataSource(playingSids.get(0));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("RadioApplication", "cannot play " + playingSids.get(0), e);
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			// Nulling after release makes a second stop() do nothing.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
