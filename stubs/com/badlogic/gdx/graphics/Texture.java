// Stand-in for the engine fork's texture: an image from an asset or a drawable resource, decoded with
// BitmapFactory; loading gets a GL id but uploads no pixels. Life cycle shared with HWResourceManager.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.HWResourceManager;
import com.badlogic.gdx.math.MathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class Texture {
    public enum TextureFilter {
        Nearest(GL10.GL_NEAREST), Linear(GL10.GL_LINEAR);

        public final int glEnum;

        TextureFilter(int glEnum) {
            this.glEnum = glEnum;
        }
    }

    public enum TextureWrap {
        ClampToEdge(GL10.GL_CLAMP_TO_EDGE), Repeat(GL10.GL_REPEAT);

        public final int glEnum;

        TextureWrap(int glEnum) {
            this.glEnum = glEnum;
        }
    }

    protected static final IntBuffer buffer = ByteBuffer.allocateDirect(4)
            .order(ByteOrder.nativeOrder()).asIntBuffer();

    protected final Object _lock = new Object();
    public String _asset_name = null;
    protected int _res_id = -1;
    protected Bitmap.Config _config = Bitmap.Config.ARGB_8888;
    protected Bitmap _bitmap_original;
    protected Bitmap _bitmap_big;
    /** Size of the image itself. */
    protected int _image_width, _image_height;
    /** Size of the GL texture: the image padded to powers of two without GL20. */
    protected int _width, _height;
    /** Part of the texture the image covers. */
    protected float _image_width_por = 1.0f, _image_height_por = 1.0f;
    protected int _texture_id = 0;
    protected boolean _need_reload = false;
    protected boolean is_actived = false;
    private boolean _registered = false;
    protected TextureFilter _min_filter = TextureFilter.Linear;
    protected TextureFilter _max_filter = TextureFilter.Linear;
    protected TextureWrap _u_wrap = TextureWrap.ClampToEdge;
    protected TextureWrap _v_wrap = TextureWrap.ClampToEdge;

    protected Texture() {
    }

    public Texture(String assetName) {
        this(assetName, Bitmap.Config.ARGB_8888);
    }

    public Texture(String assetName, Bitmap.Config config) {
        _asset_name = assetName;
        _config = config;
        initTextureSize();
    }

    public Texture(int resId) {
        this(resId, Bitmap.Config.ARGB_8888);
    }

    public Texture(int resId, Bitmap.Config config) {
        _res_id = resId;
        _config = config;
        initTextureSize();
    }

    /** Reads the image size without decoding the pixels. */
    protected void initTextureSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        _image_width = options.outWidth;
        _image_height = options.outHeight;
        if (Gdx.graphics.isGL20Available()) {
            _width = _image_width;
            _height = _image_height;
        } else {
            _width = MathUtils.nextPowerOfTwo(_image_width);
            _height = MathUtils.nextPowerOfTwo(_image_height);
        }
        _image_width_por = _image_width * 1.0f / _width;
        _image_height_por = _image_height * 1.0f / _height;
    }

    private Bitmap decode(BitmapFactory.Options options) {
        options.inScaled = false;
        options.inPreferredConfig = _config;
        if (_asset_name == null) {
            return BitmapFactory.decodeResource(Gdx.activity.getResources(), _res_id, options);
        }
        InputStream in = null;
        try {
            in = Gdx.activity.getAssets().open(_asset_name);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException ex) {
            throw new RuntimeException("Couldn't load texture: " + _asset_name, ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /** The image decoded and padded to the texture size. */
    protected Bitmap getBigBitmap() {
        Bitmap bitmap = decode(new BitmapFactory.Options());
        if (bitmap == null || (bitmap.getWidth() == _width && bitmap.getHeight() == _height)) {
            return bitmap;
        }
        Bitmap big = Bitmap.createBitmap(_width, _height, _config);
        new Canvas(big).drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return big;
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    public int getImageWidth() {
        return _image_width;
    }

    public int getImageHeight() {
        return _image_height;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        _min_filter = minFilter;
        _max_filter = magFilter;
    }

    /** Marks the texture as in use; one that is not loaded yet is queued for loading. */
    public void active() {
        is_actived = true;
        if (!isLoaded()) {
            HWResourceManager.activeResource(this);
        }
    }

    /** Marks the texture as unused, so the next unloadInactive releases it. */
    public void onDeactive() {
        is_actived = false;
    }

    public boolean isActived() {
        return is_actived;
    }

    public boolean isLoaded() {
        return _texture_id != 0;
    }

    public boolean isSoftLoaded() {
        return _bitmap_big != null && !_bitmap_big.isRecycled();
    }

    /** Decodes the image; may run off the GL thread. */
    public void loadSoftResource() {
        synchronized (_lock) {
            if (!isSoftLoaded()) {
                _bitmap_big = getBigBitmap();
            }
        }
    }

    protected int createGLHandle() {
        synchronized (buffer) {
            buffer.position(0);
            Gdx.gl.glGenTextures(1, buffer);
            return buffer.get(0);
        }
    }

    /** Gives the texture a GL id and hands it the decoded image, then drops the image. */
    public void loadTexture() {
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
        synchronized (_lock) {
            if (_bitmap_big != null) {
                _bitmap_big.recycle();
                _bitmap_big = null;
            }
        }
        _need_reload = false;
        if (!_registered) {
            _registered = true;
            HWResourceManager.registerLoadedResource(this);
        }
    }

    /** Frees the GL id and any decoded image. */
    public void unLoad() {
        synchronized (_lock) {
            if (_bitmap_big != null) {
                _bitmap_big.recycle();
                _bitmap_big = null;
            }
        }
        if (_texture_id != 0) {
            synchronized (buffer) {
                buffer.put(0, _texture_id);
                Gdx.gl.glDeleteTextures(1, buffer);
            }
            _texture_id = 0;
        }
        // An inactive texture is dropped from HWResourceManager's list when unloaded there.
        if (!is_actived) {
            _registered = false;
        }
    }

    public void dispose() {
        unLoad();
    }
}
