/*
 * Drives the live view the way a user reaches it, by clicking the launcher screen's start icon,
 * after publishing what SnapshotServer.start() returns under the ultradrone.camera property. The
 * tests check video frames, the Wi-Fi icon, snapshots, recording with its cover and timer,
 * refusals when unconnected, a dropped camera, and pausing and resuming. The helpers build on each
 * other: open reaches the screen, playing waits for frames on it, and recordingAt starts a
 * recording with a preset timer. Each test resets the shared statics first and hands the
 * application's camera manager to exitApk at the end.
 */
package com.renberio.ultradrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevex.camlib.SnapshotServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/** The live view with the camera stand-in behind CameraManage: video, snapshot and recording. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	/**
	 * Set by open() and kept so a test can pause and resume the live screen.
	 */
	ActivityController<StartActivity> controller;
	StartActivity live;
	/**
	 * The same two folders that FileManageSys builds under external storage.
	 */
	File photos, videos;

	@Before
	public void setUp() throws Exception {
		App.reset();
		System.setProperty("ultradrone.camera", SnapshotServer.start());
		photos = new File(Environment.getExternalStorageDirectory(), "Ultradrone/Ultradrone_P");
		videos = new File(Environment.getExternalStorageDirectory(), "Ultradrone/Ultradrone_V");
	}

	@After
	public void tearDown() {
		// The camera manager is shared through MyApplication, so each test ends it here.
		MyApplication.camera.exitApk();
	}

	private void open() throws Exception {
		MainActivity main = (MainActivity) App.launch();
		main.findViewById(R.id.starticonv).performClick();
		// App.started asserts that the click started StartActivity and builds it from that very
		// intent.
		controller = App.started(main, StartActivity.class);
		live = controller.get();
	}

	private void playing() throws Exception {
		open();
		// Frames come in from the camera's threads, so all three signs of playback are polled: the
		// static play flag, a decoded frame on the shared manager, and a visible video view.
		App.waitFor(() -> CameraManage.play_status && MyApplication.camera.lastMap != null
				&& live.findViewById(R.id.sView).getVisibility() == View.VISIBLE);
	}

	private void tap(int id) {
		live.findViewById(id).performClick();
	}

	@Test
	public void liveViewConnectsPlaysFramesAndFollowsWifi() throws Exception {
		open();
		// Connection and playback are reached later than open() returns, so each state is polled
		// rather than asserted.
		App.waitFor(() -> CameraManage.connect_status && CameraManage.play_status);
		App.waitFor(() -> live.findViewById(R.id.sView).getVisibility() == View.VISIBLE);
		Bitmap first = MyApplication.camera.lastMap;
		// The first frame is 640 pixels wide; the next wait passes only when lastMap is replaced
		// by a newer bitmap, so frames keep arriving.
		assertEquals(640, first.getWidth());
		App.waitFor(() -> MyApplication.camera.lastMap != first);

		ImageView wifi = live.findViewById(R.id.wifi);
		// An RSSI of -50 is expected on the top level, 4, of the five-level scale.
		live.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
		App.waitFor(() -> wifi.getDrawable().getLevel() == 4);
		// A state-changed broadcast with the disabled state takes the receiver's second branch and
		// sets the icon to 0.
		live.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		App.waitFor(() -> wifi.getDrawable().getLevel() == 0);

		tap(R.id.back);
		assertTrue(live.isFinishing());
	}

	@Test
	public void snapshotSavesTheFrameAndAsksTheCamera() throws Exception {
		playing();
		// The count of the camera's snapshot requests is taken before the tap, so the later check
		// is relative to it.
		int asked = SnapshotServer.pictures();
		tap(R.id.take_photo);
		// The toast is checked right after the tap, while the file and the camera's request are
		// waited for.
		assertEquals("Save successfully ...", ShadowToast.getTextOfLatestToast());
		// Exactly one file in the snapshot folder means the frame was saved once, as a JPEG of the
		// frame's 640-pixel width.
		App.waitFor(() -> photos.list().length == 1 && SnapshotServer.pictures() == asked + 1);
		assertEquals(640, ImageIO.read(photos.listFiles()[0]).getWidth());
	}

	@Test
	public void recordWritesTheFileAndCoverAndCountsTime() throws Exception {
		playing();
		tap(R.id.record);
		TextView time = live.findViewById(R.id.record_time);
		ImageView record = live.findViewById(R.id.record);
		App.waitFor(() -> time.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.record_press, App.drawableId(record.getDrawable()));
		// The cover carries the recording's name plus .jpg, so filtering out .jpg leaves the
		// recording alone.
		String[] names = videos.list((dir, name) -> !name.endsWith(".jpg"));
		assertEquals(1, names.length);
		File recording = new File(videos, names[0]);
		File cover = new File(videos, names[0] + ".jpg");
		App.waitFor(() -> cover.length() > 0 && recording.length() > 0);
		assertNotNull(ImageIO.read(cover));
		long size = recording.length();
		// By the time the timer shows 00:01 the recording must have grown since its first check,
		// so data is still being written.
		App.waitFor(() -> "00:01".equals(time.getText().toString()));
		assertTrue(recording.length() > size);

		tap(R.id.record);
		App.waitFor(() -> time.getVisibility() == View.GONE);
		assertEquals("00:00", time.getText().toString());
		assertEquals(R.drawable.record_off, App.drawableId(record.getDrawable()));
		// The size is sampled after stopping and again 300 ms later; any growth would mean writing
		// went on.
		size = recording.length();
		Thread.sleep(300);
		assertEquals(size, recording.length());
		assertFalse(MyApplication.camera.record_status());
	}

	@Test
	public void notConnectedRefusesSnapshotAndRecord() throws Exception {
		open();
		// Forcing the static play flag off makes both buttons answer with the not-connected toast.
		CameraManage.play_status = false;
		tap(R.id.take_photo);
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion passes only on a new toast from the record button.
		ShadowToast.reset();
		tap(R.id.record);
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.camera.record_status());
	}

	/** Recording, with the timer's count set to min:sec; the timer's text. */
	private TextView recordingAt(int min, int sec) throws Exception {
		playing();
		tap(R.id.record);
		TextView time = live.findViewById(R.id.record_time);
		App.waitFor(() -> time.getVisibility() == View.VISIBLE);
		// Sets the screen's private sec and min fields by reflection, so the timer's next tick
		// starts from the chosen count; from 9:59 one tick must show 10:00.
		for (String name : new String[] { "sec", "min" }) {
			Field field = StartActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			field.setInt(live, name.equals("sec") ? sec : min);
		}
		return time;
	}

	@Test
	public void timerRollsSecondsIntoMinutes() throws Exception {
		TextView time = recordingAt(9, 59);
		App.waitFor(() -> "10:00".equals(time.getText().toString()));
		tap(R.id.record);
	}

	@Test
	public void sixtiethMinuteStopsRecordingAndLeavesTheTimerAtZero() throws Exception {
		TextView time = recordingAt(59, 59);
		ImageView record = live.findViewById(R.id.record);
		// Polls without idling the main looper, so the recording flag is seen going false on the
		// timer's thread alone.
		for (int i = 0; i < 200 && MyApplication.camera.record_status(); i++)
			Thread.sleep(20);
		// The timer thread leaves the views to the main thread, which has not run yet.
		assertEquals(R.drawable.record_press, App.drawableId(record.getDrawable()));
		App.waitFor(() -> !MyApplication.camera.record_status() && time.getVisibility() == View.GONE);
		// The sleep and the always-true wait let late posts on the main looper run before the
		// timer's reset to 00:00 is checked.
		Thread.sleep(200);
		App.waitFor(() -> true);
		assertEquals("00:00", time.getText().toString());
		assertEquals(R.drawable.record_off, App.drawableId(record.getDrawable()));
	}

	@Test
	public void droppedCameraStopsVideoAndRecording() throws Exception {
		playing();
		tap(R.id.record);
		App.waitFor(() -> MyApplication.camera.record_status());
		// Dropping the connection mid-recording must clear the connect, play and record states and
		// hide the video and timer views.
		MyApplication.camera.disconnect();
		App.waitFor(() -> !CameraManage.connect_status && !CameraManage.play_status);
		assertFalse(MyApplication.camera.record_status());
		assertEquals(View.GONE, live.findViewById(R.id.sView).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.record_time).getVisibility());
	}

	@Test
	public void leavingEndsRecordingAndComingBackRedrawsOrRestarts() throws Exception {
		playing();
		tap(R.id.record);
		App.waitFor(() -> MyApplication.camera.record_status());
		// Pausing alone ends the recording; the video view is then hidden by hand to show that
		// resume makes it visible again.
		controller.pause();
		assertFalse(MyApplication.camera.record_status());
		live.findViewById(R.id.sView).setVisibility(View.GONE);
		controller.resume();
		App.waitFor(() -> live.findViewById(R.id.sView).getVisibility() == View.VISIBLE);

		controller.pause();
		// With video stopped while paused, resume must start playback again, shown by a new frame
		// replacing the last one.
		MyApplication.camera.stop_video();
		Bitmap last = MyApplication.camera.lastMap;
		controller.resume();
		assertTrue(CameraManage.play_status);
		App.waitFor(() -> MyApplication.camera.lastMap != last);
	}
}
