/*
 * Routes item queries to the per-category tables, choosing one by an integer type code: 1 dino, 2
 * building, 3 decorate, 5 habitat, 6 design. A caller holding only a name can find its type with
 * getType and its position with getIndexWithType, then pass that type and index to the price,
 * size, bound, experience and unlock getters. Unknown types fall through to a default of 0, true,
 * null or -1, depending on the method. The tables are shared constants, and the class adds no
 * mutable state.
 */
package com.zentelio.dragon.data;

import com.badlogic.gdx.math.Vector2;

// Item types: 1 dino, 2 building, 3 decorate, 5 habitat, 6 design
public class DataCenter {

	/**
	 * The featured and normal counts add up to the total, 14 plus 80 giving 94; the name loops
	 * below use the total as their bound.
	 */
	public static final int DRAGON_FEATURED_COUNT = 14;
	public static final int DRAGON_NORMAL_COUNT = 80;
	public static final int DRAGON_TOTAL_COUNT = 94;
	public static final int BUILDING_COUNT = 12;
	public static final int DECORATE_COUNT = 15;
	public static final int HABITAT_COUNT = 25;
	public static final int DESIGN_COUNT = 7;
	public static final int ISLAND_COUNT = 6;

	/**
	 * Indexed by level itself rather than level minus 1, so its 41 entries cover levels 0 to 40;
	 * level 5 gives 3.
	 */
	private static final int habitat_count[] = { 0, 1, 2, 2, 2, 3, 3, 4, 4, 5,
			6, 7, 8, 8, 9, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 26,
			28, 30, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42 };

	public static final int init_state[] = { 3, 12, 6, 6, 13, 28, 6, 22, 25, 5,
			18, 27, 4, 2, 15, 1, 20, 3, 0, 20, 25, 1, 3, 17, 3, 19, 29, 3, 6,
			17, 4, 23, 11, 6, 3, 22, 6, 26, 15, 3, 30, 22, 5, 25, 5, 0, 17, 6,
			1, 29, 15, 5, 31, 18, 2, 25, 9, 5, 14, 3, 4, 24, 20, 3, 31, 14, 4,
			28, 19, 3, 14, 27, 1, 6, 14, 5, 1, 17, 4, 21, 29, 3, 29, 25, 4, 11,
			30, 0, 19, 30, 3, 31, 29, 5, 23, 30, 0, 26, 22, 3, 9, 27, 1, 30, 26,
			5, 4, 20, 4, 17, 31, 3, 13, 4, 5, 5, 12, 3, 5, 11, 3, 27, 18, 5, 8,
			7, 3, 21, 31, 3, 25, 26, 1, 17, 29, 5, 24, 15, 4, 8, 5, 3, 19, 2, 4,
			17, 25, 4, 26, 28, 0, 28, 28, 1, 10, 4, 3, 30, 17, 1, 29, 9, 6, 5,
			8, 0, 6, 20, 4, 16, 27, 0, 1, 13, 0, 26, 19, 3, 19, 7, 3, 6, 18, 6,
			16, 1, 2, 5, 25, 4, 15, 6, 4, 29, 23, 5, 20, 7, 6, 22, 7, 5, 27, 24,
			4, 10, 26, 5, 2, 11, 5, 1, 20, 4, 4, 15, 3, 26, 8, 1, 20, 9 };

	// Only the first 20 habitats and the first 9 buildings belong to version 0
	public static boolean isVersion0Item(int type, String name) {
		// Matches use equals, so they are case sensitive, unlike getType and getIndexWithType.
		if (type == 5) {
			for (int i = 0; i < 20; i++) {
				if (DataHabitat.habitat_name[i].equals(name)) {
					return true;
				}
			}
			return false;
		} else if (type == 3) {
			// Every decoration and design name counts here, not just a leading part of the table.
			for (int i = 0; i < DECORATE_COUNT; i++) {
				if (DataDecorate.decorate_name[i].equals(name)) {
					return true;
				}
			}
			return false;
		} else if (type == 6) {
			for (int i = 0; i < DESIGN_COUNT; i++) {
				if (DataDesign.design_name[i].equals(name)) {
					return true;
				}
			}
			return false;
		}

		// Dino names and any other type code also land in this building scan, so they only match
		// if they equal a building key; index 5 "bach" and index 7 "bhunt" are excluded.
		for (int i = 0; i < 9; i++) {
			if (DataBuilding.building_name[i].equals(name)) {
				if (i == 5 || i == 7) {
					return false;
				}
				return true;
			}
		}

		return false;
	}

