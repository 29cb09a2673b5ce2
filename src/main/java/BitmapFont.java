import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reads a font stream with a 2-byte little-endian glyph count, a height byte and a bpp byte, then
 * for each glyph a 2-byte little-endian char, a width byte and packed pixel bytes.
 */
public class BitmapFont
{
  public int height = 0;

  public int color;
  private int outlineColor;

  private boolean hasOutline;

  private int charCount = 0;
  private char[] chars = null;

  private int[] pixelBuf = null; // buffer for RGB data to be drawn to img
  private byte[] charWidths = null; // array of character widths
  private byte[][] glyphData = null; // array of character bitmaps
  private int bpp; // bits per pixel
  private int bitsPerPixelShift = 0; // shift from a pixel index to its glyph byte index
  private int pixelOffsetMask = 0; // used in bitwise AND to extract correct pixel
  private int bitMask = 0; // used in bitwise AND to extract correct bit from pixel
  private int maskShift = 0; // used to shift bit masks correctly for bpp > 1


  public BitmapFont( InputStream stream )
  {
    color = 0xFF000000;
    outlineColor = 0xFF000000;
    hasOutline = true;
    bpp = 1;
    load( stream );
  }

  // loads data for a bitmap font and instantiates accordingly
  private boolean load( InputStream stream )
  {
    if ( stream == null )
    {
      return false;
    }
    try
    {
                        // get number of characters
      charCount = stream.read();
      if ( charCount == -1 )
      {
        return false;
      }
      int highByte = stream.read();
      if ( highByte == -1 )
      {
        return false;
      }
      // The low byte comes first, so bytes 0x2C, 0x01 give 300.
      charCount = charCount | ( highByte << 8 ); // get number of characters

      // arrays to store character data
      chars = new char[charCount]; // array of characters in font

      charWidths = new byte[charCount];
      glyphData = new byte[charCount][];

      height = stream.read();
      if ( height == -1 )
      {
        return false;
      }

      // Room for 2*height*height pixels, so glyphs up to twice the height in width fit; height 12
      // gives 288.
      pixelBuf = new int[( height * height ) << 1];

      bpp = stream.read();
      // bpp 1 gives shift 3, or 8 pixels per byte; bpp 2 gives shift 2, or 4 pixels per byte.
      bitsPerPixelShift = 4 - bpp;

      if ( bpp == 1 )
      {
        pixelOffsetMask = 7;
        bitMask = 1;
        maskShift = 0;
      }
      else
      { // bpp > 1, assume 2
        pixelOffsetMask = 3;
        bitMask = 3;
        maskShift = 1;
      }
                        // Do this for all characters
      byte[] temp = new byte[2];
      // chars must arrive in ascending order, because indexOf uses binary search.
      for ( int i = 0; i < charCount; i++ )
      {
        temp[0] = (byte)stream.read(); // get first char
        temp[1] = (byte)stream.read();
        chars[i] = (char)( ( temp[0] & 0xff ) | ( ( temp[1] & 0xff ) << 8 ) );

        int width = stream.read();
        if ( width == -1 )
        {
          return false;
        }
        charWidths[i] = (byte)width;
        // create new 2D array with enough room for the glyph's packed pixels
        int numEntries = charWidths[i] * height >> bitsPerPixelShift;
                                // pixels in glyph / pixels per byte
        numEntries++; // need another byte if char is too big for a neat fit
        glyphData[i] = new byte[numEntries];
                                // Read glyph bytes
        for ( int j = 0; j < numEntries; j++ )
        {
          glyphData[i][j] = (byte)stream.read();
        }

        if ( width == -1 )
        {
          return false;
        }
      }
      stream.close();
    }
    catch ( Exception ex )
    {
      return false;
    }

    return true;
  }

  public final void setColor( int color )
  {
    // Alpha is forced opaque whatever the caller passes.
    this.color = ( 0xFF000000 ) | color;
  }

  public final int drawString(Graphics g, String msg, int x, int y )
  {
    int len = msg.length();
    int dx = x;
    for ( int i = 0; i < len; i++ )
    {
      char currentChar = msg.charAt( i );
      if ( currentChar == ' ' )
      {
        dx += 4; // fixed 4 pixel spacing for space
      }
      else
      {
        int width = drawChar(g, currentChar, dx, y );
        dx += ( width + 1 );
      }
    }
    return dx;
  }

