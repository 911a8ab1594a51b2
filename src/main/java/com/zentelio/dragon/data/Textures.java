/*
 * Keeps one lazily created instance that loads background textures, four texture atlases and
 * eleven bitmap fonts into fields when loadTextures runs, then hands out fonts, textures and
 * freshly created sprites from them. loadTextures must run before any getter. Until then the atlas
 * fields are null, so sprite getters that use them throw NullPointerException and getBitmapFont
 * returns null. Habitat images and the "blove" building are loaded by asset path through
 * TextureManager rather than from an atlas. unLoadAllDragonTexture later walks TextureManager's
 * asset map and calls onDeactive on the textures under the dragon/ and habitat/ paths.
 */
package com.zentelio.dragon.data;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class Textures {
	private static Textures _singleInstance = null;  
	
	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static Textures getInstance() {  
	    if (_singleInstance == null) {  
	        _singleInstance = new Textures();  
	    }  
	    return _singleInstance;  
	}  
	
	public Texture debug_size;
	public TextureRegion loading_market;
	public TextureRegion shadow;
	
	/**
	 * loadTextures fills both slots from background0.jpg and background1.jpg, and
	 * getGameBackgroundTexture indexes the array directly, so an index outside 0..1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Texture[] game_background = new Texture[2];
	
	/**
	 * Each font is built in loadTextures from a .fnt file paired with the same-named region of
	 * font/fonts.pack, and is looked up by name through getBitmapFont.
	 */
	private BitmapFont		font_BRLNSR13;
	private BitmapFont		font_BRLNSR16;
	private BitmapFont  		font_BRLNSR18;
	private BitmapFont  		font_BRLNSR22;
	private BitmapFont  		font_BRLNSR24;
	private BitmapFont  		font_BRLNSR28;
	private BitmapFont  		font_FFont18;
	private BitmapFont  		font_FFont22;
	private BitmapFont  		font_FFont24;
	private BitmapFont  		font_FFont26;
	private BitmapFont  		font_FFont42;
	private TextureAtlas game_building;
	private TextureAtlas dragon_head;
	private TextureAtlas effect_texture;
	private TextureAtlas dragon_egg_button;

	private Textures() {
	}

	/**
	 * The order matters only where one step reads another: shadow is found in game_building, so
	 * that atlas must be created first. The dialog_use.pack atlas is not stored; only its
	 * loading_market region is kept.
	 */
	public void loadTextures() {
		debug_size = TextureManager.getInstance().createTextureFromAsset("debug_size.png");
		for (int i = 0;i<2;i++) {
			game_background[i] = TextureManager.getInstance().createTextureFromAsset("background" + i + ".jpg", Bitmap.Config.ARGB_8888);
			// Nearest filtering samples the closest texel, so scaled backgrounds are drawn without
			// smoothing.
			game_background[i].setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
		
		loading_market = TextureAtlas.createTextureAtlas("dialog_use.pack").findRegion("loading_market");
		game_building = TextureAtlas.createTextureAtlas("game_building.pack");
		shadow = game_building.findRegion("shadow");
		effect_texture = TextureAtlas.createTextureAtlas("button_ui.pack");
		dragon_egg_button = TextureAtlas.createTextureAtlas("dragonegg.pack");
		dragon_head = TextureAtlas.createTextureAtlas("dragonhead.pack");
		
		// The font atlas stays local; only the regions handed to each BitmapFont keep its pages in
		// use.
		TextureAtlas font_atlas = TextureAtlas.createTextureAtlas("font/fonts.pack");

		BitmapFont.BitmapFontData font_BRLNSR13_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/BRLNSR13.fnt"), false);
		font_BRLNSR13 = new BitmapFont(font_BRLNSR13_data, font_atlas.findRegion("BRLNSR13"), false);
		// Turning off integer positions lets glyphs be drawn at fractional coordinates instead of
		// being rounded to whole pixels.
		font_BRLNSR13.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_BRLNSR16_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/BRLNSR16.fnt"), false);
		font_BRLNSR16 = new BitmapFont(font_BRLNSR16_data, font_atlas.findRegion("BRLNSR16"), false);
		font_BRLNSR16.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_BRLNSR18_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/BRLNSR18.fnt"), false);
		font_BRLNSR18 = new BitmapFont(font_BRLNSR18_data, font_atlas.findRegion("BRLNSR18"), false);
		font_BRLNSR18.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_BRLNSR22_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/BRLNSR22.fnt"), false);
		font_BRLNSR22 = new BitmapFont(font_BRLNSR22_data, font_atlas.findRegion("BRLNSR22"), false);
		font_BRLNSR22.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_BRLNSR24_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/BRLNSR24.fnt"), false);
		font_BRLNSR24 = new BitmapFont(font_BRLNSR24_data, font_atlas.findRegion("BRLNSR24"), false);
		font_BRLNSR24.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_BRLNSR28_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/BRLNSR28.fnt"), false);
		font_BRLNSR28 = new BitmapFont(font_BRLNSR28_data, font_atlas.findRegion("BRLNSR28"), false);
		font_BRLNSR28.setUseIntegerPositions(false);
		
		// The FFont fields read font/fontNN.fnt and regions named fontNN, so callers ask for them
		// as "font18" and so on.
		BitmapFont.BitmapFontData font_FFont18_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/font18.fnt"), false);
		font_FFont18 = new BitmapFont(font_FFont18_data, font_atlas.findRegion("font18"), false);
		font_FFont18.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_FFont22_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/font22.fnt"), false);
		font_FFont22 = new BitmapFont(font_FFont22_data, font_atlas.findRegion("font22"), false);
		font_FFont22.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_FFont24_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/font24.fnt"), false);
		font_FFont24 = new BitmapFont(font_FFont24_data, font_atlas.findRegion("font24"), false);
		font_FFont24.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_FFont26_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/font26.fnt"), false);
		font_FFont26 = new BitmapFont(font_FFont26_data, font_atlas.findRegion("font26"), false);
		font_FFont26.setUseIntegerPositions(false);
		
		BitmapFont.BitmapFontData font_FFont42_data = new BitmapFont.BitmapFontData(Gdx.files.internal("font/font42.fnt"), false);
		font_FFont42 = new BitmapFont(font_FFont42_data, font_atlas.findRegion("font42"), false);
		font_FFont42.setUseIntegerPositions(false);
	}
	
	public BitmapFont getBitmapFont(String font_name) {

		// The name is compared against eleven keys in turn. For example, "font24" returns
		// font_FFont24, while an unknown name such as "BRLNSR20" returns null. A null name throws
		// NullPointerException because equals is called on it.
		return font_name.equals("BRLNSR13") ? 
				font_BRLNSR13 : font_name.equals("BRLNSR18") ? font_BRLNSR18
				: font_name.equals("BRLNSR22") ? font_BRLNSR22
				: font_name.equals("BRLNSR24") ? font_BRLNSR24
				: font_name.equals("BRLNSR28") ? font_BRLNSR28
				: font_name.equals("font18") ? font_FFont18
				: font_name.equals("font22") ? font_FFont22
				: font_name.equals("font24") ? font_FFont24
				: font_name.equals("font26") ? font_FFont26
				: font_name.equals("font42") ? font_FFont42 
				: font_name.equals("BRLNSR16") ? font_BRLNSR16 
				: null;
		
	}
	
	public void unLoadAllDragonTexture(){
		try {
			// Only textures whose asset name starts with "dragon/" or "habitat/" are deactivated.
			// For example, "habitat/hab0.png" matches and "background0.jpg" does not. Any
			// exception is caught and printed, so one failure stops the walk and leaves the
			// remaining textures untouched.
			HashMap<String, Texture> asset_map = TextureManager.getInstance().getTextureAssetMap();
			Collection<Texture> textures = asset_map.values();
			Iterator<Texture> itr = textures.iterator();

			while (itr.hasNext()) {
				Texture item = itr.next();
				if (item._asset_name.startsWith("dragon/") || item._asset_name.startsWith("habitat/")) {
					item.onDeactive();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public Sprite getHeadSprite(String dragon_name, int level) {
		String suffix = "";
		// Level below 5 picks suffix "c", otherwise "b". For example, "fire" at level 3 looks up
		// "firec" in dragonhead.pack, and at level 5 it looks up "fireb".
		if (level < 5){
			suffix+="c";
		}else{
			suffix+="b";

		}
		return dragon_head.createSprite(dragon_name + suffix);
	}
	
	public Sprite getOrderEffectSprite(){
		return game_building.createSprite("oqiqiu");
	}
	
	public Sprite getEffectSprite(String e_name){
		return effect_texture.createSprite(e_name);
	}
	
	public Sprite getEggHouseSprite(String dragon_name) {
		return game_building.createSprite(dragon_name);
	}
	
	public Sprite getEggButtonSprite(String dragon_name) {
		return dragon_egg_button.createSprite(dragon_name);
	}
	
	public Sprite getTutorialSprite() {
		return effect_texture.createSprite("effectarrow");
	}
	
	public Texture getGameBackgroundTexture(int index) {
		return game_background[index];
	}
	
	/**
	 * Types not listed in the switch, such as Var.DRAGON or Var.BUILDING_HUNT, fall to the default
	 * case and return null.
	 */
	public Sprite getTextureSprite(int type, String name, int level) {
		Sprite result = null;
		switch (type) {
		case Var.BUILDING:
		case Var.BUILDING_EGG:
		case Var.BUILDING_LOVE:
		case Var.BUILDING_FIELD:
		case Var.BUILDING_LIB:
		case Var.BUILDING_GOLD:
		case Var.BUILDING_ACHI:
		case Var.BUILDING_MINE:
		case Var.BUILDING_WARE:
		case Var.BUILDING_SHOP:
		case Var.BUILDING_NEWS:
		case Var.BUILDING_ORDER:
			if (name.equals("blove")) {
				// This loads a standalone texture under habitat/, so unLoadAllDragonTexture
				// deactivates it along with the habitat images.
				result = new Sprite(TextureManager.getInstance().createTextureFromAsset("habitat/blove.png"));
			} else {
				result = game_building.createSprite(name);
			}
			break;
		case Var.DECORATE:
		case Var.DESIGN:
			result = game_building.createSprite(name);
			break;
		case Var.HABITAT:
			if (level == 0) {
				int index = DataCenter.getIndexWithType(Var.HABITAT, name);
				// At level 0 the base image is hab1 when the name ends in '1' or its DataCenter
				// index is 20 to 23; otherwise it is hab0. For example, "grass1" gives hab1. On an
				// empty name, charAt(-1) throws StringIndexOutOfBoundsException.
				if (name.charAt(name.length() - 1) == '1' || (index > 19 && index < 24))
					result = new Sprite(TextureManager.getInstance().createTextureFromAsset("habitat/hab1.png"));
				else
					result = new Sprite(TextureManager.getInstance().createTextureFromAsset("habitat/hab0.png"));
			} else {
				// At level 2 or above, the name's last character is replaced by "1". For example,
				// "fire0" gives "habitat/fire1.png". Level 1 and negative levels use the name
				// unchanged, giving "habitat/fire0.png".
				if (level >= 2) {
					result = new Sprite(TextureManager.getInstance().createTextureFromAsset(
							"habitat/" + name.substring(0, name.length() - 1) + 1 + ".png"));
				} else {
					result = new Sprite(TextureManager.getInstance().createTextureFromAsset("habitat/" + name + ".png"));
				}
			}

			break;
		default:
			break;
		}
		return result;
	}
	
	public Sprite getExtraSprite(int type) {
		// Codes 1, 2 and 3 map to three fixed game_building regions; any other code returns null.
		return type == 1 ? game_building.createSprite("buildingegg1")
				: type == 2 ? game_building.createSprite("watx")
				: type == 3 ? game_building.createSprite("waty"): null;
	}
	
	/**
	 * This and the next three getters each create a new Sprite from the game_building region with
	 * the given name.
	 */
	public Sprite getHouseSprite(String name) {
		return game_building.createSprite(name);
	}
	
	public Sprite getDecorateSprite(String name) {
		return game_building.createSprite(name);
	}
	
	public Sprite getDesignSprite(String name) {
		return game_building.createSprite(name);
	}
	
	public Sprite getFieldTextureSprite(String name) {
		return game_building.createSprite(name);
	}
	
	public Sprite getFieldBaseHouseSprite(int field_level) {
		return game_building.createSprite("bfield");
	}
	
	/**
	 * effect_texture is built from button_ui.pack, so this getter, getEffectSprite and
	 * getTutorialSprite all draw from that one atlas.
	 */
	public Sprite getEffectTextureRegion(String name) {
		return effect_texture.createSprite(name);
	}
}
