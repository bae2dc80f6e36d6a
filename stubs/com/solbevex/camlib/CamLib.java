/*
 * Stand-in for the camera's native library and the Wi-Fi camera behind it, a device that cannot be
 * had here. Like the library it keeps each camera's status fields in its Ipcamera and reports every
 * change through the Ipcamera callback for it, from the camera's own thread and never from inside
 * the call. Playing video sends a generated picture that changes from frame to frame, about 15
 * times a second; a recording is the frames written one after another as JPEGs (Motion JPEG).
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

import javax.imageio.ImageIO;

public class CamLib {

	private static final Map<Integer, Device> cameras = new HashMap<Integer, Device>();
	private static int last_uid = 0;

	/** One camera: its thread, its picture and what it keeps. */
	private static class Device {
		final Ipcamera cam;
		final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
		ScheduledFuture<?> video;
		int width = 640, height = 480, frame = 0;
		OutputStream record;
		byte[] params = new byte[0];
		byte[] serial = new byte[0];

		Device(Ipcamera cam) {
			this.cam = cam;
		}

		void post(Runnable r) {
			thread.execute(r);
		}

		synchronized void sendFrame() {
			int[] pixels = new int[width * height];
			int bar = (frame * 8) % width;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					boolean inBar = x >= bar && x < bar + width / 8;
					pixels[y * width + x] = inBar ? 0xFFFFFFFF : 0xFF000000 | (frame * 5 % 256) << 16 | (y * 255 / height) << 8 | (x * 255 / width);
				}
			}
			frame++;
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
			cam.videoDataCallback(width, height, width, height, pixels);
		}

		synchronized void stopVideo() {
			if (video != null) {
				video.cancel(false);
				video = null;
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
	}

	private static synchronized Device device(int uid) {
		return cameras.get(uid);
	}

	public static synchronized int initIpcamLib(Integer cmd, Integer serial, String sdstart,
			String sdend, int port, int timeout) {
		deinitIpcamLib();
		return Ipcamera.ERROR_OK;
	}

	public static synchronized int deinitIpcamLib() {
		for (Device d : cameras.values()) {
			d.stopVideo();
			d.closeRecord();
			d.thread.shutdown();
		}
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
		d.stopVideo();
		d.closeRecord();
		d.thread.shutdown();
		return Ipcamera.ERROR_OK;
	}

	public static int setCamLan(int uid, int internet_mode, String host, int port) {
		return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int connectCamera(int uid, int reconnectable, int interval) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				d.cam.camera_status = Ipcamera.CONNECTED;
				d.cam.cameraStatusChangedCallback(Ipcamera.CONNECTED, Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int disconnectCamera(int uid) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.stopVideo();
		d.post(new Runnable() {
			public void run() {
				d.cam.video_status = Ipcamera.STOP;
				d.cam.camera_status = Ipcamera.DISCONNECTED;
				d.cam.cameraStatusChangedCallback(Ipcamera.DISCONNECTED, Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int playVideo(int uid, int stream) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				d.cam.video_status = Ipcamera.PLAYING;
				d.cam.videoStatusChangedCallback(Ipcamera.PLAYING, Ipcamera.ERROR_OK);
				synchronized (d) {
					d.stopVideo();
					d.video = d.thread.scheduleAtFixedRate(new Runnable() {
						public void run() {
							d.sendFrame();
						}
					}, 0, 66, TimeUnit.MILLISECONDS);
				}
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int stopVideo(int uid) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.stopVideo();
		d.cam.video_status = Ipcamera.STOP;
		return Ipcamera.ERROR_OK;
	}

	public static int alterResolution(int uid, int width, int height) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		if (width <= 0 || height <= 0)
			return Ipcamera.ERROR_BAD_PARAM;
		synchronized (d) {
			d.width = width;
			d.height = height;
		}
		return Ipcamera.ERROR_OK;
	}

	public static int startRecord(int uid, int loopValue, int fps, String path) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		synchronized (d) {
			if (d.cam.video_status != Ipcamera.PLAYING || d.record != null)
				return Ipcamera.ERROR_BAD_STATUS;
			try {
				d.record = new FileOutputStream(path);
			} catch (IOException e) {
				return Ipcamera.ERROR_INTERNAL;
			}
			d.cam.record_status = Ipcamera.PLAYING;
		}
		final Ipcamera cam = d.cam;
		d.post(new Runnable() {
			public void run() {
				cam.recordResultCallback(Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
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
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				d.cam.audioStatusChangedCallback(Ipcamera.PLAYING, Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int setAudioBuffer(int uid, int buffer_time) {
		return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int stopAudio(int uid) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.cam.audio_status = Ipcamera.STOP;
		return Ipcamera.ERROR_OK;
	}

	public static int startSpeak(int uid, int rate) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				d.cam.speak_status = Ipcamera.PLAYING;
				d.cam.speakStatusChangedCallback(Ipcamera.PLAYING, Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int stopSpeak(int uid) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.cam.speak_status = Ipcamera.STOP;
		return Ipcamera.ERROR_OK;
	}

	public static int setParams(int uid, byte[] params, int len) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		synchronized (d) {
			d.params = Arrays.copyOf(params, len);
		}
		d.post(new Runnable() {
			public void run() {
				d.cam.setParamsResultCallback(Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int getParams(int uid, byte[] params, int len) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				byte[] kept;
				synchronized (d) {
					kept = d.params;
				}
				d.cam.getParamsResultCallback(kept, kept.length);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int getProperties(int uid, byte[] props, int len) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				byte[] p;
				synchronized (d) {
					p = ("resolution=" + d.width + "x" + d.height).getBytes();
				}
				d.cam.getPropsResultCallback(p, p.length);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int monitorStatus(int uid, byte[] status, int len) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				d.cam.monitorStatusResultCallback(Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int ptzControl(int uid, int cmd, int cmd2) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				d.cam.ptzControlResultCallback(Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int openSerial(int uid) {
		return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int closeSerial(int uid) {
		return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	/** The serial link is a loopback: what is written is what the next read hands back. */
	public static int serialWriteData(int uid, byte[] data, int len) {
		Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		synchronized (d) {
			d.serial = Arrays.copyOf(data, len);
		}
		return len;
	}

	public static int serialReadData(int uid) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				byte[] data;
				synchronized (d) {
					data = d.serial;
					d.serial = new byte[0];
				}
				d.cam.serialCallback(Ipcamera.ERROR_OK, data.length, data);
			}
		});
		return Ipcamera.ERROR_OK;
	}

	public static int setVideoPerformange(int uid, int bandwidth, int maxFrameLen) {
		return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int playRecord(int uid, int index, int id, String path, int video_buffer_time,
			int audio_buffer_time) {
		return playRecordStatus(uid, Ipcamera.PLAYING);
	}

	public static int pausePlayRecord(int uid) {
		return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int continuePlayRecord(int uid) {
		return device(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int stopPlayRecord(int uid) {
		return playRecordStatus(uid, Ipcamera.STOP);
	}

	private static int playRecordStatus(int uid, final int status) {
		final Device d = device(uid);
		if (d == null)
			return Ipcamera.ERROR_BAD_ID;
		d.post(new Runnable() {
			public void run() {
				d.cam.playRecordStatusChangedCallback(status, Ipcamera.ERROR_OK);
			}
		});
		return Ipcamera.ERROR_OK;
	}
}
