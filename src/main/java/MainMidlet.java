import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: loads the fonts, shows the home screen and opens the main menu.
 */
public final class MainMidlet extends MIDlet {

    public static boolean DEBUG = false;
    private static MainMidlet midlet;

    public Display display;
    /**
     * Read by CommandHandler; no screen carries these commands yet.
     */
    public Command linkCommand;
    public Command exitCommand;
    public String linkUrl;
    private HttpPoster httpPoster;

    public MainMidlet() {
        midlet = this;
    }

    public static MainMidlet getMidlet() {
        return midlet;
    }

    public Display getDisplay() {
        return display;
    }

    public HttpPoster getHttpPoster() {
        return httpPoster;
    }

    /**
     * Runs once; a resume after pauseApp keeps the screen that was shown.
     */
    protected void startApp() {
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        // MessageCanvas reads TextRenderer.getFont() when its class loads, so the fonts come first.
        TextRenderer.fonts = new BitmapFont[3];
        for (int i = 0; i < TextRenderer.fonts.length; i++) {
            TextRenderer.fonts[i] = new BitmapFont(getClass().getResourceAsStream("/Font/font" + i + ".fnt"));
        }
        AppConfig.imei = AppConfig.getImei();
        AppConfig.detectPlatform();
        httpPoster = new HttpPoster("http://data.gateway.example/datagateway/gw/tuyensinh.aspx");
        // The home screen sets AppConfig.screenWidth and screenHeight, which the menus read.
        ImageUtil.showHomeScreen();
        String[] mainMenu = {AppConfig.serviceCode + "|Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi",
                             "82|Thông tin tuyển sinh 2011",
                             "83|Hộp thư tuyển sinh",
                             "89|Tư vấn trực tuyến",
                             "84|Kinh nghiệm học thi",
                             "85|Thông tin trường ĐH _ CĐ",
                             "86|Hành trang vào đời"};
        new AdmissionController(mainMenu);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
