/*
 * Sends queued strings as HTTP POST bodies to one fixed URL on a background thread and hands each
 * reply or error message to the listener queued with it. The constructor starts the worker.
 * enqueue appends a request under the object's lock and wakes the worker. run takes requests in
 * arrival order, does the network exchange outside the lock and calls back on the worker thread.
 * buildXml makes the flat tag strings such bodies can carry.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// HTTP POST worker with a request queue and reply dispatcher.

public final class HttpPoster implements Runnable {
    /**
     * Set once in the constructor; every queued request is posted to this address.
     */
    private String url;
    private volatile boolean running = false;
    private Vector requestQueue = new Vector();
    private Vector callbackQueue = new Vector();
    /**
     * Each request's tag, queued beside it, so a callback receives the tag of its own request.
     */
    private Vector tagQueue = new Vector();
    /**
     * Static, so it affects every poster's later replies; when false, replies are decoded with the
     * platform's default encoding.
     */
    public static boolean useUtf8 = false;
    /**
     * Counts characters read for the response in progress and is reset to zero after each
     * callback.
     */
    private static long bytesReceived = 0L;

    public HttpPoster(String url) {
        this.url = url;
        // The worker starts here and loops for good, so enqueue may be called as soon as the
        // constructor returns.
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * The three queues are filled together under the lock, so index 0 of each always belongs to the
     * same request.
     */
    public final synchronized void enqueue(String data, HttpResponseListener callback, Object tag) {
        tagQueue.addElement(tag);
        requestQueue.addElement(data);
        callbackQueue.addElement(callback);
        notify();
    }

    @Override
    public final void run() {
        while (true) {
            String posted;
            HttpResponseListener callback;
            Object requestTag;
            synchronized (this) {
                // Rechecks the queue after every wake-up, because an interrupt or stray notify can
                // end wait() with nothing queued.
                while (requestQueue.size() == 0) {
                    try {
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
                // Taking and removing under the same lock as enqueue keeps the three queues
                // aligned. The exchange below runs without the lock, so callers can keep enqueuing
                // during a slow request.
                posted = (String) requestQueue.elementAt(0);
                callback = (HttpResponseListener) callbackQueue.elementAt(0);
                requestTag = tagQueue.elementAt(0);
                requestQueue.removeElementAt(0);
                callbackQueue.removeElementAt(0);
                tagQueue.removeElementAt(0);
            }
            HttpConnection connection = null;
            InputStream in = null;
            InputStreamReader reader = null;
            OutputStream out = null;
            String response = null;
            String error = null;
            boolean failed = false;
            try {
                connection = (HttpConnection) Connector.open(url);
                connection.setRequestMethod("POST");
                // The body goes as UTF-8, the encoding of XML that declares none, and the header
                // counts its bytes.
                byte[] body = posted.getBytes("UTF-8");
                connection.setRequestProperty("Content-Length", Integer.toString(body.length));
                out = connection.openOutputStream();
                int length = body.length;
                for (int i = 0; i < length; i++) {
                    out.write(body[i]);
                }
                in = connection.openDataInputStream();
                reader = new InputStreamReader(in);
                // The reader above is replaced, so the encoding chosen here decodes every
                // character of the reply.
                if (useUtf8) {
                    reader = new InputStreamReader(in, "UTF-8");
                }
                // getLength gives -1 when the server sends no length, so only a positive value
                // presizes the buffer.
                long expected = connection.getLength();
                StringBuffer buffer;
                if (expected > 0L) {
                    buffer = new StringBuffer((int) expected);
                } else {
                    buffer = new StringBuffer();
                }
                int b;
                // Each read yields one decoded character, not one raw byte, so with UTF-8 a
                // multi-byte character counts once.
                while ((b = reader.read()) != -1) {
                    bytesReceived++;
                    buffer.append((char) b);
                }
                response = buffer.toString();
            } catch (Exception e) {
                // A failure at any step, from opening to reading, leaves response null and sends
                // this message to handleHttpError.
                error = e.getMessage();
                failed = true;
            } finally {
                // Errors while closing overwrite the message but don't set failed. A request that
                // succeeded still delivers its response, and a failed one reports the last close
                // error in place of the original one.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        error = e.getMessage();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        error = e.getMessage();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        error = e.getMessage();
                    }
                }
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (IOException e) {
                        error = e.getMessage();
                    }
                }
            }
            // The callback runs after every stream is closed, on this thread, so a slow callback
            // delays the next queued request.
            if (failed) {
                callback.handleHttpError(requestTag, error);
            } else {
                callback.receiveHttpResponse(requestTag, response);
            }
            bytesReceived = 0L;
        }
    }

    /**
     * Wraps each value in its tag, and in root when root isn't empty: ("r", {"a","b"}, {"1",
     * null}) gives "<r><a>1</a><b></b></r>". values needs at least tags.length entries, and a null
     * value gives an empty element.
     */
    public static String buildXml(String root, String[] tags, String[] values) {
        StringBuffer buffer = new StringBuffer();
        if (root.length() > 0) {
            buffer.append("<" + root + ">");
        }
        for (int i = 0; i < tags.length; i++) {
            buffer.append("<" + tags[i] + ">");
            if (values[i] != null) {
                buffer.append(values[i]);
            }
            buffer.append("</" + tags[i] + ">");
        }
        if (root.length() > 0) {
            buffer.append("</" + root + ">");
        }
        return buffer.toString();
    }
}
