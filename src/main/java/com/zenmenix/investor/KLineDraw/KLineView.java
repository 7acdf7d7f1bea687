/*
 * Draws an interactive candlestick chart with two average lines, a MACD or KDJ lower pane, an
 * optional BOLL overlay, user-drawn line tools and a tap crosshair, and keeps it in step with
 * other clients over a shared TCP channel. Candle series arrive as binary replies to requestKline,
 * handled by setklineData, and as single JSON candle updates, handled by addNewKLine; both run on
 * the handler thread and change _klines. resetKline then hands the visible slice of _klines to
 * each drawing component. When _isTalker is set, user actions store typed states through
 * pushSendState, and SendStateWorker sends the whole set every 500 ms. Otherwise received state
 * packets pass through two queues: processStateDataWorker decodes them and UpdateStateWorker
 * applies them one at a time. Scroll and zoom are held as a pixel offset, a per-candle width and a
 * total content length, which every range calculation combines.
 */
package com.zenmenix.investor.KLineDraw;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.netPart.MyNetManager;
import com.zenmenix.investor.netPart.MyNetTcpChannelListener;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.Tools;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Horizontal geometry: candle i covers pixels i*_klineWidth to (i+1)*_klineWidth of a strip
 * _klineLength wide. The plot shows the part from _screenOffestX to _screenOffestX+_klineRectWith,
 * to the right of a _scaleWidth margin, and it is right-aligned exactly when that end equals
 * _klineLength.
 */
