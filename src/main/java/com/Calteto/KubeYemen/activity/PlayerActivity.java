/*
 * Builds its view in code: one TextView with the "name" of RadioApplication.playingItem, which
 * must be set before this screen is created.
 */
package com.Calteto.KubeYemen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.Calteto.KubeYemen.application.RadioApplication;

/** Shows the name of the playing station. */
public class PlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(((RadioApplication) getApplicationContext()).playingItem.get("name"));
		setContentView(name);
	}
}
