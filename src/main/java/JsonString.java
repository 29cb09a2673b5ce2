/**
 * Holds the text of one JSON string, read back through getValue.
 */
public final class JsonString extends BaseValue {
    private String value = null;

    public JsonString(String text) {
        value = text;
    }

    public final String getValue() {
        return value;
    }
}
