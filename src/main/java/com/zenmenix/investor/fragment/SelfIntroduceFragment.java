/*
 * Shows an analyst's profile. After the text views are bound in onActivityCreated, it requests the
 * analyst by analystId through CommonRequest with mHandler. When message 205 arrives with an
 * AnalystInfo, it fills in area, sex, interest, invest style and introduction.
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

import com.zenmenix.investor.R;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.model.AnalystInfo;

/**
 * 分析师自我介绍
 *
 */
public class SelfIntroduceFragment extends Fragment {

	private View mView;
	private TextView tvArea;
	private TextView tvSex;
	private TextView tvGoodAt;
	private TextView tvStyle;
	private TextView tvIntroduce;

	/**
	 * Stays 0 when the no-argument constructor is used, and 0 is then sent as the id.
	 */
	private int analystId = 0;

	public SelfIntroduceFragment() {

	}

	/**
	 * The id is kept only in this field, not in the fragment's arguments.
	 */
	public SelfIntroduceFragment(int analystId) {
		this.analystId = analystId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The request is made after initView because the response handler writes into the text
		// views found there.
		new CommonRequest(getActivity(), mHandler).getAnalystInfoById(analystId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_self_introduce, null);
		return mView;
	}

/**
 * 初始化视图
 */
	private void initView() {
		tvArea = (TextView) mView.findViewById(R.id.tv_area);
		tvSex = (TextView) mView.findViewById(R.id.tv_sex);
		tvGoodAt = (TextView) mView.findViewById(R.id.tv_good_at);
		tvStyle = (TextView) mView.findViewById(R.id.tv_invest_style);
		tvIntroduce = (TextView) mView.findViewById(R.id.tv_introduce);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 205:
				// analyst info loaded
				AnalystInfo analystInfo = (AnalystInfo) msg.obj;
				initDataView(analystInfo);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化数据
	 */
	private void initDataView(AnalystInfo analystInfo) {
		// A null info leaves every text view unchanged.
		if(analystInfo != null){
			tvArea.setText(analystInfo.getArea());
			// Sex code 0 shows 女 and 1 shows 男; any other value shows 未知.
			if(analystInfo.getSex() == 0){
				tvSex.setText("女");
			}else if(analystInfo.getSex() == 1){
				tvSex.setText("男");
			}else{
				tvSex.setText("未知");
			}
			tvGoodAt.setText(analystInfo.getInterest());
			tvStyle.setText(analystInfo.getInvestStyle());
			tvIntroduce.setText(analystInfo.getIntroduce());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
