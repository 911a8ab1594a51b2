/*
 * Builds and lays out a reusable popup that shows one game item: a picture, a name, a scrollable
 * information text, an optional stats row (rate/habitat or capacity/maximum) and an optional buy
 * button. The constructor loads every frame from one atlas, creates the actors with a default
 * layout and adds them in draw order. init then rewrites texts, sprite scale, positions and
 * visibility from the static data tables according to the item type and id. The close button is
 * handled by this class's own click method, while buy clicks go to whatever listener is passed to
 * setOnClickListener. setTutorialImage creates a pointer attached to the buy button on demand and
 * removes it again.
 */
package com.zentelio.dragon.dialog;

import android.util.Log;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataDecorate;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.engine.actor.BitmapFontButton;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.Formatter;

/**
 * Acts as its own click listener only for the close button; the buy button gets an outside
 * listener.
 */
public class DialogInformation extends IDialog implements ClickListener{

	/**
	 * Its height switches between 227 and 327 in init, depending on whether the stats row is
	 * shown.
	 */
	private NinePatchActor background;
	private NinePatchActor bk_a;
	private NinePatchActor bk_b;
	
	private NinePatchActor bk_c;
	private NinePatchActor bk_d;
	private ImageActor background_image;
	private NinePatchActor background_image2;
	private ButtonActor button_back;

	private BitmapFontActor rate_text;
	private BitmapFontActor habitat_text;
	private BitmapFontActor rate_title;
	private BitmapFontActor habitat_title;
	
	/**
	 * Index 0 is the fixed heading and index 1 the description; init clears the scroll group and
	 * pushes both back in that order on every call.
	 */
	private XXTextActor[] xx_information = new XXTextActor[2];
	private ScrollVGroup information_group;
	private BitmapFontActor property_name;
	private SpriteActor sprite_actor;
	private BitmapFontButton button_buy;
	private TutorialImage tutorial_image = null;
	/**
	 * Grey level passed to setTouchColor for both buttons, so each channel is scaled to 0.8.
	 */
	private static final float touch_rgb = 0.8f;
	public DialogInformation(float width, float height, boolean simple) {
		super(false, width, height, simple);
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		background = new NinePatchActor(texture_atlas.createPatch("dragoninforback"),337, 327);
		NinePatch dragon_right_nine_patch = texture_atlas.createPatch("dragonright");
		bk_a = new NinePatchActor(texture_atlas.createPatch("dragonleft"),298,180);
		// One NinePatch instance is shared by bk_b and bk_c, so the two stat boxes always use the
		// same frame.
		bk_b = new NinePatchActor(dragon_right_nine_patch,142,81);
		bk_c = new NinePatchActor(dragon_right_nine_patch,142,81);
		bk_d = new NinePatchActor(texture_atlas.createPatch("dragondialoginfor"),170,202);
		
		background_image = new ImageActor(texture_atlas.findRegion("dragoninforleft"));
		background_image2 = new NinePatchActor(texture_atlas.createPatch("habitatinfor"),190,268);
		
		button_back = new ButtonActor(texture_atlas.findRegion("buttonclose"));
		
		button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		
		// click identifies the close button by reference, not by this id.
		button_back.unique_id = 204;
		button_back.setOnClickListener(this);
		BitmapFont font22 = Textures.getInstance().getBitmapFont("font22");
		BitmapFont brl22 = Textures.getInstance().getBitmapFont("BRLNSR22");
		
		// Placeholder texts; only init cases 96, 5 and 97 overwrite these labels with real values.
		rate_text = new BitmapFontActor(null,brl22,"+60/min",HAlignment.RIGHT);
		habitat_text = new BitmapFontActor(null,brl22,"Plant",HAlignment.RIGHT);
		
		
		rate_title = new BitmapFontActor(font22,"rate",HAlignment.LEFT);		
		
		habitat_title = new BitmapFontActor(font22,"habitats",HAlignment.LEFT);
		information_group = new ScrollVGroup(null, 1);
		// Bounds of the scrolling viewport; the description actor is 279 wide to match the group
		// width.
		information_group.setBound(359, 193, 279, 168);
		xx_information[0] = new XXTextActor(font22,"INFORMATION",150);
		xx_information[0].padding_bottom = xx_information[0].padding_top = 3;
		information_group.pushItem(xx_information[0]);
		
		// Placeholder description; every init case replaces it with the text for the chosen id.
		xx_information[1] = new XXTextActor(brl22,"   Tyrannosaurus was a genus of theropod dinosaur.",279);
		xx_information[1].padding_bottom = xx_information[1].padding_top = 10;
		information_group.pushItem(xx_information[1]);
		
		property_name = new BitmapFontActor(font22,"earth",HAlignment.CENTER);
		sprite_actor = new SpriteActor(null);
		button_buy = new BitmapFontButton(texture_atlas.findRegion("dragonbuttonbuy"),font22,"30",HAlignment.CENTER);
		button_buy.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		// Places the price label inside the button frame.
		button_buy.setOffset(70, 32);
		// Lets the outside listener tell buy clicks apart from other buttons it handles.
		button_buy.unique_id = Var.BUTTON_MARKET_BUY;

		// Default layout only: every init case moves background, bk_a, sprite_actor and
		// property_name to its own coordinates.
		background.setPosition(332, 68);
		bk_a.setPosition(349, 188);
		
		bk_b.setPosition(349, 89.5f);
		bk_c.setPosition(508, 89.5f);
		
		
		bk_d.setPosition(155, 143);
		background_image.setPosition(145, 127);
		background_image2.setPosition(145, 127);
		button_back.setPosition(618, 339);
		rate_title.setPosition(360, 158);
		habitat_title.setPosition(519, 158);
		rate_text.setPosition(470, 129);
		habitat_text.setPosition(630, 129);
		property_name.setPosition(225, 374);
		sprite_actor.setPosition(140, 150);
		button_buy.setPosition(144.5f, 76.5f);

		// Add order is draw order: frames first, bk_d over both picture backdrops, then texts, the
		// scroll group and the sprite, with the buy and close buttons on top.
		addActor(background);
		addActor(bk_a);
		addActor(bk_b);
		addActor(bk_c);
		addActor(background_image);
		addActor(background_image2);
		addActor(bk_d);
		
		addActor(rate_title);
		addActor(habitat_title);
		addActor(rate_text);
		addActor(habitat_text);
		addActor(information_group);
		addActor(property_name);
		addActor(sprite_actor);
		addActor(button_buy);
		addActor(button_back);
	}
	
