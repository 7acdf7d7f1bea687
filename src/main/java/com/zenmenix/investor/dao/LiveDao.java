package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The saved (favourite) live rooms, one LiveInfo row per room id.
 */
public class LiveDao {

	private Dao<LiveInfo, Integer> liveDao;

	public LiveDao() {
		liveDao = CXDaoManager.createDao(LiveInfo.class);
	}

	public void createLive(LiveInfo liveInfo) {
		try {
			this.liveDao.createOrUpdate(liveInfo);
		} catch (SQLException e) {
			CXLogger.d("xwl", "收藏直播间时异常" + e);
		}
	}

	public void deleteLive(LiveInfo liveInfo) {
		try {
			this.liveDao.deleteById(liveInfo.getId());
		} catch (SQLException e) {
			CXLogger.d("xwl", "取消收藏直播间时异常" + e);
		}
	}

	public void clearSaved() {
		try {
			this.liveDao.deleteBuilder().delete();
		} catch (SQLException e) {
			CXLogger.d("xwl", "清空收藏直播间时异常" + e);
		}
	}

	/**
	 * Writes each room, updating rows that exist. A null or empty list changes nothing.
	 */
	public void syncData(final List<LiveInfo> infos) {
		if (null == infos || infos.size() == 0) {
			return;
		}
		try {
			this.liveDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (LiveInfo info : infos) {
						liveDao.createOrUpdate(info);
					}
					return null;
				}
			});
		} catch (Exception e) {
			CXLogger.d("xwl", "保存收藏直播间时异常" + e);
		}
	}

	/**
	 * All saved rooms; an empty list on error, never null.
	 */
	public List<LiveInfo> getMySavedLive() {
		try {
			return this.liveDao.queryForAll();
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取收藏直播间时异常" + e);
		}
		return new ArrayList<LiveInfo>();
	}
}
