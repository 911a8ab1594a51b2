/*
 * Tracks game tasks read from an XML resource, checks game events against them and stores each
 * task's state in private shared preferences under "TASK"+id, where 2 means done.
 * loadTaskDescriptionFromXml fills task_list with tasks not yet done whose level is at least the
 * start level, and it counts every item so getTaskStatus knows which ids to check. Game code calls
 * update with an event type and a payload. The first pending task that the event satisfies is
 * stored as done, its reward dialog is shown, ItemManager gets its values and it leaves the list.
 * updateTaskTutorial then queues the next tutorial task. saveTaskStatus and getTaskStatus move
 * completed ids between preferences and an integer array proto.
 */
package com.zentelio.dragon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.dialog.DialogReward;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.proto.DragonSingleProto;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TaskManager implements ClickListener {

	/**
	 * Type codes compared with the task_type attribute read from XML and with the type argument of
	 * update.
	 */
	public static final int TASK_TYPE_HATCH 		= 0;
	public static final int TASK_TYPE_BUILD 		= 1;
	public static final int TASK_TYPE_UPDATE 		= 2;
	public static final int TASK_TYPE_GROW 			= 3;
	public static final int TASK_TYPE_FEED 			= 4;
	public static final int TASK_TYPE_CLEAR 		= 5;
	public static final int TASK_TYPE_CHANGENAME	= 6;
	public static final int TASK_TYPE_SOCIAL		= 7;
	public static final int TASK_TYPE_BREED0		= 8;
	public static final int TASK_TYPE_BREED1		= 9;
	public static final int TASK_TYPE_COLLECT1		= 10;
	public static final int TASK_TYPE_COLLECT2		= 11;
	public static final int TASK_TYPE_HATCH2		= 12;
	public static final int TASK_TYPE_HATCH1		= 13;
	public static final int TASK_TYPE_ISLAND		= 14;
	public static final int TASK_TYPE_VISIT			= 15;
	public static final int TASK_TYPE_SLOT			= 16;
	public static final int TASK_TYPE_BREED_TIME	= 17;
	public static final int TASK_TYPE_MESSAGE		= 18;
	public static final int TASK_TYPE_GIFT			= 19;
	public static final int TASK_TYPE_FRIENDS		= 20;
	public static final int TASK_TYPE_VISITFRIEND	= 21;
	public static final int TASK_TYPE_DECORATE		= 22;

	/**
	 * Preferences file holding each task's state ("TASK"+id) and how often its tutorial was queued
	 * ("TASK_TUTORIAL"+id).
	 */
	public static String FILE_NAME = "TASK_FILE";
	
	/**
	 * One parsed XML item; rc, rx, rf and rd go to both DialogReward.init and ItemManager.addAll
	 * on completion, and a nonzero special lets the task be queued as a tutorial.
	 */
	public static final class DataTask {
		public int 		id;
		public String 	title;
		public String 	desc;
		public int 		task_type;
		public int 		game_level;
		public int 		special = 0;
		public String 	target;
		public int 		target_count;
		public int 		extra_data;
		public String 	task_tutorial;
		public String	task_complete;
		public int		rc;
		public int 		rx;
		public int 		rf;
		public int 		rd;
	}

	private static TaskManager _single_instance = null;
	/**
	 * Builds the instance on first use; after destroy, the next call returns an empty instance
	 * that needs loadTaskDescriptionFromXml again.
	 */
	public static TaskManager getInstance() {
		if (_single_instance == null)
			_single_instance = new TaskManager();
		return _single_instance;
	}
	
	public static void destroy() {
		if (_single_instance != null)
			_single_instance.task_list.clear();
		_single_instance	= null;
	}
	
	public ArrayList<DataTask> getTaskList() {
		return task_list;
	}

	/**
	 * Holds only pending tasks, because completed ones are skipped on load and removed when they
	 * complete.
	 */
	private ArrayList<DataTask> task_list = new ArrayList<DataTask>();	
	/**
	 * Counts every item tag, including skipped ones, and sets the upper bound on the ids
	 * getTaskStatus checks.
	 */
	private int task_total_count = 0;

	/**
	 * Marks each id in the array as done in a single commit but leaves task_list unchanged; for
	 * example ids [3, 7] write TASK3=2 and TASK7=2.
	 */
	public void saveTaskStatus(DragonSingleProto.CCIntArray task_list) {
		final SharedPreferences preference = Gdx.activity.getSharedPreferences(
				FILE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		final int n = task_list.getIntCount();
		for (int i = 0; i < n; ++i) {
			DragonSingleProto.CCInt task_completed = task_list.getInt(i);
			final int task_completed_id = task_completed.getInt();
			editor.putInt("TASK"+task_completed_id, 2);
		}
		editor.commit();
	}	
	
	/**
	 * Checks ids from 0 to task_total_count-1 and reports those stored as 2, so ids at or above
	 * the item count are never reported and the result is empty before loading.
	 */
	public DragonSingleProto.CCIntArray getTaskStatus() {
		DragonSingleProto.CCIntArray.Builder builder = DragonSingleProto.CCIntArray.newBuilder();
		final SharedPreferences preference = Gdx.activity.getSharedPreferences(
				FILE_NAME, Activity.MODE_PRIVATE);
		for (int i = 0; i < task_total_count; ++i) {
			final int status = preference.getInt("TASK"+i, 0);
			if (status == 2) {
				builder.addInt(DragonSingleProto.CCInt.newBuilder().setInt(i).build());
			}
		}
		return builder.build();
	}	
	
	/**
	 * Decrementing i after each removal rechecks the element that shifted into slot i, so every
	 * entry with this id is removed; the storing, dialog and reward steps then match the
	 * completion branch of update.
	 */
	public void setTaskComplete(DataTask task) {
		for (int i = 0; i < task_list.size(); ++i) {
			if (task_list.get(i).id == task.id) {
				task_list.remove(i);
				--i;
			}
		}
		final SharedPreferences preference = Gdx.activity.getSharedPreferences(
				FILE_NAME, Activity.MODE_PRIVATE);
		preference.edit().putInt("TASK"+task.id, 2).commit();
		
		DialogReward dialog = new DialogReward(800, 480, false);
		dialog.init(1, 0, task.rc, task.rd, task.rf, task.rx, task.task_complete);
		dialog.unique_id = 1000010;
		DoodleHelper.getInstance().getTinyDragon().popDialog(dialog, false);
		
		ItemManager.getInstance().addAll(task.rc, task.rf, task.rd, task.rx);	
	}
	
	/**
	 * Returns 0 for a task with nothing stored and 2 for a completed one.
	 */
	public int getTaskStatus(int task_id) {
		final SharedPreferences preference = Gdx.activity.getSharedPreferences(
				FILE_NAME, Activity.MODE_PRIVATE);
		return preference.getInt("TASK"+task_id, 0);
	}
	
	/**
	 * Starting at index, finds the first unlocked special task with nonempty tutorial text and
	 * queues it on the UI stage, so at most one task is queued per call; exceptions are printed
	 * and swallowed.
	 */
	public void updateTaskTutorial(int index) {
		try {
			int current_game_level = ItemManager.getInstance().getLevelFromExperience();
			for (int i = index; i < task_list.size(); ++i) {
				final DataTask task = task_list.get(i);
				if ( task.game_level <= current_game_level && 
						task.special != 0 &&
						task.task_tutorial != null && 
						!task.task_tutorial.equals("")) {
					final int tutorial_count = Gdx.activity.getSharedPreferences(FILE_NAME, 
							Activity.MODE_PRIVATE).getInt("TASK_TUTORIAL"+task.id, 0);
					// Each task's tutorial is queued at most twice: a stored count of 0 becomes 1,
					// then 1 becomes 2, and after that the task is passed over.
					if (tutorial_count < 2) {
						Gdx.activity.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE)
								.edit().putInt("TASK_TUTORIAL"+task.id, tutorial_count+1)
								.commit();
						DoodleHelper.getInstance().getGameScene().getUIStage().pushPendingTask(task);
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear search of pending tasks only, so a completed or skipped id gives null.
	 */
	public DataTask getTask(int task_id) {
		final int n = task_list.size();
		for (int i = 0; i < n; ++i) {
			final DataTask task = task_list.get(i);
			if (task.id == task_id) {
				return task;
			}
		}
		return null;
	}
	
	/**
	 * The payload type depends on the event: a String key for most types, an Integer for FRIENDS
	 * and a DragonInstance for FEED, and the breed types also compare extra. A payload of the
	 * wrong class throws ClassCastException, which the catch below prints, ending the scan.
	 */
	public void update(int type, Object extra_data, Object extra) {
		int bPop = -1;
		try {
			int current_game_level = ItemManager.getInstance().getLevelFromExperience();
			for (int i = 0; i < task_list.size(); ++i) {
				final DataTask task = task_list.get(i);
				// Only tasks of this event type that are unlocked at the current level are
				// considered.
				if (task.task_type != type)
					continue;
				if (task.game_level > current_game_level)
					continue;
				boolean task_completed = false;
				switch (type) {
				case TaskManager.TASK_TYPE_HATCH:
				case TaskManager.TASK_TYPE_CHANGENAME:
					// Hatch and rename targets match ignoring case, while BUILD needs an exact
					// match.
					task_completed = task.target.equalsIgnoreCase((String)extra_data);
					break;
				case TaskManager.TASK_TYPE_BUILD:
					task_completed = task.target.equals((String)extra_data);
					break;
				case TaskManager.TASK_TYPE_UPDATE:
					task_completed = task.target.equalsIgnoreCase((String)extra_data);
					break;
				case TaskManager.TASK_TYPE_VISITFRIEND:
					// Counter types ignore the payload and compare a total from GamePreferences
					// with target_count.
					task_completed = GamePreferences.getVisitCount() >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_FRIENDS:
					final int mytotal = ((Integer)extra_data).intValue();
					// For example, target_count 5 and a payload of 6 completes the task, while 4
					// does not.
					if (task.target_count <= mytotal)
						task_completed = true;
					break;
				case TaskManager.TASK_TYPE_DECORATE:
					final String decorate_key = (String)extra_data;
					// Completes only when the key matches the target and its stored count has
					// reached target_count.
					task_completed = task.target.equalsIgnoreCase(decorate_key) && 
							GamePreferences.getDecorateCount(decorate_key) >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_COLLECT1:
					task_completed = task.target.equals((String)extra_data) && 
							GamePreferences.getCollectCount(task.target) >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_HATCH1:
					task_completed = task.target.equals((String)extra_data) && 
							GamePreferences.getHatchCount(task.target) >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_GIFT:
				case TaskManager.TASK_TYPE_MESSAGE:
					task_completed = true;
					break;
				case TaskManager.TASK_TYPE_BREED1:
					// Either of the two bred strings can match the target; BREED1 also needs the
					// breed count for that target, while BREED0 completes on the match alone.
					if (task.target.equals((String)extra) || task.target.equals((String)extra_data)) {
						task_completed = GamePreferences.getBreedCount(task.target) >= task.target_count;
					}
					break;
				case TaskManager.TASK_TYPE_BREED0:
					if (task.target.equals((String)extra) || task.target.equals((String)extra_data)) {
						task_completed = true;
					}
					break;
				case TaskManager.TASK_TYPE_SLOT:
					task_completed = GamePreferences.getSlotCount() >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_COLLECT2: 
					task_completed = GamePreferences.getTotalCollectCount() >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_HATCH2: 
					task_completed = GamePreferences.getTotalHatchCount() >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_ISLAND:
					task_completed = task.target.equals((String)extra_data);
					break;
				case TaskManager.TASK_TYPE_VISIT:
					task_completed = task.target.equals((String)extra_data);
					break;
				case TaskManager.TASK_TYPE_BREED_TIME:
					task_completed = GamePreferences.getTotalBreedCount() >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_CLEAR:
					final String clear_key = (String)extra_data;
					task_completed = task.target.equalsIgnoreCase(clear_key) && 
						GamePreferences.getDesignCount(clear_key) >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_GROW:
					final String fruit_key = (String)extra_data;
					task_completed = task.target.equalsIgnoreCase(fruit_key) && 
						GamePreferences.getGrowCount(fruit_key) >= task.target_count;
					break;
				case TaskManager.TASK_TYPE_FEED:
					DragonInstance dragon = (DragonInstance)extra_data;
					final int dragon_level = dragon.getLevel();
					// The dragon's level must reach target_count; for example, level 4 passes a
					// target_count of 3.
					if (dragon_level >= task.target_count) {
						// The target can match the attribute name at index dragon_type % 30 in
						// DataHabitat.attrs, or the actor's name ignoring case.
						if (task.target.equals(DataHabitat.attrs[dragon._property.dragon_type % 30]) || 
								task.target.equalsIgnoreCase(((DragonActor)dragon._actor).name)) {
							task_completed = true;
						}
					}
					break;
				}
				
				if (task_completed) {
					final SharedPreferences preference = Gdx.activity.getSharedPreferences(
							FILE_NAME, Activity.MODE_PRIVATE);
					preference.edit().putInt("TASK"+task.id, 2).commit();
					
					DialogReward dialog = new DialogReward(800, 480, false);
					dialog.init(1, 0, task.rc, task.rd, task.rf, task.rx, task.task_complete);
					dialog.unique_id = 1000010;
					DoodleHelper.getInstance().getTinyDragon().popDialog(dialog, false);
					
					ItemManager.getInstance().addAll(task.rc, task.rf, task.rd, task.rx);
					// Removing at i and then breaking right away means the index shift never
					// affects the loop.
					task_list.remove(i);
					bPop = i;
					// at most one task is completed per update
					break;
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The tutorial queue is rescanned from the start only when a task was completed.
		if (bPop != -1) {
			updateTaskTutorial(0);
		}
	}

	@Override
	public void click(Actor actor, float x, float y) {
		if (actor instanceof ButtonActor) {
		}
	}
	
	/**
	 * Resets the count and the list, then walks R.xml.task. The AttributeSet wraps the same
	 * parser, so each read returns values from the current item tag. A missing attribute falls
	 * back to its default, and a missing game_level becomes -1.
	 */
	public void loadTaskDescriptionFromXml() {
		final XmlResourceParser parser = Gdx.activity.getResources().getXml(R.xml.task);
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		task_total_count = 0;
		task_list.clear();
		try {
			final int start_level = GamePreferences.getTaskStartLevel(); 
			while (true) {
				int type = parser.next();
				if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT) {
					if (type == XmlPullParser.END_DOCUMENT)
						break;
					final String tag = parser.getName();
					if (tag.equals("item")) {
						// The count is raised before the status and level filters, so skipped
						// items still count.
						++task_total_count;
						final int id = attrs.getAttributeIntValue(null, "id", 0);
						final int task_status = Gdx.activity.getSharedPreferences(
								FILE_NAME, Activity.MODE_PRIVATE).getInt("TASK"+id, 0);
						if (task_status == 2)
							continue;
						final int game_level = attrs.getAttributeIntValue(null, "game_level", -1);
						// Tasks whose level is below the start level from GamePreferences are
						// never loaded.
						if (game_level < start_level)
							continue;
						final DataTask task = new DataTask();
						task.id = id;
						task.title = attrs.getAttributeValue(null, "title");
						task.desc = attrs.getAttributeValue(null, "desc");
						task.task_type = attrs.getAttributeIntValue(null, "task_type", 0);
						task.game_level = game_level;
						task.target = attrs.getAttributeValue(null, "target");
						task.target_count = attrs.getAttributeIntValue(null, "target_count", 0);
						task.extra_data = attrs.getAttributeIntValue(null, "extra_data", -1);
						task.rc = attrs.getAttributeIntValue(null, "rc", 0);
						task.rx = attrs.getAttributeIntValue(null, "rx", 0);
						task.rf = attrs.getAttributeIntValue(null, "rf", 0);
						task.rd = attrs.getAttributeIntValue(null, "rd", 0);
						task.special = attrs.getAttributeIntValue(null, "special", 0);
						task.task_tutorial = attrs.getAttributeValue(null, "tutor");
						task.task_complete = attrs.getAttributeValue(null, "complete");
						task_list.add(task);
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The parser is closed on every path, and a parse error keeps the tasks added before
			// it.
			parser.close();
		}
	}
}
