/*
 * Holds fixed habitat tables that the rest of the game reads by index, all filled once in the
 * static block. Two index spaces are used: habitat_names, attrs and attrsx have 14 entries indexed
 * by a type number, while every other array has 25 entries indexed by a habitat variant.
 * habitat_type links the two by mapping each variant to its type. A variant's data is read across
 * the arrays at one shared index, so every 25-entry array must keep the same order and length, and
 * adding a variant means adding a value to each of them.
 */
package com.zentelio.dragon.data;

import com.badlogic.gdx.math.Vector2;

/**
 * Has only static members. Each blank final field below is assigned exactly once in the static
 * block, as the compiler requires, and that block runs before any field is first read. final fixes
 * only the array references, so elements can still be written by any caller.
 */
public final class DataHabitat {
    /**
     * One row of Vector2 points per variant, in habitat_xname order, tracing the habitat's shape
     * in local coordinates. Rows hold between 4 points (large Machine) and 16 (Sun), and some
     * points fall below zero, such as y = -16.8 in the large Machine row.
     */
    public static final Vector2[][] touch_bound;
    /**
     * Per-variant count: 2 for the first variant of types 0..9, 3 for their second variant, 4 for
     * Fly at index 20 and 3 for indexes 21 to 24.
     */
    public static final int[] capacity;
    /**
     * Per-variant description, indexed like habitat_xname; declared as CharSequence, but every
     * element given here is a String literal.
     */
    public static final CharSequence[] x_habitat_text;
    /**
     * Per-variant value; within each of types 0..9 the second variant holds more, e.g. Basic 1000
     * against Large Basic 3000, or Machine 100000 against Large Machine 400000.
     */
    public static final int[] max_money;
    /**
     * Three-letter codes indexed by type number 0..13. For any variant i, attrs[habitat_type[i]]
     * is the prefix of habitat_name[i]; e.g. type 7 gives mec, matching variants 14 and 15, mec0
     * and mec1.
     */
    public static final String[] attrs;
    /**
     * Lowercase type words, using the same 14-entry type order as attrs and habitat_names.
     */
    public static final String[] attrsx;
    /**
     * Per-variant column count: 5 for the first variant of types 0..9, and 7 for their second
     * variant and for indexes 20 to 24.
     */
    public static final int[] habitat_area_size_col;
    /**
     * Per-variant row count, equal to habitat_area_size_col at every index, so every area is
     * square (5 by 5 or 7 by 7).
     */
    public static final int[] habitat_area_size_row;
    /**
     * Per-variant purchase value, from 100 for Basic (index 0) up to 1000000 for Large Alien
     * (index 17).
     */
    public static final int[] habitat_price;
    /**
     * Maps a variant index 0..24 to a type index 0..13 for the 14-entry arrays. Types 0..9 each
     * own two variants, at 2t and 2t+1; types 10, 11 and 12 own one each; type 13 owns both 23 and
     * 24.
     */
    public static final int[] habitat_type;
    /**
     * Per-variant level. The two variants of types 1..9 share one level, Basic needs 0 and Large
     * Basic 3, and indexes 20 to 24 all need 3.
     */
    public static final int[] habitat_unlock_level;
    /**
     * Per-variant key made of the type's attrs code plus a digit: 0 for the first variant of a
     * type and 1 for the second, so type 13 gives wat0 and wat1.
     */
    public static final String[] habitat_name;
    /**
     * Display names per type. A variant's type name is habitat_names[habitat_type[i]], so index 24
     * (Ocean in habitat_xname) resolves here to Water.
     */
    public static final String[] habitat_names;
    /**
     * Display names per variant. The second variant of types 0..9 carries a Large prefix, and
     * index 24 is named Ocean even though it shares type 13 with Water.
     */
    public static final String[] habitat_xname;
    /**
     * True only at even indexes 0 through 18, the first variant of types 0..9; each such row is
     * directly followed by the Large variant of the same type.
     */
    public static final boolean[] can_upgrade;
    /**
     * Two ints per variant. In upgradable rows both are positive and the second is larger, e.g.
     * 100 and 950 for Basic. In every other row the second value is -1 at index 1 and between 0
     * and 8 elsewhere.
     */
    public static final int[][] upgrade_exp;
    /**
     * Per-variant cost. It is -1 in exactly the rows where can_upgrade is false, so read
     * can_upgrade before using the value as a price.
     */
    public static final int[] upgrade_price;
    /**
     * Two ints per variant. The second is -1000 in exactly the rows where can_upgrade is false,
     * and positive in the rest.
     */
    public static final int[][] upgrade_time;

