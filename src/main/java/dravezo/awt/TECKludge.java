/*
 * Settings held in static fields decide how text is split before it is drawn. With separate runs
 * on, characters listed in CharInSymbolFont are grouped apart from ordinary ones, and each special
 * run is drawn offset in y by the YAlignSymbol amount; with separate chars on, every character
 * forms its own run. Graphics2DAvailable reads these settings, and any rendering hints, from
 * system properties once at class load, before any drawing. drawChars applies the hints, draws run
 * by run while advancing x with charsWidth, and then restores the previous hints; charsWidth
 * splits the text the same way, so measured widths match drawn ones.
 */
package dravezo.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;

// Workarounds for fonts lacking glyphs for some logic symbols: such
// characters are drawn and measured in separate runs, optionally shifted
// vertically, and toolbar fonts may be switched to the Symbol font.

public class TECKludge
{
	/**
	 * These defaults depend on the platform, and properties read in Graphics2DAvailable can
	 * override them. _sYAlignSymbol stays null until that method sets it, to 0 when no property
	 * gives a value.
	 */
	private static boolean _sSeparateRuns = OPPlatformInfo.isOSMac();
	private static boolean _sSeparateChars = OPPlatformInfo.isOSMacOSX();
	private static boolean _sToolbarUseSymbolFont = false;
	private static Integer _sYAlignSymbol;
	static final int ANTIALIAS_FONT_SIZE_MIN = 12;

	// Rendering hints read from the TECKludge system properties, applied to
	// Graphics2D instances passed to drawString(...) or drawChars(...).
	// When null, Java's current default rendering hints are used.
	private static Map _fRenderingHints;
	/**
	 * Null until Graphics2DAvailable first runs; it also acts as the flag that makes property
	 * parsing happen only once.
	 */
	private static Boolean _fGraphics2DAvailable;
	static final String CLASS_STRING_GRAPHICS2D = "java.awt.Graphics2D";

	/**
	 * Each key is Gestalt.PROPKEY_DRAVEZO plus a lowercased suffix, and it is compared against the
	 * lowercased form of each system property name.
	 */
	public static final
	String PROPKEY_DRAVEZO_TECKLUDGE =
		Gestalt.PROPKEY_DRAVEZO + "TECKludge.".toLowerCase();
	public static final
	String PROPKEY_DRAVEZO_TECKLUDGE_RENDERINGHINTS =
		PROPKEY_DRAVEZO_TECKLUDGE + "RenderingHints.".toLowerCase();
	public static final
	String PROPKEY_DRAVEZO_TECKLUDGE_YALIGNSYMBOL =
		PROPKEY_DRAVEZO_TECKLUDGE + "YAlignSymbol".toLowerCase();
	public static final
	String PROPKEY_DRAVEZO_TECKLUDGE_SEPARATERUNS =
		PROPKEY_DRAVEZO_TECKLUDGE + "SeparateRuns".toLowerCase();
	public static final
	String PROPKEY_DRAVEZO_TECKLUDGE_SEPARATECHARS =
		PROPKEY_DRAVEZO_TECKLUDGE + "SeparateChars".toLowerCase();
	public static final
	String PROPKEY_DRAVEZO_TECKLUDGE_TOOLBAR_FONT =
		PROPKEY_DRAVEZO_TECKLUDGE + "ToolbarUseSymbolFont".toLowerCase();

	/**
	 * Null when the class can't be loaded, which turns rendering-hint properties off. It is
	 * declared before the static block below so that it is already set when that block reads
	 * properties.
	 */
	public static final Class sRenderingHintsClass =
		Gestalt.ClassForName("java.awt.RenderingHints");

	/**
	 * Static initializers run in textual order, so every field above is set when this block runs.
	 * A bad property makes Graphics2DAvailable throw, which makes loading of the class itself
	 * fail.
	 */
	static
	{
		Graphics2DAvailable();
	}

