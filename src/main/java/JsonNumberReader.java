/*
 * parse reads an optional sign and the integer digits, then passes control to parseFraction on '.'
 * and to parseExponent on 'e' or 'E'. Every accepting path ends the same way: a terminator from
 * isNumberEnd, then markEnd and takeString. Any other byte throws JsonException.
 */
import java.io.UnsupportedEncodingException;

// Validates a JSON number token and appends its text to the output.

public final class JsonNumberReader {
    /**
     * Accepts an optional '-', digits, an optional fraction and an optional exponent. The
     * number must be followed by whitespace, '}', ']' or ','. Leading zeros pass, so "007" is
     * accepted.
     */
    public static void parse(JsonReader reader, StringBuffer output) throws JsonException, UnsupportedEncodingException {
        // first is only peeked; each later byte of the token is consumed with readByte.
        reader.backtrack();
        byte first = reader.peekByte();
        byte next;
        // Trace of "-12.5e+3,": '-' enters here, '1' and '2' are digits, '.' goes to
        // parseFraction, '5' is its digit, 'e' goes to parseExponent, '+' and '3' are read, and
        // ',' ends the number.
        if (first == '-') {
            next = reader.readByte();
            // A digit must follow the sign, so "-" alone, "-.5" and "--1" fail.
            if (!BitmapFont.isDigit(next)) {
                throw new JsonException("Invalid number format.");
            }
            while (true) {
                next = reader.readByte();
                if (!BitmapFont.isDigit(next)) {
                    // Within the digits after '-', the '.', terminator and exponent checks give
                    // the same results as the unsigned branch below.
                    if (next == '.') {
                        parseFraction(reader, output);
                        return;
                    }
                    if (isNumberEnd(next)) {
                        reader.markEnd();
                        output.append(reader.takeString("UTF-8"));
                        return;
                    }
                    if (next != 'e' && next != 'E') {
                        throw new JsonException("Invalid number format.");
                    }
                    parseExponent(reader, output);
                    return;
                }
            }
        }
        // "42]" passes through here: two digits, then ']' is a terminator.
        if (BitmapFont.isDigit(first)) {
            while (true) {
                next = reader.readByte();
                if (!BitmapFont.isDigit(next)) {
                    break;
                }
            }
            if (next == '.') {
                parseFraction(reader, output);
                return;
            }
            if (next == 'e' || next == 'E') {
                parseExponent(reader, output);
                return;
            }
            if (isNumberEnd(next)) {
                reader.markEnd();
                output.append(reader.takeString("UTF-8"));
                return;
            }
            throw new JsonException("Invalid number format.");
        }
        // Any other first byte, such as '+' or '.', is rejected.
        throw new JsonException("Invalid number format.");
    }

    private static void parseFraction(JsonReader reader, StringBuffer output) throws JsonException, UnsupportedEncodingException {
        // The fraction needs at least one digit, so "1." and "1.e5" fail.
        byte next = reader.readByte();
        if (!BitmapFont.isDigit(next)) {
            throw new JsonException("Invalid number format.");
        }
        while (true) {
            next = reader.readByte();
            if (!BitmapFont.isDigit(next)) {
                break;
            }
        }
        // After the fraction digits only a terminator or an exponent may come, so "1.5.2" fails on
        // the second '.'.
        if (isNumberEnd(next)) {
            reader.markEnd();
            output.append(reader.takeString("UTF-8"));
        } else {
            if (next == 'e' || next == 'E') {
                parseExponent(reader, output);
                return;
            }
            throw new JsonException("Invalid number format.");
        }
    }

    /**
     * An optional '+' or '-', then at least one digit, so "1e" and "1e+" both fail.
     */
    private static void parseExponent(JsonReader reader, StringBuffer output) throws JsonException, UnsupportedEncodingException {
        byte next = reader.readByte();
        if (next == '+' || next == '-') {
            next = reader.readByte();
            if (!BitmapFont.isDigit(next)) {
                throw new JsonException("Invalid number format.");
            }
            while (true) {
                next = reader.readByte();
                if (!BitmapFont.isDigit(next)) {
                    break;
                }
            }
            if (isNumberEnd(next)) {
                reader.markEnd();
                output.append(reader.takeString("UTF-8"));
                return;
            }
            throw new JsonException("Invalid number format.");
        }
        // An exponent with no sign takes this path: "2e10 " reads '1' and '0', then ends on the
        // space.
        if (BitmapFont.isDigit(next)) {
            while (true) {
                next = reader.readByte();
                if (!BitmapFont.isDigit(next)) {
                    break;
                }
            }
            if (isNumberEnd(next)) {
                reader.markEnd();
                output.append(reader.takeString("UTF-8"));
                return;
            }
            throw new JsonException("Invalid number format.");
        }
        throw new JsonException("Invalid number format.");
    }

    /**
     * A byte such as ':', a letter or a quote right after the digits is not in this set, so "12a"
     * and "3:" throw.
     */
    private static boolean isNumberEnd(byte value) {
        return BitmapFont.isWhitespace(value) || value == '}' || value == ']' || value == ',';
    }
}
