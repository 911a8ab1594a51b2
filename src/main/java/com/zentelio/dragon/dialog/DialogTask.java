/*
 * Builds the goals dialog. The constructor lays out the frame, a close button handled by the
 * dialog itself, a "coming soon" placeholder and a scroll group whose item clicks go to the scene.
 * init rebuilds the rows from TaskManager's task list. It keeps only tasks whose game_level is at
 * or below the player's current level, and turns each into a TaskItem with a progress suffix, a
 * type icon and up to two reward labels. If no task qualifies, the placeholder is shown. init also
 * records that the task screen was entered and refreshes the UI stage's task button. Each TaskItem
 * draws in two passes, images in render and text in render1, placed by the static offset tables at
 * the end of the class, which are indexed in step with the item's sprite and text arrays.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.Formatter;

import java.util.ArrayList;

public class DialogTask extends IDialog implements ClickListener {


	private ScrollVGroup task_group;
	private ButtonActor button_back;
	public DialogTask(GameScene scene, OrthographicCamera camera, float width, float height, boolean stratch, int capacity) {
		super(false, width, height, stratch);
		this.camera = camera;
		// The touch area covers the full 800x480 screen, not just the visible panel.
		setTouchBound(0, 0, 800, 480);
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		NinePatchActor background_image = new NinePatchActor(
				texture_atlas.createPatch("dragondialoginfor"), 690, 440);
		
		NinePatch nimepath_left = texture_atlas.createPatch("goalleft");
		NinePatchActor left_image = new NinePatchActor(
				nimepath_left, 10, 400);
		
		NinePatchActor right_image = new NinePatchActor(
				nimepath_left, 10, 400);
		
		ImageActor background_upper = new ImageActor(texture_atlas.findRegion("goalupper"));
		ImageActor background_lower = new ImageActor(texture_atlas.findRegion("goallower"));
		ImageActor task_title = new ImageActor(texture_atlas.findRegion("goaltitle"));
		
		
		button_back = new ButtonActor(texture_atlas.findRegion("buttonclose"));
		button_back.setTouchColor(0.7f, 0.7f, 0.7f);
		button_back.setOnClickListener(this);
		
		
		BitmapFont font_a = Textures.getInstance().getBitmapFont("font26");
		// The placeholder is made visible by init only when no task qualifies.
		content = new XXTextActor(font_a, "New Goals Coming Soon!", 500);
		content.setHAlignment(BitmapFont.HAlignment.CENTER);
		
		background_image.setPosition(55, 20);
		left_image.setPosition(50.7f, 42.5f);
		right_image.setPosition(741, 42.5f);
		background_upper.setPosition(46, 403.5f);
		background_lower.setPosition(46.5f, 7f);
		task_title.setPosition(314f, 425);
		button_back.setPosition(710, 405f);
		content.setPosition(150, 240);
		
		addActor(background_image);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(task_title);
		addActor(button_back);
		addActor(content);
		task_group = new ScrollVGroup(null, 3);
		task_group.setOnItemClickListener(scene);
		task_group.setUniqueId(4);
		addActor(task_group);
		task_group.setBound(80, 27, 661, 380);
		task_group.setCamera(camera);
	}
	
	public void init(){
		
		
		BitmapFont bitmap_font = Textures.getInstance().getBitmapFont("BRLNSR18");
		BitmapFont desptr_font = Textures.getInstance().getBitmapFont("BRLNSR18");

		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		Sprite icon_coin = texture_atlas.createSprite("iconcoin");
		Sprite icon_expr = texture_atlas.createSprite("iconexp");
		Sprite icon_food = texture_atlas.createSprite("iconfood");
		Sprite icon_diam = texture_atlas.createSprite("icondiamond");
		
		// One sprite and one nine-patch actor are shared by every row; this works because
		// TaskItem.render repositions them before each draw.
		Sprite item_backx = texture_atlas.createSprite("taskbkx");
		item_backx.setBounds(0, 0, 138, 61);
		NinePatchActor item_back = new NinePatchActor(texture_atlas.createPatch("breeditembackground"), 639, 69);
		
		ArrayList<TaskManager.DataTask> task_list = TaskManager.getInstance().getTaskList();
		
		task_group.clear();
		task_group.init();
		
		// The player's level, derived from experience, gates which tasks are listed.
		int current_game_level = ItemManager.getInstance().getLevelFromExperience();
		
		// One font per text slot, in order: title, description, first reward, second reward.
		BitmapFont[] bitmap_font_array = { bitmap_font, desptr_font, bitmap_font, bitmap_font };
		Sprite icon_background = texture_atlas.createSprite("taskx");
		boolean has_task = false;
		int n = task_list.size();
		for(int i = 0; i < n; i++){
			TaskManager.DataTask data = task_list.get(i);
			if(data != null && data.game_level <= current_game_level){
				has_task = true;
				String rcoin = null, rexpr = null, extra = "";
				// A target_count of 1 means no progress suffix. Otherwise the current count is
				// capped at the target: with target 5, a count of 7 shows "(5/5)" and a count of 3
				// shows "(3/5)". Task types without a case leave the suffix empty.
				if(data.target_count != 1){	// 1 meant should not show extra info
					switch(data.task_type){
					case 10:
						int count = GamePreferences.getCollectCount(data.target);
						if(count > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count + "/" + data.target_count + ")";
						break;
					case 11:
						int count2 = GamePreferences.getTotalCollectCount();
						if(count2 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count2 + "/" + data.target_count + ")";
						break;					
					case 13:
						int count3 = GamePreferences.getHatchCount(data.target);
						if(count3 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count3 + "/" + data.target_count + ")";
						break;
					case 12:
						int count_hatch_total = GamePreferences.getTotalHatchCount();
						if(count_hatch_total > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count_hatch_total + "/" + data.target_count + ")";
						break;
					case 3:
						int count5 = GamePreferences.getGrowCount(data.target);
						if(count5 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count5 + "/" + data.target_count + ")";
						break;
						
					case 17:
						int count7 = GamePreferences.getTotalBreedCount();
						if(count7 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count7 + "/" + data.target_count + ")";
						break;
					case 5:
						int count8 = GamePreferences.getDesignCount(data.target);
						if(count8 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count8 + "/" + data.target_count + ")";
						break;
					case 16:
						int count9 = GamePreferences.getSlotCount();
						if(count9 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count9 + "/" + data.target_count + ")";
						break;
					case 21:
						int count10 = GamePreferences.getVisitCount();
						if(count10 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count10 + "/" + data.target_count + ")";
						break;
					case 22:
						int count11 = GamePreferences.getDecorateCount(data.target);
						if(count11 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count11 + "/" + data.target_count + ")";
						break;
					case 9:
						int count12 = GamePreferences.getBreedCount(data.target);
						if(count12 > data.target_count)
							extra = "(" + data.target_count + "/" + data.target_count + ")";
						else
							extra = "(" + count12 + "/" + data.target_count + ")";
						break;
					}
				}
				
				// The icon region is "task" plus the type, replaced by "taskx" plus special when
				// special is nonzero.
				Sprite icon = texture_atlas.createSprite("task" + data.task_type);
				if(data.special != 0){
					//xtra task
					icon = texture_atlas.createSprite("taskx" + data.special);
				}
				// There are two reward slots. Rewards are checked in the order rx, rc, rd, rf; the
				// first nonzero one fills slot one and each later nonzero one overwrites slot two.
				// rx is shown with the experience icon. Example: rx 0, rc 100, rd 5 and rf 0 give
				// slot one coin "100" and slot two diamond "5".
				Sprite xicon_coin = null, xicon_expr = null;
				boolean flag = false;
				if(data.rx != 0){
					rcoin = Formatter.format(data.rx);
					xicon_coin = icon_expr;
					flag = true;
				}
				if(data.rc != 0){
					if(flag){
						rexpr = Formatter.format(data.rc);
						xicon_expr = icon_coin;
					}
					else{
						rcoin = Formatter.format(data.rc);
						xicon_coin = icon_coin;
						flag =true;
					}
				}
				if(data.rd != 0){
					if(flag){
						rexpr = Formatter.format(data.rd);
						xicon_expr = icon_diam;
					}
					else{
						rcoin = Formatter.format(data.rd);
						xicon_coin = icon_diam;
						flag = true;
					}
				}
				if(data.rf != 0){
					if(flag){
						rexpr = Formatter.format(data.rf);
						xicon_expr = icon_food;
					}
					else{
						rcoin = Formatter.format(data.rf);
						xicon_coin = icon_food;
					}
				}
				// Each reward label is formatted with "+ " before it, then set to null when its
				// slot is empty, so "+ null" never appears; null entries are skipped in both
				// measuring and drawing.
				CharSequence[] texts = new CharSequence[4];
				texts[0] = data.title + "  " + extra;
				texts[1] = data.desc;
				texts[2] = "+ " + rcoin;
				texts[3] = "+ " + rexpr;
				if(rcoin == null){
					texts[2] = null;
				}
				if(rexpr == null)
					texts[3] = null;
				
				// The sprite order must match region_offset_x and region_offset_y: the icon
				// background, the type icon, the reward panel, then the reward icons at (500,40)
				// and (500,10). An empty reward slot passes a null sprite, which render skips.
				TaskItem item = new TaskItem(item_back, new Sprite[] {icon_background, icon, item_backx, xicon_coin, xicon_expr }, texts, bitmap_font_array);
				item.task_id = data.id;
				item.setWidthAndHeight(640, 75);
				task_group.pushItem(item);
				
			}
		}
		if(has_task == false)		
			content.visible = true;
		else 
			content.visible = false;
		
		// Marks the goals as seen, then asks the task button to update its status from that
		// preference.
		GamePreferences.setEnteredTask(true);
		DoodleHelper.getInstance().getGameScene().getUIStage().changeTaskButtonStatus();
	}

	private XXTextActor content;
	
	/**
	 * Only the close button is wired to this listener; any other actor is ignored.
	 */
	@Override
	public void click(Actor actor, float x, float y) {
		if(actor == button_back)
			dismiss();
	}
	
	/**
	 * A scroll row drawn straight from sprites and fonts rather than child actors, so one
	 * background actor and the sprites can be shared between rows.
	 */
	public static class TaskItem extends ScrollHGroup.ItemObject{
		public int true_index;
		public int sort_index;
		public boolean _new = false;
		public int task_id = -1;
		private NinePatchActor background;
		private Sprite[] sprite;
		private BitmapFont[] fonts;
		private CharSequence[] texts;
		private float text_widths[];
		private static final float touch_rgb = 0.7f; 
		public long dragon_id;

		public TaskItem(NinePatchActor background, Sprite sprite[], CharSequence[] texts, BitmapFont fonts[]){
			this.background = background;
			this.sprite = sprite;
			
			this.fonts = fonts;
			this.texts = texts;
			
			// Widths are measured once, for centre and right alignment; null texts keep a width of
			// 0.
			text_widths = new float[texts.length];
			for(int i = 0; i < texts.length; i++)
				if(texts[i] != null)
					text_widths[i] = fonts[i].getBounds(texts[i]).width;
		}

		/**
		 * Re-measures the width along with the text so aligned drawing stays correct.
		 */
		public void setTextContent(int index, CharSequence text){
			this.texts[index] = text;
			this.text_widths[index] = fonts[index].getBounds(text).width;
		}
		
		/**
		 * The row is dimmed to 0.7 grey while pressed or when it is not touchable.
		 */
		@Override
		public void render(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			// draw background first.
			if (touchable && !is_touching) {
				color.set(1, 1, 1, parent_alpha);
			} else {
				color.set(touch_rgb, touch_rgb, touch_rgb, parent_alpha);
			}

			background.setPosition(x, y);
			background.color.set(color);
			background.draw(sprite_batch, parent_alpha);
			
			// begin draw picture, then text.
			sprite_batch.setColor(color.r, color.g, color.b, parent_alpha);
			// Each sprite takes the batch colour so it dims with the background; null entries are
			// skipped.
			for(int i = 0; i < sprite.length; i++)
				if(sprite[i] != null){
					sprite[i].setColor(sprite_batch.getColor());
					sprite[i].setPosition(x + DialogTask.region_offset_x[i], y +  DialogTask.region_offset_y[i]);
					sprite[i].draw(sprite_batch);
				}
		}

		/**
		 * A per-slot font_color wins over the row colour. With four entries in font_color and four
		 * texts, every text uses it unless the array is replaced by a shorter one or null.
		 */
		@Override
		public void render1(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			int n = texts.length;
			for(int i = 0; i < n; i++)
				if(texts[i] != null){
					if(font_color != null && i < font_color.length)
						sprite_batch.setColor(font_color[i].r, font_color[i].g, font_color[i].b, parent_alpha);
					else
						sprite_batch.setColor(color.r, color.g, color.b, parent_alpha);
					// Centre alignment subtracts half the measured width from the x offset, right
					// alignment the full width, and left uses the offset as is.
					if(text_alignment[i] == BitmapFont.HAlignment.LEFT)
						fonts[i].draw(sprite_batch, texts[i], x + text_offset_x[i], y + text_offset_y[i]);
					else if(text_alignment[i] == BitmapFont.HAlignment.CENTER)
						fonts[i].draw(sprite_batch, texts[i], x + text_offset_x[i] - text_widths[i] / 2, y + text_offset_y[i]);
					else
						fonts[i].draw(sprite_batch, texts[i], x + text_offset_x[i] - text_widths[i], y + text_offset_y[i]);
				}
		}
	}
	/**
	 * The title and description are white, and the two reward labels are black.
	 */
	public static Color[] font_color = 
		{
			Color.WHITE,
			Color.WHITE,
			Color.BLACK,
			Color.BLACK,
		};
	/**
	 * Offsets of each sprite slot from the row origin, indexed like the sprite array passed to
	 * TaskItem.
	 */
	public static float[] region_offset_x = 
		{
			7,7,497, 500, 500,
		};
	public static float[] region_offset_y = 
		{
			6,6,5,40, 10
		};
	/**
	 * The title sits at y 56 and the description at y 28, both at x 75; the reward labels sit at x
	 * 530, beside the reward icons at x 500.
	 */
	public static float[] text_offset_x = 
	{
		75,75,530,530
	};
	public static float[] text_offset_y =
	{
		56,28,60,30
	};
	
	/**
	 * One alignment per text slot; all four are currently LEFT.
	 */
	public static BitmapFont.HAlignment[] text_alignment = 
	{
		BitmapFont.HAlignment.LEFT, BitmapFont.HAlignment.LEFT, BitmapFont.HAlignment.LEFT, BitmapFont.HAlignment.LEFT
	};
}
