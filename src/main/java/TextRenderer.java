import javax.microedition.lcdui.Graphics;

/**
 * Draws with the bitmap font selected by fontIndex; fonts must be loaded before any call.
 */
public final class TextRenderer {

	/** Loaded bitmap fonts. */
	public static BitmapFont[] fonts = null;

	/** Holds the current fonts index. */
	private static int fontIndex = 0;

	/** Holds the current device width. */
	private static int screenWidth = 240;

	/** Holds the current device height. */
	private static int screenHeight = 320;

	/** Holds the 1/2 device width. */
	private static int halfWidth = screenWidth >> 1;

	/** Holds the 1/2 device height. */
	private static int halfHeight = screenHeight >> 1;

	static {
		int[] token = new int[3];

		token[0] = 0xc8830a;
		token[1] = 0x2184ff;
		token[2] = 0xb92c;

	}

	public static void setFontIndex(int index) {
		fontIndex = index;
	}

	public static BitmapFont getFont() {
		return fonts[fontIndex];
	}

	/**
	 * Draws text with the current font in the given color, using the anchor
	 * to offset the position.
	 * 
	 * @param g
	 *            reference to the Graphics instance to draw with.
	 * @param text
	 *            text String to be drawn.
	 * @param x
	 *            horizontal coordinate.
	 * @param y
	 *            vertical coordinate.
	 * @param anchor
	 *            text anchor.
	 * @param color
	 *            text color.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
		// handle null strings
		if (text == null) {
			return;
		}

		// handle horizontal alignment offsets
		if ((anchor & Graphics.RIGHT) != 0) {
			// The offsets turn the anchor into the top-left point given to drawString: width 50
			// with RIGHT at x 235 draws from 185.
			x -= fonts[fontIndex].stringWidth(text);
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= fonts[fontIndex].stringWidth(text) >> 1;
		}

		// handle vertical alignment offsets
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= fonts[fontIndex].height;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= fonts[fontIndex].height >> 1;
		}

		// The font object is shared, so its colour is put back after drawing.
		int oldColor = fonts[fontIndex].color;
		fonts[fontIndex].setColor(color);

		fonts[fontIndex].drawString(g, text, x, y);
		fonts[fontIndex].setColor(oldColor);
	}

}
