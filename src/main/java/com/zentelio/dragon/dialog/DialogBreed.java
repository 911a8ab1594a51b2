/*
 * A breeding dialog that shows the player's dragons in two side-by-side scroll lists and sends the
 * chosen pair to an ItemEventListener. init sorts the given dragons by level, drops those that
 * cannot breed, and pushes one BreedItem per dragon into each list in the same order, so an index
 * means the same dragon on both sides. onItemClick records the pick for one side and, in the
 * opposite list, disables the row at the same index and every row that isBreedable rejects. click
 * checks the pair again before it dismisses and calls the listener, which must be set through
 * setEventListener first, and show clears the picks each time the dialog opens. Tutorial pointers
 * made by setTutorialImage are placed during init and switched on and off by the list clicks.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.interfaces.ItemEventListener;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.uglysprite.XXTextActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogBreed extends IDialog implements ScrollHGroup.OnItemClickListener, ClickListener {
	private ScrollVGroup dragon_left_list;
	private ScrollVGroup dragon_right_list;
	private ButtonActor button_breed;
	private ButtonActor button_close;
	private XXTextActor content;
	/**
	 * Current pick in each list, null until that side is clicked and reset to null by show; the
	 * breed action needs both.
	 */
	private BreedItem left_selected, right_selected;
	private ItemEventListener event_listener;

	public void setEventListener(ItemEventListener event_listener) {
		this.event_listener = event_listener;
	}

	private TutorialImage tutorial_image_a = null, tutorial_image_b = null,
			tutorial_image_c = null;
	/**
	 * -1 means no tutorial; init only places the pointers when the step is something else.
	 */
	private int tutorial_step = -1;

	public DialogBreed(OrthographicCamera camera, float width, float height,
			boolean stretch) {
		super(false, width, height, stretch);
		this.camera = camera;
		TextureAtlas texture_atlas = TextureAtlas
				.createTextureAtlas("dialog_use.pack");
		NinePatchActor background_image = new NinePatchActor(
				texture_atlas.createPatch("back"), 690, 440);
		NinePatch region = texture_atlas.createPatch("goalleft");
		NinePatchActor left_image = new NinePatchActor(region, 10, 400);
		NinePatchActor right_image = new NinePatchActor(region, 10, 400);
		ImageActor background_upper = new ImageActor(
				texture_atlas.findRegion("goalupper"));
		ImageActor background_lower = new ImageActor(
				texture_atlas.findRegion("goallower"));
		ImageActor breed_title = new ImageActor(
				texture_atlas.findRegion("breedtitle"));
		button_breed = new ButtonActor(
				texture_atlas.findRegion("breedbutton"));
		button_breed.setOnClickListener(this);
		button_breed.setTouchColor(0.6f, 0.6f, 0.6f);
		button_close = new ButtonActor(
				texture_atlas.findRegion("buttonclose"));
		button_close.setOnClickListener(this);
		button_close.setTouchColor(0.6f, 0.6f, 0.6f);
		BitmapFont font_a = Textures.getInstance().getBitmapFont("font26");
		String str = "Dinos will be available for breeding when they are adult, meaning level 4 or higher.";
		content = new XXTextActor(font_a, str, 500);
		content.setHAlignment(BitmapFont.HAlignment.CENTER);
		background_image.setPosition(55, 20);
		left_image.setPosition(50.7f, 42.5f);
		right_image.setPosition(741, 42.5f);
		background_upper.setPosition(46, 409.5f);
		background_lower.setPosition(46.5f, 7);
		breed_title.setPosition(293, 437);
		button_breed.setPosition(333, 362);
		button_close.setPosition(710, 405);
		content.setPosition(150, 240);
		addActor(background_image);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(breed_title);
		addActor(button_breed);
		addActor(button_close);
		addActor(content);

		// Both lists report clicks to this dialog, so each gets its own unique id for onItemClick
		// to tell the sides apart; the left list sits at x 80 and the right at x 420, each 300
		// wide and 325 tall.
		dragon_left_list = new ScrollVGroup(
				null, 4);
		dragon_left_list.setCamera(camera);
		dragon_left_list.setOnItemClickListener(this);
		dragon_left_list.setUniqueId(DRAGON_LEFT_ID);
		dragon_left_list.setBound(80.0f, 35.0f, 300.0f, 325.0f);
		dragon_right_list = new ScrollVGroup(
				null, 4);
		dragon_right_list.setCamera(camera);
		dragon_right_list.setOnItemClickListener(this);
		dragon_right_list.setUniqueId(DRAGON_RIGHT_ID);
		dragon_right_list.setBound(420.0f, 35.0f, 300.0f, 325.0f);

		addActor(dragon_left_list);
		addActor(dragon_right_list);
	}

	private static final int DRAGON_LEFT_ID = 0;
	private static final int DRAGON_RIGHT_ID = 1;

	private MyComparator comparator = new MyComparator();

	/**
	 * Orders dragons by dragon_level, highest first, and returns 0 on equal levels;
	 * Collections.sort is stable, so levels 2, 5, 5 become 5, 5, 2 with the two 5s kept in their
	 * input order.
	 */
	public class MyComparator implements Comparator<DragonInstance> {

		@Override
		public int compare(DragonInstance a, DragonInstance b) {
			return a._property.dragon_level > b._property.dragon_level ? -1
					: a._property.dragon_level < b._property.dragon_level ? 1
							: 0;
		}
	}

	public void init(ArrayList<DragonInstance> dragon_list) {
		// Sorts the caller's list in place, so the caller sees the new order afterwards.
		Collections.sort(dragon_list, comparator);

		// Each list is cleared and re-initialised before refilling, so calling init again replaces
		// the rows rather than appending to them.
		dragon_left_list.clear();
		dragon_left_list.init();
		dragon_right_list.clear();
		dragon_right_list.init();

		boolean has_dragon = false;
		TextureAtlas texture_atlas = TextureAtlas
				.createTextureAtlas("dialog_use.pack");
		NinePatch item_bk = texture_atlas.createPatch("breeditembackground");
		NinePatch select_region = texture_atlas.createPatch("breedselected");
		TextureRegion head_background = texture_atlas.findRegion("buttonbackground");
		BitmapFont breed_name_font = Textures.getInstance().getBitmapFont(
				"BRLNSR22");
		BitmapFont breed_desp_font = Textures.getInstance().getBitmapFont(
				"BRLNSR22");
		int level;
		Sprite head;
		BreedItem item;
		for (int i = 0, size = dragon_list.size(); i < size; i++) {
			DragonInstance dragon = dragon_list.get(i);
			// skip dragon types and states that cannot breed
			if (dragon._property.dragon_type >= 20000
					|| dragon._property.dragon_status == Var.STATUS_WAREHOUSE
					|| dragon._property.dragon_status == Var.STATUS_STORAGE
					|| dragon._property.dragon_status == Var.STATUS_SHOP) {
				continue;
			}
			// breedable types need level 3 or higher and the normal state
			if ((dragon._property.dragon_type >= 30 && (dragon.getLevel() < 3 || dragon._property.dragon_status != Var.STATUS_NORMAL))) {
				continue;
			}
			// Types below 30 pass both filters whatever their level or status, so they are listed
			// too; any listed dragon hides the help text at the end.
			has_dragon = true;
			level = dragon.getLevel();
			// One head Sprite is shared by the left and right rows; render1 sets its colour and
			// position just before each draw, so the sharing does not mix up the two rows.
			head = Textures.getInstance().getHeadSprite(((DragonActor) dragon._actor).name, level);
			head.setOrigin(0, 0);
			head.setScale(0.7f);

			item = new BreedItem(item_bk, head_background, select_region,
					300.0f,
					68.0f);
			item.setHeadSprite(head);
			// The level badge exists only for types 30 and up and is named from level + 1, so
			// level 3 loads "edlv4".
			if (dragon._property.dragon_type >= 30) {
				item.setLevelSprite(Textures.getInstance().getEffectSprite(
						"edlv" + (level + 1)));
			} else {
				item.setLevelSprite(null);
			}
			item.setIText(breed_name_font, dragon._property.dragon_name,
					breed_desp_font, DataDragon.dragon_xname[dragon._actor.index]);
			item.setWidthAndHeight(300, 70);
			// The row keeps the dragon's id and type so that click and onItemClick can work
			// without the DragonInstance.
			item.dragon_id = dragon._property.dragon_id;
			item.type = dragon._property.dragon_type;
			dragon_left_list.pushItem(item);

			// The right row is a separate object with the same content, so selection and touchable
			// state stay independent per side while index i still names the same dragon.
			item = new BreedItem(item_bk, head_background, select_region,
					300.0f,
					68.0f);
			item.setHeadSprite(head);
			if (dragon._property.dragon_type >= 30) {
				item.setLevelSprite(Textures.getInstance().getEffectSprite(
						"edlv" + (level + 1)));
			} else {
				item.setLevelSprite(null);
			}
			item.setIText(breed_name_font, dragon._property.dragon_name,
					breed_desp_font, DataDragon.dragon_xname[dragon._actor.index]);
			item.setWidthAndHeight(300, 70);
			item.dragon_id = dragon._property.dragon_id;
			item.type = dragon._property.dragon_type;
			dragon_right_list.pushItem(item);
		}
		
		// Pointers a and b are placed relative to the second row (index 1) of their list, so they
		// need at least two rows, and they only exist if setTutorialImage ran before init.
		if(tutorial_step != -1) {
			if(dragon_left_list.getItemCount() > 1 && tutorial_image_a != null) {
				tutorial_image_a.setOffsets(2, dragon_left_list, -200, dragon_left_list.getItem(1).y - 120, 20);
			}
			if(dragon_right_list.getItemCount() > 1 && tutorial_image_b != null) {
				tutorial_image_b.setOffsets(2, dragon_right_list, 150, dragon_right_list.getItem(1).y - 190, 20);
			}
		}
		
		content.visible = !has_dragon;
	}

	/**
	 * Makes three pointers that share one sprite, but only when a is missing; b and c are only
	 * created inside that branch. a and b start visible and c stays hidden until both sides have
	 * been picked. Passing -1 detaches a and removes all three.
	 */
	public void setTutorialImage(int step) {
		tutorial_step = step;
		if (step != -1) {
			if(tutorial_image_a == null) {
				Sprite sprite = Textures.getInstance().getTutorialSprite();
				tutorial_image_a = new TutorialImage(sprite);
				addActor(tutorial_image_a);
				if(tutorial_image_b == null) {
					tutorial_image_b = new TutorialImage(sprite);
					addActor(tutorial_image_b);
				}
				if(tutorial_image_c == null) {
					tutorial_image_c = new TutorialImage(sprite);
					addActor(tutorial_image_c);
				}
				
			}
			// Pointer c is anchored under the breed button and is shown later by onItemClick.
			tutorial_image_c.setOffsets(2, button_breed, 50, -70, 20);
			tutorial_image_a.visible = true;
			tutorial_image_b.visible = true;
			tutorial_image_c.visible = false;
		} else if(tutorial_image_a != null) {
			tutorial_image_a.attach_actor = null;
			tutorial_image_a.remove();
			tutorial_image_a = null;
			if(tutorial_image_b != null) {
				tutorial_image_b.remove();
				tutorial_image_b = null;
			}
			if(tutorial_image_c != null) {
				tutorial_image_c.remove();
				tutorial_image_c = null;
			}
		}
	}
	
	@Override
	public void show() {
		super.show();
		button_breed.touchable = false;
		if (right_selected != null) {
			right_selected.setSelected(false);
		}
		if (left_selected != null) {
			left_selected.setSelected(false);
		}
		right_selected = null;
		left_selected = null;
	}

	/**
	 * One list row, drawn across render, render1, render2 and render3. Each pass first tints the
	 * batch: white when the row is idle and touchable, otherwise grey at touch_rgb 0.7, so rows
	 * that onItemClick disabled look dimmed.
	 */
	public static class BreedItem extends ScrollHGroup.ItemObject {
		private CharSequence breed_name, breed_desp;
		public  long dragon_id;
		private BitmapFont breed_name_font;
		private BitmapFont breed_des_font;
		private TextureRegion head_background;
		private NinePatch background;
		private Sprite head;
		private Sprite level_sprite;
		private boolean selected = false;
		private NinePatch image_selected;
		private float bk_width;
		private float bk_height;

		public BreedItem(NinePatch background,
				TextureRegion head_background, NinePatch se, float w, float h) {
			this.background = background;
			this.head_background = head_background;
			this.image_selected = se;
			this.bk_width = w;
			this.bk_height = h;
		}

		public void setSelected(boolean select) {
			selected = select;
		}

		public void setHeadSprite(Sprite sprite) {
			head = sprite;
		}

		public void setLevelSprite(Sprite level) {
			level_sprite = level;
		}

		public void setIText(BitmapFont breed_name, CharSequence name,
				BitmapFont breed_des, CharSequence desp) {
			breed_name_font = breed_name;
			breed_des_font = breed_des;
			this.breed_name = name;
			breed_desp = desp;
		}

		@Override
		public void render(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
			if (!is_touching && touchable) {
				sprite_batch.setColor(1.0f, 1.0f, 1.0f, parent_alpha);
			} else {
				sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
						parent_alpha);
			}
			// The background is stretched to bk_width by bk_height (300 by 68 from init), and the
			// head backdrop is drawn at offset slot 0.
			background.draw(sprite_batch, x, y, bk_width, bk_height);
			sprite_batch.draw(head_background, x + offset_x[0], y + offset_y[0]);
		}

		@Override
		public void render1(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
			if (!is_touching && touchable) {
				sprite_batch.setColor(1.0f, 1.0f, 1.0f, parent_alpha);
			} else {
				sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
						parent_alpha);
			}
			head.setColor(sprite_batch.getColor());
			head.setPosition(x + offset_x[0], y + offset_y[0]);
			head.draw(sprite_batch);
			// The selection frame is drawn over the head across the full row size.
			if (selected) {
				image_selected.draw(sprite_batch, x, y, bk_width, bk_height);
			}
		}

		@Override
		public void render2(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
			if (!is_touching && touchable) {
				sprite_batch.setColor(1.0f, 1.0f, 1.0f, parent_alpha);
			} else {
				sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
						parent_alpha);
			}
			// Types below 30 get a null badge from init, so this pass draws nothing for them.
			if (level_sprite != null) {
				level_sprite.setColor(sprite_batch.getColor());
				level_sprite
						.setPosition(x + offset_x[1], y + offset_y[1]);
				level_sprite.draw(sprite_batch);
			}
		}

		@Override
		public void render3(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
			if (!is_touching && touchable) {
				sprite_batch.setColor(1.0f, 1.0f, 1.0f, parent_alpha);
			} else {
				sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
						parent_alpha);
			}
			// The name is drawn at (75, 63) from the row origin and the description at (75, 31).
			breed_name_font.draw(sprite_batch, breed_name, x + offset_x[2],
					y + offset_y[2]);
			breed_des_font.draw(sprite_batch, breed_desp, x + offset_x[3],
					y + offset_y[3]);
		}
	}

	private static final float touch_rgb = 0.7f;

	/**
	 * Offset slots shared by every row: 0 is the head and its backdrop (4.5, 3), 1 is the level
	 * badge (-18, -20), 2 is the name and 3 is the description.
	 */
	private static final float[] offset_x = { 4.5f, -18.0f, 75.0f, 75f };
	private static final float[] offset_y = { 3.0f, -20.0f, 63f, 31.0f };

	@Override
	public void click(Actor actor, float x, float y) {
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		if (actor == button_breed) {
			if (left_selected != null
					&& right_selected != null
					&& isBreedable(left_selected.type,
							right_selected.type)) {
				dismiss();
				event_listener.breed(left_selected.dragon_id,
						right_selected.dragon_id);
				// Only tutorial step 58 moves on, to 69 with 0; other steps are left alone.
				if (DoodleHelper.getInstance().getTutorialStep() == 58) {
					DoodleHelper.getInstance().setTutorialStep(
					        69, 0);
				}
			}
		} else if (actor == button_close) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(int scroll_stage_unique_id, int index,
			ScrollHGroup.ItemObject item) {
		if (scroll_stage_unique_id == DRAGON_LEFT_ID) {
			if (left_selected != null) {
				left_selected.setSelected(false);
			}
			left_selected = (BreedItem) item;
			left_selected.setSelected(true);
			if (right_selected != null) {
				button_breed.touchable = true;
			}

			// both lists hold the same dragons in the same order, so the same index is the same dragon
			ArrayList<ScrollHGroup.ItemObject> item_list = dragon_right_list.getItemList();
			BreedItem _item;
			// The right row at the same index is the same dragon, so it is always disabled, which
			// keeps a dragon from pairing with itself; every other row is enabled only if its type
			// can breed with the left pick.
			for (int i = 0, size = item_list.size(); i < size; i++) {
				_item = (BreedItem) item_list.get(i);
				if (i != index
						&& isBreedable(_item.type, left_selected.type)) {
					_item.touchable = true;
				} else {
					_item.touchable = false;
				}
			}
			
			// Hides pointer a, and shows pointer c once b is hidden too, meaning both sides have
			// been picked.
			if(tutorial_image_a != null) {
				tutorial_image_a.visible = false;
				if(!tutorial_image_b.visible) {
					tutorial_image_c.visible = true;
				}
			}
		} else {
			if (right_selected != null) {
				right_selected.setSelected(false);
			}
			right_selected = (BreedItem) item;
			right_selected.setSelected(true);
			if (left_selected != null) {
				button_breed.touchable = true;
			}

			ArrayList<ScrollHGroup.ItemObject> item_list = dragon_left_list.getItemList();
			BreedItem _item;
			// This mirrors the left branch: the left row at the clicked index is disabled and the
			// others are checked against the right pick.
			for (int i = 0, size = dragon_left_list.getItemCount(); i < size; i++) {
				_item = (BreedItem) item_list.get(i);
				if (i != index
						&& isBreedable(_item.type,
								right_selected.type)) {
					_item.touchable = true;
				} else {
					_item.touchable = false;
				}
			}
			
			// Hides pointer b, and shows c once a is hidden as well.
			if(tutorial_image_b != null) {
				tutorial_image_b.visible = false;
				if(!tutorial_image_a.visible) {
					tutorial_image_c.visible = true;
				}
			}
		}
	}

	/**
	 * True when at least one type is 30 or more and the two are either equal or not both multiples
	 * of 30; the check is symmetric. Examples: (30, 30) true, (30, 60) false, (31, 60) true, (5,
	 * 10) false because neither reaches 30.
	 */
	public boolean isBreedable(int type_a, int type_b) {
		return (type_a >= 30 || type_b >= 30)
				&& (type_a == type_b || (type_a % 30 != 0 || type_b
						% 30 != 0));
	}
}
