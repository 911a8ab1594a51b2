/*
 * Runs the market screen that lists buildings for purchase. The constructor builds every card and
 * button once, and each show() call recomputes each card's lock, count and "new" state from the
 * player's level and the buildings already placed. It then sorts the cards, fills the scroll group
 * and positions the tutorial pointer. Clicks and the back key only record an action in button_id
 * and start leaving. render() later acts on it when leave_alpha equals 1, by reporting the action
 * to leave_scene_listener and advancing the tutorial. Tutorial callbacks narrow the list to a
 * single target building and block the currency buttons.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;
import android.view.KeyEvent;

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
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.actor.BitmapFontButton;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.MarketItemSprite;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.utils.Formatter;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own listener for scroll-item clicks, button clicks (including buttons of the
 * information dialog it opens) and tutorial step changes.
 */
public class MarketBuildingScene extends Scene implements ScrollHGroup.OnItemClickListener, ClickListener, DoodleHelper.TutorialStepListener {
    public static final int NEW_LEVEL = 1;
    /**
     * Display order of buildings: the constructor walks this array, so a position ii becomes
     * sort_index and the stored value becomes true_index into the DataBuilding arrays; for example
     * ii = 1 gives building 2.
     */
    public static final int[] instu_col = {0, 2, 1, 4, 3, 6, 8, 11, 9, 10, 5};
    /**
     * Indexed by sort_index, not building index: sort positions 7, 8 and 9 (buildings 11, 9 and
     * 10) get the "new" badge while the stored "build" show level is below NEW_LEVEL.
     */
    public static final int[] _new = {0, 0, 0, 0, 0, 0, 0, NEW_LEVEL, NEW_LEVEL, NEW_LEVEL, 0};
    /**
     * Grey factor applied to every button while it is pressed.
     */
    private static final float touch_rgb = 0.7F;
    /**
     * Action that made the scene leave; render() reads it once the fade completes to decide which
     * leaveScene call to make.
     */
    private int button_id;
    /**
     * true_index of the last clicked card, used for the price check and for the building name
     * passed on build.
     */
    private int item_index;
    /**
     * Frames rendered since show(); the first 30 play the loading animation instead of the market.
     */
    private int loading_frame_count;
    private ArrayList<MarketItemSprite> building_list = new ArrayList<MarketItemSprite>();
    private MarketDragonScene.MarketComparator comparator = new MarketDragonScene.MarketComparator();
    /**
     * Compared with Var.WARN_COIN when the warning dialog is confirmed, to choose the coin or
     * diamond screen.
     */
    private int warn_type = -1;
    private String target_name;
    private TutorialImage tutorial_image;
    /**
     * -1 means no tutorial is running; any other value is the active step id.
     */
    private int current_tutorial_step = -1;
    /**
     * Virtual 800x480 stage; every hard-coded position below assumes these dimensions.
     */
    private Stage root_stage = new Stage(false, 800.0F, 480.0F, false);
    private Texture background = TextureManager.getInstance().createTextureFromAsset("background_market_sec.jpg", Bitmap.Config.RGB_565);
    private ImageActor diamond_actor, coin_actor;
    private BitmapFontButton text_button_diamond, text_button_money;
    private ScrollHGroup item_group;
    private ButtonActor button_back, button_close;
    private Sprite market_title_background, market_title;
    /**
     * How far the title has slid down from the top edge, kept between 0 and 68.
     */
    private float title_pos;

