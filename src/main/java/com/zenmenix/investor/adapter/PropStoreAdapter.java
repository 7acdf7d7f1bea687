/*
 * Binds a list of PropStoreInfo items into rows that show a thumbnail, name, price and
 * description, each with a buy area. The constructor prepares the ImageLoader and the
 * rounded-corner display options that getView reuses for every thumbnail. A tap on a row's buy
 * area is handed to the listener given through setBuyClickListener, together with that row's item.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.PropStoreInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 道具商铺适配器
 * 
 */
public class PropStoreAdapter extends BaseAdapter {

	private Context context;
	private List<PropStoreInfo> list;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private OnProductBuyClickListener buyClickListener;

	public PropStoreAdapter(Context context, List<PropStoreInfo> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton is initialised with the library's default configuration
		// every time an adapter is constructed.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// 配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_live_room) // resource or
																// drawable
				.showImageForEmptyUri(R.drawable.icon_live_room) // resource or
																	// drawable
				.showImageOnFail(R.drawable.icon_live_room) // resource or
															// drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(10))
				.resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public PropStoreInfo getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row position doubles as its id.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		// Rows may be recycled through convertView, so every view below is set on each bind to
		// overwrite the values left by the previous item.
		ViewHolder holder = ViewHolder.get(context, convertView, parentView,
				R.layout.item_propstore_list, position);
		// Declared final so the click listener below captures this row's item and not a later one.
		final PropStoreInfo info = list.get(position);
		ImageView propImg = holder.getView(R.id.img_propStoreImg_item);
		mImageLoader.displayImage(info.getThumb(), propImg, options);

		TextView propName = holder.getView(R.id.tv_propStoreName_item);
		propName.setText(info.getName());

		TextView proPric = holder.getView(R.id.tv_propStorePrice_item);
		// The price is shown after the yuan sign exactly as getPrice returns it, with no
		// formatting.
		proPric.setText("￥" + info.getPrice());

		TextView descp = holder.getView(R.id.tv_propStoreDescp_item);
		descp.setText(info.getDescp());
		
		// A fresh listener is attached on each bind, replacing the one from the row's earlier
		// item; buyClickListener is read only when the tap happens, so it must be set before any
		// buy area is tapped.
		holder.getView(R.id.view_propStoreBuy_item).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyClickListener.onProductBuy(info);
			}
		});

		return holder.getConvertView();
	}

	public void setBuyClickListener(OnProductBuyClickListener buyClickListener) {
		this.buyClickListener = buyClickListener;
	}

	/**
	 * 购买按钮点击事件回调
	 */
	public interface OnProductBuyClickListener{
		/**
		 * Receives the item whose buy area was tapped.
		 */
		void onProductBuy(PropStoreInfo info);
	}
}
