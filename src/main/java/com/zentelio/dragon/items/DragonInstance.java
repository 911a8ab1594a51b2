/*
 * Pairs a dragon's stored record (DragonProperty) with its on-screen DragonActor and drives it
 * each frame. For hatched dragons, update moves them along a route of points, either relative to
 * their habitat or in world coordinates. For unhatched eggs it shows a progress bar until the
 * hatch time passes, then a bobbing up-down marker. Idle behaviour alternates between standing and
 * walking through onActionComplete. Status, level, name and birth-time changes are written through
 * TableDragonApi. update does nothing until setHabitatInstnace has set a habitat, and after sell
 * the instance holds no property or actor.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.database.api.TableDragonApi;
import com.zentelio.dragon.engine.IAnimation;
import com.zentelio.dragon.interfaces.ItemEventListener;
import com.zentelio.dragon.sound.AudioController;

public class DragonInstance implements AttachedActor.ActorRemoveListener, IAnimation.OnActionCompleteListener{
	
	/**
	 * Values of current_status, also passed to the actor to choose its animation.
	 */
	public static final int STATUS_STAND = 0;		// 站着不动
	public static final int STATUS_WALK = 1;		// 在随机走
	
	private ItemEventListener event_listener;
	
	/**
	 * Route points; offsets are interpolated between consecutive entries, wrapping around at both
	 * ends.
	 */
	private float[] route_x;
	private float[] route_y;
	
	private int route_length;
	/**
	 * Index of the point the dragon last left; the target is the next or previous index depending
	 * on direction.
	 */
	private int current_step;
	
	// 0, 正向走, 1, 逆向走
	private int direction;

	/**
	 * Current position, relative to the habitat actor except for world-map dragons on a world
	 * route (see update).
	 */
	private float offset_x;
	private float offset_y;
	
	// 坐标偏移量与房子的关联性
	private ItemInstance habitat_instance;
	
	private int current_status;
	/**
	 * Animation loops left before a new stand/walk choice is made.
	 */
	private int loop_count;
	
	/**
	 * walk_count counts 20 ms ticks along the current segment, out of walk_total_count.
	 */
	private int walk_count;
	private int walk_total_count;

	/**
	 * Kept as references so each effect is added once and can be removed; in
	 * add/removeAttachEffect, type 2 is the progress bar and type 3 the up-down actor.
	 */
	private ProgressBar attach_progressbar = null;
	private UpDownActor	attach_updownactor = null;

	public int dragon_index = -1;
	private boolean is_world_route = false;
	
	public DragonProperty _property;
	
	public DragonActor _actor;
	
	/*
	 * 世界边的路线是从世界大边开始走，和窝绑定不是同一个坐标系统的动态路线。
	 * is_world_route 用来指定这个路线是小窝的，还是大世界的。
	 */
	
	public static class DragonProperty {
		/**
		 * dragon_level -1 marks an unhatched egg, and dragon_level/4 is the growth stage used for
		 * animation, coin and food tables.
		 */
		public long dragon_id;
		
		public int dragon_type;

		public String dragon_name;
		
		public int dragon_level;
		
		public int dragon_status;

		public long dragon_born_time;
		
		public long habitat_id;
		
		public long extra_data;
		public DragonProperty() {}
		
		public DragonProperty(long dragon_id, int dragon_type, String dragon_name, int dragon_level, int dragon_status, long dragon_born_time, long habitat_id, long extra_data) {
			this.dragon_id = dragon_id;
			this.dragon_type = dragon_type;
			this.dragon_name = dragon_name;			
			this.dragon_level = dragon_level;
			this.dragon_status = dragon_status;
			this.dragon_born_time = dragon_born_time;
			this.habitat_id = habitat_id;
			
			this.extra_data = extra_data;
		}
	}
	
	/**
	 * Builds a new unhatched dragon around an existing actor: type comes from the actor's name,
	 * level is -1 and the birth time is now, which starts the egg timer.
	 */
	public DragonInstance(ItemEventListener event_listener, DragonActor _actor, int dragon_status) {
		_property = new DragonProperty();
		_property.dragon_type = DataDragon.getType(_actor.name);
		_property.dragon_name = _actor.name;
		_property.dragon_status = dragon_status;
		_property.dragon_level = -1;
		_property.dragon_born_time = System.currentTimeMillis();
		
		this._actor = _actor;
		this._actor.setDragonInstance(this);
		this.event_listener = event_listener;
		
		init();
	}
	
	/**
	 * Wraps a loaded record and builds a fresh actor from the type's name.
	 */
	public DragonInstance(ItemEventListener event_listener, DragonProperty _property) {
		this._property = _property;
		_actor = new DragonActor(DataDragon.getName(_property.dragon_type));
		_actor.setDragonInstance(this);
		this.event_listener = event_listener;
		
		init();
	}
	
	/**
	 * Copies the actor's index, which selects rows in DataDragon tables, and shows the sprite for
	 * the stored level.
	 */
	public void init() {
		dragon_index = _actor.index;
		_actor.changeToLevel(_property.dragon_level);
	}
	
	/**
	 * Segment length times 5 gives the number of 20 ms ticks needed to walk it; e.g. dx 30, dy 40
	 * gives 50*5 = 250 ticks, about 5 seconds.
	 */
	private int calculateTotalWalkCount(int current_step, int next_step) {
		float dx = route_x[next_step] - route_x[current_step];
		float dy = route_y[next_step] - route_y[current_step];
		return (int)(Math.sqrt((double)(dx*dx + dy*dy)) * 5);
	}

	
	/*
	 * 设置龙的活动路线
	 */
	public void setRoute(float[] route_x, float[] route_y, boolean is_world_route) {
		this.is_world_route = is_world_route;
		this.route_x = route_x;
		this.route_y = route_y;
		
		// Both arrays are read with this length.
		route_length = route_x.length;
		
		direction = 0;
		// Starts at a random point going forward, facing right (flipx true) when the next point
		// lies further right; equal x keeps the previous facing.
		current_step = MathUtils.random(route_length - 1);
		int next_step = (current_step + 1) % route_length;
		
		// 判断初始路线, 初始方向
		if(route_x[next_step] > route_x[current_step]) {
			_actor.flipx = true;
		}
		else if(route_x[next_step] < route_x[current_step]) {
			_actor.flipx = false;
		}
		
		walk_total_count = calculateTotalWalkCount(current_step, next_step);
		// Puts the dragon at a random tick along its first segment instead of exactly on a point.
		walk_count = MathUtils.random(walk_total_count - 1);
		
		offset_x = route_x[current_step] + walk_count*(route_x[next_step] - route_x[current_step])/walk_total_count;
		offset_y = route_y[current_step] + walk_count*(route_y[next_step] - route_y[current_step])/walk_total_count;
	}
	
	public void changeActionByStatus() {
		// MathUtils.random(1) returns 0 or 1, so stand and walk are equally likely; standing lasts
		// 4 to 14 loops and walking 5 to 25, because a change comes only once loop_count drops
		// below zero.
		int status = MathUtils.random(1);
		switch(status) {
			case STATUS_STAND:
				loop_count = MathUtils.random(10) + 3;
				break;
			case STATUS_WALK:
				loop_count = MathUtils.random(20) + 4;
				break;				
		}
		
		current_status = status;
		// The growth stage (level/4) is passed so the animation matches the dragon's size.
		_actor.changeActionByStatus(status, _property.dragon_level/4);
	}

	@Override
	public boolean onActionComplete() {
		// Called after each animation loop; picks a new action once the count goes below zero.
		loop_count --;
		if(loop_count < 0) {
			changeActionByStatus();
		}
		return true;
	}

	public void playSound() {
		try {
			// Only types 30 and above play a sound, and any exception from the audio call is
			// ignored. Below type 20000 the index steps by 4 per group of 30 types, plus 2 from
			// stage 5 up: type 60 at stage 2 gives 29 + (2-1)*4 = 33.
			if(_property.dragon_type >= 30) {
				if(_property.dragon_type >= 20000) {
					AudioController.getInstance().playSound(14 + _actor.index - 70, false);
				}
				else {
					if(getLevel() < 5)
						AudioController.getInstance().playSound(29 + (_property.dragon_type/30 - 1) * 4, false);
					else
						AudioController.getInstance().playSound(29 + (_property.dragon_type/30 - 1) * 4 + 2, false);
				}				
			}
		}
		catch(Exception e) {
			
		}
		
	}
	
	public void update(long time_now, int delta) {
		
		// 房子消失了，就不显示了
		if (habitat_instance == null)
			return;
		
		// Stored dragons are neither animated nor positioned, and their attached effects are
		// removed.
		if(_property.dragon_status == Var.STATUS_WAREHOUSE || _property.dragon_status == Var.STATUS_STORAGE) {
			if (attach_progressbar != null)
				removeAttachEffect(2);
			if (attach_updownactor != null)
				removeAttachEffect(3);				
			return;
		}
		
		if(_actor != null) {
			_actor.act(delta);
		}
		
		// Only hatched dragons in normal, breeding or shop status walk; they also take the
		// habitat's row and col.
		if(habitat_instance != null && _property.dragon_level >= 0 && 
				(_property.dragon_status == Var.STATUS_NORMAL
				 || _property.dragon_status == Var.STATUS_BREED 
				 || _property.dragon_status == Var.STATUS_SHOP)) {
			
			_actor.row = habitat_instance._actor.row;
			_actor.col = habitat_instance._actor.col;			
			
			// The offset is computed before walk_count advances, so this frame draws the position
			// from the previous tick.
			if(current_status == STATUS_WALK && route_length > 0) {
				int next_step;
				if(direction == 0)
					next_step = (current_step + 1) % route_length;
				else
					next_step = (current_step - 1 + route_length) % route_length;
				
				float dx = route_x[next_step] - route_x[current_step];
				float dy = route_y[next_step] - route_y[current_step];
				
				offset_x = route_x[current_step] + walk_count*dx/walk_total_count;
				offset_y = route_y[current_step] + walk_count*dy/walk_total_count;
								
				// Elapsed ms build up in walk_time and each full 20 ms adds one tick; with 5 ms
				// left over and delta 38, 43/20 gives 2 ticks and 3 ms carried on.
				int _count = (walk_time += delta) / 20;
				walk_time = walk_time - _count * 20;
				
				walk_count += _count;
				
				if(walk_count >= walk_total_count) {
					current_step = next_step;
					
					// On reaching a point there is a 20% chance of reversing along the route; the
					// facing is then recomputed for the new segment.
					if(MathUtils.random() < 0.2f)
						direction = 1 - direction;
					
					if(direction == 0)
						next_step = (current_step + 1) % route_length;
					else
						next_step = (current_step + route_length - 1) % route_length;

					walk_count = 0;
					walk_total_count = calculateTotalWalkCount(current_step, next_step);
					
					if(route_x[next_step] > route_x[current_step]) {
						_actor.flipx = true;
					}
					else if(route_x[next_step] < route_x[current_step]) {
						_actor.flipx = false;
					}
				}
			}
		}
		
		if (_actor != null && habitat_instance != null) {
			// Hatched dragons of type 20000 and above on a world route use the offset as an
			// absolute position; all others are placed relative to the habitat actor.
			if(_property.dragon_type >= 20000 && _property.dragon_level > -1) {
				// 是否是世界地图中龙
				if(is_world_route) {
					_actor.setPosition(offset_x, offset_y);						
				}
				else {
					if (habitat_instance._actor != null)
						_actor.setPosition(habitat_instance._actor.getX() + offset_x, habitat_instance._actor.getY() + offset_y);
				}					
			}
			else {
				if (habitat_instance._actor != null)
					_actor.setPosition(habitat_instance._actor.getX() + offset_x, habitat_instance._actor.getY() + offset_y);
			}				
		}
		
		// Hatched dragons carry no effects.
		if (_property.dragon_level >= 0) {
			if (attach_progressbar != null)
				removeAttachEffect(2);				
			
			if (attach_updownactor != null)
				removeAttachEffect(3);			
		}
		else {
			if (event_listener != null) {
				float progress = 0;
				// Progress is elapsed time over this index's egg time, e.g. 30 s of 60 s gives
				// 0.5; other unhatched statuses stay at 0 and so keep the bar.
				if(_property.dragon_status == Var.STATUS_EGG || _property.dragon_status == Var.STATUS_CUBATION) {
					progress = (System.currentTimeMillis() - _property.dragon_born_time)*1.0f/DataDragon.egg_time[dragon_index];
				}
				
				// Below 1 the bar is shown and updated; once the time has passed, the bar is
				// swapped for the up-down marker.
				if (progress < 1) {
					if (attach_updownactor != null)
						removeAttachEffect(3);
						
					if (attach_progressbar == null)
						addAttachEffect(2);
						
					if (attach_progressbar != null)
						attach_progressbar.setProgress(progress);
				} 
				else {
					if (attach_progressbar != null)
						removeAttachEffect(2);
						
					if(attach_updownactor == null) {
						addAttachEffect(3);
					}
				}
			}				
		}
	}
		
	// Attched Actor
	@Override
	public void remove(AttachedActor actor) {
		// Called when an attached effect leaves the stage; clearing the matching reference lets
		// update add a new one if it is still needed.
		_actor.setActorEventListener(null);
		
		if(actor == attach_progressbar)
			attach_progressbar = null;
		if(actor == attach_updownactor)
			attach_updownactor = null;
	}
	
	/**
	 * Needs event_listener to put the effect on stage, and asking for an effect already present
	 * does nothing. Registering this instance as remove listener clears the reference when the
	 * effect goes.
	 */
	public void addAttachEffect(int type) {
		if (event_listener != null) {
			if (type == 2 && attach_progressbar == null) {
				attach_progressbar = new ProgressBar(_actor, Textures.getInstance().getEffectTextureRegion("effectprogressbk"),
						Textures.getInstance().getEffectTextureRegion("effectprogressbar"));
				
				attach_progressbar.setOffset(-40, 35);
				event_listener.addEffectActorToStage(attach_progressbar);
				
				attach_progressbar.setActorRemoveListener(this);
			}
			else if(type == 3 && attach_updownactor == null) {
				Sprite sprite_a = Textures.getInstance().getEffectTextureRegion("effectbackground");
				
				// Centres the background sprite on the actor, shifted by 8.
				float xx = _actor.width/2 - sprite_a.getWidth()/2 + 8;
				
				attach_updownactor = new UpDownActor(_actor, new Sprite[]{sprite_a, null}, new float[]{xx, xx}, new float[]{42, 42});
							
				// Slot 1 shows the egg's button sprite for eggs or the breed icon during
				// incubation; otherwise it stays null.
				if(_property.dragon_status == Var.STATUS_EGG) {
					Sprite sprite = Textures.getInstance().getEggButtonSprite(((DragonActor)_actor).name);
					if (sprite != null)
						sprite.setScale(0.8f);
					
					attach_updownactor.setSprite(1, sprite);
					attach_updownactor.setOffse(1, xx - 2, 66);
				}
				else if(_property.dragon_status == Var.STATUS_CUBATION) {
					attach_updownactor.setSprite(1, Textures.getInstance().getEffectTextureRegion("effectbreed"));				
				}
				
				attach_updownactor.setOffsets(10);
								
				event_listener.addEffectActorToStage(attach_updownactor);
				
				attach_updownactor.setActorRemoveListener(this);
			}
		}
	}
	
	/**
	 * Marks the effect for removal and drops the reference at once; an unknown type or an absent
	 * effect is a no-op.
	 */
	public void removeAttachEffect(int type) {
		if(type == 2 && attach_progressbar != null) {
			attach_progressbar.markToRemove(true);
			attach_progressbar = null;
		}
		else if(type == 3 && attach_updownactor != null) {
			attach_updownactor.markToRemove(true);
			attach_updownactor = null;
		}
	}
	
	public void setFocus(boolean focus) {
		_actor.setFocus(focus);
	}

	public void setIsDecorating(boolean is_decorating) {
		_actor.setIsDecorating(is_decorating);
	}

    /**
     * Moves the dragon from its old habitat's list to the new one and records the new habitat id.
     * Passing null only detaches and leaves habitat_id as it was, after which update returns
     * early.
     */
    public void setHabitatInstnace(ItemInstance habitat) {
		if (habitat_instance != null) {
			habitat_instance.removeDragonInstance(this);
		}

		habitat_instance = habitat;

		if (habitat != null) {
            habitat.addDragonInstance(this);
            
            _property.habitat_id = habitat._property.item_id;
            
            // 房子有个毫无规律的偏移量？
            _actor.flag_offset_y = habitat._actor.flag_offset_y - 110;
		}
	}
    
	/**
	 * Forwards a touch-up to the habitat actor if both still exist.
	 */
	public void touchUp() {
		
		// 可能房子都被卖掉了，还拖着个龙？！呵。--_--
		if(habitat_instance != null && habitat_instance._actor != null)
			habitat_instance._actor.touchUp(1.0f, 1.0f, 0);
	}
	
	/**
	 * Coin rate by dragon index and growth stage; 0 for eggs and for dragons in the shop.
	 */
	public int getCoinPerMinute() {
		return (_property.dragon_level >= 0 && _property.dragon_status != Var.STATUS_SHOP)?DataDragon.coin_per_minute[dragon_index][_property.dragon_level/4]:0;
	}
	
	public int getFoodNeed() {
		// Gives -1 for eggs and for levels 36 and above. Types 20000 and up map to a fixed food
		// row through the switch, with unlisted codes falling to row 3; other types use row
		// type%30. The column is level/4, e.g. type 65 at level 10 reads row 5, column 2.
		int need = -1;
		if(_property.dragon_level >= 0 && _property.dragon_level < 36) {
			if(_property.dragon_type >= 20000) {
				int idx = 0;
				switch(_property.dragon_type) {
				case 20020:
					idx = 0;
					break;
				case 20021:
				case 20022:
				case 20113:
				case 20143:
				case 20173:
					idx = 3;
					break;
				case 20023:
				case 20053:
				case 20083:
					idx = 4;
					break;
				case 20050:
				case 20080:
				case 20110:
					idx = 1;
					break;
				case 20140:
				case 20170:
					idx = 2;
					break;
				}
				
				if(idx == 0) {
					need = DataDragon.food_need[3][_property.dragon_level/4];
				}
				else if(idx == 1) {
					need = DataDragon.food_need[1][_property.dragon_level/4];					
				}
				else if(idx == 2) {
					need = DataDragon.food_need[8][_property.dragon_level/4];					
				}
				else if(idx == 3) {
					need = DataDragon.food_need[11][_property.dragon_level/4];					
				}
				else if(idx == 4) {
					need = DataDragon.food_need[10][_property.dragon_level/4];					
				}
			}
			else {
				need = DataDragon.food_need[_property.dragon_type%30][_property.dragon_level/4];				
			}
		}
		return need;
	}
	
	/**
	 * Four levels make one stage: level 9 is stage 2 with progress (9%4)/4 = 0.25.
	 */
	public int getLevel() {
		return _property.dragon_level/4;
	}
	
	public float getLevelProgress() {
		return (_property.dragon_level%4)*1.0f/4;
	}
	
	public ItemInstance getHabitatInstance() {
		return habitat_instance;
	}
	
	public void setOffset(float offset_x, float offset_y) {
		this.offset_x = offset_x;
		this.offset_y = offset_y;
	}

	/**
	 * Milliseconds carried between update calls that have not yet made a full 20 ms tick.
	 */
	int walk_time = 0;
	
	/**
	 * Persists the status; entering egg status resets the birth time, so the hatch countdown
	 * restarts.
	 */
	public void setDragonStatus(int dragon_status, long extra_data, int island_type) {
		_property.dragon_status = dragon_status;
		_property.extra_data = extra_data;
		
		if(dragon_status == Var.STATUS_EGG)
			_property.dragon_born_time = System.currentTimeMillis();
		
		TableDragonApi.updateDragonHabitat(_property.dragon_id, _property.dragon_level, dragon_status, _property.dragon_born_time, _property.habitat_id, extra_data, island_type);
	}
	
	public void setDragonName(String name) {
		// Writes only when the name actually changes.
		if(name != null && !name.equals(_property.dragon_name)) {
			_property.dragon_name = name;
			TableDragonApi.updateDragonName(_property.dragon_id, name);
		}
	}
	
	/**
	 * Remaining hatch time in ms, clamped at 0; statuses other than egg and incubation return 0.
	 */
	public long getCurrentRemainTime() {
		long time = 0;
		if(_property.dragon_status == Var.STATUS_CUBATION || _property.dragon_status == Var.STATUS_EGG)
			time = DataDragon.egg_time[dragon_index] - (System.currentTimeMillis() - _property.dragon_born_time);
		
		if(time <= 0)
			time = 0;
		
		return time;
	}
	
	/**
	 * Removes the dragon from its habitat, its effects and the database. Afterwards _property and
	 * _actor are null, so methods using them fail, while update returns early because the habitat
	 * is null.
	 */
	public void sell() {
		if(habitat_instance != null) {
			habitat_instance.removeDragonInstance(this);
		}

		removeAttachEffect(2);
		removeAttachEffect(3);
		
		TableDragonApi.delete(_property.dragon_id);
		
		habitat_instance = null;

		_property = null;
		_actor = null;
	}
	
	public void finishCurrentStatus() {
		// Incubation becomes egg with a fresh birth time and progress bar; an egg hatches to
		// normal at level 2 for types below 30, else at level 0.
		if(_property.dragon_status == Var.STATUS_CUBATION) {
			_property.dragon_status = Var.STATUS_EGG;
			_property.dragon_born_time = System.currentTimeMillis();
			addAttachEffect(2);
		}
		else if(_property.dragon_status == Var.STATUS_EGG) {
			if(_property.dragon_type < 30) 
				_property.dragon_level = 2;
			else
				_property.dragon_level = 0;
			_property.dragon_status = Var.STATUS_NORMAL;
			removeAttachEffect(2);
			_actor.changeToLevel(_property.dragon_level);
		}
	}
	
	public void speedUpCurrentStatus() {
		if(_property.dragon_status == Var.STATUS_CUBATION || _property.dragon_status == Var.STATUS_EGG) {
			// Backdates the birth time by the full egg time plus one second, so progress exceeds 1
			// and the remaining time is 0; with a 60 s egg time, birth becomes now minus 61 s.
			_property.dragon_born_time = System.currentTimeMillis() - DataDragon.egg_time[dragon_index] - 1000;
			TableDragonApi.updateDragonBornTime(_property.dragon_id, _property.dragon_born_time);
		}
		removeAttachEffect(2);
	}
	
	public void feed() {
		// 结算一下
		if((_property.dragon_level+1)%4 == 0 && habitat_instance != null ) {
			int money = habitat_instance.getTotalMoney();
			habitat_instance.updateCollectTime(System.currentTimeMillis(), money);
		}
		
		_property.dragon_level ++;
		
		TaskManager.getInstance().update(4, this, null);
		_actor.changeToLevel(_property.dragon_level);
		
		TableDragonApi.updateDragonLevel(_property.dragon_id, _property.dragon_level);
	}
}
