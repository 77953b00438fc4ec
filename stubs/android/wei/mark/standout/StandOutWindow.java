/*
 * Stand-in for the StandOut floating-window library, which no registry serves: only the members
 * this app calls. The show intent starts the service, which builds a Window frame, lets the
 * subclass fill it, adds it to the WindowManager with the subclass's params and posts the
 * persistent notification; the close intents remove the window and stop the service.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
	public static final int DEFAULT_ID = 0;
	public static final String ACTION_SHOW = "wei.mark.standout.SHOW";
	public static final String ACTION_CLOSE = "wei.mark.standout.CLOSE";
	public static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
	private static final String EXTRA_ID = "id";

	private final SparseArray<Window> windows = new SparseArray<Window>();

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(getShowIntent(context, cls, id));
	}

	public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
		context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
	}

	public static Intent getShowIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id);
	}

	public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return new Intent(context, cls).setAction(ACTION_CLOSE).putExtra(EXTRA_ID, id);
	}

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public int getFlags(int id) {
		return 0;
	}

	public String getPersistentNotificationMessage(int id) {
		return "";
	}

	public Intent getPersistentNotificationIntent(int id) {
		return null;
	}

	public Intent getHiddenNotificationIntent(int id) {
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int id = intent.getIntExtra(EXTRA_ID, DEFAULT_ID);
			if (ACTION_SHOW.equals(intent.getAction())) {
				showWindow(id);
			} else if (ACTION_CLOSE.equals(intent.getAction())) {
				closeWindow(id);
			} else if (ACTION_CLOSE_ALL.equals(intent.getAction())) {
				while (windows.size() > 0) {
					closeWindow(windows.keyAt(0));
				}
			}
		}
		if (windows.size() == 0) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private void showWindow(int id) {
		if (windows.get(id) != null) {
			return;
		}
		int flags = getFlags(id);
		Window window = new Window(this, flags);
		createAndAttachView(id, window);
		StandOutLayoutParams params = getParams(id, window);
		if ((flags & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
		windows.put(id, window);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(getClass().getName(), getAppName(),
				NotificationManager.IMPORTANCE_LOW));
		Notification.Builder builder = new Notification.Builder(this, getClass().getName())
				.setSmallIcon(getAppIcon()).setContentTitle(getAppName())
				.setContentText(getPersistentNotificationMessage(id)).setOngoing(true);
		Intent intent = getPersistentNotificationIntent(id);
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getService(this, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// Only posts the ongoing notification; the StandOut library instead calls startForeground
		// with it for the first window, so the service here never runs in the foreground.
		nm.notify(getClass().getName(), id, builder.build());
	}

	private void closeWindow(int id) {
		Window window = windows.get(id);
		if (window != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
			windows.remove(id);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getClass().getName(), id);
		}
	}

	public static class StandOutLayoutParams extends WindowManager.LayoutParams {
		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
			// Uses TYPE_APPLICATION_OVERLAY with no window flags; StandOut's own params use
			// TYPE_PHONE with FLAG_NOT_TOUCH_MODAL and FLAG_WATCH_OUTSIDE_TOUCH.
			super(w, h, TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
			gravity = Gravity.TOP | Gravity.LEFT;
			x = xpos;
			y = ypos;
		}
	}
}
