/*
 * Collects static helpers for text, images and screen flow on a MIDP device. Text is cut with
 * split, wrapText and wrapChars, using a BitmapFont to measure pixel widths; images are loaded,
 * cut from horizontal strips or scaled pixel by pixel. drawStatusBar paints the top title and date
 * row and the bottom labels, scrolling an over-long title one step per call through the static
 * scrollOffset. sendRequest first switches to one shared splash screen, then wraps the request XML
 * in a root element and hands it to the midlet's HTTP poster with a listener; a failure to queue
 * becomes an alert.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {

    /**
     * Current x of an over-long title; drawStatusBar moves it left by 6 each call and resets it to
     * 5 once the title has scrolled fully past x = 5.
     */
    private static int scrollOffset = 5;
    /**
     * Created on first use by showHomeScreen and reused afterwards.
     */
    private static SplashCanvas homeScreen;

    /**
     * Returns the trimmed pieces between separator occurrences, the tail always included, so "a,
     * b," split on "," gives "a", "b" and "". Any exception, such as a null text, yields null.
     */
    public static String[] split(String text, String separator) {
        String remaining = text;
        try {
            Vector parts = new Vector();
            int index = 0;
            while (index >= 0) {
                // The assignment inside the test sets index to -1 once no separator is left, which
                // ends the loop.
                if ((index = remaining.indexOf(separator, 0)) >= 0) {
                    // cut chunk up to separator and trim whitespace
                    parts.addElement(remaining.substring(0, index).trim());
                    // shrink remaining buffer past the separator
                    remaining = remaining.substring(index + 1);
                }
            }
            // add the tail, trimmed
            parts.addElement(remaining.trim());
            String[] result = new String[parts.size()];
            // copy into output array
            parts.copyInto(result);
            return result;
        } catch (Exception error) {
            return null;
        }
    }


    /**
     * Breaks s into lines no wider than width pixels. A line ends at a '\n' if the text up to it
     * fits, otherwise at the last space that still fits. Each line keeps its break character. A
     * null s gives an empty vector.
     */
    public static Vector wrapText(String s, BitmapFont font, int width) {
        System.out.println(s);
        Vector lines = new Vector();
        if (s == null) {
            return lines;
        }
        // endLine is the break candidate being tried and lastLine the last one known to fit; both
        // index the break character, which ends up inside the line.
        int endLine = -1;
        int startLine = 0;
        int lastLine;
        boolean notEnd = true;
        // while set, a line may end at the next '\n' if it still fits
        boolean checkNewline = true;
        while (notEnd) {
            int lineWidth;
            do {
                // Before trying a further break, the previous candidate becomes the fallback end
                // of the line.
                lastLine = endLine;
                if (endLine == s.length() - 1) {
                    notEnd = false;
                    break;
                }
                if (checkNewline) {
                    int nIndex;
                    // nIndex > 0 means a '\n' at index 0 is never taken as a break; the width test
                    // covers the text from startLine up to, but not including, the newline.
                    if ((nIndex = s.indexOf('\n', lastLine + 1)) > 0
                            && font.stringWidth(s.substring(startLine, nIndex)) <= width) {
                        lastLine = endLine = nIndex;
                        break;
                    }
                    checkNewline = false;
                }
                // With no space left, the text's last index becomes the candidate, so the final
                // word is measured too.
                if ((endLine = s.indexOf(' ', lastLine + 1)) == -1) {
                    endLine = s.length() - 1;
                }
                // Measures from startLine up to but excluding endLine, so a space being tried
                // isn't counted. For "a b" with a wide limit the candidates are 1, then 2, then
                // the end index stops the loop and the whole string becomes one line.
                lineWidth = font.substringWidth(s, startLine, endLine - startLine);
            } while (lineWidth <= width);
            // Cut at the last fitting break, inclusive of the break character.
            String str = s.substring(startLine, lastLine + 1);
            // checkNewline is still set only if the inner loop left on its first pass, either at a
            // fitting '\n' or at the text end; then any '\n' in the line becomes a space.
            if (checkNewline) {
                str = str.replace('\n', ' ');
            }
            lines.addElement(str);
            // The next line starts just after the break character, and newline breaks are tried
            // again for it.
            startLine = lastLine + 1;
            checkNewline = true;
        }
        return lines;
    }


    /**
     * Breaks s by characters rather than words, measuring each growing prefix from the current
     * line start.
     */
    public static Vector wrapChars(String s, BitmapFont font, int width) {
        Vector lines = new Vector();
        int startLine = 0;
        int i;
        int len = s.length();
        for (i = 1; i < len; i++) {
            int widthString = font.stringWidth(s.substring(startLine, i));
            // The character that made the prefix reach width is left out and starts the next line.
            if (widthString >= width) {
                String str = s.substring(startLine, i - 1);
                startLine = i - 1;
                lines.addElement(str);
            }
        }
        // The rest from startLine is always added, so the result is never empty; an empty s gives
        // one empty line.
        lines.addElement(s.substring(startLine, len));
        return lines;
    }

    /**
     * Returns null when the resource can't be read; the IOException is only printed.
     */
    public static Image loadImage(String file) {
        Image image = null;
        try {
            image = Image.createImage(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Treats file as a horizontal strip of square frames whose side is the strip height. For a
     * 16-pixel-high strip, index 2 cuts the 16 by 16 square starting at x = 32. Returns null if
     * the file can't be read.
     */
    public static Image loadImageFrame(int index, String file) {
        Image image = null;
        Image allImage = null;
        try {
            allImage = Image.createImage(file);
            int width = allImage.getHeight();
            image = Image.createImage(allImage, width * index, 0, width, width, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Nearest-neighbour scaling: each target pixel gets a one-pixel clip, and the source is drawn
     * shifted so that source pixel (i*w/width, j*h/height) lands on it. Scaling a 100-wide image
     * to 50, target column 10 draws the source at x = 10 - 20 = -10, showing source column 20.
     */
    public static Image scaleImage(Image image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();
        Graphics g;
        Image scaledImage = Image.createImage(width, height);
        g = scaledImage.getGraphics();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // set clip region to a single pixel
                g.setClip(i, j, 1, 1);
                // draw source image at appropriate location to display
                // one pixel of the source image
                g.drawImage(image, i - ((i * w) / width),
                            j - ((j * h) / height),
                            Graphics.TOP | Graphics.LEFT);
            }
        }
        // Returns an immutable copy of the mutable drawing buffer.
        return Image.createImage(scaledImage);
    }


    /**
     * Paints the title left and the date right on the top row, and the two labels on the bottom
     * row, all in one colour. An over-long title scrolls one step per call, so it moves only as
     * often as the screen is repainted.
     */
    public static void drawStatusBar(Graphics g, String title, String leftLabel, String rightLabel) {
        TextRenderer.setFontIndex(1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1; the date fields aren't zero-padded.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        String date = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);
        int width = TextRenderer.getFont().stringWidth(title);
        // The title may use the width left of the date minus a 10-pixel gap; the clip keeps it out
        // of the date area.
        int maxWidth = AppConfig.screenWidth - TextRenderer.getFont().stringWidth(date) - 10;
        g.setClip(0, 0, maxWidth, AppConfig.barHeight);
        if (width < maxWidth) {
            TextRenderer.drawText(g, title, 5, 1, Graphics.LEFT | Graphics.TOP, 16777215);
        } else {
            // With a 100-pixel title the offset steps 5, -1, -7 and so on until offset + 100 is no
            // more than 5, then jumps back to 5 and the title restarts.
            if (scrollOffset + width > 5) {
                scrollOffset -= 6;
            } else {
                scrollOffset = 5;
            }
            TextRenderer.drawText(g, title, scrollOffset, 1, Graphics.LEFT | Graphics.TOP, 16777215);
        }
        // The clip is widened again so the date and bottom labels aren't cut by the title clip.
        g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        TextRenderer.drawText(g, date, AppConfig.screenWidth - 5, 1, Graphics.RIGHT | Graphics.TOP, 16777215);
        // barHeightForWidth also sets AppConfig.barHeight, and for some widths fontIndex.
        TextRenderer.drawText(g, leftLabel, 5, AppConfig.screenHeight -
                              AppConfig.barHeightForWidth(AppConfig.screenWidth),
                              Graphics.LEFT | Graphics.TOP, 16777215);
        TextRenderer.drawText(g, rightLabel, AppConfig.screenWidth - 5, AppConfig.screenHeight -
                              AppConfig.barHeightForWidth(AppConfig.screenWidth),
                              Graphics.RIGHT | Graphics.TOP, 16777215);
    }

    public static void showHomeScreen() {
        if (homeScreen == null) {
            homeScreen = new SplashCanvas();
        }
        MainMidlet.getMidlet().getDisplay().setCurrent(homeScreen);
    }

    /**
     * Switches to the splash screen before queuing. scr is passed along as the caller the listener
     * sees and as the screen for the error alert.
     */
    public static void sendRequest(Object scr, String requestID, String[] key, String[] value, HttpResponseListener listener) {
        showHomeScreen();
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<root>");
            // buildXml gets requestID and the parallel key and value arrays; its output is wrapped
            // in one root element.
            xml.append(HttpPoster.buildXml(requestID, key, value));
            xml.append("</root>");
            String str = xml.toString();
            System.out.println("send :" + str);
            MainMidlet.getMidlet().getHttpPoster().enqueue(str, listener, scr);
        } catch (Exception err) {
            err.printStackTrace();
            showAlert(scr, AppConfig.connectionErrorMessage);
        }

    }

    public static void showAlert(Object screen, String notes) {
        // A new alert canvas is built on every call, configured with screen, a fixed title and the
        // message.
        ChoiceCanvas alertScreen = new ChoiceCanvas();
        alertScreen.configure(screen, "Thông báo", notes, "", "");
        MainMidlet.getMidlet().getDisplay().setCurrent(alertScreen);
    }
    
    public static void logDebug(String debug){
        System.out.println(debug);
    }
}
