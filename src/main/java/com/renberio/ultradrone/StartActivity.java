/*
 * Shows the live camera feed full screen under a toolbar whose sizes are all derived from the
 * screen height, and drives snapshots, recording and file browsing through one shared
 * CameraManage. CameraManage calls the three listener methods, which repost codes to UI_Handler so
 * the view changes happen on the main thread. A Timer counts recording time and posts TIME_UPDATE
 * to the same handler. onResume re-attaches this activity as listener, context and video surface.
 * onPause detaches the surface and stops recording, and onDestroy clears all three links and
 * unregisters the Wi-Fi receiver that onCreate registered.
 */
package com.renberio.ultradrone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live-view screen. It forwards CameraManage callbacks to UI_Handler as CameraManage's codes and
 * handles them on the main thread: CONNECTED plays video, DISCONNECT stops recording and playback,
 * STOP hides the view, SHOW shows it, RECORD_OK and RECORD_ERROR toggle the recording UI, and
 * TIME_UPDATE refreshes the timer text.
 */
public class StartActivity extends Activity implements CameraManage.live_ui_listener {
	/**
	 * Static and filled from MyApplication.camera when the class loads, so every instance of this
	 * activity works with the same manager.
	 */
	public static CameraManage camera_mgr = MyApplication.camera;
	private LinearLayout linearlayout;
	private SurfaceView video_view;
	
	private ImageView photo, record, files, wifi, back;
	private TextView record_time;
	/**
	 * Written by the timer thread and read by UI_Handler on TIME_UPDATE; each holds a two-digit
	 * string such as "05".
	 */
	private String minutes, seconds;                 	//录像计时的分和秒
	private Timer timer;
	private Handler UI_Handler;

	private int screenHeight = MyApplication.height;

