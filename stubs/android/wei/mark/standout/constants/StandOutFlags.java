/*
 * Stand-in for the StandOut library's window flags: the three this app sets.
 */
package wei.mark.standout.constants;

public class StandOutFlags {
	public static final int FLAG_BODY_MOVE_ENABLE = 1;
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
	public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TAP = 1 << 2;
}
