import java.io.UnsupportedEncodingException;

public class JsonValueParser {

	public JsonValueParser(int x, int y, int width, int height) {
		super();
	}

	public JsonValueParser() {
		super();
	}

	/**
	 * Parses the next JSON value from the reader, skipping surrounding
	 * whitespace.
	 * 
	 * @param reader
	 *            source of the JSON bytes.
	 * @param peek
	 *            whether the current byte should be peeked instead of read.
	 * @return the parsed value.
	 * @throws JsonException
	 *             when the value has a wrong syntax.
	 * @throws UnsupportedEncodingException
	 */
	public static BaseValue parseValue(JsonReader reader, boolean peek) throws JsonException, UnsupportedEncodingException {
		int b = '\0';
		boolean hasByte;
		// When peek is true the first byte is only peeked, so a byte the caller already looked at
		// is examined here instead of being skipped.
		if (peek) {

			hasByte = true;
			b = reader.peekByte();
		} else {

			hasByte = false;
		}

		BaseValue value = null;
		while (true) {
			if (!hasByte) {
				b = reader.readByte();
			}

			// Cleared so every later pass reads a fresh byte; only the first pass may reuse the
			// peeked one.
			hasByte = false;
			// skip leading whitespace
			if (BitmapFont.isWhitespace((byte) b)) {
				continue;
			}

			if (b == '"') {

				StringBuffer val = new StringBuffer();
				JsonReader.parseString(reader, val);
				value = new JsonString(val.toString());
				// The first non-whitespace byte after the value is read and dropped, so the caller
				// never sees it. The object, array and literal branches do the same.
				b = reader.readByte();
				while (BitmapFont.isWhitespace((byte) b)) {
					b = reader.readByte();
				}

				return value;
			}

			if (b != '-' && !BitmapFont.isDigit((byte) b)) {
				if (b == '{') {

					value = JsonObjectParser.parse(reader);
					b = reader.readByte();
					while (BitmapFont.isWhitespace((byte) b)) {
						b = reader.readByte();
					}

					return value;
				}

				if (b == '[') {

					value = AdmissionController.parseJsonArray(reader);
					b = reader.readByte();
					while (BitmapFont.isWhitespace((byte) b)) {
						b = reader.readByte();
					}

					return value;
				}

				// Literal check: each remaining byte must match in order, else JsonException is
				// thrown.
				if (b == 't') {
					if (reader.readByte() != 'r') {
						throw new JsonException("Wrong Json value syntax.");
					}

					if (reader.readByte() != 'u') {
						throw new JsonException("Wrong Json value syntax.");
					}

					if (reader.readByte() != 'e') {
						throw new JsonException("Wrong Json value syntax.");
					}

					b = reader.readByte();

					while (BitmapFont.isWhitespace((byte) b)) {
						b = reader.readByte();
					}

					return new JsonBoolean(true);

				}

				if (b == 'f') {

					if (reader.readByte() != 'a') {
						throw new JsonException("Wrong Json value syntax.");
					}

					if (reader.readByte() != 'l') {
						throw new JsonException("Wrong Json value syntax.");
					}

					if (reader.readByte() != 's') {
						throw new JsonException("Wrong Json value syntax.");
					}

					if (reader.readByte() != 'e') {
						throw new JsonException("Wrong Json value syntax.");
					}

					b = reader.readByte();
					while (BitmapFont.isWhitespace((byte) b)) {
						b = reader.readByte();
					}

					return new JsonBoolean(false);

				}

				if (b == 'n') {

					if (reader.readByte() != 'u') {
						throw new JsonException("Wrong Json value syntax.");
					}

					if (reader.readByte() != 'l') {
						throw new JsonException("Wrong Json value syntax.");
					}

					if (reader.readByte() != 'l') {
						throw new JsonException("Wrong Json value syntax.");
					}

					b = reader.readByte();
					while (BitmapFont.isWhitespace((byte) b)) {
						b = reader.readByte();
					}

					return new JsonNull();
				}

				throw new JsonException("Wrong value syntax.");

			}

			StringBuffer val = new StringBuffer();
			JsonNumberReader.parse(reader, val);
			double number;
			try {
				number = Double.parseDouble(val.toString());
			} catch (NumberFormatException e) {
				throw new JsonException("Wrong number syntax.");
			}
			value = new NumberValue(val.toString(), number);
			// Unlike the other branches this starts with a peek, so a delimiter right after the
			// number stays unread.
			b = reader.peekByte();
			while (BitmapFont.isWhitespace((byte) b)) {
				b = reader.readByte();
			}

			return value;
		}
	}

	/**
	 * A menu row's rectangle; the static parseValue never touches these fields.
	 */
	private int x = 0;

	private int y = 0;

	private int width = 0;

	private int height = 0;

	public void setWidth(int newVal) {
		width = newVal;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int newVal) {
		height = newVal;
	}

	public int getHeight() {
		return height;
	}

	public void setX(int newVal) {
		x = newVal;
	}

	public int getX() {
		return x;
	}

	public void setY(int newVal) {
		y = newVal;
	}

	public int getY() {
		return y;
	}

}
