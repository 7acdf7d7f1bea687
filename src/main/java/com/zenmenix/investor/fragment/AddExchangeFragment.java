/*
 * Shows the child Attributes of one parent code as a grid of tags and lets the user add one of
 * them as a KindInfo selection. infos holds the kinds already selected, taken from the constructor
 * or else from CXCache.cachedSelectedKinds. Tapping a tag whose value is not yet among them stores
 * a new KindInfo through KindDao, broadcasts an add action and restyles the tapped cell. The
 * fragment sits in MySelect.listeners between onResume and onStop. Removals reported through
 * onSelectRemove are posted to the handler, which updates infos and redraws the grid on the
 * handler's thread.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.activity.secondary.MySelect;
import com.zenmenix.investor.adapter.TagBottomAdapter;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.KindDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.itf.OnSelectRemoveListener;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class AddExchangeFragment extends Fragment implements
		OnSelectRemoveListener {
	private View mView;
	private GridView gridView;

	private List<Attribute> list;

	private KindDao kindDao = new KindDao();
	private AttributeDao attributeDao = new AttributeDao();
	private TagBottomAdapter adapter;

	// Message codes for handler. NOTIFY carries the tapped TextView, and REMOVESELECT carries the
	// removed KindInfo.
	private static final int NOTIFY = 100;
	public static final int CHANGE_SELECTED = 101;
	public static final int DELECT_SELECTED = 102;
	public static final int REMOVESELECT = 103;

	private List<KindInfo> infos;
	// Parent code whose child attributes fill the grid; it stays 0 when the no-argument
	// constructor is used.
	private int code;
	private Context context;

	// Empty constructor for when the fragment is re-created by the framework. infos then falls
	// back to the cache in initView, and code stays 0.
	public AddExchangeFragment() {
	}

	public AddExchangeFragment(List<KindInfo> infos, int code) {
		this.infos = infos;
		this.code = code;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The contains check keeps the fragment from being registered twice when onResume runs
		// again.
		if (!MySelect.listeners.contains(this)) {
			MySelect.listeners.add(this);
		}

	}

	// 此时将监听移除
	@Override
	public void onStop() {
		super.onStop();
		MySelect.listeners.remove(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mView = inflater.inflate(R.layout.fragment_add_exchange, null);
		return mView;
	}

	private void initView() {
		gridView = (GridView) mView.findViewById(R.id.gv_add_exchange);
		list = new ArrayList<Attribute>();
		// The list created above is replaced at once by the DAO result. A null result is turned
		// back into an empty list so the adapter always gets a list.
		list = attributeDao.getAttributesByPrentCode(code);
		if (list == null)
			list = new ArrayList<Attribute>();
		if (infos == null)
			infos = CXCache.cachedSelectedKinds;
		adapter = new TagBottomAdapter(getActivity(), list, infos);
		gridView.setAdapter(adapter);
		// 设置Gridview item点击
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				// 在这里先检查是否在已添加的中
				Attribute att = list.get(position);
				if (infos != null && infos.size() > 0) {
					for (int i = 0; i < infos.size(); i++) {
						// A tag counts as already chosen when some KindInfo's kind equals the
						// attribute's value; the tap then does nothing.
						if (infos.get(i).getKind().equals(att.getValue())) {
							// 已添加则直接返回
							return;
						}
					}
				}
				KindInfo kind = new KindInfo();
				// A UID of -1 is stored as private id 0; any other UID is stored as is.
				if (-1 == CXContext.UID)
					kind.setPrivateId(0);
				else
					kind.setPrivateId(CXContext.UID);
				kind.setKindName(att.getName());
				kind.setKind(att.getValue());
				// The kind is persisted before the broadcast is queued and before infos is
				// updated.
				kindDao.createKind(kind);

				handler.sendEmptyMessage(CHANGE_SELECTED);
				// 先添加当前
				infos.add(kind);

				TextView tv = (TextView) view.findViewById(R.id.item_text);
				Message msg = new Message();
				msg.what = NOTIFY;
				// The tapped cell's TextView rides along so the handler restyles just that cell
				// before redrawing the grid.
				msg.obj = tv;
				handler.sendMessage(msg);
			}
		});

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY:
				try {
					TextView tv = (TextView) msg.obj;
					tv.setBackgroundResource(R.drawable.kind_bg_selected);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
			// 监听添加成功
			case CHANGE_SELECTED:
				// Announces the added kind by broadcasting this action to any registered receiver.
				context.sendBroadcast(new Intent("com.zenmenix.investor.action.ADD_RD_SELECTED"));
				break;
			// 删除后更新当前
			case DELECT_SELECTED:
				// Reloads the stored selection into infos and redraws the grid.
				infos = kindDao.getMySelectedKind();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			// 监听我的选择中删除操作
			case REMOVESELECT:
				try {
					KindInfo kind = (KindInfo) msg.obj;
					// 循环当前的infos删除此info
					for (int i = 0; i < infos.size(); i++) {
						// Selections are matched by kind name here, whereas the tap check compares
						// kind values.
						if (infos.get(i).getKindName()
								.equals(kind.getKindName())) {
							infos.remove(i);
						}
					}
		               
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();

				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onSelectRemove(KindInfo info) {
		Message msg = new Message();
		msg.obj = info;
		msg.what = REMOVESELECT;
		handler.sendMessage(msg);
	}

}
