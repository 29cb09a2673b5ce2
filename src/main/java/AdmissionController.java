/*
 * Runs a menu-driven admission guide on a Java ME display. Each MenuCanvas and MessageCanvas
 * reports key events back to onMenuAction or onPageAction, which choose the next screen by which
 * canvas fired and by the shared fields currentRequest and menuState. Lists come from
 * StringArrayStore, from the bundled resource /Data/list.txt, or from server requests sent through
 * ImageUtil.sendRequest. Server replies return to receiveHttpResponse or handleHttpError with the
 * same target object, and are turned into "id|title" rows by parseList or laid out as a
 * text-and-image page by showContent. Paging values pass from parseList to showList or showSubList
 * through AppConfig.currentPage and AppConfig.pageCount, so those calls must run in that order.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Handles the admission guide menus, the text pages and the server requests behind them.
 */
public class AdmissionController implements MenuListener, HttpResponseListener {

    /**
     * The four menus are created on first use and then reused, so each later setup call refills
     * the same canvas. onMenuAction tells events apart by comparing the calling canvas reference
     * against these fields.
     */
    private MenuCanvas menuMain = null;
    private MenuCanvas subMenu = null;
    private MenuCanvas contentMenu = null;
    private MenuCanvas infoMenu = null;

    /**
     * Created the first time the question form is asked for from a request "89" list, then reused.
     */
    private QuestionForm questionForm;
    /**
     * Holds the SubjectID of the latest category request, "-1" while the fixed help list is shown,
     * or menuMain's selected label for the lookup list. The subMenu and contentMenu branches of
     * onMenuAction, and the menuMain branch of receiveHttpResponse, choose their path by this
     * value.
     */
    private String currentRequest;
    /**
     * Set to "-10" when the introduction list is built and "-11" when the usage guide list is
     * built. The infoMenu branch picks its set of texts by this value, because both lists share
     * infoMenu.
     */
    private String menuState;
    /**
     * Shared by all rows of the lookup list; each call to show passes the row id, so one form
     * serves every lookup.
     */
    private PhoneSmsForm inputForm;
    /**
     * A single page canvas is shared by the static help texts and by server content pages. Every
     * use calls reset first, so text from the previous page does not remain.
     */
    private MessageCanvas textPage;
    /**
     * The "type" value of the last list parsed by parseList, either "Catelogy" or "Item".
     * receiveHttpResponse reads it right after parseList returns to choose between showSubList and
     * showList.
     */
    private String itemType;
    /**
     * Filled from the bundled resource rather than the server; a selected row's position, not its
     * stored id, picks the supermarket entry.
     */
    private MenuCanvas provinceMenu;
    private MenuCanvas supermarketMenu;

