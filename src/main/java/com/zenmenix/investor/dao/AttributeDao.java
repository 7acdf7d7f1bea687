/*
 * Stores and queries Attribute rows grouped by a type column; for type kind, the rows are also
 * linked through parentCode. getRootKinds selects kind rows with parentCode -1,
 * getAttributesByType and getKindList select kind rows away from -1 and 0, and
 * getAttributesByPrentCode returns the rows under one parent code. syncData replaces one type in a
 * single batch call: it runs deleteKind, then an update-or-create for each item. Reads log errors
 * and return null, or an empty string for names, instead of throwing.
 */
package com.zenmenix.investor.dao;

import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AttributeDao {

	private Dao<Attribute, Integer> attriDao;

	public AttributeDao() {
		attriDao = CXDaoManager.createDao(Attribute.class);
	}

	public void createKind(Attribute attribute) {
		try {
			this.attriDao.create(attribute);
		} catch (SQLException e) {
			CXLogger.d("xwl", "创建数据类型时异常" + e);
		}

	}

	public void updateKind(Attribute attri) {
		try {
			this.attriDao.update(attri);
		} catch (SQLException e) {
			CXLogger.d("xwl", "更新数据类型时异常" + e);
		}
	}

	/**
	 * 根据类型获取基础数据
	 * @param type
	 * @return
	 */
	public List<Attribute> getAttributesByType(String type) {
		try {
			QueryBuilder<Attribute, Integer> builder = this.attriDao
					.queryBuilder();
			// type must not be null, since equals is called on it. For kind, only rows with
			// parentCode above 0 are kept; any other type returns all of its rows.
			if(type.equals("kind")){
				builder.where().eq("type", type).and().gt("parentCode", 0);
			}else{
				builder.where().eq("type", type);
			}
			
			// Sorted ascending by the order column.
			builder.orderBy("order", true);
			return builder.query();
		} catch (SQLException e) {
			CXLogger.d("xwl", "根据类型获取基础数据时发生异常 ： " + e.toString());
		}

		return null;
	}

	
	/**
	 * 根据prentcode获取品种列表
	 * @param prentcode
	 * @return
	 */
	public List<Attribute> getAttributesByPrentCode(int prentcode) {
		try {
			QueryBuilder<Attribute, Integer> builder = this.attriDao.queryBuilder();
			builder.where().eq("parentCode", prentcode);
			return builder.query();
		} catch (Exception e) {
			CXLogger.d("xwl", "根据prentcode获取品种列表时发生异常 ： " + e.toString());
		}
		
		return null;
	}
	
	/**
	 * 根据品种value获取品种名称
	 * @return
	 */
	public String getKindNameByValue(String value) {
		try {
			QueryBuilder<Attribute, Integer> builder = this.attriDao.queryBuilder();
			// Only the first matching row's name is used; no match or an error gives an empty
			// string, never null.
			builder.where().eq("value", value);
			List<Attribute> li = builder.query();

			if(li != null && li.size() > 0){
				return li.get(0).getName();
			}else{
				return "";
			}
		} catch (Exception e) {
			CXLogger.d("xwl", "根据value获得品种名称时发生异常 ： " + e.toString());
		}

		return "";
	}
	
	/**
	 * 获取所有品种列表
	 * @return
	 */
	public List<KindInfo> getKindList() {
		try {
			QueryBuilder<Attribute, Integer> builder = this.attriDao.queryBuilder();
			// The two notIn calls exclude only parentCode -1 and 0, so other negative codes still
			// pass, unlike the gt(0) filter in getAttributesByType.
			builder.where().eq("type", "kind").
							and().notIn("parentCode", -1).
							and().notIn("parentCode", 0);
			List<Attribute> li = builder.query();
			if(li != null && li.size() != 0){
				List<KindInfo> kindlist = new ArrayList<KindInfo>();
				for(int i = 0; i < li.size(); i++){
					KindInfo k = new KindInfo();
					// Only the value field is copied into each KindInfo; no match gives an empty
					// list, while an error gives null.
					k.setKind(li.get(i).getValue());
					kindlist.add(k);
				}
				return kindlist;
			}else{
				return new ArrayList<KindInfo>();
			}
		} catch (Exception e) {
			CXLogger.d("xwl", "获取所有品种列表时发生异常 ： " + e);
		}
		return null;
	}
	/**
	 * 获取基础数据分类
	 * @param type
	 * @return
	 */
	public List<Attribute> getRootKinds(String type) {
		try {
			QueryBuilder<Attribute, Integer> builder = this.attriDao
					.queryBuilder();
			// Same non-null rule for type as getAttributesByType, but kind keeps only parentCode
			// -1 and results are ordered by id.
			if(type.equals("kind")){
				builder.where().eq("type", type).and().eq("parentCode", -1);
			}else{
				builder.where().eq("type", type);
			}
			
			builder.orderBy("id", true);
			return builder.query();
		} catch (SQLException e) {
			CXLogger.d("xwl", "根据类型获取基础数据时发生异常 ： " + e);
		}

		return null;
	}

	public void deleteKind(String type){
		
		try {
			DeleteBuilder<Attribute, Integer> attriBuilder = this.attriDao.deleteBuilder();
			attriBuilder.where().eq("type", type);
			attriBuilder.delete();
		} catch (SQLException e) {
			CXLogger.d("xwl", "更新前，删除数据发生异常 ： " + e);
		}
	}
	
	public void syncData(final List<Attribute> infos) {
		if (null == infos || infos.size() == 0) {
			return;
		}

		Callable<Void> callable = new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// Only the first item's type is cleared, so rows of any other type in the list are
				// left to the update-or-create below.
				deleteKind(infos.get(0).getType());
				
				//重新保存数据
				for(Attribute attri : infos){
					// update matches by id and returns the number of rows changed; 0 means there
					// is no such row, so the item is inserted instead.
					int ret =attriDao.update(attri);
					if (ret == 0) {
						attriDao.create(attri);
					}
				}

				return null;
			}
		};
		
		try {
			// The delete and every write run inside one ORMLite batch call; an exception is logged
			// and not rethrown.
			this.attriDao.callBatchTasks(callable);
		} catch (Exception e) {
			CXLogger.d("xwl", "保存数据类型时发生异常 ： " + e);
		}
	}
	
}
