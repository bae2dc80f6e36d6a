/*
 * Wraps one network camera: it holds the camera's connection settings and a copy of its device
 * state, and each control method checks that state before calling the matching static CamLib
 * function with the camera's uid. startConnect has to run first, because it registers the object
 * through CamLib.newCamera and gets the uid that every later call passes; stopConnect deletes that
 * registration again. Results come back through the public ...Callback methods. These update the
 * status fields and pass events either to a camera_manage_listener (connection, video, record and
 * frames) or, as android Message objects built by msgSend, to an attached CamMsgListener. Callers
 * and callbacks share the status fields as plain ints, with no locking.
 */
package com.solbevex.camlib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;

import java.io.Serializable;

@SuppressLint({ "InlinedApi", "NewApi" })
public class Ipcamera implements Serializable {

	public String id = "";
	public String alias = "";
	public String host = "";
	public int port = 0;
	public int model, mode;
	public int ssl = 0;
	public String user = "";
	public String pwd = "";
	// Unlike the other string settings, key starts as null rather than empty, so code reading it
	// must allow for null.
	public String key = null;
	// startConnect takes its own boolean and never reads this field, so setting it alone has no
	// effect on reconnection.
	public byte reconnectable;
	public int recon_interval;
	public String ddns_host = "";
	public int ddns_port;

	public int uid;
	public int group;
	// startConnect passes this value, together with host and port, as the mode argument of
	// CamLib.setCamLan.
	public int lan_status; // LAN,P2P,DDNS
	public int internet_mode; // LAN,P2P,DDNS
	public int stream;
	// Changed only by setAudioBuffer; playAudio takes its buffer time as an argument and does not
	// read this field.
	public int buffer_time = 100;
	public int video_speed = 15;
	public CamParaments params;
	public CamProperties props;
	public CamSearchedInfo wifi_info;
	// The guard checks below compare these against STOP or CONNECTED; stopConnect resets
	// alarm_status and wifi_signal_level to 0, but video_status, audio_status, speak_status and
	// record_status keep their values.
	public int alarm_status, camera_status, video_status, audio_status,
			speak_status, record_status, wifi_signal_level, temperature_status;
	public int error;
	// May be null; every msgSend overload and cameraStatisticCallback then drop the event without
	// error.
	public CamMsgListener listener;

	// Gate that allows one PTZ command at a time; it starts open so the first ptzControl call can
	// pass.
	private boolean ptz_control_ok = true;

	public final static String SEARCHING_ENVENT = "searched event";
	// Message "what" codes sent to the CamMsgListener; MONITORED_STATUS_CHANGED is also used for
	// temperature, with arg1 set to 100.
	public final static int MONITORED_STATUS_CHANGED = 100;
	public final static int CAMERA_STATISTIC = 101;
	public final static int SET_PARAMETERS_RESULT = 102;
	public final static int GET_PARAMETERS_RESULT = 103;
	public final static int GET_PROPERTISE_RESULT = 104;
	public final static int MONITORED_STATUS_RESULT = 105;
	public final static int PTZ_CONTROL_RESULT = 106;
	public final static int CAMERAS_SEARCH = 200;
	public final static int SET_CAMERA_NET = 201;
	public final static int RECORD_COMPLETED = 203;


	// 设备错误值
	public final static int ERROR_OK = 0;
	// Negative codes are failures and 0 is success; each guarded method returns ERROR_BAD_STATUS
	// when its state check fails, and otherwise returns whatever CamLib returns.
	public final static int ERROR_UNKNOWN = -1;
	public final static int ERROR_NO_IMPLEMENT = -2;
	public final static int ERROR_INTERNAL = -3;
	public final static int ERROR_BLOCKED = -4;
	public final static int ERROR_OUT_OF_RANGE = -5;
	public final static int ERROR_BAD_PARAM = -6;
	public final static int ERROR_BAD_STATUS = -7;
	public final static int ERROR_BAD_ID = -8;
	public final static int ERROR_BAD_PACKET = -9;
	public final static int ERROR_CONN_ABORTED = -10;
	public final static int ERROR_CONN_CLOSED = -11;
	public final static int ERROR_CONN_FAILED = -12;
	public final static int ERROR_CONN_TIMEOUT = -13;
	public final static int ERROR_DEVICE_BAD_AUTH = -14;
	public final static int ERROR_DEVICE_TOO_MANY_SESSIONS = -15;
	public final static int ERROR_DEVICE_INTERNAL = -16;
	public final static int ERROR_DEVICE_BAD_PARAM = -17;
	public final static int ERROR_DEVICE_FORBIDDEN = -18;
	public final static int ERROR_DEVICE_OPERATION_FAIL = -19;
	public final static int ERROR_DEVICE_BAD_STATUS = -20;
	public final static int ERROR_DEVICE_UNKNOWN = -21;
	public final static int ERROR_REQ_TIMEOUT = -22;
	public final static int ERROR_DOUBLE_REQUEST = -23;

