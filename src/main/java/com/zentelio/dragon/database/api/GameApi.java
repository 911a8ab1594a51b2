/*
 * Moves player data between the game and the TableUser, TableDragon and TableItem tables. Each
 * static entry point fills a DataQueue message and posts it, and the message's excute does the
 * table work. The two load messages read one island and hand the lists to a listener on the thread
 * the caller picked. SubmitAllMessage packs every owned island into proto lists: dragons split by
 * version, items split by version and cut into chunks keyed island_index * 10 + chunk.
 * SaveAllProperty reads those same keys back into the tables.
 */
package com.zentelio.dragon.database.api;

import com.badlogic.gdx.Gdx;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.database.DataQueue;
import com.zentelio.dragon.database.TableDragon;
import com.zentelio.dragon.database.TableItem;
import com.zentelio.dragon.database.TableUser;
import com.zentelio.dragon.proto.DragonProto;
import com.zentelio.dragon.proto.DragonSingleProto;
import com.zentelio.dragon.utils.LogUtils;

public class GameApi {
	
	/**
	 * Called only when both the dragon and item loads for the island returned non-null.
	 */
	public static interface LoadAllInterface {
		void setPropertyList(int island, DragonSingleProto.CCDragonList dragon_list, DragonSingleProto.CCItemList item_list);
	}
	
	/**
	 * Like LoadAllInterface but also gets the user row; it is called only when the user, dragon
	 * and item loads all returned non-null.
	 */
	public static interface SubmitIslandInterface {
		void setPropertyList(DragonSingleProto.CCUser user, int island, DragonSingleProto.CCDragonList dragon_list, DragonSingleProto.CCItemList item_list);
	}
	
	/**
	 * Gets every owned island packed: one dragon entry per island, plus version-0 and other item
	 * chunks in separate lists.
	 */
	public static interface SubmitAllInterface {
		void setPropertyList(DragonSingleProto.CCUser user, DragonProto.CCDragonInfoList dragon_list, 
				DragonProto.CCItemInfoList item_version0_list, DragonProto.CCItemInfoList item_version1_list);
	}
	
	/**
	 * thread_type picks where the listener runs: 0 uses Gdx.app.postRunnable, 1 uses
	 * Gdx.activity.runOnUiThread, and any other value loads the data but never calls the listener.
	 */
	public static void loadAllProperty(LoadAllInterface dragon, int island_index, int thread_type) {
		LoadAllProperty message = new LoadAllProperty();
		message.load_listener = dragon;
		message.island = island_index;
		message.thread = thread_type; 
		message.post();
	}
	
	public static void submitIslandProperty(SubmitIslandInterface dragon, int island_index, int thread_type) {
		SubmitIslandMessage message = new SubmitIslandMessage();
		message.load_listener = dragon;
		message.island = island_index;
		message.thread = thread_type; 
		message.post();
	}
	
	/**
	 * The listener is called from inside excute on whatever thread runs the message, not posted
	 * elsewhere; a null listener makes the message do nothing.
	 */
	public static void submitAllIslands(SubmitAllInterface listener) {
		SubmitAllMessage message = new SubmitAllMessage();
		message.submit_listener = listener;
		message.post();
	}
	
	/**
	 * item_info_extra_list may be null, in which case only the version-0 item chunks are saved;
	 * the user, dragon and item lists must be non-null.
	 */
	public static void saveAllProperty(DragonSingleProto.CCUser user, DragonProto.CCDragonInfoList dragon_info_list, 
			DragonProto.CCItemInfoList item_info_list, DragonProto.CCItemInfoList item_info_extra_list) {
		SaveAllProperty message = new SaveAllProperty();
		message.user = user;
		message.dragon_info_list = dragon_info_list;
		message.item_info_list = item_info_list;
		message.item_info_extra_list = item_info_extra_list;
		message.post();
	}
	
	public static class LoadAllProperty extends DataQueue.IMessage {
		LoadAllInterface load_listener;
		private int island = 0;
		private int thread = 0;
		