    public MarketBuildingScene() {
        TextureAtlas building_item_pack = TextureAtlas.createTextureAtlas("market_item.pack");
        TextureRegion coin_background_region = building_item_pack.findRegion("backgroundicon");
        BitmapFont button_font = Textures.getInstance().getBitmapFont("BRLNSR24");
        diamond_actor = new ImageActor(building_item_pack.findRegion("icondiamond"));
        diamond_actor.setPosition(233, 24);
        // Money and diamond balances are shown as clickable labels; clicking one leaves the scene
        // with its unique_id so the matching currency screen can open.
        text_button_diamond = new BitmapFontButton(coin_background_region, button_font, "100", BitmapFont.HAlignment.LEFT);
        text_button_diamond.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        text_button_diamond.unique_id = Var.BUTTON_UI_DIAMOND;
        text_button_diamond.setOnClickListener(this);
        text_button_diamond.setPosition(250, 22);
        text_button_diamond.setMaxWidth(103);
        text_button_diamond.setOffset(32, 31);
        root_stage.addActor(text_button_diamond);
        coin_actor = new ImageActor(building_item_pack.findRegion("iconcoin"));
        coin_actor.setPosition(31, 22);
        text_button_money = new BitmapFontButton(coin_background_region, button_font, "100", BitmapFont.HAlignment.LEFT);
        text_button_money.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        text_button_money.unique_id = Var.BUTTON_UI_COIN;
        text_button_money.setOnClickListener(this);
        text_button_money.setPosition(40, 22);
        text_button_money.setMaxWidth(103);
        text_button_money.setOffset(35, 31);
        root_stage.addActor(text_button_money);
        root_stage.addActor(coin_actor);
        root_stage.addActor(diamond_actor);
        // Cards are not pushed here; show() fills this group on every entry.
        item_group = new ScrollHGroup(null, 4);
        item_group.setBound(0, 80, 800, 320);
        item_group.setOnItemClickListener(this);
        // The variable is reused for the price background drawn inside each card, replacing the
        // balance-label background used above.
        coin_background_region = building_item_pack.findRegion("coinbk");
        TextureRegion money_region = building_item_pack.findRegion("iconcoin");
        TextureRegion diamond_region = building_item_pack.findRegion("icondiamond");
        // A single background patch is handed to every card.
        NinePatchActor background_actor = new NinePatchActor(building_item_pack.createPatch("background"), 192, 238);
        TextureRegion lock_region = building_item_pack.findRegion("locked");
        button_font = Textures.getInstance().getBitmapFont("BRLNSR24");
        BitmapFont item_font26 = Textures.getInstance().getBitmapFont("font24");
        TextureAtlas item_atlas = TextureAtlas.createTextureAtlas("market_building.pack");
        // Three text slots per card, each array indexed alike: 0 is the count ("1/1" placeholder,
        // replaced in show()), 1 is the formatted buy price, 2 is the display name.
        float[] text_offset_x = {20, 105, 97};
        float[] text_offset_y = {39, 275, 216};
        BitmapFont.HAlignment[] alignments = {BitmapFont.HAlignment.LEFT, BitmapFont.HAlignment.CENTER, BitmapFont.HAlignment.CENTER};
        BitmapFont[] fonts = {button_font, button_font, item_font26};
        int size = instu_col.length;
        for (int ii = 0; ii < size; ii++) {
            int i = instu_col[ii];
            String name = DataBuilding.building_name[i];
            Sprite item_sprite = item_atlas.createSprite(name);
            // Decoration slot 0 is the price background; slot 1 is the coin or diamond icon,
            // chosen by building_is_money with its own offsets.
            float[] cont_offset_x = new float[2];
            float[] cont_offset_y = new float[2];
            TextureRegion[] bs = new TextureRegion[2];
            bs[0] = coin_background_region;
            cont_offset_x[0] = 4.0F;
            cont_offset_y[0] = 250;
            if (DataBuilding.building_is_money[i]) {
                bs[1] = money_region;
                cont_offset_x[1] = -5.0F;
                cont_offset_y[1] = 243;
            } else {
                bs[1] = diamond_region;
                cont_offset_x[1] = -12.0F;
                cont_offset_y[1] = 246;
            }
            // item_sprite is looked up by building name, so every name in
            // DataBuilding.building_name needs a matching region in market_building.pack.
            MarketItemSprite market_item = new MarketItemSprite(background_actor, bs, cont_offset_x, cont_offset_y,
                    item_sprite, 0, 0, new CharSequence[]{"1/1", Formatter.format(DataBuilding.building_buy_price[i]),
                    DataBuilding.building_xname[i]}, fonts, alignments, text_offset_x, text_offset_y);
            market_item.lock_region = lock_region;
            market_item.lock_bitmap = item_font26;
            market_item.lock_offset_x = 133;
            market_item.lock_offset_y = 15;
            market_item.lock_text_offset_x = 42;
            market_item.lock_text_offset_y = 60;
            market_item.name = name;
            // true_index feeds the DataBuilding lookups and the buy dialog; sort_index feeds the
            // "new" badge table.
            market_item.true_index = i;
            market_item.sort_index = ii;
            market_item.setTextColor(Color.BLACK);
            market_item.setWidthAndHeight(200, 260);
            building_list.add(market_item);
        }
        root_stage.addActor(item_group);
        TextureRegion region = building_item_pack.findRegion("back");
        button_back = new ButtonActor(region);
        button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        button_back.setOnClickListener(this);
        button_back.unique_id = Var.BUTTON_MARKET_BACK;
        // Subtracting the region height puts the button's top edge at y = 470, 10 units below the
        // 480-high top.
        button_back.setPosition(10, 470 - region.getRegionHeight());
        region = building_item_pack.findRegion("close");
        button_close = new ButtonActor(region);
        button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
        button_close.setOnClickListener(this);
        button_close.unique_id = Var.BUTTON_MARKET_CLOSE;
        // Same top margin, mirrored so the right edge sits at x = 790.
        button_close.setPosition(790 - region.getRegionWidth(), 470 - region.getRegionHeight());
        root_stage.addActor(button_back);
        root_stage.addActor(button_close);
        TextureRegion leaf_yellow_1 = building_item_pack.findRegion("y1");
        TextureRegion leaf_yellow_2 = building_item_pack.findRegion("y2");
        TextureRegion leaf_yellow_3 = building_item_pack.findRegion("y3");
        ImageActor actor1 = new ImageActor(leaf_yellow_1);
        ImageActor actor2 = new ImageActor(leaf_yellow_2);
        ImageActor actor3 = new ImageActor(leaf_yellow_3);
        actor1.setPosition(606.5f, 0);
        actor2.setPosition(752, 216.5f);
        actor3.setPosition(0, 353.5f);
        root_stage.addActor(actor1);
        root_stage.addActor(actor2);
        root_stage.addActor(actor3);
        // Title sprites are drawn by hand in render() rather than through the stage, so they can
        // slide.
        market_title_background = building_item_pack.createSprite("backgroundtitle");
        market_title = building_item_pack.createSprite("2");
        addStage(root_stage);
    }

