/*
 * A fragment that shows a list of news flashes and reads them aloud, one after another, with a
 * text-to-speech synthesizer. Pages of 50 items are fetched by NewsRequest and come back to
 * mHandler as message code 3. Items pushed by the service arrive through onLatestNewsReceived
 * while the fragment is registered, between onResume and onStop. Play, back and forward clicks,
 * list taps and the synthesizer's completion callback all move index and call synthetizeInSilence,
 * which sends its view updates back through mHandler. state (0 idle, 1 playing, 2 paused) decides
 * what the play button does next.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.NewsFlashAdapter;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.base.BaseFragment;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.view.CXListView;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.longau.constant.LConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class RadioNewsFragment extends BaseFragment implements View.OnClickListener,
		SynthesizerListener, NewsFlashAdapter.OnShareClickListener, ServiceInterfaces.LatestNewsHandler {
	private View view;
	private ImageButton imbBack;// 快讯上一条按钮
	private ImageButton imbForward;// 快讯下一条按钮
	private ImageButton btn_news_play;// 快讯播放按钮
	private GifView gifViewPlay;
	private ImageButton mImbToTop;
	// 语音合成对象
	public static SpeechSynthesizer mSpeechSynthesizer;
	// 播放状态
	private int state = 0;// 0:not play, 1:palying, 2:pause
	// 正在播放头条的标题
	private TextView tv_news_title;
	/**
	 * Message codes that mHandler switches on. Fetched pages use the literal code 3, which is not
	 * one of these constants.
	 */
	private static final int NEWS_NOT_PLAY = 5;
	private static final int NEWS_PLAYING = 4;
	private static final int NEWINFO = 6;
	private static final int NEWSBACK = 8;
	private static final int NEWSFORWARD = 9;
	private static final int TOTOP = 10;
	private static final int SPEAKBEGIN = 11;
	private static final int SPEAKSTOP = 12;
	private static final int CHANGEBACK = 13;
	/**
	 * Number of items asked for on every refresh and every load-more request.
	 */
	private static final int PAGESIZE = 50;
	private RelativeLayout mLayoutLoad;
	private ImageView ivLoad;
	private AnimationDrawable animDrawable;

	private SharedPreferences mSharedPreferences;
	private boolean isRefresh = true;
	/**
	 * Next page to request. A refresh resets it to 1 and each accepted page result increments it,
	 * so after page 1 loads, load-more asks for page 2.
	 */
	private int mPageIndex = 1;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEWS_PLAYING:
				btn_news_play.setImageResource(R.drawable.news_pause_selector);
				break;
			case NEWS_NOT_PLAY:
				btn_news_play.setImageResource(R.drawable.news_play_selector);
				break;
			case SPEAKSTOP:
				gifViewPlay.showCover();
				break;
			case SPEAKBEGIN:
				gifViewPlay.showAnimation();
				break;
			case NEWINFO:
				try {
					InfoEntity info = (InfoEntity) msg.obj;
					// A new item at position 0 shifts every row down by one. While speaking, index
					// and selectPosition are bumped so they still point at the item being read:
					// reading index 3, an arrival makes it index 4. hasNew then makes onCompleted
					// restart from the new top item.
					if (mNewsList != null) {
						mNewsList.add(0, info);
						if (mSpeechSynthesizer != null) {
							if (mSpeechSynthesizer.isSpeaking()) {
								hasNew = true;
								selectPosition = selectPosition + 1;
								index = index + 1;
								mAdapter.setSelectedPosition(selectPosition);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// 快讯列表请求结果
				try {
					animDrawable.stop();
					mLayoutLoad.setVisibility(View.GONE);
					List<InfoEntity> list = (List<InfoEntity>) msg.obj;
					// An empty page during load-more, not refresh, means paging has ended.
					// Load-more is switched off and the list is not changed.
					if (list != null && list.size() == 0 && isLoadMore && !isRefresh) {
						isLoadMore = false;
						CXToast.showToast(getActivity(), "无更多快讯");
						mNewsListView.onLoadMoreComplete();
					} else {
						// A refresh replaces the whole list; load-more appends to the end.
						if (isRefresh) {
							mNewsList.clear();
						}
						mPageIndex++;
						if (list.size() > 0) {
							mNewsList.addAll(list);
							if (isRefresh) {
								// After a refresh, the title area shows the newest item before
								// anything is played.
								String _title = mAdapter.getItem(0).getContent();
								tv_news_title.setText(_title);
							}
						}
						mAdapter.notifyDataSetChanged();
						mNewsListView.onLoadMoreComplete();
						mNewsListView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NEWSBACK:
				if (mAdapter != null && mNewsList != null
						&& mNewsList.size() > 0) {
					// Steps to the previous item. At the first item it stays at 0, shows a toast
					// and returns without speaking.
					index--;
					if (index < 0) {
						index = 0;
						CXToast.showToast(getActivity(), "当前已经是第一条快讯");
						return;
					}
					synthetizeInSilence(index);
					state = 1;
				}
				break;
			case NEWSFORWARD:
				if (mAdapter != null && mNewsList != null
						&& mNewsList.size() > 0) {
					// Forward wraps around: with 10 items, index 9 becomes 10, which resets to 0.
					index++;
					if (index > (mNewsList.size() - 1)) {
						index = 0;
					}
					synthetizeInSilence(index);
					state = 1;
				}
				break;
			case TOTOP:
				mNewsListView.setSelection(0);
				break;
			case CHANGEBACK:
				try {
					// arg1 is the position just started, so the highlighted row follows playback.
					selectPosition = msg.arg1;
					mAdapter.setSelectedPosition(selectPosition);
					mAdapter.notifyDataSetInvalidated();
				} catch (Exception e) {
					CXLogger.d("xwl", "e:"+e.toString());
				}
				break;
			default:
				break;
			}
		}
	};
	private boolean isLoadMore;
	private CXListView mNewsListView;
	private NewsFlashAdapter mAdapter;
	private int index;
	private boolean hasNew;
	private int selectPosition;
	// 登录监听器
	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onData(byte[] data) {
		}

		@Override
		public void onCompleted(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, Bundle arg1) {
		}
	};

	private List<InfoEntity> mNewsList = new ArrayList<InfoEntity>();

	/**
	 * Logs in to the speech service with the app id and loads the preferences that hold the voice
	 * settings. It then creates the synthesizer; because the field is static, this replaces any
	 * instance kept from before.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 登录
		SpeechUser.getUser().login(getActivity(), null, null,
				"appid=" + getString(R.string.app_id), listener);
		// 获取默认偏好
		mSharedPreferences = getActivity().getSharedPreferences(
				getActivity().getPackageName(), Activity.MODE_PRIVATE);
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(getActivity());
		view = inflater.inflate(R.layout.news_first, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// The loading overlay stays until the first page result hides it in case 3.
		mLayoutLoad.setVisibility(View.VISIBLE);
		animDrawable.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration lets pushed items reach onLatestNewsReceived. The contains check keeps
		// repeated resumes from adding this fragment twice; onStop removes it.
		if (!InvestorService.mLatestNewsHandlers.contains(this)) {
			InvestorService.mLatestNewsHandlers.add(this);
		}
		if (BaseApplication.needRefresh) {
			BaseApplication.needRefresh = false;
			mLayoutLoad.setVisibility(View.VISIBLE);
			animDrawable.start();
			// 停止合成
			if (mSpeechSynthesizer != null) {
				mSpeechSynthesizer.stopSpeaking();
			}
		}
		// Every resume resets playback to idle and reloads from page 1.
		state = 0;
		mHandler.sendEmptyMessage(NEWS_NOT_PLAY);
		isRefresh = true;
		mPageIndex = 1;
		new NewsRequest(getActivity(), mHandler).getNewsFlash(PAGESIZE,
				mPageIndex);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mLayoutLoad = (RelativeLayout) view.findViewById(R.id.layout_load);
		ivLoad = (ImageView) view.findViewById(R.id.iv_load);
		// The cast needs iv_load's drawable to be an AnimationDrawable.
		animDrawable = (AnimationDrawable) ivLoad.getDrawable();
		mImbToTop = (ImageButton) view.findViewById(R.id.imb_to_top);
		mImbToTop.setOnClickListener(this);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout_gif_view);
		LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		_params.gravity = Gravity.CENTER;
		// The voice-bar animation is added in code. Its cover frame shows while idle and the
		// animation while speaking.
		gifViewPlay = new GifView(getActivity(), 1);
		gifViewPlay.setLayoutParams(_params);
		layout.addView(gifViewPlay);
		gifViewPlay.setGifImage(R.drawable.gif_voice_bar);
		gifViewPlay.showCover();
		tv_news_title = (TextView) view.findViewById(R.id.tv_news_flash_title);
		btn_news_play = (ImageButton) view.findViewById(R.id.imb_news_play);
		btn_news_play.setOnClickListener(this);
		imbBack = (ImageButton) view.findViewById(R.id.imb_news_back);
		imbBack.setOnClickListener(this);
		imbForward = (ImageButton) view.findViewById(R.id.imb_news_forward);
		imbForward.setOnClickListener(this);

		mNewsListView = (CXListView) view.findViewById(R.id.newsList);
		mAdapter = new NewsFlashAdapter(getActivity(), mNewsList);
		mAdapter.setShareClickListener(this);
		mNewsListView.setAdapter(mAdapter);
		mNewsListView.setCanLoadMore(true);
		mNewsListView.setCanRefresh(true);
		mNewsListView.setAutoLoadMore(true);
		mNewsListView.setMoveToFirstItemAfterRefresh(false);
		mNewsListView.setDoRefreshOnUIChanged(false);

		// Speech stops before the list is replaced, because index would otherwise point into the
		// old items.
		mNewsListView.setOnRefreshListener(new CXListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 停止合成
				mSpeechSynthesizer.stopSpeaking();
				state = 0;
				mHandler.sendEmptyMessage(NEWS_NOT_PLAY);
				isRefresh = true;
				mPageIndex = 1;
				new NewsRequest(getActivity(), mHandler).getNewsFlash(PAGESIZE,
						mPageIndex);
			}
		});
		mNewsListView.setOnLoadListener(new CXListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				isLoadMore = true;
				isRefresh = false;
				// Asks for the page after the last one loaded, without resetting mPageIndex.
				new NewsRequest(getActivity(), mHandler).getNewsFlash(PAGESIZE,
						mPageIndex);
			}
		});
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list reports positions one ahead of the adapter, so tapping position 1 reads
				// item 0.
				synthetizeInSilence(position-1);
				state = 1;
				index = position - 1;
			}
		});
	}

	/**
	 * 按偏好设置合成参数并朗读指定位置的快讯
	 * 
	 * @param position
	 */
	private void synthetizeInSilence(int position) {
		// Recreated on demand in case no synthesizer exists when playback starts.
		if (mSpeechSynthesizer == null) {
			mSpeechSynthesizer = SpeechSynthesizer
					.createSynthesizer(getActivity());
		}
		// 设置参数
		String role = mSharedPreferences.getString(
				getString(R.string.preference_key_tts_role),
				getString(R.string.preference_default_tts_role));
		mSpeechSynthesizer.setParameter("voice_name", role);

		int speed = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_speed), 50);
		mSpeechSynthesizer.setParameter("speed", speed + "");

		int volume = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_volume), 50);
		mSpeechSynthesizer.setParameter("volume", volume + "");

		int pitch = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_pitch), 50);
		mSpeechSynthesizer.setParameter("pitch", pitch + "");

		String title = mAdapter.getItem(position).getContent();
		tv_news_title.setText(title);
		// This fragment is the synthesizer's listener, so its onCompleted runs after each item and
		// continues the chain.
		mSpeechSynthesizer.startSpeaking(title, RadioNewsFragment.this);
		mHandler.sendEmptyMessage(NEWS_PLAYING);
		mHandler.sendEmptyMessage(SPEAKBEGIN);
		// The highlight change goes through the handler, and its arg1 carries the position.
		Message msg = new Message();
		msg.what = CHANGEBACK;
		msg.arg1 = position;
		mHandler.sendMessage(msg);
	}

	/**
	 * Treats sourTime as seconds since the epoch: 1000 becomes 1,000,000 ms. It formats the value
	 * as yyyy-MM-dd HH:mm and relabels recent days through formatDateTime. A parse failure returns
	 * an empty string.
	 */
	private String newsTime(long sourTime) {
		String time = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.CHINA);
			String sdfTime = sdf.format(new Date(Long.valueOf(sourTime + "")
					.longValue() * 1000));
			time = formatDateTime(sdfTime);
		} catch (ParseException e) {
			e.printStackTrace();
			time = "";
		}
		return time;
	}

	@Override
	public void onSpeakBegin() {

	}

	@Override
	public void onBufferProgress(int progress, int beginPos, int endPos,
			String info) {

	}

	/**
	 * Marks playback as paused so the next play click resumes.
	 */
	@Override
	public void onSpeakPaused() {
		state = 2;
	}

	@Override
	public void onSpeakResumed() {

	}

	@Override
	public void onSpeakProgress(int progress, int beginPos, int endPos) {

	}

	/**
	 * Drives continuous playback. Without an error, a pending new item restarts reading at 0;
	 * otherwise reading moves to the next item, and after the last item the buttons return to
	 * idle. Any error returns to idle.
	 */
	@Override
	public void onCompleted(SpeechError error) {
		mHandler.sendEmptyMessage(SPEAKSTOP);
		if (error == null) {
			if (hasNew) {
				hasNew = false;
				index = 0;
				synthetizeInSilence(index);
			} else {
				if (index < mNewsList.size() - 1) {
					index += 1;
					synthetizeInSilence(index);
					state = 1;
				} else {
					mHandler.sendEmptyMessage(NEWS_NOT_PLAY);
					mHandler.sendEmptyMessage(SPEAKSTOP);
					state = 0;
				}
			}
		} else if (error != null) {
			mHandler.sendEmptyMessage(NEWS_NOT_PLAY);
			mHandler.sendEmptyMessage(SPEAKSTOP);
			state = 0;
		}
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.imb_news_play:
			// The play button cycles on state. Idle starts from the first item (only if the list
			// has items), playing pauses, and paused resumes; each case also switches the button
			// icon and the animation.
			if (state == 0) {
				if (mAdapter != null && mNewsList != null
						&& mNewsList.size() > 0) {
					index = 0;
					synthetizeInSilence(0);
					state = 1;
				}
			} else if (state == 1) {
				mHandler.sendEmptyMessage(NEWS_NOT_PLAY);
				mHandler.sendEmptyMessage(SPEAKSTOP);
				mSpeechSynthesizer.pauseSpeaking();
				state = 2;
			} else if (state == 2) {
				mHandler.sendEmptyMessage(NEWS_PLAYING);
				mHandler.sendEmptyMessage(SPEAKBEGIN);
				mSpeechSynthesizer.resumeSpeaking();
				state = 1;
			}
			break;
		case R.id.imb_news_back:
			mHandler.sendEmptyMessage(NEWSBACK);
			break;
		case R.id.imb_news_forward:
			mHandler.sendEmptyMessage(NEWSFORWARD);
			break;
		// Back, forward and to-top are posted to mHandler, which does the work.
		case R.id.imb_to_top:
			mHandler.sendEmptyMessage(TOTOP);
		default:
			break;
		}
	}

	/**
	 * Labels a yyyy-MM-dd HH:mm string by its day relative to now. An empty or null input returns
	 * an empty string; an unparseable one throws ParseException.
	 */
	private String formatDateTime(String sdfTime) throws ParseException {
		String time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		if (sdfTime != null && !"".equals(sdfTime)) {
			Date d = sdf.parse(sdfTime);
			Calendar now = Calendar.getInstance();
			int year = now.get(Calendar.YEAR);
			int month = now.get(Calendar.MONTH);
			int day = now.get(Calendar.DAY_OF_MONTH);
			Calendar today = Calendar.getInstance();
			today.set(Calendar.YEAR, year);
			today.set(Calendar.MONTH, month);
			// The boundaries are midnight of today, yesterday and the day before. On the 1st, day
			// - 1 is 0, which the default lenient Calendar rolls to the last day of the previous
			// month.
			today.set(Calendar.DAY_OF_MONTH, day);
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);

			Calendar yestoday = Calendar.getInstance();
			yestoday.set(Calendar.YEAR, year);
			yestoday.set(Calendar.MONTH, month);
			yestoday.set(Calendar.DAY_OF_MONTH, day - 1);
			yestoday.set(Calendar.HOUR_OF_DAY, 0);
			yestoday.set(Calendar.MINUTE, 0);
			yestoday.set(Calendar.SECOND, 0);

			Calendar beforeyes = Calendar.getInstance();
			beforeyes.set(Calendar.YEAR, year);
			beforeyes.set(Calendar.MONTH, month);
			beforeyes.set(Calendar.DAY_OF_MONTH, day - 2);
			beforeyes.set(Calendar.HOUR_OF_DAY, 0);
			beforeyes.set(Calendar.MINUTE, 0);
			beforeyes.set(Calendar.SECOND, 0);

			Calendar other = Calendar.getInstance();
			other.setTime(d);
			// Checked newest first. After today's midnight gives "今天" plus the HH:mm part, for
			// example "今天  09:30". After yesterday's midnight gives "昨天", and after the midnight
			// before that gives "前天". Anything older keeps the full string.
			if (other.after(today)) {
				String[] s = sdfTime.split(" ");
				time = "今天" + "  " + s[1];
			} else if (other.before(today) && other.after(yestoday)) {
				String[] s = sdfTime.split(" ");
				time = "昨天" + "  " + s[1];
			} else if (other.before(today) && other.after(beforeyes)) {
				String[] s = sdfTime.split(" ");
				time = "前天" + "  " + s[1];
			} else {
				time = sdfTime;
			}
		} else {
			time = "";
		}
		return time;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Leaving the screen unregisters from pushed news and stops any speech in progress.
		InvestorService.mLatestNewsHandlers.remove(this);
		state = 0;
		if (mSpeechSynthesizer != null && mSpeechSynthesizer.isSpeaking()) {
			mSpeechSynthesizer.stopSpeaking();
		}
		super.onStop();
	}

	@Override
	public void onShareClick(String content) {
		// Puts the item text into the share template, appends a line with the link, and opens the
		// share panel through the base class's share helpers.
		String _content = LConstants.shareNews_a.replace("[content]", content);
		initShareSDK("http://www.share.example/d/");
		String _url = " 更多内容点击: [url]".replace("[url]", "http://www.share.example/d/");
		_content += _url;
		startShare(_content, null);
		mController.openShare(getActivity(), false);
	}

	@Override
	public void onLatestNewsReceived(InfoEntity info) {
		// Wraps the pushed item in a NEWINFO message so the list is changed only on mHandler's
		// thread.
		Message msg=new Message();
		msg.obj=info;
		msg.what=NEWINFO;
		mHandler.sendMessage(msg);
	}
	
}
