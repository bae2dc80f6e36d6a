/*
 * Wraps the CamLib camera library for one camera: the constructor initialises the library, builds
 * an Ipcamera and starts a background HandlerThread whose Handler draws frames and runs snapshot
 * requests. After connect() registers this object as the camera's listener, library callbacks
 * update the static play and connect flags and pass results on to a live_ui_listener. Each video
 * frame is copied into lastMap, and a SHOW_VIDEO message has the event thread draw that copy onto
 * the SurfaceView, first saving any pending snapshot or record cover. Recording, serial access and
 * setParams all use the uid that connect() obtained, and exitApk stops the thread and tears the
 * library down.
 */
package com.renberio.ultradrone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.solbevex.camlib.CamLib;
import com.solbevex.camlib.Ipcamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class CameraManage extends Activity implements Ipcamera.camera_manage_listener
{
	/**
	 * Callbacks to the UI: on_connect gets CONNECTED or DISCONNECT as its second argument,
	 * on_video gets SHOW, PLAY or STOP, and on_record gets 1 when recording starts and -1 when it
	 * stops.
	 */
	public interface live_ui_listener
	{
		public void on_connect(int id,int error);
		public void on_video(int id,int status);
		public void on_record(int id); 
	}
	live_ui_listener listener;
	/**
	 * Message codes for EventLoop; PLAY shares the value 3 with EXIT but is only passed to
	 * listener.on_video, never sent to the handler.
	 */
	public static final int SHOW_VIDEO = 1;
	public static final int SHOW_LAST_VIEW = 2;
	public static final int EXIT = 3;
	public static final int STOP = 4;
	public static final int SHOW = 5;
	public static final int RECORD_OK = 6;
	public static final int RECORD_ERROR = 7;
	public static final int SD_PHOTO= 10;
	public static final int PLAY = 3;
	
	/**
	 * Static flags set from the camera callbacks; connect_status decides whether the serial
	 * methods reach the library.
	 */
	public static boolean play_status = false;
	public static boolean connect_status = false;
	/**
	 * One-shot requests that the next frame drawn by show_bitmap consumes and then clears.
	 */
	private boolean isSnapshot = false;
	private boolean isRecord = false;
	private int record_result = -1;
	private String record_cover = null;
	private boolean save_cover = false;
	private Context context;
	public static final int DISCONNECT = 2;

	/**
	 * Stays false until the first frame drawn after play_video, set_video_view or a PLAYING status
	 * has been reported to the listener as SHOW.
	 */
	private boolean start_view = false;

	private SurfaceView video_view;
	/**
	 * Copy of the latest frame, replaced and drawn under its own lock so the event thread never
	 * draws a bitmap while it is being swapped.
	 */
	public Bitmap lastMap = null;

	private Handler EventLoop = null;
	private String sdstart = "";
	private String sdend = "";
	public static final int CONNECTED = 1;
	public final static int ERROR_BAD_PARAM = -6;
	public final static int ERROR_BAD_STATUS = -7;
	int uid;
	Ipcamera camera;

	@SuppressLint("UseValueOf")
	public CameraManage()
	{
		Integer cmd = new Integer(0);
		Integer serial = new Integer(0);

		CamLib.initIpcamLib(cmd, serial, sdstart, sdend, 18118, 30000);
		camera = new Ipcamera(1, 1, "", null, "", 80, 0,
				"admin", "", null);
		// The thread is named after the current time, and its looper runs every message sent to
		// EventLoop.
		HandlerThread ht = new HandlerThread(String.valueOf(System.currentTimeMillis()));
		ht.start();
		EventLoop = new Handler(ht.getLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case SHOW_LAST_VIEW:
					case SHOW_VIDEO:
						show_bitmap();
						break;
					// Once the looper quits, the thread ends and later messages to EventLoop are
					// not delivered.
					case EXIT:
						getLooper().quit();
						break;
					case SD_PHOTO:
						// The camera's address is a setting, its default the camera's own.
						getHtml("http://" + System.getProperty("ultradrone.camera", "192.168.1.1:80") + "/snapshot.cgi?user=admin&pwd=");
				
					default:
						break;
				}
			}
		};
	}

	/**
	 * When a listener already exists, the swap waits on the old listener's lock, so a callback
	 * that holds that lock finishes first.
	 */
	public void set_live_listener(live_ui_listener listener)
	{
		if (this.listener != null)
		{
			synchronized (this.listener)
			{
				this.listener = listener;
			}
		} else
		{
			this.listener = listener;
		}
	}
	
	
	/**
	 * The listener is registered before newCamera, so callbacks reach this object, and the
	 * returned uid is kept here and on the camera for every later call.
	 */
	public void connect()
	{
		System.out.println("------connect--------");
		camera.set_manage_listener(this);
		uid = CamLib.newCamera(camera);
		camera.uid = uid;
		CamLib.setCamLan(uid, Ipcamera.NET_LAN, "", 80);
		CamLib.connectCamera(uid, 1,5);
	}
	public void disconnect()
	{
		System.out.println("------disconnect 1--------");
		CamLib.disconnectCamera(uid);
		System.out.println("------disconnect 2--------");
	}
	/**
	 * Clearing start_view makes the next drawn frame report SHOW again.
	 */
	public void play_video(SurfaceView sv)
	{
		System.out.println("------play_video--------");
		video_view = sv;
		CamLib.playVideo(uid, 0); 
		play_status = true;
		start_view = false;
	}
	public void set_video_view(SurfaceView sv)
	{
		if (video_view != null)
		{
			synchronized (video_view)
			{
				video_view = sv;
			}
		} else
		{
			video_view = sv;
		}
		start_view = false;
		System.out.println("------set_video_view--------: "+sv);
	}
	public void stop_video()
	{
		System.out.println("------stop_video 1--------");
		CamLib.stopVideo(uid); 
		System.out.println("------stop_video 2--------");
		play_status = false;
	}

	/**
	 * EXIT is only queued, so the handler thread may still be running while the camera is deleted
	 * and the library deinitialised.
	 */
	public void exitApk()
	{
		EventLoop.sendEmptyMessage(EXIT);
		CamLib.deleteCamera(uid);
		Log.e("123", "try to deinit ipcam lib");
		CamLib.deinitIpcamLib();
		System.out.println("------deinitIpcamLib--------");
	}

	@Override
	public void video_data(int id,Bitmap bitmap)
	{
		show_video(bitmap);
	}

	public void show_last_view()
	{
		EventLoop.sendEmptyMessage(SHOW_LAST_VIEW);
	}

	/**
	 * Keeps a copy in lastMap; the incoming bitmap is recycled when there is no view or no
	 * listener, and otherwise the event thread is told to draw.
	 */
	private void show_video(Bitmap bitmap)
	{
		
		if (bitmap != null)
		{
			if (lastMap != null)
			{
				synchronized (lastMap)
				{
					lastMap.recycle();
					lastMap = Bitmap.createBitmap(bitmap);
				}
			} else
			{
				lastMap = Bitmap.createBitmap(bitmap);
			}

			if (video_view == null)
			{
				bitmap.recycle();
			} else if (listener == null)
			{

				bitmap.recycle();
			}

			else
			{
				EventLoop.sendEmptyMessage(SHOW_VIDEO);
			}

		}
	}

	/**
	 * Runs on the EventLoop thread, with every step inside the lastMap lock.
	 */
	private void show_bitmap()
	{
		if (lastMap!=null)
		{
			Canvas c;
			synchronized (lastMap)
			{
				// The saved snapshot is followed by an SD_PHOTO message, which makes the HTTP
				// snapshot request on this same thread.
				if(isSnapshot)
				{
					FileManageSys.savePicture(context, lastMap);
					EventLoop.sendEmptyMessage(SD_PHOTO);
					isSnapshot = false;
				}
				if(save_cover)
				{
					FileManageSys.write_cover(FileManageSys.get_record_path(), context, lastMap, record_cover);
					save_cover = false;
				}
				if (start_view == false)
				{
					synchronized (listener)
					{
						listener.on_video(0,SHOW);
					}
					start_view = true;
				}
				if (video_view == null)
					return;
				synchronized (video_view)
				{
					 
					try
					{
						c = video_view.getHolder().lockCanvas();
					} catch (Exception e)
					{
						e.printStackTrace();
						return;
					}
					// lockCanvas can return null while the surface is not ready, and then the
					// frame is skipped.
					if (c != null)
					{
						c.drawColor(Color.GRAY);
						if (lastMap.isRecycled() == false)
						{
							// The whole frame is stretched to the whole view without keeping its
							// shape: a 640x480 frame fills a 1920x1080 view.
							c.drawBitmap(lastMap, new Rect(0, 0, lastMap.getWidth(), lastMap.getHeight()),
									new Rect(0, 0, video_view.getWidth(), video_view.getHeight()), null);
						}
						try
						{
							video_view.getHolder().unlockCanvasAndPost(c);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	/**
	 * Returns the response body decoded as UTF-8 when the status is 200, and null for any other
	 * status or an IOException; connecting times out after 5000 ms.
	 */
	public static String getHtml(String path)
	{
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			System.out.println("conn.getResponseCode() = " + conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream inputStream = conn.getInputStream();
				byte[] data = read(inputStream);
				String html = new String(data, "UTF-8");
				return html;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Closes the stream too, also when reading it failed midway.
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}
	/**
	 * Reads until end of stream in 1024-byte chunks, then closes the input stream.
	 */
	public static byte[] read(InputStream inStream) throws IOException
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Ipcamera.CONNECTED maps to CONNECTED and any other status to DISCONNECT; with no listener
	 * set, connect_status is not updated at all.
	 */
	@Override
	public
	void on_connect(int error, int status)
	{
		System.out.println("-------con error : " + error +", status: "+status);
		if(listener != null)
		{
			if (status == Ipcamera.CONNECTED)
			{
				connect_status = true;
				synchronized (listener)
				{
					listener.on_connect(error,CONNECTED);
				}
			}
			else
			{
				connect_status = false;
				synchronized (listener)
				{
					listener.on_connect(error,DISCONNECT);
				}
			}
		}
	}

	/**
	 * STOP and PLAYING both leave play_status true; PLAYING also re-arms the SHOW report, and any
	 * other status clears both and reports STOP; nothing changes while no listener is set.
	 */
	@Override
	public void on_video(int id, int status)
	{
		if(listener != null)
    	{
    		System.out.println("-------1 on_video : " + id + ", status: " + status);
    		
    		synchronized (listener)
    		{
    			switch(status)
    			{
    			case Ipcamera.STOP:
    				play_status = true ;
    				break;
    			case Ipcamera.PLAYING:
    				play_status = true ;
    				start_view  = false;
    				listener.on_video(0, PLAY);
    				break;
    			default:
    				play_status = false;
    				start_view  = false;
    				listener.on_video(0, STOP);
    				break;
    			}
    		}
    	}
		
	}

	public void setContext(Context con)
	{
		this.context = con;
	}

	public void snapshot()
	{
		isSnapshot = true;
	}

	@Override
	public
	void on_record(int id)
	{
		
	}

	
	public boolean record_status()
	{
		return isRecord;
	}

	String videoname;
	
	/**
	 * The file name comes from the current time in y_sformat, and the cover takes the same name
	 * plus ".jpg"; the listener must be set first because this method locks on it.
	 */
	public void startRecord()
	{
		isRecord = true;
		Date d = new Date();
		String name = FileManageSys.y_sformat.format(d);
		String path = FileManageSys.get_record_path();
		File file = new File(path);
		if (!file.exists())
		{   
			 file.mkdirs();
		 }
		videoname =  path + name; 
		
		record_cover = name + ".jpg";
		
		int ret = CamLib.startRecord(uid, 0, 0, videoname);
		System.out.println("----------record ret: "+ret);
		// A negative return from startRecord means the camera refused.
		if (ret < 0)
		{
			// The camera refused: nothing records, and the live view is not told of a start.
			isRecord = false;
			return;
		}
		// On success the media library is refreshed, sdstart is sent through setParams, and
		// save_cover makes the next drawn frame the recording's cover.
		FileManageSys.refresh_medialibrary(context,videoname);
		setParams(sdstart.getBytes(), sdstart.length());
		save_cover  = true;
		record_result = 1;
		synchronized (listener)
    	{
    		listener.on_record(1);
    	}
	}

	/**
	 * Only acts while recording, and passes record_result, which is 1 after a successful start.
	 */
	public void stopRecord()
	{
		if(isRecord)
		{
			CamLib.stopRecord(uid, record_result);
			setParams(sdend.getBytes(), sdend.length());
			isRecord = false;
			synchronized (listener)
			{
				listener.on_record(-1);
			}
			record_cover = null;
			System.out.println("stop record: "+record_result);
		}
		 
    }

  
	/**
	 * The serial calls return ERROR_BAD_STATUS until on_connect has reported CONNECTED.
	 */
	public int openSerial()
	{
		return   connect_status == false? ERROR_BAD_STATUS:CamLib.openSerial(this.uid);
	}

	public int closeSerial()
	{
		return   connect_status == false? ERROR_BAD_STATUS:CamLib.closeSerial(this.uid);
	}

	public int serialWrite(byte[] data, int len)
	{
		return connect_status == false? ERROR_BAD_STATUS:CamLib.serialWriteData(this.uid, data, len);
	}

	public int serialRead()
	{
		return connect_status == false? ERROR_BAD_STATUS:CamLib.serialReadData(this.uid);
	}

	/**
	 * Returns ERROR_BAD_PARAM while no listener is set.
	 */
	public int setParams(byte[] data, int len)
	{
		return listener == null ?   ERROR_BAD_PARAM:CamLib.setParams(this.uid, data, len);
	}
}