    /**
     * Rebuilds the visible list from scratch on every entry, so lock and count states reflect the
     * current level and buildings.
     */
    public void show() {
        item_group.clear();
        item_group.init();
        int game_level = ItemManager.getInstance().getLevelFromExperience();
        int[] current_count = DoodleHelper.getInstance().getGameScene().building_current_count;
        int tutorial_index = -1;
        boolean show_new = false;
        // Inside a tutorial the "new" level is stored as seen and no badges appear. Outside one, a
        // stored 0 shows badges once: show_new becomes true and 1 is saved, so the next show()
        // finds 1 and shows none.
        int show_new_level = GamePreferences.getNewShow("build");
        if (current_tutorial_step != -1) {
            GamePreferences.setNewShow("build", NEW_LEVEL);
            show_new_level = NEW_LEVEL;
        }
        if (current_tutorial_step == -1) {
            if (show_new_level < NEW_LEVEL) {
                show_new = true;
            }
        }
        if (show_new) {
            GamePreferences.setNewShow("build", NEW_LEVEL);
        }
        TextureAtlas building_item_pack = TextureAtlas.createTextureAtlas("market_item.pack");
        TextureRegion new_region = building_item_pack.findRegion("new");
        int size = building_list.size();
        for (int i = 0; i < size; i++) {
            MarketItemSprite market_item = building_list.get(i);
            // Special items never get the badge.
            if (show_new && !market_item.special && show_new_level < _new[market_item.sort_index]) {
                market_item._new = true;
                market_item._new_region = new_region;
            } else {
                market_item._new = false;
                market_item._new_region = null;
            }
        }
        // Sorting happens before filtering, so item_group order follows the comparator.
        Collections.sort(building_list, comparator);
        int count = building_list.size();
        for (int i = 0; i < count; i++) {
            MarketItemSprite item = building_list.get(i);
            // during a tutorial only the target building is listed
            if (current_tutorial_step != -1) {
                if (!item.name.equals(target_name)) {
                    continue;
                }
            }
            int pos = item.true_index;
            // Building 0 reaching its fixed maximum is shown as "1/1", full and untouchable,
            // before any level check.
            if (pos == 0 && DataBuilding.building_max_count[0] <= current_count[0]) {
                item.lock_type = 2;
                item.setTextContent(0, "1/1");
                item.touchable = false;
            } else {
                int ulevel = DataBuilding.building_unlock_level[pos];
                // The "bach" card is always locked with type 3 and no count text.
                if (item.name.equals("bach")) {
                    item.setTextContent(0, null);
                    item.touchable = false;
                    item.lock_type = 3;
                } else if (ulevel > game_level) {
                    item.setTextContent(0, null);
                    item.touchable = false;
                    item.lock_level = ulevel;
                    item.lock_type = 1;
                } else {
                    int max_count = DataBuilding.building_max_count[pos];
                    // -1 marks a limit that grows with level. Example: a count of 2 against a
                    // limit of 3 shows "2/3" and stays touchable with lock_type -1; a count of 3
                    // switches to lock_type 2 and untouchable.
                    if (max_count == -1) {
                        max_count = DataBuilding.getMaxCountLimit(game_level, pos);
                    }
                    if (max_count <= current_count[pos]) {
                        item.lock_type = 2;
                    } else {
                        item.lock_type = -1;
                    }
                    item.setTextContent(0, current_count[pos] + "/" + max_count);
                    item.touchable = current_count[pos] < max_count;
                }
            }
            // Only the first pushed card gets the wider left padding of 20.
            if (item_group.getTotalCount() == 0) {
                item.setPadding(20, 5, 5, 16);
            } else {
                item.setPadding(5, 5, 5, 16);
            }
            if (tutorial_image != null) {
                // Read before pushItem, so tutorial_index is the position the target card takes.
                if (item.name.equals(target_name)) {
                    tutorial_index = item_group.getTotalCount();
                }
            }
            item_group.pushItem(item);
        }
        // Scrolls so the target card starts at x = 10. A target that is last, and not the only
        // card, gets the pointer on its left (mode 1, tx - 20); otherwise it goes on its right
        // side (mode 0, tx + 170).
        if (tutorial_index != -1 && item_group.getTotalCount() > tutorial_index) {
            if (tutorial_image != null) {
                float tx = item_group.getItem(tutorial_index).x;
                item_group.setRelativeX(-tx + 10);
                if (tutorial_index != 0 && tutorial_index == item_group.getTotalCount() - 1) {
                    tutorial_image.setOffsets(1, item_group, tx - 20, 180, 20);
                } else {
                    tutorial_image.setOffsets(0, item_group, tx + 170, 180, 20);
                }
            }
        }
        // Balances are refreshed on each entry because they may have changed on other screens.
        text_button_money.setText(Formatter.format(ItemManager.getInstance().getMoney()));
        text_button_diamond.setText(Formatter.format(ItemManager.getInstance().getDiamond()));
        // Resets the entry animation: title hidden above the screen and loading frames restarting.
        leave_scene = false;
        leave_alpha = 1.0F;
        title_pos = 0;
        loading_frame_count = 0;
    }

