/*
 * Static helpers shared by the social screens. They turn json-simple objects into model objects,
 * format numbers for labels, sort friend lists, edit the message lists held by DMDataCenter, and
 * build the icon and label actors for one user row on a Panel. State is shared through the static
 * LabelStyle fields, which this class never assigns but addRow passes into new Labels, through the
 * icon arrays in TextureUtils, and through getFriendPicQueue. Gift and message payloads pack the
 * friend id and the timestamp into a single "id#timestamp" string that the converters split apart.
 * Base64 helpers wrap JSON text as UTF-8.
 */
package com.doodlemobile.social.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.module.Friend;
import com.doodlemobile.social.module.Gift;
import com.doodlemobile.social.module.Message;
import com.doodlemobile.social.module.ShopItem;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.module.UserInfo;
import com.doodlemobile.supplement.DownloadImage;
import com.doodlemobile.supplement.FriendsGetProfilePics;
import com.doodlemobile.supplement.Panel;
import com.zentelio.dragon.ItemManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Utils {

	/**
	 * Log tag used by decodeBase64String when it logs the decoded text.
	 */
	public static final String tag = "Utils";

	/** 用户ID常量(注意下划线) **/
	public static final String USER_INFO_ID = "user_id";
	/** 用户金币数量常量(注意下划线) **/
	public static final String USER_INFO_MONEY = "money";
	/** 用户经验常量(注意下划线) **/
	public static final String USER_INFO_EXP = "exprience";

	public static final String UNFRIEND_MSG = "Are you sure you want to unfriend\nthis friend?"; // 确认取消好友
	public static final String DELETE_MSG = "Are you sure you want to delete all\nmessage with "; // 聊天界面删除消息
	public static final String BLOCK_MSG_1 = "Are you sure you want to add "; // 黑名单
	public static final String BLOCK_MSG_2 = " to blacklist and block all his/her message?"; // 黑名单

	public static final String ACCEPT_GIFT_SUCCESS = "Add 1 diamond successfully."; // 收取礼物
	public static final String SEND_GIFT_SUCCESS = "Gift has been sent successfully."; // 发送礼物
	public static final String SEND_MSG_SUCCESS = "Message has been sent successfully."; // 发送消息
	public static final String CHANGE_NAME_SUCCESS = "Name has been changed successfully."; // 改名字
	public static final String CHANGE_ICON_SUCCESS = "Picture has been changed successfully."; // 改头像

	public static final String NO_FRIENDS = "No friends yet!\nInvite friends and earn coins now!"; // 无好友
	public static final String NO_GIFTS = "No gifts to collect!\nSend gifts to your friends first!"; // 无礼物
	public static final String GIFT_ALREADY_SENT = "Gift already sent!\nTry again in 24 hours."; // 24小时内已向该好友送过礼物
	public static final String GIFT_QUOTA = "Gift quota reached! Try again tomorrow!"; // 送礼次数已达上限
	public static final String NO_MESSAGES = "No Message yet!\nCompose message to your friends first!"; // 无消息
	public static final String NO_LEADERS = "Community is pending.\nTry again later."; // 社区暂无排名数据
	public static final String NO_SEARCH_RES = "No user found yet!\nTry some other names, or at least 3 characters."; // 搜索用户

	public static final String LOADING = "Loading...";
	public static final String SERVER_ERROR = "Server error. Please try again later."; // 服务器错误
	public static final String CONNECTION_TIMEOUT = "Connection timeout. Please check your network."; // 网络连接超时
	public static final String OR = "OR";

	/** ScrollView可容纳的高度 **/
	public static final int SCROLLVIEW_HEIGHT = 302;

	/** 用户名字样式 **/
	public static Label.LabelStyle NAME_STYLE;
	/** 创建ID样式 **/
	public static Label.LabelStyle CREATE_ID_STYLE;
	/** 文字样式 **/
	public static Label.LabelStyle TEXT_STYLE;
	/** 系统信息文字样式 **/
	public static Label.LabelStyle TIP_STYLE;
	/** 已选中tab的文字样式 **/
	public static Label.LabelStyle TAB_SELECT_STYLE;
	/** 未选中tab的文字样式 **/
	public static Label.LabelStyle TAB_NOT_SELETE_STYLE;
	/** exp/coin 界面 排名 头像样式 **/
	public static Label.LabelStyle RANK_STYLE;
	/** 聊天界面的时间戳样式 **/
	public static Label.LabelStyle TIMESTAMP_STYLE;

	/** 用户可选头像的数量上限，有效index为0-6 **/
	public static final int UPPER_HEAD_INDEX = 7;

	/** 用户ID颜色 **/
	public static final Color NAME_TEXT_COLOR = new Color(0.32941177f, 0.1882353f, 0.29411766f, 1.0f);
	/** 创建ID颜色 **/
	public static final Color CREATE_ID_COLOR = Color.WHITE;
	/** 绿色，Accept按钮文字颜色 **/
	public static final Color GREEN = new Color(0.13333334f, 0.6862745f, 0.23529412f, 1.0f);

	/** 已选中时tab的颜色 **/
	public static final Color TAB_YELLOW = new Color(0.85490197f, 0.8392157f, 0f, 1.0f);
	/** 未选中时tab的颜色 **/
	public static final Color TAB_WHITE = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	/** exp界面 排名文字颜色 **/
	public static final Color RANK_BLACK = new Color(0f, 0f, 0f, 1.0f);

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which is the window isGiftAlreadySent checks;
	 * the product fits in int range before it widens to long.
	 */
	public final static long EXPIRE_LIMIT = 24 * 60 * 60 * 1000;
	/**
	 * Formats dates as year-month-day, for example 2-digit month and day padded with zeros.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * One shared download queue for friends' profile pictures; initDownloadQueue resets it in
	 * place rather than replacing the object.
	 */
	public static FriendsGetProfilePics getFriendPicQueue = new FriendsGetProfilePics();

	public static void initDownloadQueue() {
		getFriendPicQueue.reset();
	}

	/**
	 * Treats null, the empty string and the literal text "null" in any case as a missing value,
	 * because id fields can arrive as the string "null".
	 */
	public static boolean isNull(String key) {
		return key == null || key.equals("") || key.equalsIgnoreCase("null");
	}

	/**
	 * Zero and negative values are returned unchanged, so -1234 gets no separators.
	 */
	public static String toNumber(long num) {
		if (num <= 0)
			return String.valueOf(num);

		String temp_number = String.valueOf(num);
		StringBuilder temp = new StringBuilder();
		// offset is the number of digits missing from the first group of three; for 1234567
		// (length 7) it is (3 - 1) % 3 = 2, so commas follow i = 0 and i = 3, giving "1,234,567".
		int offset = (3 - temp_number.length() % 3) % 3;
		for (int i = 0; i < temp_number.length(); i++) {
			char c = temp_number.charAt(i);
			temp.append(c);
			// The second check stops a trailing comma after the last digit; for example, 123 has
			// offset 0 and would otherwise end with "," at i = 2.
			if ((i + offset + 1) % 3 == 0 && i != temp_number.length() - 1) {
				temp.append(",");
			}
		}
		return temp.toString();
	}

	/**
	 * 数量转换为提示字符串，大于9时为"N"
	 */
	public static String toTipString(int num) {
		// A count of zero or less gives an empty string so that no badge text shows; 10 or more
		// collapses to "N" to stay one character wide.
		if (num <= 0)
			return "";

		if (num > 9) {
			return "N";
		} else {
			return String.valueOf(num);
		}
	}

	public static ShopItem convertJSONObjectToShopItem(JSONObject obj) {
		// Keys are copied only when present, so missing keys keep ShopItem's defaults and a null
		// obj yields a blank item. The casts expect json-simple's Long for integers and Boolean
		// for flags; any other type throws ClassCastException.
		ShopItem m = new ShopItem();
		if (obj != null) {
			if (obj.get("id") != null) {
				m.setId((Long) obj.get("id"));
			}
			if (obj.get("index") != null) {
				m.setIndex((Long) obj.get("index"));
			}
			if (obj.get("name") != null) {
				m.setName((String) obj.get("name"));
			}
			if (obj.get("type") != null) {
				m.setType((Long) obj.get("type"));
			}
			if (obj.get("isMoney") != null) {
				m.setIsMoney((Boolean) obj.get("isMoney"));
			}
			if (obj.get("price") != null) {
				m.setPrice((Long) obj.get("price"));
			}
			if (obj.get("status") != null) {
				m.setStatus((Long) obj.get("status"));
			}
			if (obj.get("count") != null) {
				m.setCount((Long) obj.get("count"));
			}
			if (obj.get("onsale") != null) {
				m.setOnSale((Boolean) obj.get("onsale"));
			}
			if (obj.get("level") != null) {
				m.setLevel((Long) obj.get("level"));
			}
		}

		return m;
	}

	/* 好友数组排序 facebook id 排在前面 */
	public static ArrayList<User> sortFacebookFriendToFirst(ArrayList<User> arr) {
		// Two passes keep the input order within each group: users with a Facebook id come first,
		// then the rest. Null entries are dropped.
		ArrayList<User> resultArr = new ArrayList<User>();
		for (User u : arr) {
			if (u != null && !Utils.isNull(u.getFacebookId())) {
				resultArr.add(u);
			}
		}
		for (User u : arr) {
			if (u != null && Utils.isNull(u.getFacebookId())) {
				resultArr.add(u);
			}
		}
		return resultArr;
	}

	public static void addSendMessageToDataCenter(String friendId, String content) {
		// Records a local copy of an outgoing message, with the session key as sender and
		// TimeUtils.now() as its time, so it appears before the server is queried again.
		String doodleId = DMDataCenter.getSessionKey();
		Message m1 = new Message();
		m1.setDoodleId(doodleId);
		m1.setFriendId(friendId);
		m1.setContent(content);
		m1.setTimestamp(TimeUtils.now());
		DMDataCenter.getSendMessageArr().add(m1);
	}

	public static void deleteMessageInDataCenter(String friendId) {
		ArrayList<Message> sendMessageArr = DMDataCenter.getSendMessageArr();
		ArrayList<Message> recvMessageArr = DMDataCenter.getRecvMessageArr();

		// Both lists are rebuilt without the messages for friendId. Entries that are null or have
		// a null friend id are dropped too, and a null friendId throws at equals as soon as one
		// entry reaches that check.
		ArrayList<Message> final_sendMessageArr = new ArrayList<Message>();
		ArrayList<Message> final_recvMessageArr = new ArrayList<Message>();

		for (Message m : sendMessageArr) {
			if (m != null && m.getFriendId() != null) {
				if (!friendId.equals(m.getFriendId())) {
					final_sendMessageArr.add(m);
				}
			}
		}
		// The DMDataCenter list is replaced, not cleared, so code still holding the old list
		// object keeps the old contents.
		DMDataCenter.setSendMessageArr(final_sendMessageArr);

		for (Message m : recvMessageArr) {
			if (m != null && m.getFriendId() != null) {
				if (!friendId.equals(m.getFriendId())) {
					final_recvMessageArr.add(m);
				}
			}
		}
		DMDataCenter.setRecvMessageArr(final_recvMessageArr);
	}

	/* 按用户名字母排序 */
	public static ArrayList<Friend> sortFriendList(ArrayList<Friend> friendArr,
			HashMap<String, User> friendsMap) {
		// friendIdSet holds user names, not ids, so that duplicates are collapsed before the sort.
		ArrayList<Friend> resArr = new ArrayList<Friend>();
		HashSet<String> friendIdSet = new HashSet<String>();
		ArrayList<String> friendIdArr = new ArrayList<String>();

		if (friendArr != null && friendsMap != null) {
			for (Friend f : friendArr) {
				if (f != null && !isNull(f.getFriendId())) {
					User fUser = friendsMap.get(f.getFriendId());
					if (fUser != null) {
						friendIdSet.add(fUser.getUserName());
					}
				}
			}
		}
		friendIdArr.addAll(friendIdSet);
		// The sort is plain String ordering, which is case-sensitive: "Zed" sorts before "amy".
		Collections.sort(friendIdArr);

		if (friendArr != null && friendsMap != null) {
			// For each sorted name, every friend whose User has that name is appended in input
			// order, so friends that share a name stay together. Friends with an empty id or no
			// entry in friendsMap are left out. The cost is names times friends.
			for (String tmpId : friendIdArr) {
				for (Friend f : friendArr) {
					if (f != null && !isNull(f.getFriendId())) {
						User fUser = friendsMap.get(f.getFriendId());
						if (fUser != null && tmpId.equals(fUser.getUserName())) {
							resArr.add(f);
						}
					}
				}
			}
		}

		return resArr;
	}

	private static TextureRegion getIconByIndex(int index, TextureRegion[] iconArr) {
		TextureRegion region = null;
		try {
			// Indexes outside 0..UPPER_HEAD_INDEX-1 fall back to icon 0. If the array is shorter
			// than 7, the catch also falls back to icon 0.
			if (index >= 0 && index < UPPER_HEAD_INDEX) {
				region = iconArr[index];
			} else {
				region = iconArr[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			region = iconArr[0];
		}
		return region;
	}

	public static TextureRegion getBigIconByIndex(int index) {
		return getIconByIndex(index, TextureUtils.iconArr_180);
	}

	public static TextureRegion getSmallIconByIndex(int index) {
		return getIconByIndex(index, TextureUtils.iconArr_65);
	}

	/**
	 * 根据User获取对应的Icon
	 */
	public static TextureRegion getSmallIconByUser(User u) {
		// iconType is stored as text. "3" gives icon 3, "9" is out of range and gives icon 0, and
		// a non-numeric value or a null user throws inside the try and also gives icon 0.
		TextureRegion icon = null;
		try {
			if (Utils.isNull(u.getIconType())) {
				icon = getSmallIconByIndex(0);
			} else {
				int index = Integer.parseInt(u.getIconType());
				if (index >= 0 && index < Utils.UPPER_HEAD_INDEX) {
					icon = getSmallIconByIndex(index);
				} else {
					icon = getSmallIconByIndex(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			icon = getSmallIconByIndex(0);
		}

		return icon;
	}

	/* 获取用户与当前用户的关系，无关系则返回-1 */
	public static int getFriendRelationById(String doodleId) {
		// Returns the relationship of the first Friend whose id matches, or -1 when the list is
		// null or nothing matches. A Friend with a null id throws at equals.
		int relation = -1;
		List<Friend> friendArr = DMDataCenter.getFriendArr();
		if (friendArr != null) {
			for (Friend f : friendArr) {
				if (f.getFriendId().equals(doodleId)) {
					relation = f.getRelationship();
					return relation;
				}
			}
		}
		return relation;
	}

	/* 用户名检测，只能包含数字、大小写字符、空格 */
	public static boolean isValidUserName(String userName) {
		boolean isValidName = false;
		if (isNull(userName)) {
			return false;
		}
		// One or more ASCII letters, digits or spaces and nothing else: "Bob 2" passes, "Bob_2"
		// fails, and a name of only spaces passes.
		String regex = "^[a-z0-9A-Z ]+$";
		isValidName = userName.matches(regex);
		return isValidName;
	}

	public static User convertJSONObjectToUser(JSONObject obj) {
		// Same copy-if-present pattern as the other converters. blockIds goes into a HashSet,
		// which drops duplicates, and each element must be a String or the cast throws.
		User u = new User();
		if (obj != null) {
			if (obj.get("doodleId") != null) {
				u.setDoodleId((String) obj.get("doodleId"));
			}
			if (obj.get("joinTime") != null) {
				u.setJoinTime((Long) obj.get("joinTime"));
			}
			if (obj.get("userName") != null) {
				u.setUserName((String) obj.get("userName"));
			}
			if (obj.get("facebookId") != null) {
				u.setFacebookId((String) obj.get("facebookId"));
			}
			if (obj.get("iconType") != null) {
				u.setIconType((String) obj.get("iconType"));
			}
			if (obj.get("iconUrl") != null) {
				u.setIconUrl((String) obj.get("iconUrl"));
			}
			if (obj.get("macAddress") != null) {
				u.setMacAddress((String) obj.get("macAddress"));
			}
			if (obj.get("IMEI") != null) {
				u.setIMEI((String) obj.get("IMEI"));
			}
			if (obj.get("blockIds") != null) {
				JSONArray arr = (JSONArray) obj.get("blockIds");
				HashSet<String> blockIds = new HashSet<String>();
				for (Object o : arr) {
					String blockId = (String) o;
					blockIds.add(blockId);
				}
				u.setBlockIds(blockIds);
			}
		}
		return u;
	}

	/**
	 * Reads the USER_INFO_ constants as keys rather than the camel-case keys used by the other
	 * converters, so the key spellings must match the payload exactly.
	 */
	public static UserInfo convertJSONObjectToUserInfo(JSONObject obj) {
		UserInfo u = new UserInfo();
		if (obj != null) {
			if (obj.get(USER_INFO_ID) != null) {
				u.setDoodleId((String) obj.get(USER_INFO_ID));
			}
			if (obj.get(USER_INFO_MONEY) != null) {
				u.setMoney((Long) obj.get(USER_INFO_MONEY));
			}
			if (obj.get(USER_INFO_EXP) != null) {
				u.setExp((Long) obj.get(USER_INFO_EXP));
			}
		}
		return u;
	}

	public static Friend convertJSONObjectToFriend(JSONObject obj) {
		Friend f = new Friend();
		if (obj != null) {
			if (obj.get("doodleId") != null) {
				f.setDoodleId((String) obj.get("doodleId"));
			}
			if (obj.get("friendId") != null) {
				f.setFriendId((String) obj.get("friendId"));
			}
			if (obj.get("relationship") != null) {
				// relationship arrives as a string and is parsed to int here; a non-numeric value
				// throws NumberFormatException, which is not caught.
				f.setRelationship(Integer.parseInt((String) obj.get("relationship")));
			}
		}
		return f;
	}

	public static Gift convertJSONObjectToGift(JSONObject obj) {
		Gift g = new Gift();
		if (obj != null) {
			if (obj.get("doodleId") != null) {
				g.setDoodleId((String) obj.get("doodleId"));
			}
			if (obj.get("friendIdAndTimestamp") != null) {
				// The value is "friendId#timestamp"; "abc#1700" gives friend "abc" and timestamp
				// 1700. Without a '#' the [1] index throws, and anything after a second '#' is
				// ignored.
				String friendIdAndTimestamp = (String) obj.get("friendIdAndTimestamp");
				String friendId = friendIdAndTimestamp.split("#")[0];
				Long timestamp = Long.parseLong(friendIdAndTimestamp.split("#")[1]);
				g.setFriendId(friendId);
				g.setTimestamp(timestamp);

			}
			if (obj.get("status") != null) {
				g.setStatus((String) obj.get("status"));
			}
			if (obj.get("type") != null) {
				g.setType((String) obj.get("type"));
			}
		}

		return g;
	}

	public static Message convertJSONObjectToMessage(JSONObject obj) {
		Message m = new Message();
		if (obj != null) {
			if (obj.get("doodleId") != null) {
				m.setDoodleId((String) obj.get("doodleId"));
			}
			if (obj.get("friendIdAndTimestamp") != null) {
				// Same "friendId#timestamp" split as in the gift converter, with the same failure
				// when no '#' is present.
				String friendIdAndTimestamp = (String) obj.get("friendIdAndTimestamp");
				String friendId = friendIdAndTimestamp.split("#")[0];
				Long timestamp = Long.parseLong(friendIdAndTimestamp.split("#")[1]);
				m.setFriendId(friendId);
				m.setTimestamp(timestamp);

			}
			if (obj.get("status") != null) {
				m.setStatus((String) obj.get("status"));
			}
			if (obj.get("type") != null) {
				m.setType((String) obj.get("type"));
			}
			if (obj.get("content") != null) {
				m.setContent((String) obj.get("content"));
			}
		}
		return m;
	}

	/* 如24小时以内已向该好友送过礼物，返回true */
	public static boolean isGiftAlreadySent(String friendId) {
		// True if any sent gift to this friend is between 0 and 86,400,000 ms old. With an age of
		// 3,600,000 it returns true, with 90,000,000 it returns false, and a future timestamp
		// (negative age) is not counted.
		ArrayList<Gift> sendGiftArr = DMDataCenter.getSendGiftArr();
		if (sendGiftArr != null) {
			for (Gift g : sendGiftArr) {
				if (g.getFriendId().equals(friendId)) {
					long now = System.currentTimeMillis();
					if (now - g.getTimestamp() >= 0 && now - g.getTimestamp() <= EXPIRE_LIMIT) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Row with only an icon and a name; no level, balance or coin is added.
	 */
	public static void addRow(Panel row, User u) {
		addRow(row, u, null);
	}

	public static void addRow(Panel row, User u, UserInfo userInfo) {
		Actor target = null;
		// Users without a Facebook id get a local icon chosen by iconType. The others get a
		// DownloadImage built from their Facebook picture URL, with the local icon as its second
		// argument.
		if (isNull(u.getFacebookId())) {
			Image icon = new Image();
			icon.width = 55;
			icon.height = 55;
			icon.x = 21;
			// Centers the 55-pixel icon vertically; a row 80 high gives y = 12.5.
			icon.y = (row.height - icon.height) / 2;
			icon.setRegion(Utils.getSmallIconByUser(u));
			target = icon;
		} else {
			DownloadImage icon = new DownloadImage(FacebookUtils.getFacebookIconById(u.getFacebookId()),
					Utils.getSmallIconByUser(u));
			icon.width = 55;
			icon.height = 55;
			icon.x = 21;
			icon.y = (row.height - icon.height) / 2;
			target = icon;
		}
		row.addActor(target);

		Label font;
		// The name label is added only when a name is present, so rows for unnamed users show just
		// the icon.
		if (!isNull(u.getUserName())) {
			font = new Label(String.valueOf(u.getUserName()), Utils.NAME_STYLE);
			font.x = 90;
			font.y = 37;
			row.addActor(font);
		}

		// Level, balance and coin are drawn only when a UserInfo is given; the level comes from
		// ItemManager's mapping of experience to level.
		if (userInfo != null) {
			// Level
			Label level = new Label("Lv."
					+ ItemManager.getLevelFromExperience(userInfo.getExp()), CREATE_ID_STYLE);
			// 8: 左对齐
			level.setAlignment(8);
			level.width = 130;
			level.x = 90;
			level.y = 5;
			row.addActor(level);

			// Balance
			Label balance = new Label(Utils.toNumber(userInfo.getMoney()), CREATE_ID_STYLE);
			balance.setAlignment(8);
			balance.x = 200;
			balance.y = 5;
			row.addActor(balance);

			// Balance Coin
			Image coin = new Image(TextureUtils.coin);
			// Places the coin so that its right edge ends 5 px before the balance text; a coin 20
			// wide lands at x = 175. The +3 lifts it to line up with the text.
			coin.x = balance.x - coin.width - 5;
			coin.y = balance.y + 3;
			row.addActor(coin);
		}
	}

	/** Base64编码JSON */
	public static String encodeBase64String(JSONObject obj) {
		String s = "";
		try {
			// Serializes the JSON to UTF-8 bytes and Base64-encodes them. If the encoding step
			// throws, an empty string is returned, and a null obj throws before that.
			s = new String(Base64.encode(obj.toString().getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/** Base64解码JSON */
	public static String decodeBase64String(String obj) {
		String s = "";
		try {
			// Decodes the Base64 input to UTF-8 text and logs it. If decoding throws
			// UnsupportedEncodingException, the result is an empty string.
			s = new String(Base64.decode(obj), "UTF-8");
			Gdx.app.log(tag, "decodeBase64String： " + s);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/* 消息数组按时间戳降序排序 */
	public static Comparator<Message> messageTimestampCmp = new Comparator<Message>() {
		public int compare(Message o1, Message o2) {
			int res = 0;
			if (o1 != null && o2 != null) {
				// The arguments are reversed to give newest first: o1 = 100 and o2 = 200 compare
				// 200 with 100, which is positive, so o1 sorts after o2. A null on either side
				// counts as equal.
				res = Long.valueOf(o2.getTimestamp()).compareTo(o1.getTimestamp());
			}
			return res;
		}
	};
}