@SuppressLint({"DrawAllocation", "DefaultLocale","UseValueOf","UseSparseArrays"})
public class KLineView extends View implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	// Gesture state for onTouchEvent: a first finger down starts a drag, a second finger more than
	// 10 px away starts a zoom, and lifting a finger ends either.
	private int _mode = TOUCH_NONE;
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_DRAG = 1;
	private static final int TOUCH_ZOOM = 2;
	// Direction of a pan, used only inside onTouchEvent.
	private static final int DARG_TO_LEFT = 1;
	private static final int DARG_TO_RIGHT = 2;
	private GestureDetector gestureDetector;

	// These values are also sent and received as "indextype" in type 4 states. BOLL is an overlay
	// on the candles, while MACD and KDJ fill the lower pane.
	public final static int INDEX_TYPE_MACD = 1;
	public final static int INDEX_TYPE_KDJ = 2;
	public final static int INDEX_TYPE_BOLL = 3;

	// Cycle codes are sent as ktype in requests and compared with the cycle byte of each reply.
	public final static int KLINE_TYPE_1MIN = 1;
	public final static int KLINE_TYPE_5MIN = 2;
	public final static int KLINE_TYPE_15MIN = 3;
	public final static int KLINE_TYPE_30MIN = 4;
	public final static int KLINE_TYPE_60MIN = 5;
	public final static int KLINE_TYPE_DAY = 6;
	public final static int KLINE_TYPE_4HOURS = 7;

	// Order value passed as korder with every request made here.
	private final static int _KLINE_ORDER_OLD = 0;

	// Number of candles requested for a fresh series: on a width change, a cycle or kind change,
	// and a received kind change.
	private final static int _KLINE_MAX_COUNT = 400;

	// Candles in ascending time order, as AddKLine and addNewKLine keep them. The list is changed
	// on the handler thread, and it is also read, and fed to the drawers, from UpdateStateWorker
	// when received states are applied.
	public LinkedList<KLineItem> _klines = new LinkedList<KLineItem>();

	// Pixels per candle. It starts at 7, returns to 7 on a new series, and pinch zoom moves it by
	// 2 within 3..25, so it stays odd; syncKlineWithTime also keeps it odd and at least 3.
	private int _klineWidth = 7;
	// Total content width, _klines.size() * _klineWidth, recomputed whenever the count or the
	// width changes.
	private int _klineLength;

	private int _screenWidth = 0;
	// Visible plot width: the view width minus the scale margin minus 2, set in onSizeChanged.
	private int _klineRectWith;
	// X of the last accepted drag position; it only advances once a move exceeds one candle width.
	private float _preX = 0;
	// Height of the candle pane from the last onDraw; taps below it cannot place tool points.
	private float _klineBoxH = 0;

	// Scroll offset in pixels from the content start to the plot's left edge, kept between 0 and
	// _klineLength - _klineRectWith when the content is wider than the plot.
	private int _screenOffestX = 0;

	// -1 until initKline registers a listener; stop detaches it only for ids above 0.
	private int _listenerId = -1;

	// Index drawers, each fed the visible slice and the width by resetKline, setIndexType or
	// updateIndexStatus.
	private KLineIndexMACD _indexMACD = new KLineIndexMACD();
	private KLineIndexKDJ _indexKDJ = new KLineIndexKDJ();
	private KLineIndexBOLL _indexBOLL = new KLineIndexBOLL();

	// Two average lines drawn over the candles unless BOLL is shown; their latest values appear as
	// the "5:" and "10:" labels.
	private KLineAverageLineIndex _avgLine5day = new KLineAverageLineIndex(1);
	private KLineAverageLineIndex _avgLine10day = new KLineAverageLineIndex(2);

	// Candle drawer. Its getMax and getMin set the price scale that the averages and tools use and
	// that tap-to-price conversion needs.
	private KLineCandlestickLine _CandlestickLine = new KLineCandlestickLine();

	// jiangen line index
	private KLineJiangenIndex _jiangen = new KLineJiangenIndex();
	// _line draws tools of type 1 and _golden draws type 2; type 3 tools go to _jiangen.
	private KLineLineIndex _line = new KLineLineIndex();
	private KLineGoldenRatioIndex _golden = new KLineGoldenRatioIndex();

	// True while a tool waits for its two placement taps; moves are ignored and the view is dimmed
	// meanwhile.
	private boolean _isDrawing = false;
	// Step codes returned by the update methods; UpdateStateWorker acts on them as described in
	// its loop.
	private final static int UPDATE_STATE_STEP_PROCESSED = 0;
	private final static int UPDATE_STATE_STEP_WAITING = 1;
	private final static int UPDATE_STATE_STEP_WAITINGANDREPROCESS = 2;
	// Tool being placed: 0 none, 1 to 3 match the keys of _drawIndexTools.
	private int _drawing_tool_type = 0;
	// Placed tools by type, each kept as candle indexes and prices. It is written by taps,
	// setToolType and received states, and read by onDraw and getSendState, which may run on
	// different threads.
	private Map<Integer, ArrayList<KLineDrawTool>> _drawIndexTools = new ConcurrentHashMap<Integer, ArrayList<KLineDrawTool>>();
	// First placement tap, with x measured from the plot's left edge and y from the view top.
	private float _drawingStartX = 0;
	private float _drawingStartY = 0;
	// 0 waits for the first placement tap, 1 for the second.
	private int _drawingSetp = 0;

	// Defaults used until initKline or a reply sets them; from replies the market is the decimal
	// text of one byte.
	private String _marketType = "1";
	private String _kindType = "XAU";
	private int _klineCycle = KLINE_TYPE_DAY;

	// Edge times of the last received view range that was applied; a repeat of the same pair is
	// skipped.
	private long _oldFirstTime = 0;
	private long _oldLastTime = 0;

	private long _oldMidTime = 0;

	// Index shown in the lower pane, MACD or KDJ; choosing BOLL leaves it unchanged.
	private int _indexType = INDEX_TYPE_MACD;
	// Latest outgoing state per type, written by pushSendState and serialised by getSendState,
	// both under synchronized(this) and _sendflag.
	private Map<Integer, KLineState> _klineStatesCache = new HashMap<Integer, KLineState>();

	// Decoded received states waiting for UpdateStateWorker, filled by processUpdateStateData2.
	private ConcurrentLinkedQueue<JSONObject> _klineStatesForUpdate = new ConcurrentLinkedQueue<JSONObject>();

	// Raw received state packets from UpdateKlineStatus, waiting for processStateDataWorker.
	private ConcurrentLinkedQueue<byte[]> _originalStatesForProcess = new ConcurrentLinkedQueue<byte[]>();

	// Counter sent in each outgoing packet. start and lockWindow set it to -1 for a talker and -2
	// for a viewer, and getSendState raises it by one whenever a state changed.
	private int _klineStateCount = -1;

	
	// Left margin for the price scale: 60 px, or 100 px on screens denser than 1.5. Plot x is view
	// x minus this margin.
	private int _scaleWidth = 60;

	// A single listener; addListener replaces any earlier one.
	private KLineStateListener _listener = null;
	// One permit, taken by getSendState and pushSendState inside synchronized(this).
	private Semaphore _sendflag = new Semaphore(1);

	public void addListener(KLineStateListener listener) {
		_listener = listener;
	}

	// BOLL overlay shown on the candle pane; while set, the average lines are hidden.
	private boolean _isShowBoll = false;

	// Gates sending and the decoding of received packets; start sets it and suspend clears it.
	private boolean _isLiveing = false;

	// True when this view broadcasts its state (lockWindow(false)); false when it follows received
	// states and ignores touches.
	private boolean _isTalker = false;
	// Set by stop; every worker loop ends at its next check.
	private boolean _isColse = false;
	// Width bounds for pinch zoom.
	private final static int KLINE_MAX_WIDTH = 25;
	private final static int KLINE_MIN_WIDTH = 3;

	// Set by UpdateStateWorker when a state needs candles; setklineData clears it once a reply is
	// applied.
	private boolean _isWaiting = false;

	public String getMarket() {
		return _marketType;
	}

	public String getKind() {
		return _kindType;
	}

	public int getKlineType() {
		return _klineCycle;
	}

	public int getKlineIndex() {
		return _indexType;
	}

	// Read and written only by UpdateStateWorker.
	private int _updateStateStep = UPDATE_STATE_STEP_PROCESSED;

	// Set by the first series reply; single-candle updates are ignored until then.
	private boolean isInit = false;

	/**
	 * 直播种类：==0文字直播==1语音直播==2视频直播==3图文直播
	 */
	private int liveType =0 ;
	// Gates all packet handling in the channel listener.
	private boolean isLive = false;
	// Enables the tap crosshair in onSingleTapUp.
	private boolean isQuotation = false;

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public boolean isQuotation() {
		return isQuotation;
	}

	public void setQuotation(boolean isQuotation) {
		this.isQuotation = isQuotation;
	}

	// liveType 0 lets received state packets through, and 1 makes updateStatusWithType ignore
	// every state.
	public void setLiveType(int liveType){
		this.liveType=liveType;
	}
	
	// Sets market and kind, keeping the defaults for null or empty values, and registers the
	// packet listener. It does not request candles; onSizeChanged and the setters do that.
	public void initKline(String market, String kind,boolean isWatching) {
		// Dense screens get a wider price scale, a larger info box and larger popup text.
		if (CXContext.density > 1.5) {
			_scaleWidth = 100;
			rectHeight = 200;
			textSize = 26;
		}
		if(market!=null && market.length()>0){
			_marketType = market;
		}
		if(kind!=null && kind.length()>0){
			_kindType = kind;
		}
		// connect to server
		if (BaseApplication.netTcpChannelChat == null) {
			// The channel is created once and shared through BaseApplication.
			BaseApplication.netTcpChannelChat = BaseApplication.mNetManager
					.createTcpChannel(CXConstants.SERVER_NET_CHANNEL1_IP,
							CXConstants.SERVER_NET_CHANNEL1_PORT);
		}
		
		// The id is kept so that stop can detach this listener.
		_listenerId = BaseApplication.netTcpChannelChat
				.addListener(new MyNetTcpChannelListener() {
					@Override
					public void netLinkOpen(int channelId) {
					}

					@Override
					public void netLinkClose(int channelId) {
					}

					@Override
					public void hasError(int channelId, int err, String errMsg) {

					}

					/*
					 * @param dataType 消息的操作类型 @param dataBuff 收到的消息包 @param offest
					 * 消息包的实体在消息包中的偏移量
					 */
					@Override
					public void hasData(int channelId, short dataType,
							final byte[] dataBuff, final int offest) {
						
						// Every packet type is ignored unless isLive is set.
						if(isLive == true){
						 // 10002 is a full series reply. It is posted to the handler so that the
						 // list changes on the same thread that draws.
						 if (10002 == dataType) {

							isInit = true;
							handler.post(new Runnable() {
								@Override
								public void run() {
									setklineData(dataBuff, offest);
								}
							});
						} else if (20005 == dataType) {
							// 20005 carries another client's state. It is queued raw only for
							// liveType 0, and the worker threads decode and apply it.
							if (liveType == 0) {
								UpdateKlineStatus(dataBuff, offest);
							}
						} else if (10032==dataType){
							if (isInit) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										addNewKLine(dataBuff, offest);
									}
								});
							}
						}
						}
					}

				});
	}

	// Returns the visible slice of _klines. Example: width 7, plot 1000, 200 candles (length
	// 1400); offset 350 gives indexes 50 to 192, and offset 400 meets the end and gives 57 to 199.
	private ArrayList<KLineItem> getCurrScreenKlines() {
		int first = 0;
		if (_screenOffestX > 0) {
			first = _screenOffestX / _klineWidth;
		}
		int last;
		// When right-aligned, the division would land one past the last candle, so the last index
		// is taken directly.
		if ((_screenOffestX + _klineRectWith) == _klineLength) {
			last = _klines.size() - 1;
		} else {
			last = (_screenOffestX + _klineRectWith) / _klineWidth;
		}
		
		ArrayList<KLineItem> tempList = new ArrayList<KLineItem>();
		for (int i = first; i <= last && i < _klines.size(); i++) {
			KLineItem item = _klines.get(i);
			tempList.add(item);
		}

		return tempList;
	}
	
	// Applies one candle update from a JSON packet: a candle with the same time as the last one
	// replaces it, and any other time is appended. A view pinned to the right stays pinned. Runs
	// on the handler thread.
	private void addNewKLine(byte[] dataBuff,int offest){
		// skip the length-prefixed header before the JSON payload
		int count = 0;
		count += MyNetManager.fromShort(dataBuff, count) + 2;
		String message = MyNetManager.fromLongString(dataBuff, count, "UTF-8");
		JSONObject json;
		try {
			
			json = new JSONObject(message);
		
		// QuoteTime is in seconds. It becomes milliseconds and is re-encoded as a yyyyMMddHHmmss
		// number in the default time zone, the encoding that drawKlineTime decodes and the last
		// candle's time is compared with.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
		long newtime=json.getLong("QuoteTime");
		 
		long klineTime = newtime*1000;
		klineTime= Long.valueOf(format.format(klineTime));
		// An update that arrives before any series is loaded is dropped.
		if (_klines.size()==0) {
			return;
		}
		long oldTime = _klines.get(_klines.size()-1).get_time();
		
		double newOpen=json.getDouble("Open");
		double newHigh=json.getDouble("High");
		double newLow=json.getDouble("Low");
		double newClose=json.getDouble("Close");
		
		KLineItem item = new KLineItem();
		item.set_close((float) newClose);
		item.set_low((float) newLow);
		item.set_max((float) newHigh);
		item.set_open((float) newOpen);
		item.set_time(klineTime);
		
		
		// The same time means the latest candle is still changing, so it is replaced in place;
		// neither the length nor the scroll changes.
		if (klineTime==oldTime) {
			_klines.set(_klines.size()-1, item);
			
		}else{
				// 添加新的k线
				_klines.addLast(item);
				// 调整
				if (_screenOffestX + _klineRectWith == _klineLength) {
					// 右边是动态靠紧
					_klineLength =_klineLength + _klineWidth;
					// Example: width 7, length 1400, offset 400, plot 1000. After the append,
					// length is 1407 and offset is 407, so the new candle sits at the right edge.
					_screenOffestX =_screenOffestX + _klineWidth;
				} else {
					// 右边是单独往右移动
					_klineLength = _klineLength + _klineWidth;
				}
		}
		// The redraw is posted to the handler so it runs after this update.
		Message message2 = new Message();
		// what 0 makes the handler rebuild the visible slice and redraw; obj is not read there.
		message2.what = 0;
		message2.obj=_screenOffestX;
		handler.sendMessage(message2);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Switches role. true makes this view a viewer that follows received states, and false makes
	// it the talker, which at once queues its kind and index states. The counter restarts at -2 or
	// -1 to match the role.
	public void lockWindow(boolean isLock) {
		if (isLock) {
			_isTalker = false;
			_klineStateCount = -2;
		} else {
			_isTalker = true;
			_klineStateCount = -1;
		}

		if (_isTalker) {
			// send kline cycle and kind type
			KLineState state = new KLineState();
			state.setType(7);
			state.setString("markettype", _marketType);
			state.setString("kindtype", _kindType);
			state.setInt("klinecycle", _klineCycle);
			pushSendState(state);

			// send index cycle
			KLineState state2 = new KLineState();
			state2.setType(4);
			if (_isShowBoll) {
				// While BOLL is shown it is reported as index 3, even though _indexType still
				// holds MACD or KDJ.
				state2.setInt("indextype", 3);
			} else {
				state2.setInt("indextype", _indexType);
			}

			pushSendState(state2);
		}
	}

	// Marks the view live, resets the counter for the current role, and starts the sending,
	// applying and decoding threads. The threads run until stop sets _isColse.
	public void start() {
		_isLiveing = true;
		_isColse = false;
		if (_isTalker) {
			_klineStateCount = -1;
		} else {
			_klineStateCount = -2;
		}

		new Thread(new SendStateWorker()).start();
		new Thread(new UpdateStateWorker()).start();
		new Thread(new processStateDataWorker()).start();
	}

	// Ends the worker loops after their current pass and detaches the packet listener when one is
	// registered.
	public void stop() {
		_isColse = true;

		if (_listenerId > 0) {
			BaseApplication.netTcpChannelChat.cancelListener(_listenerId);
			_listenerId = 0;
		}
	}

	// Stops sending and stops decoding received packets; the worker threads keep looping.
	public void suspend() {
		_isLiveing = false;
	}

	// Asks the server for knum candles of one cycle as a single-quoted JSON request of type 10002;
	// the binary reply comes back through the listener to setklineData. ktime is 0 for a fresh
	// series and a candle time when more history is needed.
	private void requestKline(String marketType, String kindType,
			int klineCycle, int knum, long ktime, int korder) {
		try {
			String request = "{'ktype':'" + klineCycle + "','knum':'" + knum
					+ "','ktime':'" + ktime + "','mtype':'" + marketType
					+ "','kcode':'" + kindType + "','korder':'" + korder
					+ "','pt':'1'" + "}";
			// Uses the platform default charset.
			byte[] buff = request.getBytes();
			BaseApplication.netTcpChannelChat.pushSendData(buff, (short) 10002);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Each constructor registers the view as its own touch listener and gesture listener.
	public KLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, this);
		setOnTouchListener(this);

	}

	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
		setOnTouchListener(this);
	}

	public KLineView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
		setOnTouchListener(this);
	}

	// A width change sets the plot width and requests a fresh 400-candle series for the market,
	// kind and cycle set at that moment.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			float width = getMeasuredWidth();
			_screenWidth = (int) width;
			
			// Example: a 1080 px view with a 100 px margin gives a 978 px plot.
			_klineRectWith = (int) _screenWidth - _scaleWidth - 2;

			requestKline(_marketType, _kindType, _klineCycle, _KLINE_MAX_COUNT,
					0, _KLINE_ORDER_OLD);
		}
	}

	// Serialises the whole state cache as {changeStates: types changed since the last call,
	// states: one JSON string per state} and clears the change flags. Returns null only if
	// interrupted while waiting for the permit.
	private String getSendState() {
		// synchronized(this) and _sendflag together keep pushSendState from changing the cache
		// during serialisation.
		synchronized (this) {
			try {
				_sendflag.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}

			JSONObject json = new JSONObject();
			JSONArray states = new JSONArray();
			JSONArray changedTypes = new JSONArray();

			// Kind (7), view range (8) and index (4) are written first into the states array.
			KLineState kind = _klineStatesCache
					.get(new Integer(7));
			if (kind != null) {
				if (kind._isChange) {
					changedTypes.put(new Integer(7));
				}
				// Clearing the flag means each change is listed in changeStates once; the full
				// state is still sent every time.
				kind._isChange = false;
				String tempjson = kind.toJsonString();
				states.put(tempjson);
			}

			// center point
			KLineState center = _klineStatesCache
					.get(new Integer(8));
			if (center != null) {
				if (center._isChange) {
					changedTypes
							.put(new Integer(8));
				}
				center._isChange = false;
				String tempjson = center.toJsonString();
				states.put(tempjson);
			}

			// index
			KLineState index = _klineStatesCache
					.get(new Integer(4));
			if (index != null) {
				if (index._isChange) {
					changedTypes.put(new Integer(4));
				}
				index._isChange = false;
				String tempjson = index.toJsonString();
				states.put(tempjson);
			}

			// Types 4 and 7 are skipped here because they were added above.
			Iterator<KLineState> it = _klineStatesCache.values().iterator();
			while (it.hasNext()) {
				KLineState s = it.next();
				if (s.getType() == 4
						|| s.getType() == 7) {
					continue;
				}
				if (s._isChange) {
					changedTypes.put(new Integer(s.getType()));
				}

				s._isChange = false;
				// For tool types the cached state is only a change marker; the tools themselves
				// come from _drawIndexTools as indexes, times and prices.
				if (s.getType() == 1) {
					if (_drawIndexTools.size() > 0) {
						ArrayList<KLineDrawTool> temptools = _drawIndexTools
								.get(new Integer(1));
						if (temptools != null && temptools.size() > 0) {
							JSONObject tempj = new JSONObject();
							try {
								tempj.put("type", 1);
								JSONArray ts = new JSONArray();
								for (int i = 0; i < temptools.size(); i++) {
									KLineDrawTool tt = temptools.get(i);

									JSONObject tj = new JSONObject();
									tj.put("startindex", tt._startIndex);
									tj.put("endindex", tt._endIndex);
									// Times go with the indexes so that a receiver holding
									// different history can find the same candles with findKline.
									if (tt._startIndex >= 0
											&& tt._startIndex < _klines.size()) {
										KLineItem startItem = _klines
												.get(tt._startIndex);
										tj.put("starttime", startItem._time);
									}

									if (tt._endIndex >= 0
											&& tt._endIndex < _klines.size()) {
										KLineItem endItem = _klines
												.get(tt._endIndex);
										tj.put("endtime", endItem._time);
									}

									tj.put("starty", tt._startY);
									tj.put("endy", tt._endY);

									ts.put(tj);
								}

								tempj.put("list", ts);
								String tempjsonstr = tempj.toString();
								states.put(tempjsonstr);
							} catch (JSONException e) {
								e.printStackTrace();
								// A tool list that fails to serialise is left out of this send.
								continue;
							}
						} else {

							// An empty list, written as single-quoted JSON that org.json accepts;
							// a receiver removes its tools of this type.
							states.put("{'type':1,'list':[]}");
						}
					} else {
						states.put("{'type':1,'list':[]}");
					}
				} else if (s.getType() == 2) {
					if (_drawIndexTools.size() > 0) {
						ArrayList<KLineDrawTool> temptools = _drawIndexTools
								.get(new Integer(2));

						if (temptools != null && temptools.size() > 0) {
							JSONObject tempj = new JSONObject();
							try {
								tempj.put("type", 2);
								JSONArray ts = new JSONArray();
								for (int i = 0; i < temptools.size(); i++) {
									KLineDrawTool tt = temptools.get(i);

									JSONObject tj = new JSONObject();
									tj.put("startindex", tt._startIndex);
									tj.put("endindex", tt._endIndex);
									if (tt._startIndex >= 0
											&& tt._startIndex < _klines.size()) {
										KLineItem startItem = _klines
												.get(tt._startIndex);
										tj.put("starttime", startItem._time);
									}

									if (tt._endIndex >= 0
											&& tt._endIndex < _klines.size()) {
										KLineItem endItem = _klines
												.get(tt._endIndex);
										tj.put("endtime", endItem._time);
									}

									tj.put("starty", tt._startY);
									tj.put("endy", tt._endY);

									ts.put(tj);
								}

								tempj.put("list", ts);
								String tempjsonstr = tempj.toString();
								states.put(tempjsonstr);
							} catch (JSONException e) {
								e.printStackTrace();
								continue;
							}

						} else {
							states.put("{'type':2,'list':[]}");
						}

					} else {
						states.put("{'type':2,'list':[]}");
					}
				} else if (s.getType() == 3) {
					if (_drawIndexTools.size() > 0) {
						ArrayList<KLineDrawTool> temptools = _drawIndexTools
								.get(new Integer(3));
						if (temptools != null && temptools.size() > 0) {
							JSONObject tempj = new JSONObject();
							try {
								tempj.put("type", 3);
								JSONArray ts = new JSONArray();
								for (int i = 0; i < temptools.size(); i++) {
									KLineDrawTool tt = temptools.get(i);

									JSONObject tj = new JSONObject();
									tj.put("startindex", tt._startIndex);
									tj.put("endindex", tt._endIndex);
									if (tt._startIndex >= 0
											&& tt._startIndex < _klines.size()) {
										KLineItem startItem = _klines
												.get(tt._startIndex);
										tj.put("starttime", startItem._time);
									}

									if (tt._endIndex >= 0
											&& tt._endIndex < _klines.size()) {
										KLineItem endItem = _klines
												.get(tt._endIndex);
										tj.put("endtime", endItem._time);
									}

									tj.put("starty", tt._startY);
									tj.put("endy", tt._endY);

									ts.put(tj);
								}

								tempj.put("list", ts);
								String tempjsonstr = tempj.toString();
								states.put(tempjsonstr);
							} catch (JSONException e) {
								e.printStackTrace();
								continue;
							}

						} else {
							states.put("{'type':3,'list':[]}");
						}

					} else {
						states.put("{'type':3,'list':[]}");
					}
				} else {
					// Any other type, such as zoom (6) or view range (8), carries its own JSON.
					String tempjson = s.toJsonString();
					states.put(tempjson);
				}
			}
			try {
				json.put("changeStates", changedTypes);
				json.put("states", states);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The counter moves only when something changed, so receivers can tell a new round
			// from a repeat.
			if (changedTypes.length() > 0) {
				_klineStateCount = _klineStateCount + 1;
			}

			String s = json.toString();

			_sendflag.release();
			return s;
		}

	}

	// Stores a state as the latest of its type, replacing any earlier one, and marks it changed so
	// the next send lists its type. The send itself happens in SendStateWorker.
	private void pushSendState(KLineState s) {
		synchronized (this) {

			try {
				_sendflag.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			s._isChange = true;
			_klineStatesCache.put(new Integer(s.getType()), s);
			_sendflag.release();
		}
	}

	// Queues a received state packet for processStateDataWorker when its leading 8-byte room id
	// matches the current room. Without live info the packet is ignored.
	private  void UpdateKlineStatus(byte[] dataBuff, int offest) {

		long currRoomId = 0;
		if (CXContext.liveInfo!=null) {
		try {
			currRoomId = CXContext.liveInfo.getSoundRoomId();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		int count = offest;
		long sendRoomId = MyNetManager.bytes2Long(dataBuff, count);
		count += 8;
		// States from other rooms are ignored.
		if (currRoomId==sendRoomId) {
			
			byte[] useid = MyNetManager.byteToLongString(dataBuff, count);
			count += 4;
			if (useid != null && useid.length > 0) {
				count += useid.length;
			}
			// The copy starts at offest, so offsets inside it begin with the room id, which
			// processUpdateStateData2 skips.
			byte[] statebuff = new byte[dataBuff.length - offest];
			System.arraycopy(dataBuff, offest, statebuff, 0, dataBuff.length - offest);
			_originalStatesForProcess.offer(statebuff);
		}
		}
	}

	// Closes the crosshair and requests 400 candles of the new cycle. _klineCycle itself changes
	// only when setklineData applies the reply.
	public void setKlineType(int type) {
		isOpen = false;
		if (_klineCycle != type) {
			requestKline(_marketType, _kindType, type, _KLINE_MAX_COUNT, 0,
					_KLINE_ORDER_OLD);
		}
	}

	// Requests a new market or kind only when both are non-empty and one of them differs; the
	// fields change when the reply arrives.
	public void setKindType(String market, String kind) {
		if (market != null && market.length() > 0 && kind != null
				&& kind.length() > 0
				&& (!market.equals(_marketType) || !kind.equals(_kindType))) {
			requestKline(market, kind, _klineCycle, _KLINE_MAX_COUNT, 0,
					_KLINE_ORDER_OLD);
		}
	}

	// BOLL is an overlay switched on over the candles, while MACD and KDJ choose the lower pane.
	// Choosing BOLL while it is shown does nothing, choosing the current lower index hides BOLL,
	// and any other choice is applied to the visible slice and, for a talker, broadcast. Ignored
	// while no candles are loaded.
	public void setIndexType(int index) {

		int ksize = _klines.size();
		if (ksize > 0) {
			if (index == INDEX_TYPE_BOLL) {
				if (_isShowBoll) {
					return;
				}
			} else {
				if (_indexType == index) {
					if (_isShowBoll) {
						if (_isTalker) {
							KLineState state = new KLineState();
							state.setType(4);
							state.setInt("indextype", index);
							pushSendState(state);
						}
						_isShowBoll = false;
						postInvalidate();
					}

					return;
				}
			}
			// Only the visible slice is handed to the index drawer; resetKline refreshes it after
			// scrolling.
			ArrayList<KLineItem> klines = getCurrScreenKlines();

			if (index == INDEX_TYPE_BOLL) {
				_isShowBoll = true;
				_indexBOLL.setKlineWidth(_klineWidth);
				_indexBOLL.setKline(klines);

			} else {

				_isShowBoll = false;
				_indexType = index;
				if (_indexType == INDEX_TYPE_MACD) {
					_indexMACD.setKlineWidth(_klineWidth);
					_indexMACD.setKline(klines);
				} else if (_indexType == INDEX_TYPE_KDJ) {
					_indexKDJ.setKlineWidth(_klineWidth);
					_indexKDJ.setKline(klines);
				}
			}
			if (_isTalker) {
				KLineState state = new KLineState();
				state.setType(4);
				state.setInt("indextype", index);
				pushSendState(state);
			}
			postInvalidate();
		}
	}

	// Types 1 to 3 enter placement mode for that tool, and choosing the active tool again cancels
	// it. Type 4 deletes all tools. Other values do nothing.
	public void setToolType(int indexType) {
		if (indexType == 1
				|| indexType == 3
				|| indexType == 2) {
			if (_isDrawing) {

				if (_drawing_tool_type == indexType) {
					_isDrawing = false;
					_drawingSetp = 0;
					_drawing_tool_type = 0;
					postInvalidate();
				} else {
					_drawing_tool_type = indexType;
					_isDrawing = true;
					_drawingSetp = 0;
					postInvalidate();
				}
			} else {
				_drawing_tool_type = indexType;
				_isDrawing = true;
				_drawingSetp = 0;
				postInvalidate();
			}
		} else if (indexType == 4) {
			// These states only mark the tool types as changed. getSendState reads _drawIndexTools
			// when it sends, so after the clear below they go out as empty lists.
			if (_isTalker) {
				KLineState state = new KLineState();
				state.setType(1);
				pushSendState(state);

				KLineState state2 = new KLineState();
				state2.setType(3);
				pushSendState(state2);

				KLineState state3 = new KLineState();
				state3.setType(2);
				pushSendState(state3);
			}

			_drawIndexTools.clear();

			_isDrawing = false;
			_drawingSetp = 0;
			_drawing_tool_type = 0;
			postInvalidate();
		}
	}

	// Parses a binary series reply and merges it into _klines. On a new market, kind or cycle, or
	// on the first load, it resets zoom, scroll and tools to show the newest candles. Talkers then
	// announce the resulting state, and the listener is told the current selection.
	private void setklineData(byte[] dataBuff, int offest) {

		if (dataBuff == null || dataBuff.length <= 0) {
			return;
		}

		ArrayList<KLineItem> templist = new ArrayList<KLineItem>();
		int len = dataBuff.length;
		int count = offest;
		// Layout from offest: a 1-byte market, the kind as UTF-8 with a 2-byte length prefix, a
		// 1-byte cycle, a 4-byte count, then for each candle four 4-byte floats (high, low, open,
		// close) and an 8-byte time, 28 bytes in all.
		byte market = dataBuff[count];
		count++;

		byte[] kind = MyNetManager.byteToShortString(dataBuff, count);
		String kstr;
		try {
			kstr = new String(kind, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		String tempkindtype = kstr;
		count += kind.length + 2;

		byte templinecycle = dataBuff[count];
		String tempmarket = "" + market;

		count++;

		int num = MyNetManager.byteToInt(dataBuff, count);
		count += 4;

		// Example: 400 candles need 11200 bytes after the header.
		for (int i = 0; i < num; i++) {
			KLineItem newitem = new KLineItem();
			newitem._max = MyNetManager.byte2float(dataBuff, count);
			count += 4;
			newitem._low = MyNetManager.byte2float(dataBuff, count);
			count += 4;
			newitem._open = MyNetManager.byte2float(dataBuff, count);
			count += 4;
			newitem._close = MyNetManager.byte2float(dataBuff, count);
			count += 4;
			newitem._time = MyNetManager.bytes2Long(dataBuff, count);
			count += 8;
			templist.add(newitem);
		}

		// The series is used only if parsing ends exactly at the buffer end. Otherwise _klines is
		// untouched, though the talker state and listener calls below still run.
		if (len == count) {
			boolean isReset = false;
			// A reply for another market, kind or cycle replaces the series. A reply for the
			// current selection is merged, and counts as a reset only while the list is empty.
			if (!tempkindtype.equalsIgnoreCase(_kindType)
					|| templinecycle != _klineCycle
					|| !tempmarket.equalsIgnoreCase(_marketType)) {
				isReset = true;

				_klines.clear();
			} else if (_klines.size() <= 0) {
				isReset = true;
			}

			if (templist.size() > 0) {
				AddKLine(templist);
			}

			// Without a reset, the scroll offset and _klineLength are not changed here.
			if (isReset) {
				_klineWidth = 7;
				_isDrawing = false;
				_drawingSetp = 0;
				_drawing_tool_type = 0;
				_drawIndexTools.clear();
				_klineLength = _klines.size() * _klineWidth;
				if (_klineLength <= _klineRectWith) {
					_screenOffestX = 0;
				} else {
					// Example: 400 candles at width 7 give 2800 px; with a 978 px plot the offset
					// becomes 1822, which shows the newest candles.
					_screenOffestX = _klineLength - _klineRectWith;
				}
				_kindType = tempkindtype;
				_klineCycle = templinecycle;
				_marketType = tempmarket;
				resetKline();

			}
		}

		// After any reply a talker re-announces kind, index and the visible range so that viewers
		// can follow.
		if (_isTalker) {
			// send kline cycle and kind type
			KLineState state = new KLineState();
			state.setType(7);
			state.setString("markettype", _marketType);
			state.setString("kindtype", _kindType);
			state.setInt("klinecycle", _klineCycle);
			pushSendState(state);

			// send index cycle

			KLineState state2 = new KLineState();
			state2.setType(4);
			if (_isShowBoll) {
				state2.setInt("indextype", 3);
			} else {
				state2.setInt("indextype", _indexType);
			}
			pushSendState(state2);

			int first = 0;
			if (_screenOffestX > 0) {
				first = _screenOffestX / _klineWidth;
			}
			int last;
			if ((_screenOffestX + _klineRectWith) == _klineLength) {
				last = _klines.size() - 1;
			} else {
				last = (_screenOffestX + _klineRectWith) / _klineWidth;
			}

			int mid;
			// The middle index is taken half the full screen width past the offset, or the last
			// candle when that point is the content end.
			if ((_screenOffestX + _screenWidth / 2) == _klineLength) {
				mid = _klines.size() - 1;
			} else {
				mid = (_screenOffestX + _screenWidth / 2)
						/ _klineWidth;
			}

			KLineState state1 = new KLineState();
			state1.setType(8);

			// Indexes past the list are sent as 0 with time 0.
			if (mid >= _klines.size()) {
				state1.setInt("midIndex", 0);
				state1.setLong("time", 0);
			} else {
				try {
					KLineItem item = _klines.get(mid);
					state1.setInt("midIndex", mid);
					state1.setLong("time", item._time);
				} catch (Exception e) {

				}
			}

			long temptime;
			if (first >= _klines.size()) {
				state1.setInt("screenfirstindex", 0);
				state1.setLong("screenfirstdatetime", 0);
			} else {
				try {
					KLineItem firstitem = _klines.get(first);
					temptime = firstitem._time;
					state1.setInt("screenfirstindex", first);
					state1.setLong("screenfirstdatetime", temptime);
				} catch (Exception e) {

				}
			}

			if (last >= _klines.size()) {
				state1.setInt("screenlastindex", 0);
				state1.setLong("screenlastdatetime", 0);
			} else {
				try {
					KLineItem lastitem = _klines.get(last);
					state1.setInt("screenlastindex", last);
					temptime = lastitem._time;
					state1.setLong("screenlastdatetime", temptime);
				} catch (Exception e) {

				}
			}

			pushSendState(state1);
		}

		// All three callbacks fire after every reply, whether or not anything changed.
		if (_listener != null) {
			_listener.klineTypeChanged(_klineCycle);
			_listener.kindChanged(_marketType, _kindType);
			_listener.klineIndexChanged(_indexType);

		}
		// Clearing this lets UpdateStateWorker leave its waiting step.
		_isWaiting = false;
	}

	// Frames a serialised state set for the current room and user and sends it as message 10016.
	// Failures, such as missing live info, are printed and the packet is dropped.
	public void sendKlineStatus(String json) {
		long roomId;
		try {
			roomId = CXContext.liveInfo.getSoundRoomId();
		
		String userid;
		// A UID of -1 means a visitor, who is identified by the visitor id.
		if (-1==CXContext.UID) {
			userid = "" + CXContext.visitor.getId();
		}else{
			userid = "" + CXContext.UID;
		}
		
		byte[] roomidbuff = MyNetManager.long2Bytes(roomId);
		byte[] useridbuff = MyNetManager.longStringToByte(userid);

		// Base size covers the 8-byte room id, the encoded user id and the 4-byte state counter;
		// the JSON adds its length plus a 4-byte prefix.
		int packSize = roomidbuff.length
				+ useridbuff.length + 4;

		if (json != null && json.length() > 0) {
			packSize = packSize + json.length()+4;
		}

		byte[] pushBuff = new byte[packSize];

		int count = 0;
		System.arraycopy(roomidbuff, 0, pushBuff, count, 8);
		count += 8;
		System.arraycopy(useridbuff, 0, pushBuff, count, useridbuff.length);
		// Places the counter directly after the room id and user id.
		count = useridbuff.length +8;
		System.arraycopy(MyNetManager.intToByte(_klineStateCount), 0, pushBuff,
				count, 4);
		count += 4;
		if (json != null && json.length() > 0) {
			byte[] jsonbuff = MyNetManager.longStringToByte(json);
			System.arraycopy(jsonbuff, 0, pushBuff, count, jsonbuff.length);
			count += jsonbuff.length;
		}
		// The packet is sent only if the bytes written add up to the computed size; otherwise it
		// is dropped without error.
		if (count == packSize) {
			BaseApplication.netTcpChannelChat.pushSendData(pushBuff,
					(short) 10016);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// Merges a batch sorted by ascending time into _klines. A batch that ends at or before the
	// first candle is prepended, one that starts at or after the last candle is appended, and an
	// overlapping one replaces the list. A shared boundary candle is taken from the batch:
	// existing times 10..20 and batch 5..10 drop the old 10 and give 5..20. The batch must not be
	// empty when _klines has items.
	public boolean AddKLine(ArrayList<KLineItem> klines) {
		if (_klines.size() > 0) {
			KLineItem firstitem = _klines.getFirst();

			KLineItem lateItem = _klines.getLast();

			KLineItem newfirstitem = klines.get(0);

			KLineItem newlateItem = klines.get(klines.size() - 1);

			if (newlateItem._time <= firstitem._time) {

				if (newlateItem._time == firstitem._time) {
					_klines.removeFirst();
				}
				// Prepended back to front so that the batch keeps its order at the head.
				for (int i = klines.size() - 1; i >= 0; i--) {
					KLineItem newitem = klines.get(i);
					_klines.offerFirst(newitem);
				}
			} else if (newfirstitem._time >= lateItem._time) {

				if (newfirstitem._time == lateItem._time) {
					_klines.removeLast();
				}
				for (int i = 0; i < klines.size(); i++) {
					KLineItem newitem = klines.get(i);
					_klines.offerLast(newitem);
				}

			} else {
				_klines.clear();
				_klines.addAll(klines);
			}

		} else {
			_klines.addAll(klines);
		}

		return true;
	}

	// After a scroll only the visible slice changes, so rebuilding it is enough.
	private void scrollKlineWithNewIndex() {
		resetKline();

	}

	// Changes the candle width while keeping the view anchored. Content that fits the plot starts
	// at offset 0; otherwise the candle at the plot centre stays there. A talker broadcasts the
	// new width and range. Nothing happens with no candles or before the view has a width.
	private void zoomKlineWithKlineWidth(int klineWidth) {
		int ksize = _klines.size();
		if (ksize > 0 && _screenWidth > 0) {
			int newoffest;
			// When the old content fits, the offset stays 0 and only the length is rescaled.
			if (_klineLength <= _klineRectWith) {
				_screenOffestX = 0;
				_klineLength = ksize * klineWidth;
			} else {
				if ((ksize * klineWidth) <= _klineRectWith) {
					_screenOffestX = 0;
					_klineLength = ksize * klineWidth;
				} else {
					// Keeps the centre candle in place. Example: offset 700, plot 1000, old width
					// 7 give centre index 171, and new width 9 gives 171*9-500 = 1039. With 200
					// candles the content is 1800 px, and 1800-1039 is less than 1000, so the
					// offset is clamped to 800.
					int oldcenterindex = (_screenOffestX + _klineRectWith / 2)
							/ _klineWidth;
					newoffest = oldcenterindex * klineWidth - _klineRectWith
							/ 2;
					if (newoffest < 0) {
						newoffest = 0;
					} else if (_klines.size() * klineWidth - newoffest < _klineRectWith) {
						newoffest = _klines.size() * klineWidth
								- _klineRectWith;
					}
					_screenOffestX = newoffest;
					_klineLength = _klines.size() * klineWidth;
				}
			}
			// Assigned last because the centre calculation above needs the old width.
			_klineWidth = klineWidth;
			resetKline();

			if (_isTalker) {

				KLineState state = new KLineState();
				state.setType(6);
				state.setInt("zoom", _klineWidth);
				pushSendState(state);

				int first = 0;
				if (_screenOffestX > 0) {
					first = _screenOffestX / _klineWidth;
				}

				int last;
				if ((_screenOffestX + _klineRectWith) == _klineLength) {
					last = _klines.size() - 1;
				} else {
					last = (_screenOffestX + _klineRectWith) / _klineWidth;
				}

				int mid;
				if ((_screenOffestX + _screenWidth / 2) == _klineLength) {
					mid = _klines.size() - 1;

				} else {
					mid = (_screenOffestX + _screenWidth / 2)
							/ _klineWidth;
				}

				KLineState state1 = new KLineState();
				state1.setType(8);

				if (mid >= _klines.size()) {
					state1.setInt("midIndex", 0);
					state1.setLong("time", 0);
				} else {
					KLineItem item = _klines.get(mid);
					state1.setInt("midIndex", mid);
					state1.setLong("time", item._time);
				}

				long temptime;
				if (first >= _klines.size()) {
					state1.setInt("screenfirstindex", 0);
					state1.setLong("screenfirstdatetime", 0);
				} else {
					KLineItem firstitem = _klines.get(first);
					temptime = firstitem._time;
					state1.setInt("screenfirstindex", first);
					state1.setLong("screenfirstdatetime", temptime);
				}

				if (last >= _klines.size()) {
					state1.setInt("screenlastindex", 0);
					state1.setLong("screenlastdatetime", 0);
				} else {
					KLineItem lastitem = _klines.get(last);
					state1.setInt("screenlastindex", last);
					temptime = lastitem._time;
					state1.setLong("screenlastdatetime", temptime);
				}

				pushSendState(state1);
			}

		}
	}

	// Recomputes the visible index range and gives that slice and the current width to the
	// candles, both averages and the active index drawers; the three tool drawers only need the
	// width. The drawing matches _klines, _klineWidth and _screenOffestX only after this has run.
	private void resetKline() {
		_jiangen.setKlineWidth(_klineWidth);
		_line.setKlineWidth(_klineWidth);
		_golden.setKlineWidth(_klineWidth);

		ArrayList<KLineItem> tempList = new ArrayList<KLineItem>();
		if (_klines.size() > 0) {
			int first = 0;
			if (_screenOffestX > 0) {
				first = _screenOffestX / _klineWidth;
			}
			int last;
			if ((_screenOffestX + _klineRectWith) == _klineLength) {
				last = _klines.size() - 1;
			} else {
				last = (_screenOffestX + _klineRectWith) / _klineWidth;
			}
			for (int i = first; i <= last && i < _klines.size(); i++) {
				KLineItem item = _klines.get(i);
				tempList.add(item);
			}
		}

		// With no visible candles the drawers keep their previous data.
		if (tempList.size() > 0) {

			_CandlestickLine.setKlineWidth(_klineWidth);
			_CandlestickLine.setKline(tempList);

			_avgLine5day.setKlineWidth(_klineWidth);
			_avgLine5day.setKline(tempList);

			_avgLine10day.setKlineWidth(_klineWidth);
			_avgLine10day.setKline(tempList);

			// The lower pane still draws MACD or KDJ while BOLL is shown, so both are refreshed.
			if (_isShowBoll) {
				_indexBOLL.setKlineWidth(_klineWidth);
				_indexBOLL.setKline(tempList);
				if (_indexType == INDEX_TYPE_MACD) {
					_indexMACD.setKlineWidth(_klineWidth);
					_indexMACD.setKline(tempList);
				} else if (_indexType == INDEX_TYPE_KDJ) {
					_indexKDJ.setKlineWidth(_klineWidth);
					_indexKDJ.setKline(tempList);
				}

			} else {
				if (_indexType == INDEX_TYPE_MACD) {
					_indexMACD.setKlineWidth(_klineWidth);
					_indexMACD.setKline(tempList);

				} else if (_indexType == INDEX_TYPE_KDJ) {
					_indexKDJ.setKlineWidth(_klineWidth);
					_indexKDJ.setKline(tempList);
				}
			}
		}
	}

	// Makes the plot show the candles at two received times by choosing a width and an offset.
	// Returns 2 when the first time is not loaded, after requesting 100 candles keyed on the first
	// loaded candle's time, and 0 otherwise. If only the last time is missing, nothing changes.
	private int syncKlineWithTime(long firstTime, long lastTime) {
		int first = 0;
		if (_screenOffestX > 0) {
			first = _screenOffestX / _klineWidth;
		}
		int last;
		if ((_screenOffestX + _klineRectWith) == _klineLength) {
			last = _klines.size() - 1;
		} else {
			last = (_screenOffestX + _klineRectWith) / _klineWidth;
		}

		// The current visible indexes serve as search hints.
		int startindex = findKline(firstTime, first);
		int lastindex = findKline(lastTime, last);

		int step = 0;

		if (startindex == -1) {
			KLineItem item = _klines.getFirst();
			requestKline(_marketType, _kindType, _klineCycle, 100, item._time,
					0);
			step = 2;
		} else if (startindex >= 0 && lastindex >= 0) {

			// Fits the received range into the plot. Example: plot 978 with indexes 100 to 240
			// gives 978/140 = 6, made odd as 5; a width of 3 or less becomes 3.
			_klineWidth = _klineRectWith / (lastindex - startindex);
			if (_klineWidth <= 3) {
				_klineWidth = 3;
			} else if (_klineWidth % 2 == 0) {
				_klineWidth = _klineWidth - 1;
			}
			_klineLength = _klines.size() * _klineWidth;

			if (_klineLength <= _klineRectWith) {
				_screenOffestX = 0;
			} else {
				// The left edge goes to the first received candle, unless that would leave blank
				// space on the right; in that case the plot is right-aligned.
				_screenOffestX = _klineWidth * startindex;
				if ((_klines.size() - startindex) * _klineWidth < _klineRectWith) {
					_screenOffestX = _klineLength - _klineRectWith;
				}
			}
			resetKline();

			// With fewer than 50 candles left of the view, more history is fetched ahead of time.
			if (startindex < 50) {
				KLineItem item = _klines.getFirst();
				requestKline(_marketType, _kindType, _klineCycle, 100,
						item._time, 0);
			}
		}

		return step;
	}

	// Writes up to three time labels in the strip below the candles. The first visible candle goes
	// at the left. The centre candle goes in the middle once content passes half the plot width.
	// The last visible candle goes at the right once content is wider than the plot. Daily candles
	// show year/month/day; other cycles show month/day and hour:minute.
	private void drawKlineTime(Canvas canvas, float x, float y, float w,
			float h, float scaleWidth) {
		Paint textpaint = new Paint();

		textpaint.setColor(Color.WHITE);

		// Text size steps up with screen density.
		if (CXContext.density <= 1.0f) {
			textpaint.setTextSize(12);
		} else if (CXContext.density > 1.0f && CXContext.density <= 1.5) {
			textpaint.setTextSize(14);
		} else {
			textpaint.setTextSize(24);
		}

		String text;
		String text1 = "";
		if (_klines.size() > 0) {
			int first = 0;
			if (_screenOffestX > 0) {
				first = _screenOffestX / _klineWidth;
			}

			// Clamped to the last candle when the offset runs past the list.
			if (first >= _klines.size()) {
				first = _klines.size() - 1;
			}
			KLineItem fitem = _klines.get(first);

			long time = fitem._time;

			// The quotient by 1000000 leaves the eight yyyyMMdd digits.
			if (_klineCycle == KLINE_TYPE_DAY) {
				time = time / 1000000;
				try {
					String t = String.valueOf(time);
					CharSequence year = t.subSequence(0, 4);
					CharSequence month = t.subSequence(4, 6);
					CharSequence day = t.subSequence(6, 8);

					text = year + "/" + month + "/" + day;

				} catch (Exception e) {
					// A value with too few digits to split falls back to the zero-padded number.
					text = String.format("%06d", time);
				}

			} else if (_klineCycle == KLINE_TYPE_4HOURS) {
				// The 4-hour branch and the branch for every other cycle decode the same way: the
				// quotient by 1000000 gives yyyyMMdd, whose digits 4-5 and 6-7 become month and
				// day, and the remainder gives HHmmss with its leading zeros lost.
				long temp_time = time;

				long timeYmd = time / 1000000;
				time = temp_time % 1000000;
				try {
					String tYmd = String.valueOf(timeYmd);
					CharSequence month = tYmd.subSequence(4, 6);
					CharSequence day = tYmd.subSequence(6, 8);

					String t = String.valueOf(time);

					CharSequence hour = "";
					CharSequence mininute = "";

					// The remainder's digit count shows how many leading zeros were lost. 93000
					// has five digits and gives 09:30; 3000 has four and gives 00:30; 500 has
					// three and gives 00:05; 0 gives 00:00. Seconds are dropped, and a two-digit
					// remainder matches no case and leaves both parts empty.
					if (t.length() == 1) {
						hour = "00";
						mininute = "00";
					} else if (t.length() == 5) {
						hour = "0" + t.subSequence(0, 1);
						mininute = t.subSequence(1, 3);
					} else if (t.length() == 6) {
						hour = t.subSequence(0, 2);
						mininute = t.subSequence(2, 4);
					} else if (t.length() == 4) {
						hour = "00";
						mininute = t.subSequence(0, 2);
					} else if (t.length() == 3) {
						hour = "00";
						mininute = "0" + t.subSequence(0, 1);
					}

					text = month + "/" + day + "  " + hour + ":" + mininute;

				} catch (Exception e) {
					text = String.format("%06d", time);
				}

			} else {
				long temp_time = time;

				long timeYmd = time / 1000000;
				time = temp_time % 1000000;
				try {
					String tYmd = String.valueOf(timeYmd);
					CharSequence month = tYmd.subSequence(4, 6);
					CharSequence day = tYmd.subSequence(6, 8);

					String t = String.valueOf(time);

					CharSequence hour = "";
					CharSequence mininute = "";

					if (t.length() == 1) {
						hour = "00";
						mininute = "00";
					} else if (t.length() == 5) {
						hour = "0" + t.subSequence(0, 1);
						mininute = t.subSequence(1, 3);
					} else if (t.length() == 6) {
						hour = t.subSequence(0, 2);
						mininute = t.subSequence(2, 4);
					} else if (t.length() == 4) {
						hour = "00";
						mininute = t.subSequence(0, 2);
					} else if (t.length() == 3) {
						hour = "00";
						mininute = "0" + t.subSequence(0, 1);
					}

					text = month + "/" + day + "  " + hour + ":" + mininute;

				} catch (Exception e) {
					text = String.format("%06d", time);
				}

			}

			// Left label sits at the plot's left edge, 16 px into the strip.
			canvas.drawText(text, x + scaleWidth + 2, y + 16, textpaint);
		}

		// Middle label shows the candle at the plot centre once content is wider than half the
		// plot.
		if (_klineLength > _klineRectWith / 2) {
			int mid = (_screenOffestX + _klineRectWith / 2) / _klineWidth;

			if (mid >= _klines.size()) {
				mid = _klines.size() - 1;
			}

			KLineItem fitem = _klines.get(mid);

			long time = fitem._time;

			if (_klineCycle == KLINE_TYPE_DAY) {

				time = time / 1000000;
				try {
					String t = String.valueOf(time);
					CharSequence year = t.subSequence(0, 4);
					CharSequence month = t.subSequence(4, 6);
					CharSequence day = t.subSequence(6, 8);

					text1 = year + "/" + month + "/" + day;

				} catch (Exception e) {
					text1 = String.format("%06d", time);
				}

			} else if (_klineCycle == KLINE_TYPE_4HOURS) {
				long temp_time = time;

				long timeYmd = time / 1000000;
				time = temp_time % 1000000;
				try {
					String tYmd = String.valueOf(timeYmd);
					CharSequence month = tYmd.subSequence(4, 6);
					CharSequence day = tYmd.subSequence(6, 8);

					String t = String.valueOf(time);

					CharSequence hour = "";
					CharSequence mininute = "";

					if (t.length() == 1) {
						hour = "00";
						mininute = "00";
					} else if (t.length() == 5) {
						hour = "0" + t.subSequence(0, 1);
						mininute = t.subSequence(1, 3);
					} else if (t.length() == 6) {
						hour = t.subSequence(0, 2);
						mininute = t.subSequence(2, 4);
					} else if (t.length() == 4) {
						hour = "00";
						mininute = t.subSequence(0, 2);
					} else if (t.length() == 3) {
						hour = "00";
						mininute = "0" + t.subSequence(0, 1);
					}

					text1 = month + "/" + day + "  " + hour + ":" + mininute;

				} catch (Exception e) {
					text1 = String.format("%06d", time);
				}

			} else {
				long temp_time = time;

				long timeYmd = time / 1000000;
				time = temp_time % 1000000;

				try {
					String tYmd = String.valueOf(timeYmd);
					CharSequence month = tYmd.subSequence(4, 6);
					CharSequence day = tYmd.subSequence(6, 8);

					String t = String.valueOf(time);

					CharSequence hour = "";
					CharSequence mininute = "";

					if (t.length() == 1) {
						hour = "00";
						mininute = "00";
					} else if (t.length() == 5) {
						hour = "0" + t.subSequence(0, 1);
						mininute = t.subSequence(1, 3);
					} else if (t.length() == 6) {
						hour = t.subSequence(0, 2);
						mininute = t.subSequence(2, 4);
					} else if (t.length() == 4) {
						hour = "00";
						mininute = t.subSequence(0, 2);
					} else if (t.length() == 3) {
						hour = "00";
						mininute = "0" + t.subSequence(0, 1);
					}

					text1 = month + "/" + day + "  " + hour + ":" + mininute;

				} catch (Exception e) {
					text1 = String.format("%06d", time);
				}
			}
			float strwidth = textpaint.measureText(text1);
			canvas.drawText(text1, x + scaleWidth + (w - scaleWidth) / 2
					- strwidth / 2, y + 16, textpaint);
		}

		// Right label shows the last visible candle, only when content is wider than the plot.
		if (_klineLength > _klineRectWith) {
			int last = (_screenOffestX + _klineRectWith) / _klineWidth;
			if (last >= _klines.size()) {
				last = _klines.size() - 1;
			}

			KLineItem fitem = _klines.get(last);

			long time = fitem._time;

			if (_klineCycle == KLINE_TYPE_DAY) {

				time = time / 1000000;

				try {
					String t = String.valueOf(time);
					CharSequence year = t.subSequence(0, 4);
					CharSequence month = t.subSequence(4, 6);
					CharSequence day = t.subSequence(6, 8);

					text1 = year + "/" + month + "/" + day;

				} catch (Exception e) {
					text1 = String.format("%06d", time);
				}

			} else if (_klineCycle == KLINE_TYPE_4HOURS) {
				long temp_time = time;

				long timeYmd = time / 1000000;
				time = temp_time % 1000000;
				try {
					String tYmd = String.valueOf(timeYmd);
					CharSequence month = tYmd.subSequence(4, 6);
					CharSequence day = tYmd.subSequence(6, 8);

					String t = String.valueOf(time);

					CharSequence hour = "";
					CharSequence mininute = "";

					if (t.length() == 1) {
						hour = "00";
						mininute = "00";
					} else if (t.length() == 5) {
						hour = "0" + t.subSequence(0, 1);
						mininute = t.subSequence(1, 3);
					} else if (t.length() == 6) {
						hour = t.subSequence(0, 2);
						mininute = t.subSequence(2, 4);
					} else if (t.length() == 4) {
						hour = "00";
						mininute = t.subSequence(0, 2);
					} else if (t.length() == 3) {
						hour = "00";
						mininute = "0" + t.subSequence(0, 1);
					}

					text1 = month + "/" + day + "  " + hour + ":" + mininute;

				} catch (Exception e) {
					text1 = String.format("%06d", time);
				}

			} else {
				long temp_time = time;

				long timeYmd = time / 1000000;
				time = temp_time % 1000000;

				try {
					String tYmd = String.valueOf(timeYmd);
					CharSequence month = tYmd.subSequence(4, 6);
					CharSequence day = tYmd.subSequence(6, 8);

					String t = String.valueOf(time);

					CharSequence hour = "";
					CharSequence mininute = "";

					if (t.length() == 1) {
						hour = "00";
						mininute = "00";
					} else if (t.length() == 5) {
						hour = "0" + t.subSequence(0, 1);
						mininute = t.subSequence(1, 3);
					} else if (t.length() == 6) {
						hour = t.subSequence(0, 2);
						mininute = t.subSequence(2, 4);
					} else if (t.length() == 4) {
						hour = "00";
						mininute = t.subSequence(0, 2);
					} else if (t.length() == 3) {
						hour = "00";
						mininute = "0" + t.subSequence(0, 1);
					}

					text1 = month + "/" + day + "  " + hour + ":" + mininute;

				} catch (Exception e) {
					text1 = String.format("%06d", time);
				}

			}
			float strwidth = textpaint.measureText(text1);
			canvas.drawText(text1, x + w - strwidth - 2, y + 16, textpaint);
		}
	}

	// Maps an x measured from the plot's left edge to a candle index, or -1 when the list is empty
	// or x is past the last candle. Example: offset 350, width 7, x 20 gives 52.
	private int getKLineItemIndexByPostion(float x) {
		if (_klines.size() <= 0) {
			return -1;
		}
		int i;
		int ax = _screenOffestX + (int) x;
		if (ax > 0) {
			i = ax / _klineWidth;
		} else {
			i = 0;
		}
		if (i < 0 || i >= _klines.size()) {
			i = -1;
		}
		return i;
	}

	// Returns null for an out-of-range index or an empty list.
	private KLineItem getKLineItemByIndex(int index) {
		if (_klines.size() <= 0) {
			return null;
		}
		KLineItem item = null;
		if (index >= 0 && index < _klines.size()) {
			item = _klines.get(index);
		}
		return item;
	}

	// Same mapping as getKLineItemIndexByPostion, returning the candle or null; a non-positive
	// position maps to index 0.
	private KLineItem getKLineItemByPostion(float x) {
		KLineItem item = null;
		if (_klines.size() > 0) {
			int i;
			int ax = _screenOffestX + (int) x;
			if (ax > 0) {
				i = ax / _klineWidth;
			} else {
				i = 0;
			}
			if (i >= 0 && i < _klines.size()) {
				item = _klines.get(i);
			}
		}
		return item;
	}

	// Draw order: candles, average lines, time strip and average labels, lower index pane, BOLL
	// overlay, placed tools, placement dimming, then the crosshair on top.
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw
		super.onDraw(canvas);
		super.setBackgroundColor(Color.BLACK);
		int basex = 0;
		int basey = 0;
		float width = getRight() - getLeft();
		float height = getBottom() - getTop();
		Paint text = new Paint();
		text.setColor(Color.WHITE);

		if (CXContext.density <= 1.0f) {
			text.setTextSize(12);
		} else if (CXContext.density > 1.0f && CXContext.density <= 1.5) {
			text.setTextSize(14);
		} else {
			// Dense screens leave a 2 px top margin and use larger labels.
			basey = 2;
			height = getBottom() - getTop() - 2;
			text.setTextSize(24);
		}

		// The candle pane takes two thirds of the height left after a 20 px strip for time labels.
		// Example: height 620 gives kh 400, labels from 400 to 420, and a 200 px index pane below.
		float kh = (height - 20.0f) * 2.0f / 3.0f;

		_klineBoxH = kh;

		// Part of the leftmost candle scrolled out of view. Example: offset 352 with width 7 gives
		// 352-350 = 2, passed to every drawer so all of them shift by the same sub-candle amount.
		int offest = _screenOffestX - (_screenOffestX / _klineWidth)
				* _klineWidth;

		_CandlestickLine.drawLine(canvas, basex, basey, _screenWidth, _klineBoxH,
				_scaleWidth, offest);

		// Average lines are hidden while BOLL is shown, and are drawn on the candles' price scale.
		if (!_isShowBoll) {
			_avgLine5day.draw(canvas, basex, basey, _screenWidth, kh,
					_scaleWidth, _CandlestickLine.getMax(),
					_CandlestickLine.getMin(), offest);
			_avgLine10day.draw(canvas, basex, basey, _screenWidth, kh,
					_scaleWidth, _CandlestickLine.getMax(),
					_CandlestickLine.getMin(), offest);
		}

		drawKlineTime(canvas, basex, basey + _klineBoxH, _screenWidth, 18,
				_scaleWidth);

		// Latest values of the two average lines, in white and yellow at the top of the plot.
		float v = _avgLine5day.lastValue();
		text.setColor(Color.WHITE);
		String vs = String.format("5:%.02f", v);

		canvas.drawText(vs, _scaleWidth + basex + 4, basey + 18, text);

		v = _avgLine10day.lastValue();
		text.setColor(Color.YELLOW);
		vs = String.format("10:%.02f", v);

		canvas.drawText(vs, _scaleWidth + basex + 4 + 150, basey + 18, text);

		text.setColor(Color.BLUE);

		// The lower pane fills the height left below the time strip.
		float ih = height - kh - 20.0f;
		if (_indexType == INDEX_TYPE_MACD) {
			_indexMACD.drawMacd(canvas, basex, basey + kh + 20.0f,
					width, ih, _scaleWidth, offest);
		} else if (_indexType == INDEX_TYPE_KDJ) {
			_indexKDJ.draw(canvas, basex, basey + kh + 20.0f, width, ih,
					_scaleWidth, offest);
		}

		// BOLL is drawn over the candle pane, not in the lower pane.
		if (_isShowBoll) {
			_indexBOLL.draw(canvas, basex, basey, width, kh,
					_scaleWidth, offest);
		}
		// Tools are stored as prices, so they are drawn against the candles' current max and min.
		float maxscale = _CandlestickLine.getMax();
		float minscale = _CandlestickLine.getMin();
		Iterator<Integer> it = _drawIndexTools.keySet().iterator();
		while (it.hasNext()) {
			Integer type = it.next();
			if (type.intValue() == 1) {
				ArrayList<KLineDrawTool> draws = _drawIndexTools.get(type);
				if (draws.size() > 0) {
					for (int j = 0; j < draws.size(); j++) {
						KLineDrawTool tool = draws.get(j);
						_line.draw(canvas, _scaleWidth + basex, basey,
								width - _scaleWidth, kh, tool, _screenOffestX,
								maxscale, minscale, offest);
					}
				}

			} else if (type.intValue() == 2) {
				ArrayList<KLineDrawTool> draws = _drawIndexTools.get(type);
				if (draws.size() > 0) {
					for (int j = 0; j < draws.size(); j++) {
						KLineDrawTool tool = draws.get(j);
						_golden.draw(canvas, _scaleWidth + basex, basey,
								width - _scaleWidth, kh, tool, _screenOffestX,
								maxscale, minscale, offest);
					}
				}
			} else if (type.intValue() == 3) {
				ArrayList<KLineDrawTool> draws = _drawIndexTools.get(type);
				if (draws.size() > 0) {
					for (int j = 0; j < draws.size(); j++) {
						KLineDrawTool tool = draws.get(j);
						_jiangen.draw(canvas, _scaleWidth + basex, basey,
								width - _scaleWidth, kh, tool, _screenOffestX,
								maxscale, minscale, offest);
					}
				}
			}
		}

		// Placement mode dims the whole view; after the first tap a blue dot of radius 10 marks
		// the start point.
		if (_isDrawing) {
			Paint coverColor = new Paint();
			coverColor.setColor(Color.GRAY);
			coverColor.setAlpha(120);
			canvas.drawRect(basex, basey, width, height, coverColor);

			if (_drawing_tool_type == 1) {
				if (1 == _drawingSetp) {
					float pointx = _scaleWidth + basex + _drawingStartX;
					float pointy = basey + _drawingStartY;
					Paint point = new Paint();
					point.setColor(Color.BLUE);
					point.setStyle(Paint.Style.FILL);
					RectF rect = new RectF(pointx - 10.0f, pointy - 10.0f,
							pointx + 10.0f, pointy + 10.0f);
					canvas.drawArc(rect, 0.0f, 360.0f, true, point);
				}
			} else if (_drawing_tool_type == 2) {
				if (1 == _drawingSetp) {
					float pointx = _scaleWidth + basex + _drawingStartX;
					float pointy = basey + _drawingStartY;
					Paint point = new Paint();
					point.setColor(Color.BLUE);
					point.setStyle(Paint.Style.FILL);
					RectF rect = new RectF(pointx - 10.0f, pointy - 10.0f,
							pointx + 10.0f, pointy + 10.0f);
					canvas.drawArc(rect, 0.0f, 360.0f, true, point);
				}
			} else if (_drawing_tool_type == 3) {
				if (1 == _drawingSetp) {
					float pointx = _scaleWidth + basex + _drawingStartX;
					float pointy = basey + _drawingStartY;
					Paint point = new Paint();
					point.setColor(Color.BLUE);

					point.setStyle(Paint.Style.FILL);

					RectF rect = new RectF(pointx - 10.0f, pointy - 10.0f,
							pointx + 10.0f, pointy + 10.0f);
					canvas.drawArc(rect, 0.0f, 360.0f, true, point);
				}
			}

		}
		// Crosshair: a horizontal and a vertical line through the tapped point, an
		// open/high/low/close box with the change percentage, and a date box at the bottom of the
		// candle pane.
		if(isOpen){
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			// cx is in view coordinates, so the scale margin is removed before the lookup. With no
			// candle under it, the last candle is used and cx is moved to the end of the content.
			KLineItem item = getKLineItemByPostion(cx - _scaleWidth);
			if (item == null) {
				item = _klines.getLast();
				cx = _klines.size() * (_klineWidth) + _scaleWidth;
			}
			// The horizontal line stops short of the info box. With cx past (width - scale)/2 the
			// box sits at the left and the line starts after it; otherwise the box sits at the
			// right and the line ends before it.
			if (cx >= (getWidth() - _scaleWidth) / 2) {
				canvas.drawLine( rectHeight + _scaleWidth, cy,
						getWidth(), cy, paint);
			} else {
				canvas.drawLine(_scaleWidth, cy, getWidth()
						- rectHeight, cy, paint);
			}
			canvas.drawLine(cx, 0, cx, SingTapkh,
					paint);
			paint.setColor(Color.argb(200, 40, 40, 40));
			float left, top, right, bottom;
			// The box is about rectHeight wide and tall, centred on cy but shifted to stay between
			// 0 and SingTapkh.
			if (cx >= (getWidth() - _scaleWidth) / 2) {
				if (cy + rectHeight / 2 > SingTapkh) {
					left = _scaleWidth + 1;
					top = SingTapkh - rectHeight;
					right = _scaleWidth + rectHeight;
					bottom = SingTapkh;
				} else if (cy - rectHeight / 2 < 0) {
					left = _scaleWidth + 1;
					top = 0;
					right = _scaleWidth + rectHeight;
					bottom = rectHeight;
				} else {
					left = _scaleWidth + 1;
					top = cy - rectHeight / 2;
					right = _scaleWidth + rectHeight;
					bottom = cy + rectHeight / 2;
				}
			} else {
				if (cy + rectHeight / 2 > SingTapkh) {
					left = getWidth() - rectHeight;
					top = SingTapkh - rectHeight;
					right = getWidth() - 1;
					bottom = SingTapkh;
				} else if (cy - rectHeight / 2 < 0) {
					left = getWidth() - rectHeight;
					top = 0;
					right = getWidth() - 1;
					bottom = rectHeight;
				} else {
					left = getWidth() - rectHeight;
					top = cy - rectHeight / 2;
					right = getWidth() - 1;
					bottom = cy + rectHeight / 2;
				}
			}
			// The reference price is the previous candle's close when one exists; for the first
			// candle it is this candle's own open.
			float closevalue = item._open;
			int index = getKLineItemIndexByPostion(cx - _scaleWidth);
			if (index > 0) {
				KLineItem preitem = getKLineItemByIndex(index - 1);
				if (preitem != null) {
					closevalue = preitem._close;
				}

			}
			canvas.drawRect(left, top, right, bottom, paint);
			float boxLeft, boxRight;
			// The date box is centred on cx, except within 100 px of either side, where it is
			// pinned to that side.
			if (cx < (_scaleWidth + 100)) {
				boxLeft = _scaleWidth + 1;
				boxRight = _scaleWidth + rectHeight;
			} else if (cx > (getWidth() - 100)) {
				boxLeft = getWidth() - rectHeight;
				boxRight = getWidth();
			} else {
				boxLeft = cx - rectHeight / 2;
				boxRight = cx + rectHeight / 2;
			}
			canvas.drawRect(boxLeft, SingTapkh - 10, boxRight,
					SingTapkh + 30, paint);
			Paint textPaint = new Paint();
			textPaint.setColor(Color.GRAY);
			textPaint.setTextSize(textSize);
			textPaint.setFakeBoldText(true);
			canvas.drawText("开：", 2 + left, 5 + top
					+ textSize, textPaint);
			canvas.drawText("高：", 2 + left, 10 + top
					+ textSize * 2, textPaint);
			canvas.drawText("低：", 2 + left, 15 + top
					+ textSize * 3, textPaint);
			canvas.drawText("收：", 2 + left, 20 + top
					+ textSize * 4, textPaint);
			canvas.drawText("涨跌幅：", 2 + left, 25 + top
					+ textSize * 5, textPaint);
			textPaint.setColor(Color.RED);
			canvas.drawText(
					""
							+ Tools.save2Decimal(item.get_open()),
					4 + left + textSize * 2, 5 + top
							+ textSize, textPaint);
			canvas.drawText(
					""
							+ Tools.save2Decimal(item.get_max()),
					4 + left + textSize * 2, 10
							+ top + textSize * 2, textPaint);
			textPaint.setColor(Color.GREEN);
			canvas.drawText(
					""
							+ Tools.save2Decimal(item.get_low()),
					4 + left + textSize * 2, 15
							+ top + textSize * 3, textPaint);
			textPaint.setColor(Color.WHITE);
			canvas.drawText(
					""
							+ Tools.save2Decimal(item.get_close()),
					4 + left + textSize * 2, 20
							+ top + textSize * 4, textPaint);
			// The first eight digits of the time are yyyyMMdd. Inserting "/" at 4 and then at 7
			// (one past the first slash) gives yyyy/MM/dd.
			String time = String.valueOf(
					item.get_time()).substring(0, 8);
			String time1 = new StringBuilder(time).insert(4, "/")
					.insert(7, "/").toString();
			canvas.drawText(time1, 30 + boxLeft, SingTapkh + 15,
					textPaint);
			// Change against the reference price: reference 100 and close 102 give 2, shown red,
			// while zero or a fall is shown green.
			float weightIndex = (item.get_close() - closevalue) / closevalue * 100;
			if (weightIndex > 0) {
				textPaint.setColor(Color.RED);
			} else {
				textPaint.setColor(Color.GREEN);
			}
			canvas.drawText(
					""
							+ Tools.save2Decimal(weightIndex)+"%", 4 + left
							+ textSize * 4, 25
							+ top + textSize * 5, textPaint);
		}
	}

	private static final int ZOOM_D = 14;
	private static final int SCALEMAXWIDTH = 60;
	// Finger distance at the last zoom step, the baseline for the next one.
	private float oldDistance;
	 // Last crosshair point accepted by a tap, restored when a later tap misses the candle pane.
	 float saveX;
	 float saveY;

	// Handles drag scrolling, pinch zoom and crosshair moves, for the talker only.
	public boolean onTouchEvent(MotionEvent ev) {
		// A viewer's chart is driven by received states; returning false lets its touches pass on.
		if (!_isTalker) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		// 当屏幕上已经有触点（手指），再有一个手指压下屏幕
		case MotionEvent.ACTION_POINTER_DOWN:
			// 计算两个手指间的距离
			oldDistance = (float) Math.sqrt((ev.getX(0) - ev.getX(1))
					* (ev.getX(0) - ev.getX(1))
					+ (ev.getY(0) - ev.getY(1)) * (ev.getY(0) - ev.getY(1)));

			// Pinch starts only when the two pointers are more than 10 px apart.
			if (oldDistance > 10f) {
				_mode = TOUCH_ZOOM;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			_preX = ev.getX();
			_mode = TOUCH_DRAG;
			break;
		/*
		 * 注意：ACTION_UP并非多点触控中抬起的动作掩码 总是只有最后一个手指抬起时收到该动作 倒数二指抬起时该动作不会被收到!!
		 */
		case MotionEvent.ACTION_UP:
			_preX = 0;
			_mode = TOUCH_NONE;

			break;
		/*
		 * 多点触控中，从某一按下状态变为其他状态时收到该事件
		 * 可以认为这个事件表示最后一个手指起来了，剩下的是倒数第二个按着 不会触发MotionEvent.ACTION_UP
		 */
		case MotionEvent.ACTION_POINTER_UP:
			
			_mode = TOUCH_NONE;

			break;
		case MotionEvent.ACTION_MOVE:
			// While a tool is being placed, moves do nothing; the points come from taps in
			// onSingleTapUp.
			if (_isDrawing) {

			} else {

				// With the crosshair open, a move relocates the crosshair instead of scrolling.
				if (isOpen) {
					float x = ev.getX();
					float y = ev.getY();
					CXLogger.d("y===" + y + "SingTapkh" + SingTapkh);
					// Accepted only above the pane bottom and between the scale and the right
					// edge.
					if (y < SingTapkh && y >= 0&&x>_scaleWidth&&x<getWidth()-1) {
						cx = x;
						cy = y;
						postInvalidate();
					}
				} else {
					if (_mode == TOUCH_DRAG) {
						float curX = ev.getX();
						int dx = 0;
						int d = DARG_TO_LEFT;
						if (curX > _preX) {
							dx = (int) (curX - _preX);
							d = DARG_TO_RIGHT;
						} else {
							dx = (int) (_preX - curX);
							d = DARG_TO_LEFT;
						}

						// Scrolling waits until the finger has moved more than one candle width.
						// _preX only advances then, so slow drags add up.
						if (dx > _klineWidth) {
							if (DARG_TO_LEFT == d) {
								// Dragging left reveals newer candles; the offset grows until the
								// plot is right-aligned.
								if (_klineLength - _screenOffestX > _klineRectWith) {
									int newx;
									// Example: length 1400, plot 1000, offset 380, and a 30 px
									// drag; only 20 px remain, so the offset stops at 400.
									if ((_klineLength - _screenOffestX - _klineRectWith) > dx) {
										newx = _screenOffestX + dx;
									} else {
										newx = _klineLength - _klineRectWith;
									}
									_screenOffestX = newx;

									// The new offset takes effect through the handler (what 0),
									// which rebuilds the visible slice and redraws.
									Message message = new Message();
									message.what = 0;
									message.obj = _screenOffestX;
									handler.sendMessage(message);

									// The talker also records the new visible range as a type 8
									// state.
									if (_isTalker) {

										int first = 0;
										if (_screenOffestX > 0) {
											first = _screenOffestX / _klineWidth;
										}
										int last;
										if ((_screenOffestX + _klineRectWith) == _klineLength) {
											last = _klines.size() - 1;
										} else {
											last = (_screenOffestX + _klineRectWith)
													/ _klineWidth;
										}

										int mid;
										if ((_screenOffestX + _screenWidth / 2) == _klineLength) {
											mid = _klines.size() - 1;
										} else {
											mid = (_screenOffestX + _screenWidth / 2)
													/ _klineWidth;
										}

										KLineState state = new KLineState();
										state.setType(8);
										KLineItem item = _klines.get(mid);
										state.setInt("midIndex", mid);
										state.setLong("time", item._time);

										KLineItem firstitem = _klines.get(first);
										state.setInt("screenfirstindex", first);
										long temptime = firstitem._time;

										state.setLong("screenfirstdatetime",
												temptime);

										KLineItem lastitem = _klines.get(last);
										state.setInt("screenlastindex", last);
										temptime = lastitem._time;
										state.setLong("screenlastdatetime",
												temptime);

										pushSendState(state);
									}

								}
							} else if (DARG_TO_RIGHT == d) {
								// Dragging right reveals older candles, down to offset 0.
								if (_screenOffestX > 0) {
									int newx;
									if ((_screenOffestX - dx) > 0) {
										newx = _screenOffestX - dx;

									} else {
										newx = 0;
									}
									_screenOffestX = newx;

									Message message = new Message();
									message.what = 0;
									message.obj = _screenOffestX;
									handler.sendMessage(message);

									if (_isTalker) {

										int first = 0;
										if (_screenOffestX > 0) {
											first = _screenOffestX / _klineWidth;
										}
										int last;
										if ((_screenOffestX + _klineRectWith) == _klineLength) {
											last = _klines.size() - 1;
										} else {
											last = (_screenOffestX + _klineRectWith)
													/ _klineWidth;
										}

										int mid;
										if ((_screenOffestX + _screenWidth / 2) == _klineLength) {
											mid = _klines.size() - 1;
										} else {
											mid = (_screenOffestX + _screenWidth / 2)
													/ _klineWidth;
										}

										KLineState state = new KLineState();
										state.setType(8);
										KLineItem item = _klines.get(mid);
										state.setInt("midIndex", mid);
										state.setLong("time", item._time);

										KLineItem firstitem = _klines.get(first);
										state.setInt("screenfirstindex", first);
										long temptime = firstitem._time;

										state.setLong("screenfirstdatetime",
												temptime);

										KLineItem lastitem = _klines.get(last);
										state.setInt("screenlastindex", last);
										temptime = lastitem._time;
										state.setLong("screenlastdatetime",
												temptime);

										pushSendState(state);
									}

								}
							}

							_preX = curX;
						}

					} else if (_mode == TOUCH_ZOOM) {
						// 计算新的距离
						float newDist = (float) Math
								.sqrt((ev.getX(0) - ev.getX(1))
										* (ev.getX(0) - ev.getX(1))
										+ (ev.getY(0) - ev.getY(1))
										* (ev.getY(0) - ev.getY(1)));
						// Each 14 px (ZOOM_D) change in finger distance steps the width by 2
						// within 3..25 and resets the baseline; spreading from 100 to 130 px in
						// one move posts one step, from 7 to 9.
						if (newDist > 10f) {
							// 拉伸事件 放大
							if (newDist > oldDistance) {
								if ((newDist - oldDistance) >= ZOOM_D) {
									if ((_klineWidth + 2) <= KLINE_MAX_WIDTH) {
										int kw = _klineWidth + 2;
										Message message = new Message();
										message.what = 4;
										message.obj = kw;
										handler.sendMessage(message);
									}
									oldDistance = newDist;
								}
							} else if (oldDistance > newDist) {
								if ((oldDistance - newDist) >= ZOOM_D) {
									if ((_klineWidth - 2) >= KLINE_MIN_WIDTH) {
										int kw = _klineWidth - 2;
										Message message = new Message();
										message.what = 4;
										message.obj = kw;
										handler.sendMessage(message);
									}
									oldDistance = newDist;
								}
							}
						}
					}
				}

			}

			break;
		default:
			break;
		}
		return true;
	}

	// Runs on the looper of the thread that built the view. what 0 rebuilds the slice after a
	// scroll or new candle, 4 zooms to the width in obj, and 1 only redraws.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				scrollKlineWithNewIndex();
				postInvalidate();
				break;
			case 4:
				int i = (Integer) msg.obj;
				zoomKlineWithKlineWidth(i);
				postInvalidate();
				break;
			case 1:
				postInvalidate();
				break;
			default:
				break;
			}
		};
	};

	// Feeds a talker's touches to the gesture detector for taps; returning false lets the view's
	// own onTouchEvent handle the same event.
	public boolean onTouch(View v, MotionEvent event) {
		// view touch
		if (!_isTalker) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		return false;
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	public void onLongPress(MotionEvent arg0) {

	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return true;
	}

	public void onShowPress(MotionEvent arg0) {

	}

	// Crosshair position in view coordinates, set by taps and moves.
	private float cx;
	private float cy;
	// Height of the candle pane as of the last tap; it bounds the crosshair and places the date
	// box.
	private float SingTapkh;
	// Side of the crosshair info box; 200 on dense screens.
	private int rectHeight = 150;
	private int textSize = 20;

	// Crosshair shown; taps toggle it and setKlineType closes it.
	private boolean isOpen = false;

	//************以下KLineView辅助处理方法******************************************************
	public boolean onSingleTapUp(MotionEvent e) {

		// With isQuotation set, a tap inside the candle pane with data toggles the crosshair at
		// that point and remembers it. A tap elsewhere restores the remembered point and returns
		// at once, skipping tool placement.
		if (isQuotation) {
			cx = e.getX();
			cy = e.getY();
			// Same formula as kh in onDraw, without the 2 px that onDraw removes on dense screens.
			SingTapkh = (getBottom() - getTop() - 20f) * 2 / 3;
			CXLogger.d("cy===" + cy + "kh===" + SingTapkh);
			if (cy < SingTapkh && cx > _scaleWidth && _klines.size() > 0) {
				saveX=cx;
				saveY=cy;
				if (isOpen) {
					isOpen=false;
				}else{
					isOpen=true;
				}
				postInvalidate();
			}else{
				cx=saveX;
				cy=saveY;
				return false;
			}
		}

		// Placing a tool takes two taps inside the candle pane: the first stores the start point,
		// the second builds the tool.
		if (_isDrawing) {
			if (_drawingSetp == 0) {
				float x = e.getX();
				float y = e.getY();
				if (x > _scaleWidth && y < _klineBoxH) {
					float dx = x - _scaleWidth;
					float yv = y;
					_drawingStartX = dx;
					_drawingStartY = yv;
					_drawingSetp = 1;
					postInvalidate();
				}
			} else if (1 == _drawingSetp) {
				float x = e.getX();
				float y = e.getY();
				if (x > _scaleWidth && y < _klineBoxH) {

					float dx = x - _scaleWidth;
					float yv = y;

					// Tool ends are stored as candle indexes and prices, not pixels, so they
					// follow scrolling and zoom. index = (offset + x) / width and price = max - y
					// * (max - min) / _klineBoxH. Example: max 110, min 90, box 400 give 0.05 per
					// pixel, so y 100 is price 105.
					KLineDrawTool tool = new KLineDrawTool();
					tool._type = _drawing_tool_type;

					tool._startIndex = (int) ((_screenOffestX + _drawingStartX) / _klineWidth);
					float px = (_CandlestickLine.getMax() - _CandlestickLine
							.getMin()) / _klineBoxH;
					tool._startY = _CandlestickLine.getMax() - _drawingStartY
							* px;
					tool._endIndex = (int) ((_screenOffestX + dx) / _klineWidth);
					tool._endY = _CandlestickLine.getMax() - yv * px;

					ArrayList<KLineDrawTool> tools = _drawIndexTools
							.get(_drawing_tool_type);
					if (tools != null) {
						tools.add(tool);
					} else {
						ArrayList<KLineDrawTool> newtools = new ArrayList<KLineDrawTool>();
						newtools.add(tool);
						_drawIndexTools.put(_drawing_tool_type, newtools);
					}

					// line type changed
					if (_isTalker) {
						// The talker marks this tool type as changed; getSendState serialises the
						// tools themselves.
						KLineState state = new KLineState();
						if (1 == _drawing_tool_type) {
							state.setType(1);
						} else if (3 == _drawing_tool_type) {
							state.setType(3);
						} else if (2 == _drawing_tool_type) {
							state.setType(2);
						}

						pushSendState(state);
					}

					// One tool per selection: placement mode ends after the second tap.
					_isDrawing = false;
					_drawingSetp = 0;
					_drawing_tool_type = 0;
					postInvalidate();
				}
			}

		}

		return false;
	}

	// Type 0 states need no action and are reported as processed.
	private int updateMoveState(JSONObject s) throws JSONException {
		return UPDATE_STATE_STEP_PROCESSED;

	}

	// Applies a received market, kind or cycle by requesting 400 candles for it and reporting
	// WAITING; values that already match, ignoring case, need nothing.
	private int updateKlineChange(JSONObject s) throws JSONException {
		String market = s.getString("markettype");
		String kind = s.getString("kindtype");
		int kcycle = s.getInt("klinecycle");

		int step = UPDATE_STATE_STEP_PROCESSED;
		if (market == null || kind == null) {

		} else if (kcycle != _klineCycle || !market.equalsIgnoreCase(_marketType)
				|| !kind.equalsIgnoreCase(_kindType)) {
			// kline changed
			requestKline(market, kind, kcycle, _KLINE_MAX_COUNT, 0,
					_KLINE_ORDER_OLD);
			step = UPDATE_STATE_STEP_WAITING;
		}
		return step;
	}

	// Replaces every type 3 tool with the received list, or removes them all when the list is
	// missing or empty.
	private int updateJiananLine(JSONObject json) throws JSONException {
		if (json.has("list")) {
			JSONArray list = json.getJSONArray("list");
			if (list != null && list.length() > 0) {
				boolean isDelay = false;
				ArrayList<KLineDrawTool> draws = new ArrayList<KLineDrawTool>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					if (obj != null) {
						int startindex = obj.getInt("startindex");
						int endindex = obj.getInt("endindex");

						long starttime = obj.getLong("starttime");
						long endtime = obj.getLong("endtime");
						// Indexes are found again by time near the sender's index, since the two
						// lists may hold different history; -1 means that candle is not loaded
						// here.
						startindex = findKline(starttime, startindex);
						endindex = findKline(endtime, endindex);
						if (startindex < 0 || endindex < 0) {
							isDelay = true;
							break;
						}

						KLineDrawTool newtool = new KLineDrawTool();
						newtool._type = json.getInt("type");
						newtool._count = 0;
						newtool._startIndex = startindex;
						newtool._startY = (float) obj.getDouble("starty");

						newtool._endIndex = endindex;
						newtool._endY = (float) obj.getDouble("endy");
						draws.add(newtool);
					}
				}

				// The list is applied whole or not at all. A missing candle requests 100 candles
				// keyed on the first loaded candle's time and asks for this state to be retried.
				if (isDelay) {

				KLineItem item = _klines.getFirst();
				requestKline(_marketType, _kindType, _klineCycle, 100,
				item._time, _KLINE_ORDER_OLD);
				return UPDATE_STATE_STEP_WAITINGANDREPROCESS;
				} else {
				_drawIndexTools.put(new Integer(json.getInt("type")), draws);
				return UPDATE_STATE_STEP_PROCESSED;
				}
			} else {
				_drawIndexTools.remove(new Integer(3));
				return UPDATE_STATE_STEP_PROCESSED;
			}
		} else {
			_drawIndexTools.remove(new Integer(3));
			return UPDATE_STATE_STEP_PROCESSED;
		}
	}

	// Same as updateJiananLine, for type 2 tools.
	private int updateHjLine(JSONObject json) throws JSONException {
		if (json.has("list")) {
			JSONArray list = json.getJSONArray("list");
			if (list != null && list.length() > 0) {
				boolean isDelay = false;
				ArrayList<KLineDrawTool> draws = new ArrayList<KLineDrawTool>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					if (obj != null) {
						int startindex = obj.getInt("startindex");
						int endindex = obj.getInt("endindex");

						long starttime = obj.getLong("starttime");
						long endtime = obj.getLong("endtime");
						startindex = findKline(starttime, startindex);
						endindex = findKline(endtime, endindex);
						if (startindex < 0 || endindex < 0) {
							isDelay = true;
							break;
						}

						KLineDrawTool newtool = new KLineDrawTool();
						newtool._type = json.getInt("type");
						newtool._count = 0;
						newtool._startIndex = startindex;
						newtool._startY = (float) obj.getDouble("starty");

						newtool._endIndex = endindex;
						newtool._endY = (float) obj.getDouble("endy");
						draws.add(newtool);
					}
				}

				if (isDelay) {
				KLineItem item = _klines.getFirst();
					requestKline(_marketType, _kindType, _klineCycle, 100,
							item._time, _KLINE_ORDER_OLD);
					return UPDATE_STATE_STEP_WAITINGANDREPROCESS;
				} else {
					_drawIndexTools.put(new Integer(json.getInt("type")), draws);
					return UPDATE_STATE_STEP_PROCESSED;
				}
			} else {
				_drawIndexTools.remove(new Integer(2));
			}
		} else {
			_drawIndexTools.remove(new Integer(2));
		}
		return UPDATE_STATE_STEP_PROCESSED;
	}

	// Same as updateJiananLine, for type 1 tools.
	private int updateZxLine(JSONObject json) throws JSONException {
		if (json.has("list")) {
			JSONArray list = json.getJSONArray("list");
			if (list != null && list.length() > 0) {
				boolean isDelay = false;
				ArrayList<KLineDrawTool> draws = new ArrayList<KLineDrawTool>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					if (obj != null) {
						int startindex = obj.getInt("startindex");
						int endindex = obj.getInt("endindex");

						long starttime = obj.getLong("starttime");
						long endtime = obj.getLong("endtime");
						startindex = findKline(starttime, startindex);
						endindex = findKline(endtime, endindex);
						if (startindex < 0 || endindex < 0) {
							isDelay = true;
							break;
						}

						KLineDrawTool newtool = new KLineDrawTool();
						newtool._type = json.getInt("type");
						newtool._count = 0;
						newtool._startIndex = startindex;
						newtool._startY = (float) obj.getDouble("starty");

						newtool._endIndex = endindex;
						newtool._endY = (float) obj.getDouble("endy");
						draws.add(newtool);
					}
				}

				if (isDelay) {
				KLineItem item = _klines.getFirst();
					requestKline(_marketType, _kindType, _klineCycle, 100,
							item._time, _KLINE_ORDER_OLD);
					return UPDATE_STATE_STEP_WAITINGANDREPROCESS;
				} else {
					_drawIndexTools.put(new Integer(json.getInt("type")), draws);
					return UPDATE_STATE_STEP_PROCESSED;
				}
			} else {
				_drawIndexTools.remove(new Integer(1));
			}
		} else {
			_drawIndexTools.remove(new Integer(1));
		}
		return UPDATE_STATE_STEP_PROCESSED;
	}

	// Mirrors setIndexType for a received index, without broadcasting. The listener hears of the
	// index before it is applied.
	private int updateIndexStatus(JSONObject json) throws JSONException {
		int newindex = json.getInt("indextype");
		_listener.klineIndexChanged(newindex);
		if (newindex == INDEX_TYPE_BOLL) {
			if (_isShowBoll) {
				return UPDATE_STATE_STEP_PROCESSED;
			}
		} else {

			if (_indexType == newindex) {
				if (_isShowBoll) {
					_isShowBoll = false;
					postInvalidate();
				}

				return UPDATE_STATE_STEP_PROCESSED;
			}
		}

		int ksize = _klines.size();
		if (ksize > 0) {

			ArrayList<KLineItem> tempList = getCurrScreenKlines();
			if (newindex == INDEX_TYPE_BOLL) {
				_isShowBoll = true;
				_indexBOLL.setKlineWidth(_klineWidth);
				_indexBOLL.setKline(tempList);

			} else {

				_isShowBoll = false;
				_indexType = newindex;
				if (_indexType == INDEX_TYPE_MACD) {
					_indexMACD.setKlineWidth(_klineWidth);
					_indexMACD.setKline(tempList);

				} else if (_indexType == INDEX_TYPE_KDJ) {
					_indexKDJ.setKlineWidth(_klineWidth);
					_indexKDJ.setKline(tempList);
				}

			}
		}
		return UPDATE_STATE_STEP_PROCESSED;
	}

	// Zoom states are reported as processed without change; received type 8 ranges set the width
	// through syncKlineWithTime instead.
	private int updateZoom(JSONObject json) throws JSONException {

		return UPDATE_STATE_STEP_PROCESSED;
	}

	// Moves the view to match a received type 8 state, returning 2 when older candles must be
	// loaded first.
	private int updateCenterPoint(JSONObject json) throws JSONException {

		int step = UPDATE_STATE_STEP_PROCESSED;

		// A state with screenfirstdatetime is matched by both edge times; one without it is
		// centred on its middle candle.
		if (json.has("screenfirstdatetime")) {

			long first = json.getLong("screenfirstdatetime");
			long last = json.getLong("screenlastdatetime");
			if (_oldFirstTime != first || _oldLastTime != last) {
				step = syncKlineWithTime(first, last);
				// The pair is remembered only once applied, so a state that waited for candles is
				// tried again instead of skipped.
				if (step == UPDATE_STATE_STEP_PROCESSED) {
					_oldFirstTime = first;
					_oldLastTime = last;
				}

			}
		} else {
			long time = json.getLong("time");
			if (_oldMidTime != time) {
				int midIndex = json.getInt("midIndex");
				int index = findKline(time, midIndex);
				if (index >= 0) {

					// Centres the received candle. Example: index 150, width 7, plot 978 give
					// 1050-489 = 561; the offset is then pulled back to _klineLength -
					// _klineRectWith if it would show past the last candle.
					_screenOffestX = _klineWidth * index - _klineRectWith / 2;
					if (_screenOffestX + _klineRectWith >= _klineLength) {
						_screenOffestX = _klineLength - _klineRectWith;
					}

					resetKline();

				}
			}
		}
		return step;

	}

	// Sends a received state to its updater by type and returns that updater's step code. While
	// liveType is 1, every state is reported as processed without being applied.
	private int updateStatusWithType(int stateType, JSONObject json)
			throws JSONException {

		int step = UPDATE_STATE_STEP_PROCESSED;
		if (liveType != 1) {
			
			
		if (stateType == 0) {
			step = updateMoveState(json);
		} else if (stateType == 7) {
			step = updateKlineChange(json);
		} else if (stateType == 2) {
			step = updateHjLine(json);
		} else if (stateType == 3) {
			step = updateJiananLine(json);
		} else if (stateType == 1) {
			step = updateZxLine(json);
		} else if (stateType == 4) {
			step = updateIndexStatus(json);
		} else if (stateType == 6) {
			step = updateZoom(json);
		} else if (stateType == 8) {
			step = updateCenterPoint(json);
		}
		
		}

		return step;
	}

	// Decodes one raw state packet and queues every state in it for UpdateStateWorker, whatever
	// the counter says.
	private void processUpdateStateData2(byte[] dataBuff) {
		// Layout after the copy made by UpdateKlineStatus: an 8-byte room id, a user id with a
		// 4-byte length prefix, a 4-byte state counter, then the JSON with a 4-byte length prefix.
		int count = 8;
		byte[] useridbuff = MyNetManager.byteToLongString(dataBuff, count);
		count += useridbuff.length + 4;
		
		// skip state count
		count += 4;

		int len = dataBuff.length - count;

		if (len >= 4) {
			byte[] statebuff = MyNetManager.byteToLongString(dataBuff, count);
			count = count + 4;

			if (statebuff != null && statebuff.length > 0) {
				String json;
				try {
					json = new String(statebuff, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
				JSONObject jsonobj;

				try {
					jsonobj = new JSONObject(json);
					if (jsonobj != null) {
						
							// all new
							Map<Integer, JSONObject> statemap = new HashMap<Integer, JSONObject>();
							// Types listed as changed first get a bare {type} entry. A changed
							// tool type with no full state still reaches its updater, which clears
							// that tool.
							JSONArray cs = jsonobj.getJSONArray("changeStates");
							if(cs.length() > 0){

								for (int i = 0; i < cs.length(); i++) {
									int changetype = cs.getInt(i);
									
									JSONObject newjson = new JSONObject();
									newjson.put("type", changetype);
									statemap.put(new Integer(changetype), newjson);
								}
							}

							// Full states replace the bare entries of the same type.
							JSONArray states = jsonobj.getJSONArray("states");

							for (int i = 0; i < states.length(); i++) {
								String jsonstr = states.getString(i);
								JSONObject tempjson = new  JSONObject(jsonstr);
								if (tempjson != null) {
									int statetype = tempjson.getInt("type");
									statemap.put(new Integer(statetype),
											tempjson);
								}
							
							}

							// kind state
																				
								JSONObject changeKline = statemap
										.get(new Integer(7));
								// Queue order is kind change (7), then index (4), then view range
								// (8), then the rest in map order, so data requests and index
								// switches come before positioning and tools.
								if (changeKline != null) {
									
									// push to queue
									_klineStatesForUpdate.offer(changeKline);

									// remove
									statemap.remove(new Integer(7));
								}

							// index state
								
									JSONObject changeindex = statemap
										.get(new Integer(4));
								if (changeindex != null) {
									
									// push to queue
									_klineStatesForUpdate.offer(changeindex);

									// remove
									statemap.remove(new Integer(4));
								}

							// zhongxin point
								
									JSONObject centerpoint = statemap
										.get(new Integer(8));
								if (centerpoint != null) {
									
									// push to queue
									_klineStatesForUpdate.offer(centerpoint);

									// remove
									statemap.remove(new Integer(8));
								}

							// draw state
								
									Iterator<Integer> it = statemap
										.keySet().iterator();
								while (it.hasNext()) {
									Integer key = it.next();
									JSONObject tempjson = statemap.get(key);
									if (tempjson != null) {
										

										_klineStatesForUpdate.offer(tempjson);
									}
								}
						}

					} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			
			}
		}
	}

	
	// Counter-checked decoding. An equal counter means nothing new. A counter exactly one past the
	// last seen queues only the changed states, and any other value queues all states. The counter
	// is stored afterwards. Returns false in every case.
	private boolean processUpdateStateData(byte[] dataBuff) {
		int count = 8;
		byte[] useridbuff = MyNetManager.byteToLongString(dataBuff, count);
		count += useridbuff.length + 4;
		
		int statecount = MyNetManager.byteToInt(dataBuff, count);
		
		count += 4;
		
		boolean isWaiting = false;
		if (_klineStateCount != statecount) {
			int len = dataBuff.length - count;

			if (len >= 4) {
				byte[] statebuff = MyNetManager.byteToLongString(dataBuff, count);
				count = count + 4;

				if (statebuff != null && statebuff.length > 0) {
					String json;
					try {
						json = new String(statebuff, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return isWaiting;
					}
					JSONObject jsonobj;

					try {
						jsonobj = new JSONObject(json);
						if (jsonobj != null) {
							if (_klineStateCount + 1 != statecount) {
								// all new
								Map<Integer, JSONObject> statemap = new HashMap<Integer, JSONObject>();
								JSONArray states = jsonobj.getJSONArray("states");

								for (int i = 0; i < states.length(); i++) {
									String jsonstr = states.getString(i);
									JSONObject tempjson = new  JSONObject(jsonstr);
									if (tempjson != null) {
										int statetype = tempjson.getInt("type");
										statemap.put(new Integer(statetype),
												tempjson);
									}
								
								}

								// kind state
								
									JSONObject changeKline = statemap
											.get(new Integer(7));
									if (changeKline != null) {
										
										// push to queue
										_klineStatesForUpdate.offer(changeKline);

										// remove
										statemap.remove(new Integer(7));
									}

								// index state
								
								
										JSONObject changeindex = statemap
											.get(new Integer(4));
									if (changeindex != null) {
										
										// push to queue
										_klineStatesForUpdate.offer(changeindex);

										// remove
										statemap.remove(new Integer(4));
									}

								// zhongxin point
									
										JSONObject centerpoint = statemap
											.get(new Integer(8));
									if (centerpoint != null) {
										
										// push to queue
										_klineStatesForUpdate.offer(centerpoint);

										// remove
										statemap.remove(new Integer(8));
									}

								// draw state
									
										Iterator<Integer> it = statemap
											.keySet().iterator();
									while (it.hasNext()) {
										Integer key = it.next();
										JSONObject tempjson = statemap.get(key);
										if (tempjson != null) {
											

											_klineStatesForUpdate.offer(tempjson);
										}
									}
								

							} else {
								JSONArray cs = jsonobj.getJSONArray("changeStates");

								if (cs.length() > 0) {
									Map<Integer, JSONObject> statemap = new HashMap<Integer, JSONObject>();
									for (int i = 0; i < cs.length(); i++) {
										int changetype = cs.getInt(i);

										JSONObject newjson = new JSONObject();
										newjson.put("type", changetype);
										statemap.put(new Integer(changetype),
												newjson);
									}

									JSONArray states = jsonobj
											.getJSONArray("states");

									// Each changed type is matched against every state string to
									// find its full state.
									for (int i = 0; i < cs.length(); i++) {
										int changetype = cs.getInt(i);
										for (int j = 0; j < states.length(); j++) {
											String jsonstr = states.getString(j);
											if (jsonstr != null
													&& jsonstr.length() > 0) {
												JSONObject tempjson = new  JSONObject(jsonstr);
												
												if (tempjson != null) {
													int statetype = tempjson
															.getInt("type");
													if (changetype == statetype) {
														statemap.put(new Integer(
																changetype),
																tempjson);
													}

												}
											}
										}
									}

									// kind state
								
									
										JSONObject changeKline = statemap
											.get(new Integer(7));
									if (changeKline != null) {
										

										// push to queue
										_klineStatesForUpdate.offer(changeKline);

										// remove
										statemap.remove(new Integer(7));
									}

								// index state
								
									
										JSONObject changeindex = statemap
											.get(new Integer(4));
									if (changeindex != null) {
										

										// push to queue
										_klineStatesForUpdate.offer(changeindex);

										// remove
										statemap.remove(new Integer(4));
									}

								// zhongxin point
								
									
										JSONObject centerpoint = statemap
											.get(new Integer(8));
									if (centerpoint != null) {
										
										// push to queue
										_klineStatesForUpdate.offer(centerpoint);

										// remove
										statemap.remove(new Integer(8));
									}

								// draw state
									
										Iterator<Integer> it = statemap
											.keySet().iterator();
									while (it.hasNext()) {
										Integer key = it.next();
										JSONObject tempjson = statemap.get(key);
										if (tempjson != null) {
											

											_klineStatesForUpdate.offer(tempjson);
										}
									}
									

									postInvalidate();
								} else {

										// A consecutive counter with no changed types shows an
										// alert instead.
										AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
										dlg.setMessage("同步不可能出现的错误");
										AlertDialog alertdlg = dlg.create();
										alertdlg.show();
									
								}
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
				
				}

			}
			_klineStateCount = statecount;
		}
		return isWaiting;
	}

	/**
	 * 在referIndex附近搜索符合time的k线，附近找不到时搜索全部k线
	 * 
	 * @param time
	 *            时间
	 * @return 返回K线的索引 -1 为未找到
	 */
	private int findKline(long time, int referIndex) {

		// Search windows for referIndex 100: 90-99, 100-109, 50-99, 100-149, then the whole list.
		// For referIndex below 10 the first window is 0-9.
		int ksize = _klines.size();
		if (ksize > 0) {
			int si = 0;
			int i = 0;

			if ((referIndex - 10) >= 0) {
				si = referIndex - 10;
			}
			for (i = si; i < (si + 10) && i < ksize; i++) {
				KLineItem item = _klines.get(i);
				if (item._time == time) {
					return i;
				}
			}
			si = referIndex;
			for (i = si; i < (si + 10) && i < ksize; i++) {
				KLineItem item = _klines.get(i);
				if (item._time == time) {
					return i;
				}
			}

			si = 0;
			i = 0;

			if ((referIndex - 50) >= 0) {
				si = referIndex - 50;
			}
			for (i = si; i < (si + 50) && i < ksize; i++) {
				KLineItem item = _klines.get(i);
				if (item._time == time) {
					return i;
				}
			}
			si = referIndex;
			for (i = si; i < (si + 50) && i < ksize; i++) {
				KLineItem item = _klines.get(i);
				if (item._time == time) {
					return i;
				}
			}
			for (i = 0; i < _klines.size(); i++) {
				KLineItem item = _klines.get(i);
				if (item._time == time) {
					return i;
				}
			}

			return -1;
		} else {
			return -1;
		}
	}

	// Talker side: every 500 ms it serialises the state cache and, while live, sends it; a viewer
	// only sleeps.
	private class SendStateWorker implements Runnable {
		public void run() {
			while (!_isColse) {
				try {
					if (_isTalker) {
						String s = getSendState();
						if (s != null && _isLiveing) {
							sendKlineStatus(s);
						}
					}
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Viewer side: applies queued states one at a time through updateStatusWithType and pauses
	// while a candle request is outstanding; a talker only sleeps.
	private class UpdateStateWorker implements Runnable {
		public void run() {
			while (!_isColse) {
				try {
					if (!_isTalker) {
						if(_updateStateStep == UPDATE_STATE_STEP_PROCESSED){
							// The head is only peeked, so a state that returns
							// UPDATE_STATE_STEP_WAITINGANDREPROCESS stays first and is applied
							// again once the requested candles arrive.
							JSONObject newjson = _klineStatesForUpdate.peek();
							if (newjson != null) {
								int statetype = newjson.getInt("type");
								// Types outside 0..8 are dropped.
								if (statetype >= 0 && statetype < 9) {

									int step = updateStatusWithType(statetype,
											newjson);
									// WAITING drops the state and pauses until setklineData clears
									// _isWaiting. WAITINGANDREPROCESS pauses the same way but
									// keeps the state. Anything else drops it and posts a redraw.
									if (step == UPDATE_STATE_STEP_WAITING) {
										_klineStatesForUpdate.poll();
										_isWaiting = true;
										_updateStateStep = UPDATE_STATE_STEP_WAITING;
									} else if(step == UPDATE_STATE_STEP_WAITINGANDREPROCESS){
										_updateStateStep = UPDATE_STATE_STEP_WAITING;
										_isWaiting = true;
									}else{
									_klineStatesForUpdate.poll();
									Message message = new Message();
									message.what = 1;

									handler.sendMessage(message);
								}

								} else {
									_klineStatesForUpdate.poll();
								}

							} else {
								Thread.sleep(50);
							}
						}else if(UPDATE_STATE_STEP_WAITING == _updateStateStep){
							// Polls every 50 ms until a reply has been applied.
							if(_isWaiting){
								Thread.sleep(50);
							}else{
								_updateStateStep = UPDATE_STATE_STEP_PROCESSED;
							}
						}
						
					} else {
						Thread.sleep(50);
					}

				} catch (InterruptedException e) {
				} catch (Exception e) {
					// A failing state, such as JSON missing a key, is dropped so that it cannot
					// block the queue.
					_klineStatesForUpdate.poll();
				}
			}
		}
	}

	// Viewer side: decodes raw packets queued by UpdateKlineStatus, waiting 200 ms when none is
	// ready; a packet polled while not live is dropped. A talker sleeps 500 ms per loop.
	private class processStateDataWorker implements Runnable {
		public void run() {
			while(!_isColse) {
								
				try {
					if (!_isTalker) {
						byte[] s = _originalStatesForProcess.poll();
						if (s != null && s.length>0 && _isLiveing) {
							processUpdateStateData2(s);
						}else{
							Thread.sleep(200);
						}
					}else{
						Thread.sleep(500);
					}
					
				} catch (InterruptedException e) {
				} catch (Exception e) {
				}
			}

		}

	}

}
