/*
 * getCount is the nine drawables plus one, and both item and id are the position itself, which is
 * the index that LockScreenActivity reads back from "bg".
 */
package com.zentelin.applock.sprite.coc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Thumbnails of the lock-screen backgrounds, in Act_Change_Background's order: bg,
 * background1…background8, then the current system wallpaper.
 */
public class GalleryImageAdapter extends BaseAdapter {
	/**
	 * Shared with LockScreenActivity: an index below length is one of these drawables, and an
	 * index equal to length means the wallpaper.
	 */
	public static final Integer[] mImageIds = { R.drawable.bg, R.drawable.background1,
			R.drawable.background2, R.drawable.background3, R.drawable.background4,
			R.drawable.background5, R.drawable.background6, R.drawable.background7,
			R.drawable.background8 };
	private Context mContext;

	public GalleryImageAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return mImageIds.length + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		// Position 9 (equal to mImageIds.length) is the wallpaper slot, taken from
		// Act_Change_Background's static wallpaperDrawable.
		if (position == mImageIds.length) {
			imageView.setImageDrawable(Act_Change_Background.wallpaperDrawable);
		} else {
			imageView.setImageResource(mImageIds[position]);
		}
		// Each thumbnail is 120 by 160 pixels, stretched by FIT_XY.
		imageView.setLayoutParams(new Gallery.LayoutParams(120, 160));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
}
