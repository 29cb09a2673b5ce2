import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void leftSoftKeyOffersHelpAndHotline() {
        MenuCanvas menu = MidletDriver.start();
        MidletDriver.key(MidletDriver.LEFT_SOFT);
        assertEquals(true, menu.isSubMenuOpen());
        assertArrayEquals(new String[] {"Trợ giúp", "Hotline"}, (String[]) MidletDriver.field(menu, "subItems"));

        MidletDriver.key(MidletDriver.FIRE);
        MenuCanvas help = (MenuCanvas) MidletDriver.shown("Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi");
        assertEquals("Giới thiệu", help.getSelectedName());
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        assertSame(menu, MidletDriver.shown("Tuyển sinh ĐH 2011"));

        MidletDriver.key(MidletDriver.LEFT_SOFT);
        MidletDriver.key(MidletDriver.DOWN);
        MidletDriver.key(MidletDriver.FIRE);
        MidletDriver.waitForPlatformRequest("tel:1900000000");
        assertEquals(false, menu.isSubMenuOpen());
    }
}
