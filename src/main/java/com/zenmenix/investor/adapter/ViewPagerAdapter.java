/*
 * Pager adapter over the given views. Tapping a view starts AdsView with that page's index in the
 * "position" extra.
 */
package com.zenmenix.investor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenmenix.investor.activity.secondary.AdsView;

import java.util.List;

/**
 * 广告轮播适配器：点击第i张打开对应的广告页
 */
public class ViewPagerAdapter extends MyViewPagerAdapter {
	private Context mContext;

	public ViewPagerAdapter(List<View> views, Context context) {
		super(views);
		mContext = context;
		for (int i = 0; i < views.size(); i++) {
			// A fresh final copy on each pass lets each listener keep its own index; for example,
			// the third view sends 2.
			final int position = i;
			views.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AdsView.class);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}
			});
		}
	}

}
