import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {
    @Test
    public void mainMenuShowsTheSevenSections() {
        MenuCanvas menu = MidletDriver.start();
        assertEquals(Arrays.asList("Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi", "Thông tin tuyển sinh 2011",
                "Hộp thư tuyển sinh", "Tư vấn trực tuyến", "Kinh nghiệm học thi", "Thông tin trường ĐH _ CĐ",
                "Hành trang vào đời"), MidletDriver.menuTexts(menu));
        assertEquals("Tuyển sinh ĐH 2011", MidletDriver.field(menu, "title"));
    }
}
