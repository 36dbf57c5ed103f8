package com.zenletra.mickymouse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import utils.RootView;
import youtube.FeedServer;

/**
 * Serves the tests' own catalogue from the stand-in, as a fresh start of the app would find it.
 * The video at line i has a thumbnail 10 + i pixels wide; "chug2" has none.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServedTest {

	static final String[] CATALOGUE = { "chug1 Chuggington Full Episodes - First",
			"chug2 Chuggington full episodes second", "chug3 Chuggington clip",
			"tom1 Tom and Jerry Full Episodes", "mick1 Mickey Mouse Clubhouse Full Episodes",
			"doc1 Doc McStuffins Full Episodes", "minn1 Minnie Mouse Bowtique Episodes" };

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	FeedServer server;

	@Before
	public void serve() throws Exception {
		File catalogue = dir.newFile("catalogue.txt");
		Files.write(catalogue.toPath(), Arrays.asList(CATALOGUE));
		File thumbs = dir.newFolder("thumbs");
		for (int i = 0; i < CATALOGUE.length; i++) {
			String id = CATALOGUE[i].split(" ")[0];
			if (!id.equals("chug2")) {
				ImageIO.write(new BufferedImage(10 + i, 8, BufferedImage.TYPE_INT_RGB), "png",
						new File(thumbs, id + ".png"));
			}
		}
		Main.listItem.clear();
		server = new FeedServer(catalogue.toPath(), thumbs.toPath());
		server.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	static void goOffline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Runs background work and the main looper until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/**
	 * Steps the slide menu's animation until the menu is settled, open or closed. As on a device,
	 * a frame first runs what is due now (the animation re-posts itself with no delay, so at most
	 * ten tasks), then the clock moves on 16 ms.
	 */
	public static void settle(BooleanSupplier settled) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int frame = 0; frame < 500 && !settled.getAsBoolean(); frame++) {
			for (int task = 0; task < 10 && !looper.isIdle(); task++) {
				looper.runOneTask();
			}
			SystemClock.sleep(16);
		}
	}

	static void settle(RootView root) {
		settle(() -> root.isMenuOpened() || root.isMenuClosed());
	}
}
