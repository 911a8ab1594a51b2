package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

import java.util.HashMap;

/***
 * Texture manager class, Singleton
 * 
 * The manager is responsible for the create texture from Res. and Asset
 * 
 * 
 */
public class TextureManager {
    /***
     * instance of the class
     */
    static private TextureManager _singleInstance = null;

    /**
     * The texture from Asset
     */
    private HashMap<String, Texture> _textureFromAsset;

    /**
     * The texture from Res
     */
    private HashMap<Integer, Texture> _textureFromRes;

    /**
     * get the single instance of the manager
     * 
     * @return the single instance of the manager
     */
    static public TextureManager getInstance() {
        // Lazily creates the single instance under the class monitor, so concurrent first calls
        // share one manager.
        synchronized (TextureManager.class) {
            if (_singleInstance == null) {
                _singleInstance = new TextureManager();
            }
            return _singleInstance;
        }
    }

    /**
     * constructor
     */
    private TextureManager() {
        synchronized (TextureManager.class) {
            this._textureFromAsset = new HashMap<String, Texture>(50);
            this._textureFromRes = new HashMap<Integer, Texture>(20);
        }
    }

    /**
     * get texture hash map for texture from Asset
     * 
     * @return hash map
     */
    public HashMap<String, Texture> getTextureAssetMap() {
        return this._textureFromAsset;
    }

    /**
     * get texture hash map for texture from Res.
     * 
     * @return hash map
     */
    public HashMap<Integer, Texture> getTextureResouceMap() {
        return this._textureFromRes;
    }

    /**
     * craete texture from Res
     * 
     * @param resId
     *            the Res id
     * @return texture
     */
    public Texture createTextureFromResource(final int resId) {
        // Textures are cached by resource id, so repeated calls return the same Texture. active()
        // runs on cache hits too, which marks a reused texture as in use again.
        Texture result = _textureFromRes.get(resId);
        if (result == null) {
            result = new Texture(resId);
            _textureFromRes.put(resId, result);
        }
        result.active();
        return result;
    }

    /**
     * craete texture from Res and specify the config
     * 
     * @param resId
     *            the Res id
     * @param config
     *            the format config
     * @return texture
     */
    public Texture createTextureFromResource(final int resId,
            final Bitmap.Config config) {
        Texture result = _textureFromRes.get(resId);
        if (result == null) {
            // config applies only when the texture is first created. A later call with a different
            // config returns the cached texture unchanged.
            result = new Texture(resId, config);
            _textureFromRes.put(resId, result);
        }
        result.active();
        return result;
    }

    /** create texture from asset */
    public Texture createTextureFromAsset(final String assetName) {
        Texture result = _textureFromAsset.get(assetName);
        if (result == null) {
            result = new Texture(assetName);
            _textureFromAsset.put(assetName, result);
        }
        result.active();
        return result;
    }

    /**
     * create texture from asset
     * 
     * @param assetName
     *            asset  the file name
     * @param config
     *            the config format
     * @return the new texture from asset
     */
    public Texture createTextureFromAsset(final String assetName,
            final Bitmap.Config config) {
        // As with resource ids, config is used only on the first request for an asset name.
        Texture result = _textureFromAsset.get(assetName);
        if (result == null) {
            result = new Texture(assetName, config);
            _textureFromAsset.put(assetName, result);
        }
        result.active();
        return result;
    }

    /** get texture from asset */
    public Texture getTexture(final String assetName) {
        // Returns null for a name that was never created, and does not call active().
        return _textureFromAsset.get(assetName);
    }

    /**
     * get Texture from the resource
     * 
     * @param resId
     *            the resource id
     * @return the texture
     */
    public Texture getTexture(final int resId) {
        return _textureFromRes.get(resId);
    }

    /** reload all textures MUST CALL ON GL THREAD */
    public void reload() {
        // Every cached texture is unloaded. Those that were active are activated again afterwards;
        // inactive ones are left unloaded.
        synchronized (TextureManager.class) {
            // clear res texture
            if (_textureFromRes != null) {
                int size = _textureFromRes.size();
                Object[] keys = _textureFromRes.keySet().toArray();
                for (int i = 0; i < size; i++) {
                    Object key = keys[i];
                    Texture texture = _textureFromRes.get(key);
                    if (texture.isActived()) {
                        texture.unLoad();
                        texture.active();
                    } else {
                        texture.unLoad();

                    }
                }
            }

            // clear asset texture
            if (_textureFromAsset != null) {
                int size = _textureFromAsset.size();
                Object[] keys = _textureFromAsset.keySet().toArray();

                for (int i = 0; i < size; i++) {
                    Object key = keys[i];
                    Texture texture = _textureFromAsset.get(key);
                    if (texture.isActived()) {
                        texture.unLoad();
                        texture.active();
                    } else {
                        texture.unLoad();
                    }
                }
            }
        }
    }

    /** clear the resources MUST CALL ON GL THREAD */
    public void clear() {
        // Leaves both maps null, so the create and get methods of this instance cannot be used
        // afterwards. destory drops the instance so that getInstance builds a new one.
        synchronized (TextureManager.class) {
            // clear asset texture
            if (_textureFromAsset != null) {
                Object[] keys = _textureFromAsset.keySet().toArray();
                int size = _textureFromAsset.size();
                for (int i = 0; i < size; i++) {
                    Texture texture = _textureFromAsset.get(keys[i]);
                    texture.unLoad();
                }
                _textureFromAsset.clear();
            }

            // clear res texture
            if (_textureFromRes != null) {
                Object[] keys = _textureFromRes.keySet().toArray();
                int size = _textureFromRes.size();
                for (int i = 0; i < size; i++) {
                    Texture texture = _textureFromRes.get(keys[i]);
                    texture.unLoad();
                }
                _textureFromRes.clear();
            }

            this._textureFromAsset = null;
            this._textureFromRes = null;
        }
    }

    /**
     * destroy the manager
     */
    public static void destory() {
        if (_singleInstance != null) {
            _singleInstance.clear();
        }
        _singleInstance = null;
    }
}
