/*
 * Reads a byte array through a forward cursor and decodes JSON string bodies. readByte advances
 * the cursor and throws JsonException at the end, while markStart, markEnd and takeString bracket
 * a run of raw bytes and decode it as UTF-8. parseString, called just after an opening quote has
 * been read, alternates these: it decodes each plain run when a backslash or the closing quote
 * appears, appends the escape's character, then marks a new run. backtrack makes the next run
 * start one byte back.
 */
import java.io.UnsupportedEncodingException;

public class JsonReader {

    /**
     * Bytes available; stays 0 with a null buffer, so readByte then throws at once.
     */
    private int length = 0;
    private byte[] buffer = null;
    private int position = 0;
    /**
     * Start of the current raw run; tokenEnd is the cursor just after the byte that ended the run,
     * or 0 while it is open.
     */
    private int tokenStart = 0;
    private int tokenEnd = 0;
    private static final String encoding = "UTF-8";

    public JsonReader() {
    }

    /**
     * Appends to sb, so the caller can pass a buffer already holding text. An unterminated string
     * ends with JsonException from readByte.
     */
    public static void parseString(
            final JsonReader reader,
            StringBuffer sb) throws JsonException, UnsupportedEncodingException {
        // assumes the leading quote has been already read
        // parse in a linear, non-recursive style
        reader.markStart();

        while (true) {
            byte b;
            b = reader.readByte();

            switch (b) {
                case '\\':
                    // begin escape sequence

                    // if we have been tracking a string, convert
                    // its bytes to a string instance using the UTF-8
                    // charset and and append it to our string buffer
                    reader.markEnd();
                    // Flushes the run up to the backslash before the escaped character is
                    // appended, keeping the text in order.
                    sb.append(reader.takeString(encoding));

                    b = reader.readByte();
                    switch (b) {
                        case '"':
                            sb.append('"');
                            break;
                        case '\\':
                            sb.append('\\');
                            break;
                        case '/':
                            sb.append('/');
                            break;
                        case 'b':
                            sb.append('\b');
                            break;
                        case 'f':
                            sb.append('\f');
                            break;
                        case 'n':
                            sb.append('\n');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'u':
                            // The four hex digits are weighted 12, 8, 4 and 0 bits, so digits 0041
                            // give 0x41. Sums past the short range wrap and the char cast restores
                            // the 16 bits: FFFF makes v equal -1 and the char 0xFFFF.
                            short v = 0;

                            b = reader.readByte();
                            if (isHexDigit(b)) {
                                v = (short) (v +
                                        (short) (hexValue(b) << 12));
                            } else {
                                throw new JsonException("Invalid unicode value.");
                            }

                            b = reader.readByte();
                            if (isHexDigit(b)) {
                                v = (short) (v +
                                        (short) (hexValue(b) << 8));
                            } else {
                                throw new JsonException("Invalid unicode value.");
                            }

                            b = reader.readByte();
                            if (isHexDigit(b)) {
                                v = (short) (v +
                                        (short) (hexValue(b) << 4));
                            } else {
                                throw new JsonException("Invalid unicode value.");
                            }

                            b = reader.readByte();
                            if (isHexDigit(b)) {
                                v = (short) (v +
                                        (short) hexValue(b));
                            } else {
                                throw new JsonException("Invalid unicode value.");
                            }

                            sb.append((char) v);
                            break;
                        default:
                            throw new JsonException("Invalid escape character.");
                    }

                    // start a new string section
                    reader.markStart();

                    continue;
                case '"':
                    // end string

                    reader.markEnd();
                    sb.append(reader.takeString(encoding));
                    return;
            }
        }
    }

    private static boolean isHexDigit(
            final byte b) {
        return (b >= '0' && b <= '9') ||
                (b >= 'a' && b <= 'f') ||
                (b >= 'A' && b <= 'F');
    }

    /**
     * Non-hex bytes map to 0; parseString checks isHexDigit first, so that case isn't reached from
     * there.
     */
    private static byte hexValue(
            final byte b) {
        byte v;

        switch (b) {
            case '0':
                v = 0;
                break;
            case '1':
                v = 1;
                break;
            case '2':
                v = 2;
                break;
            case '3':
                v = 3;
                break;
            case '4':
                v = 4;
                break;
            case '5':
                v = 5;
                break;
            case '6':
                v = 6;
                break;
            case '7':
                v = 7;
                break;
            case '8':
                v = 8;
                break;
            case '9':
                v = 9;
                break;
            case 'A':
            case 'a':
                v = 10;
                break;
            case 'B':
            case 'b':
                v = 11;
                break;
            case 'C':
            case 'c':
                v = 12;
                break;
            case 'D':
            case 'd':
                v = 13;
                break;
            case 'E':
            case 'e':
                v = 14;
                break;
            case 'F':
            case 'f':
                v = 15;
                break;
            default:
                v = 0;
        }

        return v;
    }

    public byte readByte() throws JsonException {
        if (this.position < this.length) {
            return this.buffer[this.position++];
        }

        throw new JsonException();
    }

    /**
     * Returns the byte just read, at position - 1, without moving the cursor.
     */
    public byte peekByte() throws JsonException {
        if (this.position <= this.length) {
            return this.buffer[this.position - 1];
        }

        throw new JsonException();
    }

    public void markStart() {
        this.tokenStart = this.position;
        this.tokenEnd = 0;
    }

    /**
     * Makes the next run include the byte just read.
     */
    public void backtrack() {
        this.tokenStart = this.position - 1;
    }

    public void markEnd() {
        this.tokenEnd = this.position;
    }

    /**
     * Example: with bytes ab" read from position 0, markStart gives 0, three reads and markEnd
     * give 3, and the length is 3 - 1 - 0 = 2, decoding "ab". A run closed at once gives "", and
     * an open run (tokenEnd 0) gives null.
     */
    public String takeString(
            final String encoding) throws UnsupportedEncodingException {
        // end offset is adjusted to be position minus one
        // because when this method is called we have already
        // read one byte past whatever we want to take here
        if (this.tokenEnd - 1 > this.tokenStart) {
            return new String(
                    this.buffer,
                    this.tokenStart,
                    this.tokenEnd - 1 - this.tokenStart,
                    encoding);
        } else if (this.tokenEnd - 1 == this.tokenStart) {
            return "";
        }

        return null;
    }

    public JsonReader(
            final byte[] buffer) {

        this.buffer = null;

        if (buffer != null) {
            this.buffer = buffer;
            this.length = this.buffer.length;
        }
    }

}
