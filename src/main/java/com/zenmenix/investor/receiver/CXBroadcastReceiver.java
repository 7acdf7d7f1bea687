/*
 * Handles broadcasts for network changes, starting and stopping the quote long connection,
 * re-login and an added watchlist item. Each event is passed to handler lists kept in static
 * fields, so components can register without a receiver instance. Network changes are acted on
 * only while isRunning finds this app's task. In that case the handlers run, then InvestorService
 * is started or stopped according to CXContext.IsNetWorkConnected. The explicit connect and
 * disconnect actions start or stop the service directly.
 */
package com.zenmenix.investor.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.util.CXLogger;

import java.util.ArrayList;
import java.util.List;

public class CXBroadcastReceiver extends BroadcastReceiver
{
	// 网络监听
	public interface EventHandler
	{
		public void onNetChange();
	}

	// 添加自选
	public interface AddSelectedHandler
	{
		public void onAdded();
	}
	
	// 重新登录
	public interface ReLoginHandler
	{
		public void onReLogin();
	}

	/**
	 * Set at the start of each onReceive so that isRunning can use it.
	 */
	private Context context;
	/**
	 * Static, so shared by every receiver instance; handlers are called in the order they were
	 * added.
	 */
	public static ArrayList<EventHandler> mListeners = new ArrayList<CXBroadcastReceiver.EventHandler>();
	public static ArrayList<AddSelectedHandler> mSelectedListeners = new ArrayList<CXBroadcastReceiver.AddSelectedHandler>();
	public static ArrayList<ReLoginHandler> mReLoginListeners = new ArrayList<CXBroadcastReceiver.ReLoginHandler>();

	// 监听开机广播
	public static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";
	/* 行情长连接 */
	public static final String LONG_CONNECT = "com.zenmenix.investor.action.START_LONG_CONNECT";
	public static final String LONG_DISCONNECT = "com.zenmenix.investor.action.START_LONG_DISCONNECT";
	public static final String RE_LONG_CONNECT = "com.zenmenix.investor.action.RE_LONG_CONNECT";

	/* 添加自选 */
	public static final String ADD_RD_SELECTED = "com.zenmenix.investor.action.ADD_RD_SELECTED";

	// Activity任务栈的最后一个Activity是当前程序的Activity，所以打到后台的广播收不到
	@SuppressLint("NewApi")
	private boolean isRunning()
	{
		// Checks up to 100 running tasks for one whose top and base activities both belong to this
		// package. Any exception yields false.
		boolean running = false;
		try
		{
			PackageManager m = context.getPackageManager();
			PackageInfo i = m.getPackageInfo(context.getPackageName(), 0);
			String packageName = i.packageName;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> l = am.getRunningTasks(100);
			for (RunningTaskInfo ti : l)
			{
				if (ti.topActivity.getPackageName().equals(packageName) && ti.baseActivity.getPackageName().equals(packageName))
				{
					running = true;
					break;
				}
			}
		}
		catch (Exception e)
		{
		}

		return running;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.context = context;
		String action = intent.getAction();

		// 监听网络
		if (TextUtils.equals(action, "android.net.conn.CONNECTIVITY_CHANGE"))
		{
			if (isRunning())
			{
				// Runs before the handlers are told and before IsNetWorkConnected is read below.
				CXUtils.checkNetWork(context);

				if (mListeners.size() > 0)// 有相关监听
				{
					for (EventHandler handler : mListeners)
					{
						handler.onNetChange();
					}
				}

				// 断网停止行情长连接，连网开启行情长连接
				if (CXContext.IsNetWorkConnected)
				{
					CXLogger.d("devtag", "CXBroadcastReceiver----------联网");
					// 开启行情长连接
					try
					{
						// Failures to start or stop the service are ignored here and in the
						// branches below.
						context.startService(new Intent(context, InvestorService.class));
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					CXLogger.d("devtag", "CXBroadcastReceiver----------断网");
					// 关闭行情长连接
					try
					{
						context.stopService(new Intent(context, InvestorService.class));
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		// 监听开机
		else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")
				|| intent.getAction().equals(BOOT_COMPLETED_ACTION))
		{
		}
		// 监听行情断开和连接
		else if (TextUtils.equals(action, LONG_CONNECT))
		{
			try
			{
				context.startService(new Intent(context, InvestorService.class));
			}
			catch (Exception e)
			{
			}
		}
		else if (TextUtils.equals(action, LONG_DISCONNECT))
		{
			try
			{
				context.stopService(new Intent(context, InvestorService.class));
			}
			catch (Exception e)
			{
			}
		}
		// 监听重新登录
		else if (TextUtils.equals(action, RE_LONG_CONNECT))
		{
			// The service is stopped before the re-login handlers are told.
			context.stopService(new Intent(context, InvestorService.class));

			if (mReLoginListeners.size() > 0)// 有相关监听
			{
				for (ReLoginHandler reLoginHandler : mReLoginListeners)
				{
					reLoginHandler.onReLogin();
				}

			}
		}
		// 监听添加自选成功
		else if (TextUtils.equals(action, ADD_RD_SELECTED))
		{
			// Each handler runs in turn inside onReceive.
			if (mSelectedListeners.size() > 0)// 有相关监听
			{
				for (AddSelectedHandler handler : mSelectedListeners)
				{
					handler.onAdded();
				}
			}
		}
	}
}
