/*
 * Shows a screen with a photo button, a video button and a back button, laid out in code from the
 * stored screen size, with a count badge on each media button. Each time the activity starts, two
 * AsyncTasks scan the photo and video folders on external storage, creating them if missing. They
 * hand their counts to the UI thread through publishProgress, and the badges then show them. The
 * media buttons open PhotoActivity and VideoActivity, and the back button closes this screen.
 */
package com.renberio.ultradrone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FilesActivity extends Activity{
	
	/**
	 * Screen width and height, read once when the activity object is created; every size and
	 * margin below is derived from them.
	 */
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	
	Integer photoCount;
	Integer videoCount;
	Button photoButton;
	Button videoButton;
	Button backButton;
	TextView photoCountView;		
	TextView videoCountView;	
	RelativeLayout layout;
	
	String photoPath = Environment.getExternalStorageDirectory() + "/Ultradrone/Ultradrone_P/";
	String videoPath = Environment.getExternalStorageDirectory() + "/Ultradrone/Ultradrone_V/";
	
	private List<String> photolist = new ArrayList<String>(); 
	private List<String> videolist = new ArrayList<String>();
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layout = new RelativeLayout(this);
		layout.setBackgroundResource(R.drawable.filesbg);
		setContentView(layout);
		
		photoButton = new Button(this);
		RelativeLayout.LayoutParams photoLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The photo button's right edge sits at 45% of the width: with X=1920 and Y=1080, the
		// width is 359, the left margin (int)(864-359.1)=504, the top margin 396 and the height
		// 324.
		photoLP.setMargins((int)(X * 0.45 - Y * 0.266 * 1.25), (int)(Y * 0.734 / 2), 0, 0);
		photoLP.width = (int)(Y * 0.266 * 1.25);								
		photoLP.height = (int)(Y * 0.3);
		photoButton.setBackgroundResource(R.drawable.filesphoto_bg);
		photoButton.setLayoutParams(photoLP);
		
		videoButton = new Button(this);
		RelativeLayout.LayoutParams videoLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The video button starts at 55% of the width, so the two buttons sit about the centre
		// with a 10% gap.
		videoLP.setMargins((int)(X * 0.55), (int)(Y * 0.734 / 2), 0, 0);
		videoLP.width = (int)(Y * 0.266 * 1.25);
		videoLP.height = (int)(Y * 0.3);
		videoButton.setBackgroundResource(R.drawable.filesrecord_bg);
		videoButton.setLayoutParams(videoLP);	
		
		photoCountView = new TextView(this);
		RelativeLayout.LayoutParams photoCountLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each badge sits three quarters of the way across its button and 62% of the way down it,
		// and its text is Y*0.266*0.16 pixels tall.
		photoCountLP.setMargins((int)(X * 0.45 - Y * 0.266 * 1.25 + Y * 0.266 * 1.25 * 0.75),
				(int)(Y * 0.734 / 2 + Y * 0.3 * 0.62), 0, 0);		
		photoCountLP.width = (int)(Y * 0.266 * 0.16 * 1.5);										
		photoCountLP.height = (int)(Y * 0.266 * 0.16 * 1.3);
		photoCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Y * 0.266 * 0.16));
		photoCountView.setTextColor(getResources().getColor(R.color.black));
		photoCountView.setBackgroundResource(R.color.white);
		photoCountView.setGravity(Gravity.CENTER);
		photoCountView.setLayoutParams(photoCountLP);
		
		videoCountView = new TextView(this);
		RelativeLayout.LayoutParams videoCountLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		videoCountLP.setMargins((int)(X * 0.55 + Y * 0.266 * 1.25 * 0.75),
				(int)(Y * 0.734 / 2 + Y * 0.3 * 0.62), 0, 0);		
		videoCountLP.width = (int)(Y * 0.266 * 0.16 * 1.5);										
		videoCountLP.height = (int)(Y * 0.266 * 0.16 * 1.3);
		videoCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Y * 0.266 * 0.16));
		videoCountView.setTextColor(getResources().getColor(R.color.black));
		videoCountView.setBackgroundResource(R.color.white);
		videoCountView.setGravity(Gravity.CENTER);
		videoCountView.setLayoutParams(videoCountLP);
		
		backButton = new Button(this);
		RelativeLayout.LayoutParams backLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The back button's right edge is at 93.5% of the width and its top 5% down, with a
		// width-to-height ratio of 1.626.
		backLP.setMargins((int)(X * 0.935 - Y * 0.07 * 1.626), (int)(Y * 0.05), 0, 0);
		backLP.width = (int)(Y * 0.07 * 1.626);
		backLP.height = (int)(Y * 0.07);
		backButton.setBackgroundResource(R.drawable.back_versal);
		backButton.setLayoutParams(backLP);
		
		layout.addView(photoButton);
		layout.addView(videoButton);
		layout.addView(photoCountView);
		layout.addView(videoCountView);
		layout.addView(backButton);
		
		photoButton.setOnClickListener(new PhotoListener());
		videoButton.setOnClickListener(new VideoListener());
		backButton.setOnClickListener(new BackListener());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Both counts run again on every start, so they are fresh after returning from the photo
		// or video list.
		new UpdateTextTask().execute();
		new VideoTextTask().execute();
	}

	class PhotoListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent();
			i.setClass(FilesActivity.this, PhotoActivity.class);
			startActivity(i);
		}
		
	}

	class VideoListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent();
			i.setClass(FilesActivity.this, VideoActivity.class);
			startActivity(i);
		}
		
	}

	class BackListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			finish();
		}
		
	}

	/**
	 * Counts the .jpg files in the photo folder.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer>
	{

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Only regular files whose names end in ".jpg" count, with the case matched; if
			// listFiles returns null, the count stays 0.
			photoCount = 0;
			File file = new File(photoPath);
			if (!file.exists()) {
			      file.mkdirs();
			}
			File[] tempList = file.listFiles();
			if(tempList != null){
				for (int i = 0; i < tempList.length; i++) {
					if (tempList[i].isFile() && tempList[i].getName().endsWith(".jpg")) { 
						photoCount ++;
					} 
				} 
			}
			// The count reaches the UI thread through publishProgress; onProgressUpdate reads the
			// field rather than the values passed.
			this.publishProgress(photoCount);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Counts above 99 have three digits, so the font shrinks from 0.16 to 0.14 of Y*0.266
			// to fit the badge.
			if(photoCount > 99)
				photoCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Y * 0.266 * 0.14));
			photoCountView.setText("" + photoCount);
		}
		
	}

	/**
	 * Counts the videos in the video folder that have a matching cover image.
	 */
	class VideoTextTask extends AsyncTask<Void, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Void... params) {
			videoCount = 0;
			File file = new File(videoPath);
			if (!file.exists()) {
			      file.mkdirs();
			}
			File[] tempList = file.listFiles();
			if(tempList != null){
				for (int i = 0; i < tempList.length; i++) {
					// The first pass fills the two lists with absolute paths, and the second pass
					// pairs them.
					if (tempList[i].isFile()) { 
						
						String FileName=tempList[i].getName(); 
						
						if(FileName.endsWith(""))
						{
							String path=tempList[i].getAbsolutePath();
							videolist.add(path);
						}
						 if(FileName.endsWith(".jpg"))
						{
							String path=tempList[i].getAbsolutePath();
							photolist.add(path);
						}
					} 
				}
				for(String itemv:videolist)
				{
					// Each name loses its last four characters before the comparison, so
					// "x/clip.avi" becomes "x/clip" and matches "x/clip.jpg"; break makes each
					// video count at most once.
					String videoname1 = itemv.substring(0, itemv.length()-4);
					
					for(String itemp:photolist)
					{
						String photoname1 = itemp.substring(0, itemp.length()-4);
						
						if(videoname1.equals(photoname1))
						{
							videoCount++;
							break;
						}
							
						
					}
				}
			
			}
			// Each run empties the lists when it is done, on the tasks' one background thread, so
			// the next run starts from empty and no other thread touches them.
			videolist.clear();
			photolist.clear();
			this.publishProgress(videoCount);
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Same three-digit font shrink as the photo badge.
			if(videoCount > 99)
				videoCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Y * 0.266 * 0.14));
			videoCountView.setText("" + videoCount);
		}
		
	}
}
