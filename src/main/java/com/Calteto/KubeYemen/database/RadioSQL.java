/*
 * Builds the items table once, from an assets text file of pipe-separated rows. Screens read it as
 * lists of string maps by parent address or recent flag. Writes go by row id, and each write is
 * followed by a broadcast of its kind and sender, so open screens can refresh. Every column, the
 * id included, reaches callers as a String.
 */
package com.Calteto.KubeYemen.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The items database: folders (type "0") and stations (type "1"). It is filled from the
 * assets file stations.txt when it is created. Each change broadcasts "database_action_name".
 */
public class RadioSQL extends SQLiteOpenHelper {
	private static final String TABLE = "items";
	/**
	 * Order matters: index 0 is id, file fields fill indexes 1 to 4, and query reads cursor
	 * columns by these indexes.
	 */
	private static final String[] COLUMNS = { "id", "name", "type", "belongurl", "accessurl", "favorite", "nearest" };
	private Context context;

	public RadioSQL(Context context, String dbName) {
		// Schema version 1 with an empty onUpgrade: the table is built only when the database file
		// is first created.
		super(context, dbName, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// favorite and nearest start at '0'; only update() sets them to other values.
		db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, "
				+ "belongurl TEXT, accessurl TEXT, favorite TEXT DEFAULT '0', nearest TEXT DEFAULT '0')");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("stations.txt"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				// Lines starting with # and blank lines are skipped.
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				// The limit of -1 keeps trailing empty fields: "a|0|b|" gives four fields with an
				// empty last one, where the default split gives three.
				String[] fields = line.split("\\|", -1);
				ContentValues values = new ContentValues();
				// Fields 0 to 3 become name, type, belongurl and accessurl; any fifth field or
				// later is ignored.
				for (int i = 0; i < 4; i++) {
					values.put(COLUMNS[i + 1], fields[i]);
				}
				db.insert(TABLE, null, values);
			}
			reader.close();
		} catch (IOException e) {
			// onCreate cannot throw IOException, so a read failure is rethrown unchecked and
			// database creation fails.
			throw new RuntimeException("cannot read stations.txt", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ArrayList<HashMap<String, String>> query(String where, String... args) {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		// Ordered by id, which follows the line order of stations.txt.
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, "id");
		while (cursor.moveToNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			for (int i = 0; i < COLUMNS.length; i++) {
				item.put(COLUMNS[i], cursor.getString(i));
			}
			items.add(item);
		}
		cursor.close();
		return items;
	}

	public ArrayList<HashMap<String, String>> queryByBelongURL(String url) {
		return query("belongurl = ?", url);
	}

	public ArrayList<HashMap<String, String>> queryNearest() {
		return query("nearest = ?", "1");
	}

	/** Empties sids and fills it with this station's stream address, read with its row. */
	public void getPlayingSids(HashMap<String, String> item, ArrayList<String> sids) {
		// Clears first, so the list ends up holding only this station's address.
		sids.clear();
		sids.add(item.get("accessurl"));
	}

	private void update(HashMap<String, String> item, String column, String flag) {
		ContentValues values = new ContentValues();
		values.put(column, flag);
		// Matches on the item's "id" string, so the map must come from query().
		getWritableDatabase().update(TABLE, values, "id = ?", new String[] { item.get("id") });
	}

	private void broadcast(String extraName, int sender) {
		Intent intent = new Intent("database_action_name");
		intent.putExtra("database_extra_name", extraName);
		intent.putExtra("sender_name", sender);
		context.sendBroadcast(intent);
	}

	public void updateNearest(HashMap<String, String> item, String flag) {
		update(item, "nearest", flag);
		// Recent-list changes use sender -1.
		broadcast("update_nearest", -1);
	}

	public void clearNearest(ArrayList<HashMap<String, String>> items) {
		// One update per row, then a single broadcast for the whole batch.
		for (HashMap<String, String> item : items) {
			update(item, "nearest", "0");
		}
		broadcast("update_nearest", -1);
	}

	public void updateFavorite(HashMap<String, String> item, String flag, int sender) {
		update(item, "favorite", flag);
		broadcast("update_favorite", sender);
	}
}
