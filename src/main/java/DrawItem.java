import javax.microedition.lcdui.Image;

/**
 * One entry to draw; a non-null image is drawn instead of text.
 */
public final class DrawItem {

	// value for draw
	int x;
	int y;
	String text;

	// value support for draw
	int anchor;
	int color;
	public Image image;

}
