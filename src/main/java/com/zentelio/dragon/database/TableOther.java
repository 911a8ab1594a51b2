/*
 * Records bought islands as rows of type 0 in the "others" table and reads their indices back as a
 * CCIntArray.
 */
package com.zentelio.dragon.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentelio.dragon.proto.DragonSingleProto.CCInt;
import com.zentelio.dragon.proto.DragonSingleProto.CCIntArray;

public class TableOther {
	private static final String TABLE_NAME = "others";
	//other type的定义：0 岛屿
	private static final String OTHER_TYPE = "type";
	//如果type是岛屿，则是岛屿的index
	private static final String OTHER_XID = "x_id";
	//如果type是岛屿，则status不是1就是0
	private static final String OTHER_STATUS = "status";
	
	/**
	 * Returns the x_id of every type-0 row in query order. It gives an empty array when there are
	 * none and null if an exception is thrown.
	 */
	public static CCIntArray loadOwnedIsland() {
		CCIntArray ccArray = null;
		CCIntArray.Builder builder = CCIntArray.newBuilder();
		try {
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, OTHER_TYPE+"=?", new String[]{"0"}, null, null, null);
			int island;
			CCInt i;
			while(cursor.moveToNext()) {
				island = cursor.getInt(cursor.getColumnIndex(OTHER_XID));
				i = CCInt.newBuilder().setInt(island).build();
				builder.addInt(i);
			}
			cursor.close();
			ccArray = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ccArray;
	}
	
	/**
	 * Adds a type-0 row with status 1 without first checking for an existing row, so only the
	 * table's own constraints can reject a repeat. Returns false when insert reports -1 or an
	 * exception is thrown.
	 */
	public static boolean buyIsland(int island_index) {
		boolean result = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put(OTHER_TYPE, "0");
			cv.put(OTHER_XID, island_index);
			cv.put(OTHER_STATUS, 1);
			
			SQLiteDatabase db = DataBase.getInstance().getDatabase();
			long val = db.insert(TABLE_NAME, null, cv);
			if(val == -1){
				//插入一个字段为type = 0的失败了
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
