/*
 * Keeps the social module's client-side state in static fields that every caller shares: the
 * current user (self) and session key, friend lists and maps keyed by doodle id, sent and received
 * gifts and messages, shop items and the slot count, and sets of doodle ids that record friend and
 * gift actions taken during the session. Screens fill this state through set and add methods and
 * query it through get and is...Contain methods. clearDataCenter empties most of it in one call.
 * Rank values and a first-login flag are written instead to the libGDX Preferences file named by
 * PREF_FILE. No method is synchronized.
 */
package com.doodlemobile.social.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.doodlemobile.social.FriendsGroup;
import com.doodlemobile.social.LeaderBoardGroup;
import com.doodlemobile.social.SessionManager;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.module.Friend;
import com.doodlemobile.social.module.Gift;
import com.doodlemobile.social.module.Message;
import com.doodlemobile.social.module.ShopItem;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.module.UserInfo;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DMDataCenter {
	public static final String PREF_FILE = "dm_social";
	/**
	 * Set only by setServerCurrentTime and read as "now" by getSendGiftCountInToday. It stays 0
	 * until set, which Date treats as the epoch.
	 */
	private static long serverlogintime;
	public final static String NOT_FIRST_LONGIN = "dm_isFirstLogin";
	private static String sessionKey;
	/**
	 * Starts as an empty User, so the Facebook id and user name getters work before setSelf is
	 * called. setSelf swaps in a new object, so values written to the old one are not carried
	 * over.
	 */
	private static User self = new User();
	public static int headIndex=0;
	
	private static List<String> leaderUserSet = new ArrayList<String>();
	private static ArrayList<Friend> friendArr = new ArrayList<Friend>();
	
	private static ArrayList<Friend> friendRecvArr = new ArrayList<Friend>();
	
	
	/**
	 * Keyed by doodle id, as changeUserName, changeUserIcon and getFriendUserById look it up.
	 */
	private static HashMap<String, User> friendUserMap = new HashMap<String, User>();
	private static HashMap<String, UserInfo> friendUserInfoMap = new HashMap<String, UserInfo>();
	
	/**
	 * Uses the same doodle-id keys as friendUserMap. changeUserName and changeUserIcon update both
	 * maps, so a user present in both shows the same name and icon.
	 */
	private static HashMap<String, User> NewFriUserMap = new HashMap<String, User>();
	private static HashMap<String, UserInfo> NewFriUserInfoMap = new HashMap<String, UserInfo>();
	
	private static ArrayList<Gift> sendGiftArr = new ArrayList<Gift>();
	
	private static ArrayList<Gift> recvGiftArr = new ArrayList<Gift>();
	
	private static ArrayList<Message> sendMessageArr = new ArrayList<Message>();

	private static ArrayList<Message> recvMessageArr = new ArrayList<Message>();
	
	private static long requestAcCount = 0;
	/**
	 * setRequestRecvCount caps this value at 50. decrementRequestRecvCount,
	 * incrementRequestAcCount and decrementRequestAcCount apply no bound. clearDataCenter does not
	 * reset either count.
	 */
	private static long requestRecvCount = 0;
	
	private static String requestAcLastKeyStr=null;
	private static String requestRecvLastKeyStr=null;
	
	private static String requestAcLastRangeKeyStr=null;
	private static String requestRecvLastRangeKeyStr=null;
	
	/**
	 * clearDataCenter sets this back to false.
	 */
	public static boolean bhaveloadfriendtab=false;//第一次load 好之后置为true
	
	private static ArrayList<User> friendSearchArr =new ArrayList<User>();//综合添加通讯录 facebook search
	
	private static HashMap<String, UserInfo> friendInfoSearchMap =new HashMap<String, UserInfo>();//综合添加通讯录 facebook search
	
	private static HashSet<String> acceptFriendIdSet = new HashSet<String>();//our accept request to other and request recv accept
	private static HashSet<String> acceptSucceedFriendIdSet = new HashSet<String>();//both succeed accept acceptFriendIdSet 
	/**
	 * These sets only grow during a session. acceptFriendIdSet is the only one with a remove
	 * method, and clearDataCenter empties all of them.
	 */
	private static HashSet<String> rejectFriendIdSet=new HashSet<String>();
	private static HashSet<String> unFriendIdSet = new HashSet<String>();
	private static HashSet<String> sendFriendRequestSet =new HashSet<String>();
	private static HashSet<String> blockFriendIdSet=new HashSet<String>();
	
	private static HashSet<String> sendGiftFriendIdSet=new HashSet<String>();
	
	private static HashSet<String> collectGiftFriendIdSet=new HashSet<String>();
	private static HashSet<String> sendBackGiftFriendIdSet=new HashSet<String>();
	private static HashSet<String> closeFangGiftFriendIdSet=new HashSet<String>();
	
	//window parent-child relation
	public static LeaderBoardGroup m_globalLeaderBoardGroup = null;
	public static SocialScene m_globalSocialScreen = null;
	public static FriendsGroup m_globalFriendsGroup = null;
	/**
	 * Starts at 0, the value of LEADER_GROUP. The five group ids run from 0 to 4 and are plain
	 * non-final ints.
	 */
	public static int currentGroup = 0;
	public static int LEADER_GROUP = 0; //leaderboard
	public static int PROFILE_GROUP = 1; //profile
	public static int FRIENDS_GROUP = 2; //profileFriends
	public static int MESSAGE_GROUP = 3; //messages
	public static int GIFT_GROUP = 4; //gifts
	
	
	//shop_item
	public static List<ShopItem> shopItemList = new ArrayList<ShopItem>();
	public static boolean shop_item_sold = false;
	
	/**
	 * Resets the slot count to 6, the same value the field starts with. It leaves shop_item_sold
	 * unchanged.
	 */
	public static void initShopData() {
		shopItemList.clear();
		shop_slot_count = 6;
	}
	
	/**
	 * Stores the caller's list object itself, so addShopItem, removeShopItem and setOnSale change
	 * that same list.
	 */
	public static void setShopItemList(List<ShopItem> list) {
		shopItemList = list;
	}
	
	public static List<ShopItem> getShopItemsList() {
		return shopItemList;
	}
	
	/**
	 * Scans the list in order and compares unboxed ids. It returns the first match, or null when
	 * the list is empty or no id matches.
	 */
	public static ShopItem getShopItem(long shop_item_id) {
		ShopItem item = null;
		for(int i = 0 ; i<shopItemList.size(); i++) {
			item = shopItemList.get(i);
			if(item.getId().longValue() == shop_item_id) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Removes only the first item with the id. The break stops the loop right after removal, so
	 * the index shift caused by remove never reaches a later iteration. Null entries are skipped.
	 */
	public static void removeShopItem(long item_id) {
		for(int i = 0 ; i<shopItemList.size(); i++) {
			ShopItem item = shopItemList.get(i);
			if (item!=null && item.getId().longValue() == item_id) {
				shopItemList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * An id that is already present is rejected: the method returns false and leaves the list
	 * unchanged. A true result means newItem was appended.
	 */
	public static boolean addShopItem(ShopItem newItem) {
		boolean insert = true;
		for(ShopItem item : shopItemList) {
			if(item.getId().longValue() == newItem.getId().longValue()){
				insert = false;
				break;
			}
		}
		if(insert)
			shopItemList.add(newItem);
		
		return insert;
	}
	
	/**
	 * Flags only the first item with the id. Returns false when no item matches, including when
	 * the list is empty.
	 */
	public static boolean setOnSale(long id) {
		boolean isSuccess = true;
		boolean find = false;
		for(ShopItem item : shopItemList) {
			if(item.getId().longValue() == id){
				item.setOnSale(true);
				find = true;
				break;
			}
		}
		if(!find) isSuccess = false;
		return isSuccess;
	}
	
	//shoptab
	public static final int MAX_SHOP_SLOT_COUNT = 9;
	
	/**
	 * Holds ten entries, indices 0 through 9, so every slot count from 0 up to MAX_SHOP_SLOT_COUNT
	 * has a value. The first six are 0, matching the default shop_slot_count of 6.
	 */
	public static final int[] slot_money = { 0,0,0,0,0,0,10,20,30, 100 } ;
	
	public static int shop_slot_count = 6;
	
	public static int getShopCurrentCount() {
		return shop_slot_count;
	}
	
	public static void setShopCurrentCount(int count) {
		shop_slot_count = count;
	}
	
	public static final int SEND_GIFT_QUOTA=5;
	
	public static String getSessionKey() {
		return sessionKey;
	}

	public static void setSessionKey(String sessionKey) {
		DMDataCenter.sessionKey = sessionKey;
	}
	
	public static String getFacebookId() {
		return self.getFacebookId();
	}

	public static void setFacebookId(String fackbookId) {
		self.setFacebookId(fackbookId);
	}

	/**
	 * Empties the friend, gift, message, search and action-id collections, nulls the four request
	 * key strings, and also clears SessionManager.register_list. self, sessionKey, the server
	 * time, both request counts, headIndex and the shop data are left as they are. A list passed
	 * in earlier through a setter is cleared in place, so the caller's object is emptied too.
	 */
	public static void clearDataCenter() {
		leaderUserSet.clear();
		friendArr.clear();
		bhaveloadfriendtab=false;
		friendRecvArr.clear();
		friendUserMap.clear();
		friendUserInfoMap.clear();
		
		
		NewFriUserInfoMap.clear();
		NewFriUserMap.clear();

		
		setrequestAcLastKeyStr(null);
		setrequestRecvLastKeyStr(null);
		setrequestAcLastRangeKeyStr(null);
		setrequestRecvLastRangeKeyStr(null);
		sendGiftArr.clear();
		recvGiftArr.clear();
		sendMessageArr.clear();
		recvMessageArr.clear();

		
		friendSearchArr.clear();
		friendInfoSearchMap.clear();
		
		acceptFriendIdSet.clear();
		acceptSucceedFriendIdSet.clear();
		rejectFriendIdSet.clear();
		unFriendIdSet.clear();
		sendFriendRequestSet.clear();
		blockFriendIdSet.clear();
		
		sendGiftFriendIdSet.clear();

		collectGiftFriendIdSet.clear();
		sendBackGiftFriendIdSet.clear();
		closeFangGiftFriendIdSet.clear();
		
		SessionManager.register_list.clear();
	}
	
	/**
	 * Counts the sent gifts whose timestamp falls on the same day of the month and the same month
	 * as the stored server time. Both values are computed with the deprecated Date getters in the
	 * default time zone. The year is not compared. If setServerCurrentTime was never called,
	 * "today" is the epoch day.
	 */
	public static int getSendGiftCountInToday() {
		Date serverDate=new Date(DMDataCenter.getServerCurrentTime());
		int serverMonth=serverDate.getMonth();
		int serverDay=serverDate.getDate();
		ArrayList<Gift> giftSendArrs = DMDataCenter.getSendGiftArr();
		int sendgiftcountintoday=0;
		LogUtils.important("server: "+serverDay+"  "+serverMonth);
		for(int i =0;i<giftSendArrs.size();i++){
			 Gift g=giftSendArrs.get(i);
			 Long timestamp=g.getTimestamp();
			 Date tmpdate=new Date(timestamp);
			 LogUtils.important(g+": "+tmpdate.getDate()+":"+tmpdate.getMonth());
			 // Both sides use getMonth's zero-based months, so the scales match. A gift sent on
			 // the server's day of the month, in the server's month, adds one to the count.
			 if(tmpdate.getDate()==serverDay&&tmpdate.getMonth()==serverMonth){
				 sendgiftcountintoday++;
			 }
		}
		return sendgiftcountintoday;
	}
	
	public static void setSelf(User user) {
		self = user;
	}
	
	public static User getSelf() {
		return self;
	}
	
	
	/**
	 * Changes only the User objects in the two friend maps. The UserInfo maps and self are not
	 * touched. An id found in neither map is ignored.
	 */
	public static void changeUserName(String doodle_id,String user_name){
		User user_info = friendUserMap.get(doodle_id);
		if(user_info!=null){
			user_info.setUserName(user_name);
		}
		User newFriUser=NewFriUserMap.get(doodle_id);
		if(newFriUser!=null){
			newFriUser.setUserName(user_name);
		}
	}
	
	/**
	 * Follows the same lookup as changeUserName but sets the icon type.
	 */
	public static void changeUserIcon(String doodle_id,String user_icon){
		User user_info = friendUserMap.get(doodle_id);
		if(user_info!=null){
			user_info.setIconType(user_icon);
		}
		User newFriUser=NewFriUserMap.get(doodle_id);
		if(newFriUser!=null){
			newFriUser.setIconType(user_icon);
		}
	}

	/**
	 * Reads the flag and then writes it as true right away. Only the first call on a device
	 * returns true, because getBoolean defaults to false when the key is absent. Every later call,
	 * even in the same run, returns false.
	 */
	public static boolean isFirstLogin() {

		Preferences prefs = Gdx.app.getPreferences(PREF_FILE);
		boolean res = false;

		if (prefs != null) {

			res = !prefs.getBoolean(NOT_FIRST_LONGIN);

			prefs.putBoolean(NOT_FIRST_LONGIN, true);

			prefs.flush();
		}
		return res;
	}

	/**
	 * Writes under the key equal to HISTORY_RANK. flush persists the value immediately, and each
	 * call overwrites the previous rank.
	 */
	public static void saveHistoryRank(long rank) {
		Preferences prefs = Gdx.app.getPreferences(PREF_FILE);

		if (prefs != null) {
			prefs.putLong("history_rank", rank);

			prefs.flush();
		}
	}
	public static void saveCurrRank(long rank) {
		Preferences prefs = Gdx.app.getPreferences(PREF_FILE);

		if (prefs != null) {
			prefs.putLong("curr_rank", rank);

			prefs.flush();
		}
	}

	public static void saveFriendRank(long rank) {
		Preferences prefs = Gdx.app.getPreferences(PREF_FILE);

		if (prefs != null) {
			prefs.putLong("friend_rank", rank);

			prefs.flush();
		}
	}

	public static void setServerCurrentTime(long serverCurrentTime){
		serverlogintime=serverCurrentTime;
	}
	
	public static long getServerCurrentTime(){
		return serverlogintime;
	}
	
	public static void setUserName(String userName) {
		self.setUserName(userName);
	}

	public static String getUserName() {
		return self.getUserName();
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy.
	 */
	public static void setLeaderUser(ArrayList<String> leaderSet) {
		leaderUserSet = leaderSet;
	}

	public static List<String> getLeaderUserSet() {
		return leaderUserSet;
	}
	
	public static ArrayList<Friend> getFriendRecvArr() {
		return friendRecvArr;
	}
	
	/**
	 * Appends without checking for duplicates. Passing the same friends twice stores them twice.
	 * The null check matters only after a field has been set to null.
	 */
	public static void addFriendRecvArr(ArrayList<Friend> friends) {
		if(friendRecvArr==null){
			friendRecvArr=new ArrayList<Friend>();
		}
		friendRecvArr.addAll(friends);
	}
	
	public static int getFriendRecvArrSize() {
		return friendRecvArr.size();
	}

	public static ArrayList<Friend> getFriendArr() {
		return friendArr;
	}

	/**
	 * Replaces the list reference, while addFriendArr appends to the current list.
	 */
	public static void setFriendArr(ArrayList<Friend> friends) {
		friendArr = friends;
	}
	
	public static void addFriendArr(ArrayList<Friend> friends) {
		if(friendArr==null){
			friendArr=new ArrayList<Friend>();
		}
		friendArr.addAll(friends);
	}

	public static int getFriendArrSize() {
		return friendArr.size();
	}
	
	public static HashMap<String,User> getNewFriUserMap() {
		return NewFriUserMap;
	}

	public static void setNewFriUserArr(HashMap<String, User> friends) {
		NewFriUserMap = friends;
	}
	
	/**
	 * putAll overwrites any entry that has the same doodle id.
	 */
	public static void addNewFriUserArr(HashMap<String, User> friends) {
		if(NewFriUserMap==null){
			NewFriUserMap=new HashMap<String, User>();
		}
		NewFriUserMap.putAll(friends);
	}
	
	/**
	 * Returns null both for an unknown id and for an id mapped to null.
	 */
	public static User getNewFriendUserById(String doodleId){
		if(NewFriUserMap!=null&&NewFriUserMap.get(doodleId)!=null){
			return NewFriUserMap.get(doodleId);
		}
		return null;
	}
	
	public static HashMap<String,User> getFriendUserMap() {
		return friendUserMap;
	}

	public static User getFriendUserById(String doodleId){
		if(friendUserMap!=null&&friendUserMap.get(doodleId)!=null){
			return friendUserMap.get(doodleId);
		}
		return null;
	}
	
	
	public static void setFriendUserArr(HashMap<String,User> friends){
		friendUserMap = friends;
	}
	
	public static HashMap<String, UserInfo> getFriendUserInfoMap() {
		return friendUserInfoMap;
	}

	public static void setFriendUserInfoMap(HashMap<String, UserInfo> friends) {
		friendUserInfoMap = friends;
	}
	
	public static HashMap<String, UserInfo> getNewFriUserInfoMap() {
		return NewFriUserInfoMap;
	}

	public static void setNewFriUserInfoMap(HashMap<String, UserInfo> friends) {
		NewFriUserInfoMap = friends;
	}
	
	public static void addNewFriUserInfoMap(HashMap<String, UserInfo> friends) {
		if(NewFriUserInfoMap==null){
			NewFriUserInfoMap=new HashMap<String, UserInfo>();
		}
		NewFriUserInfoMap.putAll(friends);
	}
	
	public static ArrayList<User> getFriendSearchArr() {
		return friendSearchArr;
	}

	public static void setFriendSearchArr(ArrayList<User> friends) {
		friendSearchArr = friends;
	}
	
	public static HashMap<String,UserInfo> getFriendInfoSearchMap() {
		return friendInfoSearchMap;
	}

	public static void setFriendInfoSearchMap(HashMap<String,UserInfo> searchMap) {
		friendInfoSearchMap = searchMap;
	}

	public static void addSendGiftArr(ArrayList<Gift> gifts) {
		if(sendGiftArr==null){
			sendGiftArr=new ArrayList<Gift>();
		}
		sendGiftArr.addAll(gifts);
	}

	
	
	/**
	 * Checks three sources in order and stops at the first hit: an outgoing request sent this
	 * session, a succeeded accept, then a linear scan of friendArr by friend id. For example, an
	 * id passed to addSendRequestId counts as a friend before the other side accepts.
	 */
	public static boolean isFriendOfMine(String doodle_id)
	{
		boolean bresult = false;
		if(isSendRequestContain(doodle_id))
		{
			bresult = true;
		}else if(acceptSucceedFriendIdSet.contains(doodle_id))
		{
			bresult = true;
		}else if(friendArr != null){
			for (int i = 0;i<friendArr.size();i++)
			{
				if(friendArr.get(i).getFriendId().equals(doodle_id))
				{
					bresult = true;
					break;
				}
			}
		}
		return bresult;
	}
	
	public static ArrayList<Gift> getSendGiftArr() {
		return sendGiftArr;
	}

	public static void setRecvGiftArr(ArrayList<Gift> gifts) {
		recvGiftArr = gifts;
	}

	public static ArrayList<Gift> getRecvGiftArr() {
		return recvGiftArr;
	}

	public static void setSendMessageArr(ArrayList<Message> messages) {
		sendMessageArr = messages;
	}

	public static ArrayList<Message> getSendMessageArr() {
		return sendMessageArr;
	}

	public static int getSendMessageArrSize() {
		return sendMessageArr.size();
	}
	
	public static int getRecvMessageArrSize() {
		return recvMessageArr.size();
	}
	
	public static void setRecvMessageArr(ArrayList<Message> messages) {
		recvMessageArr = messages;
	}

	public static ArrayList<Message> getRecvMessageArr() {
		return recvMessageArr;
	}
	
	public static void addAcceptFriendId(String doodleId){
		acceptFriendIdSet.add(doodleId);
	}
	
	public static void removeAcceptFriendId(String doodleId) {
		acceptFriendIdSet.remove(doodleId);
	}
	
	public static int getAcceptFriendIdSetSize(){
		return acceptFriendIdSet.size();
	}
	
	public static void addAcceptSucceedFriendId(String doodleId)
	{
		acceptSucceedFriendIdSet.add(doodleId);
	}
	
	public static boolean isAcceptSucceedFriendContain(String doodleId)
	{
		return acceptSucceedFriendIdSet.contains(doodleId);
	}
	
	public static int getAcceptSucceedFriendIdSetSize()
	{
		return acceptSucceedFriendIdSet.size();
	}
	
	/**
	 * Returns true if the id is in either the pending or the succeeded accept set.
	 */
	public static boolean isAcceptFriendContain(String doodleId) {
		return acceptFriendIdSet.contains(doodleId)||acceptSucceedFriendIdSet.contains(doodleId);
	}
	
	public static void rejectFriendId(String doodleId){
		rejectFriendIdSet.add(doodleId);
	}
	public static boolean isRejectFriendContain(String doodleId) {
		return rejectFriendIdSet.contains(doodleId);
	}
	
	public static void addUnFriendId(String doodleId){
		unFriendIdSet.add(doodleId);
	}
	
	public static boolean isUnFriendContain(String doodleId){
		return unFriendIdSet.contains(doodleId);
	}
	
	public static void addBlockFriendId(String doodleId) {
		blockFriendIdSet.add(doodleId);
	}
	public static boolean isBlockFriendContain(String doodleId) {
		return blockFriendIdSet.contains(doodleId);
	}
	
	public static void addSendRequestId(String doodleId) {
		sendFriendRequestSet.add(doodleId);
	}
	
	public static boolean isSendRequestContain(String doodleId) {
		return sendFriendRequestSet.contains(doodleId);
	}
	
	public static void addSendGiftFriendId(String doodleId) {
		sendGiftFriendIdSet.add(doodleId);
	}
	
	public static int getSendGiftFriendIdSetSize() {
		return sendGiftFriendIdSet.size();
	}
	
	public static boolean isSendGiftFriendContain(String doodleId) {
		return sendGiftFriendIdSet.contains(doodleId);
	}
	
	public static void addCollectGiftFriendId(String doodleId) {
		collectGiftFriendIdSet.add(doodleId);
	}
	
	public static boolean isCollectGiftFriendContain(String doodleId) {
		return collectGiftFriendIdSet.contains(doodleId);
	}
	
	public static int getSendBackGiftFriendIdSize() {
		return sendBackGiftFriendIdSet.size();
	}
	
	public static void addSendBackGiftFriendId(String doodleId) {
		sendBackGiftFriendIdSet.add(doodleId);
	}
	
	public static boolean isSendBackGiftFriendContain(String doodleId) {
		return sendBackGiftFriendIdSet.contains(doodleId);
	}
	
	
	public static void addCloseFangGiftFriendAndTimeStampId(String FriendAndTimeStampId) {
		closeFangGiftFriendIdSet.add(FriendAndTimeStampId);
	}
	
	public static boolean isCloseFangGiftFriendContain(String FriendAndTimeStampId) {
		return closeFangGiftFriendIdSet.contains(FriendAndTimeStampId);
	}
	
	
	/**
	 * The four request key strings are only stored and returned here. clearDataCenter sets all
	 * four to null.
	 */
	public static void setrequestAcLastRangeKeyStr(String keyStr){
		requestAcLastRangeKeyStr = keyStr;
	}
	
	public static String getrequestAcLastRangeKeyStr(){
		return requestAcLastRangeKeyStr;
	}
	
	public static void setrequestRecvLastRangeKeyStr(String keyStr){
		requestRecvLastRangeKeyStr = keyStr;
	}
	
	public static String getrequestRecvLastRangeKeyStr(){
		return requestRecvLastRangeKeyStr;
	}
	
	
	public static void setrequestAcLastKeyStr(String keyStr){
		requestAcLastKeyStr = keyStr;
	}
	
	public static String getrequestAcLastKeyStr(){
		return requestAcLastKeyStr;
	}
	
	public static void setrequestRecvLastKeyStr(String keyStr){
		requestRecvLastKeyStr = keyStr;
	}
	
	public static String getrequestRecvLastKeyStr(){
		return requestRecvLastKeyStr;
	}
	
	
	/**
	 * Clamps only the upper end. For example, 73 becomes 50, while 10 stays 10.
	 */
	public static void setRequestRecvCount(long count) {
		requestRecvCount = count;
		if (requestRecvCount > 50){
			requestRecvCount = 50;
		}
	}
	
	public static long getRequestRecvCount(){
		return requestRecvCount;
	}
	
	public static void decrementRequestRecvCount(){
		requestRecvCount--;
	}
	
	public static void incrementRequestAcCount(){
		requestAcCount++;
	}
	
	public static void decrementRequestAcCount(){
		requestAcCount--;
	}
	
	public static void setRequestAcCount(long count) {
		requestAcCount = count;
	}
	
	public static long getrequestAcCount() {
		return requestAcCount;
	}
	
	
	/**
	 * Three of these keys equal the literal strings used by saveCurrRank, saveHistoryRank and
	 * saveFriendRank. Changing either side breaks reads of the saved values.
	 */
	public final static String CURR_RANK = "curr_rank";
	public final static String HISTORY_RANK = "history_rank";
	public final static String FRIEND_RANK = "friend_rank";
	public final static String FRIEND_REQ = "friend_req";
	public final static String MESSAGE_RECV = "message_recv";
	public final static String GIFT_RECV = "gift_recv";
}
