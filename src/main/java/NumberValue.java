/**
 * Created by parseValue from the number's text and its parsed double.
 */
public final class NumberValue extends BaseValue {

	public NumberValue(String text, double value) {
	}

}
