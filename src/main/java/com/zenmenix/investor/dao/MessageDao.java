/*
 * Reads and writes MessageInfo rows through one ORMLite Dao, scoping most queries to the current
 * user in CXContext.UID. Each method logs SQLException instead of throwing, so callers get null,
 * -1 or no change.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class MessageDao {
	
	private Dao<MessageInfo, Integer> messageDao;
	
	public MessageDao() {
		messageDao = CXDaoManager.createDao(MessageInfo.class);
	}
	
	/**
	 * Matches toId, not privateId; returns null when the query throws.
	 */
	public List<MessageInfo> getAllMyMessages() {
		List<MessageInfo> result = null;
		try {
			result = messageDao.queryForEq("toId", CXContext.UID);
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取我的消息时发生异常 ： "+e);
		}
		return result;
	}
	
	/**
	 * Sets only the status column, on every row whose AddTime equals this message's, with no user
	 * or room filter.
	 */
	public void update(MessageInfo info){
		UpdateBuilder<MessageInfo, Integer> updateBuilder;
		try {
			updateBuilder = messageDao.updateBuilder();
			updateBuilder.updateColumnValue("status", info.getStatus());
			updateBuilder.where().eq("AddTime",info.getAddTime());
			updateBuilder.update();
		} catch (SQLException e) {
			CXLogger.d("xwl", "更新我的消息时发生异常 ： "+e);
		}
	}
	
	/**
	 * privateId is stamped before create so deleteMessage and getListByRoomId can later find the
	 * row by user. Returns the created row count, normally 1, or -1 on error.
	 */
	public int insert(MessageInfo info) {
		int count = -1;
		try {
			info.setPrivateId(CXContext.UID);
			count = messageDao.create(info);
		} catch (SQLException e) {
			e.printStackTrace();
			CXLogger.d("xwl", "获取我的消息时发生异常 ： "+e);
		}
		return count;
	}
	
	/**
	 * Deletes every MessageInfo row for all users; MessageRoomDao.clearRoom runs this after
	 * emptying the rooms.
	 */
	public void clearMessage() {
		DeleteBuilder<MessageInfo, Integer> builder;
		try {
			builder = messageDao.deleteBuilder();
			builder.delete();
		} catch (SQLException e) {
			CXLogger.d("xwl", "清空消息时发生异常 ： "+e);
		}
	}
	
	public void deleteMessage(int roomId, int catogry){
		DeleteBuilder<MessageInfo, Integer> builder;
		try {
			builder = messageDao.deleteBuilder();
			builder.where().eq("RoomId", roomId).and().eq("privateId", CXContext.UID)
				.and().eq("catogry", catogry);
			builder.delete();
		} catch (SQLException e) {
			CXLogger.d("xwl", "删除消息时发生异常 ： "+e);
		}
	}
	
	/**
	 * Uses the same room, user and catogry filter as deleteMessage.
	 */
	public List<MessageInfo> getListByRoomId(int roomId, int catogry) {
		List<MessageInfo> result = null;
		QueryBuilder<MessageInfo, Integer> queryBuilder;
		try {
			queryBuilder = messageDao.queryBuilder();
			queryBuilder.where().eq("RoomId", roomId).and().eq("privateId", CXContext.UID)
				.and().eq("catogry", catogry);
			CXLogger.e("------------- : "+queryBuilder.prepareStatementString());
			result = queryBuilder.query();
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取我的消息时发生异常 ： "+e);
		}
		return result;
	}
	
	/**
	 * In one ORMLite batch, update matches each message by id and returns 0 when the row is
	 * absent, and only then is create called. Null or empty input returns before any database
	 * work.
	 */
	public void syncData(final List<MessageInfo> messages) {
		if(messages == null || messages.size() == 0) {
			return;
		}
		try {
			messageDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for(MessageInfo info: messages) {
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
