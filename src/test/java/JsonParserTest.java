/*
 * Covers what the parser accepts: nested objects and arrays, every value kind, escapes and
 * multi-byte UTF-8. It also feeds a list of malformed inputs, each of which must raise
 * JsonException and no other exception.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The JSON parser, entered as the app enters it: BitmapFont.parse over a JsonReader.
 */
public class JsonParserTest {

    private static BaseValue parse(String text) throws Exception {
        // The text goes in as UTF-8 bytes, so the reader's own decoding is tested too.
        return BitmapFont.parse(new JsonReader(text.getBytes("UTF-8")));
    }

    private static String string(BaseValue value) {
        return ((JsonString) value).getValue();
    }

    @Test
    public void objectsHoldEveryKindOfValueAcrossWhitespace() throws Exception {
        // Whitespace, including CR, LF and tab, comes before the object, around colons and commas,
        // and between array elements; the numbers cover a sign, a fraction and both exponent
        // letters.
        JsonObject json = (JsonObject) parse(" \r\n\t{ \"status\" : {\"code\":\"0\"} ,\n \"data\":{\"Item\":[ {\"id\":\"12\",\"title\":\"Hà Nội\"} , [] ],"
                + "\"n\": -12 ,\"f\":3.5,\"e\":1e3,\"g\":2.5E-2, \"t\":true,\"no\":false , \"nil\":null, \"empty\":{}, \"s\":\"\"}}");
        assertEquals("0", string(((JsonObject) json.get("status")).get("code")));
        JsonObject data = (JsonObject) json.get("data");
        ItemList items = (ItemList) data.get("Item");
        assertEquals(2, items.size());
        assertEquals("Hà Nội", string(((JsonObject) items.getItem(0)).get("title")));
        assertEquals(0, ((ItemList) items.getItem(1)).size());
        for (String key : new String[] {"n", "f", "e", "g"}) {
            assertTrue(key, data.get(key) instanceof NumberValue);
        }
        assertTrue(data.get("t") instanceof JsonBoolean);
        assertTrue(data.get("no") instanceof JsonBoolean);
        assertTrue(data.get("nil") instanceof JsonNull);
        assertTrue(data.get("empty") instanceof JsonObject);
        assertEquals("", string(data.get("s")));
        // A key absent from the object gives null.
        assertNull(data.get("missing"));
    }

    @Test
    public void arraysParseAtTheTopLevel() throws Exception {
        ItemList list = (ItemList) parse("[1, \"a\" ,{\"k\":[true]}]");
        assertEquals(3, list.size());
        assertEquals("a", string(list.getItem(1)));
        assertEquals(1, ((ItemList) ((JsonObject) list.getItem(2)).get("k")).size());
        // An array holding only whitespace parses to an empty list.
        assertEquals(0, ((ItemList) parse("[ ]")).size());
    }

    @Test
    public void stringsDecodeEscapesAndUtf8() throws Exception {
        // Holds JSON escapes for quote, backslash, slash, backspace, form feed, newline, CR and
        // tab, a lower-case hex escape, and raw multi-byte UTF-8 text.
        JsonObject json = (JsonObject) parse("{\"s\":\"a\\\"b\\\\c\\/d\\be\\ff\\ng\\rh\\ti\",\"u\":\"\\u0041\\u1ea1x\",\"v\":\"Tư vấn\"}");
        assertEquals("a\"b\\c/d\be\ff\ng\rh\ti", string(json.get("s")));
        assertEquals("Aạx", string(json.get("u")));
        assertEquals("Tư vấn", string(json.get("v")));
    }

    @Test
    public void eachSyntaxErrorThrows() {
        // Empty and blank input, top-level scalars, unclosed objects and strings, a missing colon
        // or comma, an unquoted key, a trailing comma, a bad hex digit, cut-off literals, and
        // numbers ending after a point, an exponent or a sign, or followed by a letter.
        String[] wrong = {
            "", "  ", "\"text\"", "12", "{", "{\"a\"}", "{\"a\" 1}", "{a:1}", "{\"a\":1 \"b\":2}", "{\"a\":1,}",
            "{\"a\":\"open}", "{\"a\":\"\\u00G1\"}", "{\"a\":tru}", "{\"a\":fals}", "{\"a\":nul}", "{\"a\":x}",
            "[1 2]", "[1", "{\"a\":1.}", "{\"a\":1e}", "{\"a\":1e+}", "{\"a\":-x}", "{\"a\":1x}", "{\"a\":1.5x}"};
        for (String text : wrong) {
            try {
                parse(text);
                fail("accepted " + text);
            } catch (JsonException expected) {
                // the syntax error
            } catch (Exception other) {
                fail(text + " threw " + other);
            }
        }
    }
}
