/*
 * Draws animations whose frames are lists of placed, scaled and skewed texture regions. Inflation
 * starts in rInflate, which sends Components children to parseComponent to map type ids to atlas
 * regions and Frames children to parseFrame to build one SwfAnimationFrames per action. A
 * StateImpl from createState turns elapsed time into an action and frame index, and render draws
 * that frame under a temporary transform. The AttributeSet passed through parsing reads the
 * attributes of whatever tag the parser is on, so each lookup must happen before the parser moves
 * on.
 */
package com.zentelio.dragon.engine;

import android.util.AttributeSet;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FAnimation extends IAnimation {
	/**
	 * _action_count comes from the root's frame_count attribute and sizes the three arrays below,
	 * all indexed by action index. Each Frames element fills the next slot, so frame_count must be
	 * at least the number of Frames elements.
	 */
	protected int _action_count;
	protected int[] _action_ids;
	/**
	 * Resource id of the action that follows each action: the action's own id when it repeats, the
	 * next attribute otherwise, -1 when that is absent.
	 */
	protected int[] _nextaction_ids;
	protected SwfAnimationFrames[] _swf_actions;
	
	/**
	 * mutable_matrix receives the per-draw translate and scale; temp_matrix keeps the batch's
	 * transform so render can put it back.
	 */
	private Matrix4 mutable_matrix;
	private Matrix4 temp_matrix;
	
	/**
	 * Region for each component type id, filled by parseComponent and read by drawPosition.
	 */
	private HashMap<Integer, TextureAtlas.AtlasRegion> component_atlasRegion = new HashMap<Integer, TextureAtlas.AtlasRegion>();
	
	protected float x_scale = 0.35f;
	
	public FAnimation(AttributeSet attrs) {
        _action_count = attrs.getAttributeIntValue(null, "frame_count", 0);
        _action_ids = new int[_action_count];
        _nextaction_ids = new int[_action_count];
        _swf_actions = new SwfAnimationFrames[_action_count];
        
        mutable_matrix = new Matrix4();
        temp_matrix = new Matrix4();
	}

	public void addAtlasComponent(int id, TextureAtlas.AtlasRegion region) {
		component_atlasRegion.put(id, region);
	}
	
	/**
	 * Corner scratch values overwritten by every drawPosition call; nothing reads them between
	 * calls.
	 */
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private float x3;
	private float y3;
	private float x4;
	private float y4;
	
	/**
	 * Draws one placed region as a quad. The first corner is the position plus the offset, the
	 * width edge is (sx, rs0) times originalWidth and the height edge is (rs1, sy) times
	 * -originalHeight. Example with sx = sy = 1, rs0 = rs1 = 0, a 10x20 region and position (5,
	 * 30): corners (5, 30), (5, 10), (15, 10), (15, 30). The type must have been registered
	 * through addAtlasComponent, or region is null and reading its fields throws.
	 */
	public void drawPosition(SpriteBatch sprite_batch, FPosition position, float x_offset, float y_offset) {
		float x = position.x + x_offset;
		float y = position.y + y_offset;
		
		TextureAtlas.AtlasRegion region = component_atlasRegion.get(position.type);

		x1 = x;
		y1 = y;
		
		x2 = position.rs1 * (-region.originalHeight) + x;
		y2 = position.sy * (-region.originalHeight) + y;
		
		x3 = position.sx * region.originalWidth + position.rs1 * (-region.originalHeight) + x;
		y3 = position.rs0 * region.originalWidth + position.sy * (-region.originalHeight) + y;
		
		x4 = position.sx * region.originalWidth + x;
		y4 = position.rs0 * region.originalWidth + y;

		// The region's whole UV range is stretched over the quad.
		sprite_batch.draw(region, x1, y1, x2, y2, x3, y3, x4, y4, region.getU(), region.getV(), region.getU2(), region.getV2());
	}

	/**
	 * Draws one frame of an action at (x, y) with scale (sx, sy), mirrored horizontally when
	 * flip_x. An action_index outside 0 to _action_count-1 draws nothing and leaves the batch
	 * untouched. A frame_index outside the action's frames still sets and restores the transform
	 * but draws nothing.
	 */
	@Override
	public void render(SpriteBatch sprite_batch, float x, float y, float sx, float sy, int action_index, int frame_index, boolean flip_x, RenderListener listener) {
		if ((action_index >= _action_count) || (action_index < 0)) 
			return;
		
		final SwfAnimationFrames current_action = _swf_actions[action_index];
		
		// Copy the batch's current transform first, so the final setTransformMatrix restores
		// exactly what the caller had.
		temp_matrix.set(sprite_batch.getTransformMatrix().val);
		mutable_matrix.set(temp_matrix);

		// Translating then scaling, together with the -center offsets passed to drawPosition,
		// makes the action center c the pivot: a point p lands at (x, y) + c + s·(p − c). With c =
		// (50, 40), x = y = 0 and flip, p = (60, 40) goes to (40, 40), mirrored about x = 50.
		mutable_matrix.translate(current_action.center_x_offset + x, current_action.center_y_offset + y, 0);
		if (flip_x) 
			mutable_matrix.scale(-sx, sy, 0);
		else
			mutable_matrix.scale(sx, sy, 0);
		
		// SpriteBatch flushes queued sprites when its transform changes between begin and end, so
		// sprites queued before this call keep the old transform.
		sprite_batch.setTransformMatrix(mutable_matrix);
		
		if ((frame_index >= 0) && (frame_index < current_action.size)) {
			SwfSingleFrame frame = current_action.frames_array.get(frame_index);
			if (frame != null) {
				final ArrayList<FPosition> positions_array = frame.getPositionArray();
				for (FPosition p : positions_array)
					drawPosition(sprite_batch, p, -current_action.center_x_offset, -current_action.center_y_offset);
			}
		}
		
		sprite_batch.setTransformMatrix(temp_matrix);
	}
	
	/**
	 * Consumes the root's children up to its end tag. Each Frames block becomes the next action in
	 * document order, so action index i is the i-th Frames element. Other start tags are passed
	 * over, but their children are still visited by this loop.
	 */
	@Override
	protected void rInflate(XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();

        int frames_index = 0;
        
        while (true) {
            final int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            
            if (type != XmlPullParser.START_TAG) continue;

            final String name = parser.getName();
            if (name.equals("Components")) {
            	// The tag's depth lets the helper stop at this element's own end tag.
            	final int x_depth = parser.getDepth();
            	
            	parseComponent(parser, attrs, this, x_depth);
            	
            } else if (name.equals("Frames")) {
            	final int x_depth = parser.getDepth();
            	
            	parseFrame(parser, attrs, this, frames_index, x_depth);
            	frames_index++;
            }
        }
	}
	
	
	/**
	 * Reads the texture attribute while the parser is still on the Components tag, then maps each
	 * component child's type to the region named by its name attribute. A missing type gives key
	 * -1, and a repeated type overwrites the earlier region.
	 */
	private static void parseComponent(XmlPullParser parser, AttributeSet attrs,
			FAnimation actor, int depth) throws IOException, XmlPullParserException {
		
		String texture_atlas_name = attrs.getAttributeValue(null, "texture");
        TextureAtlas texture = TextureAtlas.createTextureAtlas(texture_atlas_name);

		while (true) {
            final int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            
        	if (type != XmlPullParser.START_TAG) continue;
        	
        	if (parser.getName().equals("component")) {
        		int component_id = attrs.getAttributeIntValue(null, "type", -1);
        		String component_name = attrs.getAttributeValue(null, "name");
        		
        		actor.addAtlasComponent(component_id, texture.findRegion(component_name));
        	}
		}
	}

	/**
	 * Fills slot frames_index of the three action arrays from one Frames element. center_x
	 * defaults to half the width. center_y is measured from the top and stored flipped: height 100
	 * with center_y 30 gives center_y_offset 70, and with no center_y it gives 50.
	 */
	private static void parseFrame(XmlPullParser parser, AttributeSet attrs,
			FAnimation actor, int frames_index, int depth) throws IOException, XmlPullParserException {
		
		actor._action_ids[frames_index] = attrs.getAttributeResourceValue(null, "id", -1);
		// repeat defaults to true, so an action loops onto its own id unless repeat is false.
		if (attrs.getAttributeBooleanValue(null, "repeat", true)) {
			actor._nextaction_ids[frames_index] = actor._action_ids[frames_index];
		} else {
			actor._nextaction_ids[frames_index] = attrs.getAttributeResourceValue(null, "next", -1);
		}
		
		SwfAnimationFrames animation_frames = new SwfAnimationFrames();
		final int height = animation_frames.height = attrs.getAttributeIntValue(null, "height", 0);
		
		animation_frames.width = attrs.getAttributeIntValue(null, "width", 0);
		animation_frames.center_x_offset = attrs.getAttributeIntValue(null, "center_x", animation_frames.width / 2);
		animation_frames.center_y_offset = height - attrs.getAttributeIntValue(null, "center_y", animation_frames.height/ 2);
		
		while (true) {
            final int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            
            // Each frame child becomes one SwfSingleFrame; other tags at this level are skipped.
            if ((type != XmlPullParser.START_TAG) || (!parser.getName().equals("frame")))
            	continue;
            
            int x_depth = parser.getDepth();
            SwfSingleFrame single_frame = new SwfSingleFrame();
            while (true) {
                int xf_type = parser.next();
                // The frame is added when its own end tag is reached, so an empty frame tag still
                // adds a frame with no positions and keeps the frame numbering.
                if ((xf_type == XmlPullParser.END_TAG && parser.getDepth() <= x_depth)
                        || xf_type == XmlPullParser.END_DOCUMENT) {
                    animation_frames.addFrame(single_frame);
                    break;
                }

                if (xf_type != XmlPullParser.START_TAG) continue;

                String xx_name = parser.getName();
                if (xx_name.equals("position")) {
                	// Position x and y are read as integers; FPosition rescales them and flips y
                	// against this action's height, which is why height is read first.
                	int component_id  = attrs.getAttributeIntValue(null, "type", 0);
                	int tran_x = attrs.getAttributeIntValue(null, "x", 0);
                	int tran_y = attrs.getAttributeIntValue(null, "y", 0);
                	
                	// sx, sy, rs0 and rs1 must all be present, because Float.parseFloat throws on
                	// a null or non-numeric value.
                	String ssx = attrs.getAttributeValue(null, "sx");
                	String ssy = attrs.getAttributeValue(null, "sy");
                	String srs0 = attrs.getAttributeValue(null, "rs0");
                	String srs1 = attrs.getAttributeValue(null, "rs1");
                	
                	FPosition swf_position = new FPosition(component_id, tran_x, tran_y, 
                										   Float.parseFloat(ssx), Float.parseFloat(ssy), 
                										   Float.parseFloat(srs0), Float.parseFloat(srs1), height);
                	single_frame.addPosition(swf_position);
                }
            }
		}
		
		// The action is stored only after all of its frames are read.
		actor._swf_actions[frames_index] = animation_frames;
	}

	/**
	 * Playback state for one user, created per createState call, so several users can share one
	 * FAnimation while playing different actions. action_index -1 means stopped.
	 */
	protected class StateImpl implements State {
    	int action_index = -1;
    	long time = 0;
		int frame_index;
		/**
		 * Time per frame, in the units tick receives.
		 */
		int speed = 150;
		int size = 0;
		private OnActionCompleteListener action_complete_listener;
		/**
		 * Count at the last completion, so one loop boundary fires completion only once.
		 */
		int pre_loop_count;
		boolean flip_x;
		
		@Override
		public void setOnActionCompleteListener(OnActionCompleteListener listener) {
			action_complete_listener = listener;
		}

		/**
		 * The frame index is (accumulated time / speed) mod size, so the current action must have
		 * at least one frame. Completion fires when count reaches a new multiple of size. With
		 * size 4 and speed 150, time 600 gives count 4, frame 0 and a completion; count 0 at the
		 * start equals pre_loop_count 0 and does not fire.
		 */
		@Override
		public void tick(long time_span) {
			if (action_index < 0) return;
			
			time += time_span;
			int count = (int)(time / speed);
			this.frame_index = count % size;
			if ((count != pre_loop_count) && ((count % size) == 0)) {
				pre_loop_count = count; 
				
				boolean action_changed = false;
				// A true from the listener is taken to mean it chose the next action; otherwise
				// the stored next action starts from time 0, which restarts a repeating action.
				if (action_complete_listener != null){
					action_changed = action_complete_listener.onActionComplete();
				}
				
				if (!action_changed) {
					changeAction(_nextaction_ids[action_index]);
				}
			}
		}
		
		/**
		 * Looks up the resource id from the last action backwards, so with duplicate ids the last
		 * one wins; -1 or an unknown id stops playback.
		 */
		public void changeAction(int animationId) {
			if (animationId != -1) {
				for (int i = _action_ids.length - 1; i >=0; i--) {
					if (animationId == _action_ids[i]) {
						_changeAction(i);
						return;
					}
				}
			}
			
			_changeAction(-1);
		}
		
		/**
		 * Resets all timing so the new action starts at frame 0. When stopping, size is left as it
		 * was, since tick returns early while action_index is negative.
		 */
		protected void _changeAction(int nextaction) {
			action_index = nextaction;
			frame_index = 0;
			time = 0;
			pre_loop_count = 0;
			if (action_index >= 0) {
				size = _swf_actions[action_index].size;
			}
		}
		
		public boolean isFlipX() {
			return flip_x;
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
		public int getAction()
		{
			return (action_index != -1) ? _action_ids[action_index] : -1;
		}

		@Override
		public IAnimation getAnimation() {
			return FAnimation.this;
		}
	}
	
	/**
	 * Ordered positions of one frame; render draws them in list order, so later positions are
	 * drawn over earlier ones.
	 */
	public static class SwfSingleFrame {
		private ArrayList<FPosition> positions_array = new ArrayList<FPosition>();
		
		public void addPosition(FPosition position) {
			positions_array.add(position);
		}
		
		public ArrayList<FPosition> getPositionArray() {
			return positions_array;
		}
	}
	
	/**
	 * One action's frames and geometry. size always equals the number of frames added, and the
	 * outer class reads these private fields directly.
	 */
	public static class SwfAnimationFrames {
		private float center_x_offset;
		private float center_y_offset;
		private int width;
		private int height;
		
		private int size;
		private ArrayList<SwfSingleFrame> frames_array = new ArrayList<SwfSingleFrame>();
		
		public void addFrame(SwfSingleFrame singleFrame) {
			frames_array.add(singleFrame);
			size++;
		}
	}
	
	@Override
	public State createState() {
		return new StateImpl();
	}
}