    /**
     * Called by textPage for pages that were given this controller as listener. The two titles
     * compared here are the ones the id 3 and id 4 help pages are shown with, and any other title
     * does nothing. A failed dial request returns silently.
     */
    public void onPageAction(MessageCanvas page, String title) {
        if (title.equals("Tư vấn")) {
            final String uri = "tel:1900000000";
            System.out.println(uri);
            try {
                MainMidlet.getMidlet().platformRequest(uri);
            } catch (ConnectionNotFoundException cnfe) {
                return;
            }
        } else if (title.equals("Cài đặt _ Mua hàng")) {
            // The resource is read and parsed again each time this page action fires; nothing is
            // cached between calls.
            String str = readResource("/Data/list.txt");
            try {
                JsonReader input = new JsonReader(str.getBytes());
                JsonObject json = (JsonObject) BitmapFont.parse(input);
                JsonObject status = (JsonObject) json.get("status");
                status.get("code");
                JsonObject data = (JsonObject) json.get("data");
                data.get("type");
                // Each row becomes "id|title". A missing or non-string id or title becomes ""
                // instead of aborting the list, so an entry {"id":"5"} yields "5|".
                ItemList itemList = (ItemList) data.get("Item");
                String[] items = new String[itemList.size()];
                for (int i = 0; i < itemList.size(); i++) {
                    JsonObject item = (JsonObject) itemList.getItem(i);
                    String id;
                    try {
                        id = ((JsonString) item.get("id")).getValue();
                    } catch (Exception e) {
                        id = "";
                    }
                    ImageUtil.logDebug("ID = " + id);
                    String name;
                    try {
                        name = ((JsonString) item.get("title")).getValue();
                    } catch (Exception e) {
                        name = "";
                    }
                    ImageUtil.logDebug("Name = " + name);
                    items[i] = id + "|" + name;
                }

                // The id that later reaches onMenuAction is a row position, not this stored id:
                // the fixed lists all carry "1|" yet branch on 0, 1, 2 and so on. That is why
                // province selection passes id + 1.
                if (provinceMenu == null) {
                    provinceMenu = new MenuCanvas();
                }
                provinceMenu.setup(page, items, "Tỉnh/Thành Phố", this);
                provinceMenu.setThumbnail("");
                provinceMenu.setSoftKeys("Chọn", "Trở lại", null);
                MainMidlet.getMidlet().display.setCurrent(provinceMenu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Setting itemType to "" gives the equals checks in receiveHttpResponse a non-null value
     * before the first list arrives.
     */
    public AdmissionController(String[] mainMenu) {
        itemType = "";
        if (menuMain == null) {
            menuMain = new MenuCanvas();
        }
        
        // Called before any request is built, since the category and content requests send
        // AppConfig.rowsOfPage.
        AppConfig.setRowsOfPageForScreen(AppConfig.screenWidth);

        // setup menu chính
        menuMain.setup(null, mainMenu, "Tuyển sinh ĐH 2011", this);
        menuMain.setThumbnail("");
        // These are the two popup entries; their positions 0 and 1 are the ids handled by the
        // isSubMenuOpen branch of onMenuAction.
        String[] supportItems = {"Trợ giúp", "Hotline"};
        menuMain.setSoftKeys("Tùy chọn", "Thoát", supportItems);
        MainMidlet.getMidlet().getDisplay().setCurrent(menuMain);
    }
    
    /**
     * Dispatches on which canvas raised the event, compared by reference. In most branches keys -5
     * and -6 both select, -7 changes back to an earlier menu, and -3 and -4 page. id is used as
     * the row position, and name is passed on as the SubjectID of requests.
     */
    public void onMenuAction(MenuCanvas menu, int key, int id, String name) {        
        if (menu == menuMain) {
            ImageUtil.logDebug("id =" + name);
        
            // While menuMain's popup is open, key events belong to its two entries. The popup is
            // closed afterwards whichever key came, so any other key only dismisses it.
            if (menuMain.isSubMenuOpen()) {
                if (key == -5 || key == -6) {
                    if (id == 0) {
                        if (subMenu == null) {
                            subMenu = new MenuCanvas();
                        }
                        
                        String[] sList = {"1|Giới thiệu",
                                          "1|Hướng dẫn sử dụng",
                                          "1|Quy định sử dụng",
                                          "1|Cài đặt - Mua hàng",
                                          "1|Tư vấn - Giải đáp thắc mắc"};
                        subMenu.setup(menu, sList, menuMain.getSelectedName(), this);                        
                        subMenu.setThumbnail("");
                        subMenu.setSoftKeys("Chọn", "Trở lại", null);
                        MainMidlet.getMidlet().getDisplay().setCurrent(subMenu);
                        // "-1" marks the fixed help list; the subMenu branch tests it before
                        // treating currentRequest as a server category.
                        currentRequest = "-1";
                    } else if (id == 1) {
                        final String uri = "tel:1900000000";
                        System.out.println(uri); 
                        try {
                            MainMidlet.getMidlet().platformRequest(uri); 
                        } catch (ConnectionNotFoundException ccnfe) {
                        }
                    }
                }
                menuMain.setSubMenuOpen(false);
                return;
            }
            
            // Only key -5 opens entries of the main menu; other keys on a closed popup do nothing
            // here.
            if (key == -5 ) {
                if (name.equals(AppConfig.serviceCode)) {
                    // The lookup entry builds this fixed seven-row list locally. Its ids 101 to
                    // 107 are not used afterwards, because the subMenu branch selects by row
                    // position.
                    String[] lookups = {"101|Chỉ tiêu tuyển sinh 2010",
                                        "102|Chỉ tiêu tuyển sinh 2011",
                                        "103|Tỉ lệ chọi 2010",
                                        "104|Tỉ lệ chọi 2011",
                                        "105|Điểm chuẩn 2010",
                                        "106|Điểm chuẩn 2011",
                                        "107|Điểm thi 2011"};
                    
                    if (subMenu == null) {
                        subMenu = new MenuCanvas();
                    }
                    subMenu.setup(menu, lookups, menuMain.getSelectedName(), this);                    
                    subMenu.setThumbnail("");
                    subMenu.setSoftKeys("Chọn", "Trở lại", null);
                    MainMidlet.getMidlet().getDisplay().setCurrent(subMenu);
                                        
                    // The subMenu branch opens the lookup forms only when this stored label equals
                    // AppConfig.serviceCode.
                    currentRequest = menuMain.getSelectedLabel();
                    return;
                } else if (Integer.parseInt(name) == -2) {
                    ImageUtil.showAlert(menu, "Hệ thống đang cập nhật, xin vui lòng quay lại sau");
                    return;
                }
                
                // A non-empty array from StringArrayStore is shown without any request. An empty
                // one sends a GET_CATE request for page 1 that, unlike sendRequest, carries no
                // RowsOfPage. Its reply comes back to receiveHttpResponse with menuMain as target.
                String[] items = StringArrayStore.getStringArray(name);
                if (items.length <= 0) {
                    currentRequest = name;
                    String[] paramName = {"RequestID", "SubjectID", "MidletName", "ProductCode", "CurrentPage"};
                    String[] paramValue = {"GET_CATE", name, AppConfig.imei, AppConfig.productCode, "1"};
                    ImageUtil.sendRequest(menu, "", paramName, paramValue, this);
                } else {
                    currentRequest = name;
                    // Request "89" opens directly in contentMenu, whose popup, soft key and key -6
                    // then offer the question form.
                    if (currentRequest.equals("89")) {
                        ImageUtil.logDebug("Tư vấn tuyển sinh");
                        showList(items, menuMain.getSelectedName(), menuMain);
                    } else {
                        if (subMenu == null) {
                            subMenu = new MenuCanvas();
                        }
                        subMenu.setup(menuMain, items, menuMain.getSelectedName(), this);                        
                        subMenu.setThumbnail("");
                        subMenu.setSoftKeys("Chọn", "Trở lại", null);
                        MainMidlet.getMidlet().getDisplay().setCurrent(subMenu);
                    }
                }
            }    
        } else if (menu == subMenu) {
            // Every row id from 0 to 7 shows inputForm with that id. Rows 0 to 3 ask for a school
            // code, 4 and 5 for school and major code with the last argument false, 6 for an exam
            // number and 7 for a school name. Other keys leave this branch without action.
            if (currentRequest.equals(AppConfig.serviceCode)) {
                if (inputForm == null) {
                    inputForm = new PhoneSmsForm();
                } 
                
                if (key == -5 || key == -6) {
                    switch(id) {
                        case 0:
                            inputForm.show(id, menu, "Nhập Mã Trường", subMenu.getSelectedName(), "Mã Trường:", true);
                            break;
                        case 1:
                            inputForm.show(id, menu, "Nhập Mã Trường", subMenu.getSelectedName(), "Mã Trường:", true);
                            break;
                        case 2:
                            inputForm.show(id, menu, "Nhập Mã Trường", subMenu.getSelectedName(), "Mã Trường:", true);
                            break;
                        case 3:
                            inputForm.show(id, menu, "Nhập Mã Trường", subMenu.getSelectedName(), "Mã Trường:", true);
                            break;
                        case 4:
                            inputForm.show(id, menu, "Nhập Mã Trường Và Mã Ngành", subMenu.getSelectedName(), "Mã Trường:", false);
                            break;
                        case 5:
                            inputForm.show(id, menu, "Nhập Mã Trường Và Mã Ngành", subMenu.getSelectedName(), "Mã Trường:", false);
                            break;
                        case 6:
                            inputForm.show(id, menu, "Nhập Số Báo Danh.\nChú ý: SBD phải giống với SBD trên giấy báo thi.\nVD: QSBA000001", subMenu.getSelectedName(), "Số báo danh:", true);
                            break;
                        case 7:
                            inputForm.show(id, menu, "Nhập Tên Trường (không dấu)\nVí dụ: bach khoa\n", subMenu.getSelectedName(), "Tên Trường:", true);
                            break;
                    }
                    return;    
                }
                
            } else if (currentRequest.equals("-1")) {
                // The help list has five rows: rows 0 and 1 open further lists in infoMenu, and
                // rows 2 to 4 open text pages.
                if (key == -5 || key == -6) {
                    if (id == 0) {
                        if (infoMenu == null) {
                            infoMenu = new MenuCanvas();
                        }
                        
                        String[] list = {"1|Giới thiệu chung",
                                         "1|Chức năng",
                                         "1|Nhà cung cấp"};
                        infoMenu.setup(menu, list, subMenu.getSelectedName(), this);
                        infoMenu.setThumbnail("");
                        infoMenu.setSoftKeys("Chọn", "Trở lại", null);
                        MainMidlet.getMidlet().getDisplay().setCurrent(infoMenu);
                        // Records which list now fills infoMenu, so a later selection in it shows
                        // the matching text.
                        menuState = "-10";
                        return;
                    } else if (id == 1) {
                        if (infoMenu == null) {
                            infoMenu = new MenuCanvas();
                        }
                        
                        String[] list = {"1|Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi",
                                         "1|Thông tin tuyển sinh 2011",
                                         "1|Hộp thư tuyển sinh",
                                         "1|Tư vấn trực tuyến",
                                         "1|Kinh nghiệm học thi",
                                         "1|Thông tin trường ĐH _ CĐ",
                                         "1|Hành trang vào đời"};
                        infoMenu.setup(menu, list, subMenu.getSelectedName(), this);
                        infoMenu.setThumbnail("");
                        infoMenu.setSoftKeys("Chọn", "Trở lại", null);
                        MainMidlet.getMidlet().getDisplay().setCurrent(infoMenu);
                        menuState = "-11";
                        return;
                    } else if (id == 2) {
                        if (textPage == null) {
                            textPage = new MessageCanvas(AppConfig.screenWidth, AppConfig.screenHeight);
                        }
                        
                        textPage.reset();
                        textPage.setHeaderShown(true);                        
                        String defText = "Khi chấp nhận sử dụng Cẩm nang Tuyển sinh MTS 2011 tức là bạn đã đồng ý với các điều khoản như sau: \n\nChúng tôi không chịu trách nhiệm về cước phí GPRS / 3G \n\nChúng tôi có thể sử dụng số điện thoại của bạn để gửi các thông báo về chương trình, sự kiện diễn ra trong phạm vi kinh doanh của Công ty Cổ phần Ánh Dương ";
                    
                        // Text pages start at y = 25 and move down one font height per wrapped
                        // line; with a 14-pixel font the lines sit at 25, 39 and 53. Text is
                        // wrapped to the screen width minus lineSpacing.
                        int y = 25;
                        Vector vLine = ImageUtil.wrapText(defText, MessageCanvas.font, (AppConfig.screenWidth - AppConfig.lineSpacing));
                        for (int i = 0, j = vLine.size(); i < j; i++) {
                            String line = (String) vLine.elementAt(i);
                            textPage.addText(line, AppConfig.margin, y, Graphics.TOP | Graphics.LEFT, 0);
                            y += MessageCanvas.font.height;
                        }

                        // Only the back label is set on this page; the left label stays empty.
                        textPage.show(subMenu.getSelectedName(), menu);
                        textPage.setLabels("", "Trở lại");
                        MainMidlet.getMidlet().getDisplay().setCurrent(textPage);
                        return;
                    } else if (id == 3) {
                        if (textPage == null) {
                            textPage = new MessageCanvas(AppConfig.screenWidth, AppConfig.screenHeight);
                        }
                        textPage.reset();
                        textPage.setHeaderShown(true);                        
                        String defText = "Để cài đặt và sử dụng Cẩm nang Tuyển sinh MTS 2011 vui lòng đến Hệ thống siêu thị Ánh Dương toàn quốc \n\nNhân viên Hỗ trợ kỹ thuật sẽ tư vấn chi tiết và hỗ trợ cài đặt \n\nXem danh sách địa chỉ siêu thị AD, chọn [Hệ thống siêu thị] ";
                    
                        int y = 25;
                        Vector vLine = ImageUtil.wrapText(defText, MessageCanvas.font, (AppConfig.screenWidth - AppConfig.lineSpacing));
                        for (int i = 0, j = vLine.size(); i < j; i++) {
                            String line = (String) vLine.elementAt(i);
                            textPage.addText(line, AppConfig.margin, y, Graphics.TOP | Graphics.LEFT, 0);
                            y += MessageCanvas.font.height;
                        }


                        textPage.show("Cài đặt _ Mua hàng", menu);
                        // With this listener, the page's action reaches onPageAction under the
                        // title "Cài đặt _ Mua hàng", which builds the province list from the
                        // bundled resource.
                        textPage.setListener(this);
                        textPage.setLabels("Hệ thống siêu thị", "Trở lại");
                        MainMidlet.getMidlet().getDisplay().setCurrent(textPage);
                        return;
                    } else if (id == 4) {
                        if (textPage == null) {
                            textPage = new MessageCanvas(AppConfig.screenWidth, AppConfig.screenHeight);
                        }
                        textPage.reset();
                        textPage.setHeaderShown(true);                        
                        String defText = "Chọn [Chấp nhận] để thực hiện cuộc gọi đến Tổng đài tư vấn \n\nNhấn phím 7 để gặp Tổng đài viên ";
                    
                        int y = 25;
                        Vector vLine = ImageUtil.wrapText(defText, MessageCanvas.font, (AppConfig.screenWidth - AppConfig.lineSpacing));
                        for (int i = 0, j = vLine.size(); i < j; i++) {
                            String line = (String) vLine.elementAt(i);
                            textPage.addText(line, AppConfig.margin, y, Graphics.TOP | Graphics.LEFT, 0);
                            y += MessageCanvas.font.height;
                        }


                        textPage.show("Tư vấn", menu);
                        // With this listener, onPageAction receives the title "Tư vấn" and places
                        // the hotline call.
                        textPage.setListener(this);
                        textPage.setLabels("Chấp nhận", "Trở lại");
                        MainMidlet.getMidlet().getDisplay().setCurrent(textPage);
                        return;
                    }
                } else if (key == -7) {
                    MainMidlet.getMidlet().getDisplay().setCurrent(menuMain);
                    return;
                }
            } else if (!subMenu.isSubMenuOpen()) {
                if (key == -5 || key == -6) {
                    String[] items = StringArrayStore.getStringArray(name);
                    if (items.length <= 0) {
                        currentRequest = name;
                        sendRequest(subMenu, name, subMenu.currentPage);
                    } else {
                        showList(items, subMenu.getSelectedName(), menu);
                    }
                } else if (key == -7) {
                    MainMidlet.getMidlet().display.setCurrent(menuMain);
                    return;
                }
            }
        } else if (menu == contentMenu) {
            // The contentMenu popup acts only for request "89": row 0 opens the selected
            // question's content and row 1 opens the question form. For every other request the
            // popup just closes.
            if (contentMenu.isSubMenuOpen()) {
                if (currentRequest.equals("89") ) {
                    if (key == -5 || key == -6) {
                        if (id == 0) {
                            String[] paramName = {"RequestID", "SubjectID", "MidletName", "ProductCode", "RowsOfPage", "CurrentPage"};
                            String[] paramValue = {"GET_CONTENT", name, AppConfig.imei, AppConfig.productCode, AppConfig.rowsOfPage, String.valueOf(contentMenu.currentPage)};
                            ImageUtil.sendRequest(contentMenu, "", paramName, paramValue, this);
                        } else if (id == 1) {
                            if (questionForm == null) {
                                questionForm = new QuestionForm();
                            }
                            questionForm.showForm(menu);
                        }
                    }
                }
                contentMenu.setSubMenuOpen(false);
                return;
            } else {
                // On "89" lists, key -6 opens the question form and sends nothing, because key
                // stays -6. On other lists it becomes -5, so both keys open the selected item.
                if (key == -6) {
                    if (currentRequest.equals("89") ) {
                        if (questionForm == null) {
                            questionForm = new QuestionForm();
                        }
                        questionForm.showForm(contentMenu);
                    } else {
                        key = -5;
                    }
                }
                
                // The selected row's name is sent as SubjectID together with contentMenu's current
                // page. The reply, routed by target contentMenu, is laid out by showContent.
                if ( key == -5) {
                    String[] paramName = {"RequestID", "SubjectID", "MidletName", "ProductCode", "RowsOfPage", "CurrentPage"};
                    String[] paramValue = {"GET_CONTENT", name, AppConfig.imei, AppConfig.productCode, AppConfig.rowsOfPage, String.valueOf(contentMenu.currentPage)};
                    ImageUtil.sendRequest(contentMenu, "", paramName, paramValue, this);
                } else if (key == -3 || key == -4) {
                    // Both keys send the same category request, using whatever page contentMenu
                    // holds when the key arrives. A list opened from menuMain (its request is the
                    // selected main entry, "89" included) pages with menuMain as target; a list
                    // opened from a sub-list pages with subMenu, and the reply is handled by that
                    // target's branch of receiveHttpResponse.
                    sendRequest(currentRequest.equals(menuMain.getSelectedLabel()) ? menuMain : subMenu, currentRequest, contentMenu.currentPage);
                }
            }
        } else if (menu == infoMenu) {
            // The text comes from menuState, not from the list itself. An id outside 0 to 2 leaves
            // defText empty, so the page shows only its title.
            if (menuState.equals("-10")) {
                if (key == -5 || key == -6) {
                    if (textPage == null) {
                        textPage = new MessageCanvas(AppConfig.screenWidth, AppConfig.screenHeight);
                    }
                    
                    textPage.reset();
                    textPage.setHeaderShown(true);
                    String defText = "";
                    if (id == 0) {
                        defText = "Cẩm nang Tuyển sinh là ứng dụng dành cho điện thoại di động hỗ trợ tra cứu điểm thi – điểm chuẩn và các thông tin tuyển sinh 2011 trực tuyến. \n\nHỗ trợ: Các dòng điện thoại có hỗ trợ Java 2.0 và kết nối GPRS / 3G/ Wifi \n\nMạng: Mobifone _ Vinaphone _ Viettel ";
                    } else if (id == 1) {
                        defText = "Tra kết quả điểm thi trực tuyến \n\nCập nhật thông tin các trường ĐH – CĐ, điểm chuẩn, tỉ lệ chọi \n\nCập nhật tin tức tuyển sinh 2011 \n\nXem thông tin trực tuyến ngay trên điện thoại \n\nSử dụng dễ dàng, mọi lúc mọi nơi ";
                    } else if (id == 2) {
                        defText = "Cẩm nang Tuyển sinh MTS 2011 _ version 2.0 \n\nĐược phát triển bởi phòng VAS \n\nCông ty Cổ phần Ánh Dương \n\nHỗ trợ: 1900000000 – Phím 7 \n\nEmail: support@mail.example ";                                
                    }

                    int y = 25;
                    Vector vLine = ImageUtil.wrapText(defText, MessageCanvas.font, (AppConfig.screenWidth - AppConfig.lineSpacing));
                    for (int i = 0, j = vLine.size(); i < j; i++) {
                        String line = (String) vLine.elementAt(i);
                        textPage.addText(line, AppConfig.margin, y, Graphics.TOP | Graphics.LEFT, 0);
                        y += MessageCanvas.font.height;
                    }

                    textPage.show(infoMenu.getSelectedName(), menu);
                    textPage.setLabels("", "Trở lại");
                    MainMidlet.getMidlet().getDisplay().setCurrent(textPage);
                    return;
                }
            } else if (menuState.equals("-11")) {
                // Same layout as the introduction texts; here ids 0 to 6 match the seven
                // usage-guide rows built with menuState "-11".
                if (key == -5 || key == -6) {
                    if (textPage == null) {
                        textPage = new MessageCanvas(AppConfig.screenWidth, AppConfig.screenHeight);
                    }

                    textPage.reset();
                    textPage.setHeaderShown(true);
                    String defText = "";
                    if (id == 0) {
                        defText = "Để tra điểm thi _ điểm chuẩn _ chỉ tiêu _ tỉ lệ chọi \n\n[Trang chủ] -> chọn [Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi] \n\nChọn nội dung muồn tra cứu \n\nNhập mã trường -> bấm [OK] ";
                    } else if (id == 1) {
                        defText = "Để đọc thông tin tuyển sinh 2011 \n\n[Trang chủ] -> chọn [Thông tin tuyển sinh 2011] \n\nBấm phím giữa hoặc [Chọn] để chọn nội dung muốn xem \n\nXem nội dung nào, bấm [Chọn] nội dung đó \n\nBấm [Trái – Phải] để qua trang khác ";                                
                    } else if (id == 2) {
                        defText = "Đọc thông tin hộp thư tuyển sinh \n\n[Trang chủ] -> chọn [Hộp thư tuyển sinh] \n\nXem nội dung nào, bấm [Chọn] xem nội dung đó \n\nBấm [Trái _ Phải] để qua trang khác ";                                
                    } else if (id == 3) {
                        defText = "Hỗ trợ giải đáp trực tuyến miễn phí những thắc mắc về mùa tuyển sinh 2011 \n\nChuyên gia tư vấn Tuyển sinh sẽ hỗ trợ trả lời các câu hỏi của bạn \n\n[Trang chủ] -> chọn [Tư vấn trực tuyến] \n\nNhập thông tin cần hỏi và bấm [Chấp nhận] ";
                    } else if (id == 4) {
                        defText = "Đọc thông tin chuyên mục Kinh nghiệm học thi \n\n[Trang chủ] -> chọn [Kinh nghiệm học thi] \n\nXem nội dung nào, bấm [Chọn] xem nội dung đó \n\nBấm [Trái _ Phải] để qua trang khác ";
                    } else if (id == 5) {
                        defText = "Xem thông tin các trường ĐH _ CĐ \n\n[Trang chủ] -> chọn [Thông tin trường ĐH _ CĐ] \n\nXem nội dung nào, bấm [Chọn] xem nội dung đó \n\nBấm [Trái _ Phải] để qua trang khác ";
                    } else if (id == 6) {
                        defText = "Những thông tin cần thiết cho Tân sinh viên \n\n[Trang chủ] -> chọn [Hành trang vào đời] \n\nXem nội dung nào, bấm [Chọn] xem nội dung đó \n\nBấm [Trái – Phải] để qua trang khác ";
                    }

                    int y = 25;
                    Vector vLine = ImageUtil.wrapText(defText, MessageCanvas.font, (AppConfig.screenWidth - AppConfig.lineSpacing));
                    for (int i = 0, j = vLine.size(); i < j; i++) {
                        String line = (String) vLine.elementAt(i);
                        textPage.addText(line, AppConfig.margin, y, Graphics.TOP | Graphics.LEFT, 0);
                        y += MessageCanvas.font.height;
                    }

                    textPage.show(infoMenu.getSelectedName(), menu);
                    textPage.setLabels("", "Trở lại");
                    MainMidlet.getMidlet().getDisplay().setCurrent(textPage);
                    return;
                }
            }
        } else if (menu == provinceMenu) {
            // The row position plus one becomes the province number, so selecting the first row
            // (id 0) reads the key "content1".
            if (key == -5 || key == -6) {
                showSupermarkets(menu, String.valueOf(id + 1));
            } else if (key == -7) {
                // Key -7 returns to subMenu, not to the text page the province list was opened
                // from.
                MainMidlet.getMidlet().getDisplay().setCurrent(subMenu);
            }
        }

    }
    
    /**
     * Category request for any page. Unlike the first request from the main menu, it also sends
     * RowsOfPage from AppConfig.rowsOfPage.
     */
    private void sendRequest(Object target, String currentRequest, int currentPage) {
        ImageUtil.logDebug("SEND");
        String[] paramName = {"RequestID", "SubjectID", "MidletName", "ProductCode", "RowsOfPage", "CurrentPage"};
        String[] paramValue = {"GET_CATE", currentRequest, AppConfig.imei, AppConfig.productCode, AppConfig.rowsOfPage, String.valueOf(currentPage)};
        // The target object is handed back unchanged to receiveHttpResponse or handleHttpError,
        // which is how a reply reaches the right branch there.
        ImageUtil.sendRequest(target, "", paramName, paramValue, this);
    }
    
    /**
     * Routes replies by target identity, and empty content shows an alert without parsing. For
     * menuMain and subMenu, parseList returns null after it has already alerted, so nothing more
     * happens. A type other than "Catelogy" or "Item" also leaves the screen unchanged, and any
     * other target is ignored.
     */
    public void receiveHttpResponse(Object target, String content) {
        if (MainMidlet.DEBUG) ImageUtil.logDebug("response = " + content + " >>> END");
        
        if (content.length() == 0) {
            ImageUtil.showAlert(target, "Chưa có dữ liệu mục này! \nVui lòng quay lại sau");
            return;
        }
        
        if (target == menuMain) {
            String[] items = null;
            if ((items = parseList(target, content)) != null) {
                // Replies to request "89" always open contentMenu, whatever type the server
                // reports.
                if (currentRequest.equals("89")) {
                    ImageUtil.logDebug("Tư vấn tuyển sinh");
                    showList(items, menuMain.getSelectedName(), target);
                } else {
                    if (itemType.equals("Catelogy")) {
                        showSubList(items, menuMain.getSelectedName(), target);
                    } else if (itemType.equals("Item")) {
                        showList(items, menuMain.getSelectedName(), target);
                    }
                }
            }
        } else if (target == subMenu) {
            String[] items = null;
            if ((items = parseList(target, content)) != null) {
                if (itemType.equals("Catelogy")) {
                    showSubList(items, subMenu.getSelectedName(), target);
                } else if (itemType.equals("Item")) {
                    showList(items, subMenu.getSelectedName(), subMenu);
                }
            }
        } else if (target == contentMenu) {
            showContent(target, content);
        }
    }
    
    /**
     * An alert appears only for a non-empty error code; an empty code is ignored silently.
     */
    public void handleHttpError(Object target, String code) {
        if (code.length() > 0) {
            ImageUtil.showAlert(target, AppConfig.connectionErrorMessage);
        }
    }
    
    /**
     * Copies paging from AppConfig into contentMenu, then resets both globals to 1. A list opened
     * from StringArrayStore without a request therefore gets whatever the last reset left,
     * normally page 1 of 1. Example: parseList reads totalpages "3" and currentPage "2", so
     * contentMenu gets page 2 of 3 and the globals go back to 1 and 1.
     */
    private void showList(String[] items, String name, Object target) {
        if (contentMenu == null) {
            contentMenu = new MenuCanvas();
        }
        contentMenu.setup(target, items, name, this);
        contentMenu.setThumbnail("");
        contentMenu.currentPage = AppConfig.currentPage;
        contentMenu.pageCount = AppConfig.pageCount;
        AppConfig.currentPage = 1;
        AppConfig.pageCount = 1;
        
        // The left soft key names the question action only for request "89", matching the key -6
        // handling in onMenuAction.
        if (currentRequest.equals("89")) {
            contentMenu.setSoftKeys("Gửi câu hỏi mới", "Trở lại", null);
        } else {
            contentMenu.setSoftKeys("Chọn", "Trở lại", null);
        }
        MainMidlet.getMidlet().getDisplay().setCurrent(contentMenu);
    }
    
    /**
     * Performs the same paging handoff as showList, but into subMenu, for "Catelogy" replies, so a
     * category can hold further categories. subMenu's currentPage then feeds the next request from
     * the subMenu branch.
     */
    private void showSubList(String[] items, String name, Object target) {
        if (subMenu == null) {
            subMenu = new MenuCanvas();
        }
        subMenu.setup(target, items, name, this);
        subMenu.setThumbnail("");
        subMenu.currentPage = AppConfig.currentPage;
        subMenu.pageCount = AppConfig.pageCount;
        AppConfig.currentPage = 1;
        AppConfig.pageCount = 1;
        
        subMenu.setSoftKeys("Chọn", "Trở lại", null);
        MainMidlet.getMidlet().getDisplay().setCurrent(subMenu);
    }
    
    /**
     * Expects status.code, status.message, and data with type, totalpages, currentPage and an Item
     * array of id and title, all as JSON strings; any other value type fails its cast. Returns
     * rows only when code is "0". It returns null after showing the server message for other
     * codes, or after showing noDataMessage when anything throws.
     */
    private String[] parseList(Object target, String plainText) {
        String[] items = null;
        
        try {
            JsonReader input = new JsonReader(plainText.getBytes());
            JsonObject json = (JsonObject) BitmapFont.parse(input);
            JsonObject status = (JsonObject) json.get("status");
            String code = ((JsonString) status.get("code")).getValue();
            //Get result
            if (!code.equals("0")) {
                ImageUtil.showAlert(target, ((JsonString) status.get("message")).getValue()); 
            } else {            
                JsonObject data = (JsonObject) json.get("data");
                // itemType is stored before the paging values are checked, so it changes even when
                // the list is later rejected and null is returned.
                itemType = ((JsonString) data.get("type")).getValue();
                if (MainMidlet.DEBUG) ImageUtil.logDebug("Type = " + itemType);
                String totalPage = "";
                try {
                    totalPage = ((JsonString) data.get("totalpages")).getValue();
                    if (MainMidlet.DEBUG) ImageUtil.logDebug("debug>>" + totalPage);
                } catch (Exception e) {
                }
                // Paging is passed through AppConfig.pageCount and AppConfig.currentPage until
                // showList or showSubList copies them into the canvas. A missing or non-numeric
                // "totalpages" or "currentPage" leaves "", and parseInt throws. The whole list is
                // then rejected through the outer catch.
                AppConfig.pageCount = Integer.parseInt(totalPage);
                
                String currentPageValue = "";
                try {
                    currentPageValue = ((JsonString) data.get("currentPage")).getValue();
                } catch (Exception e) {
                }
                AppConfig.currentPage = Integer.parseInt(currentPageValue);
                
                ItemList itemList = (ItemList) data.get("Item");
                int size = itemList.size();
                if (MainMidlet.DEBUG) ImageUtil.logDebug("debug>>" + size);
                // Rows keep server order as "id|title". Unlike onPageAction, a missing id or title
                // here fails the whole list. Example: {"id":"12","title":"A"} becomes "12|A".
                items = new String[size];

                for (int i = 0; i < size; i++) {
                    JsonObject item = (JsonObject) itemList.getItem(i);
                    String id = ((JsonString) item.get("id")).getValue();
                    String name = ((JsonString) item.get("title")).getValue();                    
                    System.out.println("name =" + name + " ID = "+id);
                    items[i] = id + "|" + name;
                }
            }
        } catch (Exception ex) {
            ImageUtil.logDebug(ex.toString());
            ImageUtil.showAlert(target, AppConfig.noDataMessage);
        }
        
        return items;
    }
    
    /**
     * Lays out one item page top to bottom, with y carried through every part so each starts below
     * the previous. First comes the wrapped title of contentMenu's selected row from y 0, then one
     * unwrapped "info" line, then each entry of "Item". The last addText argument is 0xff for the
     * title, 0xa6a6a6 for info and 0 for body text.
     */
    private void showContent(Object target, String plainText) {
        try {
            JsonReader input = new JsonReader(plainText.getBytes());
            JsonObject json = (JsonObject) BitmapFont.parse(input);
            JsonObject status = (JsonObject) json.get("status");
            String code = ((JsonString) status.get("code")).getValue();
            //Get result
            if (!code.equals("0")) {
                ImageUtil.showAlert(target, ((JsonString) status.get("message")).getValue()); 
            } else {            
                JsonObject data = (JsonObject) json.get("data");
                data.get("type");
                data.get("totalpages");
                
                ItemList itemList = (ItemList) data.get("Item");
                int size = itemList.size();
                
                if (textPage == null) {
                    textPage = new MessageCanvas(AppConfig.screenWidth, AppConfig.screenHeight);
                }
                
                textPage.reset();

                int y = 0;
                Vector vLine = ImageUtil.wrapText(contentMenu.getSelectedName(), MessageCanvas.font, AppConfig.screenWidth - AppConfig.lineSpacing);
                for (int i = 0, j = vLine.size(); i < j; i++) {
                    String line = (String) vLine.elementAt(i);
                    textPage.addText(line, AppConfig.margin, y, Graphics.TOP | Graphics.LEFT, 0xff);
                    y += MessageCanvas.font.height;
                }
                
                // A missing info value gives "", but y still advances one font height, leaving a
                // blank line.
                String info = "";
                try {
                    info = ((JsonString) data.get("info")).getValue();
                } catch (Exception e) {
                }
                data.get("id");
                textPage.addText(info, AppConfig.margin, y, Graphics.TOP | Graphics.LEFT, 0xa6a6a6);
                y += MessageCanvas.font.height;
                
                for (int i = 0; i < size; i++) {
                    JsonObject item = (JsonObject) itemList.getItem(i);
                    // This local shadows the field, so entry types never disturb the choice
                    // receiveHttpResponse makes. Entries that are neither "Text" nor "Img" are
                    // skipped without moving y.
                    String itemType = ((JsonString) item.get("type")).getValue();
                    if (itemType.equals("Text")) {
                        String value = ((JsonString) item.get("value")).getValue();
                        vLine = ImageUtil.wrapText(value, MessageCanvas.font, AppConfig.screenWidth - AppConfig.lineSpacing);
                        for (int j = 0, k = vLine.size(); j < k; j++) {
                            String line = (String) vLine.elementAt(j);
                            textPage.addText(line, AppConfig.margin, y, Graphics.TOP | Graphics.LEFT, 0);
                            y += MessageCanvas.font.height;
                        }
                    } else if (itemType.equals("Img")) {
                        // w and h must be numeric strings, or parseInt throws and the alert
                        // replaces the page. Image.createImage(w, h) makes a blank mutable image
                        // and rejects non-positive sizes.
                        int imgWidth = Integer.parseInt(((JsonString) item.get("w")).getValue());
                        int imgHeight = Integer.parseInt(((JsonString) item.get("h")).getValue());
                        Image img = Image.createImage(imgWidth, imgHeight);

                        String value = ((JsonString) item.get("value")).getValue();
                        // Centred horizontally and drawn one pixel below y. Example: screen width
                        // 240 and w 200 give x 20; a 100-high image at y 60 covers 61 to 160, and
                        // the next line starts at 161.
                        int x = (AppConfig.screenWidth - imgWidth) / 2;
                        MessageCanvas.addImage(value, img, x, y + 1, Graphics.TOP | Graphics.LEFT);
                        y += imgHeight + 1;
                    }
                }

                textPage.show(contentMenu.getSelectedName(), contentMenu);
                textPage.setLabels("", "Trở lại");
                MainMidlet.getMidlet().getDisplay().setCurrent(textPage);
            }
        } catch (Exception ex) {
            if (MainMidlet.DEBUG) ex.printStackTrace();
            ImageUtil.showAlert(target, AppConfig.noDataMessage);
        }
    }
    
    /**
     * Supermarket entries are one ";"-separated string under "content" plus the province id. They
     * are renumbered from 1 into "n|text" form, so "A;B" becomes "1|A" and "2|B". A missing key
     * ends in the noDataMessage alert.
     */
    private void showSupermarkets(Object parent, String provinceId) {
        // This is the same resource as the province list, read and parsed again on every province
        // selection.
        String str = readResource("/Data/list.txt");
        System.out.println("aaa  " +str);
        try {
            JsonReader input = new JsonReader(str.getBytes());
            JsonObject json = (JsonObject) BitmapFont.parse(input);
            json.get("status");
            JsonObject data = (JsonObject) json.get("data");
            data.get("Item");
            // The key is "content" plus the province number, for example "content3" for the third
            // row. A missing key fails the cast and ends in the alert.
            String supermarket = ((JsonString) data.get("content" + provinceId)).getValue();
            System.out.println("CT "+supermarket);
            String[] items = ImageUtil.split(supermarket, ";");
            for (int i = 0; i < items.length; i++) {
                items[i] = String.valueOf(i + 1) + "|" + items[i];
                System.out.println("sup "+i+" = "+items[i]);
            }

            if (this.supermarketMenu == null) {
                this.supermarketMenu = new MenuCanvas();
            }
            supermarketMenu.setup(parent, items, "Danh Sách Siêu Thị", this);
            supermarketMenu.setThumbnail("");
            // No left label is set, and onMenuAction has no branch for supermarketMenu, so its
            // events change nothing.
            supermarketMenu.setSoftKeys("", "Trở lại", null);
            MainMidlet.getMidlet().display.setCurrent(supermarketMenu);
            
        } catch (Exception e) {
            ImageUtil.showAlert(parent, AppConfig.noDataMessage);
        }
    }
    
    /**
     * Reads the whole resource one char at a time into a StringBuffer, decoding UTF-8 when
     * HttpPoster.useUtf8 is set and the platform default otherwise. A missing resource makes the
     * stream null and the reader constructor throw. Every exception returns "", so callers cannot
     * tell an empty file from a failure. The stream is closed in finally, and close errors are
     * ignored.
     */
    public String readResource(String path) {
        InputStream is = this.getClass().getResourceAsStream(path);
        StringBuffer sb = new StringBuffer();

        try {
            // Both readers wrap the same stream; the default one is replaced before any read, so
            // only one of them consumes bytes.
            InputStreamReader isr = new InputStreamReader(is);
            if (HttpPoster.useUtf8) {
                isr = new InputStreamReader(is, "UTF-8");
            }
            int ch;
            while ((ch = isr.read()) != -1) {
                sb.append((char) ch);
            }

            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Leaves every field null, itemType included, and shows nothing; only the String[] constructor
     * prepares and displays menuMain.
     */
    public AdmissionController() {
    }

    /**
     * Skips leading whitespace; a ']' at that point returns an empty ItemList. Otherwise the first
     * value is parsed with flag true, and each further value with flag false while peekByte shows
     * ','. The array must then end on ']' as seen by peekByte, or JsonException is thrown.
     */
    public static ItemList parseJsonArray(JsonReader input) throws JsonException, UnsupportedEncodingException {
        Vector elements = new Vector();
        byte current;
        
        current = input.readByte();
        while (BitmapFont.isWhitespace(current)) {
            current = input.readByte();
        }
        
        // Example: input "  ]" returns an empty ItemList without any parseValue call.
        if (current == ']') {
            return new ItemList(elements);
        }

        elements.addElement(JsonValueParser.parseValue(input, true));

        current = input.peekByte();
        while (current == ',') {
            elements.addElement(JsonValueParser.parseValue(input, false));
            current = input.peekByte();
        }

        // Only a ']' after the last value is accepted; any other byte raises JsonException.
        if (current == ']') {
            return new ItemList(elements);
        }

        throw new JsonException("Wrong Json array syntax.");
    }
}
