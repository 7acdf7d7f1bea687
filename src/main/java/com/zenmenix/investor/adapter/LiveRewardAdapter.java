/*
 * Lists analysts for rewarding, each row a rounded avatar and nickname, with a fixed display name
 * used when the nickname is empty. The constructor configures the shared ImageLoader and builds
 * display options. getView binds one AnalystListInfo per row through ViewHolder.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 分析师打赏列表的adapter
 *
 */
public class LiveRewardAdapter extends BaseAdapter {

	private List<AnalystListInfo> list;

	private Context context;

	private LayoutInflater inflater;

	private DisplayImageOptions options;
	
	private ImageLoader mImageLoader;

	public LiveRewardAdapter(Context context, List<AnalystListInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		// Configures the process-wide ImageLoader singleton, as LiveListAdapter does; whichever
		// adapter is created first sets the configuration that stays in force.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Missing, empty or failed avatars fall back to the room icon; resetViewBeforeLoading
		// blanks a recycled row's picture until the new one arrives, and corners get a 10-pixel
		// radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_live_room)
				.showImageForEmptyUri(R.drawable.icon_live_room)
				.showImageOnFail(R.drawable.icon_live_room).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.resetViewBeforeLoading(true).build();

	}

	@Override
	public int getCount() {
		return null != list ? list.size() : 0;
	}

	public AnalystListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder = ViewHolder.get(context, convertView, parentView,
				R.layout.item_live_reward, position);

		TextView nikeName = (TextView) holder.getView(R.id.tv_live_reward_name);
		ImageView headView = (ImageView) holder.getView(R.id.img_live_reward_head);

		AnalystListInfo info = list.get(position);
		
		mImageLoader.displayImage(info.getHeadImg(),headView,options);
		
		// isEmpty throws on a null nickname, so the model must supply at least an empty string;
		// only a zero-length name gets the fallback, while one made of spaces is shown as is.
		if(info.getNikeName().isEmpty()){
			nikeName.setText("星河资讯讲师");
		}else{
			nikeName.setText(info.getNikeName());
		}
		
		return holder.getConvertView();
	}

}
