package com.zenmenix.investor.activity.secondary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.adapter.LiveRewardAdapter;
import com.zenmenix.investor.adapter.LiveRoomChatAdapter;
import com.zenmenix.investor.adapter.LiveRoomHandanAdapter;
import com.zenmenix.investor.adapter.RedPacketRankAdapter;
import com.zenmenix.investor.adapter.RobotHandanAdapter;
import com.zenmenix.investor.adapter.RobotSpecAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.LiveDao;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.KindTimeInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.RedPacketInfo;
import com.zenmenix.investor.model.RobotCalcHistory;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.receiver.ScreenObserver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.view.CXListView;
import com.zenmenix.investor.view.ProgressWebView;
import com.zenmenix.investor.view.TimeDataView;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogBlackList;
import com.zenmenix.investor.view.dialog.DialogClose;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Live room screen: message codes together with the view, adapter,
 * service, and state fields the screen keeps.
 */
public class LiveRoomActivity_2 extends BaseActivity
        implements View.OnClickListener,
        ServiceInterfaces.LiveRoomHandler,
        ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
        CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler,
        ServiceInterfaces.RealDataHandler,
        ServiceInterfaces.ReceiveNewForecast,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        ServiceInterfaces.ReceiveRobotCalc,
        ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener,
        ServiceInterfaces.TimeDataHandler, View.OnTouchListener {

    /**
     * These message codes must all stay distinct, or two messages could not be told apart wherever
     * a code is compared. The decimal ones here run 1007 to 1017, and 1000 to 1006 are taken
     * further down.
     */
    private static final int INITTIMESDATA = 1011;
    private static final int KLINE = 1010;
    private static final int TIMESLINE = 1009;
    private static final int HIDEBIGIMG = 801;// 隐藏大图
    private static final int SHOWBIGIMG = 800;// 显示大图
    private static final int WATCHINGHIDE = 1008;
    private static final int WATCHINGSHOW = 1007;
    /**
     * This code and INITVIEWFINISH, SHOWWHITELISTDIALOG, SHOWBLACKLISTDIALOG, SETGIFIMAGE and
     * CLOSEAUDIO are public, so code outside this class can refer to them. Renumbering one changes
     * what those callers send.
     */
    public static final int CHANGE_KIND_DATA = 1012;

    public static final int INITVIEWFINISH = 1013;// 初始化view完成

    private static final int SHOWHIGH = 901;
    private static final int SHOWNORMAL = 900;

    public static final int SHOWWHITELISTDIALOG = 1015;
    public static final int SHOWBLACKLISTDIALOG = 1014;
    public static final int SETGIFIMAGE = 1016;
    public static final int CLOSEAUDIO = 1017;

    /**
     * These are hex. 0x64 is 100, so ENTER_ROOM through CHANGEPERIOD take 100 to 109.
     */
    private static final int ENTER_ROOM = 0x64;
    private static final int ADDMEMBER = 0x65;
    private static final int STOP = 0x66;
    private static final int NOVOICE = 0x67;
    private static final int ALLOWVOICE = 0x68;
    private static final int LIVETIME = 0x69;
    private static final int LIVEPRIDE = 0x6a;
    private static final int NOTIFY = 0x6b;
    private static final int CHANGEKIND = 0x6c;
    private static final int CHANGEPERIOD = 0x6d;
    /**
     * 0x3e8 is 1000. With CHANGESPEC (0x3e9 = 1001), NEWCALC (1003), NEWCALCCANCEL (1004) and
     * CANCELROBOTMSG (1005), this group uses 1000 to 1005 except 1002. REDPACKET continues it at
     * 1006.
     */
    private static final int CLOSE_ROBOT = 0x3e8;
    private static final int NEWCALC = 0x3eb;
    private static final int NEWCALCCANCEL = 0x3ec;
    private static final int REDPACKET = 1006;
    /**
     * MIME wildcard that matches any image subtype.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int CHANGESPEC = 0x3e9;
    /**
     * 0x72 is 114, 0x71 is 113, 0x6f is 111 and 0x6e is 110. They follow the 100 to 109 group, and
     * 112 is unused.
     */
    private static final int STOPRECORED = 0x72;
    private static final int REPEAT_ACCOUT = 0x71;
    private static final int KICKED2 = 0x6f;
    private static final int KICKED = 0x6e;
    private static final int CANCELROBOTMSG = 0x3ed;
    /**
     * 501 to 505, kept clear of the 500-range gap below SHOWBIGIMG (800).
     */
    private static final int NEEDSHOWKLINE = 501;
    private static final int NEEDSHOWIMAGE = 502;
    private static final int SHOWIMAGE = 503;
    private static final int CHAGETEXT = 504;
    private static final int SHOWKIND = 505;
    /**
     * 600 lies in the same numeric space as the message codes, so it must not be reused as a new
     * code.
     */
    private static final int POLL_INTERVAL = 600;
    private static final int RECEIVE_NEW_FORECAST = 700;
    private static final long TIMEOUTLONG = 12000L;

    private int liveRoomId;
    private LiveInfo info;
    private boolean isRecording;
    private GridView Propgridview;

    private View rewardView, rcChat_popup;
    private GridView reWardGridView;
    private ProgressWebView mWebView;
    private CXBaseSoundPlayer mPlayer;
    private SoundMeter mRecorder;
    private ServiceManager mServiceManager;
    private LiveRoomBackService roomBackService;
    private IBackService iBackService;
    private LiveBackService iAudioService;
    private TimeDataView mTimeslineView;
    private RobotHandanAdapter robotHandanAdapter;
    private RobotSpecAdapter specAdapter;
    private Intent mServiceIntent;
    private Intent mAudioServiceIntent;
    private Intent mLiveRoomIntent;
    private View robotLayout, myPacketView;
    private GifView gifNormal;
    private View viewRedPacket, viewBigRedPacket, viewRedPacketOpened;
    private View viewRedPacketRank;
    private TextView tvRobotMsg, textRedCount, textRedResult, redPacketText;
    private TextView tvRobotRate;
    /**
     * These two timers start out null and must be checked before use.
     */
    private Timer mRecorderTimer, robotTimer;
    /**
     * Unlike the two timers above, this one is built with the instance. A java.util.Timer starts
     * its own thread when constructed, so that thread exists even if nothing is ever scheduled on
     * it.
     */
    private Timer redTimer = new Timer();
    private int groupId;
    private AnalystListInfo AnalystItem;
    private List<AnalystListInfo> AnalystList;
    private EditText inputMessage;
    private EditText etInput;
    private EditText inputMoney;

    private List<String> kindNames;
    private VideoView mVideoView;
    private TextView downloadRateView, loadRateView, showTimeText;
    private View mNetErrorView;
    private TextView availBalance, frozenBalance, totalBalance;
    private RedPacketInfo redInfo;
    private RedPacketRankAdapter rankAdapter;

    private ImageView volume;
    private ImageLoader mImageLoader;
    private ImageView mImageView;
    private ProgressBar pb;
    private LiveRoomChatAdapter mChatAdapter;
    private LiveRewardAdapter gridviewAdapter;
    private LiveRoomHandanAdapter handanAdapter;
    private TextView timeText;
    private TextView tvKName, timeView, tvNoAuthority, tvNoHandan, tvKind,
            tvKTitle;
    private TextView tvPeriod;
    private TextView redPacketRank;
    private TextView tvBottomKind;
    private TextView tvMarketKind1, tvMarketKind2, tvMarketKind3;
    private TextView tvMarketLastTrade1, tvMarketLastTrade2,
            tvMarketLastTrade3;
    private TextView tvMarketChange1, tvMarketChange2, tvMarketChange3;
    private ListView mListView, lvHandan, listViewRank;
    private CXListView lvRobotHandan;
    private ListView lvRobotSpec;
    private Button btnMoneyTree, btnStore, btnSaved, btnTimesLine, btnKLine,
            btnKBack, sendReward,
            btnKCare, btnKPride, btnKShare, btnReward, btnSpeak, btnSend,
            btnCrashOut, btnRecharge, btnSwitch, btnWatching;
    private ImageButton btnClose, btnCloseReward;
    private ImageButton imgBtnForecastDot;
    private ImageButton imgBtnMsgDot;
    private ImageButton imgHeadIcon;
    private ImageView iconImg, iconImgOpened;
    private ImageView imvHeadIcon;
    private ImageView imvShowBigImg;
    private Button btnImg;
    private Button openbtn;
    private Button cancelVoice;
    private ImageView checkView;
    private RelativeLayout layoutRobotMsg;
    private RelativeLayout layoutPersonalInfo;
    private RelativeLayout mLayoutKTop;
    private RelativeLayout mLayoutKBottom;
    private RelativeLayout layoutWatching;
    private RelativeLayout layoutVideo, myLayout;
    private LinearLayout layoutData;
    private LinearLayout layoutMessage;
    private LinearLayout layoutGif;
    private LinearLayout layoutHandan, layoutRobotIntroduce,
            layoutRobotHandan;
    private LinearLayout layoutMarket;
    private RelativeLayout layoutNewMessage;
    /**
     * Small request codes 2, 3 and 4, kept apart from each other. They do not overlap any message
     * code above.
     */
    public static final int PHOTOZOOM = 2;
    public static final int PHOTO_REQUEST_GALLERY = 3;
    public static final int PHOTORESOULT = 4;
    private RelativeLayout layoutNormal;
    private boolean msgOpened;
    private boolean personalInfoOpen;
    private boolean handanOpen;
    private boolean isLayoutRobotMsgShow;
    private boolean isRobotViewShow;
    private boolean modeWatching;
    private Animation animMessageShow, animMessageDismiss;
    private Animation animTShow, animTDismiss;
    private Animation leftToRight, rightToLeft;
    private Animation animBShow, animBDismiss;

    private TextView tvLast, tvRise, tvOpen, tvLow, tvHigh, tvClose;
    private Context mContext;

    private KLineView mKlineView;
    private KLineView mKlineViewWatching;
    private Button btnAnnouncement;
    private Button lis_Number;

    private TextView tvMarqueeNews;
    private List<KindInfo> kindInfos;
    /**
     * This list and mKinds and mCycles start empty rather than null. kindInfos, chatInfos,
     * forecastInfos, robotCalcHistories and propList start null until assigned.
     */
    private List<KindInfo> mKindInfos = new ArrayList<>();
    private KindTimeInfo kindTimeInfo;
    private List<ChatInfo> chatInfos;
    private ChatInfo newChatInfo;
    private List<ForecastInfo> forecastInfos;
    private List<RobotCalcHistory> robotCalcHistories;
    private List<MyProp> propList;

    private List<Attribute> mKinds = new ArrayList<>();
    private List<Attribute> mCycles = new ArrayList<>();
    private AttributeDao mAttributeDao = new AttributeDao();
    private TimeOutProgressDialog _progressDialog;
    private DialogBlackList blackListDialog;
    private DialogClose closeDialog;
    private DialogConfirm confirmDialog;
    private int colorRed, colorGreen, colorWhite;
    private int packetId;
    private MyAccount account;
    private TelephonyManager telephonyManager;
    private Uri uri;

    private LiveDao mLiveDao = new LiveDao();
    private String path = "rtmp://media.stream.example/live/";

    private String lateNews;
    private String gifStaticImgUrl;
    private String gifDynamicImgUrl;
    /**
     * Both streams start null. Anything reading them first has to check for null.
     */
    private InputStream bmpStatic = null;
    private InputStream bmpDynamic = null;
    private boolean firstHeadImg;
    private String headImgPath;
    private String headOrgImgPath;
    private ScreenObserver mScreenObserver;
    /**
     * Starts null, not empty.
     */
    private String password = null;

    private int IsShoutBill;
    private String count;
    private int liveMode;
    private int robotStatus;
    private int showType;
    private int workingMode;
    /**
     * Taken when the instance is constructed, not when the screen is shown, so any elapsed time
     * measured from it includes the setup time.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * These string fields start as empty strings rather than null, so string methods can be called
     * on them before they are assigned.
     */
    private String soundName = "";
    private boolean texted = false;
    private String robotIntroducePath = "";
    private String robotName = "";
    private boolean isPraised = false;
    private String kindName = "";
    /**
     * Counters start at 0, except lisNumber, which starts at 1.
     */
    private int prideNumber = 0;
    private boolean isShow = false;
    private boolean isCared = false;
    private String timesKind = "";
    private int lisNumber = 1;
    /**
     * allowVoice and click start true, while the other flags in this block start false.
     */
    private boolean allowVoice = true;
    private String kindNow = "\u54c1\u79cd";
    private boolean isSaved = false;
    private boolean isChecked = false;
    private int diffSeconds = 0;

    private boolean click = true;
}
