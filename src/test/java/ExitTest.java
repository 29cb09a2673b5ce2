/*
 * Checks the exit confirmation on the main menu: the right soft key relabels both soft keys as yes
 * and no, pressing it again cancels, and only the left one then destroys the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ExitTest {
    @Test
    public void rightSoftKeyAsksAndOnlyYesEndsTheMidlet() {
        MenuCanvas menu = MidletDriver.start();
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        assertEquals("Có", MidletDriver.field(menu, "leftLabel"));
        assertEquals("Không", MidletDriver.field(menu, "rightLabel"));
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        assertSame(menu, MidletDriver.current());
        assertEquals(false, MidletDriver.field(menu, "exitPending"));
        assertEquals(false, MidletDriver.field(MainMidlet.getMidlet(), "destroyed"));

        // Asks again, then confirms.
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        MidletDriver.key(MidletDriver.LEFT_SOFT);
        assertEquals(true, MidletDriver.field(MainMidlet.getMidlet(), "destroyed"));
    }
}
