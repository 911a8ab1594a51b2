package com.zentelio.dragon.utils;

import android.util.AttributeSet;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.zentelio.dragon.engine.IAnimation;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Frame animation of the dragons: each action is a list of atlas regions shown for their delays,
 * drawn with a point of the frame (by default its bottom centre) on the actor's x and y. A shadow
 * quad and the frames' effect points go back to the RenderListener.
 */
public class XAnimation extends IAnimation {
    protected final TextureAtlas texture_atlas;
    protected final float shadow_width;
    protected final float shadow_height;
    protected final ArrayList<Action> actions = new ArrayList<Action>();

    public XAnimation(AttributeSet attrs) {
        texture_atlas = TextureAtlas.createTextureAtlas(attrs.getAttributeValue(null, "texture"));
        shadow_width = attrs.getAttributeIntValue(null, "shadow_width", 0);
        shadow_height = attrs.getAttributeIntValue(null, "shadow_height", 0);
    }

    /**
     * Marks the textures of every frame as in use again.
     */
    @Override
    public void activeResource() {
        for (Action action : actions) {
            for (Frame frame : action.frames) {
                if (frame.region != null) {
                    Texture texture = frame.region.getTexture();
                    texture.active();
                }
            }
        }
    }

    @Override
    public void render(SpriteBatch sb, float x, float y, float sx, float sy, int action_index, int frame_id, boolean flip_x, RenderListener listener) {
        if (action_index < 0 || action_index >= actions.size()) {
            return;
        }
        Action action = actions.get(action_index);
        if (frame_id < 0 || frame_id >= action.frames.size()) {
            return;
        }
        Frame frame = action.frames.get(frame_id);
        // flip_x mirrors the frame about x.
        float dir = flip_x ? -sx : sx;

        // The shadow corners go bottom-left, top-left, top-right, bottom-right around x and y.
        if (listener != null && shadow_width > 0) {
            float hw = shadow_width * sx / 2;
            float hh = shadow_height * sy / 2;
            listener.preRender(sb, x - hw, y - hh, x - hw, y + hh, x + hw, y + hh, x + hw, y - hh);
        }

        TextureAtlas.AtlasRegion region = frame.region;
        if (region != null) {
            float center_x = (action.center_x < 0) ? region.originalWidth / 2f : action.center_x;
            float left = x + (region.offsetX - center_x) * dir;
            float right = left + region.packedWidth * dir;
            float bottom = y + (region.offsetY - action.center_y) * sy;
            float top = bottom + region.packedHeight * sy;
            sb.draw(region, left, top, left, bottom, right, bottom, right, top,
                    region.getU(), region.getV(), region.getU2(), region.getV2());
        }

        // An effect's x and y place its top-left corner relative to the anchor, y up.
        if (listener != null) {
            for (int i = 0; i < frame.effects.size(); i++) {
                Effect effect = frame.effects.get(i);
                listener.render(sb, i, effect.type, x + effect.x * dir, y + effect.y * sy,
                        dir, sy, 0, 0, effect.width, effect.height, 1);
            }
        }
    }

    @Override
    protected void rInflate(XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        Action action = null;
        Frame frame = null;

        while (true) {
            final int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (type != XmlPullParser.START_TAG) continue;

            final String name = parser.getName();
            if (name.equals("action")) {
                action = new Action();
                action.id = attrs.getAttributeResourceValue(null, "id", -1);
                // repeat defaults to true, making the action its own next action.
                if (attrs.getAttributeBooleanValue(null, "repeat", true)) {
                    action.next_id = action.id;
                } else {
                    action.next_id = attrs.getAttributeResourceValue(null, "next", -1);
                }
                action.center_x = attrs.getAttributeIntValue(null, "center_x", -1);
                action.center_y = attrs.getAttributeIntValue(null, "center_y", 0);
                actions.add(action);
            } else if (name.equals("frame") && action != null) {
                frame = new Frame();
                // A region missing from the atlas stays null and draws nothing.
                frame.region = texture_atlas.findRegion(attrs.getAttributeValue(null, "region"));
                frame.delay = attrs.getAttributeIntValue(null, "delay", 100);
                action.frames.add(frame);
            } else if (name.equals("effect") && frame != null) {
                Effect effect = new Effect();
                effect.type = attrs.getAttributeIntValue(null, "type", 0);
                effect.x = attrs.getAttributeIntValue(null, "x", 0);
                effect.y = attrs.getAttributeIntValue(null, "y", 0);
                effect.width = attrs.getAttributeIntValue(null, "width", 0);
                effect.height = attrs.getAttributeIntValue(null, "height", 0);
                frame.effects.add(effect);
            }
        }
    }

    protected static class Action {
        int id;
        int next_id;
        int center_x;
        int center_y;
        final ArrayList<Frame> frames = new ArrayList<Frame>();
    }

    protected static class Frame {
        TextureAtlas.AtlasRegion region;
        int delay;
        final ArrayList<Effect> effects = new ArrayList<Effect>();
    }

    protected static class Effect {
        int type;
        float x;
        float y;
        float width;
        float height;
    }

    /**
     * Playback cursor for one user of the shared animation. It starts with no action until
     * changeAction is called.
     */
    protected class StateImpl implements State {
        int action_index = -1;
        int frame_index;
        long time;
        private OnActionCompleteListener action_complete_listener;

        @Override
        public void setOnActionCompleteListener(OnActionCompleteListener listener) {
            action_complete_listener = listener;
        }

        /**
         * Steps over every frame whose delay the elapsed time covers. At the end of an action a
         * listener returning true has taken over: its new action plays, or else the action starts
         * over. Without one, or on false, the next action follows.
         */
        @Override
        public void tick(long time_span) {
            if (action_index < 0) return;
            time += time_span;
            while (action_index >= 0) {
                Action action = actions.get(action_index);
                int delay = action.frames.get(frame_index).delay;
                // A delay of zero or less holds the frame.
                if (delay <= 0 || time < delay) {
                    break;
                }
                time -= delay;
                frame_index++;
                if (frame_index >= action.frames.size()) {
                    frame_index = 0;
                    boolean taken_over = (action_complete_listener != null) && action_complete_listener.onActionComplete();
                    if (!taken_over) {
                        changeAction(action.next_id);
                    }
                }
            }
        }

        @Override
        public void changeAction(int animationId) {
            action_index = -1;
            // Searched from the end, so with duplicate ids the last one wins. An unknown id, -1 or
            // an action without frames stops playback.
            for (int i = actions.size() - 1; i >= 0; i--) {
                if (animationId != -1 && animationId == actions.get(i).id) {
                    if (actions.get(i).frames.size() > 0) {
                        action_index = i;
                    }
                    break;
                }
            }
            frame_index = 0;
            time = 0;
        }

        @Override
        public int getFrameId() {
            return frame_index;
        }

        @Override
        public int getActionIndex() {
            return action_index;
        }

        @Override
        public int getAction() {
            // Returns the resource id, not the index.
            return (action_index != -1) ? actions.get(action_index).id : -1;
        }

        @Override
        public IAnimation getAnimation() {
            return XAnimation.this;
        }
    }

    @Override
    public State createState() {
        return new StateImpl();
    }
}
