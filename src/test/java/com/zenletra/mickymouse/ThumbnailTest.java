package com.zenletra.mickymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenletra.datasource.LazyAdapter;

import org.junit.Test;

public class ThumbnailTest extends ServedTest {

	static ImageView thumb(View row) {
		return (ImageView) row.findViewById(R.id.thumb);
	}

	static int thumbWidth(ImageView thumb) {
		Drawable drawable = thumb.getDrawable();
		return drawable instanceof BitmapDrawable
				? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}

	static void assertPlaceholder(ImageView thumb) {
		assertEquals(R.drawable.no_pick, shadowOf(thumb.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rowsShowTheServedThumbnailsAndAMissingOneKeepsThePlaceholder() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Child 0 is the player's header; chug1's thumbnail is 10 pixels wide, chug2 has none.
		final ImageView first = thumb(list.getChildAt(1));
		ImageView missing = thumb(list.getChildAt(2));
		await(() -> thumbWidth(first) == 10);
		assertPlaceholder(missing);

		// Kept in memory: shown again, the row has its image at once.
		ImageView again = thumb(page.adapter.getView(0, null, list));
		assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(),
				((BitmapDrawable) again.getDrawable()).getBitmap());
	}

	@Test
	public void aRecycledRowNeverShowsTheImageOfItsFormerUrl() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		LazyAdapter adapter = new LazyAdapter(page, Main.listItem);
		View row = adapter.getView(0, null, list);
		// Before chug1's image arrives, the row is recycled for chug2, whose thumbnail is missing.
		adapter.getView(1, row, list);
		final ImageView other = thumb(adapter.getView(0, null, list));
		await(() -> thumbWidth(other) == 10);
		// Time for the row's own late loads to arrive, and the main looper to run what they post.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertPlaceholder(thumb(row));
	}
}
