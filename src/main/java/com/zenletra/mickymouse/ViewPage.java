/*
 * Shows a list of videos from the shared Main.listItem, with an HTML5WebView player placed in a
 * list header that stays hidden until a row is tapped. Tapping a row appends its tag, a video id,
 * to DataManager.EMBED_LINK, loads the result into the player and shows the header. Each category
 * entry in the slide menu closes the menu, checks the network, clears the shared list, sets the
 * title and starts a YoutubeClient that fetches one feed in the background and refills the list.
 * mClient points to the newest fetch, so only its results reach the list, and onDestroy cancels
 * it. The remaining menu entries open the store page, a share chooser or an About dialog.
 */
package com.zenletra.mickymouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletra.datasource.DataManager;
import com.zenletra.datasource.LazyAdapter;
import com.zenletra.datasource.YoutubeItem;
import com.zenletra.webview.HTML5WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.NetworkUtils;
import utils.RootView;

public class ViewPage extends Activity {

	HTML5WebView webView;
	LinearLayout frameLayout;
	ListView listVideo;
	LazyAdapter adapter;
	RelativeLayout home;
	ImageView mSlideButton;
	private RootView mSlideRootView;
	TextView title;
	Context mContext;
	ArrayList<YoutubeItem> listDynamicItem;
	LayoutInflater inflater;
	FrameLayout youtubeFrame;
	FrameLayout frm;
	TextView tomjerry;
	TextView mickey;
	TextView doc;
	TextView minnie;
	boolean mBusy;
	private ProgressDialog mProg;
	/**
	 * Newest fetch task: set by each YoutubeClient constructor, compared in onPostExecute and
	 * cancelled in onDestroy.
	 */
	private YoutubeClient mClient;
	TextView mRate;
	TextView mShare;
	TextView mAbout;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage);
		listVideo = (ListView) findViewById(R.id.listview);
		mSlideButton = (ImageView) findViewById(R.id.slide_but);
		title = (TextView) findViewById(R.id.title);
		mSlideRootView = (RootView) findViewById(R.id.rootview);
		mContext = this;
		webView = new HTML5WebView(this);
		// When the activity is recreated, the player state written in onSaveInstanceState is
		// restored instead of loading the default embed page.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl("http://www.youtube.com/embed/vS6mwyHNacA");
		}

		// The adapter wraps Main.listItem itself, so clearing that list or adding to it, followed
		// by notifyDataSetChanged, is what changes the rows.
		adapter = new LazyAdapter(this, Main.listItem);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listDynamicItem = new ArrayList<YoutubeItem>();
		youtubeFrame = (FrameLayout) findViewById(R.id.youtube);
		home = (RelativeLayout) findViewById(R.id.homepage);
		frameLayout = (LinearLayout) inflater.inflate(
				R.layout.frame, null);
		frm = (FrameLayout) frameLayout.findViewById(R.id.frame);
		frm.addView(webView.getLayout());
		// The player pieces start hidden. A row click shows frm and frameLayout, and the home
		// button hides them again.
		youtubeFrame.setVisibility(View.GONE);
		frm.setVisibility(View.GONE);
		frameLayout.setVisibility(View.GONE);
		// The header must be added before setAdapter on older Android releases. It also shifts row
		// positions by one, so the item click reads the video id from the row tag, not the
		// position. It is not selectable: it has no tag, so a click on it plays nothing.
		listVideo.addHeaderView(frameLayout, null, false);
		listVideo.setAdapter(adapter);
		webView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list hidden here becomes visible again in onKeyDown when Back leaves the
				// player's custom view.
				listVideo.setVisibility(View.GONE);

			}

		});
		listVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Scrolls back to the top so the header, where the player is about to appear, is
				// in view.
				listVideo.setSelectionFromTop(0, 0);
				// The tag is the video id that LazyAdapter.getView set. For example, a tag of abc
				// gives EMBED_LINK followed by abc.
				String videoURL = (String) view.getTag();
				String embedLink = DataManager.EMBED_LINK + videoURL;

				frm.setVisibility(View.VISIBLE);
				frameLayout.setVisibility(View.VISIBLE);
				webView.loadUrl(embedLink);
			}

		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				frm.setVisibility(View.GONE);
				frameLayout.setVisibility(View.GONE);
				// Scrolling to the top after hiding the header puts the first video row back at
				// the top of the screen.
				listVideo.setSelectionFromTop(0, 0);

			}
		});
		mRate = (TextView) findViewById(R.id.tv_rate);
		mShare = (TextView) findViewById(R.id.tv_share);
		tomjerry = (TextView) findViewById(R.id.tomandjerry);
		mickey = (TextView) findViewById(R.id.mickey);
		doc = (TextView) findViewById(R.id.doc);
		minnie = (TextView) findViewById(R.id.minnie);
		mAbout = (TextView) findViewById(R.id.tv_about);
		mSlideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button only opens the menu. It is closed by the category entries or by Back
				// in onBackPressed.
				if (mSlideRootView.isMenuClosed()) {
					mSlideRootView.animateOpenMenu();
				}
			}
		});

		tomjerry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSlideRootView.isMenuOpened()) {
					mSlideRootView.animateCloseMenu();
				}

				// Without a connection the menu still closes, but the list, title and dialog are
				// left unchanged and no message is shown.
				if (NetworkUtils.checkInternetConnection(mContext)) {
					// mProg must be set before the YoutubeClient below is constructed, because
					// that task copies mProg into its own prog field when it is created. It then
					// dismisses that same dialog even if a later click replaces mProg.
					mProg = new ProgressDialog(mContext);
					mProg.setMessage("Loading...");
					// Cancelling the dialog only closes it. The fetch keeps running and still
					// refills the list.
					mProg.setCancelable(true);
					mProg.show();
					// The shared list is emptied and the list refreshed now; YoutubeClient
					// fetches in the background and refills it in onPostExecute.
					Main.listItem.clear();
					adapter.notifyDataSetChanged();
					title.setText("Best of Tom and Jerry Videos");
					new YoutubeClient(DataManager.TOM_JERRY_URL_SRC).execute();

				}

			}
		});

		mickey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mSlideRootView.isMenuOpened()) {
					mSlideRootView.animateCloseMenu();
				}

				// Same sequence as the Tom and Jerry entry, using the Mickey feed and title.
				if (NetworkUtils.checkInternetConnection(mContext)) {
					mProg = new ProgressDialog(mContext);
					mProg.setMessage("Loading...");
					mProg.setCancelable(true);
					mProg.show();
					Main.listItem.clear();
					adapter.notifyDataSetChanged();
					title.setText("Best of Mickey Mouse Clubhouse Videos");
					new YoutubeClient(DataManager.MICKEY_URL_SRC).execute();

				}

			}
		});

		doc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mSlideRootView.isMenuOpened()) {
					mSlideRootView.animateCloseMenu();
				}
				// Same sequence as the Tom and Jerry entry, using the Doc feed and title.
				if (NetworkUtils.checkInternetConnection(mContext)) {
					mProg = new ProgressDialog(mContext);
					mProg.setMessage("Loading...");
					mProg.setCancelable(true);
					mProg.show();
					Main.listItem.clear();
					adapter.notifyDataSetChanged();
					title.setText("Best of Doc Mcstuffinss Videos");
					new YoutubeClient(DataManager.DOC_URL_SRC).execute();

				}

			}
		});

		minnie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mSlideRootView.isMenuOpened()) {
					mSlideRootView.animateCloseMenu();
				}
				// Same sequence as the Tom and Jerry entry, using the Minnie feed and title.
				if (NetworkUtils.checkInternetConnection(mContext)) {
					mProg = new ProgressDialog(mContext);
					mProg.setMessage("Loading...");
					mProg.setCancelable(true);
					mProg.show();
					Main.listItem.clear();
					adapter.notifyDataSetChanged();
					title.setText("Best of Minnie Mouse Videos");
					new YoutubeClient(DataManager.MINNIE_URL_SRC).execute();

				}

			}
		});

		mRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The market: scheme opens this app's listing in whichever store app handles that
				// scheme.
				Uri marketUri = Uri
						.parse("market://details?id=com.zenletra.mickymouse");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);

			}
		});

		mShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Very funny app https://play.google.com/store/apps/details?id=com.zenletra.mickymouse");
				// The chooser lets the user pick a target app each time instead of reusing a
				// default.
				startActivity(Intent.createChooser(sendIntent,
						"Share this app via"));
			}
		});

		mAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("About");
				dialog.setMessage("This app is developed by Sample Apps Ltd.\nThank you for using our apps.");
				dialog.setPositiveButton(android.R.string.ok, null);
				dialog.show();
			}
		});
	}

	@Override
	public void onDestroy() {
		this.listVideo.setAdapter(null);
		// A fetch still running would fill the shared list and dismiss this page's dialog after it
		// is gone.
		if (mClient != null)
			mClient.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The web view's state is written next to the activity's state so that onCreate can
		// restore it on recreation.
		webView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only calls super: the web view is already restored in onCreate from the same bundle.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any page load still in progress once the activity is no longer visible.
		webView.stopLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the player is in its custom fullscreen view, Back leaves that view and shows the
		// list again instead of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (webView.inCustomView()) {
				webView.hideCustomView();
				listVideo.setVisibility(View.VISIBLE);
				return true;
			}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Handles Back when onKeyDown has not consumed it, so the fullscreen view is left first,
		// then an open menu is closed, and only after that is the activity left.
		if (mSlideRootView.isMenuOpened()) {
			mSlideRootView.animateCloseMenu();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Fetches one feed off the UI thread into its own list; onPostExecute then dismisses its
	 * progress dialog and, for the latest pick only, adds the entries to Main.listItem and
	 * refreshes the list on the UI thread.
	 */
	private class YoutubeClient extends AsyncTask<Void, Void, Void> {

		String URL;
		/**
		 * Written only on the background thread and read only in onPostExecute, after
		 * doInBackground has finished.
		 */
		ArrayList<YoutubeItem> items = new ArrayList<YoutubeItem>();
		ProgressDialog prog = mProg;

		public YoutubeClient(String URL) {
			this.URL = URL;
			// The newest task replaces any earlier one. If Tom and Jerry and then Mickey are
			// tapped quickly, the Tom and Jerry task finishes while mClient points at the Mickey
			// task, so it only closes its own dialog.
			mClient = this;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Every exception the fetch declares is caught inside it, so the task finishes
			// normally and onPostExecute adds whatever entries were parsed before a failure.
			connectToYoutubeServer();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// After cancel(true), AsyncTask calls onCancelled instead of this method, so a task
			// cancelled in onDestroy neither dismisses its dialog nor touches the list.
			prog.dismiss();
			if (mClient == this) {
				Main.listItem.addAll(items);
				adapter.notifyDataSetChanged();
			}
		}

		public void connectToYoutubeServer() {
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);
			// Asks the server for a JSON body, which the parsing below requires.
			request.setHeader("accept", "application/json");
			try {
				HttpResponse response = client.execute(request);

				// A non-200 status ends the fetch as a failed connection does, in the IOException
				// clause below.
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new IOException("Failed : HTTP error code : "
							+ response.getStatusLine().getStatusCode());
				}
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = entity.getContent();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						// readLine strips line endings, so a newline is added back after each
						// line. The JSON parser treats it as whitespace.
						builder.append(line + "\n");

					}
					// The body must be an object with a feed object holding an entry array. A
					// missing key throws JSONException and leaves items empty.
					JSONObject jsonObject = new JSONObject(builder.toString());
					JSONObject feed = jsonObject.getJSONObject("feed");
					JSONArray entry = feed.getJSONArray("entry");
					for (int i = 0; i < entry.length(); i++) {
						JSONObject jsonEntry = entry.getJSONObject(i);
						String videoURL = jsonEntry.getJSONObject("id")
								.getString("$t");
						// the video id is the last path segment of the entry id
						String token[] = videoURL.split("[/]");
						JSONObject mediaGroup = jsonEntry
								.getJSONObject("media$group");
						JSONArray mediaThumb = mediaGroup
								.getJSONArray("media$thumbnail");
						// Only the first thumbnail is used. An empty thumbnail array throws
						// JSONException, which stops the loop and keeps the entries already added.
						String thumbURL = mediaThumb.getJSONObject(0)
								.getString("url");
						String name = mediaGroup.getJSONObject("media$title")
								.getString("$t");
						YoutubeItem youItem = new YoutubeItem();
						youItem.setName(name);
						youItem.setThumb_url(thumbURL);
						// For an entry id ending in /videos/abc, split gives an array ending in
						// videos and abc, and abc becomes the row tag.
						youItem.setVideoURL(token[token.length - 1]);

						items.add(youItem);

					}
					// Logs how many entries were parsed for this feed.
					Log.d("listItem", "" + items.size());
				}
			} catch (JSONException e) {
				// Errors are only printed. The list then receives the entries parsed so far, or
				// none.
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the response stream and the connection with the client.
				client.getConnectionManager().shutdown();
			}

		}

	}
}
