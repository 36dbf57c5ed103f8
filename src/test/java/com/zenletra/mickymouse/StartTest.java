package com.zenletra.mickymouse;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest extends ServedTest {

	static List<String> rowNames(ViewPage page) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < page.adapter.getCount(); i++) {
			names.add(((TextView) page.adapter.getView(i, null, list).findViewById(R.id.name))
					.getText().toString());
		}
		return names;
	}

	@Test
	public void launchListsTheDefaultFeedOnly() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		assertEquals(List.of("Chuggington Full Episodes - First",
				"Chuggington full episodes second"), rowNames(page));
		assertEquals("chug2", Main.listItem.get(1).getVideoURL());
	}

	@Test
	public void offlineOpensViewPageWithAnEmptyList() throws Exception {
		goOffline();
		ViewPage page = (ViewPage) AppHost.launch().get();
		assertEquals(0, page.adapter.getCount());
	}
}
