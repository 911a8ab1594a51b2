/*
 * Keeps the player's record in the "user" table and builds the CCUser proto from it. Every update
 * method calls db.update with no where clause, so it rewrites the column in every row, while load
 * reads only the first row; the table is therefore used as one record that create inserts. load
 * also folds pending purchases from GamePreferences into money, diamond, food and experience and
 * writes the totals back before returning them. Failures are caught and printed, so callers of the
 * update and create methods never learn of them.
 */
package com.zentelio.dragon.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;

public class TableUser {
	private static final String TABLE_NAME = "user";
	
	private static final String USER_ID = "user_id";
	private static final String EXPERIENCE = "experience";
	private static final String MONEY = "money";
	private static final String DIAMOND = "diamond";
	private static final String FOOD = "food";
	private static final String REPUTATION = "reputation";
	private static final String ISLAND_OWNED = "island_owned";
	private static final String WARE_LEVEL = "ware_level"; 
	
	
	/**
	 * Returns null when the table is empty or any read fails. Otherwise the proto's balances
	 * already include pending purchases.
	 */
	public static CCUser load() {
		CCUser user_proto = null;
		CCUser.Builder user_proto_builder = CCUser.newBuilder();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				long money = cursor.getLong(cursor.getColumnIndex(MONEY));
				long food = cursor.getLong(cursor.getColumnIndex(FOOD));
				long diamond = cursor.getLong(cursor.getColumnIndex(DIAMOND));
				long exp = cursor.getLong(cursor.getColumnIndex(EXPERIENCE));
				ArrayList<GamePreferences.Node> list = GamePreferences.getPurArrayList();
				
				GamePreferences.Node node;
				// Purchase node types add to balances as follows: 1 to money, 2 to diamond, 3 to
				// food, 0 to experience. Null nodes and other types are ignored. For example,
				// money 100 with nodes (1, 50) and (1, 20) gives 170.
				for(int i=0; i<list.size(); i++) {
					node = list.get(i);
					if(node == null)
						continue;
					if(node.type == 1) {
						money += node.count;
						// Only the money, diamond and food branches clear
						// DoodleHelper.check_this_time; an experience node leaves it as it was.
						DoodleHelper.check_this_time = false;
					} else if(node.type == 2) {
						diamond += node.count;
						DoodleHelper.check_this_time = false;
					} else if(node.type == 3) {
						food += node.count; 
						DoodleHelper.check_this_time = false;
					} else if(node.type == 0) {
						exp += node.count; 
					}
				}
				
				LogUtils.important(" purchase ==="+list.size()+"  "+money+"  "+diamond+"  "+food+"  "+exp);
				
				// The summed totals are written to the table before consumePurchase is called, so
				// the stored row already holds the added counts at that point.
				updateBalances(money, food, diamond, exp);
				GamePreferences.consumePurchase();
				
				// The reads below come from the same first row. The dragon columns dragon_0 to
				// dragon_8 are read by literal names that must match those written in create.
				user_proto_builder.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
				
				user_proto_builder.setExperience(exp);
                user_proto_builder.setMoney(money);
                user_proto_builder.setDiamond(diamond);
                user_proto_builder.setFood(food);
                user_proto_builder.setDragon0(cursor.getInt(cursor.getColumnIndex("dragon_0")));
                user_proto_builder.setDragon1(cursor.getInt(cursor.getColumnIndex("dragon_1")));
                user_proto_builder.setDragon2(cursor.getInt(cursor.getColumnIndex("dragon_2")));
                user_proto_builder.setDragon3(cursor.getInt(cursor.getColumnIndex("dragon_3")));
                user_proto_builder.setDragon4(cursor.getInt(cursor.getColumnIndex("dragon_4")));
                user_proto_builder.setDragon5(cursor.getInt(cursor.getColumnIndex("dragon_5")));
                user_proto_builder.setDragon6(cursor.getInt(cursor.getColumnIndex("dragon_6")));
                user_proto_builder.setDragon7(cursor.getInt(cursor.getColumnIndex("dragon_7")));
                user_proto_builder.setDragon8(cursor.getInt(cursor.getColumnIndex("dragon_8")));
				user_proto_builder.setIslandOwned(cursor.getString(cursor.getColumnIndex(ISLAND_OWNED)));
				user_proto_builder.setWareLevel(cursor.getInt(cursor.getColumnIndex(WARE_LEVEL)));
				user_proto = user_proto_builder.build();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed here whether a row was found, none existed, or a read threw.
			if(cursor != null)
				cursor.close();
		}
		return user_proto;
	}
	
	
	public static void updateDragonStatus(int index, int status) {
		try {
			ContentValues cv = new ContentValues();
			// The column name is built from index, so only 0 to 8 name a column that load and
			// create use; any other index targets a column they never touch.
			cv.put("dragon_"+index, status);
            SQLiteDatabase db = DataBase.getInstance().getDatabase();
            db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all four balances in one update, so they change together.
	 */
	public static void updateBalances(long money, long food, long diamond, long exp) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(MONEY, money);
			cv.put(FOOD, food);
			cv.put(DIAMOND, diamond);
			cv.put(EXPERIENCE, exp);
            SQLiteDatabase db = DataBase.getInstance().getDatabase();
            db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single-column setters like this one change one balance only; updateBalances writes all four
	 * at once.
	 */
	public static void updateMoney(long money) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(MONEY, money);
            SQLiteDatabase db = DataBase.getInstance().getDatabase();
            db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateFood(long food) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(FOOD, food);
            SQLiteDatabase db = DataBase.getInstance().getDatabase();
            db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateExperience(long exp) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(EXPERIENCE, exp);
            SQLiteDatabase db = DataBase.getInstance().getDatabase();
            db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateDiamond(long diamond) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(DIAMOND, diamond);
            SQLiteDatabase db = DataBase.getInstance().getDatabase();
            db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateWareLevel(int ware_level) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(WARE_LEVEL, ware_level);
            SQLiteDatabase db = DataBase.getInstance().getDatabase();
            db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites user_id, the four balances and reputation; load never reads reputation back.
	 */
	public static void update(String user_id, long exp, long money, long diamond, long food, long reputation) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(USER_ID, user_id);
			cv.put(EXPERIENCE, exp);
			cv.put(MONEY, money);
			cv.put(DIAMOND, diamond);
			cv.put(FOOD, food);
			cv.put(REPUTATION, reputation);
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * island_owned is stored as the given string, and load returns it unparsed.
	 */
	public static void updateIslandOwned(String island_owned_list) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(ISLAND_OWNED, island_owned_list);
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			db.update(TABLE_NAME, cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * dragon_array needs at least nine entries. A shorter array throws before insert, the
	 * exception is caught, and no row is added.
	 */
	public static void create(String user_id, long exp, long money, long diamond, long food, long reputation, String island_owned_list, int[] dragon_array, int ware_level) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(USER_ID, user_id);
			cv.put(EXPERIENCE, exp);
			cv.put(MONEY, money);
			cv.put(DIAMOND, diamond);
			cv.put(FOOD, food);
			cv.put(REPUTATION, reputation);
			cv.put(ISLAND_OWNED, island_owned_list);
            cv.put("dragon_0", dragon_array[0]);
            cv.put("dragon_1", dragon_array[1]);
            cv.put("dragon_2", dragon_array[2]);
            cv.put("dragon_3", dragon_array[3]);
            cv.put("dragon_4", dragon_array[4]);
            cv.put("dragon_5", dragon_array[5]);
            cv.put("dragon_6", dragon_array[6]);
            cv.put("dragon_7", dragon_array[7]);
            cv.put("dragon_8", dragon_array[8]);
			cv.put(WARE_LEVEL, ware_level);
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
