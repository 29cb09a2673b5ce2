/*
 * Drives the second main-menu entry into its section list, then into a paged article list, and
 * turns pages both ways. It extends GatewayJobs, so this class's gateway process answers the
 * section and article requests.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class BrowseTest extends GatewayJobs {

    @Test
    public void sectionThenSubSectionThenArticlesPagedLeftAndRight() {
        MenuCanvas menu = MidletDriver.start();
        MidletDriver.choose(menu, 1);
        MenuCanvas sections = (MenuCanvas) MidletDriver.shown("Thông tin tuyển sinh 2011");
        assertEquals(Arrays.asList("Tin tuyển sinh", "Lịch thi và hồ sơ"), MidletDriver.menuTexts(sections));

        MidletDriver.choose(sections, 0);
        MenuCanvas articles = (MenuCanvas) MidletDriver.shown("Tin tuyển sinh");
        // The first page holds ten rows and the list counts two pages, so turning right must land
        // on page 2 with the two remaining rows.
        assertEquals(10, ((String[]) MidletDriver.field(articles, "labels")).length);
        assertEquals("Bộ GD-ĐT công bố lịch thi tuyển sinh 2011", articles.getSelectedName());
        assertEquals(2, articles.pageCount);

        MidletDriver.turnPage(articles, MidletDriver.RIGHT, 2, 2);
        assertEquals(Arrays.asList("Tuyển sinh liên thông năm 2011", "Lịch công bố điểm chuẩn các trường"),
                MidletDriver.menuTexts(articles));
        // itemOffset is the number of rows on earlier pages: ten for page 2, back to 0 after
        // turning left onto page 1.
        assertEquals("rows numbered from 11", 10, MidletDriver.field(articles, "itemOffset"));

        MidletDriver.turnPage(articles, MidletDriver.LEFT, 1, 10);
        assertEquals(0, MidletDriver.field(articles, "itemOffset"));
    }
}