	private WifiStateReceiver wifistatereceiver = null;
	IntentFilter filter;
	public static String wifiname; 
	/**
	 * Tick counters owned by StartTimerTask, which resets both to zero on each start.
	 */
	private int sec = 0, min = 0;
	/**
	 * Posted by the timer and handled in the same switch as CameraManage's codes.
	 */
	private final int TIME_UPDATE = 100; 
	/**
	 * Kept so a new message cancels the one still showing instead of queueing behind it.
	 */
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置系统常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.start);

		//获取布局控件
		linearlayout = (LinearLayout)this.findViewById(R.id.aircraftlayout);
		photo = (ImageView)this.findViewById(R.id.take_photo);
		record = (ImageView)this.findViewById(R.id.record);
		files = (ImageView)this.findViewById(R.id.files);
		wifi = (ImageView)this.findViewById(R.id.wifi);
		back = (ImageView)this.findViewById(R.id.back);
		record_time = (TextView)this.findViewById(R.id.record_time);

		video_view = (SurfaceView)this.findViewById(R.id.sView);

		// Toolbar height is 10% of the screen height and each icon is 1.626 times that wide; for a
		// height of 1080 this gives 108 and (int)175.608 = 175.
		linearlayout.getLayoutParams().height = (int) (screenHeight*0.1);
		photo.getLayoutParams().width = (int) (screenHeight*0.1*1.626);
		record.getLayoutParams().width = (int) (screenHeight*0.1*1.626);
		files.getLayoutParams().width = (int) (screenHeight*0.1*1.626);
		wifi.getLayoutParams().width = (int) (screenHeight*0.1*1.626);
		back.getLayoutParams().width = (int) (screenHeight*0.1*1.626);

		RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// For a height of 1080: left margin (int)5.4 = 5, top margin 1026 - 40 = 986, width 162,
		// and the text size below is 54 px.
		lp.setMargins((int)(0.05*screenHeight*0.1),(int) (0.95*screenHeight-40), 0, 0);
		lp.width = (int) (screenHeight*0.15);

		record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenHeight*0.05));
		record_time.setLayoutParams(lp);		

		// The receiver gets the Wi-Fi icon view and is fed RSSI and Wi-Fi state changes through
		// the filter below.
		wifistatereceiver = new WifiStateReceiver(this, wifi);
		//初始化监听器，用于监听wifi的变化
		filter = new IntentFilter();
		filter.addAction("android.net.wifi.RSSI_CHANGED");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		registerReceiver(wifistatereceiver, filter); 

		//获取当前的wifi名称
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		wifiname = wi.getSSID();

		// Listener and context are set before connect() below, so the connect callbacks reach this
		// activity.
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);

		// Created in onCreate on the main thread, so it runs its messages on the main looper,
		// whichever thread sends them.
		UI_Handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				System.out.println("--------------handleMessage: " + message.what);
				switch(message.what) {
				case CameraManage.CONNECTED:         //数据接收正常，进行图像显示
					camera_mgr.play_video(video_view);
					break;
				case CameraManage.DISCONNECT:        //数据接收出错，视频播放停止
					if(camera_mgr.record_status()){
						camera_mgr.stopRecord();     //停止录制视频
					}
					if(CameraManage.play_status){
						camera_mgr.stop_video();
						video_view.setVisibility(View.GONE);
					}
					break;
				case CameraManage.PLAY:
					System.out.println("open");
					break;
				case CameraManage.STOP:              //隐藏视频画面并停止录像
					video_view.setVisibility(View.GONE);
					if(camera_mgr.record_status()){
						camera_mgr.stopRecord();
					}
					System.out.println("close");
					break;
				case CameraManage.SHOW:              //显示视频画面
					video_view.setVisibility(View.VISIBLE);
					break;
				case CameraManage.RECORD_OK:         //开始录制视频
					record.setImageResource(R.drawable.record_press);
					record_time.setVisibility(View.VISIBLE);
					StartTimerTask();
					break;
				case CameraManage.RECORD_ERROR:      //停止录制视频
					record_time.setVisibility(View.GONE);
					record_time.setText(R.string.time);
					record.setImageResource(R.drawable.record_off);
					StopTimerTask();
					break;
				case TIME_UPDATE:                   //视频录制时间变化
					record_time.setText(minutes + ":" + seconds);
					break;
				default:
					break;
				}

			}
		}; 

		// On a first connection the CONNECTED callback later starts playback; if already
		// connected, only the surface is handed over.
		if(!CameraManage.connect_status){
			camera_mgr.connect();
		}else{
			camera_mgr.set_video_view(video_view);
		}
	}//onCreate


	public void onClick(View view) {
		System.out.println("view.getId(): "+view.getId());
		switch (view.getId())	{
		case R.id.back:                      //返回键
			this.finish();

			break;
		case R.id.take_photo:                //拍照
			// Snapshots and recording need live playback, not just a connection; without it only a
			// toast is shown.
			if(!CameraManage.play_status){   //判断相机是否正确连接，连接后才能播放视频，播放后才能截图
				if(toast == null){toast = Toast.makeText(this,"The camera is not connected", Toast.LENGTH_SHORT);toast.show();}
				else{
					toast.cancel();
					toast=Toast.makeText(this,"The camera is not connected", Toast.LENGTH_SHORT);
					toast.show();
				}
			}else{
				camera_mgr.snapshot();
				if(toast == null){toast = Toast.makeText(this,"Save successfully ...", Toast.LENGTH_SHORT);toast.show();}
				else{
					toast.cancel();
					toast=Toast.makeText(this,"Save successfully ...", Toast.LENGTH_SHORT);
					toast.show();
				}
			}

			break;
		case R.id.record:                  //录像
			if(!CameraManage.play_status){
				if(toast == null){toast = Toast.makeText(this,"The camera is not connected", Toast.LENGTH_SHORT);toast.show();}
				else{
					toast.cancel();
					toast=Toast.makeText(this,"The camera is not connected", Toast.LENGTH_SHORT);
					toast.show();
				}
			}else{
				// Toggles recording; the button image and timer change later, when on_record
				// reports RECORD_OK or RECORD_ERROR.
				if(!camera_mgr.record_status())   // 没有录像，开始录像
				{
					camera_mgr.startRecord();
				}
				else
				{
					camera_mgr.stopRecord();  //正在录像，停止录像
				}
			}
			break;
		case R.id.files:                  //文件管理
			//切换到FilesActivity
			Intent nextintent = new Intent(StartActivity.this,FilesActivity.class);
			startActivity(nextintent);
			break;


		default:
			break;
		}
	}
	@Override
	public void on_video(int error, int res) {
		System.out.println("--------------on_video: " + res);
		switch(res) {

		case CameraManage.PLAY:
			UI_Handler.sendEmptyMessage(CameraManage.PLAY);
			break;
		case CameraManage.STOP:
			UI_Handler.sendEmptyMessage(CameraManage.STOP);
			break;

		case CameraManage.SHOW: 
			UI_Handler.sendEmptyMessage(CameraManage.SHOW);   // send message to screen
			break;

		default:
			break;
		}
	}
	@Override
	public void on_connect(int error, int res) {
		System.out.println("--------: " + error + ", status: " + res);
		switch (res) {
		// Every status other than CONNECTED, including an unknown one, is treated as a receive error
		// and stops the video.
		case CameraManage.CONNECTED:
			UI_Handler.sendEmptyMessage(CameraManage.CONNECTED);  //数据接收正常
			break;
		default:
			UI_Handler.sendEmptyMessage(CameraManage.DISCONNECT);  //数据接收出错
			break;
		}
	}

	@Override
	public void on_record(final int result) {
		// A result of 1 or more counts as success; 0 or below resets the recording UI and cancels
		// the timer.
		if(result >= 1){
			UI_Handler.sendEmptyMessage(CameraManage.RECORD_OK);
		}else{
			UI_Handler.sendEmptyMessage(CameraManage.RECORD_ERROR);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);                 // set a new UI
		camera_mgr.set_video_view(video_view);      // set surfaceView for phone

		// If video is already playing, the last frame is shown again; if connected but not
		// playing, playback is restarted.
		if(CameraManage.play_status){
			video_view.setVisibility(View.VISIBLE);
			camera_mgr.show_last_view();              // 显示最后一帧画面
		}                 

		if(CameraManage.connect_status && !CameraManage.play_status){
			camera_mgr.play_video(video_view);	
		}
		//截图存储路径
		File folder = new File(FileManageSys.get_snapshot_path());    
		if (!folder.exists()) {                        //如果文件夹不存在，则创建
			folder.mkdirs();
		}

		//视频存储路径
		File folder_video = new File(FileManageSys.get_record_path());   
		if (!folder_video.exists()) {                        //如果文件夹不存在，则创建
			folder_video.mkdirs();
		}
	}

	/**
	 * Resets the count and schedules a tick every 1000 ms, the first after 1 s; after 75 ticks sec
	 * is 15 and min is 1, shown as "01:15".
	 */
	private void StartTimerTask() {    
		sec = 0; 
		min = 0;
		seconds = null;
		minutes = null;
		timer = new Timer();  
		timer.schedule(new TimerTask() {    
			@Override
			public void run() {    
				sec++;  
				// At tick 3600, min reaches 60: recording stops, the timer cancels itself, and no
				// TIME_UPDATE is sent for that tick.
				if(sec == 60){
					sec = 0;
					min++;
					// Like every other view change, this branch's changes go through UI_Handler.
					if(min == 60){
						UI_Handler.post(new Runnable() {
							public void run() {
								record.setImageResource(R.drawable.record_off);
								record_time.setText(R.string.time);//停止录像时，将视频录制计时横幅恢复成最初的样子
							}
						});
						camera_mgr.stopRecord(); 
						StopTimerTask();
						return;
					}
				}
				minutes = "" + min;
				seconds = ""+sec;
				if(sec < 10){
					seconds = "0" + sec;
				}	
				if(min < 10){
					minutes = "0" + min;
				}
				Message msg = new Message();
				msg.what = TIME_UPDATE;
				UI_Handler.sendMessage(msg);
			}    
		}, 1000L, 1000L);         //1s钟定时器
	}    
	/**
	 * Cancels only the timer from the latest StartTimerTask call.
	 */
	private void StopTimerTask() {    
		timer.cancel();    
	}        


	@Override
	protected void onPause() {
		super.onPause();
		// Releases the surface and ends recording and the serial link when the screen leaves the
		// foreground; onResume restores the surface.
		camera_mgr.set_video_view(null);     // set null
		if(camera_mgr.record_status()){
			camera_mgr.stopRecord();
		}
		if(CameraManage.connect_status){
			camera_mgr.closeSerial();
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("--------LiveActivity onDestroy--------");

		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wifistatereceiver);        //取消监听wifi变化的监听器

		camera_mgr.set_live_listener(null);

		camera_mgr.setContext(null);
		camera_mgr.set_video_view(null);

		super.onDestroy();
	}


}
