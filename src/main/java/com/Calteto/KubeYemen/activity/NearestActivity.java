/*
 * Lists recently played rows from radioSQL.queryNearest. Tapping a type "1" row plays it the same
 * way the main list does and marks it nearest again; type "0" rows do nothing here. A long press
 * offers deleting one row, which writes "0" to its nearest mark, or clearing the whole list.
 * Favorites are requested through the adapter's handler message. The shown list is rebuilt only by
 * updateListView, which after onCreate runs from the database broadcast receiver, so deletions
 * appear only once an update broadcast arrives.
 */
package com.Calteto.KubeYemen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.Calteto.KubeYemen.R;
import com.Calteto.KubeYemen.ad.AdManager;
import com.Calteto.KubeYemen.adapter.ListAdapter;
import com.Calteto.KubeYemen.application.RadioApplication;
import com.Calteto.KubeYemen.database.RadioSQL;

import java.util.ArrayList;
import java.util.HashMap;

public class NearestActivity extends Activity {
	private RadioApplication radioApplication;
	private RadioSQL radioSQL;

	private ListView listView;
	/**
	 * The backing list for the adapter and for every position lookup; updateListView swaps in a
	 * fresh query and never leaves it null.
	 */
	ArrayList<HashMap<String, String>> itemArray;
	ListAdapter adapter;

	private Resources res;

	AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.nearest);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		radioApplication = (RadioApplication) getApplicationContext();

		res = getResources();
		// open or create database
		radioSQL = new RadioSQL(this, "radioMexican");

		// show ListView
		listView = findViewById(R.id.listview);
		// Uses the same "radioMexican" database as MainActivity, so both screens read and change
		// the same rows.
		updateListView();

		// add listView item click listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into itemArray, the list the current adapter was
				// built on.
				HashMap<String, String> item = itemArray.get(position);
				if (item != null) {
					String type = item.get("type");
					// Type "0" rows are ignored on this screen; unlike the main list, no sublist
					// opens.
					if (type.equals("0")) {

					} else if (type.equals("1")) {
						if (RadioApplication.networkIsAvailable) {
							// Same order as MainActivity: the shared playing item and its sids
							// first, then PlayerActivity, play() and the nearest mark.
							radioApplication.playingItem = item;
							radioSQL.getPlayingSids(item,
									radioApplication.playingSids);
							Intent intent = new Intent(NearestActivity.this,
									PlayerActivity.class);
							startActivity(intent);
							radioApplication.play();
							addToNearest(item);
						} else {
							Toast.makeText(
									NearestActivity.this,
									"Network is unavailable,\nplease check your network!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// add listView item long click listener
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteOptionDialog(position);
				// Returning true consumes the long press, so a normal click is not also delivered
				// for it.
				return true;
			}
		});

		// registerDatabaseReceiver
		registerDatabaseReceiver();

		addPoster();
	}

	private void addPoster() {
		adManager = new AdManager();

		adManager.initAd_am(this);
		adManager.showAd_am(R.id.poster_view);

	}

	private void destroyPoster() {
		adManager.destroyAd_am();
	}

	/**
	 * 当按键被按下时的回调函数
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back go to the tab host instance, but super's result is still returned.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 判断是否按下了菜单键
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				TabHostActivity.instance.showMenuView();

			}
			// 判断是否按下了返回键
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				TabHostActivity.instance.showExitDialog();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes onCreate's setup: the database, the receiver registration and the ad.
		radioSQL.close();
		unregisterReceiver(databaseReceiver);
		destroyPoster();
	}

	// 注册数据库广播接受者
	public void registerDatabaseReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("database_action_name");
		registerReceiver(databaseReceiver, myIntentFilter);
	}

	private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("database_action_name")) {
				String extraName = intent
						.getStringExtra("database_extra_name");
				// update_nearest and update_chose_item always reload; update_favorite reloads
				// unless it was sent with 4, this screen's own code.
				if (extraName.equals("update_nearest")) {
					updateListView();
				} else if (extraName.equals("update_favorite")) {
					int senderName = intent.getIntExtra("sender_name", -1);
					if (senderName != 4) {
						updateListView();
					}
				} else if (extraName.equals("update_chose_item")) {
					updateListView();
				}
			}
		}
	};

	/**
	 * 更新 ListView
	 * */
	private void updateListView() {
		// A null result from queryNearest is replaced by an empty list, so the adapter and later
		// position lookups always have a list to use.
		itemArray = radioSQL.queryNearest();
		if (itemArray != null) {
			adapter = new ListAdapter(NearestActivity.this, itemArray, handler);
			listView.setAdapter(adapter);
		} else {
			itemArray = new ArrayList<HashMap<String, String>>();
			adapter = new ListAdapter(NearestActivity.this, itemArray, handler);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 执行数据库操作，将项目标记为1
	 * */
	private void addToNearest(HashMap<String, String> item) {
		// "1" marks a row as nearest; deleteItem writes "0" to remove the mark.
		radioSQL.updateNearest(item, "1");
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 4 carries the row position in arg1; other codes are ignored.
			switch (msg.what) {
			case 4:
				int position = msg.arg1;
				showAddFavoriteDialog(position);
				break;
			default:

				break;
			}
		}
	};

	private void showAddFavoriteDialog(final int position) {
		// Unlike MainActivity's dialog this one stays cancelable, so back dismisses it with no
		// change.
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.add_favorite_dialog_title))
				.setMessage(
						res.getString(R.string.add_favorite_dialog_message))
				.setPositiveButton(
						res.getString(R.string.add_favorite_dialog_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								addToFavorite(position);
							}
						})
				.setNegativeButton(
						res.getString(R.string.add_favorite_dialog_no),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * 添加到“我的收藏”
	 * */
	private void addToFavorite(int position) {
		if (itemArray != null) {
			HashMap<String, String> item = itemArray.get(position);
			if (item != null) {
				// Sender 4 makes the receiver skip its own update_favorite broadcast; the row map
				// is patched and the adapter redrawn instead of reloading.
				radioSQL.updateFavorite(item, "1", 4);
				if (adapter != null) {
					item.put("favorite", "1");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Kept in a field so the buttons' listeners can dismiss it; it is assigned when shown, before
	 * either button can be tapped.
	 */
	AlertDialog deleteOptionDialog;

	/**
	 * 显示删除选项对话框
	 * */
	private void showDeleteOptionDialog(final int position) {
		// The inflated view has no parent until setView attaches it to the dialog.
		View view = getLayoutInflater().inflate(R.layout.delete_option_view,
				null);
		Button deleteItemButton = view.findViewById(R.id.delete_this);
		Button deleteAllButton = view.findViewById(R.id.delete_all);

		deleteItemButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The options dialog closes first, so only the confirmation stays on screen.
				deleteOptionDialog.dismiss();
				showDeleteFavoriteDialog(position);
			}
		});

		deleteAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteOptionDialog.dismiss();
				showDeleteAllDialog();
			}
		});

		deleteOptionDialog = new AlertDialog.Builder(this).setView(view)
				.setTitle("Delete Options").show();

	}

	/**
	 * 显示删除“收藏”对话框
	 * */
	private void showDeleteFavoriteDialog(final int position) {
		// Confirmation before one row is removed; the negative button does nothing.
		new AlertDialog.Builder(this)
				.setTitle(
						res.getString(R.string.delete_favorite_dialog_title))
				.setMessage(
						res.getString(R.string.delete_favorite_dialog_message))
				.setPositiveButton(
						res.getString(R.string.delete_favorite_dialog_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteItem(position);
							}
						})
				.setNegativeButton(
						res.getString(R.string.delete_favorite_dialog_no),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * 删除Item
	 * */
	private void deleteItem(int position) {
		if (itemArray != null) {
			HashMap<String, String> item = itemArray.get(position);
			if (item != null) {
				// Only the database mark changes; itemArray and the adapter keep the row until
				// updateListView runs.
				radioSQL.updateNearest(item, "0");
			}
		}
	}

	/**
	 * 显示删除所有对话框
	 * */
	private void showDeleteAllDialog() {
		// Asks for confirmation before clearing the list.
		new AlertDialog.Builder(this)
				.setTitle(
						res.getString(R.string.delete_all_dialog_title))
				.setMessage(
						res.getString(R.string.delete_all_dialog_message))
				.setPositiveButton(
						res.getString(R.string.delete_all_dialog_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (itemArray != null) {
									// clearNearest is given the list currently shown, not a fresh
									// query.
									radioSQL.clearNearest(itemArray);
								}
							}
						})
				.setNegativeButton(
						res.getString(R.string.delete_favorite_dialog_no),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}
}
