package com.smart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;

import com.smart.app.MyApplication;
import com.smart.bengbu.MainTVActivity;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.User;

import io.vov.vitamio.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for running the app's screens under Robolectric, whose main looper is paused. */
public final class TestKit {
	private TestKit() {
	}

	/** Runs the main looper, letting background threads (network, AsyncTask) hand on their results, until cond holds. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// Real sleep gives background threads time to finish before the next run of the
				// looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the app's work, moving its clock on for the replies it hands on with a delay. */
	public static boolean until(BooleanSupplier cond) {
		// Each poll moves the clock on 50 ms, so replies posted with a delay still arrive within
		// the 10 s limit.
		return waitFor(() -> {
			later(50);
			return cond.getAsBoolean();
		}, 10000);
	}

	/** Lets the app work for ms of real time, running what it posts. */
	public static void settle(long ms) {
		// The condition never holds, so this always takes the full ms.
		waitFor(() -> false, ms);
	}

	/** Moves the app's clock on, running what was posted for that time. */
	public static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger put down on v at (x0, y0), moved to (x1, y1) and lifted. */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// A halfway move, 50 ms apart, so the view sees a moving finger rather than a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Text of the latest toast: ToastHelper's own view or a plain one. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// The app's own toast layout keeps its text in R.id.toast_msg. Any other toast falls back
		// to its plain text.
		if (t.getView() != null && t.getView().findViewById(R.id.toast_msg) != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_msg)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts that the screen shows, in layout order. */
	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts that v and the views under it show, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides everything under it. Empty texts are left out.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The shown text view under v with this text, or null. */
	public static View shown(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = shown(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The first view of this type under v, v itself included, or null. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The stream the player was given, once it plays. */
	public static String playing(Activity a) {
		VideoView v = (VideoView) a.findViewById(R.id.mp_videoview);
		try {
			// The stream is read from VideoView's private mUri field. The result is null while
			// nothing plays.
			Field uri = VideoView.class.getDeclaredField("mUri");
			uri.setAccessible(true);
			return v.isPlaying() ? String.valueOf(uri.get(v)) : null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs the user in as UserLogin does, keeping the password. */
	public static void login(String name, String password) {
		User u = HttpApi.login(name, password).getUser();
		// The current user then carries the password it logged in with.
		u.setPassword(password);
		MyApplication.getInstance().setCurrentUser(u);
	}

	/** The list's "查看更多" footer, when it shows. */
	public static View more(ListView list) {
		// The footer is the adapter's last position, built fresh. The result is null when it does
		// not show this text.
		return shown(list.getAdapter().getView(list.getCount() - 1, null, list), "查看更多");
	}

	/** Puts a page fragment into MainTVActivity's frame, the host it is written for, before the home page loads. */
	public static MainTVActivity host(Fragment f) {
		ActivityController<MainTVActivity> c = Robolectric.buildActivity(MainTVActivity.class).create();
		// The replace is committed after create but before start, so the page is in place when the
		// activity starts.
		c.get().getSupportFragmentManager().beginTransaction().replace(R.id.main_fl, f).commit();
		return c.start().postCreate(null).resume().visible().get();
	}
}
