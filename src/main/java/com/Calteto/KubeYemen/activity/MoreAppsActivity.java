/*
 * Shows a list of recommended apps. onCreate starts AsyncUpdateMoreApps: on a worker thread it
 * asks SharedHelp whether an update is due, compares the server version, and downloads fresh data
 * when needed. Then, on the UI thread, showMoreApps parses the local file, loads icons and sets
 * the adapter, and the progress dialog closes. Tapping an entry reaches the handler, which opens
 * that entry's accessurl with a view intent.
 */
package com.Calteto.KubeYemen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.Calteto.KubeYemen.R;
import com.Calteto.KubeYemen.ad.AdManager;
import com.Calteto.KubeYemen.adapter.MoreAppsListAdapter;
import com.Calteto.KubeYemen.common.AdMobManager;
import com.Calteto.KubeYemen.common.SharedHelp;
import com.Calteto.KubeYemen.http.MoreAppsHttp;
import com.Calteto.KubeYemen.parser.ParserXmlData;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppsActivity extends Activity {
	public static final String TAG = "MoreAppsActivity";

	private SharedHelp sharedHelp;
	private MoreAppsHttp moreAppsHttp;
	private ParserXmlData parserXmlData;
	/**
	 * Replaced by showMoreApps; the handler indexes it by row position, so it must be the list the
	 * adapter was built on.
	 */
	private ArrayList<HashMap<String, String>> moreAppsList;
	AdManager adManager;
	private ListView listView;
	ArrayList<Drawable> appIcons;
	private Button backButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.moreapps);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		backButton = this.findViewById(R.id.backbutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView = this.findViewById(R.id.listview);

		moreAppsList = new ArrayList<HashMap<String, String>>();
		moreAppsHttp = new MoreAppsHttp(this);
		parserXmlData = new ParserXmlData(this);
		sharedHelp = new SharedHelp(this);
		
		// The dialog is shown after execute() yet is still set before it is closed: onPostExecute
		// runs on the main thread, which is busy in onCreate until this method returns.
		new AsyncUpdateMoreApps().execute("");
		showProgressDialog("Loading...");
		addPoster();

		// adManager is created in addPoster, which must run before this call.
		if (AdMobManager.randomBoolean(0.2f)) {
			adManager.showAd_amF();
		}
	}

	private void addPoster() {
		adManager = new AdManager();
		adManager.initAd_am(this);
	}

	private void destroyPoster() {
		adManager.destroyAd_am();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyPoster();

	}

	/**
	 * 显示推荐应用
	 */
	private void showMoreApps() {
		// Parses the local file whether or not a download happened, so saved data is shown when no
		// update was due or the version fetch failed.
		String filePath = moreAppsHttp.getMoreAppsFilePath();
		moreAppsList = parserXmlData.getMoreAppsList(filePath);
		appIcons = moreAppsHttp.getAppIconsFromLocal(moreAppsList);
		MoreAppsListAdapter adapter = new MoreAppsListAdapter(this,
				moreAppsList, appIcons, handler);
		listView.setAdapter(adapter);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// Code 7 carries the tapped position in arg1; that entry's accessurl is handed to any
			// app that can view the URI.
			case 7:
				int position = message.arg1;
				String aurl = moreAppsList.get(position).get("accessurl");
				Uri uri = Uri.parse(aurl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	private ProgressDialog mpDialog;

	public void showProgressDialog(String msg) {
		mpDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		mpDialog.setMessage(msg);
		// 设置ProgressDialog 的进度条是否不明确
		mpDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mpDialog.setCancelable(false);
		// 让ProgressDialog显示
		mpDialog.show();
	}

	public void closeProgressDialog() {
		// Guards a close that comes before any dialog was created.
		if (mpDialog != null)
			mpDialog.dismiss();
	}

	/**
	 * 异步更新推荐应用数据
	 */
	class AsyncUpdateMoreApps extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// The server version is fetched only when an update is due, and -1 marks a failed
			// fetch that skips the download. The time and version are stored only after the
			// download call returns.
			if (sharedHelp.isUpdateMoreApps()) {
				int serverVersion = moreAppsHttp.getVersion();
				if (serverVersion != -1
						&& sharedHelp.isUpdateMoreApps(serverVersion)) {
					moreAppsHttp.getMoreAppsDataFromServer();
					sharedHelp.setUpdateMoreAppsTime();
					sharedHelp.setMoreAppsVersion(serverVersion);
				}
			}
			Log.e(TAG, "finish doInBackground() -----");

			// The result is unused; onPostExecute ignores it.
			return null;
		}

		protected void onPostExecute(String result) {
			Log.e(TAG, "onPostExecute(String result)-----");
			showMoreApps();
			closeProgressDialog();
			super.onPostExecute(result);
		}
	}
}
