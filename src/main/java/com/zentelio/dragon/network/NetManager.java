/*
 * Builds protobuf requests for the game server's session calls and wraps each one in a ConnectAPI
 * subclass with its own reply check and callbacks. The start and visit factories serialise their
 * request at once, stamped with the client version and the current time in seconds. The submit
 * factories return empty objects: their setPropertyList builds the request bytes and then calls
 * execute itself. Every subclass judges a reply by Base64-decoding response_string, parsing the
 * matching response message and requiring a SUCCESS status.
 */
package com.zentelio.dragon.network;

import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.database.api.GameApi.SubmitAllInterface;
import com.zentelio.dragon.database.api.GameApi.SubmitIslandInterface;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfo;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfoList;
import com.zentelio.dragon.proto.DragonProto.CCItemInfo;
import com.zentelio.dragon.proto.DragonProto.CCItemInfoList;
import com.zentelio.dragon.proto.DragonProto.CCOnStartSessionRequest;
import com.zentelio.dragon.proto.DragonProto.CCOnStartSessionResponse;
import com.zentelio.dragon.proto.DragonProto.CCRandomPlayerSessionRequest;
import com.zentelio.dragon.proto.DragonProto.CCStatus;
import com.zentelio.dragon.proto.DragonProto.CCSubmitAllRequest;
import com.zentelio.dragon.proto.DragonProto.CCSubmitIslandRequest;
import com.zentelio.dragon.proto.DragonProto.CCSubmitSessionResponse;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragon;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragonList;
import com.zentelio.dragon.proto.DragonSingleProto.CCFeatured;
import com.zentelio.dragon.proto.DragonSingleProto.CCFeaturedArray;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.utils.LogUtils;

public class NetManager
{
	public static OnStartSessionAPI startRequest(final String user_id)
	{
		CCOnStartSessionRequest.Builder builder = CCOnStartSessionRequest.newBuilder();
		// The client stamp is Unix time in seconds, from milliseconds divided by 1000.
		CCOnStartSessionRequest request = builder.setClientVersion(GamePreferences.getClientVersion()).setUserId(user_id).setClientStamp(System.currentTimeMillis() / 1000).build();
		return new OnStartSessionAPI(request.toByteArray());
	}

	public static VisitFriendAPI visitFriend(String friend_id)
	{
		CCOnStartSessionRequest.Builder builder = CCOnStartSessionRequest.newBuilder();
		// Visiting a friend reuses the start-session request message with the friend's id in place
		// of the player's, under the VisitSession API name.
		CCOnStartSessionRequest request = builder.setClientVersion(GamePreferences.getClientVersion()).setUserId(friend_id).setClientStamp(System.currentTimeMillis() / 1000).build();
		return new VisitFriendAPI("VisitSession", request.toByteArray());
	}

	public static VisitFriendAPI visitRandomPlayer()
	{
		CCRandomPlayerSessionRequest.Builder builder = CCRandomPlayerSessionRequest.newBuilder();
		// The random visit sends the device's own Android id; the server side picks the player to
		// show.
		CCRandomPlayerSessionRequest request = builder.setUserId(DoodleHelper.getAndroidId()).setClientVersion(GamePreferences.getClientVersion()).setClientStamp(System.currentTimeMillis() / 1000).build();
		return new VisitFriendAPI("VisitRandomSession", request.toByteArray());
	}

	/**
	 * The returned object sends nothing until its setPropertyList is called.
	 */
	public static SubmitSessionAPI submitRequest()
	{
		return new SubmitSessionAPI();
	}

	public static SubmitIslandAPI submitIslandRequest()
	{
		return new SubmitIslandAPI();
	}

