import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Draws a list of option texts in a box above the bottom of a canvas, with one row highlighted.
 */
public final class OptionList {

	private String[] options;
	/**
	 * Pixel gap between rows and between the rows and the box edge.
	 */
	private static int itemGap = 3;

	/**
	 * Sets the option texts to be displayed. The first two arguments
	 * are not used.
	 *
	 * @param options     The actual options text to be displayed
	 */
	public final void setOptions(String identifiers, String sourceURI, String[] options) {
		this.options = options;
	}

	/**
	 * Draws a filled box at y with the warning icon and title placed about a third of the way
	 * down. The icon is loaded again on every call.
	 */
	public static void drawWarning(Graphics g, String title, int x, int y, int width, int height) {
		Image iconWarning = ImageUtil.loadImage("/Image/warning.png");
		g.setColor(5691135);
		g.fillRect(0, y, width, height - 1);
		g.setColor(2981890);
		g.drawRect(1, y + 1, width - 3, height - 4);
		TextRenderer.setFontIndex(1);
		g.drawImage(iconWarning, 0, y + (height / 3 - 2), Graphics.TOP | Graphics.LEFT);
		TextRenderer.drawText(g, title, iconWarning.getWidth() + 3, y + (height / 3),
							  Graphics.LEFT | Graphics.TOP, 0);

	}

	/**
	 * Draws all of the options in a box above the bottom of the canvas.
	 *
	 * @param gc            The canvas whose height places the box
	 * @param g             The <code>Graphics</code> object to use
	 * @param item          Index of option to use as highlighted option
	 */
	public final void drawOptions(GameCanvas gc, Graphics g, int item) {
		TextRenderer.setFontIndex(0);
		BitmapFont f = TextRenderer.getFont();
		int rowHeight = f.height;
		int h = gc.getHeight();
		g.setColor(0);
		// With no options nothing is drawn, although the colour has already been set.
		if (options == null) {
			return;
		}

		int boxHeight = 0;
		for (int i = 0; i < options.length; i++) {
			boxHeight += rowHeight + itemGap;
		}

		g.setColor(5691135);
		g.fillRect(1, h - rowHeight - 5 - 2 * itemGap - boxHeight, AppConfig.screenWidth, boxHeight - 1);
		g.setColor(2981890);
		g.drawRect(1, h - rowHeight - 5 - 2 * itemGap - boxHeight, AppConfig.screenWidth, boxHeight - 1);
		int tx = itemGap;
		// The first row starts itemGap below the top of the box.
		int y = h - rowHeight - 5 - 2 * itemGap - boxHeight + itemGap;
		for (int i = 0; i < options.length; i++) {
			if (i == item) {
				g.setColor(15132390);
				g.fillRect(2, y, AppConfig.screenWidth, rowHeight);
				g.setColor(9474192);
				g.drawRect(2, y, AppConfig.screenWidth, rowHeight);
			}
			TextRenderer.drawText(g, options[i], tx + 2, y, Graphics.LEFT | Graphics.TOP, 0);
			y += itemGap + rowHeight;
		}
	}
}
