/*
 * Base type and registry for animations described by XML resources. inflate reads the first start
 * tag, picks a subclass by its name in createAnimation, then hands the same parser and
 * AttributeSet to that subclass's rInflate to read the children. createAnimationFromResource
 * caches each result by resource id, so callers asking for one id share an instance and keep their
 * own playback in a State from createState. The render overloads do nothing here; subclasses
 * override the ones they support.
 */
package com.zentelio.dragon.engine;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zentelio.dragon.utils.XAnimation;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class IAnimation {
	
    /**
     * Cache keyed by XML resource id; emptied by clear().
     */
    private static HashMap<Integer, IAnimation> _animationManager = new HashMap<Integer, IAnimation>();
    
	public abstract State createState();
	
    /**
     * Playback cursor for one user of an animation. What the boolean from OnActionCompleteListener
     * means is decided by each implementation's tick.
     */
    public interface State {

        void tick(long time_span);

        void changeAction(int animationId);

        int getFrameId();

        int getActionIndex();

        int getAction();

        void setOnActionCompleteListener(OnActionCompleteListener listener);

        IAnimation getAnimation();
    }

    public interface RenderListener {

        void preRender(SpriteBatch batch, float x, float y, float sx, float sy, float rs0, float rs1, float scale, float originalWidth);

        void render(SpriteBatch batch, int action_id, int frame_id, float x, float y, float sx, float sy, float rs0, float rs1, float scale, float originalWidth, float originalHeight);
    }
    
    public interface OnActionCompleteListener { 
    	public boolean onActionComplete();
    }

    public interface Factory {
        IAnimation createAnimation(String name, Context context, AttributeSet attrs);
    }
    
    public void activeResource() {
    	
    }
    
    public void render(SpriteBatch sb, float x, float y, float sx, float sy, int action_index, int frame_id, boolean flip_x, RenderListener listener) {
    	
    }
    
    public void render(SpriteBatch sprite_batch, float x, float y, int frame_id, float angle) {
    	
    }
    
    public void render(SpriteBatch sprite_batch, float x, float y, int framd_id) {
    	
    }

	public void render(SpriteBatch sprite_batch, float x, float y, int framd_id, float scalex,
			float scaley) {
		
	}
	
	public void render(SpriteBatch batch, int frame_id, float x, float y, float sx, float sy, float rs0, float rs1, float scale, final float originalWidth, final float originalHeight) {
		
	}
	
	/**
	 * A null result from an unknown root tag is stored too, but get returns null for it again, so
	 * such a resource is parsed on every call. The parser is closed even when inflate throws.
	 */
	public static IAnimation createAnimationFromResource(int resid) {
		IAnimation result = _animationManager.get(resid);
		if (result == null) {
			XmlResourceParser parser = Gdx.activity.getResources().getXml(resid);
			try {
				result = IAnimation.inflate(parser);
			} finally {
				parser.close();
			}
			
			_animationManager.put(resid, result);
		}
		
		return result;
	}
	
	/**
	 * Drops the cached instances; States already created keep referring to their animation.
	 */
	public static void clear() {
		_animationManager.clear();
	}

    public static IAnimation inflate(XmlPullParser parser) {
    	// Xml.asAttributeSet returns a view whose values follow the parser's current tag, which is
    	// why subclasses read attributes before advancing the parser.
    	AttributeSet attrs = Xml.asAttributeSet(parser);
	    try {
	        int type;
	        // Skip the prolog, text and comments up to the root element.
	        while ((type = parser.next()) != XmlPullParser.START_TAG &&
	               type != XmlPullParser.END_DOCUMENT) {
	        }
	
	        if (type != XmlPullParser.START_TAG) {
	            throw new InflateException(parser.getPositionDescription()
	                    + ": No start tag found!");
	        }
	        
	        final String name = parser.getName();
	        final IAnimation ret = createAnimation(name, attrs);
	        // An unknown root name returns null with its children left unread.
	        if (ret != null) {
	        	ret.rInflate(parser, attrs);
	        }
	        
	        return ret;
	    }
	    catch (XmlPullParserException e) {
	        InflateException ex = new InflateException(e.getMessage());
	        ex.initCause(e);
	        throw ex;
	    }
	    catch (IOException e) {
	        InflateException ex = new InflateException(
	                parser.getPositionDescription()
	                + ": " + e.getMessage());
	        ex.initCause(e);
	        throw ex;
	    }
    }

    protected void rInflate(XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
    }
    
    /**
     * Must be called with the parser on a START_TAG. It consumes everything up to that tag's
     * matching end tag, nested tags included.
     */
    protected static void ignoreTag(XmlPullParser parser) throws IOException, XmlPullParserException {
    	final int depth = parser.getDepth();
    	
        while (true) {
            final int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }        	
        }
    }

	/**
	 * Root tag names are matched case-sensitively; any other name gives null.
	 */
	private static IAnimation createAnimation(String name, AttributeSet attrs) throws InflateException {
		if (name.equals("DTileAnimation")) {
			return new IDTileAnimation(attrs);
		} else if (name.equals("FAnimation")) {
			return new FAnimation(attrs);
		} else if (name.equals("XAnimation")) {
			return new XAnimation(attrs);
		}
		
		return null;
	}
}
