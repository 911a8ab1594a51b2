/*
 * Plays frame-by-frame animations whose frames are whole atlas regions named by a prefix and an
 * index. The constructor loads the regions. rInflate reads an actions block into per-action frame
 * sequences and delays, collecting them in static growable buffers shared by all instances before
 * storing them in this instance's arrays. A StateImpl from createState steps through the current
 * sequence by each frame's delay and exposes a region index, the kind of frame_id the
 * eleven-argument render draws under a scale-skew transform.
 */
package com.zentelio.dragon.engine;

import android.util.AttributeSet;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.zentelio.dragon.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IDTileAnimation extends IAnimation {
    /**
     * The static buffers below are shared by every instance. aids and nids hold per-action ids,
     * seq and delay hold per-action arrays, and the single pair holds one action's sequences while
     * it is read. They grow by 32 entries when full and never shrink, and only the entries written
     * by the current parse are copied out.
     */
    private static final int ARRAY_INITIAL_CAPACITY = 32;
    private static final int ARRAY_CAPACITY_INCREMENT = 32;
    
    private static int[] aidsBuffers = new int[ARRAY_INITIAL_CAPACITY];
    private static int[] nidsBuffers = new int[ARRAY_INITIAL_CAPACITY];
    
    private static int[][] seqBuffers = new int[ARRAY_INITIAL_CAPACITY][];
    private static int[][] delayBuffers = new int[ARRAY_INITIAL_CAPACITY][];
    
    private static int[] singleseqBuffer = new int[ARRAY_INITIAL_CAPACITY];
    private static int[] singledelayBuffer = new int[ARRAY_INITIAL_CAPACITY];
    
    /**
     * After parsing, _nextaction_ids holds action indices, not resource ids like _action_ids.
     */
    protected int[] _action_ids;
    protected int[] _nextaction_ids;
    protected int[][] _seq;
    protected int[][] _delay;
    
    /**
     * Number of frame regions; frame ids at or above it are treated as no frame.
     */
    protected int _module_count;
    
    private HashMap<Integer, TextureAtlas.AtlasRegion> atlas_region = new HashMap<Integer, TextureAtlas.AtlasRegion>();
    
	/**
	 * count defaults to rows times columns. Region i is looked up by the name prefix + i, so
	 * prefix walk_ with count 3 gives walk_0, walk_1 and walk_2 under keys 0 to 2. A null prefix
	 * becomes empty, leaving bare index names.
	 */
	public IDTileAnimation(AttributeSet attrs) {
        final int _rows = attrs.getAttributeIntValue(null, "rows", 1);
        final int _cols = attrs.getAttributeIntValue(null, "columns", 1);
        _module_count = attrs.getAttributeIntValue(null, "count", _rows*_cols);

        String texture_name = attrs.getAttributeValue(null, "texture");
        String region_pre = attrs.getAttributeValue(null, "prefix");
        if (region_pre == null) region_pre = "";

        TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas(texture_name);
        
        for (int i = 0; i < _module_count; i++) {
        	atlas_region.put(i, texture_atlas.findRegion(region_pre + i));
        }
	}

	/**
	 * Draws frame_id's region stretched to originalWidth by originalHeight; a 32-wide region asked
	 * for 64 gets scalew 2. oy turns the atlas offsetY, measured from the bottom, into the
	 * distance from the top of the original image to the packed pixels. A local point (u, v), with
	 * v negative going down, maps to ((u·sx + v·rs1 + x)·scale, (u·rs0 + v·sy + y)·scale), so
	 * scale multiplies the position too. Ids with no region, and -1, draw nothing.
	 */
	@Override
	public void render(SpriteBatch sb, int frame_id, float x, float y, float sx, float sy, float rs0, float rs1, float scale, final float originalWidth, final float originalHeight) {
		if (frame_id != -1) {
			final TextureAtlas.AtlasRegion region = atlas_region.get(frame_id);
			if (region != null) {
				float scalew = 1f * originalWidth / region.originalWidth;
				float scaleh = 1f * originalHeight / region.originalHeight;
				
				final float ox = region.offsetX * scalew;
				final float oy = (region.originalHeight - region.packedHeight - region.offsetY) * scaleh;
				final float pw = region.packedWidth * scalew;
				final float ph = region.packedHeight * scaleh;
				
				
				// Corners run top-left, bottom-left, bottom-right, top-right of the packed pixels.
				// With the identity transform, scale 1, x = y = 0, and a 32x32 region packed as
				// 20x10 at offsetX 4 and offsetY 6, drawn at 32x32: ox 4, oy 16, corners (4, -16),
				// (4, -26), (24, -26), (24, -16).
				float x1 = (ox * sx + (-oy) * rs1 + x) * scale;
				float y1 = (ox * rs0 + (-oy) * sy + y) * scale;

				float x2 = (ox * sx + (-oy - ph) * rs1 + x) * scale;
				float y2 = (ox * rs0 + (-oy - ph) * sy + y) * scale;
				
				float x3 = ((ox + pw) * sx + (-oy - ph) * rs1 + x) * scale;
				float y3 = ((ox + pw) * rs0 + (-oy - ph) * sy + y) * scale;
				
				float x4 = ((ox + pw) * sx + (-oy) * rs1 + x) * scale;
				float y4 = ((ox + pw) * rs0 + (-oy) * sy + y) * scale;
				
				sb.draw(region, 
						x1, y1, x2, y2, x3, y3, x4, y4, 
						region.getU(), region.getV(), region.getU2(), 
						region.getV2());
			}
		}
	}

	/**
	 * Only an actions child is read, matched ignoring case; any other child is skipped whole. A
	 * second actions block replaces the arrays built from the first.
	 */
	@Override
	protected void rInflate(XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        
        while (true) {
            final int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
        	
            if (type != XmlPullParser.START_TAG) continue;
            
            final String name = parser.getName();
            if ("actions".compareToIgnoreCase(name) == 0) {
            	parseActions(parser, attrs);
    		} else {
                ignoreTag(parser);
    		}
        }
	}

	/**
	 * Reads each action tag in order, so action index i is the i-th action. repeat defaults to
	 * false here; without it, next gives the follow-up resource id, or -1 when absent.
	 */
	protected void parseActions(XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
		final int depth = parser.getDepth();
		int aid = 0;
		
		while (true) {
            final int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            
            if (type != XmlPullParser.START_TAG) continue;
            
            final String name = parser.getName();
            if ("action".compareToIgnoreCase(name) == 0) {
            	// The four per-action buffers grow together so they keep the same length.
            	if (aid >= aidsBuffers.length) {
            		aidsBuffers = Utils.copyOf(aidsBuffers, aidsBuffers.length + ARRAY_CAPACITY_INCREMENT);
            		nidsBuffers = Utils.copyOf(nidsBuffers, nidsBuffers.length + ARRAY_CAPACITY_INCREMENT);
            		seqBuffers = Utils.copyOf(seqBuffers, seqBuffers.length + ARRAY_CAPACITY_INCREMENT);
            		delayBuffers = Utils.copyOf(delayBuffers, delayBuffers.length + ARRAY_CAPACITY_INCREMENT);
            	}

                aidsBuffers[aid] = attrs.getAttributeResourceValue(null, "id", -1);
        		if (attrs.getAttributeBooleanValue(null, "repeat", false)) {
        			nidsBuffers[aid] = aidsBuffers[aid];
        		} else {
        			nidsBuffers[aid] = attrs.getAttributeResourceValue(null, "next", -1);
        		}

                // parseAnimation stores this action's sequences in seqBuffers[aid] and
                // delayBuffers[aid].
                parseAnimation(parser, this, attrs, aid);
                aid ++;
    		} else {
                ignoreTag(parser);
    		}
		}
		
		_action_ids = Utils.copyOf(aidsBuffers, aid);
		_nextaction_ids = Utils.copyOf(nidsBuffers, aid);
		// turn next-action resource ids into action indices
		for (int i = 0; i < _nextaction_ids.length; i++) {
			// An id that matches no action becomes -1, so finishing that action stops playback;
			// with duplicate ids the first matching action is used.
			_nextaction_ids[i] = find(_action_ids, _nextaction_ids[i]);
		}
		_seq = Utils.copyOf(seqBuffers, aid);
		_delay = Utils.copyOf(delayBuffers, aid);
	}
	
	private static int find(int[] arr, int val) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == val) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Collects every sequence child of one action: f is the region index (default 0) and d is its
	 * delay (default 100) in the time units tick receives. An action with no sequences gets empty
	 * arrays.
	 */
	protected static void parseAnimation(XmlPullParser parser, IDTileAnimation ret, AttributeSet attrs, int aid) throws IOException, XmlPullParserException {
		final int depth = parser.getDepth();
		int seqid = 0;
		
		while (true) {
            final int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            
            if (type != XmlPullParser.START_TAG) continue;
            
            final String name = parser.getName();
            if ("sequence".compareToIgnoreCase(name) == 0) {
            	if (seqid >= singleseqBuffer.length) {
            		singleseqBuffer = Utils.copyOf(singleseqBuffer, singleseqBuffer.length + ARRAY_CAPACITY_INCREMENT);
            		singledelayBuffer = Utils.copyOf(singledelayBuffer, singledelayBuffer.length + ARRAY_CAPACITY_INCREMENT);
            	}
            	
                singleseqBuffer[seqid] = attrs.getAttributeIntValue(null, "f", 0);
        		singledelayBuffer[seqid] = attrs.getAttributeIntValue(null, "d", 100);
                seqid ++;
    		} else {
                ignoreTag(parser);
    		}
		}
		
		// The single buffers are reused for the next action, so their first seqid entries are
		// stored as this action's arrays here.
		seqBuffers[aid] = Utils.copyOf(singleseqBuffer, seqid);
		delayBuffers[aid] = Utils.copyOf(singledelayBuffer, seqid);
	}
	
	/**
	 * time_span holds the time carried into the current frame, frame_index the position in the
	 * action's sequence, and frame_id the region index to draw, or -1 for none.
	 */
	protected class StateImpl implements State {
    	int action_index = -1;
    	long time_span = 0;
		int frame_index;
		int speed = 1000;
		int frame_id = -1;
		
		private OnActionCompleteListener action_complete_listener;
		
		@Override
		public void setOnActionCompleteListener(OnActionCompleteListener listener) {
			action_complete_listener = listener;
		}

		/**
		 * Nothing advances while stopped, past the end of the sequence, or on a frame whose delay
		 * is 0 or less, which then stays shown. Otherwise the loop may pass several frames in one
		 * tick.
		 */
		@Override
		public void tick(long time_span) {
			 if ((action_index >= 0) && (frame_index < _seq[action_index].length) && (_delay[action_index][frame_index] > 0)) {
				this.time_span += time_span;
				while ((action_index >= 0) && (frame_index >= 0) && (frame_index < _seq[action_index].length) && (this.time_span >= _delay[action_index][frame_index]) && (_delay[action_index][frame_index] > 0)) {
					// Each frame costs its delay plus MathUtils.random(5), an extra 0 to 5 units.
					// With delays 100, 100 and 250 accumulated: frame 0 uses 100 to 105 and frame
					// 1 another 100 to 105, leaving 40 to 50 when frame_index reaches 2 and
					// completion runs.
					this.time_span -= (_delay[action_index][frame_index] + MathUtils.random(5));
					frame_index ++ ;

					// At the end of the sequence, a listener's true, or no listener, starts the
					// next action by index and drops the leftover time. A false leaves frame_index
					// past the end, so frame_id becomes -1 and later ticks do nothing until
					// changeAction is called.
					if (frame_index >= _seq[action_index].length) {
						boolean change_as_before = true;
						
						if (action_complete_listener != null){
							change_as_before = action_complete_listener.onActionComplete();
						}
						
						if (change_as_before) {
							_changeAction(_nextaction_ids[action_index]);
						}
					}
				}
			 }
			 
			// Recomputed on every tick, even when nothing advanced; ids at or past _module_count
			// become -1.
			frame_id = ((action_index >= 0) && (_seq[action_index].length > frame_index)) ? _seq[action_index][frame_index] : -1;
			if (frame_id >= _module_count) {
				frame_id = -1;
			}
		}
		
		/**
		 * Searches from the last action backwards, so with duplicate ids the last one wins; -1 or
		 * an unknown id stops playback.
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
		 * Starting an action reads its first sequence entry directly, so every action started here
		 * needs at least one sequence.
		 */
		protected void _changeAction(int nextaction) {
			action_index = nextaction;
			frame_index = 0;
			time_span = 0;
			if (action_index >= 0) {
				frame_id = _seq[action_index][frame_index];
			} else {
				frame_id = -1;
			}
			
		}
		
		@Override
		public int getFrameId() {
			return frame_id;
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
			return IDTileAnimation.this;
		}
	}
	
	@Override
	public State createState() {
		return this.new StateImpl();
	}
}
