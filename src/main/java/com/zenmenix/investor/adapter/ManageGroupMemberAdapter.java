/*
 * Fills a grid with group members, showing each member's head image, nickname and an optional
 * delete mark. Head images load through AsyncImageLoader: a cached drawable is shown at once,
 * otherwise a placeholder is shown and a callback later finds the ImageView by its unique tag
 * inside the grid. setIsShowDelete toggles the delete marks on all rows and redraws them. Tapping
 * a mark reports the member's user id to the registered listener.
 */
package com.zenmenix.investor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.model.CommonUserInfo;
import com.zenmenix.investor.util.AsyncImageLoader;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.view.ViewCache;

import java.util.List;

public class ManageGroupMemberAdapter extends ArrayAdapter<CommonUserInfo> {
	
	private List<CommonUserInfo> infos;
	private Context context;
	private AsyncImageLoader asyncImageLoader;
	private GridView gridView;

	private onMemberDeleteListener deleteListener;
	private boolean isShowDelete;
	private static String TAG = "xwl";

	public ManageGroupMemberAdapter(Context context,
			List<CommonUserInfo> infos, GridView gridView) {
		super(context, 0, infos);
		this.context = context;
		this.infos = infos;
		this.gridView = gridView;
		asyncImageLoader = new AsyncImageLoader();
	}
	
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	/**
	 * Static, so it is shared by all instances; it grows by one on every getView call and makes
	 * each image tag unique.
	 */
	private static int URLCOUNT = 0;
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView casts the adapter's context to Activity, so it must be created with an Activity
		// context.
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		ViewCache viewCache;
		if (rowView == null) {

			rowView = activity.getLayoutInflater().inflate(
					R.layout.item_group_member, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		final CommonUserInfo info = getItem(position);
		final String imageUrl = info.getHeadImg();
		ImageView imageView = viewCache.getImageView();
		// A URL of a.png with a counter of 7 gives the tag a.png7. A row bound again gets a new
		// tag, so a late callback for its old tag finds no view and is ignored.
		String Tag = imageUrl + URLCOUNT;
		CXLogger.d(TAG, "资源相同,用标签区分开");
		imageView.setTag(Tag);
		URLCOUNT++;

		// Tag即多个URL,唯一的那个索引是它
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, Tag,

		new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl,
					String Tag) {
				// The grid is searched by tag rather than by holding on to imageView, so a
				// recycled row never receives an image meant for a different member.
				ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(Tag);
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		// A null result means the image is still loading, so the launcher icon stands in until the
		// callback runs.
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.ic_launcher);
		} else {
			imageView.setImageDrawable(cachedImage);
		}


		TextView textView = viewCache.getTextView();
		textView.setText(info.getNickName());

		ImageView delMarkView = viewCache.getDelMarkView();
		delMarkView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		delMarkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setDeleteListener has to be called before the mark can be tapped, because the
				// listener is used without a null check.
				deleteListener.onMemberDelete(info.getUserId());
			}
		});

		return rowView;
	}
	
	public void setDeleteListener(onMemberDeleteListener listener) {
		this.deleteListener = listener;
	}
	
	public interface onMemberDeleteListener
	{
		void onMemberDelete(int userId);
	}

}
