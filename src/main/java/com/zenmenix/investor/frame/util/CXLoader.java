/*
 * Runs one-time app startup and seeds local tables. initApp calls the framework init steps in a
 * fixed order behind the static isInit guard, loads version data from the config.properties asset
 * into CXContext, then sets the isDbInited preference. initTagData fills an empty tag table from
 * root kind attributes, and initBaseData loads kinds from a JSON asset while isDbInited is false.
 */
package com.zenmenix.investor.frame.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.zenmenix.investor.activity.ActionBarActivity;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.KindDao;
import com.zenmenix.investor.dao.TagDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.database.CXDaoManager;
import com.zenmenix.investor.frame.http.HttpExecutor;
import com.zenmenix.investor.frame.json.JSONConvertor;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.Tag;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.InputStreamUtils;
import com.zenmenix.investor.util.JsonUtil;
import com.zenmenix.investor.util.PreferenceUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;

public class CXLoader {
	public static boolean isInit = false;

	/**
	 * 初始化各个配置信息
	 * 
	 * @param mContext
	 */
	public static void initApp(Context mContext) {
		// isInit is set first, so if a later step throws, further calls skip the whole block
		// instead of retrying.
		if (!isInit) {
			isInit = true;
			// 上下文对象
			CXContext.init(mContext);
			// 初始化数据库的表格
			CXDaoManager.init(mContext);
			// 初始化Http请求的封装类对象
			HttpExecutor.init();
			CXUtils.checkNetWork(mContext);
			// 初始化json封装对象
			JSONConvertor.init(mContext);
			// 图片加载配置文件
			CXImageLoader.initConfig(mContext);
			
			// 判断版本信息
			initVersionProperties(mContext);
			
			// Reached only if every step above returned normally.
			PreferenceUtils.setPrefBoolean(mContext, "isDbInited", true);
			CXLogger.d("xwl", "数据初始化完毕");
		}
	}

	/**
	 * 首次进入数据库，填充基础的 Tag 标签
	 * 
	 * @param mContext
	 */
	public static void initTagData(Context mContext) {
		try{
		TagDao tagDao = new TagDao();
		List<Tag> tagList = tagDao.getTag(true);
		// A non-empty result leaves the tag table untouched.
		if (tagList == null || tagList.size() <= 0) {
			AttributeDao attributeDao = new AttributeDao();
			List<Tag> insertList = new ArrayList<Tag>();
			List<Attribute> tmpList = attributeDao.getRootKinds("kind");
			if (tmpList != null && tmpList.size() > 0) {
				for (int i = 0; i < tmpList.size(); i++) {
					Tag tag = new Tag();
					// A UID of -1 is stored as private id 0; any other UID is copied as is.
					if (-1 == CXContext.UID) {
						tag.setPrivateId(0);
					} else {
						tag.setPrivateId(CXContext.UID);
					}
					
					tag.setKindCode(tmpList.get(i).getCode());
					tag.setKindName(tmpList.get(i).getName());
					tag.setSelect(true);
					insertList.add(tag);
				}
			}
			if (insertList.size() > 0){
				tagDao.syncData(insertList);
			}
		}
		}catch(Exception e){
			// Any failure, including one from the DAOs, is printed and swallowed, so callers get
			// no signal.
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 初始化版本的的基础信息
	 * @param mContext
	 */
	private static void initVersionProperties(Context mContext) {
		Properties pro = new Properties();
		InputStream inputStream = null;
		try {
			AssetManager am = mContext.getAssets();
			inputStream = am.open("config.properties");
			pro.load(inputStream);
			// A missing version key makes parseInt throw; the catch logs it and leaves CXContext
			// unchanged.
			int version = Integer.parseInt(pro.getProperty("version"));
			String versionInfo = "";
			// Only versions 1 and 2 have info keys; for example, version 3 would store 3 with an
			// empty info string.
			switch (version) {
			case 1:
				versionInfo = pro.getProperty("version_info_1");
				break;

			case 2:
				versionInfo = pro.getProperty("version_info_2");
				break;
			}
			CXContext.version = version;
			CXContext.versionInfo = versionInfo;
		} catch (Exception e) {
			CXLogger.d("xwl", "初始化版本信息异常: " + e);
		} finally {
			// The stream is closed whether or not loading succeeded, and errors from close are
			// ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void initBaseData(Context mContext) {
		// The flag is set only after every JSON entry has been stored, so a failure partway leaves
		// it false and a later call loads again.
		boolean isDbInited = PreferenceUtils.getPrefBoolean(mContext, "isDbInited", false);
		try {
			if (!isDbInited) {
				KindDao kindDao = new KindDao();
				AttributeDao attributeDao = new AttributeDao();
				List<KindInfo> kindList = new ArrayList<KindInfo>();
				List<Attribute> attrsList = new ArrayList<Attribute>();

				InputStream kindInfoInputStream = mContext.getAssets().open("kindinfo_original.json");
				final String kindInfos = InputStreamUtils.InputStreamTOString(kindInfoInputStream);
				JSONArray kindinfoJsonArray = new JSONArray(kindInfos);
				for (int i = 0; i < kindinfoJsonArray.length(); i++) {
					// Each element is read as a JSON string, mapped to KindInfo and written to the
					// database one at a time.
					KindInfo kindInfo = JsonUtil.fromJson(kindinfoJsonArray.getString(i), KindInfo.class);
					kindList.add(kindInfo);
					kindDao.createKind(kindInfo);
				}

				PreferenceUtils.setPrefBoolean(mContext, "isDbInited", true);
			}
		} catch (Exception e) {
			CXLogger.d("xwl", "初始基础数据信息异常: " + e);
		}
	}
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Builds an explicit intent that targets ActionBarActivity; the context supplies the package.
	 */
	public static Intent getMainIntent(Context context) {
		Intent intent = null;
			intent = new Intent(context, ActionBarActivity.class);
		return intent;
	}
}
