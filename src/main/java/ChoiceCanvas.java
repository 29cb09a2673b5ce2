/*
 * Shows a full-screen message screen: an icon on the upper half and, on the white lower half, a
 * title with the message wrapped into lines and soft-key labels in the bottom strip. configure
 * must run before the canvas is painted or gets keys, because it loads the font, wraps the message
 * into items and sizes the visible window. keyPressed moves the static firstVisible window over
 * items and then repaints, and paint draws rows firstVisible through firstVisible + visibleRows -
 * 1. Key -7 returns to parentDisplay or calls destroyApp, and keys -5 and -6 send smsBody to
 * smsNumber only when that body was non-empty.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceCanvas extends Canvas {

	private String title;
	private int screenWidth;
	private int screenHeight;
	private Vector items;

	private int midY;
	private int arrowOffset;

	private String leftLabel = "Thoát";
	private String rightLabel = "";

	private int barHeight;
	private int rowHeight;

	private BitmapFont font;
	private int visibleRows;
	/**
	 * Static, so every ChoiceCanvas instance shares this window start; configure resets it to 0.
	 */
	private static int firstVisible;

	private int trackHeight;
	private int thumbHeight;
	private int thumbY;
	private boolean scrollable = false;

	private int itemX;

	private Image iconImage;
	private Image headerImage;
	

	private Object parentDisplay;
	private String smsBody;
	private String smsNumber;
	private boolean hasConfirm = false;

	/**
	 * Full-screen mode is set before the size is read, so the stored width and height are those
	 * after the switch.
	 */
	public ChoiceCanvas() {
		setFullScreenMode(true);
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();

	}

	public final void configure(Object parentDisplay, String title, String message, String smsBody, String smsNumber) {
		this.parentDisplay = parentDisplay;
		this.title = title;
		this.smsBody = smsBody;
		this.smsNumber = smsNumber;
		// smsBody must be non-null; a non-empty body enables the confirm key and its SMS send.
		if (smsBody.length() > 0) {
			hasConfirm = true;
		}
		// This changes the shared TextRenderer font index, so the font read next and every later
		// drawText call use AppConfig.fontIndex.
		TextRenderer.setFontIndex(AppConfig.fontIndex);
		font = TextRenderer.getFont();
		barHeight = AppConfig.barHeightForWidth(screenWidth);
		rowHeight = font.height;
		// Height of one row plus 2 pixels; paint uses half of it to place the scroll arrows.
		arrowOffset = (rowHeight + 2);
		midY = screenHeight / 2;
		// Rows that fit under the title band: midY 160, barHeight 20 and font height 16 give
		// (160 - 25) / 16 = 8.
		visibleRows = (midY - (barHeight + 5)) / font.height;
		firstVisible = 0;

		// items holds the wrapped lines as Strings, each fitting within screenWidth - 10; paint
		// casts each element back to String.
		items = ImageUtil.wrapChars(message, font, screenWidth - 10);
		// When the lines fit, visibleRows shrinks to the line count, so paint never reads past
		// items. For example, 3 lines with room for 8 leave visibleRows at 3.
		if (visibleRows < items.size()) {
			scrollable = true;
			thumbY = arrowOffset + midY;
			trackHeight = midY - 2 * (barHeight + 5);
			// With midY 160 and barHeight 20 the track is 160 - 50 = 110, so 8 visible rows of 20
			// lines give a thumb of 110 * 8 / 20 = 44.
			thumbHeight = (trackHeight * visibleRows) / items.size();
		} else {
			visibleRows = items.size();
		}
		iconImage = loadImage("/Image/icon.png");
		headerImage = loadImage("/Image/header.png");
	}

	/**
	 * Returns null and prints the stack trace when the resource cannot be loaded; paint
	 * dereferences both images, so they must exist.
	 */
	private static Image loadImage(String path) {
		Image img = null;
		try {
			img = Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Both images are reloaded on each paint because key -7 sets them to null just before its
	 * repaint.
	 */
	public final void paint(Graphics g) {
		iconImage = loadImage("/Image/icon.png");
		headerImage = loadImage("/Image/header.png");
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.fillRect(0, midY, screenWidth, screenHeight);
		g.drawImage(iconImage, (screenWidth - iconImage.getWidth()) / 2, screenHeight / 4, Graphics.TOP | Graphics.LEFT);
		// Tiles the header strip across the full width twice: at midY under the title and at the
		// bottom edge for the soft-key labels.
		for (int i = 0; i < screenWidth; i += headerImage.getWidth()) {
			g.drawImage(headerImage, i, midY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(headerImage, i, screenHeight - headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		TextRenderer.drawText(g, title, 5, midY + 3, Graphics.TOP | Graphics.LEFT, 0xffffff);
		int y;
		// Rows start just below the header strip at midY, one font height apart, counting from
		// firstVisible.
		for (int i = firstVisible, rowOffset = midY + headerImage.getHeight(); i < firstVisible + visibleRows; i++) {
			y = rowOffset + ((i - firstVisible) * font.height);
			itemX = 5;
			TextRenderer.drawText(g, (String) items.elementAt(i), itemX, y, Graphics.TOP | Graphics.LEFT, 0x0000ff);
		}

		if (parentDisplay != null) {
			leftLabel = "Trở lại";
		}
		// leftLabel is right-aligned with a margin of half barHeight and centred vertically in the
		// bottom strip: screenHeight 320, header height 20 and font height 16 give y = 320 - 18 -
		// 1 = 301.
		TextRenderer.drawText(g, leftLabel, screenWidth - font.stringWidth(leftLabel) - barHeight / 2, screenHeight - (headerImage.getHeight() + font.height) / 2 - 1, Graphics.TOP | Graphics.LEFT, 0xffffff);
		if (hasConfirm) {
			rightLabel = "Đồng ý";
		}
		TextRenderer.drawText(g, rightLabel, barHeight/2, screenHeight - (headerImage.getHeight() + font.height) / 2 - 1, Graphics.TOP | Graphics.LEFT, 0xffffff);
		// Arrows sit near the bottom centre: with screenHeight 320 and arrowOffset 18, the down
		// arrow points to y 319 from a base at 313, and the up arrow points to y 303 from a base
		// at 309.
		if (scrollable) {
			g.setColor(0x0000ff);
			if (firstVisible == 0) {
				// if first, only draw arrow below
				g.fillTriangle(screenWidth / 2, screenHeight - (arrowOffset / 2) - 2 + 10, (screenWidth / 2) - 3, screenHeight - (arrowOffset / 2) - 8 + 10, (screenWidth / 2) + 3, screenHeight - (arrowOffset / 2) - 8 + 10);
			} else if (firstVisible == items.size() - visibleRows) {
				// if last, only draw arrow above
				g.fillTriangle(screenWidth / 2, screenHeight - (arrowOffset / 2) + 2 - 10, (screenWidth / 2) - 3, screenHeight - (arrowOffset / 2) + 8 - 10, (screenWidth / 2) + 3, screenHeight - (arrowOffset / 2) + 8 - 10);
			} else {
				// if others draw both up and down arrow
				g.fillTriangle(screenWidth / 2, screenHeight - (arrowOffset / 2) + 2 - 10, (screenWidth / 2) - 3, screenHeight - (arrowOffset / 2) + 8 - 10, (screenWidth / 2) + 3, screenHeight - (arrowOffset / 2) + 8 - 10);
				g.fillTriangle(screenWidth / 2, screenHeight - (arrowOffset / 2) - 2 + 10, (screenWidth / 2) - 3, screenHeight - (arrowOffset / 2) - 8 + 10, (screenWidth / 2) + 3, screenHeight - (arrowOffset / 2) - 8 + 10);
			}
		}
	}

	public final void keyPressed(int keyCode) {
		// Keys -1 and 1 move the window up one row; the clamp below keeps firstVisible at least 0.
		if (keyCode == -1 || keyCode == Canvas.KEY_NUM1) {
			// scroll up
			firstVisible--;
			thumbY -= trackHeight / items.size();
			if (firstVisible < 0) {
				firstVisible = 0;
				thumbY = barHeight + 1;
			}
		} else if (keyCode == -2 || keyCode == Canvas.KEY_NUM2) {
			// scroll down
			firstVisible++;
			thumbY += trackHeight / items.size();
			// Clamps so the last line is the last row shown: 20 lines and 8 visible rows allow
			// firstVisible up to 12.
			if (firstVisible + visibleRows > items.size()) {
				firstVisible = items.size() - visibleRows;
				thumbY = trackHeight - thumbHeight + barHeight + 1;
			}
		} else if (keyCode == -7) {
			// exit
			iconImage = null;
			headerImage = null;
			// Without a parent screen the exit key ends the app; otherwise parentDisplay must be
			// a Displayable.
			if (parentDisplay == null) {
				MainMidlet.getMidlet().destroyApp(true);
			} else {
				MainMidlet.getMidlet().getDisplay().setCurrent((Displayable) parentDisplay);
			}
		} else if (keyCode == -5 || keyCode == -6) {
			// Without a confirm body, keys -5 and -6 do nothing but repaint.
			if (hasConfirm) {
				// send message
				try {
					// A failed send is only printed; the screen still switches to parentDisplay.
					SmsSender.send(smsBody, smsNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MainMidlet.getMidlet().getDisplay().setCurrent((Displayable) parentDisplay);
			}

		}
		// Runs for every key, including keys with no branch above.
		repaint();
	}

}
