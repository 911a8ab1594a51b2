/*
 * Shows a friend's island that the player can only look at: the items and dragons arrive as
 * protobuf lists, and the player can focus them, open info dialogs, send a friend request or
 * leave. setPropertyList rebuilds every item and dragon for one island index. It links dragons to
 * their habitat items through a map keyed by item id, then restarts the loading countdown. render
 * draws a loading screen for the first 30 frames, and can fetch island data during that window,
 * before it draws the stages. update stays idle until that countdown ends and freezes the world
 * while a dialog is open. click, keyUp and onTouchEvent share game_state, focus_actor and
 * button_id, and the inherited leave flags decide when render hands control to the leave listener.
 */
package com.zentelio.dragon.scene.friend;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.SessionManager;
import com.doodlemobile.social.api.FriendAPI;
import com.doodlemobile.social.api.NewspaperAPI;
import com.doodlemobile.social.api.OnStartSessionAPI;
import com.doodlemobile.social.api.ShopAPI;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogDragonInfo;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.dialog.DialogIsland;
import com.zentelio.dragon.dialog.DialogSetting;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.interfaces.ItemEventListener;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.items.ItemActor;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.items.NormalActor;
import com.zentelio.dragon.proto.DragonSingleProto;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scene is both the click target for buttons and world actors and the event listener for some
 * items; its breeding, dialog, focus, particle and reward callbacks have empty bodies here.
 */
public class FriendScene extends Scene implements ClickListener, ItemEventListener {

    // 游戏状态
    public static final int STATE_NORMAL = 0;
    /**
     * STATE_CLICK_ITEM means an actor is focused; game_state is also set to -1 inside
     * setPropertyList so the next switch to STATE_NORMAL runs in full.
     */
    public static final int STATE_CLICK_ITEM = 1;

    // 逻辑屏幕大小
    public static final int WIDTH = 800;
    /**
     * Logical size passed to every stage, independent of the real screen size given to resize.
     */
    public static final int HEIGHT = 480;

    // 控制变量
    public static final int TOUCH_MOVE = -10;
    public static final int TOUCH_UP = -11;

    // 记录当前是第几关
    private int next_island_index;

    // 记录所有Dragon
    private ArrayList<DragonInstance> dragon_list = new ArrayList<DragonInstance>();
    /**
     * Holds only items on the requested island whose resources exist; each is ticked by update
     * every frame.
     */
    private ArrayList<ItemInstance> item_list = new ArrayList<ItemInstance>();

    // Doodle Key
    public String doodle_id = null;

    // 记录Focus的Dragon
    private DragonInstance focus_dragon = null;
    /**
     * At most one actor holds focus; every path that replaces it calls setFocus(false) on the old
     * one first.
     */
    private NormalActor focus_actor = null;

    // 黑屏次数
    private int loading_frame_count = 100 + 1;

    // 标记是否需要取数据
    private boolean need_load_data = false;

    /**
     * Last pressed button, or the destination chosen by keyUp or setLeaveScene; render passes it
     * to leaveScene when the scene exits.
     */
    private int button_id;
    /**
     * One of the STATE_ constants, or -1 between the list rebuild and the following
     * changeGameState call.
     */
    private int game_state;

    // Stage
    private FriendActorStage actor_stage;
    private Stage effect_stage;
    private FriendUIStage ui_stage;
    private FriendDialogStage dialog_stage;

    // Controller
    private FriendActorStage.CameraController camera_controller;

    public FriendScene(OrthographicCamera camera) {
        this.camera = camera;

        // 各stage初始化
        actor_stage  = new FriendActorStage (this, WIDTH, HEIGHT, false);
        effect_stage = new Stage  (false, WIDTH, HEIGHT, false);
        ui_stage     = new FriendUIStage (this, camera, WIDTH, HEIGHT, false);
        dialog_stage = new FriendDialogStage(this, camera, WIDTH, HEIGHT, false, this);

        // Effects use the world camera, so actors added through addEffectActorToStage pan and zoom
        // with the island rather than staying fixed like the UI.
        effect_stage.setCamera(actor_stage.getCamera());

        // 把stage添加到Scene中
        addStage(actor_stage);
        addStage(effect_stage);
        addStage(ui_stage);
        addStage(dialog_stage);

        // 获取操作类
        camera_controller = actor_stage.getCameraController();
    }

