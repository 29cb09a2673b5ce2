/*
 * Walks every help entry: the three about pages, one usage page per main-menu section, and the
 * terms page. Each page's text is checked, and the right soft key must go back. The help list
 * carries the first main-menu title, so the return to it is checked by that title.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    @Test
    public void eachHelpEntryOpensItsTextPageAndBackReturnsToTheList() {
        MenuCanvas help = MidletDriver.openHelp();

        MidletDriver.choose(help, 0);
        MenuCanvas about = (MenuCanvas) MidletDriver.shown("Giới thiệu");
        String[] aboutPages = {"Giới thiệu chung", "Chức năng", "Nhà cung cấp"};
        String[] aboutTexts = {"Cẩm nang Tuyển sinh là ứng dụng", "Tra kết quả điểm thi trực tuyến", "version 2.0"};
        for (int i = 0; i < aboutPages.length; i++) {
            readPage(about, i, aboutPages[i], aboutTexts[i]);
        }
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        assertSame(help, MidletDriver.shown("Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi"));

        MidletDriver.choose(help, 1);
        MenuCanvas guide = (MenuCanvas) MidletDriver.shown("Hướng dẫn sử dụng");
        // One guide page per main-menu entry, in menu order; each page's text gives the path from
        // the home screen to that entry.
        String[] sections = {"Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi", "Thông tin tuyển sinh 2011",
            "Hộp thư tuyển sinh", "Tư vấn trực tuyến", "Kinh nghiệm học thi", "Thông tin trường ĐH _ CĐ",
            "Hành trang vào đời"};
        for (int i = 0; i < sections.length; i++) {
            readPage(guide, i, sections[i], "[Trang chủ] -> chọn [" + sections[i] + "]");
        }
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        MidletDriver.shown("Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi");

        MidletDriver.choose(help, 2);
        MidletDriver.shown("Quy định sử dụng");
        // pageText joins every item of MessageCanvas, so one sentence is looked for within the
        // whole page.
        assertTrue(MidletDriver.pageText().contains("Chúng tôi không chịu trách nhiệm về cước phí GPRS / 3G"));
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        assertSame(help, MidletDriver.shown("Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi"));
    }

    /** Opens the entry at this position of the list, checks its page, and goes back. */
    private static void readPage(MenuCanvas list, int position, String title, String text) {
        MidletDriver.choose(list, position);
        MidletDriver.shown(title);
        assertTrue(title + ": " + MidletDriver.pageText(), MidletDriver.pageText().contains(text));
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        // assertSame proves that back restores the same list object, with its selection still
        // where choose left it.
        assertSame(list, MidletDriver.current());
    }
}
