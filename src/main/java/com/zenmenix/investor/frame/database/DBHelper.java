/*
 * OrmLite open helper for the "cx_investor" SQLite database. On first creation, onCreate makes
 * every model table that is missing. When an installed database has an older version, onUpgrade
 * adds only the tables introduced since that version. SQL errors in both hooks are logged and
 * swallowed, so a failed step leaves the database without those tables rather than stopping the
 * app.
 */
package com.zenmenix.investor.frame.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenmenix.investor.model.ApiInfo;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.BaseTime;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.model.MessageRoom;
import com.zenmenix.investor.model.MyMessage;
import com.zenmenix.investor.model.Tag;
import com.zenmenix.investor.model.UserInfo;
import com.zenmenix.investor.util.CXLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库管理类。继承自OrmLite的OrmLiteSqliteOpenHelper的类，负责管理所有表格的根操作类。
 * 
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	public static final String DATABASE_NAME = "cx_investor";
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes Android call onUpgrade on existing installs, so
	 * each new table also needs a matching oldVersion check there.
	 */
	public static int DATABASE_VERSION = 18; // 控制数据库的版本，每次更改版本时，需要将版本自加1

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// 创建所有表格
		try {
			// All tables share one try block, so an exception on one table skips every table after
			// it in this list.
			TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, MyMessage.class);
			TableUtils.createTableIfNotExists(connectionSource, KindInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, Attribute.class);
			TableUtils.createTableIfNotExists(connectionSource, MessageInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, MessageRoom.class);
			TableUtils.createTableIfNotExists(connectionSource, BaseTime.class);
			TableUtils.createTableIfNotExists(connectionSource, LiveInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ApiInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, Tag.class);
		} catch (SQLException e) {
			CXLogger.d("xwl", "Unable to create datbases : " + DATABASE_NAME + " \n " + e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			/**
			 * 当数据库版本号升级时，判断本次升级需要对哪些表进行修改，若是需要同步数据，需要将数据备份-删除表-备份表导入数据。
			 */
			if (oldVersion < 18) {
				TableUtils.createTableIfNotExists(connectionSource, Tag.class);
			}
		} catch (SQLException e) {
			CXLogger.d("xwl", "Unable to upgrade database from version " + oldVersion + " to new " + newVersion + " \n " + e);
		}

	}

}
