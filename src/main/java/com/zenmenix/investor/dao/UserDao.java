/*
 * Looks up and saves UserInfo rows through one ORMLite Dao; lookups return null when nothing
 * matches or the query throws.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.UserInfo;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class UserDao {
	
	private Dao<UserInfo, Integer> userDao;
	
	public UserDao() {
		userDao = CXDaoManager.createDao(UserInfo.class);
	}
	
	/**
	 * Compares both arguments directly against the stored account and password columns and returns
	 * the first match. Returns null when none match or the SQLException is printed.
	 */
	public UserInfo login(String account ,String password) {
		try {
			QueryBuilder<UserInfo, Integer> builder = userDao.queryBuilder();
			builder.where().eq("account", account).and().eq("password", password); 
			List<UserInfo> list = builder.query();
			if(list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Upsert: update writes by id and returns 0 when no row has that id, and only then is the user
	 * inserted.
	 */
	public void createUser(UserInfo userInfo) {
		try {
			if(userDao.update(userInfo) == 0) {
				userDao.create(userInfo);
			}
		} catch (SQLException e) {
			CXLogger.d("xwl", "创建用户信息时异常"+e);
		}
	}
	
	public void updateUser(UserInfo userInfo) {
		try {
			userDao.update(userInfo);
		} catch (SQLException e) {
			CXLogger.d("xwl", "更新用户信息时异常"+e);
		}
	}
	
	/**
	 * queryForId returns null when no row has this id.
	 */
	public UserInfo getUserById(int id) {
		UserInfo user = null;
		try {
			user = userDao.queryForId(id);
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取用户信息时异常"+e);
		}
		return user;
	}
	
	/**
	 * When several rows share this identity, the first one returned is used.
	 */
	public UserInfo getUserByIdentity(int identity) {
		UserInfo user = null;
		try {
			List<UserInfo> users = userDao.queryForEq("identity", identity);
			if(users.size() > 0) user = users.get(0);
		} catch (SQLException e) {
			CXLogger.d("xwl", "获取用户信息时异常"+e);
		}
		return user;
	}
}