    static {
        // Assignment order inside this block does not matter, because no initializer reads another
        // field. These 14 type names follow the same order as attrs and attrsx.
        habitat_names = new String[]{"Basic", "Jewel", "Plant", "Frost", "Rock", "Fire",
                "Air", "Machine", "Alien", "Undead", "Fly", "Sun", "Moon", "Water"};
        // 25 values in variant order; an index outside 0..24 on any variant array throws
        // ArrayIndexOutOfBoundsException.
        max_money = new int[]{1000, 3000, 20000, 50000, 20000, 50000, 7500, 15000, 7500, 15000, 7500, 15000, 20000,
                50000, 100000, 400000, 100000, 400000, 100000, 400000, 400000, 700000, 700000, 500000, 700000};
        // Example: index 21 has type 11, so attrs[11] is sun, habitat_names[11] is Sun and
        // habitat_name[21] is sun0.
        habitat_type = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 11, 12, 13, 13};
        // Only index 20 (Fly) holds 4; the 2/3 alternation covers indexes 0 through 19.
        capacity = new int[]{2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 4, 3, 3, 3, 3};
        // Entries are positive only at even indexes up to 18, matching the true entries of
        // can_upgrade one for one.
        upgrade_price = new int[]{3450, -1, 150000, -1, 112500, -1, 26250, -1, 35000, -1, 17500, -1, 75000, -1,
                375000, -1, 750000, -1, 562500, -1, -1, -1, -1, -1, -1};
        // Entries 20 to 24 are false, so none of the single-variant habitats (Fly, Sun, Moon,
        // Water, Ocean) is upgradable.
        can_upgrade = new boolean[]{true, false, true, false, true, false, true, false, true, false, true, false, true,
                false, true, false, true, false, true, false, false, false, false, false, false};
        // Same values as habitat_area_size_col, entry by entry.
        habitat_area_size_row = new int[]{5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 7, 7, 7, 7, 7};
        habitat_area_size_col = new int[]{5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 5, 7, 7, 7, 7, 7, 7};
        // Within types 0..9 the second variant costs more, e.g. Jewel 100000 against Large Jewel
        // 200000.
        habitat_price = new int[]{100, 3500, 100000, 200000, 75000, 150000, 7500, 30000, 10000, 40000, 5000, 20000,
                50000, 100000, 250000, 500000, 500000, 1000000, 375000, 750000, 100000, 500000, 500000, 300000, 500000};
        // Four-character keys in habitat_name come from these codes plus one digit, so each code
        // must match the prefix used there.
        attrs = new String[]{"nor", "gem", "gra", "ice", "sto", "fir", "air", "mec", "out", "nde", "fly", "sun", "mon",
                "wat"};
        // Index 13 is water, the type shared by variants 23 and 24.
        attrsx = new String[]{"basic", "jewel", "plant", "frost", "rock", "fire", "air", "machine", "alien", "undead",
                "fly", "sun", "moon", "water"};
        // Types 7..9 need the highest levels (15, 17, 16), while Fly, Sun, Moon, Water and Ocean
        // need only 3.
        habitat_unlock_level = new int[]{0, 3, 13, 13, 11, 11, 6, 6, 7, 7, 5, 5, 8, 8, 15, 15, 17, 17, 16, 16, 3, 3,
                3, 3, 3};
        // Order here defines the variant order that the other 25-entry arrays, touch_bound and
        // x_habitat_text follow.
        habitat_xname = new String[]{"Basic", "Large Basic", "Jewel", "Large Jewel", "Plant", "Large Plant", "Frost",
                "Large Frost", "Rock", "Large Rock", "Fire", "Large Fire", "Air", "Large Air", "Machine", "Large Machine",
                "Alien", "Large Alien", "Undead", "Large Undead", "Fly", "Sun", "Moon", "Water", "Ocean"};
        // Example: index 9 has type 4, attrs[4] is sto, and as the second variant of that type it
        // becomes sto1.
        habitat_name = new String[]{"nor0", "nor1", "gem0", "gem1", "gra0", "gra1", "ice0", "ice1", "sto0", "sto1",
                "fir0", "fir1", "air0", "air1", "mec0", "mec1", "out0", "out1", "nde0", "nde1", "fly0", "sun0", "mon0",
                "wat0", "wat1"};

