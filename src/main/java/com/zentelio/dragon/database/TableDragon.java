/*
 * Reads and writes rows of the dragons table, turning them into and out of protobuf CCDragon and
 * CCDragonList messages. Each method gets the shared connection from DataBase.getInstance(), so
 * DataBase.onCreate must have run first. Any exception, a missing instance included, is caught and
 * printed. The method then reports failure through its return value: null, -1 or false, or nothing
 * at all for save. The loaders build lists, save copies in dragons from a CCDragonInfo, and the
 * remaining methods create, change or delete single rows by _id.
 */
package com.zentelio.dragon.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfo;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragon;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragonList;
import com.zentelio.dragon.utils.LogUtils;

public class TableDragon {
	private static final String TABLE_NAME = "dragons";
	/**
	 * The autoincrement primary key. The same value is sent as the dragon id in CCDragon and is
	 * the key every update and delete matches on.
	 */
	private static final String DRAGON_ID = "_id";
	private static final String DRAGON_TYPE = "dragon_type";
	private static final String DRAGON_NAME = "dragon_name";
	private static final String DRAGON_LEVEL = "dragon_level";
	/**
	 * Column dragon_time. create fills it with System.currentTimeMillis(), which is in
	 * milliseconds.
	 */
	private static final String DRAGON_BORN_TIME = "dragon_time";
	private static final String DRAGON_STATUS = "dragon_status";
	private static final String HABITAT_ID = "habitat_id";
	private static final String ISLAND_INDEX = "island_index";
	private static final String EXTRA_DATA = "extra";
	

	
	/**
	 * Scans the whole table and filters in Java. A row is kept if its island_index equals the
	 * argument, or if its status is warehouse or storage. For example, with island_index 2, a row
	 * on island 0 with any other status is skipped. A row on island 0 with STATUS_STORAGE is kept,
	 * with its own island index 0. The method returns an empty list when nothing matches and null
	 * on any exception.
	 */
	public static CCDragonList loadAll(int island_index) {
		CCDragonList.Builder builder = CCDragonList.newBuilder();
		try {
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			Cursor cursor = data_base.query(TABLE_NAME, null, null, null, null,
					null, null);

			try {
			while (cursor.moveToNext()) {
				// Columns are looked up by name for each row; getColumnIndex returns -1 for an
				// unknown name.
				int dragon_status = cursor.getInt(cursor.getColumnIndex(DRAGON_STATUS));
				int ext_island_index = cursor.getInt(cursor.getColumnIndex(ISLAND_INDEX));
				// dragons with status 4 or 6 are listed whatever their island
				if(ext_island_index!= island_index ){
					if(dragon_status != Var.STATUS_WAREHOUSE && dragon_status!=Var.STATUS_STORAGE){
						continue;
					}
				}
				
				long dragon_id = cursor.getLong(cursor.getColumnIndex(DRAGON_ID));
				String dragon_name = cursor.getString(cursor.getColumnIndex(DRAGON_NAME));
				int dragon_type = cursor.getInt(cursor.getColumnIndex(DRAGON_TYPE));
				int dragon_level = cursor.getInt(cursor.getColumnIndex(DRAGON_LEVEL));
				long dragon_born_time = cursor.getLong(cursor.getColumnIndex(DRAGON_BORN_TIME));
				long habitat_id = cursor.getLong(cursor.getColumnIndex(HABITAT_ID));
				long extra_data = cursor.getLong(cursor.getColumnIndex(EXTRA_DATA));
				CCDragon dragon = CCDragon.newBuilder().setDragonId(dragon_id)
						.setDragonName(dragon_name)
						.setDragonType(dragon_type)
						.setDragonLevel(dragon_level)
						.setDragonBornTime(dragon_born_time)
						.setDragonStatus(dragon_status)
						.setHabitatId(habitat_id)
						.setIslandIndex(ext_island_index)
						.setExtraData(extra_data).build();
				builder.addDragon(dragon);
			}
			} finally {
				cursor.close();
			}
			return builder.build();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds each CCDragon the same way as loadAll, but filters in SQL on island_index, with the
	 * index bound as a string argument. Warehouse and storage dragons on other islands are
	 * therefore left out. The method returns an empty list when nothing matches and null on
	 * failure.
	 */
	public static CCDragonList loadIsland(int island_index) {
		CCDragonList.Builder builder = CCDragonList.newBuilder();
		
		try {
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			Cursor cursor = data_base.query(TABLE_NAME, null, ISLAND_INDEX+"=?",
					new String[] {String.valueOf(island_index)}, null,
					null, null);

			try {
			while (cursor.moveToNext()) {
				int dragon_status = cursor.getInt(cursor.getColumnIndex(DRAGON_STATUS));
				int ext_island_index = cursor.getInt(cursor.getColumnIndex(ISLAND_INDEX));
				long dragon_id = cursor.getLong(cursor.getColumnIndex(DRAGON_ID));
				String dragon_name = cursor.getString(cursor.getColumnIndex(DRAGON_NAME));
				int dragon_type = cursor.getInt(cursor.getColumnIndex(DRAGON_TYPE));
				int dragon_level = cursor.getInt(cursor.getColumnIndex(DRAGON_LEVEL));
				long dragon_born_time = cursor.getLong(cursor.getColumnIndex(DRAGON_BORN_TIME));
				long habitat_id = cursor.getLong(cursor.getColumnIndex(HABITAT_ID));
				long extra_data = cursor.getLong(cursor.getColumnIndex(EXTRA_DATA));
				CCDragon dragon = CCDragon.newBuilder().setDragonId(dragon_id)
						.setDragonName(dragon_name)
						.setDragonType(dragon_type)
						.setDragonLevel(dragon_level)
						.setDragonBornTime(dragon_born_time)
						.setDragonStatus(dragon_status)
						.setHabitatId(habitat_id)
						.setIslandIndex(ext_island_index)
						.setExtraData(extra_data).build();
				builder.addDragon(dragon);
			}
			} finally {
				cursor.close();
			}
			return builder.build();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Inserts dragons from DragonList and, if present, DragonExtraList. It keeps only dragons
	 * whose island index equals the info's island index and whose type passes
	 * DataDragon.isDragonResourceOwned. Each row keeps the incoming dragon id as its _id.
	 * SQLiteDatabase.insert returns -1 instead of throwing on a conflict, so an id already in the
	 * table leaves that row unchanged and the loop goes on.
	 */
	public static void save(CCDragonInfo dragon) {
		try {
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			// A single ContentValues is reused. Every insert first puts all nine keys again, so no
			// value carries over from the previous dragon.
			ContentValues values = new ContentValues();
			
			int iIslandIndex = dragon.getIslandIndex();
			CCDragonList dragonList = dragon.getDragonList();
			int _size = dragonList.getDragonCount();
			for(int i = 0; i < _size; i++){
				CCDragon ccDragon = dragonList.getDragon(i);
				if(ccDragon.getIslandIndex() == iIslandIndex){
					int _type = ccDragon.getDragonType();
					if(DataDragon.isDragonResourceOwned(_type)){
						values.put(DRAGON_ID, ccDragon.getDragonId());
						values.put(DRAGON_TYPE, ccDragon.getDragonType());
						values.put(DRAGON_NAME, ccDragon.getDragonName());
						values.put(DRAGON_LEVEL, ccDragon.getDragonLevel());
						values.put(DRAGON_BORN_TIME, ccDragon.getDragonBornTime());
						values.put(DRAGON_STATUS, ccDragon.getDragonStatus());
						values.put(HABITAT_ID, ccDragon.getHabitatId());
						values.put(EXTRA_DATA, ccDragon.getExtraData());
						// Taken from the info rather than the dragon; the check above has already
						// made the two equal.
						values.put(ISLAND_INDEX, iIslandIndex);
						data_base.insert(TABLE_NAME, null, values);
					}
				}
			}
			
			// An optional field; when it is absent, only the main list is stored.
			if(dragon.hasDragonExtraList()){
				CCDragonList ext_dragonList = dragon.getDragonExtraList();
				int ext_size = ext_dragonList.getDragonCount();
				for(int i = 0; i < ext_size; i++){
					CCDragon ccDragon = ext_dragonList.getDragon(i);
					if(ccDragon.getIslandIndex() == iIslandIndex){
						int _type = ccDragon.getDragonType();
						if(DataDragon.isDragonResourceOwned(_type)){
							values.put(DRAGON_ID, ccDragon.getDragonId());
							values.put(DRAGON_TYPE, ccDragon.getDragonType());
							values.put(DRAGON_NAME, ccDragon.getDragonName());
							values.put(DRAGON_LEVEL, ccDragon.getDragonLevel());
							values.put(DRAGON_BORN_TIME, ccDragon.getDragonBornTime());
							values.put(DRAGON_STATUS, ccDragon.getDragonStatus());
							values.put(HABITAT_ID, ccDragon.getHabitatId());
							values.put(EXTRA_DATA, ccDragon.getExtraData());
							values.put(ISLAND_INDEX, iIslandIndex);
							data_base.insert(TABLE_NAME, null, values);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inserts a new row and lets SQLite assign _id, returning the new id or -1. The born time
	 * comes from the clock, not from a parameter. Note that extra_data comes before habitat_id in
	 * the parameters.
	 */
	public static long create(int island_index, int dragon_type,
			String dragon_name, int dragon_level, int dragon_status,long extra_data, long habitat_id) {
		long dragon_id = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(DRAGON_TYPE, dragon_type);
			values.put(DRAGON_NAME, dragon_name);
			values.put(DRAGON_LEVEL, dragon_level);
			values.put(DRAGON_BORN_TIME, System.currentTimeMillis());
			values.put(DRAGON_STATUS, dragon_status);
			values.put(HABITAT_ID, habitat_id);
			values.put(ISLAND_INDEX, island_index);
			values.put(EXTRA_DATA, extra_data);

			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			// insert itself returns -1 on a constraint failure, so -1 means failure whether it was
			// thrown or returned.
			dragon_id = data_base.insert(TABLE_NAME, null, values);
			LogUtils.table("dragons: === create an dragon: " +habitat_id + " " + dragon_id+ " "+dragon_name + "  "+ dragon_type);
		} catch (Exception ex) {
			ex.printStackTrace();
			dragon_id = -1;
		}
		return dragon_id;
	}
	
	/**
	 * Changes only dragon_level. It returns true even when no row has this id, because the count
	 * returned by update is ignored.
	 */
	public static boolean updateDragonLevel(long dragon_id, int dragon_level) {
		try {
			ContentValues values = new ContentValues();
			values.put(DRAGON_LEVEL, dragon_level);
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			data_base.update(TABLE_NAME, values, DRAGON_ID + "=?",
					new String[] { String.valueOf(dragon_id) });
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Looks up the row by _id; the primary key allows at most one. If its status is warehouse or
	 * storage it is kept, and any other status becomes STATUS_NORMAL. Extra is set to 0 in every
	 * case. The method returns true even when the id does not exist.
	 */
	public static boolean restoreDragonStatus(long dragon_id) {
		try {
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			Cursor cursor = data_base.query(TABLE_NAME, null, DRAGON_ID + "=?",
					new String[] { String.valueOf(dragon_id) }, null,
					null, null);
			while (cursor.moveToNext()) {
				int dragon_status = cursor.getInt(cursor.getColumnIndex(DRAGON_STATUS));
				if(dragon_status != Var.STATUS_WAREHOUSE && dragon_status!=Var.STATUS_STORAGE){
					dragon_status = Var.STATUS_NORMAL;
				}
				ContentValues values = new ContentValues();
				values.put(DRAGON_STATUS, dragon_status);
				values.put(EXTRA_DATA, 0);
				data_base.update(TABLE_NAME, values, DRAGON_ID + "=?",
						new String[] { String.valueOf(dragon_id) });
				LogUtils.table("dragons restore dragons tatus " );
			}
			cursor.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Overwrites status, level, habitat, extra, island and born time in one update, leaving name
	 * and type unchanged. Its argument order differs from updateLevelAndHabitat.
	 */
	public static boolean updateDragonHabitat(long dragon_id,int dragon_level, int dragon_status,long born_time, long habitat_id,long extra_data,int island_index) {
		try {
			ContentValues values = new ContentValues();
			values.put(DRAGON_STATUS, dragon_status);
			values.put(DRAGON_LEVEL, dragon_level);
			values.put(HABITAT_ID, habitat_id);
			values.put(EXTRA_DATA, extra_data);
			values.put(ISLAND_INDEX, island_index);
			values.put(DRAGON_BORN_TIME, born_time);
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			data_base.update(TABLE_NAME, values, DRAGON_ID + "=?",
					new String[] { String.valueOf(dragon_id) });
			LogUtils.table("dragons: === update an dragon habitat id: " + dragon_id +" dragon_level:"+dragon_level+" dragon_status:"+dragon_status
						+"  born_time:"+born_time+" habitat:"+habitat_id+" extra:"+extra_data);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Like updateDragonHabitat, but leaves dragon_time and extra as they are.
	 */
	public static boolean updateLevelAndHabitat(long dragon_id,int dragon_level, int dragon_status, long habitat_id,int island_index) {
		try {
			ContentValues values = new ContentValues();
			values.put(DRAGON_LEVEL, dragon_level);
			values.put(DRAGON_STATUS, dragon_status);
			values.put(HABITAT_ID, habitat_id);
			values.put(ISLAND_INDEX, island_index);
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			data_base.update(TABLE_NAME, values, DRAGON_ID + "=?",
					new String[] { String.valueOf(dragon_id) });
			LogUtils.table("dragons: == update dragon level and habitat: " + dragon_id +" level:"+dragon_level+" status:"+dragon_status+" habit:"+habitat_id+"  island: "+ island_index);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces only dragon_time with the given value. It returns true whether or not a row
	 * matched.
	 */
	public static boolean updateDraggonBornTime(long dragon_id, long born_time) {
		try {
			ContentValues values = new ContentValues();
			values.put(DRAGON_BORN_TIME, born_time);
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			data_base.update(TABLE_NAME, values, DRAGON_ID + "=?",
					new String[] { String.valueOf(dragon_id) });
			LogUtils.table("dragons: === update an dragon born time id: " + dragon_id +" born:"+born_time );
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Replaces only dragon_name. It returns true whether or not a row matched.
	 */
	public static boolean updateDragonName(long dragon_id, String dragon_name) {
		try {
			ContentValues values = new ContentValues();
			values.put(DRAGON_NAME, dragon_name);
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			data_base.update(TABLE_NAME, values, DRAGON_ID + "=?",
					new String[] { String.valueOf(dragon_id) });
			LogUtils.table("dragons: === update an dragon name id: " + dragon_id +" name:"+dragon_name );
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Removes the row with this _id. It returns true even when no such row existed, and false only
	 * if the call throws.
	 */
	public static boolean delete(long dragon_id) {
		try {
			DataBase dataBase = DataBase.getInstance();
			SQLiteDatabase data_base = dataBase.getDatabase();
			data_base.delete(TABLE_NAME, DRAGON_ID + "=?", new String[] { String.valueOf(dragon_id) });
			LogUtils.table("dragons: === delete an dragon: " + dragon_id);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
}
