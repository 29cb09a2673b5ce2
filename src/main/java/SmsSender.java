/*
 * Sends one text message to a phone number over a wireless messaging connection and records in the
 * static sent flag whether the last attempt succeeded.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
    public static boolean sent = false;

    public static void send(String body, String phoneNumber) {
        // An empty number or body, or the number "None", returns without sending and leaves sent
        // unchanged.
        if (phoneNumber.length() <= 0 || body.length() <= 0 || phoneNumber.equals("None")) {
            return;
        }
        MessageConnection connection = null;
        try {
            // openConnection returns null when opening fails; newMessage then throws, and the
            // catch below sets sent to false.
            connection = openConnection(phoneNumber);
            TextMessage message = (TextMessage) connection.newMessage("text");
            if (phoneNumber != null) {
                message.setAddress("sms://" + phoneNumber);
                message.setPayloadText(body);
                connection.send(message);
                connection.close();
            }
            sent = true;
        } catch (Exception error) {
            sent = false;
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException closeError) {
                }
            }
        }
    }

    private static MessageConnection openConnection(String phoneNumber) {
        MessageConnection connection = null;
        String address = "sms://" + phoneNumber;
        try {
            connection = (MessageConnection) Connector.open(address);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return connection;
    }
}
