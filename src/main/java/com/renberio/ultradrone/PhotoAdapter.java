/*
 * Supplies the picture grid. picList holds the LoadImage entries in the order they were added, and
 * picNumber holds the positions of checked cells as decimal strings. PhotoActivity adds entries as
 * they load, adds or removes positions as cells are tapped, and calls deletePhoto or clear to drop
 * the checks. Every change calls notifyDataSetChanged so the grid redraws. getView reuses cells
 * through a ViewHolder.
 */
package com.renberio.ultradrone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Instantiatable")
public class PhotoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PhotoActivity.LoadImage> picList = new ArrayList<PhotoActivity.LoadImage>();
	/**
	 * Positions rather than objects, so getView can tell whether the cell it is drawing is
	 * checked; delNumber removes one matching string.
	 */
	private List<String> picNumber = new ArrayList<String>();
	private int Y;

	public PhotoAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
		Y = MyApplication.height;
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public String getItem(int position) {
		return picList.get(position).getFileName();
	}
	
	public PhotoActivity.LoadImage getItemL(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addPhoto(PhotoActivity.LoadImage loadImage) {
		picList.add(loadImage);
		notifyDataSetChanged();
	}

	public void addNumber(String position) {
		picNumber.add(position);
		notifyDataSetChanged();
	}

	public void delNumber(String position) {
		picNumber.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}
	
	public void deletePhoto(List<PhotoActivity.LoadImage> loadimgLs) {
		for (PhotoActivity.LoadImage img : loadimgLs) {
			// Matching is by object identity, so only LoadImage objects taken from this adapter
			// are removed.
			if (picList.contains(img)) {
				picList.remove(img);
			}
		}
		// All checks are dropped because removing entries shifts the positions that picNumber
		// refers to.
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.imagelayout, null);
			holder.image1 = (ImageView) convertView.findViewById(R.id.snapshot_image);
			holder.image2 = (ImageView) convertView.findViewById(R.id.check_image);
			// Set once for each newly inflated cell. (Y·0.65 − Y·0.6/30)/2 is the grid height
			// minus one row gap, halved, so two rows fill the grid; Y=1000 gives 315.
			holder.image1.getLayoutParams().height = (int) ((Y * 0.65 - Y * 0.6 / 30) / 2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image1.setImageBitmap(picList.get(position).getBitmap());
		holder.image2.setImageResource(R.drawable.selecticon);
		// Visibility is set on every bind, because a recycled cell would otherwise keep the
		// previous item's check mark.
		if (picNumber.contains("" + position)) {
			holder.image2.setVisibility(View.VISIBLE);
		} else {
			holder.image2.setVisibility(View.GONE);
		}
		System.out.println("photoadapter");
		return convertView;
	}

	public static class ViewHolder {
		public ImageView image1;
		public ImageView image2;
	}

}
