import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class QuestionsTest extends GatewayJobs {
    @Test
    public void questionsListOpensEntriesAndTakesANewQuestion() {
        MenuCanvas menu = MidletDriver.start();
        MidletDriver.choose(menu, 3);
        MenuCanvas questions = (MenuCanvas) MidletDriver.shown("Tư vấn trực tuyến");
        assertEquals("Gửi câu hỏi mới", MidletDriver.field(questions, "leftLabel"));
        List<String> firstPage = MidletDriver.menuTexts(questions);
        assertEquals(10, firstPage.size());
        assertEquals(Arrays.asList("Khi nào có điểm chuẩn nguyện vọng 2?",
                "Em thi khối A có được xét tuyển vào ngành kinh tế không?"), firstPage.subList(0, 2));

        MidletDriver.turnPage(questions, MidletDriver.RIGHT, 2, 1);
        assertEquals("Tư vấn trực tuyến", MidletDriver.titleOf(questions));
        assertEquals(Arrays.asList("Thí sinh tự do có được đăng ký dự thi không?"), MidletDriver.menuTexts(questions));
        MidletDriver.turnPage(questions, MidletDriver.LEFT, 1, 10);
        assertEquals("Tư vấn trực tuyến", MidletDriver.titleOf(questions));

        MidletDriver.choose(questions, 1);
        MidletDriver.shown("Em thi khối A có được xét tuyển vào ngành kinh tế không?");
        assertTrue(MidletDriver.pageText(), MidletDriver.pageText().contains("Trả lời: Được, nhiều trường"));
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        assertSame(questions, MidletDriver.shown("Tư vấn trực tuyến"));

        MidletDriver.key(MidletDriver.LEFT_SOFT);
        QuestionForm form = (QuestionForm) MidletDriver.shown("Đặt câu hỏi");
        String[][] steps = {
            {"nameField", "Trần Văn Cường", "Bạn chưa điền họ tên, vui lòng điền đầy đủ thông tin để chúng tôi gửi trả lời cho bạn"},
            {"phoneField", "0912345678", "Bạn chưa điền số điện thoại, vui lòng điền đầy đủ thông tin để chúng tôi gửi trả lời cho bạn"},
            {"questionField", "Ngành Y học thi khối nào?", "Bạn chưa điền câu hỏi, vui lòng điền đầy đủ thông tin để chúng tôi gửi trả lời cho bạn"}};
        for (String[] step : steps) {
            MidletDriver.command("Đồng ý");
            assertEquals(step[2], MidletDriver.dismissAlert());
            MidletDriver.waitUntil("the form again", () -> MidletDriver.current() == form);
            ((TextField) MidletDriver.field(form, step[0])).setString(step[1]);
        }
        MidletDriver.command("Đồng ý");
        assertTrue(MidletDriver.dismissAlert().startsWith("Cảm ơn bạn Trần Văn Cường đã gửi câu hỏi."));
        MidletDriver.waitUntil("the form again", () -> MidletDriver.current() == form);
        MidletDriver.command("Trở lại");
        MidletDriver.shown("Tư vấn trực tuyến");

        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        MidletDriver.choose((MenuCanvas) MidletDriver.shown("Tuyển sinh ĐH 2011"), 3);
        MidletDriver.waitUntil("the list with the new question first", () -> MidletDriver.current() == questions
                && "Ngành Y học thi khối nào?".equals(questions.getSelectedName()));
        assertEquals(2, questions.pageCount);
    }
}
