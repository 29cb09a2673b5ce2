/**
 * Marker value for a JSON null; it holds no data.
 */
public final class JsonNull extends BaseValue {
}
