/*
 * Checks that TextureManager caches textures by asset name. Nothing is cached before the first
 * create, repeated creates and getTexture return the same Texture, and a different name yields a
 * different one.
 */
package com.badlogic.gdx.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zentelio.dragon.engine.EngineTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {
    @Test
    public void handsOutOneTexturePerAssetName() {
        EngineTestHost.start();
        // The assertNull below relies on destory leaving getInstance with no cached texture.
        TextureManager.destory();
        TextureManager manager = TextureManager.getInstance();
        assertNull(manager.getTexture("effect.png"));
        Texture page = manager.createTextureFromAsset("effect.png");
        assertSame(page, manager.createTextureFromAsset("effect.png"));
        assertSame(page, manager.getTexture("effect.png"));
        assertNotSame(page, manager.createTextureFromAsset("dragon/dragons.png"));
        assertEquals(16, page.getImageWidth());
    }
}
