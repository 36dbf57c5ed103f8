/*
 * Binds a list of YoutubeItem entries to ListView rows. Each row shows the item's name, passes its
 * thumbnail address to an ImageLoader for display, and carries the item's video id as the view
 * tag, which click handlers read back. The list is held by reference, so callers change it in
 * place and then call notifyDataSetChanged to redraw the rows.
 */
package com.zenletra.datasource;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletra.mickymouse.R;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<YoutubeItem> data;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	public static FrameLayout preView;
	public FrameLayout fm;
	static boolean check = true;
	public LazyAdapter(Activity a, ArrayList<YoutubeItem> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public LazyAdapter(Activity a, ArrayList<YoutubeItem> d,FrameLayout frm) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.fm = frm;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the YoutubeItem, so callers wanting the item must use the
	 * row tag or the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// A recycled row keeps its old content, so the text, image and tag below must all be set
		// again on every call.
		if (convertView == null)
			vi = inflater.inflate(R.layout.video_item, null);

		TextView name = (TextView) vi.findViewById(R.id.name);
		final ImageView thumb = (ImageView) vi.findViewById(R.id.thumb);
		final YoutubeItem ytbItem = data.get(position);
		name.setText(ytbItem.getName());
		imageLoader.DisplayImage(ytbItem.getThumb_url(), thumb);

		vi.setTag(ytbItem.getVideoURL());
		return vi;
	}
}
