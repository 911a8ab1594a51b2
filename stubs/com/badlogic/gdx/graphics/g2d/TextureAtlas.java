// Stand-in for the engine fork's texture atlas: read from a pack file (libGDX text format) in the
// assets, one cached atlas per name; page images become textures of the TextureManager.
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.TextureManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class TextureAtlas {
    private static final HashMap<String, TextureAtlas> atlases = new HashMap<String, TextureAtlas>();

    private final ArrayList<Texture> textures = new ArrayList<Texture>();
    private final ArrayList<AtlasRegion> regions = new ArrayList<AtlasRegion>();
    private final HashMap<String, AtlasRegion> firstRegions = new HashMap<String, AtlasRegion>();

    public static TextureAtlas createTextureAtlas(String packFile) {
        synchronized (atlases) {
            TextureAtlas atlas = atlases.get(packFile);
            if (atlas == null) {
                atlas = new TextureAtlas(packFile);
                atlases.put(packFile, atlas);
            }
            return atlas;
        }
    }

    private TextureAtlas(String packFile) {
        int slash = packFile.lastIndexOf('/');
        String dir = slash == -1 ? "" : packFile.substring(0, slash + 1);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(Gdx.activity.getAssets().open(packFile),
                    "UTF-8"), 64);
            load(reader, dir);
        } catch (IOException ex) {
            throw new RuntimeException("Error reading pack file: " + packFile, ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Pages are separated by blank lines: the image name, then unindented "key: value" lines (format,
     * filter, ...), then the regions, each a name followed by indented "key: value" lines.
     */
    private void load(BufferedReader reader, String dir) throws IOException {
        String pageName = null;
        Texture page = null;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        TextureFilter minFilter = TextureFilter.Linear, magFilter = TextureFilter.Linear;
        AtlasRegion region = null;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().length() == 0) {
                pageName = null;
                page = null;
                continue;
            }
            if (pageName == null) {
                pageName = dir + line.trim();
                config = Bitmap.Config.ARGB_8888;
                minFilter = TextureFilter.Linear;
                magFilter = TextureFilter.Linear;
                continue;
            }
            int colon = line.indexOf(':');
            boolean indented = Character.isWhitespace(line.charAt(0));
            if (!indented && colon != -1 && page == null) {
                String key = line.substring(0, colon).trim();
                String[] values = line.substring(colon + 1).split(",");
                if (key.equals("format")) {
                    String format = values[0].trim();
                    config = format.equals("RGB565") ? Bitmap.Config.RGB_565
                            : format.equals("RGBA4444") ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;
                } else if (key.equals("filter")) {
                    minFilter = filter(values[0]);
                    magFilter = filter(values[values.length - 1]);
                }
                continue;
            }
            if (!indented) {
                if (page == null) {
                    page = TextureManager.getInstance().createTextureFromAsset(pageName, config);
                    page.setFilter(minFilter, magFilter);
                    if (!textures.contains(page)) {
                        textures.add(page);
                    }
                }
                region = new AtlasRegion(page, line.trim());
                regions.add(region);
                if (!firstRegions.containsKey(region.name)) {
                    firstRegions.put(region.name, region);
                }
                continue;
            }
            if (region == null || colon == -1) {
                continue;
            }
            // setValue reads only rotate, xy, size, split, orig and offset. A pack's pad and index
            // lines are therefore dropped here, while libGDX reads both into the region.
            region.setValue(line.substring(0, colon).trim(), line.substring(colon + 1).split(","));
        }
    }

    private static TextureFilter filter(String name) {
        // Only names starting with Nearest give Nearest here. Every mipmap filter, such as
        // MipMapNearestNearest, falls back to Linear, where libGDX would keep the mipmap filter.
        return name.trim().startsWith("Nearest") ? TextureFilter.Nearest : TextureFilter.Linear;
    }

    /** The first region of that name, or null when the pack has none. */
    public AtlasRegion findRegion(String name) {
        return firstRegions.get(name);
    }

    /** A sprite of the named region, or null when the pack has none. */
    public Sprite createSprite(String name) {
        AtlasRegion region = findRegion(name);
        return region == null ? null : new Sprite(region);
    }

    /** A nine-patch of the named region cut at its split, or null when the pack has no such region. */
    public NinePatch createPatch(String name) {
        AtlasRegion region = findRegion(name);
        if (region == null) {
            return null;
        }
        if (region.splits == null) {
            throw new IllegalArgumentException("Region does not have ninepatch splits: " + name);
        }
        int[] splits = region.splits;
        return new NinePatch(region, splits[0], splits[1], splits[2], splits[3]);
    }

    public ArrayList<Texture> getTextures() {
        return textures;
    }

    /** Unloads the pages and forgets the atlas, so that the next createTextureAtlas reads it again. */
    public void dispose() {
        synchronized (atlases) {
            atlases.values().remove(this);
        }
        for (int i = 0; i < textures.size(); i++) {
            textures.get(i).unLoad();
        }
    }

    public static class AtlasRegion extends TextureRegion {
        public String name;
        /** Pixels stripped from the left and bottom of the original image when it was packed. */
        public float offsetX, offsetY;
        public int packedWidth, packedHeight;
        public int originalWidth, originalHeight;
        public boolean rotate;
        /** left, right, top, bottom of a nine-patch, or null. */
        public int[] splits;

        private int x, y;

        AtlasRegion(Texture texture, String name) {
            this.texture = texture;
            this.name = name;
        }

        void setValue(String key, String[] values) {
            if (key.equals("rotate")) {
                rotate = values[0].trim().equals("true");
            } else if (key.equals("xy")) {
                x = Integer.parseInt(values[0].trim());
                y = Integer.parseInt(values[1].trim());
                setRegion(x, y, rotate ? packedHeight : packedWidth, rotate ? packedWidth : packedHeight);
            } else if (key.equals("size")) {
                packedWidth = Integer.parseInt(values[0].trim());
                packedHeight = Integer.parseInt(values[1].trim());
                if (originalWidth == 0 && originalHeight == 0) {
                    originalWidth = packedWidth;
                    originalHeight = packedHeight;
                }
                setRegion(x, y, rotate ? packedHeight : packedWidth, rotate ? packedWidth : packedHeight);
            } else if (key.equals("split")) {
                splits = new int[4];
                for (int i = 0; i < 4; i++) {
                    splits[i] = Integer.parseInt(values[i].trim());
                }
            } else if (key.equals("orig")) {
                originalWidth = Integer.parseInt(values[0].trim());
                originalHeight = Integer.parseInt(values[1].trim());
            } else if (key.equals("offset")) {
                offsetX = Integer.parseInt(values[0].trim());
                offsetY = Integer.parseInt(values[1].trim());
            }
        }
    }
}
