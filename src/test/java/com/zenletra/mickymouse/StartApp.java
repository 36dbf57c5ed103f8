package com.zenletra.mickymouse;

import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import youtube.FeedServer;

/**
 * The app's start here, not a test: serves stubs/' sample catalogue, launches the app and prints
 * what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		FeedServer server = new FeedServer(Paths.get("stubs/catalogue.txt"),
				Paths.get("stubs/thumbs"));
		server.start();
		try {
			ViewPage page = (ViewPage) AppHost.launch().get();
			System.out.println("== " + ((TextView) page.findViewById(R.id.title)).getText());
			for (String name : AppHost.rowNames(page)) {
				System.out.println("  " + name);
			}
		} finally {
			server.stop();
		}
	}
}