	// 回调函数消息定义
	/** 相机状态变化 */
	public final static int CAMERA_STATUS_CHANGED = 0;
	/** 视频状态变化 */
	public final static int VIDEO_STATUS_CHANGED = 1;
	/** 音频状态变化 */
	public final static int AUDIO_STATUS_CHANGED = 2;
	/** 说话状态变化 */
	public final static int SPEAK_STATUS_CHANGED = 3;
	/** 视频帧数据 */
	public final static int VIDEO_DATA = 4;
	/** 音频帧数据 */
	public final static int AUDIO_DATA = 5;
	/** 客户端视频统计信息 */
	public final static int CLIENT_VIDEO_STATISTIC = 6;
	/** 录像状态变化 */
	public final static int RECORD_STATUS_CHANGE = 7;
	/** 回放录像状态变化 */
	public final static int PLAY_RECORD_STATUS_CHANGE = 8;
	/** P2P 连接状态变化 */
	public final static int P2P_CONNECT_STATUS_CHANGED = 9;
	/** 视频权限获取 */
	public final static int VIDEO_PERMISSION = 1;
	/** 开始播放音频权限 */
	public final static int AUDIO_PERMISSION = 8;
	/** 发送声音数据权限 */
	public final static int SPEAK_PERMISSION = 16;
	/** 控制权限 */
	public final static int CONTROL_PERMISSION = 32;

	// 相机状态
	public final static int DISCONNECTED = 0;
	// camera_status values; 4 and 5 are taken by P2P_CONNECTING and P2P_CONFAIL below, which is
	// why CONFAIL is 6.
	public final static int CONNCTING = 1;
	public final static int VERIFYING = 2;
	public final static int CONNECTED = 3;
	public final static int CONFAIL = 6;

	// 视频状态定义
	public final static int STOP = 0;
	// The state values shared by video_status, audio_status, speak_status and record_status.
	public final static int REQUESTING = 1;
	public final static int PLAYING = 2;

	// 报警类型
	public final static int ALARM_NONE = 0;
	// Values that monitoredStatusChangedCallback parses into alarm_status from an "alarm=" report.
	public final static int ALARM_DETECT = 1;
	public final static int ALARM_TRIGGER = 2;
	public final static int ALARM_SOUND = 3;
	public final static int DEF_ALARM_TEMPER = 204;

	// NAT连接类型
	/** 没有连接状态 */
	public static final int NET_NONE = 0;
	// NET_LAN 局域网 NET_P2P 公共外网类型 NET_DDNS 代理网络
	public static final int NET_LAN = 1;
	// The same numbers are used for lan_status and internet_mode and for the mode argument of
	// setCamLan.
	public static final int NET_P2P = 2;
	public static final int NET_DDNS = 3;

	// P2P连接服务器状态
	public static final int P2P_CONNECTING = 4;
	public static final int P2P_CONFAIL = 5;

	// 磁盘信息
	public static final int DISK_ERROR = -1;
	public static final int DISK_NORMAL = 0;
	// Compared with disk_status, which comes from a "disk=" report in
	// monitoredStatusChangedCallback.
	public static final int DISK_SPACE_WARNING = 202;

	// Written by every videoDataCallback and read by cameraStatisticCallback, so each statistic
	// reports the size of the latest frame.
	private int srcWidth;
	private int srcHeight;
	// Counts the frames since the last statistic that was delivered; it resets only when a
	// listener is attached.
	private int videoFrames = 0;

	public int disk_status;

	// add listener for change
	private camera_manage_listener cam_mgr_listener;

