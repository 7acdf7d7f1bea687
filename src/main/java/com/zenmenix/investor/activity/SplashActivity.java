/*
 * Runs the startup sequence for the investor app: it checks connectivity, fetches the API address,
 * then fires parallel requests for market kinds, kind, cycle and index dictionaries, a version
 * check and, if needed, a visitor account. Every server reply comes back as a message to mHandler,
 * which writes the data into local DAOs or CXContext static fields. The counter allowEntry gates
 * navigation, and hasEntered makes sure the next screen opens only once. A forced-update reply
 * instead blocks entry and can download the APK with UpdateApp, using a timer-driven handler to
 * animate progress dots and then launch the installer.
 */
package com.zenmenix.investor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.BaseTimeDao;
import com.zenmenix.investor.dao.TagDao;
import com.zenmenix.investor.dao.UserDao;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.AdvertisementInfo;
import com.zenmenix.investor.model.ApiInfo;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MarketKind;
import com.zenmenix.investor.model.Tag;
import com.zenmenix.investor.model.UserInfo;
import com.zenmenix.investor.model.VersionInfo;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PreferenceUtils;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.longau.dialog.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * @ClassName: SplashActivity 
 * @Description: 进入后，进行初始服务值的获取
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity {
	/**
	 * Tick count from proTask; the handler turns it into a dot count for the download progress
	 * text.
	 */
	private int sendNumber = 0;

	/**
	 * Read from the launching intent and passed on to ActionBarActivity; defaults to 0.
	 */
	private int currentIndex = 0;
	private Context context;
	private Timer timer;
	private UserDao mUserDao;// 用户dao
	private BaseTimeDao baseTimeDao;// 同步数据时间dao
	private AttributeDao attributeDao;// 同步字典表数据dao
	/**
	 * Target chosen in onCreate: WelcomeActivity on first run, otherwise ActionBarActivity.
	 * startMainActivity launches it once entry is allowed.
	 */
	private Intent mIntent;
	private ImageView mImageView;
	private DialogConfirm confirmDialog;
	/**
	 * Completion flags per response, indexed 0–6. They are written by the handler cases, while
	 * hasFinish looks only at allowEntry. initUser allocates the array with six slots, or seven
	 * when a visitor must be fetched.
	 */
	private boolean[] booleans;
	private Dialog proDialog;
	private TextView progressView;
	/**
	 * Set by UpdateApp on the worker thread and read back by handler message 1 to build the
	 * install path.
	 */
	private File mSavePath;
	private Dialog forceDialog;
	private boolean hasUpdateInfo;
	/**
	 * Three increments reach 0: the visitor (local or fetched), a non-forced version reply and the
	 * market-kind reply. Example: a local visitor makes it -2, version nature 0 makes it -1,
	 * market kinds make it 0, and the app enters.
	 */
	private int allowEntry = -3;// 如果是-3，就不能跳转
	/**
	 * Guards against a second enterMain, because several replies can call hasFinish after
	 * allowEntry has reached 0.
	 */
	private boolean hasEntered;

	/**
	 * Runs on the main thread and dispatches by msg.what: 101 API address, 100 version, 218 market
	 * kinds, 208/209/210 dictionaries, 102 ads, 15 visitor, 17 live info, -101 error result, 107
	 * no-network dialog, 256 exit.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The increment happens before the null check, so it counts even when the activity
			// then finishes.
			case 100:
				allowEntry++;
				try {
					if(null == msg.obj){
						CXToast.showToast(context, "网络异常，请重新登录");
						finish();
						return;
					}
					VersionInfo versionInfo = (VersionInfo) msg.obj;
					// Nature 0 lets the app enter with nothing stored; nature 1 also keeps the
					// version info in CXContext.versionInfos for later screens.
					if (0 == versionInfo.getNature()) {

						booleans[4] = true;
						hasUpdateInfo = true;
						hasFinish();
					} else if (1 == versionInfo.getNature()) {
						CXContext.versionInfos =  versionInfo;
						booleans[4] = true;
						hasUpdateInfo = true;
						hasFinish();
					} else if (2 == versionInfo.getNature()) {
						// Undoes the increment at the top, so a forced update leaves allowEntry
						// below 0 and entry never happens from this screen.
						allowEntry--;
						forceDialog = getForceUpdateDialog(versionInfo, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									forceDialog.cancel();
									finish();
								} catch (Exception e) {
								}
							}
						}, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									forceDialog.cancel();
									// The progress dialog must exist before UpdateApp starts,
									// because handler message 0 writes to progressView, which this
									// call assigns.
									proDialog = getUpdateProDialog();
									proDialog.show();
									Object[] obj = { versionInfo.getDownUrl() };
									new UpdateApp().execute(obj);
								} catch (Exception e) {
								}
								
							}
						});

						// getForceUpdateDialog returns null if building the Dialog itself throws.
						if (null != forceDialog) {
							forceDialog.show();
						}
					}
				} catch (Exception e) {

				}
				break;
			// 版本更新获取结束
			case 101:
				try {
					ApiInfo api = (ApiInfo) msg.obj;
					// An empty or missing SYS_API ends startup. Otherwise the API info is applied
					// first, so that the requests in requestServiceData use it.
					if (api.getSYS_API() == null
							|| "".equals(api.getSYS_API())) {
						CXToast.showToast(context, "网络异常，请重新登录");
						finish();
					} else {
						Tools.initApiInfo(api);
						requestServiceData();
					}
				} catch (Exception e) {

				}
				break;
			
			case -101:
			
					try {
						HttpResult result =  (HttpResult) msg.obj;
						String des = result.getResultMessage();
						CXToast.showToast(context, des);
						// Every error result shows its message, but only result code -999 also
						// closes the splash screen.
						if(-999 == result.getResultCode()){
							finish();
						}
					} catch (Exception e) {	
						e.printStackTrace();
					}
					
				break;
			case 102:

				try {
					List<AdvertisementInfo> infos = (List<AdvertisementInfo>) msg.obj;
					if (infos != null && infos.size() > 0) {
						BaseApplication.allowAds = true;
						// The two arrays run in parallel: index i of adsUrls is the link for the
						// picture at index i of adsPics.
						CXContext.adsPics = new String[infos.size()];
						CXContext.adsUrls = new String[infos.size()];
						for (int i = 0; i < infos.size(); i++) {
							CXContext.adsUrls[i] = infos.get(i).getLinkUrl();
							CXContext.adsPics[i] = infos.get(i).getPicUrl();
						}
					}

					booleans[0] = true;

					hasFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 208:
				List<Attribute> kinds = (List<Attribute>) msg.obj;
				CXLogger.d("kinds===" + kinds);
				// A non-empty list replaces the stored kinds and stamps the "kind" sync time. It
				// then rebuilds tags from the root kinds, all pre-selected. This case does not
				// touch allowEntry.
				if (kinds.size() > 0) {
					attributeDao.syncData(kinds);
					baseTimeDao.updateBaseTime("kind");
					List<Tag> newTags = new ArrayList<>();
					List<Attribute> rootAttribute = attributeDao
							.getRootKinds("kind");
					if (rootAttribute.size() > 0) {
						for (int i = 0; i < rootAttribute.size(); i++) {
							Tag tag = new Tag();
							// A UID of -1 means no logged-in user, so the tags are stored under
							// private id 0.
							if (-1 == CXContext.UID) {
								tag.setPrivateId(0);
							} else {
								tag.setPrivateId(CXContext.UID);
							}
							tag.setKindCode(rootAttribute.get(i).getCode());
							tag.setKindName(rootAttribute.get(i).getName());
							tag.setSelect(true);
							newTags.add(tag);
						}
					}
					if (newTags.size() > 0) {
						new TagDao().syncData(newTags);
					}
				}
				booleans[1] = true;

				hasFinish();
				break;
			case 17:
				List<LiveInfo> liveinfos = (List<LiveInfo>) msg.obj;
				
				// Appends rather than replaces, so repeated replies add to the existing
				// CXContext.liveInfos.
				CXContext.liveInfos.addAll(liveinfos);
				break;
			case 209:
				List<Attribute> cycle = (List<Attribute>) msg.obj;
				// The sync time is updated only for a non-empty list, so an empty reply keeps the
				// previous timestamp for the next request. Cases 209 and 210 do not call
				// hasFinish.
				if (cycle.size() > 0) {
					attributeDao.syncData(cycle);
					baseTimeDao.updateBaseTime("cycle");
				}
				booleans[2] = true;

				break;
			case 210:
				List<Attribute> index = (List<Attribute>) msg.obj;
				if (index.size() > 0) {
					attributeDao.syncData(index);
					baseTimeDao.updateBaseTime("index");
				}
				booleans[3] = true;
				break;
				
			// Shared exit path for both buttons of the no-network dialog.
			case 256:
				if(null != confirmDialog){
					confirmDialog.dismiss();
				}
				finish();
				break;
				
			case 107:
					// Cancel exits directly. Confirm opens the system settings and then also
					// exits, so the user must relaunch the app after enabling the network.
					confirmDialog = new DialogConfirm(SplashActivity.this,
							new OnClickListener() {
		
								@Override
								public void onClick(View arg0) {
									mHandler.sendEmptyMessage(256);// 直接退出
								}
		
							}, new OnClickListener() {
		
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(
											android.provider.Settings.ACTION_SETTINGS);
									startActivity(intent);
									mHandler.sendEmptyMessage(256);
								}
		
							});
					confirmDialog.show();
					confirmDialog.setContent("初次使用财信,请确保网络通畅再重新开启,谢谢配合!");
					confirmDialog.setCancelText("直接退出");
					confirmDialog.setConfirmText("打开网络");
				break;	

			case 15:
				// Counts toward entry even when userInfo is null; initLoginData only logs that
				// case.
				allowEntry++;
				UserInfo userInfo = (UserInfo) msg.obj;
				initLoginData(userInfo);
				try {
					booleans[6] = true;
					hasFinish();
				} catch (Exception e) {

				}
				break;

			case 218:
				allowEntry++;
				try {
					List<MarketKind> mkList = (List<MarketKind>) msg.obj;
					// allowEntry grows and hasFinish runs even when the list is empty or parsing
					// throws. The stored sync time and CXContext.marketKinds change only for a
					// non-empty list.
					if(null != mkList && mkList.size()>0){
						baseTimeDao.updateBaseTime("marketKind");
						CXContext.marketKinds.clear();
						CXContext.marketKinds.addAll(mkList);
					}
				} catch (Exception e) {
					CXLogger.d("xwl","e2:"+e.toString());
				}
				booleans[5] = true;
				hasFinish();
				break;

			default:
				break;
			}
		}

	};

	/** 
	* @Title: hasFinish 
	* @Description: 判断是否结束了加载
	*/
	private void hasFinish() {
		// Called from several reply cases; only the first call that sees allowEntry at 0 or above
		// proceeds.
		if (allowEntry >= 0 && !hasEntered) {
			hasEntered = true;
			enterMain();
		}
	}

	/** 
	* @Title: requestServiceData 
	* @Description: 请求服务器相关数据，包括用户访问的KEY
	*/
	private void requestServiceData() {
		// initUser runs before any request here, so booleans is allocated and a local visitor is
		// already counted in allowEntry before these requests are issued.
		initUser();
		new CommonRequest(this, mHandler).getMarketKinds(baseTimeDao
				.getTimeByType("marketKind")); 
		new CommonRequest(this, mHandler).getKinds(baseTimeDao
				.getTimeByType("kind"));
		new CommonRequest(this, mHandler).checkVersion();
		new CommonRequest(this, mHandler).getCycle(baseTimeDao
				.getTimeByType("cycle"));
		new CommonRequest(this, mHandler).getIndex(baseTimeDao
				.getTimeByType("index"));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes ahead of
		// super.onCreate and the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_splash);
			context = this;
			// 判断当前网络
			CXUtils.checkNetWork(context);
			currentIndex = getIntent().getIntExtra("currentIndex", 0);
			mImageView = (ImageView) findViewById(R.id.ivSplash);
			Bitmap bitmap = Tools.readBitMap(context, R.drawable.investor_loading);
			mImageView.setImageBitmap(bitmap);
			attributeDao = new AttributeDao();
			baseTimeDao = new BaseTimeDao();
			mUserDao = new UserDao();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// When the flag is absent it defaults to true, so a fresh install goes to
			// WelcomeActivity and skips loading the switches below.
			boolean isFirst = PreferenceUtils.getPrefBoolean(this,"isFirst_April", true);
			
			if (isFirst) {
				mIntent = new Intent(this, WelcomeActivity.class);
			
			} else {
				
				// Loads the user's notification switches into CXContext, with push, sound and
				// shake defaulting on, and remind and disturb defaulting off.
				CXContext.push = PreferenceUtils.getPrefBoolean(this, "switchPush", true);
				CXContext.sound = PreferenceUtils.getPrefBoolean(this, "switchSound", true);
				CXContext.shake = PreferenceUtils.getPrefBoolean(this, "switchShake", true);
				CXContext.remind = PreferenceUtils.getPrefBoolean(this, "switchRemind", false);
				CXContext.disturb = PreferenceUtils.getPrefBoolean(this, "switchDisturb", false);

				mIntent = new Intent(this, ActionBarActivity.class);
				mIntent.putExtra("currentIndex", currentIndex);
			}
		} catch (Exception e) {
		
		}

	}

	
	@Override
	protected void onStart() {
		super.onStart();
		checkNetWork();
	}

	@Override
	protected void onDestroy() {
		// proTimer is created with the activity, so it is cancelled here even if no download was
		// started.
		proTimer.cancel();
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	private void enterMain() {
		// Starts Baidu push with the API-key login type and broadcasts the long-connection start
		// action before leaving the splash screen.
		PushManager.startWork(context, 0,CXContext.LOGIN_TYPE_API_KEY);
		CXContext.isAppInited = true;
		sendBroadcast(new Intent("com.zenmenix.investor.action.START_LONG_CONNECT"));
		startMainActivity();
	}

	/** 
	* @Title: checkNetWork 
	* @Description: 检测网络
	*/
	private void checkNetWork() {
		// Runs on every onStart, so each time the screen becomes visible a new API address request
		// is sent, or the no-network dialog appears.
		if (CXContext.IsNetWorkConnected) {
			new CommonRequest(context, mHandler).getApiAddress(CXConstants.API_GET);
		} else {
			mHandler.sendEmptyMessage(107);
		}
	}


	/** 
	* @Title: initUser 
	* @Description: 初次进入，初始当前用户
	*/
	private void initUser() {
		// Slot 0 is preset to true before any ad reply arrives.
		booleans = new boolean[6];
		booleans[0] = true;
		int uId = PreferenceUtils.getPrefInt(this, "id", -1);
		String token = PreferenceUtils.getPrefString(this, "token", null);
		// A stored id is accepted only when the user row still exists locally; then the stored
		// token becomes CXContext.TOKEN.
		if (uId > 0) {
			UserInfo user = mUserDao.getUserById(uId);
			if (user != null) {
				CXContext.UID = uId;
				CXContext.TOKEN = token;
				CXContext.loginUser = user;
			} else {
				CXContext.UID = -1;
				PreferenceUtils.setPrefInt(this, "id", -1);
				PreferenceUtils.setPrefString(this, "token", "");
				// After the id is cleared to -1, the recursive call is expected to skip the branch
				// above and go straight to the visitor lookup, so it recurses at most once.
				initUser();
				return;
			}
		}
		// A stored visitor identity counts toward allowEntry at once. Without one, the server is
		// asked for a visitor, and the reply (message 15) adds the count later.
		UserInfo visitor = mUserDao.getUserByIdentity(2);
		if (visitor == null) {
			booleans = new boolean[7];
			booleans[0] = true;
			new UserRequest(this, mHandler).getVisitor();
		} else {
			allowEntry++;
			CXContext.visitor = visitor;
		}
	}
	
	/** 
	* @Title: initLoginData 
	* @Description: 初始化游客身份
	*/
	private void initLoginData(UserInfo userInfo) {
		// A null reply leaves CXContext.visitor unset. startMainActivity then shows the no-network
		// dialog if UID is also -1.
		if (userInfo == null) {
			CXLogger.d("xwl","游客身份初始化异常");
		} else {
			mUserDao = new UserDao();
			mUserDao.createUser(userInfo);
			CXContext.visitor = userInfo;
		}
	}

	/** 
	* @Title: getUpdateProDialog 
	* @Description: 设置更新时进行，弹出界面的dialog
	*/
	private Dialog getUpdateProDialog() {
		Dialog dialog = null;
		try {
			dialog = new Dialog(this, R.style.dialog_bottom);
			// Only outside touches are blocked; the back key can still cancel this dialog.
			dialog.setCanceledOnTouchOutside(false);
			View inflate = LayoutInflater.from(this).inflate(
					R.layout.progress_view, null);
			dialog.setContentView(inflate);
			progressView = (TextView) inflate
					.findViewById(R.id.tv_progress_point);
		} catch (Exception e) {

		}
		return dialog;
	}
	
	@SuppressLint("HandlerLeak")
	public Dialog getForceUpdateDialog(final VersionInfo versionInfo,OnClickListener exit,OnClickListener update) {
		Dialog dialog = null;

		try {
			dialog = new Dialog(this, R.style.dialog);
			// Not cancelable, so the back key cannot dismiss it; the user must pick exit or
			// update.
			dialog.setCancelable(false);
			View inflate = LayoutInflater.from(this).inflate(
					R.layout.force_update_dialog, null);
			dialog.setContentView(inflate);
			TextView tv_version_code = (TextView) inflate
					.findViewById(R.id.force_dialog_tv_version_code);
			TextView tv_version_time = (TextView) inflate
					.findViewById(R.id.force_dialog_tv_version_time);
			TextView tv_update_des = (TextView) inflate
					.findViewById(R.id.force_dialog_tv_message);
			Button btn_exit = (Button) inflate
					.findViewById(R.id.force_dialog_btn_exit);
			Button btn_yes = (Button) inflate
					.findViewById(R.id.force_dialog_btn_yes);
			tv_version_code.setText(versionInfo.getVersionNo());
			tv_version_time.setText(DateUtil.format(versionInfo
					.getPublishTime()));
			// Each ";"-separated item goes on its own line. For example, "a;b" becomes "a\nb\n".
			String[] s = versionInfo.getDescription().split(";");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length; i++) {
				sb.append(s[i]).append("\n");
			}
			String vDes = sb.toString();
			tv_update_des.setText(vDes);
			btn_exit.setOnClickListener(exit);
			btn_yes.setOnClickListener(update);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/** 
	* @Title: startMainActivity 
	* @Description: 启动主页面
	*/
	private void startMainActivity() {
		// Entry needs either a visitor or a logged-in UID. Without both, the network dialog
		// appears instead of the next screen.
		if (CXContext.visitor == null && CXContext.UID == -1) {
			mHandler.sendEmptyMessage(107);
		} else {
			startActivity(mIntent);
			finish();
		}
	}
	
	/**
	 * 安装应用
	 * */
	public void installApk(String path, String apkName) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory("android.intent.category.DEFAULT");
			// Hands the saved APK to the system installer through an ACTION_VIEW intent with the
			// package-archive MIME type. NEW_TASK makes it run in its own task.
			intent.setDataAndType(Uri.fromFile(new File(path, apkName)),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	* @ClassName: UpdateApp 
	* @Description: 更新app
	*/
	class UpdateApp extends AsyncTask<Object, Integer, Void> {
		private boolean failed;

		@Override
		protected Void doInBackground(Object... params) {
			// The first tick comes after one second and then repeats every second, until
			// onPostExecute or onDestroy cancels the timer.
			proTimer.schedule(proTask, 1000, 1000);
			HttpURLConnection httpConn = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				// 目标地址
				String mUrl = (String) params[0];
				String path = CXConstants.DOWNLOAD_APP_PATH;

				mSavePath = new File(path);
				if (!mSavePath.exists()) {
					mSavePath.mkdirs();
				}
				URL httpUrl = new URL(mUrl);
				// The file name is the text after the last "/". For example, a URL ending in
				// "/files/app.apk" gives "app.apk".
				mApkName = mUrl.substring(mUrl.lastIndexOf("/") + 1);
				httpConn = (HttpURLConnection) httpUrl.openConnection();
				// A 20-second limit applies both to connecting and to each read.
				httpConn.setConnectTimeout(20 * 1000);
				httpConn.setReadTimeout(20 * 1000);
				httpConn.connect();
				// Any status other than 200 reports a failure. Message 2 shows a toast and closes
				// the activity.
				if (HttpURLConnection.HTTP_OK != httpConn.getResponseCode()) {
					failed = true;
					handler.sendEmptyMessage(2);
					return null;
				} else {
					inputStream = httpConn.getInputStream();
					if (null != inputStream) {
						File downloadF = new File(mSavePath, mApkName);
						// Deletes any earlier download of the same name so the new file starts
						// empty.
						if (downloadF.exists()) {
							downloadF.delete();
						}

						downloadF.createNewFile();
						fos = new FileOutputStream(downloadF);

						int len;
						// Copies in 5 KB chunks until read returns -1 at end of stream.
						byte[] buf = new byte[5 * 1024];
						while ((len = inputStream.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
						fos.flush();
					}
				}
			} catch (Exception e) {
				// Setting failed stops onPostExecute from starting the install after a partial or
				// broken download.
				failed = true;
				handler.sendEmptyMessage(2);
				return null;
			} finally {
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (null != fos) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (null != httpConn) {
					httpConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Stops the dot animation. Only a successful download sends message 1, which leads to
			// the install.
			if(null != proTimer){
				proTimer.cancel();
			}
			if (!failed) {
				handler.sendEmptyMessage(1);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int arg1 = msg.arg1;
				// The modulo cycles the text through 1 to 6 dots. For example, tick 1 shows "..",
				// tick 5 shows "......", tick 6 shows "." and tick 7 shows ".." again.
				switch (arg1 % 6) {
				case 0:
					progressView.setText(".");
					break;
				case 1:
					progressView.setText("..");
					break;
				case 2:
					progressView.setText("...");
					break;
				case 3:
					progressView.setText("....");
					break;
				case 4:
					progressView.setText(".....");
					break;
				case 5:
					progressView.setText("......");
					break;
				default:
					break;
				}

			} else if (msg.what == 1) {
				// The progress dialog is closed before the installer opens, using the folder and
				// name that UpdateApp recorded.
				if (null != proDialog) {
					proDialog.cancel();
				}
				installApk(mSavePath.getAbsolutePath(),
						mApkName);
			} else if (msg.what == 2) {
				// Download failure ends the splash screen, since a forced update allows no other
				// way in.
				CXToast.showToast(SplashActivity.this, "应用下载失败");
				finish();
			}
		}
	};
	/**
	 * Shared by UpdateApp, which schedules it, and by onPostExecute and onDestroy, which cancel
	 * it.
	 */
	Timer proTimer = new Timer();
	TimerTask proTask = new TimerTask() {

		@Override
		public void run() {
			sendNumber++;
			Message msg = handler.obtainMessage(0);
			msg.arg1 = sendNumber;
			// Each tick is posted to the main-thread handler one second later, so the dots trail
			// the timer by a second.
			handler.sendMessageDelayed(msg, 1 * 1000);
		}
	};

	/* 下载安装包文件名 */
	private String mApkName = "";
}
