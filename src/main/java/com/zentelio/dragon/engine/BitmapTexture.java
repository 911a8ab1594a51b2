/*
 * Loads a GL texture from an in-memory Bitmap instead of an asset. initTextureSize records the
 * bitmap size and chooses the GL size: the same size under GL20, otherwise the next power of two,
 * plus the fraction of the texture the image fills. loadTexture creates a handle, sets filter and
 * wrap parameters, gets the upload bitmap through loadSoftResource and getBigBitmap, uploads it
 * and recycles it. unLoad deletes the GL texture, and disposeBitmap releases the source bitmap.
 */
package com.zentelio.dragon.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.zentelio.dragon.utils.LogUtils;

public class BitmapTexture extends Texture {
	
	public BitmapTexture(Bitmap bitmap) {
		_bitmap_original = bitmap;
		
		initTextureSize();
	}
	
	/**
	 * This only swaps the bitmap and recomputes sizes without uploading. With a handle already
	 * set, loadTexture reloads only when _need_reload is true.
	 */
	public void init(Bitmap bitmap) {
		_bitmap_original = bitmap;
		
		initTextureSize();
	}
	
	@Override
	protected void initTextureSize() {
		// A null bitmap leaves every size field unchanged.
		if (_bitmap_original != null) {
			_image_width = _bitmap_original.getWidth();
			_image_height = _bitmap_original.getHeight();
			
			if(Gdx.graphics.isGL20Available()){
				_width = _image_width;
				_height = _image_height;
				
				_image_width_por = 1.0f;
				_image_height_por = 1.0f;
			} else {
				// GL10 needs power-of-two texture sizes
				_width = MathUtils.nextPowerOfTwo(_image_width);
				_height = MathUtils.nextPowerOfTwo(_image_height);
				
				// For example, a 100x60 image gets a 128x64 texture, so the fractions are 0.78125
				// and 0.9375.
				_image_width_por = _image_width * 1.0f / _width;
				_image_height_por = _image_height * 1.0f / _height;
			}
			
			LogUtils.tex("=== bitmap texture: " + _width + "  " + _height 
					+ "  " + _image_width + "  " + _image_height);
			
			new RuntimeException("" + this).printStackTrace();
		}
	}
	
	@Override
	public void active() {

	}
	
	@Override
	public boolean isActived() {
		return true;
	}
	
	@Override
	protected Bitmap getBigBitmap() {
		// When no padding is needed, the original bitmap itself is returned and no copy is made.
		if (_width == _image_width && _height == _image_height) {
			return _bitmap_original;
		} else {
			// Otherwise a transparent ARGB_8888 bitmap of the padded size is filled with the image
			// at its top-left corner, which matches the fractions from initTextureSize.
			_bitmap_big = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
			_bitmap_big.eraseColor(0x00000000);

			Canvas canvas = new Canvas(_bitmap_big);
			Paint p = new Paint();
			p.setDither(true);
			canvas.drawBitmap(_bitmap_original, 0, 0, p);
			
			System.gc();
		}
		
		return _bitmap_big;
	}
	
    @Override
    public void loadTexture() {
    	
		// With a null or recycled source bitmap nothing is loaded and _texture_id keeps its value.
		if(_bitmap_original == null) {
			return ;
		}
		
		if (_bitmap_original != null) {
			if(_bitmap_original.isRecycled()) {
				return;
			}
		}
    	// An existing handle is replaced only when _need_reload is set, so repeated calls are
    	// cheap.
    	if (_texture_id != 0) {
    		if (_need_reload) {
    			unLoad();
    		} else {
				return;
    		}
    	}

        _texture_id = createGLHandle();

        GLCommon gl = Gdx.gl;
        
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture_id);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, _min_filter.glEnum);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, _max_filter.glEnum);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, _u_wrap.glEnum);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, _v_wrap.glEnum);
        
        loadSoftResource();
        
        // Without an upload bitmap the new handle is released through unLoad, which puts
        // _texture_id back to 0.
        if(_bitmap_big == null) {
        	LogUtils.tex("Texture load failed!!! ");
        	unLoad();
        	return;
        }
        
        // The bitmap is uploaded as mip level 0 of the currently bound texture.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, _bitmap_big, 0);
        
        // After the upload GL holds the pixels, so the upload bitmap is released at once.
        _bitmap_big.recycle();
        _bitmap_big = null;

        if (_asset_name != null) {
        	LogUtils.tex("Texture load success: " + _asset_name + " " + _texture_id);
        } else if (_res_id != -1) {
        	LogUtils.tex("Texture load success: " + Gdx.activity.getString(_res_id)
        			+ " " + _texture_id);
        } else {
        	LogUtils.tex("bitmap texture load success: " + _texture_id);
        }
        
        is_actived = true;
        
        _need_reload = false;
    }

    @Override
    public void loadSoftResource() {
    	// Locking on _lock stops two callers of this method from both building an upload bitmap.
    	synchronized (_lock) {
	    	if(_bitmap_big == null
	    			|| _bitmap_big.isRecycled()) {
	    		_bitmap_big = getBigBitmap();
	    	}
    	}
    }
    
    
	@Override
    public void unLoad() {
    	if (_bitmap_big != null) {
    		_bitmap_big.recycle();
    		_bitmap_big = null;
    	}
    	
    	LogUtils.tex(" bitmapTexture unload success!  " + _texture_id);
    	
    	if(_texture_id != 0) {
    		
    		// glDeleteTextures takes a buffer, so the handle is written to index 0 and a count of
    		// one is passed.
    		buffer.put(0, _texture_id);
            Gdx.gl.glDeleteTextures(1, buffer);
           
    		_texture_id = 0;
        }
    }

    /**
     * After this, loadTexture returns early, so the texture cannot be loaded again until init
     * supplies a new bitmap.
     */
    public void disposeBitmap() {
    	try {
	    	if (_bitmap_original != null) {
	    		_bitmap_original.recycle();
	    		
	    		_bitmap_original = null;
	    	}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }

}
