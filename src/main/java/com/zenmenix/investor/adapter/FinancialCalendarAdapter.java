/*
 * Fills a flat list with one item_calendar row per FinancialCalendarInfo. Each row shows a flag
 * image, a time formatted as HH:mm, the event text, and the previous, forecast and actual values
 * with currency entities turned into symbols. It also shows three star images chosen by the item's
 * star level. A null list is reported as zero rows.
 */
package com.zenmenix.investor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.FinancialCalendarInfo;
import com.zenmenix.investor.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class FinancialCalendarAdapter extends BaseAdapter{
	private Context mContext;
	private List<FinancialCalendarInfo> mList;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * Shared by every row; formats in the device's default time zone.
     */
    private SimpleDateFormat mFormat;
	public FinancialCalendarAdapter(Context context, List<FinancialCalendarInfo> list) {
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		mFormat = new SimpleDateFormat("HH:mm");
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return null != mList ? mList.size() : 0;
	}

	@Override
	public FinancialCalendarInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder from ViewHolder.get supplies child views by id and the row view that is
		// returned.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_calendar, position);
		FinancialCalendarInfo info = mList.get(position);
		// The flag loads with corner options of 90. The following line multiplies fullTime (in
		// seconds) by 1000 before formatting, e.g. 90 becomes 90000 ms. Previous, forecast and
		// actual show 0 when empty and otherwise pass through getSValue.
		mImageLoader.displayImage(info.getFlag(),(ImageView)holder.getView(R.id.imv_national_flag),CXImageLoader.getCornerOptions(90));
		((TextView)holder.getView(R.id.tv_calendar_time)).setText(mFormat.format(info.getFullTime()*1000L));//时间戳单位精确到毫秒
		((TextView)holder.getView(R.id.tv_calendar_content)).setText(info.getEvent());
		((TextView)holder.getView(R.id.tv_calendar_qianzhi)).setText("前值"+("".equals(info.getPrevious())?0:getSValue(info.getPrevious())));
		((TextView)holder.getView(R.id.tv_calendar_yuji)).setText("预计"+("".equals(info.getForecast())?0:getSValue(info.getForecast())));
		((TextView)holder.getView(R.id.tv_calendar_jieguo)).setText("结果"+("".equals(info.getActual())?0:getSValue(info.getActual())));
		// The three star images are set from the item's star level.
		setStars((ImageView)holder.getView(R.id.imv_star_1),(ImageView)holder.getView(R.id.imv_star_2),(ImageView)holder.getView(R.id.imv_star_3),info.getStar());
		return holder.getConvertView();
	}

	private void setStars(ImageView iv1, ImageView iv2, ImageView iv3, int star) {
		// Level 1 sets the first image to btn_star_nor and the other two to btn_star_press. Level
		// 2 sets the first two to nor. Level 3 sets all three to nor.
		switch (star) {
		case 1:
			iv1.setImageResource(R.drawable.btn_star_nor);
			iv2.setImageResource(R.drawable.btn_star_press);
			iv3.setImageResource(R.drawable.btn_star_press);
			break;
		case 2:
			iv1.setImageResource(R.drawable.btn_star_nor);
			iv2.setImageResource(R.drawable.btn_star_nor);
			iv3.setImageResource(R.drawable.btn_star_press);
			break;
		case 3:
			iv1.setImageResource(R.drawable.btn_star_nor);
			iv2.setImageResource(R.drawable.btn_star_nor);
			iv3.setImageResource(R.drawable.btn_star_nor);
			break;

		// Any other level leaves the three images as they were, including on a recycled row.
		default:
			break;
		}
	}
	
	/**
	 * Swaps the entity names "&pound", "&yen" and "&euro" for their currency symbols. Other text
	 * is returned unchanged.
	 */
	private String getSValue(String value){
		// Replacements run in sequence on the whole string, e.g. "1.5&euro" becomes "1.5€".
		try{
			value = value.replace("&pound", "£");
			value = value.replace("&yen", "¥");
			value = value.replace("&euro", "€");
		}catch(Exception e){
		}
		return value;
	}
	
}
