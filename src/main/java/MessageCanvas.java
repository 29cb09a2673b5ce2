/*
 * Shows a scrollable page of text and image items, each drawn at its stored position shifted by
 * scrollY, with header strips, soft-key labels and a scrollbar on top. items, contentHeight,
 * scrollable, barHeight and headerImage are static, so all instances share one page; the intended
 * order is reset, then addText or addImage, then show. The constructor starts a thread that never
 * ends: every 100 ms it applies any held up or down key to scrollY and thumbY, while keyPressed
 * and keyReleased only set and clear those flags. Key -6 passes the title to the listener, and key
 * -7 clears the page and returns to parentDisplay.
 */
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MessageCanvas extends GameCanvas implements Runnable {

	// Canvas properties
	private int screenWidth;
	private int screenHeight;
	private Object parentDisplay;

	/**
	 * Shared by all instances; reset empties it, and addText and addImage append to it.
	 */
	private final static Vector items = new Vector(1);
	/**
	 * Read once when the class initialises, so TextRenderer.fonts must already be loaded; only
	 * font.height is used from it here.
	 */
	public static BitmapFont font = TextRenderer.getFont();
	private String title;

	// Scrollbar properties
	private static boolean scrollable = false;
	private static int barHeight;
	private int scrollY;
	private int trackLength;
	private int thumbHeight;
	private int thumbY;

	// UI Assets
	private static Image headerImage;
	
	// Menu data
	private String[] choices;
	private int selectedIndex;

	// Animation support
	private Thread thread;
	/**
	 * Sum of the heights of all added items, used as the scroll extent; item y positions are not
	 * included in it.
	 */
	private static int contentHeight = 0;
	private boolean showHeader;
	private String leftLabel;
	private String rightLabel;
	private boolean scrollingDown;
	private int scrollStep;
	private boolean upPressed;
	private boolean downPressed;

	// Event delegate
	private AdmissionController listener;

	/**
	 * The thread starts at once, so run can read the scroll flags before show is ever called.
	 */
	public MessageCanvas(int screenWidth, int screenHeight) {
		super(false);
		title = "";
		scrollY = 0;
		choices = new String[0];
		showHeader = false;
		scrollingDown = false;
		setFullScreenMode(true);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Null or empty text adds nothing; the anchor argument is not used, and every text item is
	 * stored as TOP | LEFT.
	 */
	public final void addText(String text, int x, int y, int anchor, int color) {
		if (text == null||text.length() == 0){
			return;
		}
		
		DrawItem newItem = new DrawItem();
		contentHeight+=font.height;
		newItem.color = color;
		newItem.anchor = Graphics.TOP | Graphics.LEFT;
		newItem.x = x;
		if (headerImage == null) {
			headerImage = loadImage("/Image/header.png");
		}
		newItem.y = y;
		newItem.text = text;
		items.addElement(newItem);
	}

	/**
	 * image must be non-null, since its height is added to contentHeight before the item is
	 * stored.
	 */
	public static void addImage(String name, Image image, int x, int y, int anchor) {
		DrawItem item = new DrawItem();
		contentHeight+=image.getHeight();
		item.anchor = Graphics.TOP | Graphics.LEFT;
		item.color = 0;
		item.x = x;
		item.y = y;
		item.text = name;
		item.image = image;
		if (MainMidlet.DEBUG)
			ImageUtil.logDebug("add " + name);
		items.addElement(item);
	}

	public final void setHeaderShown(boolean flag) {
		showHeader = flag;
	}

	/**
	 * Scrolling turns on only when contentHeight exceeds the space above the bottom bar; otherwise
	 * scrollable keeps its earlier value, which reset sets to false.
	 */
	public final void show(String title, Object parentDisplay) {
		this.parentDisplay = parentDisplay;
		this.title = title;
		barHeight = AppConfig.barHeightForWidth(screenWidth);
		ImageUtil.wrapText(title, font, screenWidth - 5);
		ImageUtil.logDebug("all = " + contentHeight);
		if (contentHeight > (screenHeight - barHeight)) {
			scrollable = true;
			scrollStep = screenHeight / 5;
			thumbY = 1;
			trackLength = (screenHeight - barHeight);
			// Thumb scales with the visible share. screenHeight 320 and barHeight 20 give a 300
			// track; 600 of content gives a 150 thumb, and scrollStep is 64.
			thumbHeight = (trackLength * trackLength) / contentHeight;
		}
		repaint();
	}

	private static Image loadImage(String path) {
		Image img = null;
		try {
			img = Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	public final void setLabels(String leftLabel, String rightLabel) {
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
	}

	/**
	 * Items are drawn first, so the header strips and labels painted afterwards cover any content
	 * scrolled beneath them.
	 */
	public final void paint(Graphics g) {
		int i;
		DrawItem item;
		if (headerImage == null) {
			headerImage = loadImage("/Image/header.png");
		}
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// Switches the shared font index to 2, so items are drawn with that font and later
		// TextRenderer calls elsewhere use it too.
		TextRenderer.setFontIndex(2);

		g.setColor(0);
		int size = items.size();
		for (i = 0; i < size; i++) {
			if ((item = (DrawItem) items.elementAt(i)).image != null) {
				g.drawImage(item.image, item.x, item.y + scrollY, item.anchor);
			} else {
				TextRenderer.drawText(g, item.text, item.x, item.y + scrollY, item.anchor, item.color);
			}
		}
		// The <= bound draws one more tile at x equal to screenWidth; the bottom strip is placed
		// by AppConfig.screenHeight, not this canvas's own height.
		for (i = 0; i <= screenWidth; i += headerImage.getWidth()) {
			if (showHeader) {
				g.drawImage(headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(headerImage, i, AppConfig.screenHeight - headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		if (showHeader) {
			ImageUtil.drawStatusBar(g, title, leftLabel, rightLabel);
		} else {
			 TextRenderer.drawText(g, "", 5, AppConfig.screenHeight - AppConfig.barHeightForWidth(AppConfig.screenWidth), Graphics.TOP | Graphics.LEFT,
			 0xffffff);
			 TextRenderer.drawText(g, "Trở lại", AppConfig.screenWidth - 5, AppConfig.screenHeight - AppConfig.barHeightForWidth(AppConfig.screenWidth), Graphics.TOP | Graphics.RIGHT, 0xffffff);
		}

		// Track is the right 5 pixels from the top, trackLength tall; the thumb moves inside it at
		// thumbY.
		if (scrollable) {
			g.setColor(0xff00aa);
			g.drawRect(screenWidth - 5, 0, 5, trackLength);
			g.setColor(0xbbdd);
			g.fillRoundRect(screenWidth - 4, thumbY, 4, thumbHeight, 4, 4);
		}

	}

	/**
	 * Clears the static page state so the next addText and addImage calls start at zero content;
	 * headerImage is reloaded lazily by addText or paint.
	 */
	public final void reset() {
		selectedIndex = 0;
		scrollY = 0;
		contentHeight = 0;
		scrollingDown = false;
		choices = new String[0];
		headerImage = null;
		items.removeAllElements();
		showHeader = false;
		scrollable = false;
	}

	/**
	 * Keys -1 and -2 only set flags, so scrolling continues in run for as long as the key is held.
	 */
	public final void keyPressed(int keyCode) {
		if (keyCode == -1) {
			if (scrollable) {
				upPressed = true;
			}
		} else if (keyCode == -2) {
			if (scrollable) {
				downPressed = true;
			}
		} else if (keyCode == -3) {
			// choices starts empty and reset empties it, so with no choices keys -3 and -4 change
			// nothing.
			if (selectedIndex > 0) {
				selectedIndex--;
				show(this.title, this.parentDisplay);
			}
		} else if (keyCode == -4) {
			if (selectedIndex < choices.length - 1) {
				selectedIndex++;
				show(this.title, this.parentDisplay);
			}
		} else if (keyCode == -6) {
			// setListener must have been called before key -6 is pressed.
			listener.onPageAction(this, title);
		} else if (keyCode == -7) {
			reset();
			// parentDisplay must be a Displayable, or this cast throws.
			MainMidlet.getMidlet().display.setCurrent((Displayable) parentDisplay);
		}
		repaint();
	}

	/**
	 * Clearing the flags stops run from scrolling further once the key is let go.
	 */
	public final void keyReleased(int keyCode) {
		if (keyCode == -1) {
			upPressed = false;
		}
		if (keyCode == -2) {
			downPressed = false;
		}
	}

	public final void run() {
		do {
			if (upPressed) {
				// Scrolling up raises scrollY by one step; past 1 both scrollY and thumbY snap to
				// the top.
				scrollY += scrollStep;
				scrollingDown = false;
				// The thumb moves in proportion: step 64, track 300 and content 600 move it 64 *
				// 300 / 600 = 32 pixels.
				thumbY -= (scrollStep * trackLength) / contentHeight;
				if (scrollY > 1) {
					thumbY = 1;
					scrollY = 1;
				}
			}
			if (downPressed) {
                // scrollingDown latches once the end is reached and blocks further downward steps
                // until an up step clears it or reset runs.
                if (!scrollingDown) {
                    scrollY -= scrollStep;
                    thumbY += (scrollStep * trackLength) / contentHeight;
                }
                int headerHeight = 0;
                if (showHeader) {
                    headerHeight = headerImage.getHeight();
                }
                // End test with content 600, screen 320, bar 20 and no header: it needs scrollY +
                // 600 < 297, which first holds after five steps of 64, at scrollY -320.
                if ((scrollY + contentHeight) < (screenHeight - (barHeight + 3 + headerHeight))) {
                    scrollingDown = true;
                }
            }
			repaint();
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
	}

	public final void setListener(AdmissionController listener) {
		this.listener = listener;
	}

}