    /**
     * Everything from the previous island is cleared and dragon textures are unloaded before
     * rebuilding, so calling this again does not leave old actors behind. Items are built first
     * because dragons look up their habitats in habitat_map; a dragon whose habitat item was
     * filtered out stays unlinked.
     */
    public void setPropertyList(int island_index,
                                DragonSingleProto.CCUser user,
                                String player_name,
                                DragonSingleProto.CCDragonList dragon_property_list,
                                DragonSingleProto.CCDragonList dragon_extra_list,
                                DragonSingleProto.CCItemList item_property_list) {
        item_list.clear();
        dragon_list.clear();
        actor_stage.clear();
        effect_stage.clear();
        dialog_stage.clear();
        focus_actor = null;
        Textures.getInstance().unLoadAllDragonTexture();

        // 创建Item
        HashMap<Long, ItemInstance> habitat_map = new HashMap<Long, ItemInstance>();

        // Items on another island are skipped, e.g. an item with island index 2 while island_index
        // is 1; so are items whose resources are not owned.
        for (int i = 0, count = item_property_list.getItemCount(); i < count; ++i) {
            com.zentelio.dragon.proto.DragonSingleProto.CCItem item = item_property_list.getItem(i);
            if (item.getIslandIndex() == island_index) {
                // 判断物品资源是否真的存在
                if (DataCenter.isItemResourceOwned(item.getItemType(), item.getItemName())) {
                    ItemInstance.ItemProperty item_property = new ItemInstance.ItemProperty(
                            item.getItemId(),
                            item.getItemName(),
                            item.getItemType(),
                            item.getItemLevel(),
                            item.getItemRow(),
                            item.getItemCol(),
                            item.getItemTime(),
                            item.getCollectTime(),
                            item.getMoneyBase());

                    ItemInstance item_instance = new ItemInstance(null, actor_stage, item_property);
                    ItemActor actor = item_instance._actor;
                    actor.activeResource();

                    actor.category_bits = 0x0002;
                    actor.mask_bits = 0x0002;

                    // Item clicks arrive in the non-button branch of click, which focuses the
                    // item.
                    actor.setOnClickListener(this);

                    item_list.add(item_instance);

                    // Only items of type 19 are marked as not owned by the player and report their
                    // events back to this scene.
                    if (item_instance._property.item_type == 19) {
                        item_instance.setSelfOwned(false);
                        item_instance.setEventListener(this);
                    }

                    // Keyed by item id so that a dragon's habitat_id and extra_data can be
                    // resolved to an item.
                    habitat_map.put(item_property.item_id, item_instance);
                }
            }
        }

        // Main dragon list: warehouse and storage dragons are hidden and are not added to
        // dragon_list, so update never ticks them.
        for (int i = 0, count = dragon_property_list.getDragonCount(); i < count; ++i) {
            com.zentelio.dragon.proto.DragonSingleProto.CCDragon dragon = dragon_property_list.getDragon(i);

            // 判断龙的资源是否真的存在
            if (DataDragon.isDragonResourceOwned(dragon.getDragonType())) {
                DragonInstance.DragonProperty dragon_property = new DragonInstance.DragonProperty(
                        dragon.getDragonId(),
                        dragon.getDragonType(),
                        dragon.getDragonName(),
                        dragon.getDragonLevel(),
                        dragon.getDragonStatus(),
                        dragon.getDragonBornTime(),
                        dragon.getHabitatId(),
                        dragon.getExtraData());

                DragonInstance dragon_instance = new DragonInstance(
                        null, dragon_property);

                if (dragon_property.dragon_status == Var.STATUS_WAREHOUSE) {
                    dragon_instance._actor.visible = false;
                }
                else if (dragon_property.dragon_status == Var.STATUS_STORAGE) {
                    dragon_instance._actor.visible = false;
                }
                else {
                    dragon_list.add(dragon_instance);

                    // 关联dragon和item
                    long habitat_id = dragon_property.habitat_id;
                    // A negative habitat id means no lookup is done; an id not in the map, e.g. a
                    // habitat on another island, gives null and the dragon stays unlinked.
                    if (habitat_id >= 0) {
                        ItemInstance habitat_instance = habitat_map.get(habitat_id);
                        if (habitat_instance != null) {
                            dragon_instance.setHabitatInstnace(habitat_instance);

                            // Resources are activated only after a habitat is linked, so an
                            // unlinked dragon keeps its resources inactive.
                            if (dragon_instance.getHabitatInstance() != null && dragon_instance._actor.visible)
                                dragon_instance._actor.activeResource();
                        }
                    }

                    // A breeding dragon is also attached to the item whose id is in extra_data;
                    // that item's extra list is read by the dragon buttons in click.
                    if (dragon_property.dragon_status == Var.STATUS_BREED) {
                        // 继续关联沙滩的龙
                        long extra_habitat_id = dragon_property.extra_data;

                        ItemInstance extra_habita_instance = habitat_map.get(extra_habitat_id);
                        if (extra_habita_instance != null) {
                            extra_habita_instance.addExtraDragonInstance(dragon_instance);
                        }
                    }
                }
            }
        }
        // Unlike the first list, each resource-owned dragon here is added to dragon_list before
        // the status check, so hidden warehouse and storage dragons are still ticked by update.
        for (int i = 0, count = dragon_extra_list.getDragonCount(); i < count; ++i) {
            com.zentelio.dragon.proto.DragonSingleProto.CCDragon dragon = dragon_extra_list.getDragon(i);

            // 判断龙的资源是否真的存在
            if (DataDragon.isDragonResourceOwned(dragon.getDragonType())) {
                DragonInstance.DragonProperty dragon_property = new DragonInstance.DragonProperty(
                        dragon.getDragonId(),
                        dragon.getDragonType(),
                        dragon.getDragonName(),
                        dragon.getDragonLevel(),
                        dragon.getDragonStatus(),
                        dragon.getDragonBornTime(),
                        dragon.getHabitatId(),
                        dragon.getExtraData());

                DragonInstance dragon_instance = new DragonInstance(null, dragon_property);
                dragon_list.add(dragon_instance);

                if (dragon_property.dragon_status == Var.STATUS_WAREHOUSE) {
                    dragon_instance._actor.visible = false;
                }
                else if (dragon_property.dragon_status == Var.STATUS_STORAGE) {
                    dragon_instance._actor.visible = false;
                }
                else {
                    // 关联dragon和item
                    long habitat_id = dragon_property.habitat_id;
                    if (habitat_id >= 0) {
                        ItemInstance habitat_instance = habitat_map.get(habitat_id);
                        if (habitat_instance != null) {
                            dragon_instance.setHabitatInstnace(habitat_instance);

                            if (dragon_instance.getHabitatInstance() != null && dragon_instance._actor.visible)
                                dragon_instance._actor.activeResource();
                        }
                    }

                    if (dragon_property.dragon_status == Var.STATUS_BREED) {
                        // 继续关联沙滩的龙
                        long extra_habitat_id = dragon_property.extra_data;

                        ItemInstance extra_habita_instance = habitat_map.get(extra_habitat_id);
                        if (extra_habita_instance != null) {
                            extra_habita_instance.addExtraDragonInstance(dragon_instance);
                        }
                    }
                }
            }
        }

        // Forces changeGameState below past its "already normal" shortcut so the UI is reset with
        // changeState(0, -1).
        game_state = -1;

        // The friend's id is kept for the friend request and shop calls made from click.
        doodle_id = user.getUserId();

        // A null player_name falls back to the user name carried in the proto.
        if (player_name == null)
            ui_stage.init(ItemManager.getLevelFromExperience(user.getExperience()), user.getUserName());
        else
            ui_stage.init(ItemManager.getLevelFromExperience(user.getExperience()), player_name);

        changeGameState(STATE_NORMAL, -1, null);

        // Restarts the 30-frame loading screen in render; update stays idle until the count
        // reaches 30.
        loading_frame_count = 0;
    }

