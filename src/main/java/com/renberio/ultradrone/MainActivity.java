/*
 * Start screen: sizes a main picture, a start icon and a help icon from the width and height
 * values in MyApplication. Tapping the start or help icon opens StartActivity or HelpActivity. The
 * views come from the activity_main layout, and only their sizes and positions are set in code.
 */
package com.renberio.ultradrone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {
    private ImageView starticon;
    private ImageView helpicon;
    private ImageView mainicon;
    /**
     * Copied when the activity object is built; every size below scales from height, and width is
     * used only to place views horizontally.
     */
    private int width = MyApplication.width;
    private int height = MyApplication.height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mainicon = (ImageView)this.findViewById(R.id.mainiconv);
        starticon = (ImageView)this.findViewById(R.id.starticonv);
        helpicon = (ImageView)this.findViewById(R.id.helpiconv);

        // Height is 0.8922 of the stored height, and width keeps a 0.5633 ratio: with height 1000
        // the picture is 502 by 892.
        mainicon.getLayoutParams().width = (int) (height * 0.8922*0.5633);
        mainicon.getLayoutParams().height = (int) (height * 0.8922);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The start icon is centred horizontally. With width 1800 and height 1000 it is 366 by
        // 120, at left (1800−366)/2 = 717 and top 633.
        params3.setMargins((int)((width-height*0.12*3.05)/2), (int)(height * 0.633), 0, 0);
        params3.width = (int) (height * 0.12 * 3.05);
        params3.height = (int) (height * 0.12);
        starticon.setLayoutParams(params3);

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The help icon sits 0.16·height in from the right edge: 165 by 70, at left 1474 and top
        // 840 for the same example.
        params5.setMargins((int)(width-height * 0.07 * 2.37-height * 0.16), (int)(height * 0.84), 0, 0);
        params5.width = (int) (height * 0.07 * 2.37);
        params5.height = (int) (height * 0.07);
        helpicon.setLayoutParams(params5);

    	starticon.setOnClickListener(new StartListener());
    	helpicon.setOnClickListener(new HelpListener());
    }

    class StartListener implements View.OnClickListener{
    	public void onClick(View arg0) {
    		Intent intent = new Intent();
			// Explicit intent naming the target class; no data or extras are passed.
			intent.setClass(MainActivity.this, StartActivity.class);
			startActivity(intent);
    	}
    }

    class HelpListener implements View.OnClickListener {
		public void onClick(View arg0) {
			Intent intent=new Intent();
		    intent.setClass(MainActivity.this, HelpActivity.class);
			startActivity(intent);
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu display.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
    }
}
