/*
 * Collects an entry from the user and either texts it as an SMS or sends it as a lookup request
 * whose JSON reply is listed on the form. show sets the form up for one request type, appends the
 * fields and the result item, and makes the form current. commandAction then routes Back, Send and
 * OK. Send builds a keyword message for the chosen type and hands it to sendSms, which opens its
 * own connection and sets sent to false on failure, so the caller knows whether to confirm. OK
 * fills a parameter list and passes it on, and the HttpResponseListener methods handle the reply.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class PhoneSmsForm extends Form implements CommandListener,
        HttpResponseListener {

    /**
     * Always item 0 of the form. It is created numeric with 11 characters, but show relaxes it to
     * any text up to 100 characters.
     */
    private TextField phoneField;
    /**
     * Re-created on every show, so text typed on an earlier visit is dropped. When appended it
     * sits at index 1, which is the index the Back handler deletes.
     */
    private TextField majorField;
    /**
     * Appended last by show, so Back removes it with delete(size() - 1). Request type 7 replaces
     * it with a copy whose label ends in a newline.
     */
    private StringItem resultItem = new StringItem("Kết quả: ", "");
    private StringItem infoItem = new StringItem("", "");
    private Command sendCommand;
    private Command okCommand;
    private Command backCommand;
    private Object previousScreen;
    /**
     * Static, so it is built on the first show and then shared by every instance.
     */
    private static HttpPoster requestClient = null;
    private Alert alert;
    /**
     * show appends majorField only when this flag is false, and Back deletes index 1 under the
     * same condition, so the two stay paired.
     */
    private boolean majorFieldEnabled = true;
    /**
     * Set before each send attempt and cleared by sendSms or the catch blocks on failure.
     * commandAction reads it afterwards to decide whether to show the confirmation or issue the
     * request.
     */
    private boolean sent = false;
    /**
     * Selects the message keyword on Send and the field layout on OK. It stays -1 until show is
     * called, and on Send that value falls into the default SMS branch.
     */
    private int requestType = -1;

    /**
     * Only phoneField is appended here; the rest of the layout is added on each visit by show.
     */
    public PhoneSmsForm() {
        super("");
        sendCommand = new Command("Gửi tin nhắn", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 0);
        okCommand = new Command("OK", Command.OK, 1);
        phoneField = new TextField("", null, 11, TextField.NUMERIC);
        majorField = new TextField("Mã Ngành :", null,
                100, TextField.ANY);
        append(phoneField);
        addCommand(backCommand);
        addCommand(okCommand);
        addCommand(sendCommand);
    }

    public final void show(int requestType, Object previousScreen, String title,
            String formTitle, String fieldTitle,
            boolean majorFieldEnabled) {
        this.requestType = requestType;
        setTitle(formTitle);
        phoneField.setLabel(fieldTitle);
        phoneField.setConstraints(TextField.ANY);
        phoneField.setMaxSize(100);
        majorField = new TextField("Mã Ngành :", null,
                100, TextField.ANY);
        if (requestClient == null) {
            requestClient = new HttpPoster("http://data.gateway.example/datagateway/gw/tuyensinh.aspx");
        }

        this.majorFieldEnabled = majorFieldEnabled;
        if (!majorFieldEnabled) {
            append(majorField);
        }
        infoItem.setText(title);

        if (this.requestType == 7) {
            resultItem = new StringItem("Kết quả:\n", "");
        }
        setCommandListener(this);
        append(resultItem);
        this.previousScreen = previousScreen;
        // show makes the form current itself, so callers need only pass the screen that Back
        // should return to.
        MainMidlet.getMidlet().display.setCurrent(this);

    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            resultItem.setText("");
            // Removes resultItem, which show appended last. Deleting it before index 1 keeps both
            // indexes valid in either layout.
            delete(size() - 1);
            if (!majorFieldEnabled) {
                delete(1);
            }

            MainMidlet.getMidlet().display.setCurrent((Displayable) previousScreen);
        } else if (command == sendCommand) {
            final String PORT = "8290";

            // Types 0 to 6 each map to a keyword sent to port 8290. Every other value, including 7
            // and the initial -1, sends a TS message to 8190 instead. For example, type 4 with
            // entry 12345 and major A1 sends "DC 12345 A1 2010".
            if (requestType >= 0 && requestType < 7) {
                try {

                    switch (requestType) {
                        case 0:
                            sent = true;
                            sendSms(PORT, "CT " + phoneField.getString() + " 2010");
                            break;
                        case 1:
                            sent = true;
                            sendSms(PORT, "CT " + phoneField.getString());
                            break;
                        case 2:
                            sent = true;
                            sendSms(PORT, "TL " + phoneField.getString() + " 2010");
                            break;
                        case 3:
                            sent = true;
                            sendSms(PORT, "TL " + phoneField.getString());
                            break;
                        case 4:
                            sent = true;
                            sendSms(PORT, "DC " + phoneField.getString() + " " + majorField.getString() + " 2010");
                            break;
                        case 5:
                            sent = true;
                            sendSms(PORT, "DC " + phoneField.getString() + " " + majorField.getString());
                            break;
                        case 6:
                            sent = true;
                            sendSms(PORT, "DT " + phoneField.getString());
                            break;

                    }
                } catch (Exception e) {
                    // Any exception while building the message clears sent, so no confirmation
                    // follows.
                    resultItem.setText("Dữ liệu Tuyển sinh chưa có\nXin vui lòng quay lại sau\nCám ơn!");
                    sent = false;
                }
            } else {
                try {
                    sent = true;
                    sendSms("8190", "TS " + phoneField.getString());
                } catch (Exception e) {
                    sent = false;
                    e.printStackTrace();
                }
            }
            // sent is still true only if sendSms finished without entering its catch block; that
            // block has already shown its own error alert.
            if (sent) { // if successful, show alert
                alert = new Alert(
                        null,
                        "Gửi tin nhắn thành công \nCám ơn các bạn đạ sủ dụng Cẩm nang Tuyển sinh ĐH-CĐ 2011\n",
                        null,
                        AlertType.CONFIRMATION);
                alert.setTimeout(10000);
                MainMidlet.getMidlet().display.setCurrent(alert);
            }


        } else if (command == okCommand) {
            // params and values are parallel: entry k of values is the value sent for the name at
            // params[k].
            String[] params = {
                "RequestID",
                "ID",
                "SBD",
                "MaNganh",
                "MaTruong",
                "ProductCode"
            };

            // The request id is 101 plus the type; for example, type 4 gives "105".
            String idRequest = String.valueOf(101 + requestType);

            String[] values = {
                "GET_MESS",
                idRequest,
                "",
                "",
                "",
                AppConfig.productCode
            };

            resultItem.setText("");
            // An empty phone field shows an alert naming the field's label and returns to this
            // form without sending.
            if (phoneField.getString().equals("") || phoneField.getString() == null) {
                if (alert == null) {
                    alert = new Alert("Thông báo");
                }
                alert.setString("Xin vui lòng điền " + phoneField.getLabel());
                MainMidlet.getMidlet().display.setCurrent(alert,this);
                return;
            }
            String text;
            // Types 0 to 3 and 7 send the entry as MaTruong. Types 4 and 5 also require
            // majorField, whose text goes to MaNganh. Type 6 sends the entry as SBD.
            switch (requestType) {
                case 0:
                    values[2] = "";
                    values[3] = "";
                    values[4] = phoneField.getString();
                    sent = true;

                    break;
                case 1:
                    values[2] = "";
                    values[3] = "";
                    values[4] = phoneField.getString();
                    sent = true;

                    break;
                case 2:
                    values[2] = "";
                    values[3] = "";
                    values[4] = phoneField.getString();
                    sent = true;

                    break;
                case 3:
                case 7:
                    values[2] = "";
                    values[3] = "";
                    values[4] = phoneField.getString();
                    sent = true;

                    break;
                case 4:
                    values[2]="";
                    // text is assigned inside the test so that the later values[3] reuses it.
                    if (!(text = majorField.getString()).equals("") && text != null) {
                        sent = true;
                    } else {
                        if (alert == null) {
                            alert = new Alert("Thông báo");
                        }
                        alert.setString("Xin vui lòng điền " + majorField.getLabel());
                        sent = false;
                        MainMidlet.getMidlet().display.setCurrent(alert, this);
                        return;
                    }
                    values[3] = text;
                    values[4] = phoneField.getString();

                    break;
                case 5:
                    values[2]="";
                    if (!(text = majorField.getString()).equals("") && text != null) {
                        sent = true;
                    } else {
                        if (alert == null) {
                            alert = new Alert("Thông báo");
                        }
                        alert.setString("Xin vui lòng điền " + majorField.getLabel());
                        MainMidlet.getMidlet().display.setCurrent(alert,this);
                        sent = false;
                        return;
                    }

                    values[3] = majorField.getString();
                    values[4] = phoneField.getString();
                    break;

                case 6:
                    values[2] = phoneField.getString();
                    values[3] = "";
                    values[4] = "";
                    sent = true;
                    break;

            }

            // Show information look up
            if (sent) {
                // Passes this form along; as an HttpResponseListener it supplies the reply
                // handlers below.
                ImageUtil.sendRequest(this, "", params, values, this);
            }

        }

    }

    private void sendSms(String destAddress, String message) {
        if (destAddress.length() > 0 && message.length() > 0
                && !destAddress.equals("None")) {

            MessageConnection smsconn = null;
            try {
                // openSmsConnection returns null if opening fails. The following newMessage call
                // then throws, and the catch block reports it like any other send failure.
                smsconn = openSmsConnection(destAddress);

                TextMessage txtMsgSend = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
                if (destAddress != null) {

                    txtMsgSend.setAddress("sms://" + destAddress);
                    txtMsgSend.setPayloadText(message);

                    smsconn.send(txtMsgSend);
                    // Closed here on success. The catch block closes it on failure and ignores any
                    // error from that second close.
                    smsconn.close();
                }
            } catch (Exception e) {
                // Clearing sent stops commandAction from showing the success confirmation over
                // this warning.
                sent = false;
                System.out.println("sendTextMessage : " + e);
                if (smsconn != null) {
                    try {
                        smsconn.close();
                    } catch (IOException closeError) {
                    }
                }
                alert = new Alert(
                        "Error",
                        "Không thể gửi Cẩm nang Tuyển sinh ĐH-CĐ 2011 đến số điện thoại "
                        + phoneField.getString(),
                        null,
                        AlertType.WARNING);
                alert.setTimeout(5000);
                // Passing this form as the next screen returns the user here once the 5-second
                // warning times out.
                MainMidlet.getMidlet().display.setCurrent(alert, this);
            }
        }

    }

    /**
     * Errors are printed and swallowed, and the caller receives null instead.
     */
    private static MessageConnection openSmsConnection(String dest) {
        MessageConnection smsconn = null;
        String address = new StringBuffer().append("sms://").append(dest).toString();

        try {
            smsconn = (MessageConnection) Connector.open(address);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return smsconn;
    }

    /**
     * A status.code other than "0" shows status.message. Otherwise the data.Item titles are written
     * to resultItem, one a line. Any parse or cast failure shows the no-data alert.
     */
    public final void receiveHttpResponse(Object sender, String responseMsg) {
        if (MainMidlet.DEBUG) {
            ImageUtil.logDebug("Result in sendSMS = " + responseMsg);
        }
        try {
            // BitmapFont.parse skips leading whitespace and accepts only an object or an array. An
            // array reply fails the cast and lands in the outer catch.
            JsonReader reader = new JsonReader(responseMsg.getBytes());
            JsonObject root = (JsonObject) BitmapFont.parse(reader);

            JsonObject status = (JsonObject) root.get("status");
            String code = ((JsonString) status.get("code")).getValue();
            // For any code other than "0", the message is shown as the result and the item list is
            // not read.
            if (!code.equals("0")) {
                String message = ((JsonString) status.get("message")).getValue();
                resultItem.setText(message);
                MainMidlet.getMidlet().display.setCurrent(this);
                return;
            }

            JsonObject data = (JsonObject) root.get("data");
            data.get("type");
            try {
                // totalpages is optional: a missing or non-string value is swallowed by this inner
                // try and only skips the debug log.
                String totalPage = ((JsonString) data.get("totalpages")).getValue();
                if (MainMidlet.DEBUG) {
                    ImageUtil.logDebug("debug>>" + totalPage);
                }
            } catch (Exception e) {
            }
            try {
                data.get("currentPage");
            } catch (Exception e) {
            }


            // Each entry must be an object with string id and title fields. Any other shape throws
            // and ends in the no-data alert.
            ItemList items = (ItemList) data.get("Item");

            int size = items.size();
            if (MainMidlet.DEBUG) {
                ImageUtil.logDebug("debug>>" + String.valueOf(size));
            }

            StringBuffer titles = new StringBuffer();
            for (int i = 0; i < size; i++) {
                JsonObject item = (JsonObject) items.getItem(i);
                String id = ((JsonString) item.get("id")).getValue();
                String name = ((JsonString) item.get("title")).getValue();
                System.out.println("name =" + name + " ID = " + id);
                // Titles are joined with newlines and no trailing one, so titles A and B become A,
                // a newline, then B.
                titles.append(i > 0 ? "\n" : "").append(name);
            }
            resultItem.setText(titles.toString());
            MainMidlet.getMidlet().display.setCurrent(this);

        } catch (Exception e) {
            ImageUtil.logDebug(e.toString());
            ImageUtil.showAlert(this, AppConfig.noDataMessage);
        }

    }

    /**
     * An empty error message shows nothing. Otherwise the generic connection error is shown over
     * the sender, which is not necessarily this form.
     */
    public final void handleHttpError(Object sender, String errorMsg) {

        if (errorMsg.length() > 0) {
            ImageUtil.showAlert(sender, AppConfig.connectionErrorMessage);
        }

    }

}