	public static class OnStartSessionAPI extends ConnectAPI
	{
		public OnStartSessionAPI(byte reqest_byte[])
		{
			// Runs without a progress dialog.
			super("StartSession", reqest_byte, false);
			call_back = new OnCallBackListener()
			{
				@Override
				public void onSucess()
				{
					try
					{
						// The body is decoded and parsed a second time here, after
						// isRequestSuccess; if this parse throws, onStartResult is not called at
						// all.
						DoodleHelper.getInstance().onStartResult(CCOnStartSessionResponse.parseFrom(Base64.decode(response_string)));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int error_code)
				{
					try
					{
						// On failure, null is passed so DoodleHelper still receives a result and
						// learns of the failure.
						DoodleHelper.getInstance().onStartResult(null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
		}

		@Override
		public boolean isRequestSuccess() throws InvalidProtocolBufferException, Base64DecoderException
		{
			// Null means no body was read, which Client then reports as ERROR.
			if (response_string != null)
			{
				CCOnStartSessionResponse response = CCOnStartSessionResponse.parseFrom(Base64.decode(response_string));
				return response.getCCStatus().getStatus() == CCStatus.Status.SUCCESS;
			}

			return false;
		}
	}

	public static class VisitFriendAPI extends ConnectAPI
	{
		public VisitFriendAPI(String session_name, byte reqest_byte[])
		{
			// A visit shows a progress dialog while the request runs.
			super(session_name, reqest_byte, true);
			call_back = new OnCallBackListener()
			{
				@Override
				public void onSucess()
				{
					// The parsed result is handed to DoodleHelper on the libGDX render thread
					// through Gdx.app.postRunnable, not on the Android UI thread that runs this
					// callback.
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								CCOnStartSessionResponse response = CCOnStartSessionResponse.parseFrom(Base64.decode(response_string));
								DoodleHelper.getInstance().visitFriendResult(response);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								// A parse failure switches back to the UI thread, where the Toast
								// has to be shown and message 10006 is sent to the activity's
								// handler.
								Gdx.activity.runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										// hide the progress dialog
										((MainActivity) Gdx.activity).mHandler.sendEmptyMessage(10006);
										Toast.makeText(Gdx.activity, "Sorry, fetch player's data error..", Toast.LENGTH_SHORT).show();
									}
								});

							}
						}

					});
				}

				@Override
				public void onError(int error_code)
				{
					// error_code is ignored; every failure kind shows the same message.
					Gdx.activity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							// hide the progress dialog
							((MainActivity) Gdx.activity).mHandler.sendEmptyMessage(10006);
							Toast.makeText(Gdx.activity, "Fetch player's data error..", Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
		}

		@Override
		public boolean isRequestSuccess() throws InvalidProtocolBufferException, Base64DecoderException
		{
			if (response_string != null)
			{
				CCOnStartSessionResponse response = CCOnStartSessionResponse.parseFrom(Base64.decode(response_string));
				return response.getCCStatus().getStatus() == CCStatus.Status.SUCCESS;
			}

			return false;
		}
	}

	public static class SubmitSessionAPI extends ConnectAPI implements SubmitAllInterface
	{
		CCSubmitAllRequest.Builder builder;

		public SubmitSessionAPI()
		{
			// The request bytes start as null and are filled in by setPropertyList before it calls
			// execute.
			super("SubmitAllSession", null, false);
			builder = CCSubmitAllRequest.newBuilder();
			call_back = new OnCallBackListener()
			{
				@Override
				public void onSucess()
				{
					LogUtils.net("data submit success.");
				}

				@Override
				public void onError(int error_code)
				{
					LogUtils.net("data submit error.");
				}
			};
		}

		@Override
		public boolean isRequestSuccess() throws InvalidProtocolBufferException, Base64DecoderException
		{
			if (response_string != null)
			{
				CCSubmitSessionResponse response = CCSubmitSessionResponse.parseFrom(Base64.decode(response_string));
				return response.getCCStatus().getStatus() == CCStatus.Status.SUCCESS;
			}

			return false;
		}

		@Override
		public void setPropertyList(CCUser user, CCDragonInfoList drag_list, CCItemInfoList item_info_list, CCItemInfoList item_extra_list)
		{
			// Copies the user's fields into a new builder so the client version and featured list
			// can be added; the caller's message is left unchanged.
			CCUser.Builder user_builder = CCUser.newBuilder()
					.setUserId(user.getUserId())
					.setExperience(user.getExperience())
					.setMoney(user.getMoney())
					.setDiamond(user.getDiamond())
					.setFood(user.getFood())
					.setDragon0(user.getDragon0())
					.setDragon1(user.getDragon1())
					.setDragon2(user.getDragon2())
					.setDragon3(user.getDragon3())
					.setDragon4(user.getDragon4())
					.setDragon5(user.getDragon5())
					.setDragon6(user.getDragon6())
					.setDragon7(user.getDragon7())
					.setDragon8(user.getDragon8())
					.setIslandOwned(user.getIslandOwned())
					.setWareLevel(user.getWareLevel())
					.setClientVersion(GamePreferences.getClientVersion());

			CCFeaturedArray.Builder features = CCFeaturedArray.newBuilder();
			
			// The first entry has type 20000 and carries the stored featured time; the per-dragon
			// entries follow.
			CCFeatured feat = CCFeatured.newBuilder().setType(20000).setValue(GamePreferences.getFeaturedTime()).build();
			features.addFeatured(feat);
			// Reads exactly 14 entries of DataDragon.dragon_featured_type, so that array needs at
			// least 14 elements.
			for (int t = 0; t < 14; t++)
			{
				int type = DataDragon.dragon_featured_type[t];
				int status[] = GamePreferences.getFeaturedDragonStatus(type);
				for (int i = 0; i < status.length; i++)
				{
					// Each status slot is keyed as type*10 plus its index; for example, type 3
					// with two status values gives entries 30 and 31.
					CCFeatured feature = CCFeatured.newBuilder().setType(type * 10 + i).setValue(status[i]).build();
					features.addFeatured(feature);
				}

			}

			user_builder.setFeaturedDragon(features);

			// The dragon and item lists are sent as passed in, with no filtering or chunking.
			builder.setUserId(DoodleHelper.getAndroidId()).setClientStamp(System.currentTimeMillis() / 1000).setClientVersion(GamePreferences.getClientVersion()).setUser(user_builder).setDragonInfoList(drag_list)
					.setItemInfoList(item_info_list).setItemInfoExtraList(item_extra_list);

			CCSubmitAllRequest request = builder.build();

			// request_byte must be set before execute, because prepareRequest reads it later on
			// the background thread.
			request_byte = request.toByteArray();

			// Calling setPropertyList is what sends the data; callers do not call execute
			// themselves.
			execute();
		}
	}

