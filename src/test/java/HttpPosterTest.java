/*
 * Checks HttpPoster's XML building, and that two requests sent through ImageUtil each come back
 * with their own tag.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class HttpPosterTest extends GatewayJobs {
    @Test
    public void buildXmlWrapsEachValueInItsTagAndTheRootIfAny() {
        // A null value gives an empty element, and an empty root name leaves the elements
        // unwrapped; the second case expects the ampersand as given, not escaped.
        assertEquals("<r><a>1</a><b></b></r>", HttpPoster.buildXml("r", new String[] {"a", "b"}, new String[] {"1", null}));
        assertEquals("<RequestID>GET_CATE</RequestID><SubjectID>a&b</SubjectID>",
                HttpPoster.buildXml("", new String[] {"RequestID", "SubjectID"}, new String[] {"GET_CATE", "a&b"}));
    }

    @Test
    public void eachReplyComesWithTheTagOfItsOwnRequest() {
        MidletDriver.start();
        Vector<Object> tags = new Vector<Object>();
        HttpResponseListener listener = new HttpResponseListener() {
            public void receiveHttpResponse(Object tag, String content) {
                tags.add(tag);
            }

            public void handleHttpError(Object tag, String error) {
                tags.add(tag);
            }
        };
        String[] names = {"RequestID", "SubjectID"};
        String[] values = {"GET_CATE", "82"};
        ImageUtil.sendRequest("first", "", names, values, listener);
        ImageUtil.sendRequest("second", "", names, values, listener);
        // Both requests go out before either reply is waited for, and the list must hold the tags
        // in the order they were sent.
        MidletDriver.waitUntil("both replies", () -> tags.size() == 2);
        assertEquals(Arrays.asList("first", "second"), tags);
    }
}
