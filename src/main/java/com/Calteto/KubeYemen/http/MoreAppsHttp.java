package com.Calteto.KubeYemen.http;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.Calteto.KubeYemen.R;
import com.Calteto.KubeYemen.parser.ParserXmlData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Talks to the more-apps server named by the string resource more_apps_server: its version.txt,
 * its moreapps.xml and the icons that file lists. Downloads go to the app's own storage.
 */
public class MoreAppsHttp {
	private static final String TAG = "MoreAppsHttp";
	private Context context;
	private String server;

	public MoreAppsHttp(Context context) {
		this.context = context;
		server = context.getString(R.string.more_apps_server);
	}

	private byte[] download(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(path + ": HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private void save(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/** The server's version number; -1 when it can't be reached or answers something else. */
	public int getVersion() {
		try {
			return Integer.parseInt(new String(download("version.txt"), "UTF-8").trim());
		} catch (Exception e) {
			Log.e(TAG, "no version from " + server, e);
			return -1;
		}
	}

	/** Downloads the app list file and each listed app's icon. */
	public void getMoreAppsDataFromServer() {
		try {
			save(new File(getMoreAppsFilePath()), download("moreapps.xml"));
			for (HashMap<String, String> app : new ParserXmlData(context).getMoreAppsList(getMoreAppsFilePath())) {
				save(iconFile(app), download(app.get("icon")));
			}
		} catch (IOException e) {
			Log.e(TAG, "download from " + server + " failed", e);
		}
	}

	public String getMoreAppsFilePath() {
		return new File(context.getFilesDir(), "moreapps.xml").getPath();
	}

	private File iconFile(HashMap<String, String> app) {
		return new File(context.getFilesDir(), new File(app.get("icon")).getName());
	}

	/** One icon per app from the stored files; a grey placeholder where one is missing. */
	public ArrayList<Drawable> getAppIconsFromLocal(ArrayList<HashMap<String, String>> apps) {
		ArrayList<Drawable> icons = new ArrayList<Drawable>();
		for (HashMap<String, String> app : apps) {
			File file = app.get("icon") == null ? null : iconFile(app);
			Drawable icon = file != null && file.exists() ? Drawable.createFromPath(file.getPath()) : null;
			icons.add(icon != null ? icon : new ColorDrawable(Color.GRAY));
		}
		return icons;
	}
}
