/**
 * Receives an HTTP reply or error text, with the caller object given when the request was queued.
 */
public interface HttpResponseListener {
    void receiveHttpResponse(Object caller,String response);
    void handleHttpError(Object caller,String error);
}