    /**
     * Asking for STATE_NORMAL while already normal only drops focus. Otherwise the state is stored
     * and the UI stage is switched; a state value without a case is stored with no UI change.
     */
    public void changeGameState(int state, int type, String name) {
        if (state == STATE_NORMAL && game_state == state) {
            unFocusPrevious();
        } else {
            game_state = state;
            switch (game_state) {
            case STATE_NORMAL:
                ui_stage.changeState(0, -1);

                if (focus_actor != null) {
                    focus_actor.setFocus(false);
                    focus_actor = null;
                }
                break;
            case STATE_CLICK_ITEM:
                // 建筑按真实类型显示
                if (type == 2) {
                    // For type 2 the UI is driven by the building type looked up from the name,
                    // not by the actor type.
                    int buildingRealType = DataBuilding.getBuildingRealType(name);
                    ui_stage.changeState(1, buildingRealType);
                } else ui_stage.changeState(1, type);
                break;
            }
        }
    }

    @Override
    public void click(Actor x_actor, float x, float y) {

        if (x_actor instanceof ButtonActor) {
            // This first switch only picks the sound: dragon, collect and breed buttons skip the
            // generic click, and the dragon buttons play the dragon's own sound further down.
            switch (button_id = ((ButtonActor) x_actor).unique_id) {
            // 这些按钮不播放点击音效
            case Var.BUTTON_DRAGON_ONE:
            case Var.BUTTON_DRAGON_TWO:
            case Var.BUTTON_DRAGON_THREE:
            case Var.BUTTON_DRAGON_FOUR:
            case Var.BUTTON_COLLECT_MONEY:
            case Var.BUTTON_BREED_DRAGON_ONE:
            case Var.BUTTON_BREED_DRAGON_TWO:
                break;
            default:
                AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
                break;
            }

            switch (button_id) {
            case Var.BUTTON_INFORMATION:
                // Information is shown only for a focused item, using its type, level and index.
                if (focus_actor != null && focus_actor instanceof ItemActor) {
                    ItemInstance instance = (((ItemActor) focus_actor).getItemInstance());
                    DialogInformation dialog_information = (DialogInformation) dialog_stage.showDialog(Var.DIALOG_INFORMATION);
                    dialog_information.init(focus_actor.type, Textures.getInstance().getTextureSprite(focus_actor.type, ((NormalActor)focus_actor).name, instance._property.item_level), instance.item_index, instance._property.item_level);
                }
                break;
            case Var.BUTTON_SETTINGS:
            {
                DialogSetting dialog_setting = (DialogSetting) leave_scene_listener.getDialog(Var.DIALOG_SETTING);
                leave_scene_listener.popDialog(dialog_setting, false);
            }
            break;
            case Var.BUTTON_FRIENDS:
                // With a social scene present, leaving begins and render later calls leaveScene
                // with this button id; otherwise a session request starts and the scene stays put.
                if (!DoodleHelper.getInstance().getTinyDragon().isSocialSceneNull()) {
                    leave_scene = true;
                    leave_alpha = 0.0f;
                } else {
                    SessionManager.setSessionKey(DoodleHelper.getAndroidId());
                    OnStartSessionAPI.getDefaultRequest().execute();
                }
                break;
            case Var.BUTTON_BACK_HOME:
                leave_scene = true;
                leave_alpha = 0.0f;
                break;
            case Var.BUTTON_ISLANDS:
                DialogIsland dialog_island = (DialogIsland) leave_scene_listener.getDialog(Var.DIALOG_ISLANDS);
                dialog_island.init(1,
                        DoodleHelper.getInstance().getPlayerCurrentIslandIndex(),
                        DoodleHelper.getInstance().getPlayerIslandOwned());
                leave_scene_listener.popDialog(dialog_island, false);
                break;
            case Var.BUTTON_DRAGON_ONE:
            case Var.BUTTON_DRAGON_TWO:
            case Var.BUTTON_DRAGON_THREE:
            case Var.BUTTON_DRAGON_FOUR:
                if (focus_actor != null && focus_actor instanceof ItemActor) {

                    focus_dragon = null;
                    // The slot index walks the habitat's own dragons first, then its extra
                    // (breeding) list: with 2 own dragons and 1 extra, index 2 gives extra index
                    // 0, index 3 gives extra index 1, which is out of range, so focus_dragon stays
                    // null and no dialog opens.
                    int dragon_index = button_id - 34;
                    ArrayList<DragonInstance> dragon_list = ((ItemActor) focus_actor).getItemInstance().getDragonList();
                    if (dragon_index > (dragon_list.size() - 1)){
                        ArrayList<DragonInstance> dragon_extra_list = ((ItemActor) focus_actor).getItemInstance().getExtraDragonList();
                        dragon_index -= dragon_list.size();
                        if (dragon_index < dragon_extra_list.size() && dragon_index >= 0)
                        focus_dragon = dragon_extra_list.get(dragon_index);
                    } else {
                        // A negative slot index leaves without a dialog.
                        if (dragon_index < 0)
                            break;
                        focus_dragon = dragon_list.get(dragon_index);
                    }
                    if (focus_dragon == null)
                        break;

                    focus_dragon.playSound();

                    DialogDragonInfo dialog = (DialogDragonInfo) dialog_stage.showDialog(Var.DIALOG_DRAGON);
                    dialog.init(focus_dragon, 1);
                }
                break;
            case Var.BUTTON_DIALOG_WARNING_CANCEL:
                dialog_stage.dismissDialogOnTop();
                break;
            case Var.BUTTON_ADD_FRIENDS:
                // Uses the doodle_id stored by setPropertyList and records an analytics event.
                FriendAPI.sendFriendRequest(doodle_id).execute();
                FlurryAgent.logEvent("add-senreq");
                break;
            case Var.BUTTON_SHOP:
                ShopAPI.getGetItemsRequest(1, doodle_id).execute();
                break;
            case Var.BUTTON_NEWS:
                NewspaperAPI.getDefaultRequest().execute();
                break;
            }
        } else {
            NormalActor actor = (NormalActor) x_actor;
            // Actors of type 6 clear focus instead of taking it.
            if (actor.type == 6) {
                changeGameState(STATE_NORMAL, -1, null);
                return;
            }

            // Focus is taken only in the two known states, so a click while game_state is -1 is
            // ignored.
            if (game_state == STATE_NORMAL || game_state == STATE_CLICK_ITEM) {
                unFocusPrevious();

                focus_actor = actor;

                focus_actor.setFocus(true);
                // Centres the camera on the actor's middle, e.g. x 100 with width 40 focuses x
                // 120.
                camera_controller.focusToXy(actor.getX() + actor.width / 2f, actor.getY() + actor.height / 2f);

                changeGameState(STATE_CLICK_ITEM, actor.type, actor.name);
            }
        }
    }

