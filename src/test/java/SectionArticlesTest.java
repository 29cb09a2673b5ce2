import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** A main section whose reply is an "Item" list: its articles are listed and paged straight from the main menu. */
public class SectionArticlesTest extends GatewayJobs {

    @Test
    public void mainSectionOfArticlesPagesUnderItsOwnTitle() {
        MenuCanvas menu = MidletDriver.start();
        MidletDriver.choose(menu, 4);
        MenuCanvas articles = (MenuCanvas) MidletDriver.shown("Kinh nghiệm học thi");
        assertEquals(10, ((String[]) MidletDriver.field(articles, "labels")).length);
        assertEquals(2, articles.pageCount);

        MidletDriver.turnPage(articles, MidletDriver.RIGHT, 2, 2);
        assertEquals(Arrays.asList("Tránh lỗi tô sai phiếu trả lời", "Giữ bình tĩnh khi gặp câu khó"),
                MidletDriver.menuTexts(articles));
        assertSame(articles, MidletDriver.shown("Kinh nghiệm học thi"));

        MidletDriver.turnPage(articles, MidletDriver.LEFT, 1, 10);
        MidletDriver.key(MidletDriver.FIRE);
        MidletDriver.shown("Ôn môn Toán trong tháng cuối");
        String text = MidletDriver.pageText();
        assertTrue(text, text.endsWith("tự chấm điểm theo đáp án."));
    }
}
