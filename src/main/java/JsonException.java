/**
 * Thrown when JSON text has a wrong syntax or ends too early.
 */
public class JsonException extends Exception {

    public JsonException() {
        super();
    }

    public JsonException(String message) {
        super(message);
    }
}