    public FriendUIStage getUIStage() {
        return ui_stage;
    }

    public NormalActor getFocusActor() {
        return focus_actor;
    }

    /**
     * Safe to call with nothing focused; it then does nothing.
     */
    @Override
    public void unFocusPrevious() {
        if (focus_actor != null) {
            focus_actor.setFocus(false);
            focus_actor = null;
        }
    }

    @Override
    public boolean onTouchEvent(int x, int y, int action, int pointer) {
        if (game_state != STATE_NORMAL) {
              changeGameState(STATE_NORMAL, -1, null);
        }

        return false;
    }

    /**
     * Back is tried in order: the open dialog first, then dropping focus, and only then leaving
     * the scene. The exit goes to the friends scene when it exists, otherwise home.
     */
    @Override
    public boolean keyUp(int keyCode) {
        boolean is_processed = false;

        // 返回键
        if (keyCode == 4) {
        	is_processed = dialog_stage.keyUp(keyCode);

            if (!is_processed) {
                // 当前有物品对焦
                if (game_state != STATE_NORMAL) {
                    is_processed = true;

                    changeGameState(STATE_NORMAL, -1, null);
                }
            }

            if (!is_processed) {
                if (!DoodleHelper.getInstance().getTinyDragon().isSocialSceneNull()) {
                    button_id = Var.BUTTON_FRIENDS;
                } else {
                    button_id = Var.BUTTON_BACK_HOME;
                }
                leave_scene = true;
                leave_alpha = 0.0f;
                is_processed = true;
            }
        }

        return is_processed;
    }