    public void setCamera(OrthographicCamera camera, boolean change) {
        super.setCamera(camera, change);
        // The scroll group gets the same camera so its touch and scroll coordinates match the
        // stage.
        item_group.setCamera(camera);
    }

    public void click(Actor actor, float x, float y) {
        AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
        // Every registered listener target is cast to ButtonActor here, including the dialog's
        // buttons.
        button_id = ((ButtonActor) actor).unique_id;
        if (button_id == Var.BUTTON_MARKET_BUY) {
            // Currency is chosen by DataCenter.isMoneyPrice for category 2 at the clicked
            // building's index.
            int money_type = DataCenter.isMoneyPrice(2, item_index) ? Var.X_COIN : Var.X_DIAMOND;
            if (ItemManager.getInstance().isEnough(money_type, DataBuilding.building_buy_price[item_index])) {
                // Enough funds: the dialog closes at once and the scene leaves with a build
                // action. render() then passes the building name on.
                leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
                button_id = Var.BUTTON_BUILD_BUILDING;
                leave_scene = true;
                leave_alpha = 0;
            } else {
                // Not enough funds during the tutorial: step 123 jumps to 129, step 103 jumps to
                // 109 or 117 depending on whether building type 20 exists, and step 111 jumps to
                // 117.
                if (current_tutorial_step == 123) {
                    DoodleHelper.getInstance().setTutorialStep(129, 0);
                }
                if (current_tutorial_step == 103) {
                    if (DoodleHelper.getInstance().getGameScene().getBuildingCount(20) == 0) {
                        DoodleHelper.getInstance().setTutorialStep(109, 0);
                    } else {
                        DoodleHelper.getInstance().setTutorialStep(117, 0);
                    }
                } else if (current_tutorial_step == 111) {
                    DoodleHelper.getInstance().setTutorialStep(117, 0);
                }
                leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
                // Without funds the scene leaves toward the coin or diamond screen matching the
                // price currency.
                if (money_type == Var.X_COIN) {
                    button_id = Var.BUTTON_UI_COIN;
                } else {
                    button_id = Var.BUTTON_UI_DIAMOND;
                }
                leave_scene = true;
                leave_alpha = 0;
            }
        } else if (button_id == Var.BUTTON_DIALOG_WARNING_CANCEL) {
            leave_scene_listener.dismissDialog(Var.DIALOG_INFORMATION);
            leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
        } else {
            if (button_id == Var.BUTTON_DIALOG_WARNING_CONFIRM) {
                leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
                leave_scene_listener.dismissDialogImmediately(Var.DIALOG_WARNING);
                if (warn_type == Var.WARN_COIN) {
                    button_id = Var.BUTTON_UI_COIN;
                } else {
                    button_id = Var.BUTTON_UI_DIAMOND;
                }
            }
            leave_scene = true;
            leave_alpha = 0;
        }
    }

