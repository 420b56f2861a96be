/*
 * Shows one folder level of the station tree from the top list on RadioApplication.listAccessurls.
 * A folder tap loads the folder's child rows from RadioSQL, pushes them and starts another
 * ListActivity, which peeks them in its own onCreate. A station tap fills the shared playing
 * state, opens the player and starts playback. Taps on a row's favourite control reach handler as
 * message 4 from ListAdapter and ask for confirmation before the row is written. Each instance
 * pops one list when destroyed, so the stack top matches the visible screen only while screens
 * close in the reverse order they opened.
 */
package com.Calteto.KubeYemen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Calteto.KubeYemen.R;
import com.Calteto.KubeYemen.adapter.ListAdapter;
import com.Calteto.KubeYemen.application.RadioApplication;
import com.Calteto.KubeYemen.database.RadioSQL;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A folder's rows: the top of radioApplication.listAccessurls, popped when the screen closes.
 * Rows act as on MainActivity; this screen's favourite sender value is 2.
 */
public class ListActivity extends Activity implements AdapterView.OnItemClickListener {
	private RadioApplication radioApplication;
	private RadioSQL radioSQL;
	/**
	 * The very list object on the stack, also handed to the adapter, so a put on one of its maps
	 * shows after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> itemArray;
	ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		radioApplication = (RadioApplication) getApplicationContext();
		radioSQL = new RadioSQL(this, "radioMexican");
		// Peek, not pop: the list stays on the stack for this screen's lifetime and is popped in
		// onDestroy.
		itemArray = radioApplication.listAccessurls.peek();
		adapter = new ListAdapter(this, itemArray, handler);
		ListView listView = findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> item = itemArray.get(position);
		String type = item.get("type");
		// Rows whose type is neither "0" nor "1" are ignored on tap.
		if (type.equals("0")) {
			String accessURL = item.get("accessurl");
			// A folder with a missing or empty accessurl opens nothing and pushes nothing, so the
			// stack is unchanged.
			if (accessURL != null && !accessURL.equals("")) {
				// The push must come before startActivity, because the new screen reads the stack
				// top in its onCreate; from the root, one tap leaves one list on the stack.
				radioApplication.listAccessurls.push(radioSQL.queryByBelongURL(accessURL));
				startActivity(new Intent(this, ListActivity.class));
			}
		} else if (type.equals("1")) {
			if (RadioApplication.networkIsAvailable) {
				radioApplication.playingItem = item;
				// Fills playingSids before play(), which reads only its first entry.
				radioSQL.getPlayingSids(item, radioApplication.playingSids);
				startActivity(new Intent(this, PlayerActivity.class));
				// playingItem was set first, so the player screen finds it when it is created.
				radioApplication.play();
				radioSQL.updateNearest(item, "1");
			} else {
				Toast.makeText(this, "Network is unavailable,\nplease check your network!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the tapped row's position, as ListAdapter sends it.
			if (msg.what == 4) {
				final HashMap<String, String> item = itemArray.get(msg.arg1);
				new AlertDialog.Builder(ListActivity.this).setTitle(R.string.add_favorite_dialog_title)
						.setMessage(R.string.add_favorite_dialog_message)
						.setPositiveButton(R.string.add_favorite_dialog_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The database is written first, then the in-memory map, so the
								// star flips without a new query.
								radioSQL.updateFavorite(item, "1", 2);
								item.put("favorite", "1");
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.add_favorite_dialog_no, null).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		radioApplication.listAccessurls.pop();
		radioSQL.close();
	}
}
