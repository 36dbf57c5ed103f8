package com.zenletra.mickymouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Android's part for the start and the tests: launches the app through the manifest's
 * launcher intent and opens each activity that it starts.
 */
public class AppHost {

	/** Launches the launcher activity and returns the controller of the activity it opens. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(awaitStarted(start(launcher).get()));
	}

	static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the main looper until the activity starts another, while background work goes on. */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		throw new AssertionError(activity + " started nothing");
	}

	/** The name on each row of ViewPage's list, as the list shows them. */
	public static List<String> rowNames(ViewPage page) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < page.adapter.getCount(); i++) {
			names.add(((TextView) page.adapter.getView(i, null, list).findViewById(R.id.name))
					.getText().toString());
		}
		return names;
	}
}
