/*
 * Wraps a Hashtable of JSON members, keeping the given table itself; get returns a member only if
 * it is a BaseValue, otherwise null.
 */
import java.util.Hashtable;

public final class JsonObject extends BaseValue {
    private Hashtable entries = new Hashtable();

    public JsonObject(Hashtable values) {
        entries = values;
    }

    public final BaseValue get(String key) {
        Object value;
        if ((value = entries.get(key)) == null) {
            return null;
        }
        if (value instanceof BaseValue) {
            return (BaseValue) value;
        }
        return null;
    }
}
