package com.zenletra.mickymouse;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zenletra.datasource.DataManager;
import com.zenletra.datasource.YoutubeItem;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.NetworkUtils;

/**
 * Launcher: loads the default feed into listItem, then opens ViewPage, which lists it.
 */
public class Main extends Activity {

	/**
	 * The videos on screen. ViewPage's adapter wraps this same list and its feed picks refill it.
	 */
	public static ArrayList<YoutubeItem> listItem = new ArrayList<YoutubeItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Offline there is nothing to load, so ViewPage opens at once.
		if (NetworkUtils.checkInternetConnection(this)) {
			new DefaultFeedLoader().execute();
		} else {
			openViewPage();
		}
	}

	private void openViewPage() {
		startActivity(new Intent(this, ViewPage.class));
		finish();
	}

	/**
	 * Reads the feed shape that ViewPage's YoutubeClient reads; a failed fetch or a malformed
	 * feed keeps the entries read before it.
	 */
	private class DefaultFeedLoader extends AsyncTask<Void, Void, ArrayList<YoutubeItem>> {

		@Override
		protected ArrayList<YoutubeItem> doInBackground(Void... params) {
			ArrayList<YoutubeItem> items = new ArrayList<YoutubeItem>();
			HttpGet request = new HttpGet(DataManager.YOUTUBE_URL_SRC);
			request.setHeader("accept", "application/json");
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(request);
				JSONArray entry = new JSONObject(EntityUtils.toString(response.getEntity()))
						.getJSONObject("feed").getJSONArray("entry");
				for (int i = 0; i < entry.length(); i++) {
					JSONObject jsonEntry = entry.getJSONObject(i);
					String token[] = jsonEntry.getJSONObject("id").getString("$t").split("[/]");
					JSONObject mediaGroup = jsonEntry.getJSONObject("media$group");
					YoutubeItem youItem = new YoutubeItem();
					youItem.setName(mediaGroup.getJSONObject("media$title").getString("$t"));
					youItem.setThumb_url(mediaGroup.getJSONArray("media$thumbnail")
							.getJSONObject(0).getString("url"));
					youItem.setVideoURL(token[token.length - 1]);
					items.add(youItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<YoutubeItem> items) {
			listItem.clear();
			listItem.addAll(items);
			openViewPage();
		}
	}
}
