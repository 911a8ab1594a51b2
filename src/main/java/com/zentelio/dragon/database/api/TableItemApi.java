/*
 * Sends item changes to TableItem: each entry point fills a DataQueue message and posts it, and
 * the message's excute makes one TableItem call. UpdateItemMessage switches on message_type for
 * moving, levelling, collect time and delete, CreateItemMessage inserts, and UpdateMessage
 * rewrites name, level, position and build time in one call. createSync calls TableItem.create on
 * the caller's thread instead and returns its result.
 */
package com.zentelio.dragon.database.api;

import com.zentelio.dragon.database.DataQueue;
import com.zentelio.dragon.database.TableItem;

public class TableItemApi {
	
	/**
	 * message_type is left unset because UpdateMessage's excute never reads it.
	 */
	public static void upgrade(long item_id, String item_name, int level, int row, int col, long time) {
		UpdateMessage message = new UpdateMessage();
		message.item_id = item_id;
		message.item_name = item_name;
		message.item_level = level;
		message.item_row = row;
		message.item_col = col;
		message.item_build_time = time;
		message.post();
	}
	
	public static void updateRowAndCol(long item_id, int item_row, int item_col) {
		UpdateItemMessage message = new UpdateItemMessage();
		message.item_id = item_id;
		message.item_row = item_row;
		message.item_col = item_col;
		// The UPDATE case reads only the id, row and column.
		message.message_type = DataQueue.UPDATE;
		message.post();
	}
	
	public static void updateLevel(long item_id, int item_level, long item_time) {
		UpdateItemMessage message = new UpdateItemMessage();
		message.item_id = item_id;
		// the level travels in the item_row field
		message.item_row = item_level;
		message.item_time = item_time;
		message.message_type = DataQueue.UPDATE_LEVEL;
		message.post();
	}
	
	public static void updateCollectTime(long item_id, long collect_time, int money_base) {
		UpdateItemMessage message = new UpdateItemMessage();
		message.item_id = item_id;
		message.item_time = collect_time;
		// the money base travels in the item_col field
		message.item_col = money_base;
		// Type 5 pairs with case 5 in excute, which passes item_time and item_col to
		// updateCollectTime.
		message.message_type = 5;
		message.post();
	}

	public static void delete(long id) {
		UpdateItemMessage message = new UpdateItemMessage();
		message.item_id = id;
		message.message_type = DataQueue.DELETE;
		message.post();
	}
	
	/**
	 * Does the same insert as createSync but through the queue, so the caller gets no result back.
	 */
	public static void createAsync(int island_index, String name, int type, int row, int col) {
		CreateItemMessage message = new CreateItemMessage();
		message.item_name = name;
		message.item_type = type;
		message.item_row = row;
		message.item_col = col;
		message.island_index = island_index;
		message.post();
	}
	
	public static long createSync(int island_index, String name, int type, int row, int col) {
		return TableItem.create(island_index, name, type, row, col);
	}
	
	private static class CreateItemMessage extends DataQueue.IMessage {
		String item_name;
		int item_type;
		int island_index;
		int item_row;
		int item_col;
		
		@Override
		public void excute() {
			TableItem.create(island_index, item_name, item_type, item_row, item_col);
		}
	}

	private static class UpdateItemMessage extends DataQueue.IMessage {
		long item_id;
		int item_row;
		int item_col;
		long item_time;
		
		@Override
		public void excute() {
			// With no default case, any other type leaves the table unchanged.
			switch (message_type) {
			case DataQueue.UPDATE:
				TableItem.updateRowAndCol(item_id, item_row, item_col);
				break;
			case DataQueue.DELETE:
				TableItem.delete(item_id);
				break;
			case DataQueue.UPDATE_LEVEL:
				// item_row is read here as the level, matching how updateLevel filled it.
				TableItem.updateLevel(item_id, item_row, item_time);
				break;
			case 5:
				TableItem.updateCollectTime(item_id, item_time, item_col);
				break;
			}
		}

	}
	
	private static final class UpdateMessage extends DataQueue.IMessage {
		String item_name;
		long item_id;
		int item_level;
		int item_row;
		int item_col;
		long item_build_time;
		
		@Override
		public void excute() {
			TableItem.update(item_id, item_name, item_level, item_row, item_col, item_build_time);
		}

	}
}
