package com.zenmenix.investor.frame.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenmenix.investor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader set-up and the shared display options.
 */
public class CXImageLoader {
	/** Default options for heads and icons. */
	public static DisplayImageOptions mOptions = builder().build();

	public static void initConfig(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * The default options with corners rounded to the given radius in pixels.
	 */
	public static DisplayImageOptions getCornerOptions(int radius) {
		return builder().displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_live_room)
				.showImageForEmptyUri(R.drawable.icon_live_room).showImageOnFail(R.drawable.icon_live_room)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
	}
}
