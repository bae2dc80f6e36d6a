/*
 * Lists the .jpg pictures in the Ultradrone_P folder under external storage as a thumbnail grid
 * with two rows in view, opens one in an external viewer, and deletes selected ones. onCreate
 * sizes the header controls and the grid, then starts AsyncLoadedImage. That task decodes
 * down-sampled bitmaps on a background thread and hands each one to the PhotoAdapter as it is
 * ready. A select toggle (isSelect) switches grid taps from opening a picture to checking it.
 * Checked items are kept both in selectFileLs, as LoadImage objects, and in the adapter, as
 * positions, and the two are cleared together.
 */
package com.renberio.ultradrone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {
    private ImageView photoicon;
    private Button select;
    private Button delete;
    private Button fileback;
    private int X = MyApplication.width;
    private int Y = MyApplication.height;
    private GridView grid;
    public PhotoAdapter saImageItems;
    private boolean isSelect = false;
    private List<LoadImage> fileNameList = new ArrayList<LoadImage>();
    private List<LoadImage> selectFileLs = new ArrayList<LoadImage>();
    String path = Environment.getExternalStorageDirectory()+"/Ultradrone/Ultradrone_P";
    // The header icon and the viewer's type; VideoActivity sets its own.
    int icon = R.drawable.photoicon;
    String type = "image/*";
    LoadImage loadimg;
    RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.filesphoto);

    fileback = (Button)findViewById(R.id.back);
    delete = (Button)findViewById(R.id.delete);
    select = (Button)findViewById(R.id.select);
    photoicon = (ImageView)this.findViewById(R.id.photoicon);
    grid = (GridView) findViewById(R.id.photo_files_grid_view);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The icon sits 0.065·X from the left. Y/10 uses integer division before the 1.4 ratio is
    // applied, so Y=1000 gives 140 by 100.
    params.setMargins((int)(X*0.065), (int)(Y*0.03), 0, 0);
    params.width = (int) (Y/10 * 1.4);
    params.height = (int) (Y/10);
    photoicon.setBackgroundResource(icon);
    photoicon.setLayoutParams(params);

    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The back button's right edge sits at 0.935·X, matching the 0.065·X left inset. With X=1800
    // and Y=1000 it is 113 by 70, at left 1569 and top 50.
    params1.setMargins((int)(X *0.935 - Y * 0.07 * 1.626), (int)(Y * 0.05), 0, 0);
    params1.width = (int)(Y * 0.07 * 1.626);
    params1.height = (int)(Y * 0.07);
    fileback.setLayoutParams(params1);

    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Delete sits two steps left of back, each step being a button width plus half a button height
    // (105.7+35=140.7). In the example it starts at 1287, with select between them at 1428.
    params2.setMargins((int)(X*0.935 -Y*0.07 * 1.626 - (Y*0.07/2 + Y*0.07*1.51)*2), (int)(Y * 0.05), 0, 0);
    params2.width = (int)(Y*0.07 * 1.51);
    params2.height = (int)(Y * 0.07);
    delete.setLayoutParams(params2);

    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    params3.setMargins((int)(X*0.935 - Y*0.07 * 1.626 - (Y*0.07/2 + Y*0.07 *1.51)), (int)(Y *0.05), 0, 0);
    params3.width = (int)(Y*0.07 * 1.51);
    params3.height = (int)(Y * 0.07);
    select.setLayoutParams(params3);

    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The grid spans the width between the two insets and starts below the header row: 1566 by 650
    // at (117, 190) in the example. The spacing is 20, which PhotoAdapter subtracts before making
    // each cell half the remaining height, 315.
    params4.height = (int) (Y * 0.65);
    params4.width = (int) (X - X * 0.065*2);
    params4.setMargins((int)(X * 0.065), (int) (Y * 0.05 + Y * 0.07 * 2),0, 0);
    grid.setHorizontalSpacing((int) (Y * 0.6 / 30));
    grid.setVerticalSpacing((int) (Y * 0.6 / 30));
    grid.setLayoutParams(params4);

    fileback.setOnClickListener(new BackListener());
    delete.setOnClickListener(new DeleteListener());
    select.setOnClickListener(new SelectListener());
    // The task adds grid entries in onProgressUpdate on the main thread, which cannot run before
    // onCreate returns. saImageItems is therefore set by the time it is used, even though it is
    // created after execute.
    new AsyncLoadedImage().execute();

    saImageItems = new PhotoAdapter(this);
    grid.setAdapter(saImageItems);

    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// getItemL returns the same LoadImage object that selectFileLs holds, so contains and
		// remove match by identity.
		loadimg = saImageItems.getItemL(position);
		PhotoAdapter.ViewHolder holder = (PhotoAdapter.ViewHolder) view.getTag();
		// In select mode a tap toggles the cell. The check mark on this view, the position string
		// in the adapter (so recycled views redraw correctly) and the entry in selectFileLs all
		// change together.
		if (isSelect) {
			if (selectFileLs.contains(loadimg)) {
				holder.image2.setVisibility(View.GONE);
				saImageItems.delNumber(String.valueOf(position));
				selectFileLs.remove(loadimg);
			} else {
				holder.image2.setVisibility(View.VISIBLE);
				saImageItems.addNumber(String.valueOf(position));
				selectFileLs.add(loadimg);
			}
		} else {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("file://" + mediaOf(saImageItems.getItem(position))), type);
			startActivity(intent);
		}
	}
	});
    }

    class SelectListener implements View.OnClickListener {
	public void onClick(View arg0) {
		// Select mode starts only when the grid has pictures. Leaving it hides all check marks and
		// drops the selection without deleting anything.
		if (!isSelect) {
			if (saImageItems.getCount() != 0) {
				isSelect = true;
				select.setBackgroundResource(R.drawable.selectpress);
			}
		} else {
			isSelect = false;
			select.setBackgroundResource(R.drawable.selectoff);
			delete.setBackgroundResource(R.drawable.deleteoff);
			if (saImageItems.getCount() != 0) {
				saImageItems.clear();
				selectFileLs.removeAll(selectFileLs);
			}
		}
	}
    }

    class BackListener implements View.OnClickListener{
	public void onClick(View arg0) {
		finish();
	}
    }


    class DeleteListener implements View.OnClickListener {
	public void onClick(View arg0) {
		// Outside select mode this does nothing. With an empty selection it only shows a toast;
		// otherwise it asks for confirmation, and cancel leaves the selection as it is.
		if (isSelect) {
			delete.setBackgroundResource(R.drawable.delete_bg);
			if (selectFileLs.isEmpty()) {
				Toast.makeText(PhotoActivity.this, "Select Picture", Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(PhotoActivity.this).setTitle("Tips");
				setPositiveButton(builder);
				setNegativeButton(builder);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}
    }

    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
	return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The adapter entries go first so the grid no longer shows files that are about to be
			// removed. After that each file is deleted and rescanned.
			saImageItems.deletePhoto(selectFileLs);
			for (LoadImage loadimg : selectFileLs) {
				File file = new File(loadimg.getFileName());
				file.delete();
				updateGallery(file.getAbsolutePath());
				// Since mediaOf returns its argument here, this path is the file deleted just
				// above; a subclass that maps a picture to another file removes that file too.
				new File(mediaOf(file.getAbsolutePath())).delete();
			}
			// Afterwards select mode ends and both buttons return to their off drawables, the same
			// as leaving select mode by hand.
			selectFileLs.removeAll(selectFileLs);
			isSelect = false;
			select.setBackgroundResource(R.drawable.selectoff);
			delete.setBackgroundResource(R.drawable.deleteoff);
		}
	});
    }

    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
	return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		}
	});
    }

    /** The file that a picture in the grid stands for: the picture itself here. */
    protected String mediaOf(String picture) {
	return picture;
    }

    private void updateGallery(String filename) {
	// Asks the media scanner to rescan the path. The completion callback is empty, so nothing
	// waits on the result.
	MediaScannerConnection.scanFile(this, new String[] { filename }, null,	new MediaScannerConnection.OnScanCompletedListener() {
		public void onScanCompleted(String path, Uri uri) {
		}
	});
    }

    class AsyncLoadedImage extends AsyncTask<Object, LoadImage, Boolean> {
	@Override
	protected Boolean doInBackground(Object... params) {
		// This becomes true once any picture decodes. Otherwise onPostExecute shows "No Picture",
		// which includes the case of an unreadable folder.
		boolean result = false;
		File file = new File(path);
		if (!file.exists()){
			// Creates the folder on first use so the listing below has a directory to read.
			file.mkdirs();
		}
		File[] files = file.listFiles();
		// directory missing or unreadable
		if (files == null) {
			return result;
		}
		for (int i = 0; i < files.length; i++) {
			// Only regular files whose names end in ".jpg" are loaded; endsWith is case-sensitive.
			if (files[i].isFile() && files[i].getName().endsWith(".jpg")) {
				String filePath = files[i].getAbsolutePath();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The size is read first. A sample size of 2 halves each dimension, and it doubles
				// while the picture still covers a grid row, (Y*0.65 - Y*0.6/30)/2 as PhotoAdapter
				// sizes it, so a full-size picture is kept only at about the row's size.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				options.inJustDecodeBounds = false;
				options.inSampleSize = 2;
				// Example with Y=1000, where the row height is 315. A picture 3000 pixels tall
				// tests 3000/4=750 and then 3000/8=375, both at least 315, so the sample size
				// grows to 8; then 3000/16=187 ends the loop, and the picture decodes 375 tall. A
				// picture 500 pixels tall stays at sample size 2 and decodes 250 tall.
				while (options.outHeight / (options.inSampleSize * 2) >= (Y * 0.65 - Y * 0.6 / 30) / 2)
					options.inSampleSize *= 2;
				Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
				if (bitmap != null) {
					LoadImage loadImage = new LoadImage(filePath,bitmap);
					fileNameList.add(loadImage);
					// Each picture reaches the grid as soon as it is decoded, not after the whole
					// folder has been read.
					publishProgress(loadImage);
					result = true;
				}
			}
		}
		return result;
	}
	
	@Override
	public void onProgressUpdate(LoadImage... value) {
		for (LoadImage loadImage : value) {
			saImageItems.addPhoto(loadImage);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			Toast.makeText(PhotoActivity.this, "No Picture", Toast.LENGTH_SHORT).show();
		}
	}

    }

    /**
     * Pairs a picture's path with its thumbnail bitmap. The adapter and the selection list both
     * hold these same objects.
     */
    public class LoadImage {

    	private String fileName;
    	
        private Bitmap bitmap;
        
        public LoadImage(){}

        public LoadImage(String fileName, Bitmap bitmap) {
        	super();
        	this.fileName = fileName;
        	this.bitmap = bitmap;
        }
        
        public String getFileName() {
        	return fileName;
        }
        
        public void setFileName(String fileName) {
        	this.fileName = fileName;
        }
        
        public Bitmap getBitmap() {
        	return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
        	this.bitmap = bitmap;
        }

        /**
         * The hash comes from the path, but equals is inherited from Object, so two LoadImage
         * objects are equal only when they are the same object.
         */
        @Override
        public int hashCode() {
        	return getFileName().hashCode();
        }
        
    }

}
