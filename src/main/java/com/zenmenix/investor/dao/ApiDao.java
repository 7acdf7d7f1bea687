/*
 * Reads and writes the ApiInfo table through an ORMLite Dao that CXDaoManager creates when the
 * object is built. Database errors are logged and turned into null, false or -1 instead of being
 * thrown. updateApi overwrites the stored columns in place, and closeData closes the dao's
 * connection source.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.ApiInfo;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class ApiDao {

	private Dao<ApiInfo, Integer> apiDao;

	public ApiDao() {
		apiDao = CXDaoManager.createDao(ApiInfo.class);
	}


	/**
	 * api地址信息保存表
	 * @return
	 */
	public List<ApiInfo> getApiInfo() {
		List<ApiInfo> infos = null;
		
		try {
			// Returns every row; null means the query failed, while an empty list means there are
			// no rows.
			infos = this.apiDao.queryForAll();
		} catch (Exception e) {
			CXLogger.d("xwl", "获取api时发生异常 ： " + e);
			e.printStackTrace();
		}
		
		return infos;
	}
	
	public void closeData() {
		if(null != apiDao){
			try {
				// Exceptions from closing are printed, not rethrown.
				apiDao.getConnectionSource().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public Integer createApi(ApiInfo info) {
		try {
			// ORMLite returns the number of rows inserted; the -1 below signals a SQLException.
			return apiDao.create(info);
		} catch (SQLException e) {
			CXLogger.d("xwl", "插入api时发生异常");
		}
		return -1;

	}
	
	public boolean isExistApi() {
		try {
			QueryBuilder<ApiInfo, Integer> builder = this.apiDao.queryBuilder();
			// Loads all rows only to test whether at least one exists; a query error reports
			// false.
			List<ApiInfo> li = builder.query();
			if(li != null && li.size() > 0){
				return true;
			}
		} catch (SQLException e) {
			return false;
		}
		return false;
	}

	public void updateApi(ApiInfo apiInfo) {
		try {
			// The builder gets no where clause, so the eight columns are overwritten on every row
			// of the table; on an empty table nothing is written.
			UpdateBuilder<ApiInfo, Integer> builder = this.apiDao.updateBuilder();
			builder.updateColumnValue("SYS_API", apiInfo.getSYS_API());
			builder.updateColumnValue("LIVE_SESSION_SERVICE", apiInfo.getLIVE_SESSION_SERVICE());
			builder.updateColumnValue("LIVE_AUDIO_SERVICE", apiInfo.getLIVE_AUDIO_SERVICE());
			builder.updateColumnValue("LIVE_SHARE_SERVICE", apiInfo.getLIVE_SHARE_SERVICE());
			builder.updateColumnValue("FEEDBACK_URL", apiInfo.getFEEDBACK_URL());
			builder.updateColumnValue("HELP_URL", apiInfo.getHELP_URL());
			builder.updateColumnValue("ABOUT_URL", apiInfo.getABOUT_URL());
			builder.updateColumnValue("CALC_URL", apiInfo.getCALC_URL());
			builder.update();
		} catch (Exception e) {
			CXLogger.d("xwl", "更新api信息时发生异常 ： " + e);
		}
		
	}
	
}
