import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpPosterTest {
    @Test
    public void buildXmlWrapsEachValueInItsTagAndTheRootIfAny() {
        assertEquals("<r><a>1</a><b></b></r>", HttpPoster.buildXml("r", new String[] {"a", "b"}, new String[] {"1", null}));
        assertEquals("<RequestID>GET_CATE</RequestID><SubjectID>a&b</SubjectID>",
                HttpPoster.buildXml("", new String[] {"RequestID", "SubjectID"}, new String[] {"GET_CATE", "a&b"}));
    }
}
