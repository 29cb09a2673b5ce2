/*
 * Wraps a Vector of parsed values as a list value with its size and typed access by index. Entries
 * that aren't BaseValue instances, including null, come back as null.
 */
import java.util.Vector;

public final class ItemList extends BaseValue {
    private Vector items = new Vector();

    public ItemList(Vector v) {
        items = v;
    }

    public final int size() {
        return items.size();
    }

    public final BaseValue getItem(int i) {
        final Object item = items.elementAt(i);
        if (item == null) {
            return null;
        }
        if (item instanceof BaseValue) {
            return (BaseValue) item;
        } else {
            return null;
        }

    }

}