	////////////////////////////////////////////////////////////////////////
	// Checks whether java.awt.Graphics2D is available; on the first call
	// also reads the TECKludge system properties.  Rendering hint
	// properties name a field of java.awt.RenderingHints in the key suffix
	// and another such field as the value.
	public static boolean
	Graphics2DAvailable()
	{
		if (null == _fGraphics2DAvailable) {
			_fGraphics2DAvailable =
					new Boolean(
							Gestalt.classAvailable(CLASS_STRING_GRAPHICS2D));
			Properties sysProps = System.getProperties();
			Enumeration propsEnum = sysProps.propertyNames();
			Exception eReport = null;
			while (propsEnum.hasMoreElements())
			{
				String keyOrig = (String)propsEnum.nextElement();
				String valOrig = sysProps.getProperty(keyOrig);
				String k = keyOrig.toLowerCase();
				// Only names that start with the TECKludge prefix once lowercased are handled; all
				// others pass through untouched.
				boolean processedHere = k.startsWith(PROPKEY_DRAVEZO_TECKLUDGE);
				if (processedHere) {
					eReport = null;
					Boolean propTruthSeparateRuns = null;
					Boolean propTruthSeparateChars = null;
					Boolean propTruthToolbarFont = null;
					// Each of the three true/false checks looks at this one key. The code takes a
					// non-null result as that setting's new value and an IllegalArgumentException
					// as a bad value.
					try {
						propTruthSeparateRuns =
								Gestalt.DravezoPropertyCheckTrueFalse(
										PROPKEY_DRAVEZO_TECKLUDGE_SEPARATERUNS,
										k, valOrig);
						propTruthSeparateChars =
								Gestalt.DravezoPropertyCheckTrueFalse(
										PROPKEY_DRAVEZO_TECKLUDGE_SEPARATECHARS,
										k, valOrig);
						propTruthToolbarFont =
								Gestalt.DravezoPropertyCheckTrueFalse(
										PROPKEY_DRAVEZO_TECKLUDGE_TOOLBAR_FONT,
										k, valOrig);
					} catch (IllegalArgumentException eArg) {
						eReport = eArg;
					}
					// At most one branch applies per key, tried in this order: separate runs,
					// separate chars, toolbar font, symbol offset, rendering hint. Any other key
					// under the prefix is reported as unrecognized.
					if (null == eReport) {
						if (null != propTruthSeparateRuns)
							_sSeparateRuns = propTruthSeparateRuns.booleanValue();
						else
						if (null != propTruthSeparateChars)
							_sSeparateChars = propTruthSeparateChars.booleanValue();
						else
						if (null != propTruthToolbarFont)
							_sToolbarUseSymbolFont = propTruthToolbarFont.booleanValue();
						else
						if (PROPKEY_DRAVEZO_TECKLUDGE_YALIGNSYMBOL.equals(k)) {
							try {
								// A value such as -2 is parsed as an int and also turns separate
								// runs on, because the offset is applied only to runs. A
								// non-numeric value is reported as bad.
								_sYAlignSymbol = new Integer(Integer.parseInt(valOrig));
								_sSeparateRuns = true;
							} catch (NumberFormatException eBadForm) {
								eReport = eBadForm;
							}
						}
						else
						if (k.startsWith(PROPKEY_DRAVEZO_TECKLUDGE_RENDERINGHINTS)) {
							if (null == sRenderingHintsClass) {
								// java.awt.RenderingHints not available
								processedHere = false;
							} else {
								// The field name is cut from keyOrig rather than the lowercased k
								// because RenderingHints field names are case-sensitive. For
								// example, the suffix KEY_ANTIALIASING with the value
								// VALUE_ANTIALIAS_ON looks up those two static fields.
								String v = keyOrig.substring(PROPKEY_DRAVEZO_TECKLUDGE_RENDERINGHINTS.length());
								Object rhKey = null;
								try {
									Field rhKeyField = sRenderingHintsClass.getDeclaredField(v);
									// get(null) reads the static field's value; any reflection
									// failure is kept in eReport and thrown once this key is done.
									rhKey = rhKeyField.get(null);
								} catch (NoSuchFieldException eNoSuch) { eReport = eNoSuch;
								} catch (SecurityException eSecurity) { eReport = eSecurity;
								} catch (IllegalArgumentException eArg) { eReport = eArg;
								} catch (IllegalAccessException eAccess) { eReport = eAccess;
								}
								if (null != rhKey) {
									Object rhVal = null;
									try {
										Field rhValField = sRenderingHintsClass.getDeclaredField(valOrig);
										rhVal = rhValField.get(null);
									} catch (NoSuchFieldException eNoSuch) { eReport = eNoSuch;
									} catch (SecurityException eSecurity) { eReport = eSecurity;
									} catch (IllegalArgumentException eArg) { eReport = eArg;
									} catch (IllegalAccessException eAccess) {eReport = eAccess;
									}
									// Hints are stored only when Graphics2D exists. The map is
									// created lazily, so it stays null when no hint property is
									// given.
									if (null != rhVal && _fGraphics2DAvailable) {
										if (null == _fRenderingHints)
											_fRenderingHints = new RenderingHints(null);
										_fRenderingHints.put(rhKey, rhVal);
									}
								}
							}
						}
						else
						if (k.startsWith(PROPKEY_DRAVEZO_TECKLUDGE))
							eReport = new IllegalArgumentException("unrecognized Dravezo property key \"" + keyOrig + "\"");
						else
							//  Not processed by this class
							processedHere = false;
					}
				}
				// A bad property stops the scan with a RuntimeException naming the key, the value
				// and the underlying cause.
				if (null != eReport) {
					throw new RuntimeException(
							"bad Dravezo property \"" + keyOrig + "\"=\"" + valOrig + "\"\n"
							+ eReport.getClass().getName() + ": "
							+ eReport.getMessage());
				}
				// In debug mode each handled key and its value are echoed to standard error.
				if (processedHere && Gestalt.DEBUG()) {
					System.err.println();
					System.err.println("!!! " + TECKludge.class.getName() + " PROCESSED: \"" + keyOrig + "\"=\"" + valOrig + "\"");
					System.err.println();
				}
			} /* while (propsEnum.hasMoreElements()) */
			
			// Unless rendering hints were given, on Mac OS X with Java 1.4
			// or later turn text antialiasing off.
			if (_fGraphics2DAvailable
					&& null == _fRenderingHints
					&& OPPlatformInfo.isOSMacOSX()
					&& !OPPlatformInfo.JavaPredates1_4())
			{
				_fRenderingHints = new RenderingHints(null);
				_fRenderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
										RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			// Without a YAlignSymbol property the offset defaults to 0, and separate runs keep
			// whatever value they had.
			if (null == _sYAlignSymbol) {
				_sYAlignSymbol = new Integer(0);
				_sSeparateRuns |= 0 != _sYAlignSymbol .intValue();
			}
			// Separate chars relies on the run-splitting loop, so it forces separate runs on.
			_sSeparateRuns |= _sSeparateChars;
		}
		return _fGraphics2DAvailable.booleanValue();
	}

	////////////////////////////////////////////////////////////////////////
	// Applies the configured rendering hints to a Graphics2D and returns
	// its previous hints for restoring, or null if nothing was changed.
	public static
	Map Graphics2DSetRenderingHints(Graphics g)
	{
		Map savedHints = null;
		if (Graphics2DAvailable()
				&& g instanceof Graphics2D
				&& null != _fRenderingHints)
		{
			Graphics2D g2D = (Graphics2D)g; 
			savedHints = g2D.getRenderingHints();
			// An empty map stands in for missing previous hints, so a non-null return still tells
			// the caller that hints were changed.
			if (null == savedHints)
				savedHints = new RenderingHints(null);
			// setRenderingHints discards all of g2D's existing hints and installs the configured
			// map instead of merging with it.
			g2D.setRenderingHints(_fRenderingHints);
		}
		return savedHints;
	}

	////////////////////////////////////////////////////////////////////////
	// Should be OK to call this function with any Graphics g subclass
	public static void drawChars(Graphics g, char [] data, int offset,
				int length, int x, int y, FontMetrics fm)
	{
		// Nothing is drawn, and the hints are left untouched, unless g and data are non-null and
		// offset and length describe a non-empty range inside data; for example, offset 3 with
		// length 2 on a 4-char array is skipped.
		if (null != g && null != data  && 0 < data.length
			&& 0 <= offset  && 0 < length
			&& offset + length <= data.length)
		{
			// Without Graphics2D or configured hints this is a no-op.
			Map savedHints = Graphics2DSetRenderingHints(g);

			// length becomes the exclusive end index and drawnCount the start of the pending run.
			// x advances by each flushed run's width from fm, so fm should describe g's font.
			length += offset;
			int drawnCount = offset;
			int consecutiveRegular = 0;
			int consecutiveSpecial = 0;
			// A pending run is flushed when the character kind changes, or, with separate chars
			// on, whenever another character of the same kind arrives. Take text a, S, b where S
			// is a symbol, with separate chars off: a is drawn when S arrives, S is drawn shifted
			// when b arrives, and b is left for the final draw below.
			if (_sSeparateRuns) {
				for (int c = drawnCount; c < length; c++) {
					if (CharInSymbolFont(data[c])) {
						if (_sSeparateChars && 0 < consecutiveSpecial) {
							// Special-handle those prev. `special' chars
							g.drawChars(data, drawnCount, consecutiveSpecial,
										x, y+_sYAlignSymbol.intValue());
							x += charsWidth(fm, data, drawnCount, consecutiveSpecial);
							drawnCount += consecutiveSpecial;
							consecutiveSpecial = 0;
						} else if (0 < consecutiveRegular) {
							// Regular-handle those prev. `ordinary' chars
							g.drawChars(data, drawnCount, consecutiveRegular, x, y);
							x += charsWidth(fm, data, drawnCount, consecutiveRegular);
							drawnCount += consecutiveRegular;
							consecutiveRegular = 0;
						}
						consecutiveSpecial++;
					} else {
						if (_sSeparateChars && 0 < consecutiveRegular) {
							// Regular-handle those prev. `ordinary' chars
							g.drawChars(data, drawnCount, consecutiveRegular, x, y);
							x += charsWidth(fm, data, drawnCount, consecutiveRegular);
							drawnCount += consecutiveRegular;
							consecutiveRegular = 0;
						} else if (0 < consecutiveSpecial) {
							// Special-handle those prev. `special' chars
							g.drawChars(data, drawnCount, consecutiveSpecial,
										x, y+_sYAlignSymbol.intValue());
							x += charsWidth(fm, data, drawnCount, consecutiveSpecial);
							drawnCount += consecutiveSpecial;
							consecutiveSpecial = 0;
						}
						consecutiveRegular++;
					}
				} /* for */
			}
			// Draws the last pending run, or the whole range when separate runs are off. It gets
			// the symbol offset only if that run is special.
			if (drawnCount < length)
				g.drawChars(data, drawnCount, length-drawnCount, x,
								y + (_sSeparateRuns && 0 < consecutiveSpecial
										? _sYAlignSymbol.intValue()
										: 0));
			// Restore the previous hints
			if (null != savedHints)
				((Graphics2D)g).setRenderingHints(savedHints);
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Should be OK to call this function with any Graphics g subclass
	public static void drawChars(Graphics g, char[] data, int offset,
									int length, int x, int y)
	{
		// Advances x using g's current font metrics.
		drawChars(g, data, offset, length, x, y, g.getFontMetrics());
	}

	////////////////////////////////////////////////////////////////////////
	// Should be OK to call this function with any Graphics g subclass
	public static void drawString(Graphics g, String str, int x, int y)
	{
		// A null string draws nothing. Otherwise its chars are copied into an array and drawn as
		// one full range.
		if (null != str) {
			int lth = str.length();
			char[] charsInStr = new char[lth];
			str.getChars(0, lth, charsInStr, 0);
			drawChars(g, charsInStr, 0, lth, x, y, g.getFontMetrics());
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Measures the chars in the same runs that drawChars(...) draws them in

	public static int charsWidth(FontMetrics fm, char [] data,
								 int off, int len)
	{
		// Mirrors the run splitting in drawChars, so the total equals the x advance there; len
		// becomes the exclusive end. For a, S, b with separate runs on, the result is three
		// separate measurements added up: width(a) + width(S) + width(b).
		len += off;
		int measuredCount = off;
		int consecutiveSpecial;
		int width = 0;
		if (_sSeparateRuns) {
			int consecutiveRegular = 0;
			consecutiveSpecial = 0;
			for (int c = measuredCount; c < len; c++) {
				if (CharInSymbolFont(data[c])) {
					if (_sSeparateChars && 0 < consecutiveSpecial) {
						// Special-handle those prev. `special' chars
						width += fm.charsWidth(data, measuredCount, consecutiveSpecial);
						measuredCount += consecutiveSpecial;
						consecutiveSpecial = 0;
					} else if (0 < consecutiveRegular) {
						// Regular-handle those prev. `ordinary' chars
						width += fm.charsWidth(data, measuredCount, consecutiveRegular);
						measuredCount += consecutiveRegular;
						consecutiveRegular = 0;
					}
					consecutiveSpecial++;
				} else {
					if (_sSeparateChars && 0 < consecutiveRegular) {
						// Regular-handle those prev. `ordinary' chars
						width += fm.charsWidth(data, measuredCount, consecutiveRegular);
						measuredCount += consecutiveRegular;
						consecutiveRegular = 0;
					} else if (0 < consecutiveSpecial) {
						// Special-handle those prev. `special' chars
						width += fm.charsWidth(data, measuredCount, consecutiveSpecial);
						measuredCount += consecutiveSpecial;
						consecutiveSpecial = 0;
					}
					consecutiveRegular++;
				}
			} /* for */
		} /* if (_sSeparateRuns) */
		// consecutiveSpecial is reused here to hold whatever is still unmeasured: the final run,
		// or the whole range when separate runs are off.
		consecutiveSpecial = len - measuredCount;
		if (0 < consecutiveSpecial)
			width += fm.charsWidth(data, measuredCount, consecutiveSpecial);
		return width;
	}

	public static int stringWidth(FontMetrics fm, String str)
	{
		// Measures the whole string with the same run splitting that drawString uses.
		return charsWidth(fm, str.toCharArray(), 0, str.length());
	}

	/**
	 * Lists the characters that the run splitting and FontForChar treat as symbols; every other
	 * character counts as ordinary.
	 */
	public static boolean CharInSymbolFont(char c)
	{
		switch (c) {
		case '\u00d7': case '\u2192': case '\u2194': case '\u2200':
			case '\u2203': case '\u2208': case '\u2227': case '\u2228':
			case '\u2260': case '\u2286': case '\u22a5': 
				return true;
		default:
				return false;
		}
	}

	/**
	 * Returns f unchanged unless the toolbar symbol-font setting is on. When it is on, symbol
	 * characters get Symbol and other characters get Geneva on Mac or Arial elsewhere, keeping f's
	 * style and size; a new font is decoded only when f's family differs, ignoring case.
	 */
	public static Font FontForChar(char c, Font f)
	{
		if (_sToolbarUseSymbolFont) {
			String fontname = CharInSymbolFont(c)
								  ? "Symbol"
								  : (OPPlatformInfo.isOSMac()
									 ? "Geneva" : "Arial");
			if (!fontname.equalsIgnoreCase(f.getFamily()))
				f = Gestalt.FontDecode(fontname, f.getStyle(), f.getSize());
		}
		return f;
	}	  
}
