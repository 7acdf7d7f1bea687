/*
 * Keeps the current user's MessageRoom rows, each matched by roomId, CXContext.UID and catogry,
 * along with their unread counts and last-message previews. Deleting or clearing rooms also
 * deletes the matching messages through a fresh MessageDao, so both tables change together. Like
 * the other DAOs, each method logs SQLException and returns null, -1 or nothing instead of
 * throwing.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.model.MessageRoom;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class MessageRoomDao {
	
	private Dao<MessageRoom, Integer> roomDao;
	
	public MessageRoomDao() {
		roomDao = CXDaoManager.createDao(MessageRoom.class);
	}
	
	/**
	 * Filters by the privateId argument, not by CXContext.UID.
	 */
	public List<MessageRoom> getRoomsById(int privateId) {
		List<MessageRoom> roomList = null;
		try {
			roomList = roomDao.queryForEq("privateId", privateId);
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取聊天room时发生异常 ： "+e);
		}
		return roomList;
	}
	
	public int insert(MessageRoom room) {
		int count = -1;
		try {
			count = roomDao.create(room);
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取我的消息时发生异常 ： "+e);
		}
		return count;
	}
	
	/**
	 * Rooms are deleted first, then all messages; if the room delete throws, the catch skips the
	 * MessageDao call and the messages stay in place.
	 */
	public void clearRoom() {
		DeleteBuilder<MessageRoom, Integer> builder;
		try {
			builder = roomDao.deleteBuilder();
			builder.delete();
			MessageDao mdao = new MessageDao();
			mdao.clearMessage();
		} catch (SQLException e) {
			CXLogger.d("xwl", "清空房间时发生异常 ： "+e);
		}
	}
	
	/**
	 * The message delete runs only after the room delete succeeds, and both use the same roomId,
	 * user and catogry filter.
	 */
	public void deleteRoom(int roomId, int catogry) {
		DeleteBuilder<MessageRoom, Integer> builder;
		try {
			CXLogger.d("xwl","investor delete room    roomId:"+roomId+"  && catogry:"+catogry);
			builder = roomDao.deleteBuilder();
			builder.where().eq("roomId", roomId).and().eq("privateId", CXContext.UID)
			.and().eq("catogry", catogry);
			builder.delete();
			MessageDao mdao = new MessageDao();
			mdao.deleteMessage(roomId, catogry);
		} catch (SQLException e) {
			CXLogger.d("xwl", "删除房间时发生异常 ： "+e);
		}
	}
	
	/**
	 * Read-modify-write on the first matching room only, so a count of 3 becomes 4. If no room
	 * matches, nothing is created and the call has no effect.
	 */
	public void updateNewsCount(int roomId, int catogry) {
		try {
			QueryBuilder<MessageRoom, Integer> builder = roomDao.queryBuilder();
			builder.where().eq("roomId", roomId).and().eq("privateId", CXContext.UID).and().
			eq("catogry", catogry);
			List<MessageRoom> roomList = builder.query();
			if(roomList.size() > 0) {
				MessageRoom room = roomList.get(0);
				room.setNewsCount(room.getNewsCount()+1);
				roomDao.update(room);
			}
		} catch (SQLException e) {
			CXLogger.d("xwl", "更新未读条数发生异常 ： "+e);
		}
	}
	
	/**
	 * Resets newsCount for this room across every catogry of the current user; the two-argument
	 * overload below narrows it to one catogry.
	 */
	public void clearNewsCount(int roomId) {
		try {
			UpdateBuilder<MessageRoom, Integer> updateBuilder = roomDao.updateBuilder();
			updateBuilder.updateColumnValue("newsCount", 0);
			updateBuilder.where().eq("roomId",roomId).and().eq("privateId", CXContext.UID);
			updateBuilder.update();
		} catch (SQLException e) {
			CXLogger.d("xwl", "更新未读条数发生异常 ： "+e);
		}
	}
	
	public void clearNewsCount(int roomId, int catogry) {
		try {
			UpdateBuilder<MessageRoom, Integer> updateBuilder = roomDao.updateBuilder();
			updateBuilder.updateColumnValue("newsCount", 0);
			updateBuilder.where().eq("roomId",roomId).and().eq("privateId", CXContext.UID)
				.and().eq("catogry", catogry);
			updateBuilder.update();
		} catch (SQLException e) {
			CXLogger.d("xwl", "更新未读条数发生异常 ： "+e);
		}
	}
	
	/**
	 * Matches roomId alone, so rows of other users or catogry values with the same id are returned
	 * too.
	 */
	public List<MessageRoom> getListByRoomId(int roomId) {
		List<MessageRoom> roomList = null;
		try {
			roomList =  roomDao.queryForEq("roomId", roomId);
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取我的消息时发生异常 ： "+e);
		}
		return roomList;
	}
	
	/**
	 * Copies image and name from CXContext.groupInfo, which must be set before this call.
	 */
	public void updateRoomById(int roomId, int catogry) {
		UpdateBuilder<MessageRoom, Integer> updateBuilder;
		try {
			updateBuilder = roomDao.updateBuilder();
			updateBuilder.updateColumnValue("roomImageUrl", CXContext.groupInfo.getGroupImage());
			updateBuilder.updateColumnValue("title", CXContext.groupInfo.getGroupName());
			updateBuilder.where().eq("roomId", roomId).and().eq("privateId", CXContext.UID)
				.and().eq("catogry", catogry);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Turns an incoming message into a room preview and upserts it in one batch. Pattern 2 gives a
	 * voice placeholder, pattern 3 an image placeholder, and any other pattern the message text.
	 * latestTime is a Date built from getAddTime as milliseconds.
	 */
	public void updateRoomByMessage(final MessageInfo message) {
		if(message == null) {
			return;
		}
		try{
			roomDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					MessageRoom room = new MessageRoom();
					room.setRoomId(message.getRoomId());
					if(message.getPattern() == 2) {
						room.setContent("[语音消息]");
					}else if(message.getPattern() == 3) {
						room.setContent("[图片]");
					}else {
						room.setContent(message.getContent());
					}
					room.setLatestTime(new Date(message.getAddTime()));
					room.setTitle(message.getUsersName());
					room.setFromId(message.getUsersId());
					room.setNewsCount(0);
					room.setRoomImageUrl(message.getUsersHeadImg());
					room.setPrivateId(CXContext.UID);
					room.setCatogry(message.getCatogry());
					room.setDispose(message.isDispose());
					room.setType(message.getType());
					room.setRoomCreaterId(message.getRoomCreaterId());
					room.setRoomCreaterName(message.getRoomCreaterName());
					
					// An existing room keeps its title, fromId, newsCount, RoomCreaterId and
					// catogry. Those values from the built room reach the table only when create
					// inserts a new row, which is how a new room starts with newsCount 0.
					UpdateBuilder<MessageRoom, Integer> updateBuilder = roomDao.updateBuilder();
					updateBuilder.updateColumnValue("roomImageUrl", room.getRoomImageUrl());
					updateBuilder.updateColumnValue("Type", room.getType());
					updateBuilder.updateColumnValue("RoomCreaterName", room.getRoomCreaterName());
					updateBuilder.updateColumnValue("isDispose", room.isDispose());
					updateBuilder.updateColumnValue("content", room.getContent());
					updateBuilder.updateColumnValue("latestTime", room.getLatestTime());
					updateBuilder.where().eq("roomId", room.getRoomId()).and()
					.eq("privateId", CXContext.UID).and().eq("catogry", message.getCatogry());
					// 更新失败则 添加
					if(updateBuilder.update() == 0) {
						roomDao.create(room);
					}
					return null;
				}
			});
		}catch(Exception e){
			CXLogger.d("xwl", "保存我的消息是发生异常 ： "+e);
		} 
	}

	/**
	 * Same upsert as MessageDao.syncData: update matches by id, and create runs only when the
	 * update changed 0 rows.
	 */
	public void syncData(final List<MessageRoom> messages) {
		if(messages == null || messages.size() == 0) {
			return;
		}
		try {
			roomDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for(MessageRoom info: messages) {
						if(roomDao.update(info) == 0) {
							roomDao.create(info);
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
