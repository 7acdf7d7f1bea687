/*
 * Shows a chat group's name and icon, and lets any member open member management, clear the
 * group's stored messages, or leave the group. The group's creator can also rename the group,
 * replace its icon, or dissolve it. All group data is read from the shared CXContext.groupInfo in
 * onCreate. Rename and icon changes go out through CommonRequest with the inner handler, which
 * applies replies under codes 213 and 214. Dissolve and leave go through the bound IBackService,
 * and their outcome comes back through onGroupRoomOperated. The icon path runs from the camera or
 * gallery, through a crop activity, to an encoded bitmap upload.
 */
package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.dao.MessageDao;
import com.zenmenix.investor.dao.MessageRoomDao;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.model.GroupInfo;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.receiver.CXBroadcastReceiver.EventHandler;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.interf.ServiceInterfaces.GroupRoomHandler;
import com.zenmenix.investor.util.BaseUtil;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 群聊天设置页面
 */
@SuppressLint("HandlerLeak")
public class GroupSetting extends BaseActivity implements OnClickListener, GroupRoomHandler, EventHandler {
	/**
	 * 群创建者
	 */
	private static final String CREATER = "creater";
	/**
	 * Extra key sent to ManageGroupMemberActivity together with CREATER and ROOMID.
	 */
	private static final String CREATERID = "createrId";
	/**
	 * The room id.
	 */
	private static final String ROOMID = "roomId";

	/**
	 * 设置
	 */
	private View mTitleView;
	private Button btnBack;
	private Button btnBottom;// 底部解散(退出)按钮

	/**
	 * 界面
	 */
	private ImageView imgIcon;// 群图标
	private TextView mTvName;// 群名称

	private Intent mServiceIntent;
	/**
	 * Set in onCreate by comparing CXContext.UID with createrId. It decides the title text,
	 * whether name and icon rows react to clicks, and whether the bottom button dissolves (type 4)
	 * or leaves (type 7).
	 */
	private boolean isCreater;// 是否是群主
	private int createrId;// 群主ID
	private String createrUserName;// 群主昵称
	private Context context;
	private int roomId;// 房间id
	private String roomName;

	// Modify info pop window vars
	private View mModifyView;
	private Dialog mModifyDialog;
	private EditText etContent;

	private View mNetErrorView;// 网络异常view
	private MessageRoomDao roomDao;
	private MessageDao messageDao;