	// 摄像到apk 回到函数
	public interface camera_manage_listener {
		/**
		 * The listener receives the error first and the status second, the reverse of the order in
		 * which the callbacks below get them.
		 */
		void on_connect(int error_id, int status);

		void on_video(int error, int status);

		void on_record(int result);

		/**
		 * The uid lets a single listener tell apart the frames from several cameras.
		 */
		void video_data(final int uid, Bitmap bit);
	}

	public Ipcamera() {

	}

	// Only stores the settings; nothing is contacted and no uid exists until startConnect.
	public Ipcamera(int model, int mode, String id, String alias, String host,
			int port, int ssl, String user, String pwd, String key) {
		this.model = model;
		this.mode = mode;
		this.id = id;
		this.alias = alias;
		this.host = host;
		this.port = port;
		this.ssl = ssl;
		this.user = user;
		this.pwd = pwd;
		this.key = key;
	}

	@Override
	public String toString() {
		// Prints every setting, user, pwd and key included, as plain text.
		return "Ipcamera [model=" + model + ", mode=" + mode + ", id=" + id
				+ ", alias=" + alias + ", host=" + host + ", port=" + port
				+ ", ssl=" + ssl + ", user=" + user + ", pwd=" + pwd + ", key="
				+ key + ", reconnectable=" + reconnectable
				+ ", recon_interval=" + recon_interval + ", ddns_host="
				+ ddns_host + ", ddns_port=" + ddns_port + ", uid=" + uid
				+ ", group=" + group + ", lan_status=" + lan_status
				+ ", internet_mode=" + internet_mode + ", stream=" + stream
				+ ", buffer_time=" + buffer_time + ", video_speed="
				+ video_speed + ", params=" + params + ", props=" + props
				+ ", wifi_info=" + wifi_info + ", camera_status="
				+ camera_status + ", video_status=" + video_status
				+ ", audio_status=" + audio_status + ", speak_status="
				+ speak_status + ", record_status=" + record_status
				+ ", alarm_status=" + alarm_status + "]";
	}

	// Locks on the old listener object while swapping it, so a cameraMsg call that synchronizes on
	// that same object does not overlap the swap; the very first attach takes no lock.
	public void attachListener(CamMsgListener msgListener) {
		if (listener != null) {
			synchronized (listener) {
				listener = msgListener;
			}
		} else {
			listener = msgListener;
		}
	}

	public void detachListener() {
		if (listener != null) {
			synchronized (listener) {
				listener = null;
			}
		}
	}

	public void detachSurfaceView() {

	}

	// Uses the uid from the last startConnect; before any connection uid is still 0.
	public int setCamLan(int internet_mode, String lan_host, int lan_port) {
		return CamLib.setCamLan(uid, internet_mode, lan_host, lan_port);
	}

	// Works only from DISCONNECTED; each successful call registers the object again and overwrites
	// uid. With any other status it returns ERROR_BAD_STATUS and leaves uid unchanged.
	public int startConnect(boolean reconn, int interval) {
		int ret = ERROR_BAD_STATUS;
		if (camera_status == DISCONNECTED) {
			uid = CamLib.newCamera(this);
			CamLib.setCamLan(uid, lan_status, host, port);
			// Converts the flag to the 1/0 integer that CamLib.connectCamera takes.
			int reconnectable = reconn == true ? 1 : 0;
			ret = CamLib.connectCamera(uid, reconnectable, interval);
		}
		return ret;
	}

	// The shared state is reset and listeners are told before the native camera is deleted, so the
	// returned value comes from deleteCamera.
	public int stopConnect() {
		int ret = ERROR_BAD_STATUS;
		if (camera_status != DISCONNECTED) {
			CamLib.disconnectCamera(uid);
			// One chained assignment sets all six fields to 0, which is also ALARM_NONE, ERROR_OK
			// and DISK_NORMAL.
			alarm_status = error = group = disk_status = wifi_signal_level = camera_status = DISCONNECTED;
			// Sends what=0 (CAMERA_STATUS_CHANGED) with arg1=0 (DISCONNECTED).
			msgSend(CAMERA_STATUS_CHANGED, DISCONNECTED);
			ret = CamLib.deleteCamera(uid);
		}
		return ret;
	}

