package com.Calteto.KubeYemen.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.Calteto.KubeYemen.R;
import com.Calteto.KubeYemen.application.RadioApplication;

/**
 * The launcher: a tab for the stations (MainActivity) and one for the recent list
 * (NearestActivity). The tabs forward the menu and back keys to instance.
 */
public class TabHostActivity extends TabActivity {
	public static TabHostActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("main").setIndicator(getString(R.string.tab_stations))
				.setContent(new Intent(this, MainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("nearest").setIndicator(getString(R.string.tab_nearest))
				.setContent(new Intent(this, NearestActivity.class)));
	}

	/** The menu: More apps or Exit. */
	public void showMenuView() {
		new AlertDialog.Builder(this).setItems(R.array.menu_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivity(new Intent(TabHostActivity.this, MoreAppsActivity.class));
				} else {
					showExitDialog();
				}
			}
		}).show();
	}

	/** Asks before stopping playback and closing the app. */
	public void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.exit_dialog_title).setMessage(R.string.exit_dialog_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((RadioApplication) getApplicationContext()).stop();
						finish();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
