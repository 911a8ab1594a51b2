/*
 * Builds, once in the static initializer, parallel lookup tables for every dragon from small
 * per-tier, per-element and featured tables, and answers name and type lookups and breeding
 * results. The tier and element dragons get names, prices, unlock levels, egg times and
 * experience, and coin rates from formulas over their tier and generation. The featured dragons
 * take their values from their own lists. Sell prices, order rewards and food needs are then
 * derived from these. Lookups scan the tables in index order from 1.
 */
package com.zentelio.dragon.data;

/**
 * Parallel tables for the 94 dragons. Index tier * 10 + element holds tiers 0-6, 70-83 the
 * featured dragons and 84-93 tier 7; type is tier * 30 + element, element in DataHabitat.attrs
 * order. Index 0 (tier 0, no element) is a blank entry that is never listed or owned.
 */
public final class DataDragon {
    /**
     * A name joins a tier prefix and an element suffix, e.g. tier 1 with element 5 gives "tyrfir".
     * Tier 0's empty prefix leaves spirits named by element alone, e.g. "fir".
     */
    public static final String[] d_pre = {"", "tyr", "dip", "cor", "ste", "tri", "vel", "ank"};
    public static final String[] d_ppr = {"", "gem", "gra", "ice", "sto", "fir", "air", "mec", "out", "nde"};
    /**
     * Entry k is the type of index 70 + k; these are used as given and do not come from tier * 30
     * + element.
     */
    public static final int[] dragon_featured_type = {20020, 20050, 20080, 20110, 20140, 20170, 20021, 20022, 20023,
            20053, 20083, 20113, 20143, 20173};
    // Card order of MarketFeaturedScene: the featured indexes.
    public static final int[] sort_index = {70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83};
    public static final String[] dragon_name_library = {"Rex", "Spike", "Rocky", "Bubbles", "Chomp", "Ziggy",
            "Pebbles", "Sparky", "Biscuit", "Nugget", "Dino", "Thunder", "Blaze", "Misty", "Sunny", "Shadow", "Luna",
            "Pepper", "Ginger", "Bolt", "Mango", "Coco", "Tank", "Scout", "Fang", "Maple", "Tiny", "Goliath",
            "Sprout", "Echo"};

    /**
     * Sized 94 and indexed as described above; index 0 keeps the empty strings set first and zero
     * numbers.
     */
    public static final String[] dragon_name = new String[94];
    public static final String[] dragon_xname = new String[94];
    public static final String[] dragon_info = new String[94];
    public static final int[] dragon_type = new int[94];
    public static final int[] dragon_price = new int[94];
    public static final int[] dragon_sell_price = new int[94];
    public static final boolean[] dragon_is_money = new boolean[94];
    public static final int[] dragon_unlock_level = new int[94];
    public static final int[] dragon_order_pp = new int[94];
    public static final int[] order_coin = new int[94];
    public static final int[] order_xp = new int[94];
    public static final int[] egg_time = new int[94];
    public static final int[] egg_exp = new int[94];
    // [index][level / 4], levels 0-39.
    public static final int[][] coin_per_minute = new int[94][10];
    // [type % 30][level / 4]; rows 10-13 are the featured habitats.
    public static final int[][] food_need = new int[14][10];

