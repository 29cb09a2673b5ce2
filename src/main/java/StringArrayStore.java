/*
 * Looks up a named string array in a static table, giving a new empty array when the name is
 * absent.
 */
import java.util.Hashtable;

public final class StringArrayStore {
    
    private static Hashtable cache = new Hashtable();
    private static Hashtable unq = new Hashtable();
    private static Hashtable noti = new Hashtable();
    public static String[] getStringArray(String name) {
        String[] result = new String[0];

        if (cache.containsKey(name)) {
            result = (String[]) cache.get(name);
        }
        return result;
    }
}
