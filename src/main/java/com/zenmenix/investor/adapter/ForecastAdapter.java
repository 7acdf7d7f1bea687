/*
 * Fills a flat list with one item_forecast row per ForecastInfo. Each row shows the analyst name,
 * the HTML-rendered content, the title, a chat-style time, and comment, praise and share counts.
 * Tapping the head image opens that analyst's page. A null list is reported as zero rows.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**观点Adapter*/
public class ForecastAdapter extends BaseAdapter {
	private Context mContext;
	private List<ForecastInfo> mList;
	private ImageLoader mImageLoader;
	
	public ForecastAdapter(Context context,List<ForecastInfo> list) {
		mContext = context;
		mList = list;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder from ViewHolder.get supplies the child views and the row view returned at the
		// end.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,R.layout.item_forecast, position);
		convertView  = LayoutInflater.from(mContext).inflate(R.layout.item_forecast, null);
		final ForecastInfo info = mList.get(position);
		((TextView)holder.getView(R.id.tv_forecast_name)).setText(info.getAnalystName());
		// Html.fromHtml turns markup in the content into styled text before it is shown.
		CharSequence charSequence = Html.fromHtml(info.getContent());
		((TextView)holder.getView(R.id.tv_forecast_content)).setText(charSequence);
		((TextView)holder.getView(R.id.tv_forecast_title)).setText(info.getTitle());
		((TextView)holder.getView(R.id.tv_forecast_time)).setText(DateUtil.getChatTime(info.getAddTime().getTime()));
		((Button)holder.getView(R.id.btn_comment)).setText("  "+info.getComments());
		((Button)holder.getView(R.id.btn_praise)).setText("  "+info.getPraise());
		((Button)holder.getView(R.id.btn_share)).setText("  "+info.getShare());
		// The head image loads with corner options of 90. Its listener is set on every bind, so a
		// reused row opens the analyst of its current item.
		ImageView iv = ((ImageView)holder.getView(R.id.iv_forecast_head));
		mImageLoader.displayImage(info.getHeadImageUrl(),iv,CXImageLoader.getCornerOptions(90));
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CXUtils.openAnalystInfo(mContext, info.getAnalystId());
			}
		});
		
		// The holder's row view is what the list displays.
		return holder.getConvertView();
	}

}