    /**
     * A non-null argument names the building to point at and creates the pointer if needed; null
     * removes the pointer. Unlike tutorialStepChanged, this path leaves the sprite's scale
     * unchanged.
     */
    public void setTutorial(String tutorial_open_type) {
        if (tutorial_open_type != null) {
            if (tutorial_image == null) {
                Sprite sprite = Textures.getInstance().getTutorialSprite();
                tutorial_image = new TutorialImage(sprite);
                root_stage.addActor(tutorial_image);
            }
            target_name = tutorial_open_type;
        } else {
            if (tutorial_image != null) {
                tutorial_image.attach_actor = null;
                tutorial_image.remove();
            }
            tutorial_image = null;
        }
    }

    /**
     * Step -1 ends the tutorial and unblocks the balance labels. Any other step blocks them and
     * maps the step id to a target building. Unmapped steps keep target_name null, so show() lists
     * no cards.
     */
    public void tutorialStepChanged(int step_id) {
        current_tutorial_step = step_id;
        if (current_tutorial_step == -1) {
            if (tutorial_image != null) {
                tutorial_image.attach_actor = null;
                tutorial_image.remove();
            }
            tutorial_image = null;
            text_button_diamond.touchable = true;
            text_button_money.touchable = true;
        } else {
            if (tutorial_image == null) {
                Sprite sprite = Textures.getInstance().getTutorialSprite();
                sprite.setScale(0.7F);
                tutorial_image = new TutorialImage(sprite);
                root_stage.addActor(tutorial_image);
            }
            text_button_diamond.touchable = false;
            text_button_money.touchable = false;
            target_name = null;
            if (step_id == 23) {
                tutorial_image.visible = true;
                target_name = "bfield";
            } else if (step_id == 51) {
                tutorial_image.visible = true;
                target_name = "blove";
            } else if (step_id == 63) {
                tutorial_image.visible = true;
                target_name = "bgold";
            } else if (step_id == 103) {
                tutorial_image.visible = true;
                target_name = "bshop";
            } else if (step_id == 111) {
                tutorial_image.visible = true;
                target_name = "bnew";
            } else if (step_id == 123) {
                tutorial_image.visible = true;
                target_name = "bord";
            }
            LogUtils.tutorial("MarketBuildingScene: " + step_id + " " + target_name);
        }
    }

