package com.zenletra.mickymouse;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class StartTest extends ServedTest {

	@Test
	public void launchListsTheDefaultFeedOnly() throws Exception {
		ViewPage page = (ViewPage) AppHost.launch().get();
		assertEquals(List.of("Chuggington Full Episodes - First",
				"Chuggington full episodes second"), AppHost.rowNames(page));
		assertEquals("chug2", Main.listItem.get(1).getVideoURL());
	}

	@Test
	public void offlineOpensViewPageWithAnEmptyList() throws Exception {
		goOffline();
		ViewPage page = (ViewPage) AppHost.launch().get();
		assertEquals(0, page.adapter.getCount());
	}
}