    @Override
    public void resize(int width, int height) {
        // Only the world stage is told about the new size.
        actor_stage.resize(width, height);
    }

    @Override
    public void show() {
        ui_stage.setSoundMute(AudioController.getInstance().isMuteMusic());

        loading_frame_count = 0;
        leave_alpha = 1;
        leave_scene = false;
    }

    @Override
    public void update(int delta_time) {
        if (loading_frame_count < 30) {
            return;
        }

        // One timestamp is shared by all items and dragons so they advance consistently within a
        // frame.
        long time_stamp = System.currentTimeMillis();

        if (dialog_stage.getDialogOnTop() != null) {
            dialog_stage.act(delta_time);
        } else {
            for (int i = 0, l = item_list.size(); i < l; ++i)
                item_list.get(i).update(time_stamp, delta_time);

            // 更新龙
            for (int i = 0, l = dragon_list.size(); i < l; ++i)
                dragon_list.get(i).update(time_stamp, delta_time);

            super.update(delta_time);
        }
    }

    /**
     * Requests the island data, then starts leaving with the given button id.
     */
    public void setLeaveScene(int button_id, int next_island_index) {
        setNeedIslandData(next_island_index);

        this.button_id = button_id;
        this.leave_scene = true;
        this.leave_alpha = 0;
    }