    // Per tier, by tier 0-7 (vel is the cheapest, ank the newest).
    private static final String[] tier_xname = {"", "Tyrannosaur", "Diplodocus", "Corythosaur", "Stegosaur",
            "Triceratops", "Velociraptor", "Ankylosaur"};
    private static final String[] tier_info = {"",
            "The king of the dinosaurs, with a huge head and teeth as long as bananas.",
            "A gentle giant whose long neck reaches the leaves no one else can.",
            "Its hollow crest sounds like a trumpet that can be heard for miles.",
            "The plates on its back keep it cool, and its spiked tail keeps it safe.",
            "Three horns and a bony frill make it a match for any hunter.",
            "Small, fast and clever, it always hunts with its friends.",
            "Armoured from head to tail, it swings a club that breaks stones."};
    /**
     * A dragon's unlock level is the larger of its tier's value here and its element's value.
     */
    private static final int[] tier_unlock = {0, 9, 7, 3, 5, 2, 1, 12};
    private static final int[] tier_price = {0, 40000, 15000, 2500, 6000, 800, 100, 80000};
    private static final int[] tier_rate = {0, 6, 5, 3, 4, 2, 1, 8};
    // vel is the tutorial's first egg: hatched at step 13, its experience makes level 2 for the farm.
    private static final int[] tier_egg_time = {0, 14400000, 7200000, 1800000, 3600000, 300000, 3000, 28800000};
    private static final int[] tier_egg_exp = {0, 4000, 1500, 250, 600, 80, 200, 8000};
    private static final int[] tier_order_pp = {0, 2, 3, 5, 4, 6, 7, 1};

    // Per element, by element 0-9: generation 1 is fir, ice, sto; 2 is bred from them; 3 from those.
    private static final String[] element_xname = {"", "Jewel", "Plant", "Frost", "Rock", "Fire", "Air", "Machine",
            "Alien", "Undead"};
    private static final String[] element_info = {"",
            "Its skin sparkles with gems.", "Leaves and flowers grow on its back.", "Its breath freezes the air.",
            "Its hide is as hard as rock.", "Flames dance on its back.", "It floats on the wind.",
            "Half of it is gears and steel.", "It came from a faraway star.", "It rose from an old grave."};
    /**
     * The generation multiplies egg time, experience, coin rate and price. Only element 0 has
     * generation 0.
     */
    private static final int[] element_gen = {0, 2, 2, 1, 1, 1, 2, 3, 3, 3};
    // fir opens at 4, the level the tutorial has reached when it buys the fire spirit.
    private static final int[] element_unlock = {0, 13, 11, 6, 7, 4, 8, 15, 17, 16};
    // Coins for generations 1 and 2, diamonds for generation 3.
    private static final int[] element_price = {0, 12000, 8000, 1500, 2000, 1000, 5000, 10, 15, 12};

    private static final String[] featured_xname = {"Ember Ropen", "Azure Ropen", "Jade Ropen", "Storm Ropen",
            "Shadow Ropen", "Golden Ropen", "Sunglory", "Moonlure", "Plesiosaur", "Mosasaur", "Ichthyosaur",
            "Elasmosaur", "Liopleurodon", "Kronosaur"};
    private static final String[] featured_info = {
            "A rare flying Ropen with wings that glow like embers.",
            "A rare flying Ropen as blue as the summer sky.",
            "A rare flying Ropen whose green wings hide it in the treetops.",
            "A rare flying Ropen that rides the thunderclouds.",
            "A rare flying Ropen that only flies at night.",
            "A rare flying Ropen with feathers of gold.",
            "Sunglory carries the blaze of the sun in its crest.",
            "Moonlure shines with the cool light of the moon.",
            "A long-necked swimmer of the warm seas.",
            "A mighty hunter of the open sea.",
            "A swift swimmer with eyes as big as plates.",
            "The longest neck of all the sea dinosaurs.",
            "An old hunter of the deep that keeps the secrets of the ruin.",
            "The largest jaws that ever swam in the deep sea."};
    private static final int[] featured_price = {30, 35, 40, 45, 50, 55, 60, 60, 40, 45, 50, 55, 60, 65};

    /**
     * food_need is food_rate[row] times food_step[column], e.g. row 11 at column 9 is 6 * 250 =
     * 1500.
     */
    private static final int[] food_rate = {1, 3, 3, 2, 2, 2, 3, 4, 4, 4, 5, 6, 6, 5};
    private static final int[] food_step = {5, 10, 15, 25, 40, 60, 90, 130, 180, 250};

