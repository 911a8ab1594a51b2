// Stand-in for the engine fork's bitmap font: glyph metrics from a BMFont text .fnt, glyph images from a
// texture region; measuring, line wrapping and alignment are real, the glyphs go to the batch.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unlike libGDX, this font ignores the kerning and page lines of the .fnt, so pairs are never
 * kerned and the glyph image always comes from the region passed in.
 */
public class BitmapFont {
    public enum HAlignment {
        LEFT, CENTER, RIGHT
    }

    public static class TextBounds {
        public float width;
        public float height;
    }

    static class Glyph {
        int srcX, srcY, width, height, xoffset, yoffset, xadvance;
        TextureRegion region;
    }

    /** Metrics read from a BMFont text file: "common lineHeight base" and "char ...". */
    public static class BitmapFontData {
        public final boolean flipped;
        public float lineHeight;
        public float base;
        public float capHeight;
        final HashMap<Integer, Glyph> glyphs = new HashMap<Integer, Glyph>();

        public BitmapFontData(FileHandle fontFile, boolean flip) {
            this.flipped = flip;
            BufferedReader reader = new BufferedReader(new InputStreamReader(fontFile.read()), 512);
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    HashMap<String, String> values = parse(line);
                    if (line.startsWith("common ")) {
                        lineHeight = Integer.parseInt(values.get("lineHeight"));
                        base = Integer.parseInt(values.get("base"));
                    } else if (line.startsWith("char ")) {
                        Glyph glyph = new Glyph();
                        glyph.srcX = Integer.parseInt(values.get("x"));
                        glyph.srcY = Integer.parseInt(values.get("y"));
                        glyph.width = Integer.parseInt(values.get("width"));
                        glyph.height = Integer.parseInt(values.get("height"));
                        glyph.xoffset = Integer.parseInt(values.get("xoffset"));
                        glyph.yoffset = Integer.parseInt(values.get("yoffset"));
                        glyph.xadvance = Integer.parseInt(values.get("xadvance"));
                        glyphs.put(Integer.parseInt(values.get("id")), glyph);
                    }
                }
            } catch (IOException ex) {
                throw new RuntimeException("Error loading font file: " + fontFile, ex);
            } finally {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
            // The cap height is that of the first capital letter the font has, else its tallest glyph.
            for (char c : "MNBDEFHIKLPRTUVWXYZ".toCharArray()) {
                Glyph glyph = glyphs.get((int) c);
                if (glyph != null) {
                    capHeight = glyph.height;
                    break;
                }
            }
            if (capHeight == 0) {
                for (Glyph glyph : glyphs.values()) {
                    capHeight = Math.max(capHeight, glyph.height);
                }
            }
        }

        /** key=value pairs of one line; quoted values lose their quotes. */
        private static HashMap<String, String> parse(String line) {
            HashMap<String, String> values = new HashMap<String, String>();
            int i = 0, n = line.length();
            while (i < n) {
                int equals = line.indexOf('=', i);
                if (equals == -1) {
                    break;
                }
                int keyStart = line.lastIndexOf(' ', equals) + 1;
                String key = line.substring(keyStart, equals);
                int end;
                String value;
                if (equals + 1 < n && line.charAt(equals + 1) == '"') {
                    end = line.indexOf('"', equals + 2);
                    if (end == -1) {
                        end = n;
                    }
                    value = line.substring(equals + 2, end);
                    end++;
                } else {
                    end = line.indexOf(' ', equals);
                    if (end == -1) {
                        end = n;
                    }
                    value = line.substring(equals + 1, end);
                }
                values.put(key, value);
                i = end;
            }
            return values;
        }

