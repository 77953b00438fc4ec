/*
 * Stand-in for the StandOut library's window frame: holds the view the service attaches and,
 * with FLAG_BODY_MOVE_ENABLE, follows a drag of its body across the screen.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;

public class Window extends FrameLayout {
	private final int flags;
	private float lastX, lastY;

	public Window(Context context, int flags) {
		super(context);
		this.flags = flags;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if ((flags & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0
				&& getLayoutParams() instanceof WindowManager.LayoutParams) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				params.x += (int) (event.getRawX() - lastX);
				params.y += (int) (event.getRawY() - lastY);
				((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
						.updateViewLayout(this, params);
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
		}
		return super.dispatchTouchEvent(event);
	}
}
