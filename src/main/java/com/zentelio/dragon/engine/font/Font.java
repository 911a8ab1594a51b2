/*
 * Loads a bitmap font from an XML resource and draws text from its single texture. inflate passes
 * the root tag's attributes to the constructor, which reads the character list and texture.
 * rInflate then walks the child tags, and parseModules stores eight ints per character: x, y, w,
 * h, ml, mr, mt, mb. Every render overload finds each character's index in _chars, advances the
 * pen by ml, and draws the x, y, w, h source rectangle shifted on y by mt. It then advances the
 * pen by mr plus w. getTextWidth sums the same three values.
 */
package com.zentelio.dragon.engine.font;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.InflateException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Font {
	/**
	 * Slots per character: the entry for the character at index i of _chars starts at i * 8 in
	 * _modules.
	 */
	public static final int FONT_MODULES = 8;

	public String _chars;
	public int[] _modules;
	public Texture _texture;

	public Font(AttributeSet attrs) {

		_chars = attrs.getAttributeValue(null, "string");
		if (_chars == null) {
			_chars = new String();
		}

		// Without a texture attribute, _texture stays null.
		int texid = attrs.getAttributeResourceValue(null, "texture", -1);
		if (texid != -1) {
			_texture = TextureManager.getInstance().createTextureFromResource(
					texid);
		}

		// texture module for all charactors
		_modules = new int[_chars.length() * FONT_MODULES];
	}

	// ///////////////////////////////////////////////////////////////////////
	public void render(SpriteBatch spriteBatch, String text, float x, float y,
			float offset, float line_height, float line_gap) {
		if (text == null) {
			return;
		}

		float xoffset = 0.0f;
		float yoffset = 0.0f;
		int textLength = text.length();
		for (int i = 0; i < textLength; i++) {
			char currentChar = text.charAt(i);
			// A newline returns the pen to x and moves y by line_height + line_gap.
			if (currentChar == '\n') {
				xoffset = 0.0f;
				yoffset += (line_height + line_gap);
				continue;
			}

			// A character absent from _chars advances the pen by offset and draws nothing.
			int moduleIndex = _chars.indexOf(currentChar);
			if (moduleIndex == -1) {
				xoffset += offset;
				continue;
			}

			moduleIndex *= FONT_MODULES;
			// A glyph with w=10, ml=1 and mr=2 is drawn one unit after the pen, and the pen ends
			// 13 units on, matching its getTextWidth share.
			xoffset += _modules[moduleIndex + 4];

			spriteBatch.draw(_texture, x + xoffset, y + yoffset
					+ _modules[moduleIndex + 6], _modules[moduleIndex],
					_modules[moduleIndex + 1], _modules[moduleIndex + 2],
					_modules[moduleIndex + 3]);

			xoffset += _modules[moduleIndex + 5] + _modules[moduleIndex + 2];

		}
	}

	public void render(SpriteBatch spriteBatch, String text, float x, float y,
			float offset, float line_height, float line_gap, float scale) {
		if (text == null) {
			return;
		}
		float xoffset = 0.0f;
		float yoffset = 0.0f;
		int textLength = text.length();
		// The width is measured once. Each glyph's draw receives texWidth / 2 - xoffset, its
		// distance to the middle of the whole string, together with the scale, while the pen
		// itself advances in unscaled units.
		float texWidth = getTextWidth(text);
		for (int i = 0; i < textLength; i++) {

			char currentChar = text.charAt(i);

			if (currentChar == '\n') {
				xoffset = 0.0f;
				yoffset += (line_height + line_gap);
				continue;
			}

			int moduleIndex = _chars.indexOf(currentChar);
			if (moduleIndex == -1) {
				xoffset += offset;
				continue;
			}

			moduleIndex *= FONT_MODULES;
			xoffset += _modules[moduleIndex + 4];
			spriteBatch.draw(_texture, x + xoffset, y + yoffset
					+ _modules[moduleIndex + 6], texWidth / 2 - xoffset, 0,
					scale, scale, 0, _modules[moduleIndex],
					_modules[moduleIndex + 1], _modules[moduleIndex + 2],
					_modules[moduleIndex + 3]);

			xoffset += _modules[moduleIndex + 5] + _modules[moduleIndex + 2];
		}
	}

	public void render(SpriteBatch sprite_batch, String text, float x, float y,
			float kerning, float scalex, float scaley, BitmapFont.HAlignment align) {
		if (null == text) {
			return;
		}

		int text_length = text.length();
		char current_char;
		float xoffset = 0f, yoffset = 0f;

		// Kerning is added once per known character, mirroring the per-glyph kerning below. With a
		// width of 40, three known characters and kerning 2, CENTER starts the pen at -(46 *
		// scalex) / 2.
		float total_length = getTextWidth(text);
		for (int i = 0; i < text_length; i++) {
			if (_chars.indexOf(text.charAt(i)) != -1) {
				total_length += kerning;
			}
		}

		if (align == BitmapFont.HAlignment.CENTER) {
			xoffset = -total_length * scalex / 2;
		} else if (align == BitmapFont.HAlignment.RIGHT) {
			xoffset = -total_length * scalex;
		}

		for (int i = 0; i < text_length; i++) {
			current_char = text.charAt(i);

			int index = _chars.indexOf(current_char);
			if (index == -1) {
				// skip characters missing from the font
			} else {
				index *= FONT_MODULES;

				xoffset += (_modules[index + 4] + kerning) * scalex;

				// Glyph size and pen steps are scaled, but the mt added to y is not.
				sprite_batch.draw(_texture, x + xoffset, y + yoffset
						+ _modules[index + 6], _modules[index + 2] * scalex,
						_modules[index + 3] * scaley, _modules[index],
						_modules[index + 1], _modules[index + 2],
						_modules[index + 3], false, false);

				xoffset += (_modules[index + 5] + _modules[index + 2]) * scalex;
			}
		}
	}

	public void render(SpriteBatch spriteBatch, char[] text, int start,
			int count, float x, float y, float offset, float line_height,
			float line_gap) {
		if (text == null) {
			return;
		}

		float xoffset = 0.0f;
		float yoffset = 0.0f;
		char currentChar;
		// The loop runs while i < count, so count is an end index into text rather than a length.
		for (int i = start; i < count; i++) {
			currentChar = text[i];
			if (currentChar == '\n') {
				xoffset = 0.0f;
				yoffset += (line_height + line_gap);
				continue;
			}

			int moduleIndex = _chars.indexOf(currentChar);
			if (moduleIndex == -1) {
				xoffset += offset;
				continue;
			}

			moduleIndex *= FONT_MODULES;
			xoffset += _modules[moduleIndex + 4];

			spriteBatch.draw(_texture, x + xoffset, y + yoffset
					+ _modules[moduleIndex + 6], _modules[moduleIndex],
					_modules[moduleIndex + 1], _modules[moduleIndex + 2],
					_modules[moduleIndex + 3]);

			xoffset += _modules[moduleIndex + 5] + _modules[moduleIndex + 2];
		}
	}

	// render for char array
	public void render(SpriteBatch sprite_batch, char[] text, int start,
			int count, float x, float y, BitmapFont.HAlignment align) {
		if (null == text) {
			return;
		}

		char current_char;
		float xoffset = 0f, yoffset = 0f;
		if (align == BitmapFont.HAlignment.CENTER) {
			// Alignment shifts the start by half or all of the measured width. Unknown characters
			// are logged and skipped without moving the pen.
			xoffset = -getTextWidth(text, start, count) / 2;
		} else if (align == BitmapFont.HAlignment.RIGHT) {
			xoffset = -getTextWidth(text, start, count);
		}

		for (int i = start; i < count; i++) {
			current_char = text[i];

			int index = _chars.indexOf(current_char);

			if (index == -1) {
				Log.w("DoodleFont",
						"char not found in fout: " + current_char);
			} else {
				index *= FONT_MODULES;

				xoffset += _modules[index + 4];
				sprite_batch.draw(_texture, x + xoffset, y + yoffset
						+ _modules[index + 6], _modules[index],
						_modules[index + 1], _modules[index + 2],
						_modules[index + 3]);

				xoffset += (_modules[index + 5] + _modules[index + 2]);
			}
		}
	}

	// render for string
	public void render(SpriteBatch sprite_batch, String text, float x, float y,
			BitmapFont.HAlignment align) {
		if (null == text) {
			return;
		}

		int text_length = text.length();
		char current_char;
		float xoffset = 0f, yoffset = 0f;
		if (align == BitmapFont.HAlignment.CENTER) {
			xoffset = -getTextWidth(text) / 2;
		} else if (align == BitmapFont.HAlignment.RIGHT) {
			xoffset = -getTextWidth(text);
		}

		for (int i = 0; i < text_length; i++) {
			current_char = text.charAt(i);

			int index = _chars.indexOf(current_char);

			if (index == -1) {
				Log.w("DoodleFont",
						"char not found in fout: " + current_char);
			} else {
				index *= FONT_MODULES;

				xoffset += _modules[index + 4];
				sprite_batch.draw(_texture, x + xoffset, y + yoffset
						+ _modules[index + 6], _modules[index],
						_modules[index + 1], _modules[index + 2],
						_modules[index + 3]);

				xoffset += (_modules[index + 5] + _modules[index + 2]);
			}
		}
	}

	/**
	 * count is an end index here as well, matching the char-array renders.
	 */
	private float getTextWidth(char[] text, int start, int count) {
		char current_char;
		float width = 0f;

		for (int i = start; i < count; i++) {
			current_char = text[i];

			int index = _chars.indexOf(current_char);
			if (index < 0) {
				// do nothing
			} else {
				index *= FONT_MODULES;
				// Each known character contributes w + ml + mr, exactly what the render loops
				// advance.
				width += (_modules[index + 2] + _modules[index + 4] + _modules[index + 5]);
			}
		}

		return width;
	}

	/**
	 * Characters missing from _chars add nothing, and a null text throws NullPointerException.
	 */
	public float getTextWidth(String text) {
		char current_char;
		float width = 0f;

		int text_length = text.length();
		for (int i = 0; i < text_length; i++) {
			current_char = text.charAt(i);

			int index = _chars.indexOf(current_char);
			if (index < 0) {
				// do nothing
			} else {
				index *= FONT_MODULES;

				width += (_modules[index + 2] + _modules[index + 4] + _modules[index + 5]);
			}
		}

		return width;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// inflate for xml

	protected void rInflate(XmlPullParser parser, AttributeSet attrs) {
		// Reads the children of the current tag until its end tag or the end of the document. Only
		// modules tags are parsed, and other tags are skipped whole. Parser and IO errors are
		// rethrown as InflateException.
		int depth = parser.getDepth();

		try {
			while (true) {
				int type = parser.next();
				// 读出的结尾 标签
				if (type == XmlPullParser.END_TAG
						&& parser.getDepth() <= depth) {
					break;
				}

				// 没有下一个元素了
				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (type != XmlPullParser.START_TAG) {
					continue;
				}

				String name = parser.getName();
				if (name.equalsIgnoreCase("modules")) {
					parseModules(parser, this, attrs);
					continue;
				} else {
					ignoreTag(parser);
				}
			}
		} catch (IOException e) {
			throw new InflateException(e);
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		}
	}

	protected void parseModules(XmlPullParser parser, Font result,
			AttributeSet attrs) throws IOException, XmlPullParserException {
		// Each module tag fills the next eight slots, so the nth module belongs to the nth
		// character of _chars. An extra module overruns the array, and missing modules leave later
		// characters all zero.
		int depth = parser.getDepth();
		int moduleIndex = 0;
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
				break;
			}

			// 没有下一个元素了
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if (name.equalsIgnoreCase("module")) {
				// attrs comes from Xml.asAttributeSet and reads the parser's current tag, so these
				// are the module tag's own attributes. Missing ones default to 0.
				int x = attrs.getAttributeIntValue(null, "x", 0);
				int y = attrs.getAttributeIntValue(null, "y", 0);
				int w = attrs.getAttributeIntValue(null, "w", 0);
				int h = attrs.getAttributeIntValue(null, "h", 0);
				int ml = attrs.getAttributeIntValue(null, "ml", 0);
				int mr = attrs.getAttributeIntValue(null, "mr", 0);
				int mt = attrs.getAttributeIntValue(null, "mt", 0);
				int mb = attrs.getAttributeIntValue(null, "mb", 0);

				result._modules[moduleIndex++] = x;
				result._modules[moduleIndex++] = y;
				result._modules[moduleIndex++] = w;
				result._modules[moduleIndex++] = h;
				result._modules[moduleIndex++] = ml;
				result._modules[moduleIndex++] = mr;
				result._modules[moduleIndex++] = mt;
				result._modules[moduleIndex++] = mb;

				continue;
			} else {
				ignoreTag(parser);
			}
		}
	}

	protected void ignoreTag(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Consumes events up to the end tag that matches the current start tag, nested tags
		// included.
		int depth = parser.getDepth();
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
				break;
			}

			// 没有下一个元素了
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
	}

	private static HashMap<Integer, Font> _fontManager = new HashMap<Integer, Font>();

	public static Font createFontFromResource(int resid) {
		// Checks _fontManager by resource id first. On a miss it inflates the XML resource and
		// closes the parser even if inflation throws.
		Font result = _fontManager.get(resid);
		if (result == null) {
			XmlResourceParser parser = Gdx.activity.getResources().getXml(resid);
			try {
				result = Font.inflate(parser);
			} finally {
				parser.close();
			}
		}

		return result;
	}

	public static void clear() {
		_fontManager.clear();
	}

	public static Font inflate(XmlPullParser parser) {
		// 获得 entry的属性
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {
			int type;
			// Skips events until the root start tag. A document without one fails with
			// InflateException.
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {

			}

			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription()
						+ ": No start tag found");
			}

			// The constructor must run first, because rInflate fills the _modules array that the
			// constructor sizes from _chars.
			Font result = new Font(attrs);
			if (result != null) {
				result.rInflate(parser, attrs);
			}

			return result;

		} catch (XmlPullParserException e) {
			// Both failure kinds keep the original as the cause. IO messages also carry the parser
			// position.
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;

		} catch (IOException e) {
			InflateException ex = new InflateException(
					parser.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}
}