    /**
     * The data is fetched by render during the loading screen, not immediately.
     */
    public void setNeedIslandData(int next_island_index) {
        this.next_island_index = next_island_index;
        this.need_load_data = true;
    }

    @Override
    public void render(SpriteBatch sprite_batch) {
        // 前30帧
        if (++loading_frame_count < 31) {
            MarketLoading.getInstance().render(sprite_batch, camera, loading_frame_count, this);

            // When data is pending, loading starts on frame 16 and the count drops back to 15, so
            // the loading screen still runs about 15 more frames after the fetch.
            if (loading_frame_count > 15 && need_load_data == true) {
                DoodleHelper.getInstance().loadFriendIslandData(next_island_index);

                loading_frame_count = 15;
                need_load_data = false;
            }
        } else {
            super.render(sprite_batch);

            // The exit is handed to the listener only once leave_alpha is back at 1 after the 0
            // set when leaving began.
            if (leave_scene == true && leave_alpha == 1f)
                leave_scene_listener.leaveScene(button_id, -1);
        }
    }

    @Override
    public void addParticlesToStage(float x, float y, int angle_range, int angle_start, int type) {
    }

    @Override
    public void breed(long dragon_id_a, long dragon_id_b) {}

    @Override
    public void breedFinish() {}

    @Override
    public void showDialog(int dialog_id) {}

    /**
     * Null actors are ignored, and effects join the stage that shares the world camera.
     */
    @Override
    public void addEffectActorToStage(Actor actor) {
        if (effect_stage != null && actor != null) {
            effect_stage.addActor(actor);
        }
    }

    @Override
    public void setFocus(NormalActor actor) {
    }

    @Override
    public void addRewardToStage(int type, long count, float x, float y) {
    }
}
