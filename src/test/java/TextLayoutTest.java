import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * BitmapFont's stream and widths, and ImageUtil's splitting and wrapping that measure with it.
 */
public class TextLayoutTest {

    /** A font in BitmapFont's stream format: height 4, 1 bit a pixel, the given chars and widths. */
    static BitmapFont font(char[] chars, int[] widths) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(chars.length & 0xff);
        out.write(chars.length >> 8);
        out.write(4);
        out.write(1);
        for (int i = 0; i < chars.length; i++) {
            out.write(chars[i] & 0xff);
            out.write(chars[i] >> 8);
            out.write(widths[i]);
            out.write(new byte[(widths[i] * 4 >> 3) + 1], 0, (widths[i] * 4 >> 3) + 1);
        }
        return new BitmapFont(new ByteArrayInputStream(out.toByteArray()));
    }

    /** Every letter 5 px wide, so 6 px with its gap; a space is 4 px. */
    private static final BitmapFont FIVE = font("?abcdefghơ".toCharArray(), new int[] {5, 5, 5, 5, 5, 5, 5, 5, 5, 5});

    @Test
    public void fontReadsItsHeightAndMeasuresWithGapsSpacesAndQuestionMarks() {
        BitmapFont font = font(new char[] {'?', 'A', 'B', 'ơ'}, new int[] {3, 5, 7, 2});
        assertEquals(4, font.height);
        assertEquals(6 + 8, font.stringWidth("AB"));
        assertEquals(6 + 4 + 8, font.stringWidth("A B"));
        assertEquals(3, font.stringWidth("ơ"));
        assertEquals(4 + 4, font.stringWidth("ZZ"));
        assertEquals(8 + 4, font.substringWidth("ABZA", 1, 2));
    }

    @Test
    public void splitTrimsEachPiece() {
        assertArrayEquals(new String[] {"a", "b", "c"}, ImageUtil.split("a, b,c", ","));
        assertArrayEquals(new String[] {"87", "Điểm thi"}, ImageUtil.split("87|Điểm thi", "|"));
        assertArrayEquals(new String[] {"a", "", "b"}, ImageUtil.split("a;;b", ";"));
        assertArrayEquals(new String[] {"abc"}, ImageUtil.split("abc", ";"));
        assertNull(ImageUtil.split(null, ";"));
    }

    @Test
    public void wrapTextBreaksAtSpacesAndNewlinesThatFit() {
        assertEquals(Arrays.asList("abc ", "def ", "gha"), ImageUtil.wrapText("abc def gha", FIVE, 30));
        assertEquals(Arrays.asList("ab ", "cd"), ImageUtil.wrapText("ab\ncd", FIVE, 30));
        assertEquals(Arrays.asList("abcabc"), ImageUtil.wrapText("abcabc", FIVE, 30));
        assertEquals(0, ImageUtil.wrapText(null, FIVE, 30).size());
    }

    @Test
    public void wrapCharsBreaksAnywhereAndKeepsTheLastCharacter() {
        assertEquals(Arrays.asList("abc", "def", "gh"), ImageUtil.wrapChars("abcdefgh", FIVE, 20));
        assertEquals(Arrays.asList("cảm ơn"), ImageUtil.wrapChars("cảm ơn", FIVE, 200));
    }
}