        Glyph getGlyph(char ch) {
            return glyphs.get((int) ch);
        }
    }

    private final BitmapFontData data;
    private final TextureRegion region;
    private boolean integer;
    private float scaleX = 1, scaleY = 1;
    /**
     * Stored by setColor but never passed to the batch, so glyphs draw in the batch's current
     * colour; libGDX tints each glyph with the font's colour.
     */
    private final Color color = new Color(1, 1, 1, 1);
    private final TextBounds textBounds = new TextBounds();

    /** The glyph positions of the .fnt are taken relative to the given region. */
    public BitmapFont(BitmapFontData data, TextureRegion region, boolean integer) {
        this.data = data;
        this.region = region;
        this.integer = integer;
        for (Glyph glyph : data.glyphs.values()) {
            if (glyph.width > 0 && glyph.height > 0) {
                glyph.region = new TextureRegion(region.getTexture(), region.getRegionX() + glyph.srcX,
                        region.getRegionY() + glyph.srcY, glyph.width, glyph.height);
            }
        }
    }

    public void setUseIntegerPositions(boolean integer) {
        this.integer = integer;
    }

    public void setScale(float scaleXY) {
        setScale(scaleXY, scaleXY);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public float getLineHeight() {
        return data.lineHeight * scaleY;
    }

    public float getCapHeight() {
        return data.capHeight * scaleY;
    }

    /** Width of the text on one line, and the cap height. */
    public TextBounds getBounds(CharSequence str) {
        textBounds.width = lineWidth(str, 0, str.length());
        textBounds.height = getCapHeight();
        return textBounds;
    }

    /** Bounds of the text broken into lines no wider than wrapWidth. */
    public TextBounds getWrappedBounds(CharSequence str, float wrapWidth) {
        return bounds(wrap(str, wrapWidth));
    }

    /** Draws one line with its top at y. */
    public TextBounds draw(SpriteBatch spriteBatch, CharSequence str, float x, float y) {
        drawLine(spriteBatch, str, 0, str.length(), x, y);
        return getBounds(str);
    }

    /** Draws the lines of the text, each aligned within alignmentWidth. */
    public TextBounds drawMultiLine(SpriteBatch spriteBatch, CharSequence str, float x, float y,
            float alignmentWidth, HAlignment alignment) {
        return drawLines(spriteBatch, wrap(str, 0), x, y, alignmentWidth, alignment);
    }

    /** Draws the text broken into lines no wider than wrapWidth, each aligned within it. */
    public TextBounds drawWrapped(SpriteBatch spriteBatch, CharSequence str, float x, float y,
            float wrapWidth, HAlignment alignment) {
        return drawLines(spriteBatch, wrap(str, wrapWidth), x, y, wrapWidth, alignment);
    }

    private TextBounds drawLines(SpriteBatch spriteBatch, ArrayList<String> lines, float x, float y,
            float alignmentWidth, HAlignment alignment) {
        float down = data.flipped ? getLineHeight() : -getLineHeight();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            float offset = 0;
            if (alignment != HAlignment.LEFT) {
                float width = lineWidth(line, 0, line.length());
                offset = alignment == HAlignment.CENTER ? (alignmentWidth - width) / 2 : alignmentWidth - width;
            }
            drawLine(spriteBatch, line, 0, line.length(), x + offset, y + down * i);
        }
        return bounds(lines);
    }

    private TextBounds bounds(ArrayList<String> lines) {
        float width = 0;
        for (int i = 0; i < lines.size(); i++) {
            width = Math.max(width, lineWidth(lines.get(i), 0, lines.get(i).length()));
        }
        textBounds.width = width;
        textBounds.height = getCapHeight() + (lines.size() - 1) * getLineHeight();
        return textBounds;
    }

    private void drawLine(SpriteBatch spriteBatch, CharSequence str, int start, int end, float x, float y) {
        // The baseline lies one cap height below the top of the text.
        float baseline = data.flipped ? y + getCapHeight() : y - getCapHeight();
        for (int i = start; i < end; i++) {
            char ch = str.charAt(i);
            Glyph glyph = data.getGlyph(ch);
            if (glyph == null) {
                continue;
            }
            if (glyph.region != null) {
                float glyphX = x + glyph.xoffset * scaleX;
                float glyphY = data.flipped ? baseline - (data.base - glyph.yoffset) * scaleY
                        : baseline + (data.base - glyph.yoffset - glyph.height) * scaleY;
                if (integer) {
                    glyphX = Math.round(glyphX);
                    glyphY = Math.round(glyphY);
                }
                spriteBatch.draw(glyph.region, glyphX, glyphY, glyph.width * scaleX, glyph.height * scaleY);
            }
            x += glyph.xadvance * scaleX;
        }
    }

    private float lineWidth(CharSequence str, int start, int end) {
        float width = 0;
        for (int i = start; i < end; i++) {
            Glyph glyph = data.getGlyph(str.charAt(i));
            if (glyph != null) {
                width += glyph.xadvance * scaleX;
            }
        }
        return width;
    }

    /**
     * Splits the text at newlines and, when wrapWidth is above 0, breaks each line at the last space
     * that keeps it within wrapWidth (or inside a word too long for a line).
     */
    private ArrayList<String> wrap(CharSequence str, float wrapWidth) {
        ArrayList<String> lines = new ArrayList<String>();
        String[] paragraphs = str.toString().split("\n", -1);
        for (String paragraph : paragraphs) {
            if (wrapWidth <= 0) {
                lines.add(paragraph);
                continue;
            }
            int start = 0;
            int n = paragraph.length();
            while (true) {
                int end = start;
                while (end < n && lineWidth(paragraph, start, end + 1) <= wrapWidth) {
                    end++;
                }
                if (end >= n) {
                    lines.add(paragraph.substring(start).trim());
                    break;
                }
                int space = paragraph.lastIndexOf(' ', end);
                int next;
                if (space > start) {
                    next = space + 1;
                    end = space;
                } else {
                    end = Math.max(end, start + 1);
                    next = end;
                }
                lines.add(paragraph.substring(start, end).trim());
                start = next;
                while (start < n && paragraph.charAt(start) == ' ') {
                    start++;
                }
                if (start >= n) {
                    break;
                }
            }
        }
        return lines;
    }
}
