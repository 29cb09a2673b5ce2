/*
 * Checks AdmissionController's error paths: a request with no gateway and a set of bad replies
 * each show the alert canvas, and the right soft key returns to the same menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

public class ErrorsTest {
    @BeforeClass
    public static void stopGateway() throws Exception {
        // Runs before this class's tests, so every request goes to a proxy port where nothing
        // listens.
        GatewayProcess.useNoGateway();
    }

    @Test
    public void withoutTheGatewayARequestShowsTheConnectionErrorAndBackReturns() {
        MenuCanvas menu = MidletDriver.start();
        MidletDriver.choose(menu, 1);
        assertEquals(AppConfig.connectionErrorMessage, MidletDriver.alertText());
        MidletDriver.key(MidletDriver.RIGHT_SOFT);
        assertSame(menu, MidletDriver.shown("Tuyển sinh ĐH 2011"));
    }

    @Test
    public void badRepliesShowTheirAlertOverTheScreenThatAsked() {
        MenuCanvas menu = MidletDriver.start();
        AdmissionController controller = (AdmissionController) MidletDriver.field(menu, "listener");
        // Each pair is a reply body and the alert it must give: an empty body, a non-zero status
        // whose message is shown, an item list without a page count, an empty item list, and
        // truncated JSON.
        String[][] replies = {
            {"", "Chưa có dữ liệu mục này! \nVui lòng quay lại sau"},
            {"{\"status\":{\"code\":\"2\",\"message\":\"Hệ thống đang bận\"},\"data\":{}}", "Hệ thống đang bận"},
            {"{\"status\":{\"code\":\"0\"},\"data\":{\"type\":\"Item\",\"Item\":[{\"id\":\"1\",\"title\":\"A\"}]}}", AppConfig.noDataMessage},
            {"{\"status\":{\"code\":\"0\"},\"data\":{\"type\":\"Item\",\"totalpages\":\"1\",\"Item\":[]}}", AppConfig.noDataMessage},
            {"{\"status\":", AppConfig.noDataMessage}};
        for (String[] reply : replies) {
            controller.receiveHttpResponse(menu, reply[0]);
            assertEquals(reply[0], reply[1], MidletDriver.alertText());
            MidletDriver.key(MidletDriver.RIGHT_SOFT);
            assertSame(menu, MidletDriver.shown("Tuyển sinh ĐH 2011"));
        }

        // After the pause the menu must still be current, so an empty error text opens no alert.
        controller.handleHttpError(menu, "");
        MidletDriver.pause(300);
        assertSame("an empty error shows nothing", menu, MidletDriver.current());
    }
}
