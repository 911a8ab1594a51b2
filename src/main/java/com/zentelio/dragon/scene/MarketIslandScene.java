/*
 * Shows a horizontally scrolling row of six islands for sale, with coin and diamond counters, back
 * and close buttons and a title strip that slides in from the top. show() rebuilds each item's
 * lock state and the shared island_buyed flags from the player's level and from the
 * comma-separated owned list kept by DoodleHelper. onItemClick buys an island, sends the player to
 * the coin screen or opens the island. Every exit path only records button_id and sets
 * leave_scene; render does the hand-off to leave_scene_listener once leave_alpha equals 1, and the
 * first thirty render calls after show() draw MarketLoading instead of the scene.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.DataIsland;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.database.api.TableUserApi;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.actor.BitmapFontButton;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.MarketItemSprite;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.utils.Formatter;

import java.util.ArrayList;

public class MarketIslandScene extends Scene implements ScrollHGroup.OnItemClickListener,
        ClickListener {

    /**
     * Fixed 800x480 stage; the button and leaf coordinates below assume this size, e.g. the back
     * button's top edge sits at 470, ten units below the top.
     */
    private Stage root_stage = new Stage(false, 800, 480, false);

    private ButtonActor button_back;
    private ButtonActor button_close;

    private Texture background;

    private ScrollHGroup item_group;

    private ImageActor diamond_actor;
    private BitmapFontButton text_button_diamond;

    private ImageActor coin_actor;
    private BitmapFontButton text_button_money;

    private Sprite market_title_background;
    private Sprite market_title;

    private float title_pos;
    /**
     * Index (0 to 5) of the last clicked island; render reads it when button_id is
     * BUTTON_GOTO_ISLAND.
     */
    private int item_index;
    /**
     * id of button that leave this scene, it can be close, back or buyed
     */
    private int button_id;

    /**
     * Tint applied to every button of this scene while pressed; MarketScene uses 0.5 instead.
     */
    private static final float touch_rgb = 0.8f;

    /**
     * Owned flag per island, indexed like DataIsland's arrays and the six scroll items; being
     * static it is shared by all instances, is cleared and rebuilt in show(), and is set when a
     * purchase succeeds.
     */
    public static final boolean island_buyed[] = new boolean[6];

    public MarketIslandScene() {
        background = TextureManager.getInstance().createTextureFromAsset(
                "background_market_sec.jpg", Bitmap.Config.RGB_565);

        TextureAtlas atlas = TextureAtlas.createTextureAtlas("market_item.pack");

        TextureRegion tex_button_diamond = atlas.findRegion("backgroundicon");

        BitmapFont font = Textures.getInstance().getBitmapFont("BRLNSR24");

        diamond_actor = new ImageActor(atlas.findRegion("icondiamond"));
        diamond_actor.setPosition(233, 24);

        // The diamond and coin counters share one background region and font; their text is
        // overwritten with the real amounts in show() and after each purchase.
        text_button_diamond = new BitmapFontButton(tex_button_diamond, font, "100", BitmapFont.HAlignment.LEFT);
        text_button_diamond.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        // click() copies unique_id into button_id, so pressing a counter leaves the scene with
        // BUTTON_UI_DIAMOND or BUTTON_UI_COIN.
        text_button_diamond.unique_id = Var.BUTTON_UI_DIAMOND;
        text_button_diamond.setOnClickListener(this);
        text_button_diamond.setPosition(250, 22);
        text_button_diamond.setMaxWidth(103);
        text_button_diamond.setOffset(32, 31);

        root_stage.addActor(text_button_diamond);

        //coin
        coin_actor = new ImageActor(atlas.findRegion("iconcoin"));
        coin_actor.setPosition(31, 22);

        text_button_money = new BitmapFontButton(tex_button_diamond, font, "100", BitmapFont.HAlignment.LEFT);
        text_button_money.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        text_button_money.unique_id = Var.BUTTON_UI_COIN;
        text_button_money.setOnClickListener(this);
        text_button_money.setPosition(40, 22);
        text_button_money.setMaxWidth(103);
        text_button_money.setOffset(35, 31);

        root_stage.addActor(text_button_money);

        // The icons are added after their counter buttons so that they are drawn over them.
        root_stage.addActor(coin_actor);
        root_stage.addActor(diamond_actor);

        // The scroll group spans the full 800 width from y 80 to 400; its item clicks arrive in
        // onItemClick.
        item_group = new ScrollHGroup(null, 3);
        item_group.setBound(0, 80, 800, 320);
        item_group.setOnItemClickListener(this);

        TextureRegion text_item_coin = atlas.findRegion("coinbk");

        TextureRegion tex_item_coin = atlas.findRegion("iconcoin");

        // One background patch, one lock region and one set of offset, font and alignment arrays
        // are shared by all six items; only the price and name text differ per item.
        NinePatchActor bk_actor = new NinePatchActor(atlas.createPatch("background"), 192, 238);

        TextureRegion tex_locked = atlas.findRegion("locked");

        // Slot 0 is the coin background and slot 1 the coin icon, matched by index to the offset
        // arrays below.
        TextureRegion item_sprites[] = new TextureRegion[2];
        item_sprites[0] = text_item_coin;
        item_sprites[1] = tex_item_coin;

        float item_offsets_x[] = new float[2];
        item_offsets_x[0] = 4f;
        item_offsets_x[1] = -5F;

        float item_offsets_y[] = new float[2];
        item_offsets_y[0] = 250f;
        item_offsets_y[1] = 243f;

        font = Textures.getInstance().getBitmapFont("BRLNSR24");

        BitmapFont f = Textures.getInstance().getBitmapFont("font24");

        float text_offsets_x[] = new float[2];
        text_offsets_x[0] = 105f;
        text_offsets_x[1] = 97f;

        float text_offsets_y[] = new float[2];
        text_offsets_y[0] = 275f;
        text_offsets_y[1] = 216f;

        BitmapFont.HAlignment aligns[] = new BitmapFont.HAlignment[2];
        aligns[0] = BitmapFont.HAlignment.CENTER;
        aligns[1] = BitmapFont.HAlignment.CENTER;

        // Slot 0 of the text arrays is the price, drawn in BRLNSR24, and slot 1 the island name in
        // font24; show() later rewrites slot 0.
        BitmapFont fonts[] = new BitmapFont[2];
        fonts[0] = font;
        fonts[1] = f;

        Sprite spr_island = new Sprite(TextureManager.getInstance().createTextureFromAsset("market_island.png"));

        for (int i = 0; i < 6; i++) {
            // Items are pushed in index order, so scroll item i is island i for getItem and
            // onItemClick.
            MarketItemSprite item = new MarketItemSprite(bk_actor, item_sprites,
                    item_offsets_x, item_offsets_y, spr_island, 0, -10, new CharSequence[]{Formatter.format(DataIsland.island_price[i]),
                    DataIsland.island_name[i]}, fonts, aligns, text_offsets_x,
                    text_offsets_y);

            // Lock decoration used when show() sets lock_type to 1, with lock_level drawn in
            // font24.
            item.lock_region = tex_locked;
            item.lock_bitmap = f;
            item.lock_offset_x = 133;
            item.lock_offset_y = 15;
            item.lock_text_offset_x = 42;
            item.lock_text_offset_y = 60;

            // The first and last items get 20 in place of 5 as their first and second padding
            // values respectively, so the two ends of the row are padded differently from the four
            // inner items.
            if (i == 0) {
                item.setPadding(20, 5, 5, 16);
            } else if (i == 5) {
                item.setPadding(5, 20, 5, 16);
            } else {
                item.setPadding(5, 5, 5, 16);
            }


            item.setWidthAndHeight(200, 260);

            item_group.pushItem(item);
        }

        root_stage.addActor(item_group);

        //buttons
        TextureRegion main_back_button = atlas.findRegion("back");
        button_back = new ButtonActor(main_back_button);
        button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        button_back.setOnClickListener(this);
        button_back.unique_id = Var.BUTTON_MARKET_BACK;
        // The back button sits 10 from the left with its top at 470; the close button mirrors this
        // from the right edge at 790.
        button_back.setPosition(10, 470 - main_back_button.getRegionHeight());


        main_back_button = atlas.findRegion("close");
        button_close = new ButtonActor(main_back_button);
        button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        button_close.setOnClickListener(this);
        button_close.unique_id = Var.BUTTON_MARKET_CLOSE;
        button_close.setPosition(790 - main_back_button.getRegionWidth(), 470
                - main_back_button.getRegionHeight());

        root_stage.addActor(button_back);
        root_stage.addActor(button_close);

        //leaves
        ImageActor y1, y2, y3;

        y1 = new ImageActor(atlas.findRegion("y1"));
        y2 = new ImageActor(atlas.findRegion("y2"));
        y3 = new ImageActor(atlas.findRegion("y3"));

        y1.setPosition(606.5f, 0);
        y2.setPosition(752f, 216.5f);
        y3.setPosition(0, 353.5f);

        root_stage.addActor(y1);
        root_stage.addActor(y2);
        root_stage.addActor(y3);
        // The title sprites are not added to the stage; render positions and draws them itself
        // each frame.
        market_title_background = atlas.createSprite("backgroundtitle");
        market_title = atlas.createSprite("5");

        addStage(root_stage);
    }

    /**
     * The scroll group is given the same camera as the scene's stages.
     */
    @Override
    public void setCamera(OrthographicCamera c, boolean reset_stage_camera) {
        super.setCamera(c, reset_stage_camera);
        item_group.setCamera(c);
    }

    /**
     * Every listener registered here is a ButtonActor, so the cast holds. Warning-cancel only
     * closes the dialog and stays; warning-confirm closes it and leaves with id 109 instead of its
     * own; any other button leaves with its own id.
     */
    @Override
    public void click(Actor actor, float x, float y) {
        AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
        button_id = ((ButtonActor) actor).unique_id;

        if (button_id == Var.BUTTON_DIALOG_WARNING_CANCEL) {
            leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
        } else {
            if (button_id == Var.BUTTON_DIALOG_WARNING_CONFIRM) {
                leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
                button_id = 109;
            }
            leave_scene = true;
            leave_alpha = 0;
        }

    }

    /**
     * An owned island is opened at once. An unowned one is bought if coins suffice, then opened;
     * otherwise the scene leaves toward the coin screen. A purchase records task 14 with "island"
     * plus the one-based index, e.g. index 2 gives "island3", deducts the price, marks it owned,
     * saves the owned list, initialises the island and refreshes both counters.
     */
    @Override
    public void onItemClick(int stage_unique_id, int item_index,
                            ScrollHGroup.ItemObject item_object) {
        this.item_index = item_index;
        if (!island_buyed[item_index]) {
            if (ItemManager.getInstance().isEnough(Var.X_COIN,
                    DataIsland.island_price[item_index])) {
                TaskManager.getInstance().update(14,
                        "island" + (item_index + 1), null);
                //buy this
                ItemManager.getInstance().add(Var.X_COIN,
                        -DataIsland.island_price[item_index]);
                island_buyed[item_index] = true;

                String island_owned = DoodleHelper.getInstance()
                        .getIslandOwned();

                // Buying island 2 appends ",2"; show() parses this same list back with split and
                // parseInt, so every entry must stay a plain integer.
                island_owned += "," + item_index;
                DoodleHelper.getInstance().setIslandOwned(island_owned);

                TableUserApi.updateIslandOwned(island_owned);

                DoodleHelper.getInstance().getTinyDragon()
                        .initIsland(item_index);

                text_button_money.setText(Formatter.format(ItemManager
                        .getInstance().getMoney()));

                text_button_diamond.setText(Formatter.format(ItemManager
                        .getInstance().getDiamond()));

            } else {
                // Not enough coins: leave with the coin button's id and return early so the island
                // is not opened.
                button_id = Var.BUTTON_UI_COIN;
                leave_scene = true;
                leave_alpha = 0;
                return;
            }

        }

        // Reached both for an already owned island and after a successful purchase.
        button_id = Var.BUTTON_GOTO_ISLAND;
        leave_scene = true;
        leave_alpha = 0;
    }


    @Override
    public boolean keyUp(int keycode) {
        // swallow keys while the scene is fading
        if (leave_scene || (!leave_scene && leave_alpha > 0)) {
            // show() and resume() set leave_alpha to 1, so keys stay swallowed until it drops back
            // to 0.
            return true;
        }

        // 4 is the back key
        if (keycode == 4) {
            leave_scene = true;
            leave_alpha = 0;
            // This scene's back key leaves with BUTTON_MARKET_BACK, while MarketScene's leaves
            // with BUTTON_MARKET_CLOSE.
            button_id = Var.BUTTON_MARKET_BACK;
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        String islands = DoodleHelper.getInstance().getIslandOwned();

        int level = ItemManager.getInstance().getLevelFromExperience();

        //reset items to default
        for (int i = 0; i < 6; i++) {
            // Every island starts unowned; one whose lock level is above the player's level shows
            // "?" as its price and ignores touches, otherwise its price shows and it is touchable.
            island_buyed[i] = false;
            MarketItemSprite item = (MarketItemSprite) item_group.getItem(i);
            if (level < DataIsland.island_lock_level[i]) {
                item.lock_type = 1;
                item.touchable = false;
                item.lock_level = DataIsland.island_lock_level[i];
                item.setTextContent(0, "?");
            } else {
                item.touchable = true;
                item.lock_type = -1;
                item.setTextContent(0, Formatter.format(DataIsland.island_price[i]));
            }
        }

        // Applied after the reset so that ownership wins over the level lock: an owned island
        // shows "OWNED" and stays touchable even if its lock level is above the player's level.
        String[] li = islands.split(",");
        for (int i = 0; i < li.length; i++) {
            island_buyed[Integer.parseInt(li[i])] = true;

            MarketItemSprite item = (MarketItemSprite) item_group.getItem(Integer.parseInt(li[i]));
            item.setTextContent(0, "OWNED");
            item.lock_type = -1;
            item.touchable = true;
        }

        text_button_money.setText(Formatter.format(ItemManager.getInstance()
                .getMoney()));

        text_button_diamond.setText(Formatter.format(ItemManager.getInstance()
                .getDiamond()));

        // Resetting loading_frame_count makes render show MarketLoading again for the next thirty
        // frames.
        leave_scene = false;
        leave_alpha = 1;

        title_pos = 0;

        loading_frame_count = 0;
    }

    /**
     * Unlike show(), resume keeps the item state and the loading counter, so loading frames are
     * not drawn again.
     */
    @Override
    public void resume() {
        leave_scene = false;
        leave_alpha = 1;

        title_pos = 0;
    }

    /**
     * The island texture is always deactivated; the background and the market_item atlas textures
     * are deactivated only when the next scene is GameScene or MarketScene, and kept for any other
     * next scene.
     */
    @Override
    public void dispose(Scene scene_next) {
        TextureManager.getInstance().createTextureFromAsset("market_island.png").onDeactive();

        if (scene_next instanceof GameScene ||
                scene_next instanceof MarketScene) {
            background.onDeactive();

            TextureAtlas a = TextureAtlas.createTextureAtlas("market_item.pack");

            ArrayList<Texture> textures = a.getTextures();

            for (int i = 0; i < textures.size(); i++) {
                textures.get(i).onDeactive();
            }
        }
    }

    private int loading_frame_count;

    @Override
    public void render(SpriteBatch spriteBatch) {
        // Pre-increment: the first call sees 1, so calls 1 to 30 render MarketLoading and return
        // and call 31 draws the scene. Past a billion the counter is set back to 31 so the int
        // cannot overflow to a negative value and restart the loading screen.
        if (++loading_frame_count < 31) {
            MarketLoading.getInstance().render(spriteBatch, camera, loading_frame_count, this);
            return;
        } else if (loading_frame_count > 1000000000) {
            loading_frame_count = 31;
        }

        spriteBatch.setProjectionMatrix(camera.combined);

        spriteBatch.setColor(Color.WHITE);

        // The background is loaded as RGB_565, which has no alpha, so it is drawn with blending
        // off; blending is turned back on for the title sprites and stage actors.
        spriteBatch.disableBlending();

        spriteBatch.begin();
        spriteBatch.draw(background, 0, 0);
        spriteBatch.end();

        spriteBatch.enableBlending();

        // title_pos 0 puts the title at y 480, just above the visible area; at the cap of 68 it
        // sits at y 412.
        market_title_background.setPosition(265, 480 - title_pos);
        market_title.setPosition(265, 480 - title_pos);

        spriteBatch.begin();

        market_title_background.draw(spriteBatch);
        market_title.draw(spriteBatch);

        spriteBatch.end();
        // The stages are drawn after the title, so their actors appear over it.
        super.render(spriteBatch);

        // Entering, title_pos grows 6 per frame and hits its 68 cap on the twelfth frame; leaving,
        // it shrinks 4 per frame, from 68 back to 0 in seventeen frames.
        if (!leave_scene) {
            title_pos += 6;
            if (title_pos > 68) {
                title_pos = 68;
            }
        } else {
            title_pos -= 4;
            if (title_pos < 0) {
                title_pos = 0;
            }

            // The hand-off waits for leave_alpha, set to 0 when leaving starts, to equal 1;
            // item_index is passed to the game scene before leaveScene so it is in place when the
            // scene changes.
            if (leave_alpha == 1) {
                if (button_id == Var.BUTTON_GOTO_ISLAND) {
                    DoodleHelper.getInstance().getGameScene()
                            .setNeedIslandData(item_index);
                }
                leave_scene_listener.leaveScene(button_id, -1);
            }
        }
    }

}