    // Each row: two parent elements and the new element they can breed (DragonLibScene's chart).
    private static final int[][] cross_chart = {{5, 3, 6}, {3, 4, 2}, {5, 4, 1}, {3, 1, 7}, {5, 2, 9}, {6, 4, 8}};

    static {
        dragon_name[0] = "";
        dragon_xname[0] = "";
        dragon_info[0] = "";
        for (int tier = 0; tier < 8; tier++) {
            for (int element = 0; element < 10; element++) {
                // Skipping this pair leaves index 0 blank.
                if (tier == 0 && element == 0) {
                    continue;
                }
                // e.g. tier 3 with element 3 lands at 33, and tier 7 with element 3 at 84 + 3 =
                // 87.
                int i = tier < 7 ? tier * 10 + element : 84 + element;
                int gen = element_gen[element];
                dragon_name[i] = d_pre[tier] + d_ppr[element];
                dragon_type[i] = tier * 30 + element;
                if (tier == 0) {
                    // Spirits take price and unlock from their element, a fixed egg time of 30000,
                    // experience 50 per generation and 1 + gen coins at every level; their
                    // order_pp stays 0.
                    dragon_xname[i] = element_xname[element] + " Spirit";
                    dragon_info[i] = "A little spirit of " + element_xname[element].toLowerCase()
                            + ". Breed it with a dinosaur to pass on its power.";
                    dragon_price[i] = element_price[element];
                    dragon_unlock_level[i] = element_unlock[element];
                    egg_time[i] = 30000;
                    egg_exp[i] = 50 * gen;
                    for (int k = 0; k < 10; k++) {
                        coin_per_minute[i][k] = 1 + gen;
                    }
                } else {
                    dragon_xname[i] = (element_xname[element] + " " + tier_xname[tier]).trim();
                    dragon_info[i] = (tier_info[tier] + " " + element_info[element]).trim();
                    // Worked case "tyrfir" (tier 1, element 5, gen 1): price 40000 * 3 * 1 =
                    // 120000. Unlock is max(9, 4) = 9 and order_pp is 6 * 3 = 18. Egg time is
                    // 14400000 * 2 and experience 4000 * 2 = 8000. Tier 7 with gen 3 costs 10 + 5
                    // * 8 = 50 diamonds.
                    dragon_price[i] = gen == 0 ? tier_price[tier]
                            : gen == 3 ? 10 + 5 * tier_rate[tier] : tier_price[tier] * 3 * gen;
                    dragon_unlock_level[i] = Math.max(tier_unlock[tier], element_unlock[element]);
                    // Lower generations weigh more: generation 0 is multiplied by 4, generation 3
                    // by 1.
                    dragon_order_pp[i] = tier_order_pp[tier] * (4 - gen);
                    egg_time[i] = tier_egg_time[tier] * (1 + gen);
                    egg_exp[i] = tier_egg_exp[tier] * (1 + gen);
                    for (int k = 0; k < 10; k++) {
                        // Integer division rounds down. Tier 6 with gen 0 earns 1 * 2 * (k + 2) /
                        // 2 = k + 2, and "tyrfir" earns 6 * 3 * 2 / 2 = 18 at column 0 and 99 at
                        // column 9.
                        coin_per_minute[i][k] = tier_rate[tier] * (2 + gen) * (k + 2) / 2;
                    }
                }
                // Only generation 3 is priced in diamonds; every other generation is priced in
                // coins.
                dragon_is_money[i] = gen < 3;
            }
        }
        for (int k = 0; k < 14; k++) {
            int i = 70 + k;
            // Featured names run "aa" to "an". is_money stays false, so they are priced in
            // diamonds, and order_pp stays 0.
            dragon_name[i] = "a" + (char) ('a' + k);
            dragon_type[i] = dragon_featured_type[k];
            dragon_xname[i] = featured_xname[k];
            dragon_info[i] = featured_info[k];
            dragon_price[i] = featured_price[k];
            dragon_unlock_level[i] = 3;
            egg_time[i] = 43200000;
            egg_exp[i] = 10000;
            for (int level = 0; level < 10; level++) {
                coin_per_minute[i][level] = 10 * (level + 2);
            }
        }
        for (int i = 1; i < 94; i++) {
            // Diamond prices count as 1000 coins each. Featured 0 costs 30, so 30000 coins, sell
            // price 15000 and order reward 15100. "tyrfir" at 120000 sells for 60000 with an order
            // reward of 60100.
            int coins = dragon_is_money[i] ? dragon_price[i] : dragon_price[i] * 1000;
            dragon_sell_price[i] = coins / 2;
            order_coin[i] = coins / 2 + 100;
            // An order's experience equals the dragon's hatch experience.
            order_xp[i] = egg_exp[i];
        }
        for (int row = 0; row < 14; row++) {
            for (int k = 0; k < 10; k++) {
                food_need[row][k] = food_rate[row] * food_step[k];
            }
        }
    }

