/*
 * Binds rows of string maps, keyed "type", "name" and "favorite", to list_item views, recycling
 * them where it can. It holds no row state of its own. Taps on the favourite control become
 * handler messages, so the owning screen decides what a tap does.
 */
package com.Calteto.KubeYemen.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calteto.KubeYemen.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per item: a folder or station icon, its name and a favourite control. Tapping the control
 * sends the handler message 4 with the row position in arg1.
 */
public class ListAdapter extends BaseAdapter {
	protected Context context;
	/**
	 * The caller's list itself is kept, so a caller that changes it must call
	 * notifyDataSetChanged.
	 */
	protected ArrayList<HashMap<String, String>> items;
	protected Handler handler;

	public ListAdapter(Context context, ArrayList<HashMap<String, String>> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so they change when rows are added or removed.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled view keeps its old icon, text and listener, so each is set again below.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}
		HashMap<String, String> item = items.get(position);
		((ImageView) view.findViewById(R.id.item_icon)).setImageResource(
				"0".equals(item.get("type")) ? R.drawable.folder : R.drawable.station);
		((TextView) view.findViewById(R.id.item_name)).setText(item.get("name"));
		ImageButton favorite = view.findViewById(R.id.item_favorite);
		// Any value other than "1", null included, shows the off icon.
		favorite.setImageResource("1".equals(item.get("favorite")) ? R.drawable.favorite_on : R.drawable.favorite_off);
		// A new listener on each bind, so a recycled view reports its current position, not the
		// one it was first built for.
		favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// arg2 is unused and always 0.
				handler.obtainMessage(4, position, 0).sendToTarget();
			}
		});
		return view;
	}
}
