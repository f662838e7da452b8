/*
 * Holds the Type enum with the three easing modes IN, OUT and INOUT.
 */
package solleno.recorder.lite.google;

public class EasingType {
	public enum Type{
		IN,
		OUT,
		INOUT;
	};
}
