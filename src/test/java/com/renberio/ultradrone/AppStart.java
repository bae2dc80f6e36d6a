package com.renberio.ultradrone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solbevex.camlib.SnapshotServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: Robolectric brings the app up from its manifest (MyApplication
 * first), starts the launcher activity on a landscape screen, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Set before the launch, so the value is already in place when the app comes up.
		System.setProperty("ultradrone.camera", SnapshotServer.start());
		Activity activity = App.launch();
		System.out.println(activity.getApplication().getClass().getSimpleName() + " started "
				+ activity.getClass().getSimpleName() + " ("
				+ MyApplication.width + "x" + MyApplication.height + "), titled \"" + activity.getTitle() + "\":");
		// android.R.id.content holds the layout the activity set, without the window's decor.
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// Views with no id print no name, since looking up NO_ID would throw.
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id + " at " + view.getLeft() + ","
				+ view.getTop() + " size " + view.getWidth() + "x" + view.getHeight());
		// Walks depth first, adding two spaces of indent per level.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
