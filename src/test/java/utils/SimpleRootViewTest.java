package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.zenletra.mickymouse.R;
import com.zenletra.mickymouse.ServedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleRootViewTest {

	static void settle(SimpleRootView root) {
		ServedTest.settle(() -> root.isMenuOpened() || root.isMenuClosed());
	}

	@Test
	public void animatesOpenCloseAndToggleAndRestoresItsOpenState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// What inflating a layout with the two children does.
		SimpleRootView root = new SimpleRootView(activity);
		View menu = new View(activity);
		menu.setId(R.id.slideview_menu);
		root.addView(menu, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
		View content = new View(activity);
		content.setId(R.id.slideview_content);
		root.addView(content);
		root.onFinishInflate();
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();

		root.animateOpenMenu();
		settle(root);
		assertTrue(root.isMenuOpened());
		assertEquals(200, content.getLeft());
		root.animateCloseMenu();
		settle(root);
		assertTrue(root.isMenuClosed());
		assertEquals(View.GONE, menu.getVisibility());
		root.animateToggle();
		settle(root);
		assertTrue(root.isMenuOpened());

		Parcelable saved = root.onSaveInstanceState();
		root.animateToggle();
		settle(root);
		assertTrue(root.isMenuClosed());
		root.onRestoreInstanceState(saved);
		assertTrue(root.isMenuOpened());
	}
}
