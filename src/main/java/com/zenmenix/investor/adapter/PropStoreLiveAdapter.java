/*
 * Binds PropStoreInfo items into cells with a thumbnail, name and price, and highlights at most
 * one selected cell. selectedPosition starts at -1, so no cell is highlighted until
 * setSelectedPosition is called, and that call also triggers a redraw. gc empties the image
 * loader's memory and disk caches.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.PropStoreInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 道具商铺适配器
 * 
 */
public class PropStoreLiveAdapter extends BaseAdapter {

	private Context context;
	private List<PropStoreInfo> list;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * -1 never equals a list position, so it means nothing is selected.
	 */
	private int selectedPosition = -1;

	public PropStoreLiveAdapter(Context context, List<PropStoreInfo> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The shared loader instance is taken as is; it is not initialised in this class.
		mImageLoader = ImageLoader.getInstance();

		// 配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_live_room) // resource or
																	// drawable
				.showImageOnFail(R.drawable.icon_live_room) // resource or
															// drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888) // default
				.displayer(new RoundedBitmapDisplayer(0))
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

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder = ViewHolder.get(context, convertView, parentView,
				R.layout.item_live_propstore, position);
		PropStoreInfo info = list.get(position);
		ImageView propImg = holder.getView(R.id.img_propstore_propImg);
		ImageView selector =holder.getView(R.id.img_propstore_selector);
		mImageLoader.displayImage(info.getThumb(), propImg, options);
		
		TextView propName = holder.getView(R.id.tv_propstore_propName);
		propName.setText(info.getName());
		
		TextView propPric = holder.getView(R.id.tv_propstore_propPrice);
		propPric.setText("￥" + info.getPrice());
		
		LinearLayout layoutImg =holder.getView(R.id.layout_propstore_img);
		// Both branches set the background and the selector mark, so a recycled cell never keeps
		// the highlight of a previously selected item.
		if (selectedPosition == position){
			layoutImg.setBackgroundResource(R.color.btn_redbg);
			selector.setVisibility(View.VISIBLE);
		}else{
			layoutImg.setBackgroundResource(R.color.gray);
			selector.setVisibility(View.GONE);
		}

		return holder.getConvertView();
	}
	
	
	/**
	 * 设置选中位置
	 * @param position
	 */
	public void setSelectedPosition(int position){
		// notifyDataSetChanged rebinds the visible cells, moving the highlight; e.g. selecting 2
		// and then 5 turns cell 2 gray and cell 5 red.
		this.selectedPosition = position;
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Clears both caches of the shared loader instance, which also affects every other user of it;
	 * any exception is printed and not rethrown.
	 */
	public void gc(){
		try {
			mImageLoader.clearMemoryCache();
			mImageLoader.clearDiscCache();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
}
