/**
 * Base type for parsed values, with two static integer type codes.
 */
public class BaseValue {

	public static int TYPE_NUMBER = 1;
	public static int TYPE_STRING = 2;

}
