/*
 * Collects a name, phone number, gender, optional email and a question on a form, sends them as a
 * request and shows the reply. The OK command checks the three required fields in order and shows
 * a shared alert for the first empty one; otherwise it hands parallel key and value arrays to
 * ImageUtil.sendRequest with this form as listener. receiveHttpResponse parses the reply as JSON:
 * a status code other than "0" shows the status message, otherwise each item's Answer is put in
 * the alert. Back returns to the screen given to showForm.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class QuestionForm extends Form implements CommandListener, HttpResponseListener {

    private TextField nameField = new TextField("Họ Tên", null, 50, TextField.ANY);
    private TextField phoneField = new TextField("Số điện thoại", null, 11, TextField.PHONENUMBER);
    private TextField questionField = new TextField("Câu hỏi", null, 200, TextField.ANY);
    private TextField emailField;
    private Command sendCommand;
    private Command backCommand;
    private Object previousScreen;
    private ChoiceGroup genderGroup = new ChoiceGroup("Giới tính", Choice.EXCLUSIVE);
    /**
     * Index of the chosen gender; starts as the index of the first choice and is refreshed from
     * the group on each send.
     */
    private int genderIndex;
    /**
     * Created on first need and reused for every validation and reply message.
     */
    private Alert alertScreen;

    public QuestionForm() {
        super("Đặt câu hỏi");

        emailField = new TextField("Email", null, 50, TextField.ANY);
        genderIndex = genderGroup.append("Nam", null);
        genderGroup.append("Nữ", null);
        sendCommand = new Command("Đồng ý", Command.OK, 0);
        backCommand = new Command("Trở lại", Command.BACK, 1);
        append(nameField);
        append(phoneField);
        append(genderGroup);
        append(emailField);
        append(questionField);
        addCommand(backCommand);
        // Both commands are delivered to commandAction below.
        addCommand(sendCommand);
        setCommandListener(this);
    }

    /**
     * previousScreen is cast to Displayable when Back is pressed, so it must be one.
     */
    public final void showForm(Object previousScreen) {
        this.previousScreen = previousScreen;
        MainMidlet.getMidlet().display.setCurrent(this);
    }

    public final void receiveHttpResponse(Object caller, String responseData) {
        if (MainMidlet.DEBUG) {
            ImageUtil.logDebug("Result in sendSMS = " + responseData);
        }
        try {
            JsonReader reader = new JsonReader(responseData.getBytes());
            JsonObject header = (JsonObject) BitmapFont.parse(reader);
            JsonObject statusObj = (JsonObject) header.get("status");
            String code = ((JsonString) statusObj.get("code")).getValue();
            // The status is read first; any code but "0" shows the server message and returns
            // before the data part.
            if (!code.equals("0")) {
                String str = ((JsonString) statusObj.get("message")).getValue();
                if (alertScreen == null) {
                    alertScreen = new Alert("Thông báo");
                }
                alertScreen.setString(str);
                MainMidlet.getMidlet().display.setCurrent(alertScreen, this);
                return;
            }
            JsonObject dataObj = (JsonObject) header.get("data");
            dataObj.get("type");
            try {
                // totalpages is optional; a failure reading it is ignored.
                String totalpage = ((JsonString)dataObj.get("totalpages")).getValue();
                if (MainMidlet.DEBUG) {
                    ImageUtil.logDebug("debug>>" + totalpage);
                }
            } catch (Exception err) {
            }
            try {
                dataObj.get("currentPage");
            } catch (Exception err) {
            }
            // Item must be a list; a missing or differently typed value throws and ends in the
            // no-data alert.
            ItemList itemObj = (ItemList) dataObj.get("Item");
            JsonObject item;
            int size = itemObj.size();
            if (MainMidlet.DEBUG) {
                ImageUtil.logDebug("debug>>" + size);
            }
            // Each answer is set on the same alert, so with several items the alert ends up
            // showing the last one.
            for (int i = 0; i < size; i++) {
                item = (JsonObject) itemObj.getItem(i);
                String str = ((JsonString) item.get("Answer")).getValue();
                System.out.println("Answer =" + str);
                if (alertScreen == null) {
                    alertScreen = new Alert("Thông báo");
                }
                alertScreen.setString(str);
                MainMidlet.getMidlet().display.setCurrent(alertScreen, this);
            }

        } catch (Exception err) {
            // Any parse, cast or missing-field failure in the reply ends here with the no-data
            // message.
            ImageUtil.logDebug(err.toString());
            ImageUtil.showAlert(this, AppConfig.noDataMessage);
        }
    }

    public final void handleHttpError(Object caller, String error) {
        // An empty error string shows nothing.
        if (error.length() > 0) {
            ImageUtil.showAlert(caller, AppConfig.connectionErrorMessage);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == sendCommand) {
            genderIndex = genderGroup.getSelectedIndex();
            if (alertScreen == null) {
                alertScreen = new Alert("Thông báo");
            }
            // Name, phone and question are required and checked in that order; email may be left
            // empty.
            if (nameField.getString().equals("") || nameField.getString() == null) {
                alertScreen.setString("Bạn chưa điền họ tên, vui lòng điền đầy đủ thông tin để chúng tôi gửi trả lời cho bạn");
                MainMidlet.getMidlet().display.setCurrent(alertScreen, this);
            } else if (phoneField.getString().equals("") || phoneField.getString() == null) {
                alertScreen.setString("Bạn chưa điền số điện thoại, vui lòng điền đầy đủ thông tin để chúng tôi gửi trả lời cho bạn");
                MainMidlet.getMidlet().display.setCurrent(alertScreen, this);
            } else if (questionField.getString().equals("") || questionField.getString() == null) {
                alertScreen.setString("Bạn chưa điền câu hỏi, vui lòng điền đầy đủ thông tin để chúng tôi gửi trả lời cho bạn");
                MainMidlet.getMidlet().display.setCurrent(alertScreen, this);
            } else {
                // Keys and values are matched by position; RequestID goes as a field while the
                // requestID argument is empty.
                ImageUtil.sendRequest(this, "", 
                        new String[]{"RequestID", "NAME", "PHONE", "EMAIL", "SEX", "QUEST", "ProductCode"},
                        new String[]{"GET_QUEST", nameField.getString(), phoneField.getString(),
                    emailField.getString(), genderGroup.getString(genderIndex), questionField.getString(), AppConfig.productCode}, this);
            }
        }
        if (c == backCommand) {
            MainMidlet.getMidlet().display.setCurrent((Displayable) previousScreen);
        }
    }
}