  public final int stringWidth( String string )
  {
    int width = 0;
    int len = string.length();

    for ( int i = 0; i < len; i++ )
    {
      char currentChar = string.charAt( i );
      if ( currentChar == ' ' )
      {
        width += 4;
      }
      else
      {
        // The font must contain '?', otherwise charIndex stays -1 and the array access throws.
        int charIndex = indexOf( currentChar );
        if ( charIndex == -1 )
        {
                                        // not one of our characters, so replace with '?'
          string = string.replace( currentChar, '?' );
          charIndex = indexOf( '?' ); // index of '?' character
        }

        width += charWidths[charIndex] + 1; // +1 for spacing between chars
      }
    }

    return width;
  }

  public final int substringWidth( String s, int begin, int end )
  {
    int width = 0;
    int len = s.length(); // length of the string

    if ( len < end )
    {
      end = len;
    }

    for ( int i = begin; i < begin + end; i++ )
    {
      char currentChar = s.charAt( i ); // get character
      if ( currentChar == ' ' )
      {
        width += 4; // fixed 4 pixel spacing for space
      }
      else
      {
        int charIndex = indexOf( currentChar ); // get index of character in font
        if ( charIndex == -1 )
        {
          s = s.replace( currentChar, '?' ); // not one of our characters, so replace with '?'
          charIndex = indexOf( '?' ); // index of '?' character
        }

        width += charWidths[charIndex] + 1; // add character width plus 1 for space
      }
    }
    return width;
  }
                // if 'ch' is a char in font, return index of 'ch' in chars[], else return -1
  private int indexOf( char ch)
  {
    int first = 0;
    int upto = charCount - 1;

    while ( first <= upto )
    {
      int mid = ( first + upto ) >> 1;

      if ( chars[mid] == ch )
      {
        return mid;
      }
      else if ( chars[mid] < ch )
      {
        first = mid + 1; // search the upper half
      }
      else
      { // ch < chars[mid]
        upto = mid - 1; // search the lower half
      }
    }

    return -1;
  }
    // Private members to draw character using the current font
                // draws 'ch' at (x, y), returns width of the drawn character
  private int drawChar( Graphics g, char ch, int x, int y)
  {
    int width;
    int charIndex = indexOf( ch ); // find index of char
    if ( charIndex == -1 )
    {
      return 0; // character not in the font. ensure that all characters with glyphData have an entry in the chars[] array.
    }

    width = charWidths[charIndex]; // get width of character
    int numPixels = height * width; // total number of pixels to draw

    int[] buffer = pixelBuf;
    if ( buffer == null )
    {
      buffer = new int[numPixels];
    }

                        // Fix to get the correct 2 bits for the pixel
    for ( int i = 0; i < numPixels; i++ )
    {
      // At bpp 2, pixel 13 is in byte 3 at bit shift 2; at bpp 1, it is in byte 1 at bit shift 5.
      int byteIndex = i >> bitsPerPixelShift;
      int bitShift = ( i & pixelOffsetMask ) << maskShift;
                                // Fix for colored fonts

      if ( ( ( glyphData[charIndex][byteIndex] >> bitShift ) & bitMask ) == 1 )
      {
        buffer[i] = 0xF000000 | this.color;

      }
      else if ( hasOutline && ( ( ( glyphData[charIndex][byteIndex] >> bitShift ) & bitMask ) == 2 ) )
      {
        buffer[i] = 0xF000000 | this.outlineColor;
      }
      else
      {
        buffer[i] = 0;
      }
    }
                        // colored fonts ends
    // The glyph becomes an image with alpha, so its zero pixels stay transparent and the clip
    // holds: MicroEmulator's drawRGB ignores both.
    g.drawImage( Image.createRGBImage( pixelBuf, width, height, true ), x, y, Graphics.TOP | Graphics.LEFT );
    return width;
  }

  public BitmapFont()
  {
  }

  // skips leading whitespace and parses a Json object or array
  public static BaseValue parse( JsonReader reader ) throws JsonException, UnsupportedEncodingException
  {
    byte current;
    // Skips tab, LF, CR and space before the first structural byte.
    for ( current = reader.readByte(); isWhitespace( current ); current = reader.readByte() )
    {
    }
    if ( current == '{' )
    {
      return JsonObjectParser.parse( reader );
    }
    if ( current == '[' )
    {
      return AdmissionController.parseJsonArray( reader );
    }
    throw new JsonException( "Json text must be presented as a Json object or a Json array." );
  }

  public static boolean isDigit( byte b )
  {
    if ( b >= '0' && b <= '9' )
    {
      return true;
    }
    return false;
  }

  public static boolean isWhitespace( byte b )
  {
    switch ( b )
    {
      case '\t':
        return true;
      case '\n':
        return true;
      case '\r':
        return true;
      case ' ':
        return true;
      default:
        return false;
    }
  }
}
