package com.zenletra.mickymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import utils.OnRootViewMenuListener;
import utils.RootView;

public class SlideMenuTest extends ServedTest {

	static void touch(RootView root, int action, int x) {
		touch(root, action, x, 200);
	}

	static void touch(RootView root, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
		SystemClock.sleep(50);
	}

	/**
	 * Down inside the left bezel, past twice the slop, then on by dx and up: at once for a fling,
	 * else after holding still.
	 */
	static void dragFromEdge(RootView root, int dx, boolean fling) {
		touch(root, MotionEvent.ACTION_DOWN, 2);
		touch(root, MotionEvent.ACTION_MOVE, 60);
		touch(root, MotionEvent.ACTION_MOVE, 60 + dx);
		if (!fling) {
			SystemClock.sleep(250);
			touch(root, MotionEvent.ACTION_MOVE, 60 + dx);
		}
		touch(root, MotionEvent.ACTION_UP, 60 + dx);
		settle(root);
	}

	@Test
	public void edgeDragSettlesAtTheNearerEdgeOrOpensOnAFlingAndATapOnTheContentCloses()
			throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		RootView root = (RootView) page.findViewById(R.id.rootview);
		int menuWidth = root.getMenu().getWidth();
		dragFromEdge(root, menuWidth / 2 - 20, false);
		assertTrue(root.isMenuClosed());
		dragFromEdge(root, menuWidth / 2 + 20, false);
		assertTrue(root.isMenuOpened());
		assertEquals(menuWidth, root.getContentView().getLeft());

		touch(root, MotionEvent.ACTION_DOWN, menuWidth + 40);
		touch(root, MotionEvent.ACTION_UP, menuWidth + 40);
		settle(root);
		assertTrue(root.isMenuClosed());

		dragFromEdge(root, menuWidth / 2 - 20, true);
		assertTrue(root.isMenuOpened());
	}

	@Test
	public void listenersHearEachEventInOrder() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		RootView root = (RootView) page.findViewById(R.id.rootview);
		final List<String> heard = new ArrayList<String>();
		root.addOnRootViewMenuListener(new OnRootViewMenuListener.LazyRootViewMenuListener() {
			public void onMenuOpened() {
				heard.add("opened");
			}

			public void onMenuClosed() {
				heard.add("closed");
			}

			public void onMenuStrartOpening() {
				heard.add("opening");
			}

			public void onMenuStrartClosing() {
				heard.add("closing");
			}
		});
		// A tap on the closed menu's content where no view takes touches, the title.
		View title = page.findViewById(R.id.title);
		touch(root, MotionEvent.ACTION_DOWN, title.getLeft() + 10, title.getHeight() / 2);
		touch(root, MotionEvent.ACTION_UP, title.getLeft() + 10, title.getHeight() / 2);
		settle(root);
		root.animateOpenMenu();
		settle(root);
		root.animateCloseMenu();
		settle(root);
		assertEquals(List.of("opening", "opened", "closing", "closed"), heard);
	}
}
