import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReadTest extends GatewayJobs {
    @Test
    public void articleOpensAsAScrollingTextPageAndBackReturnsToTheList() {
        MenuCanvas menu = MidletDriver.start();
        MidletDriver.choose(menu, 1);
        MidletDriver.choose((MenuCanvas) MidletDriver.shown("Thông tin tuyển sinh 2011"), 0);
        MenuCanvas articles = (MenuCanvas) MidletDriver.shown("Tin tuyển sinh");

        MidletDriver.key(MidletDriver.FIRE);
        MessageCanvas page = (MessageCanvas) MidletDriver.shown("Bộ GD-ĐT công bố lịch thi tuyển sinh 2011");
        String text = MidletDriver.pageText();
        assertTrue(text, text.startsWith("Bộ GD-ĐT công bố lịch thi tuyển sinh 2011Ban tuyển sinh - 01/05/2011Theo lịch của Bộ"));
        assertTrue(text, text.endsWith("môn thi trắc nghiệm là 90 phút."));
        DrawItem image = null;
        for (Object item : (java.util.Vector<?>) MidletDriver.field(MessageCanvas.class, "items")) {
            image = ((DrawItem) item).image != null ? (DrawItem) item : image;
        }
        assertEquals(120, image.image.getWidth());
        assertEquals(60, image.image.getHeight());
        assertEquals((176 - 120) / 2, image.x);

        MidletDriver.key(MidletDriver.DOWN);
        int scrolled = (Integer) MidletDriver.field(page, "scrollY");
        assertTrue("scrolled down: " + scrolled, scrolled < 0);
        MidletDriver.key(MidletDriver.UP);
        MidletDriver.key(MidletDriver.UP);
        assertTrue("back at the top", (Integer) MidletDriver.field(page, "scrollY") > scrolled);

        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        assertSame(articles, MidletDriver.shown("Tin tuyển sinh"));

        // A short article after the long one does not scroll.
        MidletDriver.choose(articles, 1);
        MidletDriver.shown("Thí sinh nộp hồ sơ đăng ký dự thi đến 17/4");
        MidletDriver.key(MidletDriver.DOWN);
        assertEquals(0, MidletDriver.field(page, "scrollY"));
    }
}
