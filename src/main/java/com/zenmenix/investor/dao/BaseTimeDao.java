/*
 * Keeps a last-update time per type string in the BaseTime table, counted in seconds.
 * getTimeByType reads it back and returns 0 both when the type has no row and when the query
 * fails; updateBaseTime writes the current time.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.BaseTime;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class BaseTimeDao {
	
	private Dao<BaseTime, Integer> timeDao;
	
	public BaseTimeDao(){
		timeDao = CXDaoManager.createDao(BaseTime.class);
	}
	
	public long getTimeByType(String type){
		try {
			List<BaseTime> list = this.timeDao.queryForEq("type", type);
			if(list.size() > 0){
				// When several rows share the type, only the first is read.
				return list.get(0).getUpdateTime();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
	public void updateBaseTime(final String type){
		Callable<Void> callable = new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				BaseTime baseTime = new BaseTime();
				baseTime.setType(type);
				// Milliseconds divided by 1000 and truncated, e.g. 1234567 ms is stored as 1234.
				baseTime.setUpdateTime(System.currentTimeMillis() / 1000);

				UpdateBuilder<BaseTime, Integer> updateBuilder = timeDao.updateBuilder();
				updateBuilder.updateColumnValue("updateTime", baseTime.getUpdateTime());
				updateBuilder.where().eq("type", baseTime.getType());
				
				// Update first, then insert: if no row matched the type, a new row is created, so
				// each call leaves at least one row for that type.
				int result = updateBuilder.update();
				if(result == 0){
					timeDao.create(baseTime);
				}
				return null;
			}
		};

		try {
			timeDao.callBatchTasks(callable);
		} catch (Exception e) {
			CXLogger.d("xwl", "保存数据类型时发生异常 ： " + e);
		}
	}

}
