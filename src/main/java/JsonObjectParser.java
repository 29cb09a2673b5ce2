import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Parses a JSON object after its opening brace, and serves MenuCanvas as one menu row: its text,
 * its thumbnail and its rectangle.
 */
public final class JsonObjectParser {

    private Image image;
    private String text;
    private final JsonValueParser rect = new JsonValueParser(0, 0, 0, 0);

    public JsonObjectParser(Image image, String text) {
        this.image = image;
        this.text = text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final Image getImage() {
        return image;
    }

    public final JsonValueParser getRect() {
        return rect;
    }

    /**
     * Takes the shared row size; paint sets each row's x and y.
     */
    public final void layout(JsonValueParser itemRect) {
        rect.setWidth(itemRect.getWidth());
        rect.setHeight(itemRect.getHeight());
    }

    /**
     * Parses the members up to the closing brace, which is then the last byte read. "}" at once
     * gives an empty object. Each key must be a string followed by ':', and each value by ',' or
     * '}'; anything else throws JsonException.
     */
    public static JsonObject parse(JsonReader reader) throws JsonException, UnsupportedEncodingException {
        Hashtable members = new Hashtable();
        byte current = reader.readByte();
        while (BitmapFont.isWhitespace(current)) {
            current = reader.readByte();
        }
        if (current == '}') {
            return new JsonObject(members);
        }
        while (true) {
            if (current != '"') {
                throw new JsonException("Wrong Json object syntax.");
            }
            StringBuffer key = new StringBuffer();
            JsonReader.parseString(reader, key);
            current = reader.readByte();
            while (BitmapFont.isWhitespace(current)) {
                current = reader.readByte();
            }
            if (current != ':') {
                throw new JsonException("Wrong Json object syntax.");
            }
            members.put(key.toString(), JsonValueParser.parseValue(reader, false));
            // parseValue leaves the delimiter after the value as the last byte read.
            current = reader.peekByte();
            if (current == '}') {
                return new JsonObject(members);
            }
            if (current != ',') {
                throw new JsonException("Wrong Json object syntax.");
            }
            current = reader.readByte();
            while (BitmapFont.isWhitespace(current)) {
                current = reader.readByte();
            }
        }
    }
}
