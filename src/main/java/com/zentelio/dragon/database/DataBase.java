/*
 * Keeps one process-wide connection to the "TinyDragon" SQLite database and creates its tables.
 * onCreate opens the connection and onDestroy releases it. getInstance returns null before
 * onCreate, after a failed open, and after onDestroy. On first open, DataHelper builds the user,
 * items and dragons tables from the schema strings below. clearDataBase drops those tables and
 * rebuilds them from the same strings. The table classes reach the connection through
 * getInstance().getDatabase(), so onCreate must run before any of them is used.
 */
package com.zentelio.dragon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentelio.dragon.utils.LogUtils;

public class DataBase {
	/**
	 * The singleton. It stays null if the constructor throws, so callers of getInstance must be
	 * ready for null.
	 */
	private static DataBase _instance = null;
	private SQLiteDatabase sqlite_data_base;
	private DataHelper data_helper;
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade, which leaves the
	 * tables as they are.
	 */
	public static final int DataVersion = 1;
	private static final String DATABASE = "TinyDragon";

	
	/**
	 * One row per user_id, with nine fixed dragon columns, dragon_0 to dragon_8, all required.
	 */
	public static final String CREATE_TABLE_USER = "create table user("
			+ "user_id varchar(40) not null primary key, "
			+ "experience int not null,"
			+ "money int not null,"
			+ "diamond int not null,"
			+ "food integer not null,"
			+ "reputation integer NOT NULL,"
			+ "facebook varchar(40) default null, "
			+ "island_owned varchar(100) default null,"
			+ "dragon_0 integer not null, "
			+ "dragon_1 integer not null, "
			+ "dragon_2 integer not null, "
			+ "dragon_3 integer not null, "
			+ "dragon_4 integer not null, "
			+ "dragon_5 integer not null, "
			+ "dragon_6 integer not null, "
			+ "dragon_7 integer not null, "
			+ "dragon_8 integer not null, "
			+ "ware_level integer not null "
			+ ")";

	/**
	 * _id is assigned by SQLite through autoincrement; the other columns are all required.
	 */
	public static final String CREATE_TABLE_ITEM = "create table items"
			+ "(_id integer not null primary key autoincrement, "
			+ "item_type integer not null, "
			+ "item_name varchar(40) not null, "
			+ "item_level integer not null, "
			+ "item_row integer not null, "
			+ "item_col integer not null, "
			+ "island_index integer not null, "
			+ "item_time integer not null, "
			+ "money_base integer not null, " 
			+ "collect_time integer not null) ";

	public static final String CREATE_TABLE_DRAGON = "create table dragons"
			+ "(_id integer not null primary key autoincrement, "
			+ "dragon_type integer not null, " 
			+ "dragon_name varchar(40) not null, "
			+ "dragon_level integer not null, " 
			+ "island_index integer not null, " 
			+ "dragon_status integer not null, "
			+ "dragon_time integer not null, " 
			+ "habitat_id integer not null, "
			+ "extra integer not null)";

	/**
	 * A second call while an instance exists does nothing. If opening throws, the error is only
	 * printed and _instance is reset to null.
	 */
	public static void onCreate(Context context) {
		if (_instance == null) {
			try {
				_instance = new DataBase(context);
				LogUtils.table("--- DataBase create! ---");
			} catch (Exception ex) {
				_instance = null;
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Called with no instance, the first dereference throws a NullPointerException, which is
	 * caught and printed; _instance is still set to null afterwards. Closing the helper also
	 * closes the database it handed out.
	 */
	public static void onDestroy() {
		try {
			if (_instance.data_helper != null)
				_instance.data_helper.close();
			_instance.data_helper = null;
			_instance.sqlite_data_base = null;
			LogUtils.table("--- DataBase destroy! ---");
		} catch (Exception e) {
			e.printStackTrace();
		}
		_instance = null;
	}

	public static DataBase getInstance() {
		return _instance;
	}

	/**
	 * getWritableDatabase opens the file immediately and runs DataHelper.onCreate if the file is
	 * new, so open failures surface inside onCreate.
	 */
	private DataBase(Context context) {
		data_helper = new DataHelper(context);
		sqlite_data_base = data_helper.getWritableDatabase();
	}
	
	
	private static class DataHelper extends SQLiteOpenHelper {
		public DataHelper(Context context) {
			super(context, DATABASE, null, DataVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_USER);
			db.execSQL(CREATE_TABLE_ITEM);
			db.execSQL(CREATE_TABLE_DRAGON);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
	
	
	/**
	 * Drops all three tables and recreates them empty. It returns true only if every statement
	 * succeeds and false if there is no instance. There is no transaction, so tables already
	 * dropped stay dropped if a later statement fails.
	 */
	public static boolean clearDataBase() {
		boolean result = false;
		
		try {
			DataBase database = DataBase.getInstance();
			SQLiteDatabase data_base = database.getDatabase();
			data_base.execSQL("DROP TABLE IF EXISTS user"); 
			data_base.execSQL("DROP TABLE IF EXISTS items"); 
			data_base.execSQL("DROP TABLE IF EXISTS dragons"); 
			LogUtils.important("database clear success!");
			
			data_base.execSQL(CREATE_TABLE_USER);
			data_base.execSQL(CREATE_TABLE_ITEM);
			data_base.execSQL(CREATE_TABLE_DRAGON);
			LogUtils.important("database rebuild success!");
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public SQLiteDatabase getDatabase() {
		return sqlite_data_base;
	}
}