    /**
     * Index 0 is skipped, as in DataCenter. Unknown names give -1.
     */
    public static int getType(String name) {
        for (int i = 1; i < dragon_name.length; i++) {
            // Matches ignoring case. Names never repeat across indexes, so at most one matches; a
            // null name matches none and gives -1.
            if (dragon_name[i].equalsIgnoreCase(name)) {
                return dragon_type[i];
            }
        }
        return -1;
    }

    /**
     * Unknown types give null.
     */
    public static String getName(int type) {
        for (int i = 1; i < dragon_name.length; i++) {
            // Types never repeat across indexes 1-93, so the first match is the only one. Type 0
            // is only at the skipped index 0, so it gives null.
            if (dragon_type[i] == type) {
                return dragon_name[i];
            }
        }
        return null;
    }

    public static boolean isDragonResourceOwned(int type) {
        return getName(type) != null;
    }

    // Version 0 holds tiers 0-6 (indexes below 70), without the featured dragons and tier 7.
    public static boolean isVersion0Dragon(int type) {
        for (int i = 1; i < 70; i++) {
            if (dragon_type[i] == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equal types breed their own type. Otherwise the tier is one of the parents' tiers other than
     * 0, and the element follows the cross chart: a chart pair gives either parent's element or
     * the new one, and any other pair either parent's element. A spirit (tier 0) always passes its
     * element to a parent of element 0.
     */
    public static int getBreedResult(int type_a, int type_b) {
        // Also covers featured types, which breed only themselves this way.
        if (type_a == type_b) {
            return type_a;
        }
        int tier_a = type_a / 30;
        int tier_b = type_b / 30;
        int element_a = type_a % 30;
        int element_b = type_b % 30;
        // A spirit parent gives the other parent's tier, two spirits give tier 0, and two
        // non-spirits each win with one half chance.
        int tier = tier_a == 0 ? tier_b : tier_b == 0 ? tier_a : (Math.random() < 0.5 ? tier_a : tier_b);
        int element;
        if (element_a == element_b) {
            element = element_a;
        } else if (tier_a == 0 && element_b == 0) {
            element = element_a;
        } else if (tier_b == 0 && element_a == 0) {
            element = element_b;
        } else {
            int new_element = -1;
            for (int[] row : cross_chart) {
                if ((row[0] == element_a && row[1] == element_b) || (row[0] == element_b && row[1] == element_a)) {
                    new_element = row[2];
                }
            }
            int[] choice = new_element == -1 ? new int[]{element_a, element_b}
                    : new int[]{element_a, new_element, element_b};
            // Each entry has an equal chance. For 35 and 3 the tier is 1, the row {5, 3, 6}
            // matches, and the result is 35, 36 or 33, each one third of the time.
            element = choice[(int) (Math.random() * choice.length)];
        }
        return tier * 30 + element;
    }
}
