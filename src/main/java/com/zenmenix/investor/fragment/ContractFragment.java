/*
 * Shows a plain text view with the name and code of QuotationActivity.mKindInfo. It then asks for
 * that kind's trading hours and appends them when the reply reaches the handler.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmenix.investor.activity.secondary.QuotationActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.KindTimeInfo;

import java.util.List;

/**
 * 合约介绍：品种名称、代码与交易时间
 */
public class ContractFragment extends Fragment {
	private TextView mText;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only what code 217 is handled, and only once the text view exists; the first
			// KindTimeInfo supplies the opening and closing times.
			if (msg.what == 217 && mText != null) {
				List<KindTimeInfo> list = (List<KindTimeInfo>) msg.obj;
				if (list != null && list.size() > 0) {
					mText.append("\n交易时间：" + list.get(0).getOpeningTime() + " - " + list.get(0).getCloseingTime());
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mText = new TextView(getActivity());
		mText.setPadding(30, 30, 30, 30);
		// Must be set by QuotationActivity before this view is built; a null value here would
		// throw at getKindName.
		KindInfo info = QuotationActivity.mKindInfo;
		mText.setText("品种名称：" + info.getKindName() + "\n品种代码：" + info.getKind());
		new CommonRequest(getActivity(), handler).getKindTimeInfo(info.getKind());
		return mText;
	}
}
