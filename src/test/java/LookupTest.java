/*
 * Drives each lookup form under the first main-menu section against the gateway process. A school
 * code is typed in, plus a major code on the two benchmark-score forms, and OK must show the
 * gateway's answer line. Further cases cover an unknown code, empty fields and an SMS that can't
 * be sent; each shows an alert or a message and leaves the form current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class LookupTest extends GatewayJobs {
    private static final String SECTION = "Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi";

    @Test
    public void eachLookupShowsTheGatewayResultInItsForm() {
        MenuCanvas lookups = openLookups();
        // Each row holds the form title, the code, the major code or empty, and the expected line;
        // the row index is also the form's position in the list.
        String[][] cases = {
            {"Chỉ tiêu tuyển sinh 2010", "BKA", "", "BKA - Đại học Bách khoa Hà Nội: Chỉ tiêu tuyển sinh 2010 là 5500"},
            {"Chỉ tiêu tuyển sinh 2011", "bka", "", "BKA - Đại học Bách khoa Hà Nội: Chỉ tiêu tuyển sinh 2011 là 5800"},
            {"Tỉ lệ chọi 2010", "QHI", "", "QHI - Đại học Công nghệ - ĐHQG Hà Nội: Tỉ lệ chọi 2010 là 1/7,1"},
            {"Tỉ lệ chọi 2011", "QHI", "", "QHI - Đại học Công nghệ - ĐHQG Hà Nội: Tỉ lệ chọi 2011 là 1/6,8"},
            {"Điểm chuẩn 2010", "BKA", "D480201", "BKA - Công nghệ thông tin (D480201): Điểm chuẩn 2010 là 21,5"},
            {"Điểm chuẩn 2011", "KHA", "D340101", "KHA - Quản trị kinh doanh (D340101): Điểm chuẩn 2011 là 23,5"},
            {"Điểm thi 2011", "QSBA000001", "", "QSBA000001 - Nguyễn Văn An: Toán 8.5; Lý 7.0; Hóa 9.0; Tổng điểm 24.5"}};
        for (int i = 0; i < cases.length; i++) {
            MidletDriver.choose(lookups, i);
            PhoneSmsForm form = (PhoneSmsForm) MidletDriver.shown(cases[i][0]);
            // Rows 4 and 5 are the benchmark-score forms, which carry a third item for the major
            // code.
            assertEquals(cases[i][0], i == 4 || i == 5 ? 3 : 2, form.size());
            ask(form, cases[i][1], cases[i][2], cases[i][3]);
            MidletDriver.command("Back");
            assertSame(lookups, MidletDriver.shown(SECTION));
        }
    }

    @Test
    public void unknownCodeEmptyFieldsAndAnUnsentSmsEachSayWhyOverTheForm() {
        MenuCanvas lookups = openLookups();
        MidletDriver.choose(lookups, 0);
        PhoneSmsForm form = (PhoneSmsForm) MidletDriver.shown("Chỉ tiêu tuyển sinh 2010");
        ask(form, "XYZ", "", "Không tìm thấy mã trường XYZ.");
        // With both fields empty, OK asks for the school code instead of showing a result.
        refused(form, "", "", "OK", "Xin vui lòng điền Mã Trường:");
        // MicroEmulator has no SMS connection, so the message can't go.
        refused(form, "BKA", "", "Gửi tin nhắn", "Không thể gửi Cẩm nang Tuyển sinh ĐH-CĐ 2011 đến số điện thoại BKA");
        MidletDriver.command("Back");

        MidletDriver.choose(lookups, 5);
        form = (PhoneSmsForm) MidletDriver.shown("Điểm chuẩn 2011");
        // With the school code filled in but no major, the benchmark form asks for the major code.
        refused(form, "BKA", "", "OK", "Xin vui lòng điền Mã Ngành :");
        ask(form, "BKA", "D999", "Không tìm thấy mã ngành D999 của trường BKA.");
        MidletDriver.command("Back");
    }

    private static MenuCanvas openLookups() {
        MenuCanvas menu = MidletDriver.start();
        // The MenuCanvas that start returns may already be this section; only otherwise is the
        // first main-menu entry chosen.
        if (!SECTION.equals(MidletDriver.titleOf(menu))) {
            MidletDriver.choose(menu, 0);
        }
        return (MenuCanvas) MidletDriver.shown(SECTION);
    }

    private static void fill(PhoneSmsForm form, String code, String major) {
        ((TextField) MidletDriver.field(form, "phoneField")).setString(code);
        ((TextField) MidletDriver.field(form, "majorField")).setString(major);
    }

    private static String result(PhoneSmsForm form) {
        return ((StringItem) MidletDriver.field(form, "resultItem")).getText();
    }

    /** OK with the codes: the form shows the gateway's line. */
    private static void ask(PhoneSmsForm form, String code, String major, String expected) {
        fill(form, code, major);
        MidletDriver.command("OK");
        // The wait also needs the form to be current, so an alert shown instead of a result fails
        // it.
        MidletDriver.waitUntil(expected, () -> MidletDriver.current() == form && expected.equals(result(form)));
    }

    /** A command that can't be carried out: the alert says why, and the form stays with no result. */
    private static void refused(PhoneSmsForm form, String code, String major, String command, String expected) {
        fill(form, code, major);
        MidletDriver.command(command);
        assertEquals(expected, MidletDriver.dismissAlert());
        MidletDriver.waitUntil("the form again", () -> MidletDriver.current() == form);
        // The pause and second check make a screen change that arrives after the alert fail the
        // test.
        MidletDriver.pause(500);
        assertSame(form, MidletDriver.current());
        // The empty result item shows that the refused command wrote nothing to the form.
        assertEquals("", result(form));
    }
}
