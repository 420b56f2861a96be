/*
 * Reuses ListAdapter's list and handler fields but replaces getView with a layout of its own,
 * taking each icon from a second list kept in step with the apps. What the get button does is left
 * to whoever handles message 7.
 */
package com.Calteto.KubeYemen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calteto.KubeYemen.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per recommended app: its icon, its name and a button that sends the handler message 7
 * with the row position in arg1.
 */
public class MoreAppsListAdapter extends ListAdapter {
	/**
	 * Read by position alongside items, so it needs at least as many entries as there are apps.
	 */
	private ArrayList<Drawable> icons;

	public MoreAppsListAdapter(Context context, ArrayList<HashMap<String, String>> apps, ArrayList<Drawable> icons, Handler handler) {
		super(context, apps, handler);
		this.icons = icons;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Inflates moreapps_item, not list_item; the parent getView is never called.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.moreapps_item, parent, false);
		}
		((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(icons.get(position));
		((TextView) view.findViewById(R.id.app_name)).setText(items.get(position).get("name"));
		view.findViewById(R.id.app_get).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.obtainMessage(7, position, 0).sendToTarget();
			}
		});
		return view;
	}
}
