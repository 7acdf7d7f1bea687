/*
 * Manages the KindInfo table through an ORMLite Dao that CXDaoManager creates when the object is
 * built. getMySelectedKind filters on privateId using CXContext.UID as read at call time,
 * deleteKind removes rows by kind value, and syncData replaces the whole table in one batch call.
 * SQL errors are logged and swallowed, so reads return null on failure and writes change nothing.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class KindDao {

	private Dao<KindInfo, Integer> kindDao;

	public KindDao() {
		kindDao = CXDaoManager.createDao(KindInfo.class);
	}

	public void createKind(KindInfo kindInfo) {
		try {
			// createIfNotExists looks up the id first and skips the insert when a row with that id
			// already exists.
			this.kindDao.createIfNotExists(kindInfo);
		} catch (SQLException e) {
			CXLogger.d("xwl", "创建数据类型时异常" + e);
		}

	}

	public void updateKind(KindInfo kindInfo) {
		try {
			this.kindDao.update(kindInfo);
		} catch (SQLException e) {
			CXLogger.d("xwl", "更新数据类型时异常" + e);
		}
	}

	/**
	 * 获取我的自选
	 * @return
	 */
	public List<KindInfo> getMySelectedKind() {
		List<KindInfo> kindlist = null;
		try {
			QueryBuilder<KindInfo, Integer> kind = this.kindDao.queryBuilder();

			// Rows with privateId 0 match whatever the UID is; other rows match only when
			// privateId equals the current CXContext.UID.
			kind.where().eq("privateId", 0).or().eq("privateId", CXContext.UID);
			kindlist = kind.query();
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取我的自选时发生异常 ： " + e);
		}
		return kindlist;
	}
	
	public void deleteKind(KindInfo kindInfo) {
		try {
			DeleteBuilder<KindInfo, Integer> kind = this.kindDao.deleteBuilder();
			// Matches on the kind column, so every row with that kind value is removed, whatever
			// its privateId.
			kind.where().eq("kind", kindInfo.getKind());
			kind.delete();
		} catch (SQLException e) {
			CXLogger.d("xwl", "删除自选时发生异常 ： " + e);
			
		}
	}
	
	public void syncData(final List<KindInfo> infos) {
		if (null == infos || infos.size() == 0) {
			return;
		}
		Callable<Void> callable = new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				//删除全部
				kindDao.deleteBuilder().delete();
				//重新保存数据
				for(KindInfo info : infos){
					// After the wipe, update finds no row and returns 0 unless an earlier item in
					// the list had the same id, so items are normally inserted.
					int ret =kindDao.update(info);
					if (ret == 0) {
						kindDao.create(info);
					}
				}

				return null;
			}
		};

		try {
			this.kindDao.callBatchTasks(callable);
		} catch (Exception e) {
			CXLogger.d("xwl", "保存数据类型时发生异常 ： " + e);
		}
	}


}
