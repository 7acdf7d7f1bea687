/*
 * Shows the signed-in user's profile and lets the user edit the nickname, sex, birthday, invest
 * mode, invest style and head image. Each edit goes out as a UserRequest, and its reply comes back
 * to mHandler. Every onResume refetches the profile by CXContext.UID, and initData copies that
 * reply into the shared CXContext.loginUser, saves it through UserDao and shows it in the text
 * views. Each edit keeps its new value in a field until the matching handler case writes it into
 * loginUser, saves it and redraws it. The head image passes through the camera or the gallery,
 * then a crop activity, then an upload; logout clears the stored credentials, and onReLogin
 * finishes the activity with result 103.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.dao.UserDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.User;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.receiver.CXBroadcastReceiver.ReLoginHandler;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.PreferenceUtils;
import com.zenmenix.investor.view.DateWheelView;
import com.zenmenix.investor.view.DateWheelView.CallBack;
import com.longau.dialog.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for every row and title button, and as a ReLoginHandler that is
 * registered with CXBroadcastReceiver only between onResume and onStop.
 */
public class EditProfileActivity extends BaseActivity implements OnClickListener,
		ReLoginHandler {

	/**
	 * Request code for InvestAreaActivity; when that screen returns without cancelling, the
	 * invest-area text is reloaded from CXContext.loginUser.
	 */
	public static final int INVEST_AREA = 100;
	/**
	 * Request codes for the head-image chain: PHOTOHRAPH for the camera, PHOTOZOOM for the gallery
	 * pick, and PHOTORESOULT for the crop whose bitmap is uploaded.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	/**
	 * MIME type passed to both the gallery pick and the crop intent.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static final String OLDACCOUNT = "oldAccount";

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTitle;

	/**
	 * Each dialog is rebuilt every time its row is tapped. mDialogAccout and mViewAccout are
	 * shared by the nickname, invest mode and invest style editors, so they hold whichever one was
	 * built last.
	 */
	private Dialog mDialogAlbum;
	private Dialog mDialogAccout;
	private Dialog mDialogSex;

	private View mViewAlbum;
	private View mViewAccout;
	private View mViewSex;

	/**
	 * Text field of whichever single-line editor was built last; case 5 of mHandler reads its
	 * current text as the new account.
	 */
	private EditText etAccount;

	private Button btnLoginOut;
	private TextView tvAccount;
	private TextView tvPassword;
	private TextView tvNickName;
	private ImageView ivHead;
	private TextView tvSex;
	private TextView tvArea;
	private TextView tvBirthday;
	private TextView tvInvestArea;
	private TextView tvInvestMode;
	private TextView tvInvestStyle;
	private DateWheelView mDateView;

	/**
	 * Created only in initData, so it stays null until the first profile reply arrives;
	 * onBackPressed checks for null, while the handler cases that save edits call it directly.
	 */
	private UserDao userDao;

	/**
	 * 0 means female ("女") and any other value male ("男"). It is set from the profile reply, and
	 * the sex dialog changes it before sending the request, so case 10 writes the value the user
	 * picked.
	 */
	private int sex = 0;

	/**
	 * Pattern used both to hand a date to DateWheelView and to read back the date it returns.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm", Locale.CHINA);
	/**
	 * Pending values from the editors, held until the matching handler case copies them into
	 * CXContext.loginUser.
	 */
	private String mBirthday;
	private String mInvestMode;
	private String mInvestStyle;
	private String mNickName;
	private boolean notChange;// 判断昵称是否修改过
	private ImageLoader mImageLoader;

	/**
	 * Receives replies from UserRequest and CommonRequest on the main thread and dispatches them
	 * on msg.what; every edit case copies its pending value into CXContext.loginUser, saves it
	 * through userDao and updates the matching view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// An Integer 0 in obj clears the stored login data and broadcasts RE_LONG_CONNECT. Any
			// other value shows a failure toast, and a non-Integer or null obj throws inside the
			// try and is dropped.
			case 3:
				try {
					// 注销
					if (0 == (Integer) msg.obj) {
						restoreSharePref();
						sendBroadcast(new Intent("com.zenmenix.investor.action.RE_LONG_CONNECT"));
						break;
					}
					CXToast.showToast(EditProfileActivity.this, "注销失败");
				} catch (Exception e) {
					break;
				}
				break;
			case 4:
				// Carries the fetched User, whose fields initData copies into loginUser and the
				// views.
				User user = (User) msg.obj;
				String oldNickName = user.getOldUserName();
				notChange = "".equals(oldNickName);
				initData(user);
				break;
			case 5:
				// Reads the account from etAccount when the reply arrives, not from a saved copy,
				// so the stored value is whatever that shared field holds at that moment.
				CXContext.loginUser.setAccount(etAccount.getText().toString());
				userDao.updateUser(CXContext.loginUser);
				tvAccount.setText(CXContext.loginUser.getAccount());
				break;
			case 8:
				CXContext.loginUser.setNickName(mNickName);
				userDao.updateUser(CXContext.loginUser);
				tvNickName.setText(CXContext.loginUser.getNickName());
				break;
			case 9:
				// obj is the head image URL; it is stored and then redrawn with the same corner
				// option, 90, that initDataView uses.
				String headUrl = (String) msg.obj;
				CXContext.loginUser.setHeadImageUrl(headUrl);
				userDao.updateUser(CXContext.loginUser);
				mImageLoader.displayImage(CXContext.loginUser
						.getHeadImageUrl(), ivHead, CXImageLoader
						.getCornerOptions(90));
				break;
			case 10:
				// Maps the numeric sex chosen in the dialog to the label that loginUser stores: 0
				// gives "女", anything else "男".
				CXContext.loginUser.setSex(sex == 0 ? "女" : "男");
				userDao.updateUser(CXContext.loginUser);
				tvSex.setText(CXContext.loginUser.getSex());
				break;
			case 11:
				CXContext.loginUser.setBirthday(mBirthday);
				userDao.updateUser(CXContext.loginUser);
				tvBirthday.setText(CXContext.loginUser.getBirthday());
				break;
			case 12:
				CXContext.loginUser.setInvestMode(mInvestMode);
				userDao.updateUser(CXContext.loginUser);
				tvInvestMode.setText(CXContext.loginUser.getInvestMode());
				break;
			case 13:
				CXContext.loginUser.setInvestStyle(mInvestStyle);
				userDao.updateUser(CXContext.loginUser);
				tvInvestStyle.setText(CXContext.loginUser.getInvestStyle());
				break;
			case 33:
				// 绑定用户account
				int accountId = 0;
				try {
					if (CXContext.UID == -1) {
						accountId = CXContext.visitor.getId();
					} else {
						accountId = CXContext.UID;
					}
				} catch (Exception e) {
				}
				// Sends one string of BAIDUUSERRID, BAIDUCHANNELID, the login API key and the
				// secret key joined by underscores, along with accountId.
				new CommonRequest(EditProfileActivity.this, mHandler)
						.sendBaiduAccount(new StringBuilder()
								.append(BaseApplication.BAIDUUSERRID)
								.append("_")
								.append(BaseApplication.BAIDUCHANNELID)
								.append("_").append(CXContext.LOGIN_TYPE_API_KEY)
								.append("_")
								.append(CXContext.LOGIN_TYPE_SECRET_KEY)
								.toString(), accountId);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the no-title feature to be requested before setContentView for it to
		// take effect.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_personal);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The contains check keeps repeated onResume calls from adding this activity to the
		// listener list more than once.
		if (!CXBroadcastReceiver.mReLoginListeners.contains(this)) {
			CXBroadcastReceiver.mReLoginListeners.add(this);
		}
		// The profile is refetched on every resume, so the views are refreshed after returning
		// from the password, mobile-binding or settings screens.
		new UserRequest(this, mHandler).getUserInfoById(CXContext.UID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the add in onResume, so a stopped activity receives no onReLogin calls.
		CXBroadcastReceiver.mReLoginListeners.remove(this);
	}

	/**
	 * Looks up every row and value view, registers this activity as their click listener, and
	 * creates the date wheel and image loader; it must run before any handler case touches these
	 * views.
	 */
	private void initView() {
		initTitleView();
		LinearLayout layoutAccount = (LinearLayout) findViewById(R.id.layout_personal_account);
		LinearLayout layoutPassword = (LinearLayout) findViewById(R.id.layout_personal_password);
		LinearLayout layoutBindMobile = (LinearLayout) findViewById(R.id.layout_personal_bind_mobile);
		LinearLayout layoutNickName = (LinearLayout) findViewById(R.id.layout_personal_nick_name);
		RelativeLayout layoutHeadImage = (RelativeLayout) findViewById(R.id.layout_personal_head_image);
		LinearLayout layoutReplaceCover = (LinearLayout) findViewById(R.id.layout_personal_replace_cover);
		LinearLayout layoutSex = (LinearLayout) findViewById(R.id.layout_personal_sex);
		LinearLayout layoutArea = (LinearLayout) findViewById(R.id.layout_personal_area);
		LinearLayout layoutBirthday = (LinearLayout) findViewById(R.id.layout_personal_birthday);
		LinearLayout layoutInvestArea = (LinearLayout) findViewById(R.id.layout_personal_invest_area);
		LinearLayout layoutInvestMode = (LinearLayout) findViewById(R.id.layout_personal_invest_mode);
		LinearLayout layoutInvestStyle = (LinearLayout) findViewById(R.id.layout_personal_invest_style);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvPassword = (TextView) findViewById(R.id.tv_password);
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		ivHead = (ImageView) findViewById(R.id.iv_self_head);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvArea = (TextView) findViewById(R.id.tv_area);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		tvInvestArea = (TextView) findViewById(R.id.tv_invest_area);
		tvInvestMode = (TextView) findViewById(R.id.tv_invest_mode);
		tvInvestStyle = (TextView) findViewById(R.id.tv_invest_style);

		layoutAccount.setOnClickListener(this);
		layoutPassword.setOnClickListener(this);
		layoutBindMobile.setOnClickListener(this);
		layoutNickName.setOnClickListener(this);
		layoutHeadImage.setOnClickListener(this);
		layoutReplaceCover.setOnClickListener(this);
		layoutSex.setOnClickListener(this);
		layoutArea.setOnClickListener(this);
		layoutBirthday.setOnClickListener(this);
		layoutInvestArea.setOnClickListener(this);
		layoutInvestMode.setOnClickListener(this);
		layoutInvestStyle.setOnClickListener(this);
		btnLoginOut = (Button) findViewById(R.id.btn_logout);
		btnLoginOut.setOnClickListener(this);

		mDateView = new DateWheelView(this);
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * The right title button gets text and a listener but is hidden, so only the left back button
	 * acts.
	 */
	private void initTitleView() {
		mBtnLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnRight = (Button) findViewById(R.id.btn_title_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("编辑资料");
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setText("确认");
		mBtnRight.setVisibility(View.GONE);

		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	/**
	 * Builds the head image menu: the camera option writes to a fixed temp file, and the gallery
	 * option asks for any image. Each of the three buttons dismisses the menu.
	 */
	private void initAlbumPopWindow() {
		mViewAlbum = LayoutInflater.from(this).inflate(
				R.layout.layout_modify_head_image, null);
		Button btnTakePhoto = (Button) mViewAlbum
				.findViewById(R.id.btn_take_photo);
		Button btnTakeFromPhoto = (Button) mViewAlbum
				.findViewById(R.id.btn_take_from_photo);
		Button btnPopCancel = (Button) mViewAlbum.findViewById(R.id.btn_cancel);

		btnTakePhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// No bitmap comes back from the camera here; the PHOTOHRAPH case reads the photo
				// back from this same TEMP_PATH/IMAGE_NAME file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						CXConstants.TEMP_PATH, CXConstants.IMAGE_NAME)));
				startActivityForResult(intent, PHOTOHRAPH);
				mDialogAlbum.dismiss();
			}
		});

		btnTakeFromPhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				mDialogAlbum.dismiss();
			}
		});

		btnPopCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialogAlbum.dismiss();
			}
		});
		// Same window setup as the other editors: full width from CXContext.width, pinned to the
		// top, with PopupAnimation.
		mDialogAlbum = new Dialog(this, R.style.dialog);
		mDialogAlbum.setContentView(mViewAlbum);
		Window window = mDialogAlbum.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) CXContext.width;
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
	}

	/**
	 * 更改帐号弹出框
	 */
	private void initAccountPopWindow() {
		mViewAccout = LayoutInflater.from(this).inflate(
				R.layout.layout_modify_account, null);
		Button btnCancel = (Button) mViewAccout
				.findViewById(R.id.btn_title_left);
		Button btnFinish = (Button) mViewAccout
				.findViewById(R.id.btn_title_right);
		etAccount = (EditText) mViewAccout.findViewById(R.id.et_account);
		etAccount.setHint("请输入新账号");
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialogAccout.dismiss();
			}
		});
		btnFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newAccount = etAccount.getText().toString();
				// Blank input does nothing and leaves the dialog open; non-blank input is sent,
				// and case 5 later reads it back from etAccount.
				if (!StringUtil.isNull(newAccount)) {
					new UserRequest(EditProfileActivity.this, mHandler)
							.modifyAccount(newAccount);
					mDialogAccout.dismiss();
				}
			}
		});

		mDialogAccout = new Dialog(this, R.style.dialog);
		mDialogAccout.setContentView(mViewAccout);
		Window window = mDialogAccout.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) CXContext.width;
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
	}

	/**
	 * 修改昵称
	 */
	private void initNickNamePopWindow() {
		mViewAccout = LayoutInflater.from(this).inflate(
				R.layout.layout_modify_account, null);
		Button btnCancel = (Button) mViewAccout
				.findViewById(R.id.btn_title_left);
		Button btnFinish = (Button) mViewAccout
				.findViewById(R.id.btn_title_right);
		etAccount = (EditText) mViewAccout.findViewById(R.id.et_account);
		etAccount.setHint("20个字符以内的汉字、数字、常用符号");
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialogAccout.dismiss();
			}
		});
		btnFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickName = etAccount.getText().toString();
				if (!StringUtil.isNull(nickName)) {
					// A name equal to the current one gets a toast and keeps the dialog open; a
					// different name is kept in mNickName for case 8.
					if (CXContext.loginUser.getNickName().equals(nickName)) {
						CXToast.showToast(EditProfileActivity.this, "请输入不同昵称");
					} else {
						if ("@@12！！34%%56".equals(nickName)) {
							checkChannel();
						}
						mNickName = nickName;
						new UserRequest(EditProfileActivity.this, mHandler)
								.modifyName(nickName);
						mDialogAccout.dismiss();
					}
				} else {
					CXToast.showToast(EditProfileActivity.this, "请输入新昵称");
				}
			}
		});

		mDialogAccout = new Dialog(this, R.style.dialog);
		mDialogAccout.setContentView(mViewAccout);
		Window window = mDialogAccout.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) CXContext.width;
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
	}

	private void initSexPopWindow() {
		mViewSex = LayoutInflater.from(this).inflate(R.layout.layout_modify_sex,
				null);
		Button btnFinish = (Button) mViewSex.findViewById(R.id.btn_title_right);
		RelativeLayout layoutFemale = (RelativeLayout) mViewSex
				.findViewById(R.id.layout_female);
		RelativeLayout layoutMale = (RelativeLayout) mViewSex
				.findViewById(R.id.layout_male);
		Button btnFemale = (Button) mViewSex.findViewById(R.id.btn_female);
		Button btnMale = (Button) mViewSex.findViewById(R.id.btn_male);
		// Only the marker button for the current sex is shown, so the dialog opens with the stored
		// choice marked.
		if (sex == 0) {
			btnFemale.setVisibility(View.VISIBLE);
			btnMale.setVisibility(View.GONE);
		} else {
			btnFemale.setVisibility(View.GONE);
			btnMale.setVisibility(View.VISIBLE);
		}

		layoutFemale.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tapping the option already selected just closes the dialog, so no request is
				// sent for an unchanged value. Otherwise sex changes before the request goes out,
				// which case 10 relies on.
				if (sex == 0) {
					mDialogSex.dismiss();
				} else {
					sex = 0;
					new UserRequest(EditProfileActivity.this, mHandler)
							.modifySex(sex);
					mDialogSex.dismiss();
				}
			}
		});
		layoutMale.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (sex == 1) {
					mDialogSex.dismiss();
				} else {
					sex = 1;
					new UserRequest(EditProfileActivity.this, mHandler)
							.modifySex(sex);
					mDialogSex.dismiss();
				}
			}
		});

		btnFinish.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialogSex.dismiss();
			}
		});

		mDialogSex = new Dialog(this, R.style.dialog);
		mDialogSex.setContentView(mViewSex);
		Window window = mDialogSex.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) CXContext.width;
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
	}

	private void initInvestModePopWindow() {
		mViewAccout = LayoutInflater.from(this).inflate(
				R.layout.layout_modify_account, null);
		Button btnCancel = (Button) mViewAccout
				.findViewById(R.id.btn_title_left);
		Button btnFinish = (Button) mViewAccout
				.findViewById(R.id.btn_title_right);
		etAccount = (EditText) mViewAccout.findViewById(R.id.et_account);
		etAccount.setHint("请输入投资方式");
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialogAccout.dismiss();
			}
		});
		btnFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mode = etAccount.getText().toString();
				// Works like the nickname editor without the duplicate check: non-blank text goes
				// to mInvestMode for case 12, and blank text shows a toast and keeps the dialog
				// open.
				if (!StringUtil.isNull(mode)) {
					mInvestMode = mode;
					new UserRequest(EditProfileActivity.this, mHandler)
							.modifyInvestMode(mode);
					mDialogAccout.dismiss();
				} else {
					CXToast.showToast(EditProfileActivity.this, "请输入投资方式");
				}
			}
		});

		mDialogAccout = new Dialog(this, R.style.dialog);
		mDialogAccout.setContentView(mViewAccout);
		Window window = mDialogAccout.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) CXContext.width;
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
	}

	private void initInvestStylePopWindow() {
		mViewAccout = LayoutInflater.from(this).inflate(
				R.layout.layout_modify_account, null);
		Button btnCancel = (Button) mViewAccout
				.findViewById(R.id.btn_title_left);
		Button btnFinish = (Button) mViewAccout
				.findViewById(R.id.btn_title_right);
		etAccount = (EditText) mViewAccout.findViewById(R.id.et_account);
		etAccount.setHint("请输入投资风格");
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialogAccout.dismiss();
			}
		});
		btnFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String style = etAccount.getText().toString();
				// Non-blank text goes to mInvestStyle for case 13; blank text shows a toast and
				// keeps the dialog open.
				if (!StringUtil.isNull(style)) {
					mInvestStyle = style;
					new UserRequest(EditProfileActivity.this, mHandler)
							.modifyInvestStyle(style);
					mDialogAccout.dismiss();
				} else {
					CXToast.showToast(EditProfileActivity.this, "请输入投资风格");
				}
			}
		});

		mDialogAccout = new Dialog(this, R.style.dialog);
		mDialogAccout.setContentView(mViewAccout);
		Window window = mDialogAccout.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) CXContext.width;
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result for any request code skips all handling, including the INVEST_AREA
		// refresh.
		if (resultCode == RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case PHOTOHRAPH:
			// The camera wrote the full image to this file, which is now passed on to the crop
			// step.
			File picture = new File(CXConstants.TEMP_PATH,
					CXConstants.IMAGE_NAME);
			startPhotoZoom(Uri.fromFile(picture));
			break;
		case PHOTOZOOM:
			// A null gallery result returns before reaching the super call at the end.
			if (data != null)
				startPhotoZoom(data.getData());
			else
				return;
			break;

		case PHOTORESOULT:
			// The crop returns its bitmap in the "data" extra because startPhotoZoom asks for
			// return-data; a missing bitmap skips the upload.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo == null) {
					break;
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
				// The bitmap is passed through BaseUtil.encodeImage and sent with modifyHeadImage.
				new UserRequest(this, mHandler).modifyHeadImage(BaseUtil
						.encodeImage(photo));
			}
			break;
		case INVEST_AREA:
			tvInvestArea.setText(CXContext.loginUser.getInvestArea());
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Launches a crop of the given image with a 1:1 aspect and a 300 by 300 output. It asks for
	 * the result as an in-memory bitmap so that the PHOTORESOULT case can read it from the extras.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 退出时将sharedPreference和CXContext恢复默认值
	 */
	private void restoreSharePref() {
		// Resets the stored id to -1 and clears the token, account and password, then clears the
		// in-memory login state; a UID of -1 is the signed-out value that case 33 checks for.
		PreferenceUtils.setPrefInt(this, "id", -1);
		PreferenceUtils.setPrefString(this, "token", "");
		PreferenceUtils.setPrefString(this, "account", "");
		PreferenceUtils.setPrefString(this, "password", "");
		CXContext.loginUser = null;
		CXContext.UID = -1;
		CXContext.TOKEN = "";
		// 注销后清空分析师关注和粉丝数据
		CXCache.cachedMyAnalystId.clear();
		CXCache.cachedFansInfos.clear();
	}

	/**
	 * Copies the server profile into the shared CXContext.loginUser, saves it and redraws the
	 * screen. A null user leaves everything unchanged, including userDao, which then stays null.
	 */
	private void initData(User user) {
		if (null != user) {
			userDao = new UserDao();
			// The numeric sex is kept for the sex dialog, while its label form goes into
			// loginUser.
			sex = user.getSex();
			CXContext.loginUser.setAccount(user.getAccount());
			CXContext.loginUser.setNickName(user.getNickName());
			CXContext.loginUser.setSex(user.getSex() == 0 ? "女" : "男");
			CXContext.loginUser.setArea(user.getArea());
			CXContext.loginUser.setInvestStyle(user.getInvestStyle());
			CXContext.loginUser.setInvestMode(user.getInvestMode());
			CXContext.loginUser.setInvestArea(user.getInvestArea());
			// The birthday arrives as Unix seconds in text and is multiplied by 1000 for Date
			// milliseconds. For example, "946684800" becomes 946684800000 ms, which is 2000-01-01
			// UTC. Null or empty text gives an empty birthday; parseLong throws on other
			// non-numeric text.
			String birthdayStamp = user.getBirthday();
			mBirthday = (birthdayStamp == null || birthdayStamp.length() == 0) ? ""
					: DateUtil.format(new Date(Long.parseLong(birthdayStamp) * 1000));
			CXContext.loginUser.setBirthday(mBirthday);
			CXContext.loginUser.setHeadImageUrl(user.getHeadImageUrl());
			CXContext.loginUser.setCoverImageUrl(user.getCoverImageUrl());
			// Saves the merged user before drawing, so the stored copy matches what the screen
			// shows.
			userDao.updateUser(CXContext.loginUser);
			initDataView();
		}
	}

	/**
	 * Fills every value view from CXContext.loginUser rather than from the reply, so the views
	 * show whatever the handler cases last wrote there.
	 */
	private void initDataView() {

		tvAccount.setText(CXContext.loginUser.getAccount());
		tvNickName.setText(CXContext.loginUser.getNickName());
		tvSex.setText(CXContext.loginUser.getSex());
		tvArea.setText(CXContext.loginUser.getArea());
		tvBirthday.setText(CXContext.loginUser.getBirthday());
		tvInvestArea.setText(CXContext.loginUser.getInvestArea());
		tvInvestMode.setText(CXContext.loginUser.getInvestMode());
		tvInvestStyle.setText(CXContext.loginUser.getInvestStyle());
		mImageLoader.displayImage(CXContext.loginUser.getHeadImageUrl(),
				ivHead, CXImageLoader.getCornerOptions(90));
	}

	@Override
	public void onBackPressed() {
		// userDao is null until the first profile reply, so an earlier back press skips the save;
		// result 104 is set either way.
		if (userDao != null) {
			userDao.updateUser(CXContext.loginUser);
		}
		setResult(104);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// A row tap opens another screen, rebuilds and shows an editor dialog, or sends a request;
		// the cover row only shows a toast.
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.layout_personal_password:
			intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_personal_bind_mobile:
			intent = new Intent(this, BindMobileActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_personal_nick_name:
			initNickNamePopWindow();
			mDialogAccout.show();
			break;
		case R.id.layout_personal_head_image:
			initAlbumPopWindow();
			mDialogAlbum.show();
			break;
		case R.id.layout_personal_replace_cover:
			CXToast.showToast(EditProfileActivity.this, "目前无法更换封面");
			break;
		case R.id.layout_personal_sex:
			initSexPopWindow();
			mDialogSex.show();
			break;
		case R.id.layout_personal_area:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.layout_personal_birthday:
			// Converts the stored birthday from "yyyy-MM-dd" text into the wheel's format, so
			// "1990-05-20" becomes "1990-05-20-00-00". Text that fails to parse leaves date null,
			// and null is what gets passed to setDate.
			String birthday = CXContext.loginUser.getBirthday();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			String date = null;
			try {
				Date parse = format.parse(birthday);
				date = dateFormat.format(parse);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			mDateView.setDate(date, 1);
			mDateView.setTitle("选择出生日期");
			mDateView.setCallBack(new CallBack() {
				@Override
				public void onDateSelected(String date) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd-HH-mm", Locale.CHINA);
					try {
						Date parse = format.parse(date);
						mBirthday = DateUtil.format(parse);
						String stamp = String.valueOf(parse.getTime() / 1000);
						new UserRequest(EditProfileActivity.this, mHandler)
								.modifyBirthday(stamp);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
			mDateView.show();
			break;
		case R.id.layout_personal_invest_area:
			intent = new Intent(this, InvestAreaActivity.class);
			// Started for a result so that onActivityResult can reload the invest-area text under
			// INVEST_AREA.
			startActivityForResult(intent, INVEST_AREA);
			break;
		case R.id.layout_personal_invest_mode:
			initInvestModePopWindow();
			mDialogAccout.show();
			break;
		case R.id.layout_personal_invest_style:
			initInvestStylePopWindow();
			mDialogAccout.show();
			break;
		case R.id.btn_logout:
			// Only sends the request; stored credentials are cleared later in mHandler, and only
			// when a result of 0 arrives.
			new UserRequest(this, mHandler).logout();
			break;
		}
	}

	/**
	 * 测试 获取渠道
	 */
	private void checkChannel() {
		// Reads UMENG_CHANNEL from the application's manifest meta-data and shows it as a toast;
		// any failure, such as absent meta-data, is printed and ignored.
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			String nameChannel = appInfo.metaData.getString("UMENG_CHANNEL");
			CXToast.showToast(this, nameChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReLogin() {
		mHandler.sendEmptyMessage(33);
		sendBroadcast(new Intent("com.zenmenix.investor.action.START_LONG_CONNECT"));
		setResult(103);
		finish();
	}
}