	public static boolean isItemResourceOwned(int type, String item_name) {

		if (type == 3) {
			for (int i = 0; i < DECORATE_COUNT; i++) {
				if (DataDecorate.decorate_name[i].equals(item_name)) {
					return true;
				}
			}
			return false;
		} else if (type == 6) {
			for (int i = 0; i < DESIGN_COUNT; i++) {
				if (DataDesign.design_name[i].equals(item_name)) {
					return true;
				}
			}
			return false;
		} else if (type == 5) {
			for (int i = 0; i < HABITAT_COUNT; i++) {
				if (DataHabitat.habitat_name[i].equals(item_name)) {
					return true;
				}
			}
			return false;
		} else if (type == 1) {
			// A dino name that is not found does not return here; it continues into the building
			// scan below.
			for (int i = 0; i < DRAGON_TOTAL_COUNT; i++) {
				if (DataDragon.dragon_name[i].equals(item_name)) {
					return true;
				}
			}
		}

		for (int i = 0; i < BUILDING_COUNT; i++) {
			if (DataBuilding.building_name[i].equals(item_name)) {
				// special buildings
				if (i == 5 || i == 7) {
					return false;
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * The index is not range checked, and types other than the five listed, such as 4, give null.
	 */
	public static String getNameWidthIndexAndType(int type, int index) {
		if (type == 1)
			return DataDragon.dragon_name[index];
		else if (type == 2)
			return DataBuilding.building_name[index];
		else if (type == 5)
			return DataHabitat.habitat_name[index];
		else if (type == 3)
			return DataDecorate.decorate_name[index];
		else if (type == 6)
			return DataDesign.design_name[index];

		return null;
	}

	/**
	 * The tables are searched in a fixed order, habitat, building, decorate, design, dino, so a
	 * name present in two of them takes the earlier type.
	 */
	public static int getType(String item_key) {
		for (int i = 0; i < HABITAT_COUNT; i++) {
			if (item_key.equalsIgnoreCase(DataHabitat.habitat_name[i])) {
				return 5;
			}
		}

		for (int i = 0; i < BUILDING_COUNT; i++) {

			if (item_key.equalsIgnoreCase(DataBuilding.building_name[i])) {
				return 2;
			}
		}

		for (int i = 0; i < DECORATE_COUNT; i++) {
			if (item_key.equalsIgnoreCase(DataDecorate.decorate_name[i])) {
				return 3;
			}
		}

		for (int i = 0; i < DESIGN_COUNT; i++) {
			if (item_key.equalsIgnoreCase(DataDesign.design_name[i])) {
				return 6;
			}
		}

		// Starts at 1, so dragon_name[0] never yields type 1; a name matching nothing returns 0.
		for (int i = 1; i < DRAGON_TOTAL_COUNT; i++) {
			if (item_key.equalsIgnoreCase(DataDragon.dragon_name[i])) {
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Gives -1 both for a name that is not found and for an unsupported type; the dino loop also
	 * skips index 0.
	 */
	public static int getIndexWithType(int type, String item_name) {
		switch (type) {
		case 1:
			for (int i = 1; i < DRAGON_TOTAL_COUNT; i++) {
				if (DataDragon.dragon_name[i].equalsIgnoreCase(item_name)) {
					return i;
				}
			}
			break;
		case 2:
			for (int i = 0; i < BUILDING_COUNT; i++) {
				if (DataBuilding.building_name[i].equalsIgnoreCase(item_name)) {
					return i;
				}
			}
			break;
		case 3:
			for (int i = 0; i < DECORATE_COUNT; i++) {
				if (DataDecorate.decorate_name[i].equalsIgnoreCase(item_name)) {
					return i;
				}
			}
			break;
		case 5:
			for (int i = 0; i < HABITAT_COUNT; i++) {
				if (item_name.equalsIgnoreCase(DataHabitat.habitat_name[i])) {
					return i;
				}
			}
			break;
		case 6:
			for (int i = 0; i < DESIGN_COUNT; i++) {
				if (DataDesign.design_name[i]
						.equalsIgnoreCase(item_name)) {
					return i;
				}
			}
			break;
		}
		return -1;
	}

	/**
	 * Habitats, designs and any other type all report true.
	 */
	public static boolean isMoneyPrice(int type, int index) {
		switch (type) {
		case 1:
			return DataDragon.dragon_is_money[index];
		case 2:
			return DataBuilding.building_is_money[index];
		case 3:
			return DataDecorate.decorate_is_money[index];
		case 5:
			return true;
		}

		return true;
	}

	/**
	 * Only buildings and habitats use level; dinos, designs and unknown types give 0.
	 */
	public static int getItemExperience(int type, int index, int level) {
		int exp = 0;

		switch (type) {
		case 2:
			exp = DataBuilding.build_exp[index][level];
			break;
		case 3:
			exp = DataDecorate.decorate_exp[index];
			break;
		case 5:
			exp = DataHabitat.upgrade_exp[index][level];
			break;
		}
		return exp;
	}

	public static int getItemPrice(int type, int index) {
		int price = 0;

		switch (type) {
		case 1:
			price = DataDragon.dragon_price[index];
			break;
		case 2:
			price = DataBuilding.building_buy_price[index];
			break;
		case 3:
			price = DataDecorate.decorate_price[index];
			break;
		case 5:
			price = DataHabitat.habitat_price[index];
			break;
		}

		return price;
	}

	/**
	 * Decorations and habitats sell at half their buy price with integer division, so 1001 gives
	 * 500; the level argument is not read.
	 */
	public static int getItemSellPrice(int type, int index, int level) {
		int price = 0;

		switch (type) {
		case 1:
			price = DataDragon.dragon_sell_price[index];
			break;
		case 2:
			price = DataBuilding.building_sel_price[index];
			break;
		case 3:
			price = DataDecorate.decorate_price[index] / 2;
			break;
		case 5:
			price = DataHabitat.habitat_price[index] / 2;
			break;
		}

		return price;
	}

	/**
	 * Dinos and unknown types occupy 0 rows; getAreaSizeCol below follows the same pattern.
	 */
	public static int getAreaSizeRow(int type, int index) {

		switch (type) {
		case 2:
			return DataBuilding.building_area_size_row[index];

		case 3:
			return DataDecorate.decorate_area_size_row[index];

		case 5:
			return DataHabitat.habitat_area_size_row[index];

		case 6:
			return DataDesign.design_area_size_row[index];

		}

		return 0;
	}

	public static int getAreaSizeCol(int type, int index) {
		switch (type) {
		case 2:
			return DataBuilding.building_area_size_col[index];

		case 3:
			return DataDecorate.decorate_area_size_col[index];

		case 5:
			return DataHabitat.habitat_area_size_col[index];

		case 6:
			return DataDesign.design_area_size_col[index];

		}

		return 0;
	}

	/**
	 * Returns the shared array itself, so writing into it changes the table for every later
	 * caller.
	 */
	public static Vector2[] getBoundVector(int type, int index) {
		switch (type) {
		case 2:
			return DataBuilding.touch_bound[index];
		case 3:
			return DataDecorate.touch_bound[index];
		case 5:
			return DataHabitat.touch_bound[index];
		case 6:
			return DataDesign.touch_bound[index];
		}

		return null;
	}

	/**
	 * The type argument is ignored, and the building table is read for any type.
	 */
	public static boolean hasReachedMaxLevel(int type, int index,
			int current_level) {

		if (current_level >= DataBuilding.building_max_level[index]) {
			return true;
		}

		return false;
	}

	/**
	 * Also reads the building table for any type; see the one-column note in DataBuilding.
	 */
	public static int getUpdatePrice(int type, int index, int current_level) {
		return DataBuilding.building_update_price[index][current_level];
	}

	public static boolean getUpdateMoneyType(int type, int index,
			int current_level) {
		return DataBuilding.building_update_is_money[index][current_level];
	}

	/**
	 * Habitats ignore level and return their purchase unlock level; types other than 2 and 5 fall
	 * back to the building table.
	 */
	public static int getUpdateUnlockLevel(int type, int index, int level) {
		switch (type) {
		case 2:
			return DataBuilding.building_update_unlock_level[index][level];
		case 5:
			return DataHabitat.habitat_unlock_level[index];
		}

		return DataBuilding.building_update_unlock_level[index][level];
	}

	/**
	 * Not range checked, so level 41 or above throws ArrayIndexOutOfBoundsException.
	 */
	public static int getMaxHabitatCountOnLevel(int level) {
		return habitat_count[level];
	}

	public static boolean isUnlocked(int type, int index, int level) {
		if (type == 1) {

			// Dino and habitat indexes outside the table count as unlocked, while buildings and
			// decorations get no such check.
			if (index < 0 || index >= DRAGON_TOTAL_COUNT) {
				return true;
			}

			return DataDragon.dragon_unlock_level[index] > level ? false : true;
		} else if (type == 2) {
			// Building index 1 needs level 4, so level 3 gives false and level 4 gives true.
			return DataBuilding.building_unlock_level[index] > level ? false
					: true;
		} else if (type == 3) {
			return DataDecorate.decorate_unlock_level[index] > level ? false
					: true;
		} else if (type == 5) {
			if (index < 0 || index >= HABITAT_COUNT) {
				return true;
			}

			return DataHabitat.habitat_unlock_level[index] > level ? false : true;
		}

		// Designs and any other type are always unlocked.
		return true;
	}

}