		@Override
		public void excute() {
			// Both loads run before the check, so a failure in either drops the whole result; the
			// final locals are what the runnable carries to the listener thread.
			final DragonSingleProto.CCDragonList dragon_property_list = TableDragon.loadAll(island);
			final DragonSingleProto.CCItemList item_property_list = TableItem.loadAll(island);
			if(dragon_property_list != null && item_property_list != null)  {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						load_listener.setPropertyList(island, dragon_property_list, item_property_list);
					}
				};
				if(thread == 0) {
					Gdx.app.postRunnable(runnable);
				} else if(thread ==1) {
					Gdx.activity.runOnUiThread(runnable);
				}
			} else {
				LogUtils.table("GameApi: load all failed !!!");
			}
		}
		
	}
	
	public static class SubmitIslandMessage extends DataQueue.IMessage {
		SubmitIslandInterface load_listener;
		private int island = 0;
		private int thread = 0;
		
		@Override
		public void excute() {
			final DragonSingleProto.CCUser user = TableUser.load();
			final DragonSingleProto.CCDragonList dragon_property_list = TableDragon.loadAll(island);
			final DragonSingleProto.CCItemList item_list = TableItem.loadAll(island);
			if(user != null && dragon_property_list != null && item_list != null)  {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						load_listener.setPropertyList(user, island, dragon_property_list, item_list);
					}
				};
				if(thread == 0) {
					Gdx.app.postRunnable(runnable);
				} else if(thread ==1) {
					Gdx.activity.runOnUiThread(runnable);
				}
			} else {
				LogUtils.table("GameApi: load all failed !!!");
			}
		}
		
	}
	
	public static class SubmitAllMessage extends DataQueue.IMessage {
		SubmitAllInterface submit_listener;
		
		@Override
		public void excute() {
			// Any exception while packing, such as a non-numeric island entry, is caught below,
			// and the listener then gets nothing.
			if(submit_listener != null) {
				try {
					DragonSingleProto.CCUser user = TableUser.load();
					String island_ = user.getIslandOwned();
					// islandOwned is read as comma-separated island indices, e.g. "0,3" gives
					// islands 0 and 3 in that order; an empty string splits into one empty entry,
					// parseInt throws and the catch ends the submit.
					String[] islands = island_.split(",");
					DragonProto.CCDragonInfoList.Builder dragon_info_list_builder = DragonProto.CCDragonInfoList.newBuilder();
					DragonProto.CCItemInfoList.Builder item_info_a_list_builder = DragonProto.CCItemInfoList.newBuilder();
					DragonProto.CCItemInfoList.Builder item_info_b_list_builder = DragonProto.CCItemInfoList.newBuilder();
					for(int jj=0; jj<islands.length; jj++) {
						int island_index = Integer.parseInt(islands[jj]);
						
						DragonSingleProto.CCDragonList x_dragon_list = TableDragon.loadIsland(island_index);
						DragonSingleProto.CCDragonList.Builder dragon_a_list = DragonSingleProto.CCDragonList.newBuilder();
						DragonSingleProto.CCDragonList.Builder dragon_b_list = DragonSingleProto.CCDragonList.newBuilder();
						for(int ii=0, n=x_dragon_list.getDragonCount(); ii<n; ii++) {
							DragonSingleProto.CCDragon dragon = x_dragon_list.getDragon(ii);
							// Version-0 dragons go into the dragon list and all others into the
							// extra list of the same CCDragonInfo.
							if(DataDragon.isVersion0Dragon(dragon.getDragonType())) {
								dragon_a_list.addDragon(dragon);
							} else {
								dragon_b_list.addDragon(dragon);
							}
						}
						dragon_info_list_builder.addDragonInfo(DragonProto.CCDragonInfo.newBuilder().setIslandIndex(island_index).
								setDragonList(dragon_a_list).setDragonExtraList(dragon_b_list));
						
						DragonSingleProto.CCItemList item_list = TableItem.loadIsland(island_index);
						int total_count_a = 0;
						int total_count_b = 0;
						// Items are classified in a first pass because every chunk carries its
						// kind's full total, which must be known before the first chunk is closed;
						// is_basic keeps each result so the second pass does not classify again.
						boolean[] is_basic = new boolean[item_list.getItemCount()];
						for(int ii=0, n=item_list.getItemCount(); ii<n; ii++) {
							DragonSingleProto.CCItem item = item_list.getItem(ii);
							is_basic[ii] = DataCenter.isVersion0Item(item.getItemType(), item.getItemName());
							if(is_basic[ii]) {
								total_count_a++;
							} else {
								total_count_b++;
							}
						}
						DragonSingleProto.CCItemList.Builder item_a_list_builder = DragonSingleProto.CCItemList.newBuilder();
						DragonSingleProto.CCItemList.Builder item_b_list_builder = DragonSingleProto.CCItemList.newBuilder();
						// Ten slots per kind means at most ten chunks per island; the tenth takes
						// all the items past the first 900 of its kind.
						int[] count_a = new int[10];
						int[] count_b = new int[10];
						int top_a = 0;
						int top_b = 0;
						for(int ii=0; ii<10; ii++) {
							count_a[ii] = 0;
							count_b[ii] = 0;
						}
						// items are split into chunks of 100, each keyed by island_index * 10 + chunk number
						for(int ii=0, n=item_list.getItemCount(); ii<n; ii++) {
							DragonSingleProto.CCItem item = item_list.getItem(ii);
							if(is_basic[ii]) {
								// A full chunk of 100 is closed and a fresh builder started; once
								// top_a is 9 the test fails and the last chunk keeps growing. E.g.
								// island 3 with 250 version-0 items closes chunks 30 and 31 of 100
								// each and leaves 50 in the open builder.
								if(count_a[top_a] >= 100 && top_a < 9) {
									item_info_a_list_builder.addItemInfo(DragonProto.CCItemInfo.newBuilder().setIslandIndex(island_index * 10 + top_a).
											setTotalItemCount(total_count_a).setItemList(item_a_list_builder));
									item_a_list_builder = DragonSingleProto.CCItemList.newBuilder();
									top_a++;
								}
								count_a[top_a]++;
								item_a_list_builder.addItem(item);
							} else {
								if(count_b[top_b] >= 100 && top_b < 9) {
									item_info_b_list_builder.addItemInfo(DragonProto.CCItemInfo.newBuilder().setIslandIndex(island_index * 10 + top_b).
											setTotalItemCount(total_count_b).setItemList(item_b_list_builder));
									item_b_list_builder = DragonSingleProto.CCItemList.newBuilder();
									top_b++;
								}
								count_b[top_b]++;
								item_b_list_builder.addItem(item);
							}
						}
						// The open chunk is flushed only when non-empty, so a kind with no items
						// on this island adds no entry; in the example above this adds chunk 32
						// with 50 items, all three chunks carrying total 250.
						if(item_a_list_builder.getItemCount() > 0) {
							item_info_a_list_builder.addItemInfo(DragonProto.CCItemInfo.newBuilder().setIslandIndex(island_index * 10 + top_a).
									setTotalItemCount(total_count_a).setItemList(item_a_list_builder));
						}
						if(item_b_list_builder.getItemCount() > 0) {
							item_info_b_list_builder.addItemInfo(DragonProto.CCItemInfo.newBuilder().setIslandIndex(island_index * 10 + top_b).
									setTotalItemCount(total_count_b).setItemList(item_b_list_builder));
						}
					}
					// The three lists are built once, after every owned island has been packed.
					submit_listener.setPropertyList(user, dragon_info_list_builder.build(), item_info_a_list_builder.build(), item_info_b_list_builder.build());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static class SaveAllProperty extends DataQueue.IMessage {
		DragonSingleProto.CCUser user;
		DragonProto.CCDragonInfoList dragon_info_list; 
		DragonProto.CCItemInfoList item_info_list;
		DragonProto.CCItemInfoList item_info_extra_list;
		
		@Override
		public void excute() {
			// Reputation falls back to 0 when the field is unset, and the nine dragon slots are
			// packed in order into one array.
			TableUser.create(user.getUserId(), user.getExperience(), user.getMoney(), user.getDiamond(), user.getFood(), 
					(user.hasReputation()?user.getReputation():0), user.getIslandOwned(), 
					new int[]{user.getDragon0(), user.getDragon1(), user.getDragon2(), user.getDragon3(), user.getDragon4(),
					user.getDragon5(), user.getDragon6(), user.getDragon7(), user.getDragon8() },
					user.getWareLevel());
			for(int i=0, n=dragon_info_list.getDragonInfoCount(); i<n; i++) {
				DragonProto.CCDragonInfo dragon_info = dragon_info_list.getDragonInfo(i);
				TableDragon.save(dragon_info);
			}
			// total_count holds, for islands 0 to 49, how many items of the list are still
			// expected; it is seeded only from chunk 0 entries (key % 10 == 0), whose total is the
			// island's full count.
			int[] total_count = new int[50];
			for(int i=0; i<item_info_list.getItemInfoCount(); i++) {
				DragonProto.CCItemInfo item_info = item_info_list.getItemInfo(i);
				if(item_info.getIslandIndex() % 10 == 0) {
					total_count[item_info.getIslandIndex() / 10] = item_info.getTotalItemCount();
				}
			}
			for(int i=0; i<item_info_list.getItemInfoCount(); i++) {
				DragonProto.CCItemInfo item_info = item_info_list.getItemInfo(i);
				int island_index = item_info.getIslandIndex() / 10;
				// A chunk is saved only while its island still expects items, and each save lowers
				// the count. For island 3 with total 250 and chunks 30, 31, 32 of 100, 100 and 50,
				// the count goes 250, 150, 50, 0, so any later chunk for island 3 is skipped; an
				// island with no chunk 0 stays at 0 and none of its chunks are saved.
				if(island_index >= 0 && island_index < 50 && total_count[island_index] > 0) {
					DragonSingleProto.CCItemList item_list = item_info.getItemList();
					TableItem.save(island_index, item_list);
					total_count[island_index] -= item_list.getItemCount();
				}
			}
			
			if(item_info_extra_list != null) {
				// Counts are reset so totals left from the version-0 pass cannot let extra chunks
				// through; the extra list then runs the same two passes.
				for(int i=0; i<50; i++) {
					total_count[i] = 0;
				}
				for(int i=0; i<item_info_extra_list.getItemInfoCount(); i++) {
					DragonProto.CCItemInfo item_info = item_info_extra_list.getItemInfo(i);
					if(item_info.getIslandIndex() % 10 == 0) {
						total_count[item_info.getIslandIndex() / 10] = item_info.getTotalItemCount();
					}
				}
				for(int i=0; i<item_info_extra_list.getItemInfoCount(); i++) {
					DragonProto.CCItemInfo item_info = item_info_extra_list.getItemInfo(i);
					int island_index = item_info.getIslandIndex() / 10;
					if(island_index >= 0 && island_index < 50 && total_count[island_index] > 0) {
						DragonSingleProto.CCItemList item_list = item_info.getItemList();
						TableItem.save(island_index, item_list);
						total_count[island_index] -= item_list.getItemCount();
					}
				}
			}
		}
	}
	
}