        // Example: row 6 (Frost, upgradable) holds 1800000 and 20700000, while row 7 (Large Frost)
        // holds 21600000 and -1000.
        upgrade_time = new int[][]{{60000, 7170000}, {7200000, -1000}, {14400000, 28800000},
                {36000000, -1000}, {14400000, 28800000}, {36000000, -1000}, {1800000, 20700000}, {21600000, -1000},
                {1800000, 20700000}, {21600000, -1000}, {1800000, 20700000}, {21600000, -1000}, {14400000, 28800000},
                {36000000, -1000}, {28800000, 50400000}, {64800000, -1000}, {28800000, 50400000},
                {64800000, -1000}, {28800000, 50400000}, {64800000, -1000}, {64800000, -1000}, {86400000, -1000},
                {86400000, -1000}, {72000000, -1000}, {86400000, -1000}};

        // Example: row 12 (Air, upgradable) holds 18000 and 51000, while row 13 (Large Air) holds
        // 60000 and 3.
        upgrade_exp = new int[][]{{100, 950}, {1000, -1}, {60000, 90000}, {120000, 5}, {45000, 67500}, {90000, 4},
                {2000, 3000}, {4000, 1}, {2000, 3000}, {4000, 2}, {2000, 3000}, {4000, 0}, {18000, 51000}, {60000, 3},
                {150000, 225000}, {300000, 6}, {300000, 450000}, {600000, 8}, {225000, 337500}, {450000, 7},
                {7000, 7}, {21000, 7}, {21000, 7}, {13000, 7}, {21000, 7}};

