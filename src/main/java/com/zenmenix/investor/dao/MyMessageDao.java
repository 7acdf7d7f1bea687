/*
 * Reads and saves MyMessage rows through one ORMLite Dao, logging SQLException instead of
 * throwing.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.MyMessage;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class MyMessageDao {
	
	private Dao<MyMessage, Integer> messageDao;
	
	public MyMessageDao() {
		messageDao = CXDaoManager.createDao(MyMessage.class);
	}
	
	/**
	 * Returns rows whose toId is CXContext.UID, or null when the query throws.
	 */
	public List<MyMessage> getAllMyMessages() {
		List<MyMessage> result = null;
		try {
			result = messageDao.queryForEq("toId", CXContext.UID);
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取我的消息时发生异常 ： "+e);
		}
		return result;
	}
	
	/**
	 * Skips null or empty input. Otherwise, in one ORMLite batch, each message is updated by id
	 * and created only when that update changed no row.
	 */
	public void syncData(final List<MyMessage> messages) {
		if(messages == null || messages.size() == 0) {
			return;
		}
		try {
			messageDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for(MyMessage info: messages) {
						if(messageDao.update(info) == 0) {
							messageDao.create(info);
						}
					}
					return null;
				}
			});
		} catch (Exception e) {
			CXLogger.d("xwl", "保存我的消息是发生异常 ： "+e);
		}
	}
}