    /**
     * Only opens the information dialog; buying happens when the dialog's buy button reaches
     * click().
     */
    public void onItemClick(int unique_id, int p, ScrollHGroup.ItemObject item) {
        item_index = ((MarketItemSprite) item).true_index;
        DialogInformation dialog = (DialogInformation) leave_scene_listener.getDialog(Var.DIALOG_INFORMATION);
        dialog.init(98, TextureAtlas.createTextureAtlas("market_building.pack").createSprite(item.name), item_index, 0);
        dialog.setOnClickListener(this);
        leave_scene_listener.popDialog(dialog, true);
        // The dialog shows its own tutorial pointer only while a tutorial step is active.
        if (current_tutorial_step != -1) {
            dialog.setTutorialImage(true);
        } else {
            dialog.setTutorialImage(false);
        }
    }

    public boolean keyUp(int keycode) {
        // keys are swallowed while the scene is leaving or fading
        if (leave_scene || leave_alpha > 0) {
            return true;
        }
        // Back acts like the back button, including the tutorial step update in render().
        if (keycode == KeyEvent.KEYCODE_BACK) {
            leave_scene = true;
            leave_alpha = 0;
            button_id = Var.BUTTON_MARKET_BACK;
            return true;
        }
        return false;
    }

    /**
     * Replays the title animation without rebuilding the list or the loading frames.
     */
    public void resume() {
        leave_scene = false;
        leave_alpha = 1;
        title_pos = 0;
    }

    /**
     * Building art is always released. The shared market art and background are released only when
     * going to GameScene or MarketScene.
     */
    public void dispose(Scene next_scene) {
        ArrayList<Texture> ttt = TextureAtlas.createTextureAtlas("market_building.pack").getTextures();
        int size = ttt.size();
        for (int i = 0; i < size; i++) {
            ttt.get(i).onDeactive();
        }
        if (next_scene instanceof GameScene || next_scene instanceof MarketScene) {
            background.onDeactive();
            ttt = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
            size = ttt.size();
            for (int i = 0; i < size; i++) {
                ttt.get(i).onDeactive();
            }
        }
    }

    public void render(SpriteBatch sprite_batch) {
        loading_frame_count++;
        // Frames 1 to 30 draw only the loading animation.
        if (loading_frame_count < 31) {
            MarketLoading.getInstance().render(sprite_batch, camera, loading_frame_count, this);
        } else {
            // Wraps far below the int limit, back to 31, so the counter never overflows into the
            // loading branch again.
            if (loading_frame_count > 1000000000) {
                loading_frame_count = 31;
            }
            sprite_batch.setProjectionMatrix(camera.combined);
            sprite_batch.setColor(Color.WHITE);
            // Blending is off for the opaque background and turned back on before the translucent
            // title and stage.
            sprite_batch.disableBlending();
            sprite_batch.begin();
            sprite_batch.draw(background, 0, 0);
            sprite_batch.end();
            sprite_batch.enableBlending();
            // The title's y is 480 - title_pos: at 6 units per frame it reaches the 68 cap on the
            // 12th frame (66 then 72, clamped), and it slides back at 4 per frame while leaving.
            market_title_background.setPosition(265, 480 - title_pos);
            market_title.setPosition(265, 480 - title_pos);
            sprite_batch.begin();
            market_title_background.draw(sprite_batch);
            market_title.draw(sprite_batch);
            sprite_batch.end();
            super.render(sprite_batch);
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
                // Acts only once leave_alpha equals 1. A build passes the building name to
                // leaveScene; back and close first report -1 or -2 as the tutorial argument; every
                // other action passes -1.
                if (leave_alpha == 1) {
                    if (button_id == Var.BUTTON_BUILD_BUILDING) {
                        DoodleHelper.getInstance().setTutorialStep(0, 1);
                        leave_scene_listener.leaveScene(button_id, DataBuilding.building_name[item_index]);
                    } else {
                        if (button_id == Var.BUTTON_MARKET_BACK) {
                            DoodleHelper.getInstance().setTutorialStep(0, -1);
                        } else if (button_id == Var.BUTTON_MARKET_CLOSE) {
                            DoodleHelper.getInstance().setTutorialStep(0, -2);
                        }
                        leave_scene_listener.leaveScene(button_id, -1);
                    }
                    // Drops the pointer if this exit ended the tutorial.
                    if (DoodleHelper.getInstance().getTutorialStep() == -1) {
                        setTutorial(null);
                    }
                }
            }
        }
    }
}