        // Rows follow variant order, as the labels show. Water 1 and Water 2 (indexes 23 and 24)
        // hold identical points. Small rows stay within x of about 310, while large rows reach
        // about 395 to 433. The trailing comma before the closing brace is legal in a Java array
        // initializer.
        touch_bound = new Vector2[][]{ // Basic 1
                {new Vector2(108.0F, 183.3F), new Vector2(98.4F, 146.0F), new Vector2(33.7F, 88.0F), new Vector2(71.0F, 40.6F), new Vector2(170.8F, 12.2F), new Vector2(275.6F, 52.7F), new Vector2(282.0F, 99.5F), new Vector2(225.9F, 144.4F), new Vector2(235.1F, 189.7F), new Vector2(190.2F, 191.0F), new Vector2(160.2F, 159.1F)},
                // Basic 2
                {new Vector2(179.6F, 270.8F), new Vector2(198.5F, 224.5F), new Vector2(163.4F, 225.3F), new Vector2(60.9F, 138.5F), new Vector2(86.0F, 76.4F), new Vector2(183.9F, 28.3F), new Vector2(279.5F, 26.3F), new Vector2(395.9F, 96.9F), new Vector2(394.8F, 145.8F), new Vector2(345.4F, 185.9F), new Vector2(339.6F, 238.0F), new Vector2(271.0F, 216.0F), new Vector2(292.2F, 259.2F), new Vector2(269.9F, 316.6F), new Vector2(204.3F, 315.9F)},
                // Jewel 1
                {new Vector2(159.9F, 180.8F), new Vector2(46.6F, 107.1F), new Vector2(44.2F, 64.7F), new Vector2(151.5F, 13.8F), new Vector2(247.6F, 37.1F), new Vector2(283.1F, 81.0F), new Vector2(238.8F, 148.6F), new Vector2(201.4F, 149.1F)},
                //Jewel 2
                {new Vector2(203.9F, 264.9F), new Vector2(177.3F, 222.5F), new Vector2(119.4F, 205.2F), new Vector2(62.5F, 132.5F), new Vector2(81.2F, 78.3F), new Vector2(228.6F, 11.6F), new Vector2(381.6F, 77.9F), new Vector2(405.4F, 147.9F), new Vector2(249.1F, 266.8F)},
                // Plant 1
                {new Vector2(41.0F, 102.9F), new Vector2(55.0F, 47.4F), new Vector2(153.9F, 13.8F), new Vector2(236.0F, 34.8F), new Vector2(294.7F, 87.1F), new Vector2(222.9F, 159.8F), new Vector2(186.1F, 158.0F), new Vector2(172.1F, 203.7F), new Vector2(124.9F, 199.0F), new Vector2(112.8F, 151.9F)},
                //Plant 2
                {new Vector2(183.3F, 306.0F), new Vector2(140.9F, 277.1F), new Vector2(140.0F, 215.0F), new Vector2(56.9F, 131.5F), new Vector2(106.8F, 53.6F), new Vector2(223.0F, 19.1F), new Vector2(357.3F, 67.2F), new Vector2(407.3F, 134.3F), new Vector2(308.8F, 221.1F), new Vector2(323.3F, 294.8F)},
                // Frost 1
                {new Vector2(107.7F, 180.4F), new Vector2(28.8F, 77.7F), new Vector2(161.3F, -6.2F), new Vector2(298.0F, 76.8F), new Vector2(189.0F, 196.0F)},
                //Frost 2
                {new Vector2(128.8F, 229.0F), new Vector2(235.6F, 273.3F), new Vector2(394.2F, 168.8F), new Vector2(399.3F, 91.9F), new Vector2(268.7F, 23.8F), new Vector2(53.7F, 104.0F)},
                //Rock 1
                {new Vector2(105.3F, 164.0F), new Vector2(19.5F, 78.2F), new Vector2(142.2F, 4.5F), new Vector2(271.9F, 52.5F), new Vector2(291.0F, 102.0F), new Vector2(190.7F, 173.8F)},
                //Rock 2
                {new Vector2(29.9F, 109.6F), new Vector2(195.9F, 21.0F), new Vector2(360.6F, 54.1F), new Vector2(410.1F, 125.9F), new Vector2(298.1F, 241.6F), new Vector2(216.5F, 268.7F), new Vector2(178.7F, 220.6F), new Vector2(124.1F, 216.0F)},
                //Fire 1
                {new Vector2(38.6F, 97.8F), new Vector2(57.8F, 46.0F), new Vector2(176.3F, 10.1F), new Vector2(266.3F, 58.1F), new Vector2(283.5F, 102.5F), new Vector2(173.9F, 185.0F), new Vector2(136.1F, 179.9F), new Vector2(123.1F, 152.8F)},
                //Fire 2
                {new Vector2(205.7F, 277.1F), new Vector2(176.3F, 232.3F), new Vector2(59.7F, 146.5F), new Vector2(61.6F, 89.5F), new Vector2(198.3F, 21.4F), new Vector2(270.6F, 28.4F), new Vector2(378.8F, 81.1F), new Vector2(406.8F, 142.3F), new Vector2(257.0F, 275.7F)},
                //Air 1
                {new Vector2(43.8F, 111.3F), new Vector2(49.8F, 93.6F), new Vector2(111.9F, 27.8F), new Vector2(188.8F, 17.5F), new Vector2(282.2F, 102.5F), new Vector2(271.9F, 132.8F), new Vector2(183.3F, 173.8F), new Vector2(181.9F, 192.5F), new Vector2(132.9F, 207.4F), new Vector2(106.7F, 184.6F), new Vector2(114.7F, 165.9F), new Vector2(56.8F, 137.4F)},
                //Air 2
                {new Vector2(143.7F, 268.2F), new Vector2(161.4F, 243.0F), new Vector2(101.2F, 227.2F), new Vector2(56.0F, 152.5F), new Vector2(168.9F, 35.9F), new Vector2(254.2F, 18.2F), new Vector2(303.7F, 44.8F), new Vector2(406.3F, 153.0F), new Vector2(386.3F, 197.8F), new Vector2(287.4F, 257.5F), new Vector2(301.4F, 280.3F), new Vector2(237.5F, 312.5F)},
                // Machine 1
                {new Vector2(127.7F, 174.8F), new Vector2(19.0F, 86.1F), new Vector2(105.3F, 17.5F), new Vector2(181.4F, 6.4F), new Vector2(309.2F, 82.9F), new Vector2(192.1F, 177.6F)},
                //Machine 2
                {new Vector2(19.1F, 115.2F), new Vector2(242.1F, -16.8F), new Vector2(433.4F, 119.9F), new Vector2(227.7F, 273.8F)},
                //Alien 1
                {new Vector2(40.0F, 57.2F), new Vector2(160.4F, 4.5F), new Vector2(277.5F, 51.1F), new Vector2(288.7F, 102.0F), new Vector2(201.4F, 151.9F), new Vector2(211.2F, 206.0F), new Vector2(131.5F, 184.6F), new Vector2(41.0F, 106.7F)},
                //Alien 2
                {new Vector2(167.5F, 252.4F), new Vector2(214.1F, 271.5F), new Vector2(295.3F, 260.3F), new Vector2(413.3F, 129.2F), new Vector2(369.9F, 69.9F), new Vector2(223.0F, 5.1F), new Vector2(61.1F, 92.3F), new Vector2(62.0F, 137.1F)},
                //Undead 1
                {new Vector2(162.3F, 227.5F), new Vector2(29.8F, 76.3F), new Vector2(132.4F, 11.0F), new Vector2(248.6F, 32.9F), new Vector2(291.5F, 84.3F)},
                //Undead 2
                {new Vector2(223.5F, 306.5F), new Vector2(45.7F, 132.5F), new Vector2(76.0F, 76.9F), new Vector2(211.3F, 14.0F), new Vector2(352.7F, 58.8F), new Vector2(409.6F, 129.7F)},
                //Fly 1
                {new Vector2(117.2F, 351.6F), new Vector2(100.8F, 322.9F), new Vector2(134.3F, 288.8F), new Vector2(102.9F, 232.8F), new Vector2(150.7F, 183.6F), new Vector2(102.2F, 129.6F), new Vector2(144.6F, 53.2F), new Vector2(242.9F, 29.2F), new Vector2(340.6F, 70.2F), new Vector2(345.4F, 156.3F), new Vector2(382.2F, 217.8F), new Vector2(299.6F, 334.6F), new Vector2(254.5F, 320.2F), new Vector2(189.6F, 316.8F), new Vector2(165.0F, 355.7F)},
                //Sun 1
                {new Vector2(176.5F, 439.9F), new Vector2(121.1F, 387.9F), new Vector2(110.2F, 315.5F), new Vector2(141.0F, 249.3F), new Vector2(178.5F, 228.1F), new Vector2(93.8F, 159.1F), new Vector2(84.9F, 94.2F), new Vector2(149.2F, 39.6F), new Vector2(286.4F, 27.3F), new Vector2(369.1F, 98.3F), new Vector2(361.6F, 167.3F), new Vector2(229.7F, 234.9F), new Vector2(293.3F, 252.7F), new Vector2(326.7F, 314.2F), new Vector2(313.1F, 383.8F), new Vector2(255.0F, 431.0F)},
                //Moon 1
                {new Vector2(142.7F, 312.6F), new Vector2(168.8F, 268.2F), new Vector2(215.9F, 249.6F), new Vector2(152.6F, 207.5F), new Vector2(98.7F, 160.3F), new Vector2(74.6F, 88.2F), new Vector2(186.5F, 18.7F), new Vector2(333.5F, 47.6F), new Vector2(388.5F, 138.6F), new Vector2(229.6F, 241.8F), new Vector2(285.8F, 300.5F), new Vector2(273.5F, 366.1F), new Vector2(226.3F, 395.5F), new Vector2(226.3F, 337.4F), new Vector2(194.2F, 308.0F)},
                //Water 1
                {new Vector2(132.1F, 396.8F), new Vector2(204.5F, 372.9F), new Vector2(320.6F, 416.7F), new Vector2(373.2F, 381.8F), new Vector2(362.3F, 348.4F), new Vector2(403.9F, 222.0F), new Vector2(401.9F, 144.8F), new Vector2(364.3F, 79.9F), new Vector2(298.0F, 36.2F), new Vector2(222.9F, 24.6F), new Vector2(118.4F, 45.1F), new Vector2(52.2F, 123.0F), new Vector2(41.9F, 226.8F), new Vector2(68.6F, 319.0F)},
                //Water 2
                {new Vector2(132.1F, 396.8F), new Vector2(204.5F, 372.9F), new Vector2(320.6F, 416.7F), new Vector2(373.2F, 381.8F), new Vector2(362.3F, 348.4F), new Vector2(403.9F, 222.0F), new Vector2(401.9F, 144.8F), new Vector2(364.3F, 79.9F), new Vector2(298.0F, 36.2F), new Vector2(222.9F, 24.6F), new Vector2(118.4F, 45.1F), new Vector2(52.2F, 123.0F), new Vector2(41.9F, 226.8F), new Vector2(68.6F, 319.0F)},};

