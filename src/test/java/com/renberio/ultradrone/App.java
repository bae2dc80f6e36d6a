package com.renberio.ultradrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The app as a user runs it: launched from its manifest, screens reached by their own buttons. */
public final class App {
	/** Each test has a new MyApplication; the screens' shared statics start from it. */
	public static void reset() {
		// Statics outlive each test's Application, so they are pointed at the new camera and
		// cleared here.
		StartActivity.camera_mgr = MyApplication.camera;
		CameraManage.play_status = false;
		CameraManage.connect_status = false;
	}

	static Activity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		// Starts whatever the manifest declares as launcher, not a class named in the test.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume, and makes the window visible.
		return Robolectric.buildActivity(screen, launch).setup().get();
	}

	/** The screen that the last tap on {@code from} started. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return started(from, screen).get();
	}

	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
		// The started intent is consumed here, so each tap can be read only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Runs the main looper until the condition holds, for what the camera's threads send. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 500 rounds of 20 ms, about 10 seconds plus the looper's own time.
		for (int i = 0; i < 500; i++) {
			// Runs the tasks the camera's threads have posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static File jpeg(String folder, String name) throws Exception {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		// Writes a real 8x8 image, so readers that decode it succeed.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	static int drawableId(android.graphics.drawable.Drawable drawable) {
		// The resource id the drawable was loaded from, for comparing with R.drawable values.
		return shadowOf(drawable).getCreatedFromResId();
	}
}