	public static class SubmitIslandAPI extends ConnectAPI implements SubmitIslandInterface
	{
		CCSubmitIslandRequest.Builder builder;

		public SubmitIslandAPI()
		{
			// As with the full submit, the bytes come later from setPropertyList.
			super("SubmitIslandSession", null, false);
			builder = CCSubmitIslandRequest.newBuilder();
			call_back = new OnCallBackListener()
			{
				@Override
				public void onSucess()
				{
					LogUtils.net("data submit success.");
				}

				@Override
				public void onError(int error_code)
				{
					LogUtils.net("data submit error.");
				}
			};
		}

		@Override
		public boolean isRequestSuccess() throws InvalidProtocolBufferException, Base64DecoderException
		{
			if (response_string != null)
			{
				CCSubmitSessionResponse response = CCSubmitSessionResponse.parseFrom(Base64.decode(response_string));
				return response.getCCStatus().getStatus() == CCStatus.Status.SUCCESS;
			}

			return false;
		}

		@Override
		public void setPropertyList(CCUser user, int islandIndex, CCDragonList dragon_list, CCItemList item_list)
		{
			// Unlike the full submit, this copy of the user sets no client version.
			CCUser.Builder user_builder = CCUser.newBuilder()
					.setUserId(user.getUserId())
					.setExperience(user.getExperience())
					.setMoney(user.getMoney())
					.setDiamond(user.getDiamond())
					.setFood(user.getFood())
					.setDragon0(user.getDragon0())
					.setDragon1(user.getDragon1())
					.setDragon2(user.getDragon2())
					.setDragon3(user.getDragon3())
					.setDragon4(user.getDragon4())
					.setDragon5(user.getDragon5())
					.setDragon6(user.getDragon6())
					.setDragon7(user.getDragon7())
					.setDragon8(user.getDragon8())
					.setIslandOwned(user.getIslandOwned())
					.setWareLevel(user.getWareLevel());

			CCFeaturedArray.Builder features = CCFeaturedArray.newBuilder();
			CCFeatured feat = CCFeatured.newBuilder().setType(20000).setValue(GamePreferences.getFeaturedTime()).build();
			features.addFeatured(feat);
			for (int t = 0; t < 14; t++)
			{
				int type = DataDragon.dragon_featured_type[t];
				int status[] = GamePreferences.getFeaturedDragonStatus(type);
				for (int i = 0; i < status.length; i++)
				{
					CCFeatured feature = CCFeatured.newBuilder().setType(type * 10 + i).setValue(status[i]).build();
					features.addFeatured(feature);
				}

			}

			user_builder.setFeaturedDragon(features);
			// Items of the island go into two lists: version-0 items in the main list and all
			// others in the extra list.
			CCItemInfoList .Builder item_info_list = CCItemInfoList.newBuilder();
			CCItemInfoList .Builder item_extra_list = CCItemInfoList.newBuilder();
			
			CCItemList.Builder basic_item_list_builder = CCItemList.newBuilder();
			CCItemList.Builder extra_item_list_builder = CCItemList.newBuilder();
			
			// One counter per chunk slot; ten slots match the ten chunk keys an island owns.
			int basic_item_count_a[] = new int[10];
			int basic_item_count_b[] = new int[10];

			int total_count_a = 0;
			int total_count_b = 0;
			
			int cur_island_info_a = 0;
			int cur_island_info_b = 0;

			// Chunk keys are islandIndex*10 plus the chunk number, so island 2 uses keys 20 to 29.
			int island_index = islandIndex * 10;
			for (int i = 0; i < 10; i++)
			{
				basic_item_count_a[i] = 0;
				basic_item_count_b[i] = 0;
			}
			// Sized to the whole list; entries for other islands stay false but are never read,
			// because the second pass applies the same island filter.
			boolean is_basic_item[] = new boolean[item_list.getItemCount()];
			
			// This first pass only counts, so that every chunk can carry the island's full item
			// total, which is known only after all items are seen.
			for (int i = 0, count = item_list.getItemCount(); i < count; i++)
			{
				CCItem item = item_list.getItem(i);
				if (item.getIslandIndex() == islandIndex)
				{
					int type = item.getItemType();
					String itemid = item.getItemName();
					boolean is_version0 = DataCenter.isVersion0Item(type, itemid);
					if (is_version0)
					{
						is_basic_item[i] = true;
						total_count_a++;
					}
					else 
					{
						is_basic_item[i] = false;
						total_count_b++;
					}
				}
			}
			
			// items are sent in chunks of 100 per item info; an island has ten chunk keys, so the
			// tenth chunk takes all the rest
			for (int i = 0, count = item_list.getItemCount(); i < count; i++)
			{
				CCItem item = item_list.getItem(i);
				if (item.getIslandIndex() == islandIndex)
				{
					if (is_basic_item[i])
					{
						// A full chunk is flushed only when its 101st item arrives. For island 2
						// with 250 basic items this gives chunks keyed 20 and 21 with 100 items
						// each, then 22 with 50, each carrying total 250. Once the chunk number
						// reaches 9, the test fails and every later item stays in chunk 9, which
						// keeps the index inside the ten-slot array.
						if (basic_item_count_a[cur_island_info_a] >= 100 && cur_island_info_a < 9)
						{	
							item_info_list.addItemInfo(CCItemInfo.newBuilder()
									.setIslandIndex(cur_island_info_a + island_index)
									.setTotalItemCount(total_count_a)
									.setItemList(basic_item_list_builder));
							cur_island_info_a++;
							basic_item_list_builder = CCItemList.newBuilder();
						}

						// The counter is raised after any flush, so it counts the item in its new
						// chunk.
						basic_item_count_a[cur_island_info_a]++;
						basic_item_list_builder.addItem(item);
					}
					else
					{
						if (basic_item_count_b[cur_island_info_b] >= 100 && cur_island_info_b < 9)
						{
							item_extra_list.addItemInfo(CCItemInfo.newBuilder()
									.setIslandIndex(cur_island_info_b + island_index)
									.setTotalItemCount(total_count_b)
									.setItemList(extra_item_list_builder));
							cur_island_info_b++;
							extra_item_list_builder = CCItemList.newBuilder();
						}

						basic_item_count_b[cur_island_info_b]++;
						extra_item_list_builder.addItem(item);
					}
				}
			}

			// Flushes the last partial chunk; a list with exactly 100 items is sent only here, and
			// an island with no items of a kind sends no entry for it.
			if (basic_item_list_builder.getItemCount() > 0)
				item_info_list.addItemInfo(CCItemInfo.newBuilder().setIslandIndex(cur_island_info_a + island_index).setTotalItemCount(total_count_a).setItemList(basic_item_list_builder));

			if (extra_item_list_builder.getItemCount() > 0)
				item_extra_list.addItemInfo(CCItemInfo.newBuilder().setIslandIndex(cur_island_info_b + island_index).setTotalItemCount(total_count_b).setItemList(extra_item_list_builder));

			// Dragons of the island are split the same way, version 0 against the rest, but are
			// not chunked; both lists go into one CCDragonInfo for the island.
			CCDragonList.Builder dragon_list_a_builder = CCDragonList.newBuilder();
			CCDragonList.Builder dragon_list_b_builder = CCDragonList.newBuilder();

			for (int i = 0, count = dragon_list.getDragonCount(); i < count; i++)
			{
				CCDragon dragon = dragon_list.getDragon(i);
				if (dragon.getIslandIndex() == islandIndex)
				{
					int type = dragon.getDragonType();

					boolean is_version0 = DataDragon.isVersion0Dragon(type);
					if (is_version0)
					{
						dragon_list_a_builder.addDragon(dragon);
					}
					else
					{
						dragon_list_b_builder.addDragon(dragon);
					}
				}
			}

			// The builder is a field, so a second call to setPropertyList overwrites these fields
			// on the same builder before building again.
			builder.setUserId(DoodleHelper.getAndroidId())
					.setClientStamp(System.currentTimeMillis() / 1000)
					.setClientVersion(GamePreferences.getClientVersion())
					.setUser(user_builder)
					.setItemInfoList(item_info_list)
					.setItemInfoExtraList(item_extra_list)
					.setDragonInfo(CCDragonInfo.newBuilder().setIslandIndex(islandIndex).setDragonList(dragon_list_a_builder).setDragonExtraList(dragon_list_b_builder));

			CCSubmitIslandRequest request = builder.build();
			request_byte = request.toByteArray();

			// Sends the island snapshot; the listener only logs the outcome.
			execute();
		}
	}

}