        // Indexed by variant like habitat_xname: index 20 describes Fly, 21 Sun, 22 Moon, 23 Water
        // and 24 Ocean.
        x_habitat_text = new CharSequence[]{"Basic is one of the earliest habitats where the original dinosaurs lived. It has a pristine natural scenery, warm climate, rich vegetation and vast land, and all these are suitable for dinosaurs to live.",
                "Large Basic is one of the earliest habitats where the original dinosaurs lived. It has a pristine natural scenery, warm climate, rich vegetation and vast land. In addition, there is a huge old tree in Large Basic, which could shelter dinosaurs from the wind and storm. Moreover, there is a spring from which clear fresh water flow out and it is available for dinosaurs to drink. This place can accommodate more dinosaurs.",
                "Jewel is a broad plateau that was composed of ancient crystalline rock. There are a variety of mineral resources and the deposits are huge. Huge colored stones can be seen everywhere on the ground. It is said that the bodies of the local dinosaurs have been integrated with the cliffs due to their perennial living at this place and they can become a new species—gem dinosaurs.",
                "Large Jewel is a broad plateau that was composed of ancient crystalline rock. There are a variety of mineral resources and the deposits are huge. Huge colored stones can be seen everywhere on the ground. In addition, there is also a bottomless huge mine cave. It is said that all kinds of gems gather in this cave. The all the gem dinosaurs that have been discovered in the world came from here. This place can accommodate more gem dinosaurs.",

                "Plant is a very mysterious virgin forest. Grasses that can fluoresce at night grow here, and the leaves will grow up to 3 or 4 meters high huge mushrooms with seasonal changes. It is said that the mysterious grass dinosaurs live here.",
                "Large Plant is a very mysterious virgin forest. Grasses that can fluoresce at night grow here, and the leaves will grow up to 3 or 4 meters high huge mushrooms with seasonal changes. In addition, there are also two huge magic trees in Large Plant, and there is a magic whirlpool in the middle of the magic trees. It is said that the grass dinosaurs shuttled between the magical world and the real world through the whirlpool. This place can accommodate more grass dinosaurs.",
                "Frost is a polar region that will never melt. Both plains and hills are covered with a thick layer of snow, and Frost's water surface has been completely frozen icing. Ice dinosaurs can very comfortably walk on the ice.",
                "Large Frost is a polar region that will never melt. Both plains and hills are covered with a thick layer of snow. In addition, Large Frost also has a towering snow-capped mountain, and the perennial snow often creates a huge avalanche, but it is a gift of heaven in the eyes of ice dinosaurs. This place can accommodate more ice dinosaurs.",
                "Rock is a desert that is rugged and covered with big gravels. Here is full of sand and rocks, what is worse, there is ground water shortage, and plants are rare. Perhaps only rock dinosaurs can survive in such a place.",
                "Large Rock is a desert that is rugged and covered with big gravels. However, being different from general deserts, there is even a small oasis in Large Rock, and there is also rich vegetation around the oasis. Despite of the scarce water, it is a rare home for the rock dinosaurs that do not need water very much and like dry climate. This place can accommodate more rock dinosaurs.",
                "The ground temperature of Fire is as high as 3000 degrees, and the overflowing magma in gully forms a small lake of fire. Although it was intolerably hot here, this place is the best habitat for fire series dinosaurs.",
                "The ground temperature of Large Fire is as high as 3000 degrees, and the overflowing magma in gully forms a small lake of fire. In addition, Large Fire also has a huge volcano that is erupting. The volcanic eruption provides a lot of lava, so as to make the fire series dinosaurs which live here more rapidly grow. This place can accommodate more fire dinosaurs.",

                "Air is a huge cloud which was constituted by water droplets and ice crystals in upper atmosphere 6000m above the ground. It is diverse in shape; sometimes it is slender dispersed, and sometimes it forms a large gathering. It is said that gas dinosaurs, the master of the sky, live here.",
                "Large Air is a huge cloud which was constituted by water droplets and ice crystals in upper atmosphere 6000m above the ground. It is diverse in shape; sometimes it is slender dispersed, and sometimes it forms a large gathering. In addition, Large Air gathered a large area of water and air, so rainbow can be always seen here when there is enough sunshine, which also attracted more gas dinosaurs to Large Air to inhabit.This place can accommodate more gas dinosaurs.",
                "Machine is great machinery shop in which there a variety of mechanical parts. In the depth of the machinery shop, there is a supercomputer that stores almost endless knowledge of the ancient and mysterious technology, and it can give the machine intelligence. It is said that the first batch of mechanical dinosaurs were manufactured here.",
                "Large Machine is great machinery shop in which there a variety of mechanical parts. In the depth of the machinery shop, there is a supercomputer that stores almost endless knowledge of the ancient and mysterious technology, and it can give the machine intelligence. Besides, Large Machine also has a huge dome shaped machine factory, storing more mechanical parts and creating more mechanical dinosaurs. This place can accommodate more rock dinosaurs.",
                "Alien is a twisting vacant space, and it is constituted by a continent composing by smaller stones and other stones floating around the continent. The ground of the twisting vacant space gives off flashing light and the supernatural radiance of energy. It is said that this energy is the most valuable resource of extraterrestrial life forms. Some extraterrestrial dinosaurs always are attracted by it and show themselves here.",
                "Large Alien is a twisting vacant space, and it is constituted by a continent composing by smaller stones and other stones floating around the continent. The ground of the twisting vacant space gives off flashing light and the supernatural radiance of energy. Besides, Large Alien also relies a huge group of planets and gets more shiny in the universe, so as to attract more ufo. There is a greater probability for the extraterrestrial dinosaurs to appear. This place can accommodate more extraterrestrial dinosaurs.",
                "Undead is blue glass that was dyed by the blue pigment of the earth due to the curse of the sky. Trees get rotten and tombstones are everywhere; the ruins are filled with the smell of death. It is said that Undead could summon undead dinosaurs from the world of souls.",
                "Large Undead is blue glass that was dyed by the blue pigment of the earth due to the curse of the sky. Trees get rotten and tombstones are everywhere; the ruins are filled with the smell of death. In addition, Large Undead also has a huge old castle, in which many revived dinosaur were made zombie. It is said that this is related to a blood-sucking undead dinosaur. This place can accommodate more undead dinosaurs.",
                "This is a unique habitat for special dinosaurs of 6 spices. They have the ability that ordinary dinosaurs don’t have, that is flying. These rare dinosaurs known as “Ropen” compose their big loving family in the nesting habitat.",
                "This resplendent habitat is the domicile of Sunglory, which is built by unique sun stones and shines the bright blaze of the sun. The sun shines all year round here. It is said that the sun on the habitat has great power.",
                "This mysterious habitat is the domicile of Moonlure, which is built by moon stones. Its outside is cool and clear and reflects chilly and aesthetic lambency under the moon. It is said the moon on the habitat contains a so far unknown mysterious power.",
                "This is not an ordinary habitat, but a beautiful and mysterious ocean. Three dinosaurs live here in the sea. There is nothing more exciting than training the dinosaurs living in the sea. ",
                "This is a lost submarine ruin. All the temples and stone statues in your sight were all there a long time ago. Now they are illusionary sight. There are 3 varieties of old and fantastic dinosaurs living in the deep sea, each keeping its own unknown story related with this submarine ruin. You may be the one to unveil their secrets."};
    }
}
