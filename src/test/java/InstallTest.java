/*
 * Follows the install page's left soft key to the province list, then chooses the second province
 * and checks its supermarket list; this class starts no gateway process.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class InstallTest {
    @Test
    public void installPageListsTheProvincesAndEachProvinceItsSupermarkets() {
        MenuCanvas help = MidletDriver.openHelp();
        MidletDriver.choose(help, 3);
        MidletDriver.shown("Cài đặt _ Mua hàng");
        assertTrue(MidletDriver.pageText().contains("Hệ thống siêu thị Ánh Dương toàn quốc"));
        assertEquals("Hệ thống siêu thị", MidletDriver.field(MidletDriver.current(), "leftLabel"));

        // The left soft key, labelled for the supermarket system, opens the province list.
        MidletDriver.key(MidletDriver.LEFT_SOFT);
        MenuCanvas provinces = (MenuCanvas) MidletDriver.shown("Tỉnh/Thành Phố");
        assertEquals(Arrays.asList("Hà Nội", "TP. Hồ Chí Minh", "Đà Nẵng"), MidletDriver.menuTexts(provinces));

        MidletDriver.choose(provinces, 1);
        MenuCanvas supermarkets = (MenuCanvas) MidletDriver.shown("Danh Sách Siêu Thị");
        assertEquals(Arrays.asList("Siêu thị Ánh Dương Quận 1 - 30 Lê Lợi", "Siêu thị Ánh Dương Quận 3 - 112 Võ Văn Tần"),
                MidletDriver.menuTexts(supermarkets));
    }
}
