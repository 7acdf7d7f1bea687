/*
 * Binds analyst entries to avatar rows for sharing a live room, loading each head image through
 * the Universal Image Loader singleton and showing the nickname. The constructor prepares the
 * loader and one shared set of display options, which getView uses for every row. A tap on a row's
 * send area is passed to the ItemClickHelp callback together with the list view and the row
 * position.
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
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 分享直播室分析师头像列表adapter
 * 
 * 
 */
public class AnalysListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Receives clicks on each row's send area, with the clicked view, the parent list view and the
	 * row position.
	 */
	private ItemClickHelp item;
	private Context context;
	private List<AnalystListInfo> list;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public AnalysListAdapter(Context context, List<AnalystListInfo> list,
			ItemClickHelp item) {
		this.context = context;
		this.list = list;
		this.item = item;
		inflater = LayoutInflater.from(context);

		// The loader is a process-wide singleton, and it is initialised with its default
		// configuration each time an adapter is built.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// The live-room icon is shown while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk, decoded as RGB_565 and drawn with corners rounded by 10.
		// resetViewBeforeLoading clears the view first, so a recycled row does not keep showing
		// the previous avatar.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_live_room)
				.showImageForEmptyUri(R.drawable.icon_live_room)
				.showImageOnFail(R.drawable.icon_live_room)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public AnalystListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parentView) {
		ViewHolder holder = ViewHolder.get(context, convertView, parentView,
				R.layout.item_analyst_list, position);
		AnalystListInfo info = list.get(position);
		mImageLoader.displayImage(info.getHeadImg(),
				(ImageView) holder.getView(R.id.img_analystHead_item), options);
		((TextView) holder.getView(R.id.tv_analystName_item)).setText(info
				.getNikeName());
		LinearLayout analySend = (LinearLayout) holder
				.getView(R.id.view_analystSend_item);
		// A fresh listener is attached on every bind, so the position it captured always matches
		// the row currently shown.
		analySend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.itemOnclick(v, parentView, position);
			}
		});
		return holder.getConvertView();
	}
}
