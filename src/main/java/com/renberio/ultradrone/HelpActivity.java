/*
 * Shows a full-screen help picture in one of three languages and lets the user switch language or
 * leave. onCreate builds a RelativeLayout in code, places a back button and three language buttons
 * in a row along the top right, then calls initView to read the saved choice, highlight one button
 * and pick the background. Each language button stores its code (1 English, 2 German, 3 French)
 * under "language" in the "test_info" preferences, marks itself pressed, resets the other two and
 * swaps the help picture. The back button finishes the activity.
 */
package com.renberio.ultradrone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class HelpActivity extends Activity {
    RelativeLayout layout;
    Button backButton;
    Button englishButton;
    Button germanButton;
    Button frenchButton;
    /**
     * Read once, when the activity object is built. The sizes below scale mostly from Y, so each
     * button keeps a fixed width-to-height ratio: 1.626 for back and 2.21 for each language
     * button.
     */
    private int X = MyApplication.width;
    private int Y = MyApplication.height;
    SharedPreferences userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout=new RelativeLayout(this);
        setContentView(layout);
        // Default background. initView replaces it when the stored code is 2 or 3, and it stays
        // for any code outside 1 to 3.
        layout.setBackgroundResource(R.drawable.help_english);

        backButton = new Button(this);
        germanButton = new Button(this);
        englishButton = new Button(this);
        frenchButton = new Button(this);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The back button is anchored to the right: its left margin is X minus a 0.04·Y inset
        // minus its own width. With X=1800 and Y=1000 it is 95 by 58, at left 1664 and top 20.
        params1.setMargins((int) (X - Y * 0.04 - Y * 0.0586 * 1.626), (int) (Y * 0.02), 0, 0);
        params1.width = (int) (Y * 0.0586 * 1.626);
        params1.height = (int) (Y * 0.0586);
        backButton.setBackgroundResource(R.drawable.back_versal);
        backButton.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each language button steps further left by its width plus half a button height. With
        // X=1800 and Y=1000 the step is 129.5+29.3=158.8, so French starts at 1505 and ends at
        // 1634, leaving a 30 px gap before back at 1664.
        params2.setMargins((int) (X - Y * 0.04 - Y * 0.0586 * 1.626 - (Y * 0.0586 / 2 + Y * 0.0586 * 2.21)), (int)(Y * 0.02), 0, 0);
        params2.width = (int) (Y * 0.0586 * 2.21);
        params2.height = (int) (Y * 0.0586);
        frenchButton.setBackgroundResource(R.drawable.french);
        frenchButton.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Two steps left: German starts at 1347 in the same example.
        params3.setMargins((int) (X - Y * 0.04 - Y * 0.0586 * 1.626 - (Y * 0.0586 / 2 + Y * 0.0586 * 2.21) * 2), (int)(Y * 0.02), 0, 0);
        params3.width = (int) (Y * 0.0586 * 2.21);
        params3.height = (int) (Y * 0.0586);
        germanButton.setBackgroundResource(R.drawable.german);
        germanButton.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Three steps left: English starts at 1188, so the row reads English, German, French, back
        // from left to right.
        params4.setMargins((int) (X - Y * 0.04 - Y * 0.0586 * 1.626 - (Y * 0.0586 / 2 + Y * 0.0586 * 2.21) * 3), (int)(Y * 0.02), 0, 0);
        params4.width = (int) (Y * 0.0586 * 2.21);
        params4.height = (int) (Y * 0.0586);
        englishButton.setBackgroundResource(R.drawable.english);
        englishButton.setLayoutParams(params4);

        layout.addView(backButton);
        layout.addView(englishButton);
        layout.addView(germanButton);
        layout.addView(frenchButton);

        // This must be fetched before initView, which reads it. initView also needs all four
        // buttons to exist already.
        userInfo =getSharedPreferences("test_info", MODE_PRIVATE);
        initView();

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }} );

        englishButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // commit() writes the choice synchronously. All three button drawables are reset,
                // so only the English one shows as pressed.
                userInfo.edit().putInt("language",1).commit();
                englishButton.setBackgroundResource(R.drawable.english_p);
                germanButton.setBackgroundResource(R.drawable.german);
                frenchButton.setBackgroundResource(R.drawable.french);
                layout.setBackgroundResource(R.drawable.help_english);
            }} );

        germanButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Same pattern with code 2; only the German button is left pressed.
                userInfo.edit().putInt("language",2).commit();
                englishButton.setBackgroundResource(R.drawable.english);
                germanButton.setBackgroundResource(R.drawable.german_p);
                frenchButton.setBackgroundResource(R.drawable.french);
                layout.setBackgroundResource(R.drawable.help_german);
            }} );

        frenchButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Code 3; only the French button is left pressed.
                userInfo.edit().putInt("language",3).commit();
                englishButton.setBackgroundResource(R.drawable.english);
                germanButton.setBackgroundResource(R.drawable.german);
                frenchButton.setBackgroundResource(R.drawable.french_p);
                layout.setBackgroundResource(R.drawable.help_french);
            }} );
    }

    /**
     * Highlights the stored language at start. The key defaults to 1, so the first run shows
     * English. Only the chosen button gets its pressed drawable; the others keep the normal ones
     * set in onCreate.
     */
    private void initView() {
        int selectlanguage = userInfo.getInt("language",1);
        if(selectlanguage==1) {
            englishButton.setBackgroundResource(R.drawable.english_p);
            layout.setBackgroundResource(R.drawable.help_english);
        }
        if(selectlanguage==2) {
            germanButton.setBackgroundResource(R.drawable.german_p);
            layout.setBackgroundResource(R.drawable.help_german);
        }
        if(selectlanguage==3) {
            frenchButton.setBackgroundResource(R.drawable.french_p);
            layout.setBackgroundResource(R.drawable.help_french);
        }
    }
}
