/*
 * Keeps one shared DBHelper and an OrmLite connection source over it in static fields. createDao
 * first calls init with the application context if no source exists yet. It then asks DaoManager
 * for the DAO of the given table class; if that throws, it logs the exception and returns null.
 */
package com.zenmenix.investor.frame.database;

import android.content.Context;

import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

/**
 * 管理所有表的Dao的类
 * 
 */
public class CXDaoManager {

	private static DBHelper database;
	private static ConnectionSource connectionSource;

	/**
	 * 初始化数据库连接
	 */
	public static boolean init(Context context) {

		database = new DBHelper(context);
		// Each call replaces both fields and always returns true.
		connectionSource = new AndroidConnectionSource(database);

		return true;
	}

	/**
	 * 生成相应表的dao，失败时返回null
	 * 
	 * @param dbClass
	 *            表对应的类
	 */
	@SuppressWarnings("unchecked")
	public synchronized static <D extends Dao<T, ?>, T> D createDao(Class<T> dbClass) {
		D dao = null;
		try {
			if (connectionSource == null)
				init(CXContext.context);
			dao = (D) DaoManager.createDao(connectionSource, dbClass);
		} catch (Exception e) {
			CXLogger.d("xwl", "创建dao时发生异常"+e);
		}
		return dao;
	}
}
