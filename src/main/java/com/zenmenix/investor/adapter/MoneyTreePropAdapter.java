/*
 * Shows money-tree props in a list, each with a rounded thumbnail, a name, a count in brackets,
 * and a highlighted frame on the one selected position. Rows are recycled through the ViewHolder
 * utility, and thumbnails go through the shared universal-image-loader with this adapter's display
 * options. gc clears that loader's memory and disc caches.
 */
package com.zenmenix.investor.adapter;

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
import com.zenmenix.investor.model.ProMoneyTreeInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/*
 * class: 摇钱树道具adapter
 */
public class MoneyTreePropAdapter extends BaseAdapter {

	private Context context;
	private List<ProMoneyTreeInfo> list;
	
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;		//图片缓存
	private DisplayImageOptions options;	//道具图片options  
	
	/**
	 * -1 means no prop is selected, since no position matches it.
	 */
	private int selectedPosition = -1;		//选中position
	
	
	public MoneyTreePropAdapter( Context c,List<ProMoneyTreeInfo> list){
		this.context = c;
		this.list = list;
		
		inflater = LayoutInflater.from(c);
		mImageLoader = ImageLoader.getInstance();
		
		// A missing or failed thumbnail shows the live-room icon; images are cached in memory and
		// on disc, drawn with 15-pixel rounded corners, and the view is reset before each load so
		// a recycled row does not briefly show an old image.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_live_room)  
				.showImageOnFail(R.drawable.icon_live_room)  
				.cacheInMemory(true)  
				.cacheOnDisc(true)  
				.considerExifParams(true)  
				.bitmapConfig(Bitmap.Config.ARGB_8888)  
				.displayer(new RoundedBitmapDisplayer(15))
				.resetViewBeforeLoading(true)  
				.build();  
	}
	

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public ProMoneyTreeInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
	
		ViewHolder holder = ViewHolder.get(context, convertView,parentView,R.layout.item_money_tree_prop,position);
		
		ProMoneyTreeInfo info = list.get(position);
		
		ImageView propImg = (ImageView)holder.getView(R.id.img_mypacket_propImg);
		mImageLoader.displayImage(info.getThumb(), propImg, options);
		
		TextView nameText = (TextView)holder.getView(R.id.tv_mypacket_propName);
		nameText.setText(info.getName());
		
		TextView countText = (TextView)holder.getView(R.id.tv_mypacket_propCount);
		// A count of 3 is shown as (3).
		countText.setText("("+info.getCount()+")");
		
		LinearLayout layoutImg = (LinearLayout)holder.getView(R.id.layout_img);
		
		// Both branches set the background, so a recycled row never keeps the highlight from
		// another position.
		if ( selectedPosition == position ) {
			layoutImg.setBackgroundResource(R.drawable.bg_pro_selected);
		}else {
			layoutImg.setBackgroundResource(R.drawable.bg_pro_normal);
		}
		return holder.getConvertView();
	}

	/**
	 * Does not redraw the list; the caller must call notifyDataSetChanged for the highlight to
	 * move.
	 */
	public void setSelectedPosition(int position) { 
		this.selectedPosition = position;
	}
	
    /**
     * ImageLoader.getInstance is a singleton, so clearing it empties the memory and disc caches
     * for every user of the loader, not just this list; exceptions are printed and ignored.
     */
    public void gc(){
        try {
            mImageLoader.clearMemoryCache();
            mImageLoader.clearDiscCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
