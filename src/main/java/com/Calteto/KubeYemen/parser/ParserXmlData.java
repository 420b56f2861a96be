package com.Calteto.KubeYemen.parser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the more-apps file: one app element per app, its attributes (name, accessurl, icon) as
 * the keys of its HashMap.
 */
public class ParserXmlData {
	private Context context;

	public ParserXmlData(Context context) {
		this.context = context;
	}

	/** The apps in the file; an empty list when the file is missing or unreadable. */
	public ArrayList<HashMap<String, String>> getMoreAppsList(String filePath) {
		ArrayList<HashMap<String, String>> apps = new ArrayList<HashMap<String, String>>();
		try {
			InputStream in = new FileInputStream(filePath);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && parser.getName().equals("app")) {
						HashMap<String, String> app = new HashMap<String, String>();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							app.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
						apps.add(app);
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ParserXmlData", "cannot read " + filePath, e);
		}
		return apps;
	}
}