	private Dialog mIconDialog;
	private View mIconView;

	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private ImageLoader mImageLoader;
	private DialogConfirm dialog;
	/**
	 * Null until onServiceConnected runs after the bind in onResume, and set back to null on
	 * disconnect.
	 */
	private IBackService iBackService;

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iBackService = IBackService.Stub.asInterface(service);
		}
	};

	/**
	 * Runs on the main thread. It takes request results and toast requests and updates views
	 * there; case 1193046 treats msg.obj as the toast text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 213:// 修改群名称结果
				try {
					if (null != msg.obj) {
						// msg.obj must be a List whose first element is a GroupInfo. A wrong type
						// or an empty list throws into the empty catch, so the screen and the
						// shared group info stay unchanged.
						String name = ((GroupInfo) ((List) msg.obj).get(0)).getGroupName();
						CXContext.groupInfo.setGroupName(name);
						// Touches the stored room record for this room with the same type 5 that
						// clearChatNotes and clearRoom use.
						roomDao.updateRoomById(roomId, 5);
						mTvName.setText(name);
						roomName = name;
						CXToast.showToast(context, "修改房间名称成功");
					}
				} catch (Exception e) {
				}
				break;
			case 214:// 修改群图标结果
				try {
					if (null != msg.obj) {
						String iconName = ((GroupInfo) ((List) msg.obj).get(0)).getGroupImage();
						CXContext.groupInfo.setGroupImage(iconName);
						mImageLoader.displayImage(iconName, imgIcon, CXImageLoader.mOptions);
						roomDao.updateRoomById(roomId, 5);
						CXToast.showToast(context, "修改房间图标成功");
					}
				} catch (Exception e) {
				}
				break;
			// Sent by onGroupRoomOperated once dissolving or leaving succeeds, so local messages
			// and the room record are deleted on the main thread.
			case 23:
				// 删除群组,退出群,删除成功清空聊天记录
				clearChatNotes();
				clearRoom();
				break;
			case 1193046:// 显示提示
				try {
					CXToast.showToast(GroupSetting.this, (String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		mServiceIntent = new Intent(this, InvestorService.class);
		context = this;
		// CXContext.groupInfo must already hold the chosen group before this screen starts; every
		// id and name here is copied from it.
		roomId = CXContext.groupInfo.getGroupId(); // 群组的ID号
		createrId = CXContext.groupInfo.getFromId(); // 群主的id
		isCreater = CXContext.UID == createrId;
		createrUserName = CXContext.groupInfo.getNick(); // 群主的昵称
		roomName = CXContext.groupInfo.getGroupName(); // 群名称

		CXLogger.d("cxdebug", "GroupSetting CXContext.groupInfo:" + CXContext.groupInfo);
		CXLogger.d("cxdebug", "userId:" + CXContext.UID);

		// isCreater is computed above because initView reads it for the title and the
		// bottom-button text.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
		// onResume can run many times, so the contains checks keep this screen from being added to
		// either listener list twice.
		if (!InvestorService.mGroupRoomListeners.contains(this)) {
			InvestorService.mGroupRoomListeners.add(this);
		}
		if (!CXBroadcastReceiver.mListeners.contains(this)) {
			CXBroadcastReceiver.mListeners.add(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(conn);
		InvestorService.mGroupRoomListeners.remove(this);
		CXBroadcastReceiver.mListeners.remove(this);
	}

	private void initData() {
		messageDao = new MessageDao();
		roomDao = new MessageRoomDao();
	}

	private void initView() {
		initTitleView();
		mNetErrorView = findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);
		// Sets the banner's starting state; later changes arrive through onNetChange.
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}

		mTvName = (TextView) findViewById(R.id.tv_group_name);
		mTvName.setText(CXContext.groupInfo.getGroupName());

		imgIcon = (ImageView) findViewById(R.id.img_group_icon);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(CXContext.groupInfo.getGroupImage(), imgIcon, CXImageLoader.mOptions);

		findViewById(R.id.layout_group_name).setOnClickListener(this);
		findViewById(R.id.layout_group_icon).setOnClickListener(this);
		findViewById(R.id.layout_group_member_manage).setOnClickListener(this);
		findViewById(R.id.layout_group_clear).setOnClickListener(this);

		btnBottom = (Button) findViewById(R.id.btn_dissolve_group);
		// The creator keeps the button text from the layout; other members see a leave label
		// instead.
		if (!isCreater)
			btnBottom.setText("退出该群");
		btnBottom.setOnClickListener(this);
	}

	private void initTitleView() {
		mTitleView = findViewById(R.id.group_setting_title);
		((TextView) mTitleView.findViewById(R.id.tv_title)).setText(getResources().getString(
				R.string.group_setting));
		// The creator sees the group_setting string as the title; other members see a group-info
		// title.
		if (!isCreater) {
			((TextView) mTitleView.findViewById(R.id.tv_title)).setText("群信息");
		}
		btnBack = (Button) mTitleView.findViewById(R.id.btn_title_left);
		btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		btnBack.setOnClickListener(this);
		mTitleView.findViewById(R.id.btn_title_right).setVisibility(View.GONE);
	}

	/**
	 * 修改群名称的弹出框
	 */
	private void initPopWindow() {
		mModifyView = LayoutInflater.from(this).inflate(R.layout.layout_modify_account, null);
		Button btnCancel = (Button) mModifyView.findViewById(R.id.btn_title_left);
		Button btnFinish = (Button) mModifyView.findViewById(R.id.btn_title_right);
		etContent = (EditText) mModifyView.findViewById(R.id.et_account);
		etContent.setHint("请输入新名称(12个字符以内)");

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mModifyDialog.dismiss();
			}
		});

		btnFinish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				// Input that StringUtil.isNull rejects keeps the dialog open and shows a toast;
				// otherwise the request is sent and the dialog closes at once, before any reply.
				if (!StringUtil.isNull(content)) {
					modifyRoomName(content);
					mModifyDialog.dismiss();
				} else {
					CXToast.showToast(context, "请输入新昵称");
				}
			}
		});

		// A new dialog is built on each call; it spans CXContext.width and is pinned to the top of
		// the screen.
		mModifyDialog = new Dialog(this, R.style.dialog);
		mModifyDialog.setContentView(mModifyView);
		Window window = mModifyDialog.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) CXContext.width;
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
		mModifyDialog.show();
	}

	/** 修改房间名称 */
	private void modifyRoomName(String name) {
		new CommonRequest(context, handler).modifyGroupName(roomId, name);
	}

	/** 设置房间头像 */
	private void setRoomImg(final Bitmap bitmap) {
		// The bitmap is encoded by BaseUtil.encodeImage and sent; the server reply comes back to
		// the handler as code 214.
		new CommonRequest(context, handler).modifyGroupIcon(roomId, BaseUtil.encodeImage(bitmap));
	}

	/** 清除聊天记录 */
	private void clearChatNotes() {
		// Removes only this room's stored messages. The room record itself is removed separately
		// by clearRoom.
		messageDao.deleteMessage(roomId, 5);
	}

	/** 删除房间记录 */
	private void clearRoom() {
		roomDao.deleteRoom(roomId, 5);
	}

	private void initIconPopWindow() {
		mIconView = LayoutInflater.from(this).inflate(R.layout.layout_modify_head_image, null);
		Button btnTakePhoto = (Button) mIconView.findViewById(R.id.btn_take_photo);
		Button btnTakeFromPhoto = (Button) mIconView.findViewById(R.id.btn_take_from_photo);
		Button btnPopCancel = (Button) mIconView.findViewById(R.id.btn_cancel);

		btnTakePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes its photo to a fixed temp file. onActivityResult rebuilds the
				// same path from the same constants, so both places must stay in step.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(CXConstants.TEMP_PATH, CXConstants.IMAGE_NAME)));
				// 文件存储的位置
				startActivityForResult(intent, PHOTOHRAPH);
				mIconDialog.dismiss();
			}
		});

		btnTakeFromPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image's URI comes back in the result intent's data, which the
				// PHOTOZOOM case reads.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				mIconDialog.dismiss();
			}
		});

		btnPopCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIconDialog.dismiss();
			}
		});

		mIconDialog = new Dialog(this, R.style.dialog);
		mIconDialog.setContentView(mIconView);
		Window window = mIconDialog.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) CXContext.width;
		params.gravity = Gravity.TOP;
		window.setAttributes(params);
		mIconDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A child activity that ends with 30, such as member management after leaving or
		// dissolving, closes this screen too and passes 30 on. This screen also sets 30 itself
		// when it closes after leaving or dissolving. The code after finish still runs.
		if (30 == resultCode) {
			setResult(30);
			finish();
		}

		// NONE equals Activity.RESULT_CANCELED (0), so a cancelled camera, gallery or crop step
		// stops the chain here; RESULT_OK (-1) passes.
		if (resultCode != NONE) {
			switch (requestCode) {
			case PHOTOHRAPH:
				// The camera result carries no data, so the photo is read back from the temp file
				// it was told to write.
				File picture = new File(CXConstants.TEMP_PATH, CXConstants.IMAGE_NAME);
				startPhotoZoom(Uri.fromFile(picture));
				break;
			case PHOTOZOOM:
				if (data != null) {
					startPhotoZoom(data.getData());
				} else {
					return;
				}
				break;
			case PHOTORESOULT:
				// Because startPhotoZoom asks for return-data, the cropped bitmap arrives as the
				// "data" extra instead of as a file.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo == null) {
						break;
					}
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					setRoomImg(photo);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 开裁
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a square (1:1) image scaled to 300 by 300 and returned in the
		// intent. The result comes back under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/** type: 4 解散群, 7 退出群 */
	private void initDialog(final int type) {
		dialog = new DialogConfirm(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					iBackService.operateGroup(type, roomId, CXContext.UID,
							CXContext.loginUser.getNickName(), "");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
		if (4 == type) {
			dialog.setContent("您确定要解散该群吗?");
		} else if (7 == type) {
			dialog.setContent("您确定要离开该群吗?");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_status_bar_top:
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
			break;
		case R.id.layout_group_name:
			if (isCreater) {
				initPopWindow();
			}
			break;
		case R.id.layout_group_icon:
			if (isCreater) {
				initIconPopWindow();
			}
			break;
		case R.id.layout_group_member_manage:
			Intent intent1 = new Intent(context, ManageGroupMemberActivity.class);
			intent1.putExtra(CREATER, isCreater);
			intent1.putExtra(CREATERID, createrId);
			intent1.putExtra(ROOMID, roomId);
			// Request code 301; if that activity ends with result 30, onActivityResult closes this
			// screen as well.
			startActivityForResult(intent1, 301);
			break;
		case R.id.layout_group_clear:
			// Open to every member, not just the creator, and only clears locally stored messages.
			clearChatNotes();
			CXToast.showToast(context, "删除成功");
			break;
		case R.id.btn_dissolve_group:
			if (isCreater)
				initDialog(4);
			else
				initDialog(7);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetChange() {
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGroupRoomOperated(int type,String message,MessageInfo msg) {
		switch (type) {
		
		case 3:// 踢人
			try {
				if ("0".equals(message)) {
					Tools.sendToast(handler, "踢人失败");
				} else if ("1".equals(message)) {
					Tools.sendToast(handler, "踢人成功");
				} else if ("2".equals(message)) {
					// Here "2" means the current user was removed by the creator, so the screen
					// closes with result 30 and the caller closes as well.
					Tools.sendToast(handler, "你已经被群主" + createrUserName + "请出群[" + roomName + "]");
					setResult(30);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:// 解散群
			try {
				// For the creator, only "1" counts as success and anything else is a failure
				// toast. For other members, only "2" is handled: the server's message content is
				// shown and the screen closes.
				if (isCreater) {
					if ("1".equals(message)) {
						Tools.sendToast(handler, "您已解散群[" + roomName + "]");
						// Code 23 makes the handler delete local messages and the room record
						// before the screen finishes.
						handler.sendEmptyMessage(23);
						setResult(30);
						finish();
					} else {
						Tools.sendToast(handler, "解散群失败，请重试");
					}
				} else {
					if ("2".equals(message)) {
						Tools.sendToast(handler, msg.getContent());
						setResult(30);
						finish();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case 7:// 退出群
			try {
				if ("1".equals(message)) {
					Tools.sendToast(handler, "您已退出群[" + roomName + "]");
					handler.sendEmptyMessage(23);
					setResult(30);
					finish();
				} else if ("0".equals(message)) {
					Tools.sendToast(handler, "退出群失败，请重试");
				} else if ("2".equals(message)) {
					// In the leave case, "2" only shows the server's message text and keeps the
					// screen open.
					Tools.sendToast(handler, msg.getContent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	
	
}
