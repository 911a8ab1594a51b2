/*
 * Stores game items in the SQLite table "items" and converts rows to and from the CCItem and
 * CCItemList protocol buffers. Each method gets the shared database from DataBase.getInstance(),
 * so callers pass no handle. The two loaders build a CCItemList row by row. save and create insert
 * rows, while the update methods and delete act on the single row matched by _id. Every method
 * catches its own exceptions and signals failure only through its return value: null for the
 * loaders, -1 for create, false for the updates and delete, and nothing for save.
 */
package com.zentelio.dragon.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;

public class TableItem {
	private static final String TABLE_NAME = "items";
	
	//ID
	private static final String ITEM_ID = "_id";
	//金币树或建筑物的类型
	private static final String ITEM_TYPE = "item_type";
	//金币树或建筑物的名称
	private static final String ITEM_NAME = "item_name";
	//金币树或建筑物的等级
	private static final String ITEM_LEVEL = "item_level";
	//金币树或建筑物的当前行
	private static final String ITEM_ROW = "item_row";
	//金币树或建筑物的当前列
	private static final String ITEM_COL = "item_col";
	//金币树或建筑物升级结束时间
	private static final String ITEM_BUILD_TIME = "item_time";
	//上次领取时间
	private static final String COLLECT_TIME = "collect_time";
	//积累基数
	private static final String MONEY_BASE = "money_base";
	//岛屿的序号
	private static final String ISLAND_INDEX = "island_index";
	
	
	/**
	 * Returns every item on the given island plus every item of type 13, 14 or 16 from any island.
	 * The whole table is read and filtered in Java, because the kept set is not a single island
	 * match.
	 */
	public static CCItemList loadAll(int cur_island_index) {
		CCItemList item_list_proto = null;
		CCItemList.Builder builder = CCItemList.newBuilder();
		try {
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			try {
			while(cursor.moveToNext()) {
				int item_type = cursor.getInt(cursor.getColumnIndex(ITEM_TYPE));
				int item_island_index = cursor.getInt(cursor.getColumnIndex(ISLAND_INDEX));
				
				// A row is skipped only when its type is none of 13, 14 and 16 and its island
				// differs. With cur_island_index 1, a type 12 row on island 2 is dropped, but a
				// type 13 row on island 2 is kept.
				if(item_type!=14 && item_type!=13 && item_type!=16 && item_island_index != cur_island_index){
					continue;
				}
				
				long item_id = cursor.getLong(cursor.getColumnIndex(ITEM_ID));
				String item_name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
				int item_level = cursor.getInt(cursor.getColumnIndex(ITEM_LEVEL));
				int item_row = cursor.getInt(cursor.getColumnIndex(ITEM_ROW));
				int item_col = cursor.getInt(cursor.getColumnIndex(ITEM_COL));
				long item_build_time = cursor.getLong(cursor.getColumnIndex(ITEM_BUILD_TIME));
				long collect_time = cursor.getLong(cursor.getColumnIndex(COLLECT_TIME));
				int money_base = cursor.getInt(cursor.getColumnIndex(MONEY_BASE));
				
				CCItem item = CCItem.newBuilder()
						.setItemId(item_id)
						.setItemName(item_name)
						.setItemType(item_type)
						.setItemLevel(item_level)
						.setItemRow(item_row)
						.setItemCol(item_col)
						.setItemTime(item_build_time)
						.setCollectTime(collect_time)
						.setMoneyBase(money_base)
						.setIslandIndex(item_island_index)
						.build();
				builder.addItem(item);
			}
			} finally {
				// Closing in finally releases the cursor even when a column read throws; that
				// exception then reaches the outer catch and the method returns null.
				cursor.close();
			}
			// This line is also reached when no row matches, so an empty table gives an empty
			// list, not null.
			item_list_proto = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item_list_proto;
	}

	/**
	 * Unlike loadAll, this keeps only rows whose island_index equals the argument, with no
	 * exception for types 13, 14 or 16, and SQLite does the filtering.
	 */
	public static CCItemList loadIsland(int cur_island_index) {
		CCItemList item_list_proto = null;
		CCItemList.Builder builder = CCItemList.newBuilder();
		try {
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, ISLAND_INDEX+"=?", new String[]{String.valueOf(cur_island_index)}, null, null, null);
			String item_name;
			try {
			while(cursor.moveToNext()) {
				int item_type = cursor.getInt(cursor.getColumnIndex(ITEM_TYPE));
				int item_island_index = cursor.getInt(cursor.getColumnIndex(ISLAND_INDEX));
				
				long item_id = cursor.getLong(cursor.getColumnIndex(ITEM_ID));
				
				item_name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
				
				int item_level = cursor.getInt(cursor.getColumnIndex(ITEM_LEVEL));
				int item_row = cursor.getInt(cursor.getColumnIndex(ITEM_ROW));
				int item_col = cursor.getInt(cursor.getColumnIndex(ITEM_COL));
				long item_build_time = cursor.getLong(cursor.getColumnIndex(ITEM_BUILD_TIME));
				long collect_time = cursor.getLong(cursor.getColumnIndex(COLLECT_TIME));
				int money_base = cursor.getInt(cursor.getColumnIndex(MONEY_BASE));
				
				CCItem item = CCItem.newBuilder()
						.setItemId(item_id)
						.setItemName(item_name)
						.setItemType(item_type)
						.setItemLevel(item_level)
						.setItemRow(item_row)
						.setItemCol(item_col)
						.setItemTime(item_build_time)
						.setCollectTime(collect_time)
						.setMoneyBase(money_base)
						.setIslandIndex(item_island_index)
						.build();
				builder.addItem(item);
			}
			} finally {
				cursor.close();
			}
			item_list_proto = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item_list_proto;
	}
	
	/**
	 * Inserts only the items of item_list that belong to island_index and whose type and name pass
	 * DataCenter.isItemResourceOwned; all other items are skipped without notice.
	 */
	public static void save(int island_index, CCItemList item_list) {
		try {
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			// One ContentValues is reused for every insert. This works because each pass puts all
			// ten columns again, overwriting the previous item's values.
			ContentValues cv = new ContentValues();
			int count = item_list.getItemCount();
			CCItem item;
			for(int i=0; i<count; i++) {
				item = item_list.getItem(i);
				if(item.getIslandIndex()!=island_index) {
					continue;
				}
				
				if(!DataCenter.isItemResourceOwned(item.getItemType(), item.getItemName())) {
					continue;
				}
				
				// The stored _id is the proto's item id rather than one chosen by SQLite, so ids
				// round-trip through loadAll and the update methods.
				cv.put(ITEM_ID, item.getItemId());
				cv.put(ITEM_TYPE, item.getItemType());
				cv.put(ITEM_NAME, item.getItemName());
				cv.put(ITEM_LEVEL, item.getItemLevel());
				cv.put(ITEM_ROW, item.getItemRow());
				cv.put(ITEM_COL, item.getItemCol());
				cv.put(ITEM_BUILD_TIME, item.getItemTime());
				cv.put(COLLECT_TIME, item.getCollectTime());
				cv.put(MONEY_BASE, item.getMoneyBase());
				cv.put(ISLAND_INDEX, island_index);
				
				db.insert(TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
			// An exception stops the loop, and items inserted before it stay in the table.
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts a new item at level 0 with collect_time 0 and returns the new row id, or -1 when the
	 * insert fails or throws.
	 */
	public static long create(int island_index, String item_name, int item_type, int item_row, int item_col) {
		long item_id = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ITEM_NAME, item_name);
			cv.put(ITEM_TYPE, item_type);
			cv.put(ITEM_LEVEL, 0);
			cv.put(ITEM_ROW, item_row);
			cv.put(ITEM_COL, item_col);
			cv.put(ISLAND_INDEX, island_index);
			if(item_type==16){
				// For type 16 the build time is set 4 × 3,600,000 + 1,000 = 14,401,000 ms (four
				// hours and one second) before now; every other type starts from the current time.
				cv.put(ITEM_BUILD_TIME, System.currentTimeMillis()-4*3600000-1000);//这个-1000很玄乎
			}else{
				cv.put(ITEM_BUILD_TIME, System.currentTimeMillis());
			}
			cv.put(COLLECT_TIME, 0);
			
			if(item_type == 12) {
				// Type 12 starts with a money base of 8, and all other types start at 0.
				cv.put(MONEY_BASE, 8);
			} else {
				cv.put(MONEY_BASE, 0);
			}
			
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			item_id = db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item_id;
	}
	
	//更新建筑物名称、等级、ROW、COL和升级时间
	public static boolean update(long id, String name, int level, int row, int col, long time) {
		// Returns true unless an exception is thrown. The row count from db.update is not checked,
		// so an id with no row still yields true.
		boolean is_succeed = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ITEM_NAME, name);
			cv.put(ITEM_LEVEL, level);
			cv.put(ITEM_ROW, row);
			cv.put(ITEM_COL, col);
			cv.put(ITEM_BUILD_TIME, time);
			
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			db.update(TABLE_NAME, cv, ITEM_ID+"=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			e.printStackTrace();
			is_succeed = false;
		}
		return is_succeed;
	}
	
	//更新建筑物ROW和COL
	public static boolean updateRowAndCol(long item_id, int item_row, int item_col) {
		boolean is_succeed = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ITEM_ROW, item_row);
			cv.put(ITEM_COL, item_col);
			
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			db.update(TABLE_NAME, cv, ITEM_ID+"=?", new String[]{String.valueOf(item_id)});
		} catch (Exception e) {
			e.printStackTrace();
			is_succeed = false;
		}
		return is_succeed;
	}
	
	//更新建筑物等级
	public static boolean updateLevel(long item_id, int item_level, long item_time) {
		// The level and build time are written in one update, so a level change here always stores
		// a new timestamp with it.
		boolean is_succeed = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put(ITEM_LEVEL, item_level);
			cv.put(ITEM_BUILD_TIME, item_time);
			
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			db.update(TABLE_NAME, cv, ITEM_ID+"=?", new String[]{String.valueOf(item_id)});
		} catch (Exception e) {
			e.printStackTrace();
			is_succeed = false;
		}
		return is_succeed;
	}

	//更新收活更新基数
	public static boolean updateCollectTime(long item_id, long collect_time, int money_base) {
		// Collect time and money base are stored in one update, so both columns change together
		// for the row.
		boolean is_succeed = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put(COLLECT_TIME, collect_time);
			cv.put(MONEY_BASE, money_base);
			
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			db.update(TABLE_NAME, cv, ITEM_ID+"=?", new String[]{String.valueOf(item_id)});
		} catch (Exception e) {
			e.printStackTrace();
			is_succeed = false;
		}
		return is_succeed;
	}
	
	//删除建筑物
	public static boolean delete(long item_id) {
		boolean is_succeed = true;
		try {
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			// Deleting an id that has no row removes nothing and still returns true.
			db.delete(TABLE_NAME, ITEM_ID+"=?", new String[]{String.valueOf(item_id)});
		} catch (Exception e) {
			e.printStackTrace();
			is_succeed = false;
		}
		return is_succeed;
	}
}
