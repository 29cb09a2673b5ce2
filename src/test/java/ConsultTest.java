/*
 * Opens the fifth help entry and checks that its left soft key, labelled to accept, makes the
 * MIDlet ask the platform to dial the hotline.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConsultTest {
    @Test
    public void acceptOnTheConsultPageCallsTheHotline() {
        MenuCanvas help = MidletDriver.openHelp();
        MidletDriver.choose(help, 4);
        MidletDriver.shown("Tư vấn");
        assertEquals("Chấp nhận", MidletDriver.field(MidletDriver.current(), "leftLabel"));
        MidletDriver.key(MidletDriver.LEFT_SOFT);
        MidletDriver.waitForPlatformRequest("tel:1900000000");
    }
}
