/*
 * Turns each dragon change into an UpdateDragonMessage tagged with a message_type and posts it
 * through DataQueue; excute switches on that type and calls the matching TableDragon method with
 * the fields the caller filled. Each entry point sets only the fields its case reads, and the rest
 * keep their defaults. createSync is the exception: it calls TableDragon.create directly on the
 * caller's thread and returns its result.
 */
package com.zentelio.dragon.database.api;

import com.zentelio.dragon.database.DataQueue;
import com.zentelio.dragon.database.TableDragon;

public class TableDragonApi {
	
	/**
	 * The UPDATE case passes level, status, habitat and island, so all four must be set.
	 */
	public static void updateDragonLevelAndHabitat(long dragon_id, int dragon_level, int dragon_status, long habitat_id, int island_index) { 
		UpdateDragonMessage message = new UpdateDragonMessage();
		message.dragon_id = dragon_id;
		message.dragon_level = dragon_level;
		message.dragon_status = dragon_status;
		message.habitat_id = habitat_id;
		message.island_index = island_index;
		message.message_type = DataQueue.UPDATE;
		message.post();
	}

	public static void updateDragonName(long dragon_id, String dragon_name) {
		UpdateDragonMessage message = new UpdateDragonMessage();
		message.dragon_id = dragon_id;
		message.dragon_name = dragon_name;
		message.message_type = DataQueue.UPDATE_NAME;
		message.post();
	}
	
	public static void updateDragonLevel(long dragon_id, int dragon_level) {
		UpdateDragonMessage message = new UpdateDragonMessage();
		message.dragon_id = dragon_id;
		message.dragon_level = dragon_level;
		message.message_type = DataQueue.UPDATE_LEVEL;
		message.post();
	}

	/**
	 * Type 5 has no named constant here; case 5 in excute passes every field, including born_time
	 * and extra_data, to updateDragonHabitat.
	 */
	public static void updateDragonHabitat(long dragon_id, int dragon_level, int dragon_status, long dragon_born_time, long habitat_id, long extra_data, int island_index) {
		UpdateDragonMessage message = new UpdateDragonMessage();
		message.dragon_id = dragon_id;
		message.dragon_level = dragon_level;
		message.dragon_status = dragon_status;
		message.habitat_id = habitat_id;
		message.born_time = dragon_born_time;
		message.extra_data = extra_data;
		message.island_index = island_index;
		message.message_type = 5;
		message.post();
	}

	/**
	 * Type 7 reaches TableDragon.restoreDragonStatus with only the id set.
	 */
	public static void restoreDragonStatusByID(long dragon_id) {
		UpdateDragonMessage message = new UpdateDragonMessage();
		message.dragon_id = dragon_id;
		message.message_type = 7;
		message.post();
	}

	public static void updateDragonBornTime(long dragon_id, long dragon_born_time) {
		UpdateDragonMessage message = new UpdateDragonMessage();
		message.dragon_id = dragon_id;
		// the born time travels in the habitat_id field
		message.habitat_id = dragon_born_time;
		// Case 6 in excute hands habitat_id to updateDraggonBornTime, so this field and that case
		// must change together.
		message.message_type = 6;
		message.post();
	}

	public static void delete(long dragon_id) {
		UpdateDragonMessage message = new UpdateDragonMessage();
		message.dragon_id = dragon_id;
		message.message_type = DataQueue.DELETE;
		message.post();
	}
	
	/**
	 * The name comes before the type here, while TableDragon.create takes the type first; the call
	 * swaps them.
	 */
	public static long createSync(int island_index, String dragon_name, int dragon_type, int dragon_level, 
			 int dragon_status, long extra_data, long habitat_id) {
		return TableDragon.create(island_index, dragon_type, dragon_name, dragon_level, dragon_status, extra_data, habitat_id);
	}
	
	private static class UpdateDragonMessage extends DataQueue.IMessage {
		long dragon_id;
		String dragon_name;
		long habitat_id;
		long born_time;
		int dragon_level;
		int dragon_status;
		long extra_data;
		int island_index;

		@Override
		public void excute() {
			// Types with no case fall to default and change nothing.
			switch (message_type) {
			case DataQueue.UPDATE:
				TableDragon.updateLevelAndHabitat(dragon_id, dragon_level, dragon_status, habitat_id, island_index);
				break;
			case DataQueue.DELETE:
				TableDragon.delete(dragon_id);
				break;
			case DataQueue.UPDATE_NAME:
				TableDragon.updateDragonName(dragon_id, dragon_name);
				break;
			case DataQueue.UPDATE_LEVEL:
				TableDragon.updateDragonLevel(dragon_id, dragon_level);
				break;
			case 5:
				TableDragon.updateDragonHabitat(dragon_id, dragon_level, dragon_status, born_time, habitat_id, extra_data, island_index);
				break;
			case 6:
				TableDragon.updateDraggonBornTime(dragon_id, habitat_id);
				break;
			case 7:
				TableDragon.restoreDragonStatus(dragon_id);
				break;
			default:
				break;
			}
		}
	}
}
