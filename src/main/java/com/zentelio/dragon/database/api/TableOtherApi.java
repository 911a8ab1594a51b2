/*
 * Records an island purchase by posting a BuyIsland message through DataQueue; its excute passes
 * the stored island index to TableOther.buyIsland.
 */
package com.zentelio.dragon.database.api;

import com.zentelio.dragon.database.DataQueue;
import com.zentelio.dragon.database.TableOther;

public class TableOtherApi {
	
	public static void buyIsland(int island_index) {
		BuyIsland message = new BuyIsland();
		message.island_index = island_index;
		message.post();
	}

	public static class BuyIsland extends DataQueue.IMessage {
		int island_index;
		
		@Override
		public void excute() {
			TableOther.buyIsland(island_index);
		}
	}
}
