/*
 * Exercises Ipcamera directly and CameraManage through the application's shared instance, checking
 * both immediate return codes and what arrives later. Ipcamera reports in two ways: Message
 * objects to the attached listener, collected in messages, and manage-listener callbacks, recorded
 * as strings in events, with the latest video frame kept in frame. These callbacks come from other
 * threads, hence the copy-on-write lists, the volatile frame and App.waitFor's polling while it
 * idles the main looper. The tests cover the connected path call by call, bad-status answers in
 * the wrong states, parsing of monitored status reports, and the statistics stream.
 */
package com.solbevex.camlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Message;

import com.renberio.ultradrone.App;
import com.renberio.ultradrone.CameraManage;
import com.renberio.ultradrone.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ipcamera's and CameraManage's calls and callbacks, through the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
	final List<Message> messages = new CopyOnWriteArrayList<Message>();
	final List<String> events = new CopyOnWriteArrayList<String>();
	volatile Bitmap frame;
	/**
	 * JUnit builds a new test object for each test, so every test gets a fresh camera in its
	 * initial state.
	 */
	Ipcamera cam = new Ipcamera(1, 1, "", null, "", 80, 0, "admin", "", null);

	@Before
	public void setUp() {
		cam.attachListener(messages::add);
		cam.set_manage_listener(new Ipcamera.camera_manage_listener() {
			public void on_connect(int error, int status) { events.add("connect " + status); }
			public void on_video(int error, int status) { events.add("video " + status); }
			public void on_record(int result) { events.add("record " + result); }
			public void video_data(int uid, Bitmap bit) { frame = bit; }
		});
		// Points the screens' statics at this test's application camera manager and clears its
		// flags.
		App.reset();
	}

	/**
	 * True if any collected message has both this what and this arg1.
	 */
	boolean got(int what, int arg1) {
		return messages.stream().anyMatch(m -> m.what == what && m.arg1 == arg1);
	}

	@Test
	public void ipcameraRunsEveryCallThroughTheCamera() throws Exception {
		// startConnect answers ERROR_OK at once; the connection completes later, when
		// camera_status becomes CONNECTED and on_connect reports status 3.
		assertEquals(Ipcamera.ERROR_OK, cam.startConnect(false, 5));
		App.waitFor(() -> cam.camera_status == Ipcamera.CONNECTED && events.contains("connect 3"));
		assertEquals(Ipcamera.ERROR_OK, cam.playVideo(0));
		App.waitFor(() -> events.contains("video 2") && frame != null);
		// A resolution change shows in the size of the frames that follow.
		assertEquals(Ipcamera.ERROR_OK, cam.alterResolution(320, 240));
		App.waitFor(() -> frame.getWidth() == 320 && frame.getHeight() == 240);

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec");
		// Recording writes to a file in the app cache until stopRecord, which has set
		// record_status back to STOP by the time it returns.
		assertEquals(Ipcamera.ERROR_OK, cam.startRecord(0, 15, file.getPath()));
		App.waitFor(() -> file.length() > 0);
		assertEquals(Ipcamera.ERROR_OK, cam.stopRecord(0));
		assertEquals(Ipcamera.STOP, cam.record_status);

		assertEquals(Ipcamera.ERROR_OK, cam.playAudio(100));
		App.waitFor(() -> cam.audio_status == Ipcamera.PLAYING && got(Ipcamera.AUDIO_STATUS_CHANGED, Ipcamera.PLAYING));
		assertEquals(Ipcamera.ERROR_OK, cam.setAudioBuffer(200));
		// The buffer time is stored by the call itself, with no wait needed.
		assertEquals(200, cam.buffer_time);
		assertEquals(Ipcamera.ERROR_OK, cam.stopAudio());
		assertEquals(Ipcamera.ERROR_OK, cam.startSpeak(8000));
		App.waitFor(() -> cam.speak_status == Ipcamera.PLAYING);
		assertEquals(Ipcamera.ERROR_OK, cam.stopSpeak());

		assertEquals(Ipcamera.ERROR_OK, cam.setParams("a=1".getBytes(), 3));
		assertEquals(Ipcamera.ERROR_OK, cam.getParams(new byte[16], 16));
		assertEquals(Ipcamera.ERROR_OK, cam.getProperties(new byte[16], 16));
		assertEquals(Ipcamera.ERROR_OK, cam.monitorStatus(new byte[0], 0));
		assertEquals(Ipcamera.ERROR_OK, cam.ptzControl(1, 0));
		App.waitFor(() -> got(Ipcamera.SET_PARAMETERS_RESULT, 0) && got(Ipcamera.MONITORED_STATUS_RESULT, 0)
				&& got(Ipcamera.PTZ_CONTROL_RESULT, 0));

		assertEquals(Ipcamera.ERROR_OK, cam.openSerial());
		// serialWrite answers with the number of bytes, here 4, rather than ERROR_OK.
		assertEquals(4, cam.serialWrite("ping".getBytes(), 4));
		assertEquals(Ipcamera.ERROR_OK, cam.serialRead());
		// The written bytes come back through serialRead as a message whose obj holds them.
		App.waitFor(() -> messages.stream().anyMatch(m -> m.obj instanceof byte[] && "ping".equals(new String((byte[]) m.obj))));
		assertEquals(Ipcamera.ERROR_OK, cam.closeSerial());
		assertEquals(Ipcamera.ERROR_OK, cam.setVideoPerformange(1000, 100000));

		assertEquals(Ipcamera.ERROR_OK, cam.playRecord(0, 0, file.getPath(), 100, 100));
		App.waitFor(() -> cam.play_record_status == Ipcamera.PLAYING);
		assertEquals(Ipcamera.ERROR_OK, cam.pausePlayRecord());
		assertEquals(Ipcamera.ERROR_OK, cam.continuePlayRecord());
		// stopPlayRecord's result is not checked; the STOP state and its message are waited for
		// instead.
		cam.stopPlayRecord();
		App.waitFor(() -> cam.play_record_status == Ipcamera.STOP && got(Ipcamera.PLAY_RECORD_STATUS_CHANGE, Ipcamera.STOP));

		assertEquals(Ipcamera.ERROR_OK, cam.stopVideo());
		assertEquals(Ipcamera.ERROR_OK, cam.stopConnect());
		// The DISCONNECTED message is already collected when stopConnect returns, while on_connect
		// with status 0 comes later.
		assertTrue(got(Ipcamera.DISCONNECTED, Ipcamera.DISCONNECTED));
		App.waitFor(() -> events.contains("connect 0"));
	}

	@Test
	public void cameraManageConnectsPlaysUsesSerialAndDisconnects() throws Exception {
		// The application's shared manager, the one the screens use; exitApk ends it at the close.
		CameraManage mgr = MyApplication.camera;
		mgr.set_live_listener(new CameraManage.live_ui_listener() {
			public void on_connect(int id, int error) { events.add("connect " + error); }
			public void on_video(int id, int status) { events.add("video " + status); }
			public void on_record(int id) { events.add("record " + id); }
		});
		mgr.connect();
		// Waits for both the static connect flag and the live listener's CONNECTED report.
		App.waitFor(() -> CameraManage.connect_status && events.contains("connect " + CameraManage.CONNECTED));
		mgr.play_video(null);
		App.waitFor(() -> events.contains("video " + CameraManage.PLAY) && mgr.lastMap != null);
		assertEquals(Ipcamera.ERROR_OK, mgr.openSerial());
		assertEquals(2, mgr.serialWrite("up".getBytes(), 2));
		assertEquals(Ipcamera.ERROR_OK, mgr.serialRead());
		assertEquals(Ipcamera.ERROR_OK, mgr.closeSerial());
		assertEquals(Ipcamera.ERROR_OK, mgr.setParams(new byte[0], 0));
		mgr.stop_video();
		// stop_video clears the play flag before it returns.
		assertFalse(CameraManage.play_status);
		mgr.disconnect();
		App.waitFor(() -> !CameraManage.connect_status && events.contains("connect " + CameraManage.DISCONNECT));
		mgr.exitApk();
	}

	@Test
	public void cameraManageRefusesSerialWhenNotConnectedAndParamsWithoutListener() {
		CameraManage mgr = MyApplication.camera;
		// With no connection each serial call answers ERROR_BAD_STATUS, while setParams answers
		// ERROR_BAD_PARAM instead.
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.openSerial());
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.closeSerial());
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.serialWrite(new byte[1], 1));
		assertEquals(CameraManage.ERROR_BAD_STATUS, mgr.serialRead());
		assertEquals(CameraManage.ERROR_BAD_PARAM, mgr.setParams(new byte[0], 0));
	}

	@Test
	public void guardedCallsAnswerBadStatusInTheWrongState() {
		// Every guarded call on a camera that never connected answers ERROR_BAD_STATUS,
		// stopConnect included.
		int[] disconnected = { cam.playVideo(0), cam.stopVideo(), cam.alterResolution(640, 480),
				cam.startRecord(0, 0, "x"), cam.stopRecord(0), cam.playAudio(100), cam.setAudioBuffer(100),
				cam.stopAudio(), cam.startSpeak(8000), cam.stopSpeak(), cam.setParams(new byte[0], 0),
				cam.getParams(new byte[0], 0), cam.getProperties(new byte[0], 0), cam.monitorStatus(new byte[0], 0),
				cam.snapShot(), cam.openSerial(), cam.closeSerial(), cam.serialWrite(new byte[0], 0), cam.serialRead(),
				cam.setVideoPerformange(1, 1), cam.ptzControl(1, 0), cam.stopConnect() };
		for (int ret : disconnected)
			assertEquals(Ipcamera.ERROR_BAD_STATUS, ret);

		// Setting the status field by hand puts the object in the connected state without
		// connecting.
		cam.camera_status = Ipcamera.CONNECTED;
		// A PTZ command still waiting for its result blocks the next one.
		assertEquals(Ipcamera.ERROR_BAD_ID, cam.ptzControl(1, 0));
		assertEquals(Ipcamera.ERROR_BAD_STATUS, cam.ptzControl(1, 0));
		// With audio and speech marked playing and video stopped, connecting again, the
		// video-dependent calls and starting audio or speech again are all refused.
		cam.audio_status = cam.speak_status = Ipcamera.PLAYING;
		int[] connected = { cam.startConnect(false, 5), cam.stopVideo(), cam.alterResolution(640, 480),
				cam.startRecord(0, 0, "x"), cam.snapShot(), cam.playAudio(100), cam.startSpeak(8000) };
		for (int ret : connected)
			assertEquals(Ipcamera.ERROR_BAD_STATUS, ret);
		cam.video_status = Ipcamera.PLAYING;
		// Once video plays a snapshot is accepted, while stopRecord is refused with no recording
		// running and playVideo with video already playing.
		assertEquals(Ipcamera.ERROR_OK, cam.snapShot());
		assertEquals(Ipcamera.ERROR_BAD_STATUS, cam.stopRecord(0));
		assertEquals(Ipcamera.ERROR_BAD_STATUS, cam.playVideo(0));
	}

	private void report(String payload) {
		// Feeds a report straight into the status callback; the length is the string's char count,
		// equal to its byte count for these ASCII payloads.
		cam.monitoredStatusChangedCallback(payload.getBytes(), payload.length());
	}

	@Test
	public void monitoredReportsSetTheirFieldAndAlwaysSendTheAlarm() {
		// Each key=value report sets its own field and sends one message, three in all.
		report("alarm=2");
		report("disk=1");
		report("wifi_signal_level=3");
		assertEquals(2, cam.alarm_status);
		assertEquals(1, cam.disk_status);
		assertEquals(3, cam.wifi_signal_level);
		assertEquals(3, messages.size());
		messages.clear();

		// A temperature report sends two messages: first arg1 100 with the value in arg2, then the
		// alarm message with the current alarm status 2 and arg2 0.
		report("temperature=45");
		assertEquals(45, cam.temperature_status);
		assertEquals(2, messages.size());
		assertEquals(100, messages.get(0).arg1);
		assertEquals(45, messages.get(0).arg2);
		assertEquals(2, messages.get(1).arg1);
		assertEquals(0, messages.get(1).arg2);
		messages.clear();

		// A report with two equals signs and one with none leave alarm_status at 2, yet each still
		// sends MONITORED_STATUS_CHANGED carrying that status.
		report("alarm=1=2");
		report("noise");
		assertEquals(2, cam.alarm_status);
		assertEquals(2, messages.size());
		for (Message m : messages) {
			assertEquals(Ipcamera.MONITORED_STATUS_CHANGED, m.what);
			assertEquals(2, m.arg1);
		}
	}

	@Test
	public void statisticsGoToTheListenerOnlyWhenAttached() throws Exception {
		cam.startConnect(false, 5);
		App.waitFor(() -> cam.camera_status == Ipcamera.CONNECTED);
		cam.playVideo(0);
		App.waitFor(() -> cam.video_status == Ipcamera.PLAYING);
		cam.alterResolution(320, 240);
		// Statistics messages carry a CamStatistic in obj; the wait needs one that shows the new
		// 320 by 240 size with frames counted.
		App.waitFor(() -> messages.stream().anyMatch(m -> m.what == Ipcamera.CAMERA_STATISTIC
				&& ((CamStatistic) m.obj).width == 320 && ((CamStatistic) m.obj).height == 240
				&& ((CamStatistic) m.obj).videoFrames > 0 && ((CamStatistic) m.obj).recVideoCount > 0));
		cam.detachListener();
		// The short sleep lets messages already under way arrive; the further 1.5 seconds must add
		// none once the listener is detached.
		Thread.sleep(100);
		int sent = messages.size();
		Thread.sleep(1500);
		assertEquals(sent, messages.size());
		cam.stopConnect();
	}
}
