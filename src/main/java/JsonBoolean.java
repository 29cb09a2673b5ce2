/**
 * Only the type marks a boolean, so true and false instances look the same.
 */
public final class JsonBoolean extends BaseValue {
    // The flag is not stored.
    public JsonBoolean(boolean value) {
    }
}
