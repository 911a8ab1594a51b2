/*
 * Loads a texture atlas described by an XML resource: the root TextureAtlas element names a
 * texture resource, and each module element inside a modules element cuts a named TextureRegion
 * out of that texture. createTextureAtalsFromResource caches atlases per resource id, inflate
 * finds the root tag and builds the atlas, and rInflate with parseModules walks the children,
 * skipping unknown tags through ignoreTag. Parser failures surface as InflateException.
 */
package com.zentelio.dragon.engine;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ITextureAtlas {

	private int _module_count;
	public Texture texture;
	/**
	 * Holds one region per module bitmap name; if a name repeats, the last module wins.
	 */
	public HashMap<String, TextureRegion> textureMap;

	// ==========================================================static functions
	private static HashMap<Integer, ITextureAtlas> texture_atlas_map = new HashMap<Integer, ITextureAtlas>();

	public static ITextureAtlas createTextureAtalsFromResource(int resid) {
		ITextureAtlas result = texture_atlas_map.get(resid);
		if (result == null) {
			XmlResourceParser parser = Gdx.activity.getResources().getXml(resid);
			try {
				result = inflate(parser);
			} finally {
				parser.close();
			}
			// A null result (root not TextureAtlas) is stored too, but because get returns null
			// for it, the resource is parsed again on the next call.
			texture_atlas_map.put(resid, result);
		}
			
		return result;
	}
	
	public static void clear() {
		
		// Drops only the cache entries, so the next request parses the resource again.
		texture_atlas_map.clear();
	}
	
	public static ITextureAtlas inflate(XmlPullParser parser) {
		final AttributeSet attrs = Xml.asAttributeSet(parser);

		try {
			int type;
			// Skips to the first start tag, which is taken as the root element.
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
				// Empty loop
			}

			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription()
						+ ": No start tag found!");
			}

			ITextureAtlas result = null;

			final String name = parser.getName();

			// The match is case-sensitive; any other root name makes inflate return null rather
			// than throw.
			if (name.equals("TextureAtlas")) 
				result = new ITextureAtlas(attrs);
			
			if (result != null) 			
				result.rInflate(parser, attrs);			

			return result;
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(parser
					.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	// ================================================In member function

	private int _textureResourceId;

	public ITextureAtlas(AttributeSet attrs) {

		this._textureResourceId = attrs.getAttributeResourceValue(null,
				"texture", -1);

		// The texture attribute is required; -1 marks it as missing.
		if (_textureResourceId == -1)
			throw new RuntimeException("texture atlas : texture not found");

		this.texture = TextureManager.getInstance()
				.createTextureFromResource(_textureResourceId);

		// The count attribute only sizes the map's initial capacity; modules beyond it are still
		// added.
		_module_count = attrs.getAttributeIntValue(null, "count", 0);

		this.textureMap = new HashMap<String, TextureRegion>(_module_count);
	}

	/**
	 * Returns null for a name that has no module.
	 */
	public TextureRegion getTextureIndex(String texturename) {
		return this.textureMap.get(texturename);
	}

	protected void rInflate(XmlPullParser parser, AttributeSet attrs) {
		final int depth = parser.getDepth();

		try {
			int type;
			// Runs until the end tag at the root's own depth, so end tags of nested elements do
			// not stop it.
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser
					.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {

				if (type == XmlPullParser.START_TAG) {
					final String name = parser.getName();
					if ("modules".compareToIgnoreCase(name) == 0) {
						parseModules(parser, this, attrs);
					} else {
						ignoreTag(parser);
					}
				}
			}
		} catch (IOException e) {
			InflateException ex = new InflateException(e);
			throw ex;
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e);
			throw ex;
		}
	}

	private void parseModules(XmlPullParser parser, ITextureAtlas ret,
			AttributeSet attrs) throws IOException, XmlPullParserException {
		final int depth = parser.getDepth();

		while (((parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
				&& parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			final String name = parser.getName();

			if ("module".compareToIgnoreCase(name) == 0) {
				// attrs views the parser's current element, so these are this module's attributes.
				// Example: x=10 y=20 w=32 h=32 gives a 32x32 region at (10,20); absent values
				// default to 0.
				final String texturename = attrs.getAttributeValue(null,
						"bitmap");

				final int h = attrs.getAttributeIntValue(null, "h", 0);
				final int w = attrs.getAttributeIntValue(null, "w", 0);

				final int x = attrs.getAttributeIntValue(null, "x", 0);
				final int y = attrs.getAttributeIntValue(null, "y", 0);

				this.textureMap.put(texturename, new TextureRegion(
						this.texture, x, y, w, h));

				continue;
			}

			ignoreTag(parser);
		}
	}

	private void ignoreTag(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Consumes everything up to the matching end tag of the current element, including nested
		// children.
		final int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
		}
	}
}