	@Override
	public void click(Actor a, float x, float y) {
		if(a == button_back){
			dismiss();
		}
	}

	@Override
	public void setOnClickListener(ClickListener l) {
		button_buy.setOnClickListener(l);
	}
	@Override
	public void setCamera(OrthographicCamera camera){
		// The scroll group gets the camera too, since it needs it for its own clipping or touch
		// mapping.
		information_group.setCamera(camera);
		this.camera = camera;
	}
	
	/**
	 * type picks the layout and the data table that id indexes: 2/98 buildings, 3/99 decorations,
	 * 96 dragons, 5/97 habitats; the buy button is shown only for 96, 97, 98 and 99. Any other
	 * type changes only the sprite.
	 */
	public void init(int type, Sprite sprite, int id, int city_level){
		Log.w("DialogInformation", "---dialoginformation init: " + type+" "+id);
		// With the origin at the corner, scaling grows from the bottom-left, so setPosition stays
		// the anchor point of the picture.
		sprite.setOrigin(0, 0);
		sprite_actor.setSprite(sprite);
		// Offsets in the dialog's coordinate space: x works out to -258, the left edge of the
		// picture area.
		float x = -160-98;
		float sprite_y = -70;
		float sprite_dragon_y = -120;
		float title_x = -160;
		float title_y = 134;
		float title_dragon_y = 125;
		// The dialog is reused, so each case sets every visibility flag it depends on; nothing is
		// reset between calls.
		switch(type){
		case 2:
			// Fits the footprint into 200 px: a row size of 4 gives 200/256, about 0.78.
			sprite.setScale(200f/(DataBuilding.building_area_size_row[id]*64));
			background_image.visible = false;
			background_image2.visible = true;
			sprite_actor.setPosition(x, sprite_y);
			property_name.setText(DataBuilding.building_xname[id]);
			property_name.setPosition(title_x, title_y);
			
			information_group.clear();
			information_group.pushItem(xx_information[0]);
			
			xx_information[1].setText(DataBuilding.building_des[id]);
			information_group.pushItem(xx_information[1]);
			
			button_buy.visible = false;
			
			background.setPosition(-68, -72);
			background.setWidthAndHeight(337, 227);
			bk_a.setPosition(-51, -52);
			bk_a.setWidthAndHeight(298,180);
			bk_b.visible = false;
			bk_c.visible = false;
			
			habitat_text.visible = false;
			habitat_title.visible = false;
			rate_text.visible = false;
			rate_title.visible = false;
			bk_d.visible = true;
			break;
		case 3:
			// small decorations keep their size and are centred, larger ones are scaled down
			if(DataDecorate.decorate_area_size_row[id]<=2){
				sprite.setScale(1f);
				sprite_actor.setPosition((200 - DataDecorate.decorate_area_size_row[id]*64)/2 + x, (150 - (float)sprite.getHeight())/2 + sprite_y);
			}
			else
			{
				// For row size 3, the scale is 160/192, about 0.83, and the sprite gets a fixed 20
				// px inset instead of centring.
				float scale = 160f/(DataDecorate.decorate_area_size_row[id]*64);
				sprite.setScale(scale);
				sprite_actor.setPosition(20 + x, (150 - (float)sprite.getHeight())/2 + sprite_y);
			}
			background_image.visible = false;
			background_image2.visible = true;
			property_name.setText(DataDecorate.decorate_xname[id]);
			property_name.setPosition(title_x, title_y);
			
			information_group.clear();
			information_group.pushItem(xx_information[0]);
			
			xx_information[1].setText(DataDecorate.decorate_des[id]);
			information_group.pushItem(xx_information[1]);
			
			button_buy.visible = false;
			
			background.setPosition(-68, -72);
			background.setWidthAndHeight(337, 227);
			bk_a.setPosition(-51, -52);
			bk_a.setWidthAndHeight(298,180);
			bk_b.visible = false;
			bk_c.visible = false;
			
			habitat_text.visible = false;
			habitat_title.visible = false;
			rate_text.visible = false;
			rate_title.visible = false;
			bk_d.visible = true;
			break;
		case 96:
			// Scales by pixel width rather than footprint: a 400 px wide sprite gets 0.5.
			sprite.setScale(200f/sprite.getWidth());
			background_image.visible = true;
			background_image2.visible = false;
			property_name.setText(DataDragon.dragon_xname[id]);
			property_name.setPosition(title_x, title_dragon_y);
			habitat_title.setText("Habitat");
			// The dragon type is reduced modulo 30 before indexing the habitat names, so types 1
			// and 31 show the same name.
			habitat_text.setText(DataHabitat.habitat_names[DataDragon.dragon_type[id]%30]);
			rate_title.setText("Rate");
			// Only the first column of coin_per_minute is shown as the rate.
			rate_text.setText(DataDragon.coin_per_minute[id][0]+"/min");
			
			information_group.clear();
			xx_information[1].setText(DataDragon.dragon_info[id]);
			information_group.pushItem(xx_information[0]);
			information_group.pushItem(xx_information[1]);
			sprite_actor.setPosition(x, sprite_dragon_y);
			// Concatenating with "" turns the formatted price into a String for setText.
			button_buy.setText(""+Formatter.format(DataDragon.dragon_price[id]));
			button_buy.visible = true;
			
			// Tall layout: -172 + 327 = 155, the same top edge as the short layout (-72 + 227), so
			// only the bottom grows to make room for the stats row.
			background.setPosition(-68, -172);
			background.setWidthAndHeight(337, 327);
			bk_a.setPosition(-51, -52);
			bk_a.setWidthAndHeight(298,180);
			bk_b.visible = true;
			bk_c.visible = true;
			
			habitat_text.visible = true;
			habitat_title.visible = true;
			rate_text.visible = true;
			rate_title.visible = true;
			bk_d.visible = false;
			break;
		case 5:
			// from level 2 on the habitat sprite uses the size of the next entry
			if(city_level < 2){
				sprite.setScale(200f/(DataHabitat.habitat_area_size_row[id]*64));
			}
			else{
				sprite.setScale(200f/(DataHabitat.habitat_area_size_row[id + 1]*64));
			}
			background_image.visible = false;
			background_image2.visible = true;
			property_name.setText(DataHabitat.habitat_xname[id]);
			property_name.setPosition(title_x, title_y);
			habitat_title.setText("Maximum");
			habitat_text.setText(""+Formatter.format(DataHabitat.max_money[id]));
			rate_title.setText("Capacity");
			rate_text.setText(""+DataHabitat.capacity[id]);
			
			information_group.clear();
			information_group.pushItem(xx_information[0]);
			xx_information[1].setText(DataHabitat.x_habitat_text[id]);
			information_group.pushItem(xx_information[1]);
			
			// Habitat types 11, 12 and 13 sit at y -100, 30 px lower than the -70 used for the
			// others.
			if(DataHabitat.habitat_type[id] == 11 || 
					DataHabitat.habitat_type[id] == 12 
					  ||DataHabitat.habitat_type[id] == 13){
				sprite_actor.setPosition(x, sprite_dragon_y + 20);
			}
			else{
				sprite_actor.setPosition(x, sprite_dragon_y + 50);
			}
			button_buy.visible = false;
			
			background.setPosition(-68, -172);
			background.setWidthAndHeight(337, 327);
			bk_a.setPosition(-51, -52);
			bk_a.setWidthAndHeight(298,180);
			bk_b.visible = true;
			bk_c.visible = true;
			
			habitat_text.visible = true;
			habitat_title.visible = true;
			rate_text.visible = true;
			rate_title.visible = true;
			bk_d.visible = true;
			break;
		case 97:
			// Unlike case 5, this case fits the sprite by its own width and sets no
			// level-dependent scale.
			sprite.setScale(200f/sprite.getWidth());
			background_image.visible = false;
			background_image2.visible = true;
			property_name.setText(DataHabitat.habitat_xname[id]);
			property_name.setPosition(title_x, title_y);
			habitat_title.setText("Maximum");
			habitat_text.setText(""+Formatter.format(DataHabitat.max_money[id]));
			rate_title.setText("Capacity");
			rate_text.setText(""+DataHabitat.capacity[id]);
			information_group.clear();
			information_group.pushItem(xx_information[0]);
			xx_information[1].setText(DataHabitat.x_habitat_text[id]);
			information_group.pushItem(xx_information[1]);
			button_buy.setText(""+Formatter.format(DataHabitat.habitat_price[id]));
			
			
			sprite_actor.setPosition(x, sprite_dragon_y);
			button_buy.visible = true;
			
			background.setPosition(-68, -172);
			background.setWidthAndHeight(337, 327);
			bk_a.setPosition(-51, -52);
			bk_a.setWidthAndHeight(298,180);
			bk_b.visible = true;
			bk_c.visible = true;
			
			habitat_text.visible = true;
			habitat_title.visible = true;
			rate_text.visible = true;
			rate_title.visible = true;
			bk_d.visible = true;
			break;
		case 98:
			// Cases 98 and 99 leave the sprite's scale as the caller set it and end with the
			// sprite at sprite_dragon_y.
			background_image.visible = false;
			background_image2.visible = true;
			sprite_actor.setPosition(x, sprite_y);
			property_name.setText(DataBuilding.building_xname[id]);
			property_name.setPosition(title_x, title_y);
			
			information_group.clear();
			information_group.pushItem(xx_information[0]);
			
			xx_information[1].setText(DataBuilding.building_des[id]);
			information_group.pushItem(xx_information[1]);
			button_buy.setText(""+Formatter.format(DataBuilding.building_buy_price[id]));
			
			sprite_actor.setPosition(x, sprite_dragon_y);
			button_buy.visible = true;
			
			background.setPosition(-68, -72);
			background.setWidthAndHeight(337, 227);
			bk_a.setPosition(-51, -52);
			bk_a.setWidthAndHeight(298,180);
			bk_b.visible = false;
			bk_c.visible = false;
			
			habitat_text.visible = false;
			habitat_title.visible = false;
			rate_text.visible = false;
			rate_title.visible = false;
			bk_d.visible = true;
			break;
		case 99:
			background_image.visible = false;
			background_image2.visible = true;
			sprite_actor.setPosition(x, sprite_y);
			property_name.setText(DataDecorate.decorate_xname[id]);
			property_name.setPosition(title_x, title_y);
			
			information_group.clear();
			information_group.pushItem(xx_information[0]);
			
			xx_information[1].setText(DataDecorate.decorate_des[id]);
			information_group.pushItem(xx_information[1]);
			button_buy.setText(""+Formatter.format(DataDecorate.decorate_price[id]));
			
			sprite_actor.setPosition(x, sprite_dragon_y);
			button_buy.visible = true;
			
			background.setPosition(-68, -72);
			background.setWidthAndHeight(337, 227);
			bk_a.setPosition(-51, -52);
			bk_a.setWidthAndHeight(298,180);
			bk_b.visible = false;
			bk_c.visible = false;
			
			habitat_text.visible = false;
			habitat_title.visible = false;
			rate_text.visible = false;
			rate_title.visible = false;
			bk_d.visible = true;
			break;
		}
	}
	
	/**
	 * Showing creates the pointer once and reuses it; hiding detaches and drops it, so the next
	 * show builds a fresh one.
	 */
	public void setTutorialImage(boolean show){
		if(show){
			if(tutorial_image == null){
				Sprite sprite = Textures.getInstance().getTutorialSprite();
				tutorial_image = new TutorialImage(sprite);
				// Starting position is x 383, y 152 before setOffsets attaches it to the buy
				// button.
				tutorial_image.setPosition(-30+ 413, 152f);
				addActor(tutorial_image);
			}
			// The attachment is reapplied on every show, so the pointer follows the buy button
			// after init has moved it.
			tutorial_image.setOffsets(3, button_buy, 140, 57f, 20);
			tutorial_image.show();	
		}
		else{
			if(tutorial_image!=null){
				// Clearing attach_actor before remove cuts the link to the buy button, and nulling
				// the field makes the next show build a new image.
				tutorial_image.attach_actor = null;
				tutorial_image.remove();
				tutorial_image = null;
			}
		}
	}
}