	// Does not change video_status; a second call returns ERROR_BAD_STATUS only once video_status
	// has moved off STOP.
	public int playVideo(int stream) {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && video_status == STOP) {
			ret = CamLib.playVideo(uid, stream);
		}
		return ret;
	}

	public int stopVideo() {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && video_status != STOP) {
			// Set to STOP before the native call, so a later playVideo passes its check even if
			// stopVideo fails.
			video_status = STOP;
			ret = CamLib.stopVideo(uid);
		}
		return ret;
	}

	public int alterResolution(int width, int height) {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && video_status == PLAYING) {

			ret = CamLib.alterResolution(uid, width, height);
		}
		return ret;
	}

	// Unlike most methods, it checks only the video and record states, not camera_status.
	public int startRecord(int loopValue, int fps, String binfo) {
		int ret = ERROR_BAD_STATUS;
		if (video_status == PLAYING && record_status == STOP) {
			ret = CamLib.startRecord(uid, loopValue, fps, binfo);
		}
		return ret;
	}

	// id is handed to CamLib unchanged; it is separate from the camera's uid.
	public int stopRecord(int id) {
		int ret = ERROR_BAD_STATUS;
		if (video_status == PLAYING && record_status != STOP) {
			record_status = STOP;
			ret = CamLib.stopRecord(uid, id);
		}
		return ret;
	}

	public int playAudio(int buffer_time) {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && audio_status == STOP) {
			ret = CamLib.playAudio(uid, buffer_time);
		}
		return ret;
	}

	// The new value is stored before CamLib is called, so it stays even if that call fails.
	public int setAudioBuffer(int buffer_time) {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED) {
			this.buffer_time = buffer_time;
			ret = CamLib.setAudioBuffer(uid, buffer_time);
		}
		return ret;
	}

	public int stopAudio() {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && audio_status != STOP) {
			audio_status = STOP;
			ret = CamLib.stopAudio(uid);
		}
		return ret;
	}

	public int startSpeak(int rate) {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && speak_status == STOP) {
			ret = CamLib.startSpeak(uid, rate);
		}
		return ret;
	}

	public int stopSpeak() {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && speak_status != STOP) {
			speak_status = STOP;
			ret = CamLib.stopSpeak(uid);
		}
		return ret;
	}

	// The same pattern holds for getParams, getProperties and monitorStatus: they need CONNECTED
	// and pass the caller's buffer and length to CamLib unchanged.
	public int setParams(byte[] params, int len) {
		return this.camera_status != CONNECTED ? ERROR_BAD_STATUS : CamLib
				.setParams(uid, params, len);
	}

	public int getParams(byte[] params, int len) {
		return this.camera_status != CONNECTED ? ERROR_BAD_STATUS : CamLib
				.getParams(uid, params, len);
	}

	public int getProperties(byte[] props, int len) {
		return this.camera_status != CONNECTED ? ERROR_BAD_STATUS : CamLib
				.getProperties(uid, props, len);
	}

	public int monitorStatus(byte[] status, int len) {
		return this.camera_status != CONNECTED ? ERROR_BAD_STATUS : CamLib
				.monitorStatus(uid, status, len);
	}

	// Set by snapShot; nothing else in this class reads it or clears it.
	private boolean isSnapshoting = false;

	// Returns 0 without any CamLib call; it only raises isSnapshoting while video is playing.
	public int snapShot() {

		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && video_status == PLAYING) {
			ret = 0;
			isSnapshoting = true;
		}
		return ret;

	}

	// If no result callback ever arrives, every later call returns ERROR_BAD_STATUS, even while
	// connected.
	public int ptzControl(int cmd, int cmd2) {
		int ret = ERROR_BAD_STATUS;
		if (this.camera_status == CONNECTED && ptz_control_ok) {
			// cleared until ptzControlResultCallback reports the result
			ptz_control_ok = false;
			ret = CamLib.ptzControl(uid, cmd, cmd2);
		}
		return ret;
	}

	public int openSerial() {
		return this.camera_status != CONNECTED ? ERROR_BAD_STATUS : CamLib
				.openSerial(uid);
	}

	public int closeSerial() {
		return this.camera_status != CONNECTED ? ERROR_BAD_STATUS : CamLib
				.closeSerial(uid);
	}

	public int serialWrite(byte[] data, int len) {
		return this.camera_status != CONNECTED ? ERROR_BAD_STATUS : CamLib
				.serialWriteData(uid, data, len);
	}

	// The int result comes directly from CamLib.serialReadData.
	public int serialRead() {
		return this.camera_status != CONNECTED ? ERROR_BAD_STATUS : CamLib
				.serialReadData(uid);
	}

	// Needs both a connection and playing video.
	public int setVideoPerformange(int bandwidth, int maxFrameLen) {
		return this.camera_status != CONNECTED || video_status != PLAYING ? ERROR_BAD_STATUS
				: CamLib.setVideoPerformange(uid, bandwidth, maxFrameLen);
	}

	// callback method

	public void cameraStatusChangedCallback(int status, int error) {
		// Does not store status in camera_status; cam_mgr_listener must be set through
		// set_manage_listener before the first callback.
		System.out.println("cameraStatusChangedCallback is " + status
				+ "error is " + error + "host & port=" + host + port);
		cam_mgr_listener.on_connect(error, status);
	}

	public void videoStatusChangedCallback(int status, int error) {
		System.out.println("videoStatusChangedCallback is " + status
				+ "error is " + error);
		cam_mgr_listener.on_video(error, status);
	}

	public void audioStatusChangedCallback(int status, int error) {
		System.out.println("audioStatusChangedCallback is " + status
				+ "error is " + error);
		// The message goes out before audio_status is updated, so a listener that reads
		// audio_status inside cameraMsg still sees the old value.
		msgSend(AUDIO_STATUS_CHANGED, status, error);
		audio_status = status;
	}

	public void speakStatusChangedCallback(int status, int error) {
		System.out.println("speakStatusChangedCallback is " + status
				+ "error is " + error);
	}

	// record callback
	public void recordResultCallback(int result) {
		// Forwards only to cam_mgr_listener; record_status is not changed here.
		cam_mgr_listener.on_record(result);
	}

	public void setParamsResultCallback(int result) {
		System.out.println("setParamsResultCallback -> " + result);
		msgSend(SET_PARAMETERS_RESULT, result);
	}

	public void ptzControlResultCallback(int result) {
		System.out.println("ptzControlResultCallback -> " + result);
		// The gate reopens before the message goes out, so the listener can issue the next PTZ
		// command from inside cameraMsg.
		ptz_control_ok = true;
		msgSend(PTZ_CONTROL_RESULT, result);
	}

	public void monitorStatusResultCallback(int result) {
		msgSend(MONITORED_STATUS_RESULT, result);
		System.out.println("monitorStatusResultCallback -> " + result);
	}

	public void getParamsResultCallback(byte[] params, int len) {
		System.out.println("getParamsResultCallback -> len= " + len);
	}

	public void getPropsResultCallback(byte[] params, int len) {

	}

	public void monitoredStatusChangedCallback(byte[] params, int len) {
		System.out.println("monitoredStatusChangedCallback -> len=" + len);
		System.out.println("monitoredStatusChangedCallback -> len="
				+ new String(params));
		// Expects one "key=value" pair and decodes the whole array, not just len bytes. For
		// example, "alarm=1" splits to ["alarm","1"] and sets alarm_status to 1. Text with a
		// second '=' gives three parts and is ignored. A value that is not numeric throws
		// NumberFormatException.
		String[] s = new String(params).split("=");
		if (len > 0 && s.length == 2) {
			if ("alarm".equals(s[0])) {
				this.alarm_status = Integer.parseInt(s[1]);
			} else if ("disk".equals(s[0])) {
				this.disk_status = Integer.parseInt(s[1]);
			} else if ("wifi_signal_level".equals(s[0])) {
				this.wifi_signal_level = Integer.parseInt(s[1]);
			} else if ("temperature".equals(s[0])) {
				this.temperature_status = Integer.parseInt(s[1]);
				// A temperature report therefore sends two messages: first arg1=100 with arg2 set
				// to the temperature, then the alarm message below.
				msgSend(MONITORED_STATUS_CHANGED, 100, temperature_status);
			}
		}
		// Sent for every report, matched or not, with arg1=alarm_status and arg2=0.
		msgSend(MONITORED_STATUS_CHANGED, this.alarm_status, 0);
	}

	public void serialCallback(int result, int len, byte[] data) {
		if (len > 0)
			System.out.println("serialCallback ->data= " + new String(data));
		// The result code becomes the message "what" and len becomes arg1, so the listener must
		// know the values CamLib uses for result.
		msgSend(result, len, data);
	}

	public static synchronized void searchResultCallback(int result,
			CamSearchedInfo info) {

	}

	// All three overloads build a new Message and call cameraMsg directly, not through a Handler;
	// with no listener they do nothing.
	private void msgSend(int what, int arg1) {
		if (this.listener != null) {
			Message m = new Message();
			m.what = what;
			m.arg1 = arg1;
			listener.cameraMsg(m);
		}
	}

	private void msgSend(int what, int arg1, int arg2) {
		if (this.listener != null) {
			Message m = new Message();
			m.what = what;
			m.arg1 = arg1;
			m.arg2 = arg2;
			listener.cameraMsg(m);
			System.out.println("----------- send msg ar1:" + arg1 + ", arg2: "
					+ arg2 + ", what: " + what + " -------");
		}
	}

	private void msgSend(int what, int arg1, byte[] arg2) {
		if (this.listener != null) {
			Message m = new Message();
			m.what = what;
			m.arg1 = arg1;
			m.obj = arg2;
			listener.cameraMsg(m);
		}
	}

	// Unlike the live-view methods, the playback methods run no status check and pass uid directly
	// to CamLib.
	public int playRecord(int index, int id, String path, int video_buffer_time,
			int audio_buffer_time) {
		return CamLib.playRecord(uid, index, id, path, video_buffer_time,
				audio_buffer_time);
	}

	public int pausePlayRecord() {
		return CamLib.pausePlayRecord(uid);
	}

	public int continuePlayRecord() {
		return CamLib.continuePlayRecord(uid);
	}

	public void stopPlayRecord() {
		CamLib.stopPlayRecord(uid);
	}

	public void playRecordStatusChangedCallback(int status, int error) {
		System.out.println("playRecordStatusChangedCallback is " + status
				+ "error is " + error);
		msgSend(PLAY_RECORD_STATUS_CHANGE, status, error);
		// As with audio, the message is sent before play_record_status is updated.
		play_record_status = status;
	}

	public int play_record_status;

	// Required before any connect, video, record or frame callback arrives, since those call it
	// without a null check.
	public void set_manage_listener(camera_manage_listener cam_mgr_listener) {
		this.cam_mgr_listener = cam_mgr_listener;

	}

	public void videoDataCallback(int dstWidth, int dstHeight, int srcW, int srcH,
			int[] bitmapData) {
		// bitmapData must hold at least dstWidth * dstHeight pixels. For example, 640x480 needs
		// 307200 ints, about 1.2 MB as ARGB_8888. srcW and srcH are the camera's picture size, kept
		// with the frame count for the next statistic.
		srcWidth = srcW;
		srcHeight = srcH;
		videoFrames++;
		// A new Bitmap is allocated for every frame and handed over; this class keeps no reference
		// to it.
		Bitmap rgba = Bitmap.createBitmap(bitmapData, dstWidth, dstHeight,
				Bitmap.Config.ARGB_8888);
		// passing data by using listener
		cam_mgr_listener.video_data(uid, rgba);
	}

	public void audioDataCallback(int rate, int samples, byte[] data, int len) {

	}

	// Runs only when a listener is attached; otherwise the counters from the native side are
	// dropped and videoFrames keeps counting.
	public void cameraStatisticCallback(int recVideoCount, int recVideoBytes,
			int recAudioCount, int recAudioBytes, int sendAudioCount,
			int sendAudioBytes) {
		if (listener != null) {
			Message m = new Message();
			CamStatistic statistic = new CamStatistic(srcHeight, srcWidth,
					videoFrames, recVideoCount, recVideoBytes, recAudioCount,
					recAudioBytes, sendAudioCount, sendAudioBytes);
			m.what = CAMERA_STATISTIC;
			m.obj = statistic;
			listener.cameraMsg(m);
			// Reset only after delivery, so the next statistic counts only the frames that arrived
			// since this one.
			videoFrames = 0;
		}
	}
}
