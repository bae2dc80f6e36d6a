/*
 * Stand-in for the camera's native library and the Wi-Fi camera behind it, a device that cannot be
 * had here. Like the library it keeps each camera's status fields in its Ipcamera and reports every
 * change through the Ipcamera callback for it, from the camera's own thread and never from inside
 * the call. Playing video sends a generated picture that changes from frame to frame, about 15
 * times a second, and about once a second a statistic of the frames and bytes sent since the last;
 * a recording is the frames written one after another as JPEGs (Motion JPEG).
 */
package com.solbevex.camlib;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public class CamLib {

	private static final Map<Integer, Device> cameras = new HashMap<Integer, Device>();
	private static int last_uid = 0;

	/** One camera and what it keeps; its reports and frames run on its own thread. */
	private static class Device {
		final Ipcamera cam;
		final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
		ScheduledFuture<?> video, statistic;
		int width = 640, height = 480, frame = 0;
		/** Frames and bytes sent since the last statistic. */
		int sentFrames, sentBytes;
		OutputStream record;
		byte[] params = new byte[0];
		byte[] serial = new byte[0];

		Device(Ipcamera cam) {
			this.cam = cam;
		}

		void sendFrame() {
			int[] pixels = new int[width * height];
			int bar = (frame * 8) % width;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					boolean inBar = x >= bar && x < bar + width / 8;
					pixels[y * width + x] = inBar ? 0xFFFFFFFF : 0xFF000000 | (frame * 5 % 256) << 16 | (y * 255 / height) << 8 | (x * 255 / width);
				}
			}
			frame++;
			// The file is written and closed under the camera's lock, so stopRecord ends it at once.
			synchronized (this) {
				if (record != null) {
					BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
					image.setRGB(0, 0, width, height, pixels, 0, width);
					try {
						ImageIO.write(image, "jpg", record);
						record.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			sentFrames++;
			sentBytes += pixels.length * 4;
			cam.videoDataCallback(width, height, width, height, pixels);
		}

		/** What was sent since the last report; no audio is sent. */
		void sendStatistic() {
			cam.cameraStatisticCallback(sentFrames, sentBytes, 0, 0, 0, 0);
			sentFrames = sentBytes = 0;
		}

		void stopVideo() {
			if (video != null) {
				video.cancel(false);
				statistic.cancel(false);
				video = statistic = null;
			}
		}

		synchronized void closeRecord() {
			if (record != null) {
				try {
					record.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				record = null;
			}
		}

		/** Stops the camera's thread once what was asked of it has run. */
		void close() {
			thread.execute(() -> {
				stopVideo();
				closeRecord();
			});
			thread.shutdown();
		}
	}

	private static synchronized Device device(int uid) {
		return cameras.get(uid);
	}

	/** Runs the work on the camera's own thread, after the call has returned. */
	private static int post(int uid, Consumer<Device> work) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.thread.execute(() -> work.accept(d));
		return Ipcamera.ERROR_OK;
	}

	private static int known(int uid) {
		return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static synchronized int initIpcamLib(Integer cmd, Integer serial, String sdstart,
			String sdend, int port, int timeout) {
		return deinitIpcamLib();
	}

	public static synchronized int deinitIpcamLib() {
		for (Device d : cameras.values())
			d.close();
		cameras.clear();
		return Ipcamera.ERROR_OK;
	}

	public static synchronized int newCamera(Ipcamera cam) {
		last_uid++;
		cameras.put(last_uid, new Device(cam));
		return last_uid;
	}

	public static synchronized int deleteCamera(int uid) {
		Device d = cameras.remove(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.close();
		return Ipcamera.ERROR_OK;
	}

	public static int setCamLan(int uid, int internet_mode, String host, int port) {
		return known(uid);
	}

	public static int connectCamera(int uid, int reconnectable, int interval) {
		return post(uid, d -> {
			d.cam.camera_status = Ipcamera.CONNECTED;
			d.cam.cameraStatusChangedCallback(Ipcamera.CONNECTED, Ipcamera.ERROR_OK);
		});
	}

	public static int disconnectCamera(int uid) {
		return post(uid, d -> {
			d.stopVideo();
			d.cam.video_status = Ipcamera.STOP;
			d.cam.camera_status = Ipcamera.DISCONNECTED;
			d.cam.cameraStatusChangedCallback(Ipcamera.DISCONNECTED, Ipcamera.ERROR_OK);
		});
	}

	public static int playVideo(int uid, int stream) {
		return post(uid, d -> {
			d.cam.video_status = Ipcamera.PLAYING;
			d.cam.videoStatusChangedCallback(Ipcamera.PLAYING, Ipcamera.ERROR_OK);
			d.stopVideo();
			d.video = d.thread.scheduleAtFixedRate(d::sendFrame, 0, 66, TimeUnit.MILLISECONDS);
			d.statistic = d.thread.scheduleAtFixedRate(d::sendStatistic, 1, 1, TimeUnit.SECONDS);
		});
	}

	/** A stop that Ipcamera records itself gets no callback. */
	public static int stopVideo(int uid) {
		Device d = device(uid);
		if (d != null)
			d.cam.video_status = Ipcamera.STOP;
		return post(uid, Device::stopVideo);
	}

	public static int alterResolution(int uid, int width, int height) {
		if (width <= 0 || height <= 0)
			return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_BAD_PARAM;
		return post(uid, d -> {
			d.width = width;
			d.height = height;
		});
	}

	/** Works only while video plays: every frame from now on goes into the file at path. */
	public static int startRecord(int uid, int loopValue, int fps, String path) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		if (d.cam.video_status != Ipcamera.PLAYING || d.cam.record_status != Ipcamera.STOP)
			return Ipcamera.ERROR_BAD_STATUS;
		OutputStream out;
		try {
			out = new FileOutputStream(path);
		} catch (IOException e) {
			return Ipcamera.ERROR_INTERNAL;
		}
		synchronized (d) {
			d.record = out;
		}
		d.cam.record_status = Ipcamera.PLAYING;
		return post(uid, dev -> dev.cam.recordResultCallback(Ipcamera.ERROR_OK));
	}

	public static int stopRecord(int uid, int id) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.closeRecord();
		d.cam.record_status = Ipcamera.STOP;
		return Ipcamera.ERROR_OK;
	}

	public static int playAudio(int uid, int buffer_time) {
		return post(uid, d -> d.cam.audioStatusChangedCallback(Ipcamera.PLAYING, Ipcamera.ERROR_OK));
	}

	public static int setAudioBuffer(int uid, int buffer_time) {
		return known(uid);
	}

	public static int stopAudio(int uid) {
		return known(uid);
	}

	public static int startSpeak(int uid, int rate) {
		return post(uid, d -> {
			d.cam.speak_status = Ipcamera.PLAYING;
			d.cam.speakStatusChangedCallback(Ipcamera.PLAYING, Ipcamera.ERROR_OK);
		});
	}

	public static int stopSpeak(int uid) {
		return known(uid);
	}

	public static int setParams(int uid, byte[] params, int len) {
		byte[] kept = Arrays.copyOf(params, len);
		return post(uid, d -> {
			d.params = kept;
			d.cam.setParamsResultCallback(Ipcamera.ERROR_OK);
		});
	}

	public static int getParams(int uid, byte[] params, int len) {
		return post(uid, d -> d.cam.getParamsResultCallback(d.params, d.params.length));
	}

	public static int getProperties(int uid, byte[] props, int len) {
		return post(uid, d -> {
			byte[] p = ("resolution=" + d.width + "x" + d.height).getBytes();
			d.cam.getPropsResultCallback(p, p.length);
		});
	}

	public static int monitorStatus(int uid, byte[] status, int len) {
		return post(uid, d -> d.cam.monitorStatusResultCallback(Ipcamera.ERROR_OK));
	}

	public static int ptzControl(int uid, int cmd, int cmd2) {
		return post(uid, d -> d.cam.ptzControlResultCallback(Ipcamera.ERROR_OK));
	}

	public static int openSerial(int uid) {
		return known(uid);
	}

	public static int closeSerial(int uid) {
		return known(uid);
	}

	/** The serial link is a loopback: what is written is what the next read hands back. */
	public static int serialWriteData(int uid, byte[] data, int len) {
		byte[] kept = Arrays.copyOf(data, len);
		int ret = post(uid, d -> d.serial = kept);
		return ret == Ipcamera.ERROR_OK ? len : ret;
	}

	public static int serialReadData(int uid) {
		return post(uid, d -> {
			byte[] data = d.serial;
			d.serial = new byte[0];
			d.cam.serialCallback(Ipcamera.ERROR_OK, data.length, data);
		});
	}

	public static int setVideoPerformange(int uid, int bandwidth, int maxFrameLen) {
		return known(uid);
	}

	public static int playRecord(int uid, int index, int id, String path, int video_buffer_time,
			int audio_buffer_time) {
		return post(uid, d -> d.cam.playRecordStatusChangedCallback(Ipcamera.PLAYING, Ipcamera.ERROR_OK));
	}

	public static int pausePlayRecord(int uid) {
		return known(uid);
	}

	public static int continuePlayRecord(int uid) {
		return known(uid);
	}

	public static int stopPlayRecord(int uid) {
		return post(uid, d -> d.cam.playRecordStatusChangedCallback(Ipcamera.STOP, Ipcamera.ERROR_OK));
	}
}
