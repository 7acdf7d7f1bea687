/*
 * Stores Tag rows where privateId 0 marks a tag shared by all users and any other value marks a
 * tag owned by that user; reads return both kinds for CXContext.UID. Writes keyed by kindName
 * touch every row with that name, whatever its owner. Errors are logged, leaving null lists or
 * unchanged rows.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.Tag;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class TagDao {

	private Dao<Tag, Integer> tagDao;
	
	public TagDao() {
		tagDao = CXDaoManager.createDao(Tag.class);
	}
	
	/**
	 * createIfNotExists looks the tag up by id and inserts it only if no row has that id.
	 */
	public void createKind(Tag tag) {
		try {
			tagDao.createIfNotExists(tag);
		} catch (SQLException e) {
			CXLogger.d("xwl", "创建数据类型时异常"+e);
		}
	}
	
	public void updateTag(Tag tag) {
		try {
			tagDao.update(tag);
		} catch (SQLException e) {
			CXLogger.d("xwl","更新数据类型时异常"+e);
		}
	}
	
	/**
	 * Changes only isSelect, matching by kindName rather than by id.
	 */
	public void modifyStatus(Tag tag) {
		UpdateBuilder<Tag, Integer> updateBuilder;
		try {
			updateBuilder = tagDao.updateBuilder();
			updateBuilder.updateColumnValue("isSelect", tag.isSelect());
			updateBuilder.where().eq("kindName", tag.getKindName());
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<Tag> getTag(boolean isSelect) {
		List<Tag> tagList = null;
		try {
			QueryBuilder<Tag, Integer> builder = tagDao.queryBuilder();
			// (privateId = 0 OR privateId = UID) AND isSelect
			Where<Tag, Integer> where = builder.where();
			where.and(where.or(where.eq("privateId", 0), where.eq("privateId", CXContext.UID)),
				where.eq("isSelect", isSelect));
			tagList = builder.query();
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取我的自选时发生异常 ： "+e);
		}
		return tagList;
	}
	
	/**
	 * Uses the same owner filter as getTag without the isSelect condition; the two eq clauses are
	 * joined with or.
	 */
	public List<Tag> getAllTag() {
		List<Tag> tagList = null;
		try {
			QueryBuilder<Tag, Integer> builder = tagDao.queryBuilder();
			builder.where().eq("privateId", 0).or().eq("privateId", CXContext.UID);
			tagList =  builder.query();
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取我的自选时发生异常 ： "+e);
		}
		return tagList;
	}
	
	public void deleteKind(Tag info) {
		DeleteBuilder<Tag, Integer> builder;
		try {
			builder = tagDao.deleteBuilder();
			builder.where().eq("kindName", info.getKindName());
			builder.delete();
		} catch (SQLException e) {
			CXLogger.d("xwl", "删除自选时发生异常 ： "+e);
		}
	}
	
	
	/**
	 * Replaces the whole table in one batch: all rows are deleted first, so afterwards the table
	 * holds only tags from infos. A null or empty list returns early and keeps the existing tags.
	 */
	public void syncData(final List<Tag> infos) {
		if(infos == null || infos.size() == 0) {
			return;
		}
		try {
			tagDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					DeleteBuilder<Tag, Integer> deleteBuilder = tagDao.deleteBuilder();
					deleteBuilder.delete();
					for(Tag info: infos) {
						if(tagDao.update(info) == 0) {
							tagDao.create(info);
						}
					}
					return null;
				}
			});
		} catch (Exception e) {
			CXLogger.d("xwl", "保存数据类型时发生异常 ： "+e);
		}
	}
}
