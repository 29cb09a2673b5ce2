/**
 * Holds application-wide settings and shared mutable state in public static fields, plus helpers
 * that derive layout values from the screen width. barHeightForWidth writes barHeight and, for two
 * widths, fontIndex, which drawing code then reads. setRowsOfPageForScreen writes rowsOfPage as a
 * string. Because every field is static and writable, all callers share one copy, and the values
 * seen depend on which setters ran before. getImei and getAppVersion query the runtime for device
 * and build identifiers.
 */
public final class AppConfig {

    public static String serviceCode = "87";
    public static int fontIndex = 2;
    public static String productCode = "";
    public static String imei = "";
    public static String lastResponse = "";
    public static String lastRequest = "";
    public static int screenHeight;
    public static int screenWidth;
    public static int margin = 5;
    public static int lineSpacing = 15;
    /**
     * Shown by ImageUtil.sendRequest and QuestionForm when a request can't be queued or the
     * transport reports an error.
     */
    public static String connectionErrorMessage = "Lỗi kết nối Data.\nXin vui lòng kiểm tra lại đường truyền.\nXin cảm ơn";
    /**
     * Shown by QuestionForm when a reply can't be read as the expected JSON structure.
     */
    public static String noDataMessage = "Chưa có dữ liệu, xin vui lòng quay lại sau.\nXin cảm ơn";
    public static int pageCount = 0;
    public static int currentPage = 0;
    /**
     * Set by barHeightForWidth; ImageUtil.drawStatusBar uses it as the clip height of the title
     * row.
     */
    public static int barHeight;
    /**
     * Kept as a decimal string rather than an int, e.g. "10" for a 176-pixel-wide screen.
     */
    public static String rowsOfPage = "";

    /**
     * Maps screen width to the rows of a list page; 240, 320 and any other width all give "20".
     */
    public static final void setRowsOfPageForScreen(int w) {
        switch (w) {
            case 128:
                rowsOfPage = "4";
                break;
            case 176:
                rowsOfPage = "10";
                break;
            case 240:
                rowsOfPage = "20";
                break;
            case 320:
                rowsOfPage = "20";
                break;
            default:
                rowsOfPage = "20";
                break;
        }
    }

    /**
     * Returns the status bar height for a screen width and stores it in barHeight. Only widths 128
     * and 176 also set fontIndex, to 0 and 1. For example, 176 gives 21.
     */
    public static final int barHeightForWidth(int w) {
        int h;

        switch (w) {
            case 128:
                h = 16;
                fontIndex = 0;
                break;
            case 176:
                h = 21;
                fontIndex =1;
                break;
            case 240:
                h = 25;
                break;
            case 320:
                h = 25;
                break;
            default:
                h = 25;
                break;
        }
        // Stored as well as returned, so drawing code can read it later without the width;
        // fontIndex keeps its earlier value for widths other than 128 and 176.
        barHeight = h;
        return h;
    }

    /**
     * Probes the property keys in order and stops at the first non-empty value. If no key has one,
     * the result of the last lookup is returned, which is null or an empty string.
     */
    public static String getImei() {
        String imei = null;
        // system properties under which various handsets report the IMEI
        String[] imeiArr = new String[]{
            "phone.imei",
            "com.nokia.IMEI",
            "com.nokia.mid.imei",
            "com.sonyericsson.imei",
            "com.samsung.imei",
            "IMEI",
            "com.motorola.IMEI",
            "siemens",
            "com.siemens.imei",
            "com.lg.imei",
            "com.lg.IMEI",
            "com.lgmobile.imei",
            "com.lgmobile.IMEI",
            "lg.imei",
            "lg.IMEI",};
        for (int i = 0; i < imeiArr.length; i++) {
            imei = System.getProperty(imeiArr[i]);
            if (imei != null && imei.length() != 0) {
                break;
            }
        }
        return imei;
    }

    public static String detectPlatform() {
        String platform = "Unknow platform";
        if (platform.indexOf("LG") != -1) {
            HttpPoster.useUtf8 = true;
        }
        return platform;
    }
    
    public static String getAppVersion(MainMidlet midlet) {
        // getAppProperty returns null when the attribute is in neither the descriptor nor the
        // manifest.
        return midlet.getAppProperty("MIDlet-Version");
    }
}
