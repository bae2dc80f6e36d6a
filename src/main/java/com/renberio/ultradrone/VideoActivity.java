package com.renberio.ultradrone;

import android.os.Environment;

/**
 * The recordings screen: the grid shows each recording's cover, and a tap opens the recording
 * itself, the cover's name without ".jpg".
 */
public class VideoActivity extends PhotoActivity {
    {
        // This is the same folder as FileManageSys.get_record_path, but without the trailing
        // separator.
        path = Environment.getExternalStorageDirectory() + "/Ultradrone/Ultradrone_V";
        icon = R.drawable.recordicon;
        type = "video/*";
    }

    @Override
    protected String mediaOf(String cover) {
        // Expects a name ending in ".jpg", so "rec.jpg" gives "rec". A name shorter than four
        // characters throws.
        return cover.substring(0, cover.length() - ".jpg".length());
    }
}
