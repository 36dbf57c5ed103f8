package com.zenletra.mickymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenletra.datasource.DataManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utils.RootView;
import youtube.FeedServer;

public class ViewPageTest extends ServedTest {

	static String title(ViewPage page) {
		return ((TextView) page.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void eachFeedPickClosesTheMenuAndListsThatFeed() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		RootView root = (RootView) page.findViewById(R.id.rootview);
		ListView list = (ListView) page.findViewById(R.id.listview);
		Object[][] picks = { { R.id.tomandjerry, "Best of Tom and Jerry Videos", "Tom and Jerry Full Episodes" },
				{ R.id.mickey, "Best of Mickey Mouse Clubhouse Videos", "Mickey Mouse Clubhouse Full Episodes" },
				{ R.id.doc, "Best of Doc Mcstuffinss Videos", "Doc McStuffins Full Episodes" },
				{ R.id.minnie, "Best of Minnie Mouse Videos", "Minnie Mouse Bowtique Episodes" } };
		for (Object[] pick : picks) {
			page.findViewById(R.id.slide_but).performClick();
			settle(root);
			assertTrue(root.isMenuOpened());
			page.findViewById((Integer) pick[0]).performClick();
			final ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals("Loading...", shadowOf(loading).getMessage());
			assertEquals(pick[1], title(page));
			// The list's count agrees with its adapter's once cleared and while the feed loads.
			assertEquals(1, list.getCount());
			Thread.sleep(200);
			assertEquals(list.getAdapter().getCount(), list.getCount());
			settle(root);
			assertTrue(root.isMenuClosed());
			await(() -> !loading.isShowing());
			assertEquals(List.of(pick[2]), AppHost.rowNames(page));
		}
	}

	@Test
	public void feedPickAnsweredWithAnErrorEndsLoadingWithAnEmptyList() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		server.stop();
		HttpServer failing = HttpServer.create(new InetSocketAddress(
				InetAddress.getByName(FeedServer.FEED_HOST), 80), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		try {
			page.findViewById(R.id.doc).performClick();
			final ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			await(() -> !loading.isShowing());
			assertEquals(0, page.adapter.getCount());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void offlineFeedPickLeavesTitleAndList() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		goOffline();
		page.findViewById(R.id.mickey).performClick();
		assertEquals(page.getString(R.string.app_name), title(page));
		assertEquals(2, page.adapter.getCount());
	}

	@Test
	public void rowClickPlaysItsVideoAndHomeHidesThePlayer() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Position 2: the header row comes first, so this is the feed's second video.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(DataManager.EMBED_LINK + "chug2", shadowOf(page.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.frameLayout.getVisibility());
		assertEquals(View.VISIBLE, page.frm.getVisibility());
		page.findViewById(R.id.homepage).performClick();
		assertEquals(View.GONE, page.frameLayout.getVisibility());
		assertEquals(View.GONE, page.frm.getVisibility());
	}

	@Test
	public void slideButtonOpensTheMenuAndBackClosesItThenLeaves() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		RootView root = (RootView) page.findViewById(R.id.rootview);
		page.findViewById(R.id.slide_but).performClick();
		settle(root);
		assertTrue(root.isMenuOpened());
		page.onBackPressed();
		settle(root);
		assertTrue(root.isMenuClosed());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void rateShareAndAbout() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		page.findViewById(R.id.tv_rate).performClick();
		Intent rate = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.zenletra.mickymouse", rate.getDataString());

		page.findViewById(R.id.tv_share).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.zenletra.mickymouse"));

		page.findViewById(R.id.tv_about).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About", shadowOf(about).getTitle());
	}

	@Test
	public void recreationKeepsTheOpenMenuAndThePlayersPage() throws Exception {
		ActivityController<? extends Activity> controller = AppHost.launch();
		ViewPage page = (ViewPage) controller.get();
		((RootView) page.findViewById(R.id.rootview)).animateOpenMenu();
		settle((RootView) page.findViewById(R.id.rootview));
		ListView list = (ListView) page.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The page that the player loaded, as the WebView's own history records it.
		shadowOf(page.webView).pushEntryToHistory(DataManager.EMBED_LINK + "chug1");
		page = (ViewPage) controller.recreate().get();
		assertTrue(((RootView) page.findViewById(R.id.rootview)).isMenuOpened());
		assertEquals(DataManager.EMBED_LINK + "chug1", page.webView.getUrl());
	}

	@Test
	public void recreationWhileAFeedLoadsKeepsTheNewListConsistent() throws Exception {
		ActivityController<? extends Activity> controller = AppHost.launch();
		controller.get().findViewById(R.id.minnie).performClick();
		ViewPage page = (ViewPage) controller.recreate().get();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	@Test
	public void fullscreenVideoShowsInItsContainerAndBackLeavesIt() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		page.webView.performClick();
		assertEquals(View.GONE, list.getVisibility());
		View video = new View(page);
		final boolean[] hidden = { false };
		shadowOf(page.webView).getWebChromeClient().onShowCustomView(video,
				() -> hidden[0] = true);
		ViewGroup fullscreen = (ViewGroup) page.webView.getLayout()
				.findViewById(R.id.fullscreen_custom_content);
		assertEquals(fullscreen, video.getParent());
		assertEquals(View.VISIBLE, fullscreen.getVisibility());
		assertEquals(View.GONE, ((View) page.webView.getParent()).getVisibility());

		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(hidden[0]);
		assertEquals(null, video.getParent());
		assertEquals(View.GONE, fullscreen.getVisibility());
		assertEquals(View.VISIBLE, ((View) page.webView.getParent()).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(page.isFinishing());
	}
}
