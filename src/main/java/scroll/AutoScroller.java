package scroll;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scrolls the reading screen's text one line at a time while running. It is enabled while the
 * "AutoScrollMode" preference is on, and then starts running as soon as it is made.
 */
public class AutoScroller {
	private static final int MIN_DELAY = 250, MAX_DELAY = 10000;
	private LinearLayout container;
	private ScrollView scrollView;
	private int lineHeight;
	private boolean enabled;
	private boolean running = false;
	private int delay = 2000; // milliseconds per line
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable step = new Runnable() {
		public void run() {
			if (!running)
				return;
			scrollView.scrollBy(0, lineHeight);
			if (scrollView.getScrollY() + scrollView.getHeight() >= container.getHeight())
				running = false; // reached the end of the text
			else
				handler.postDelayed(this, delay);
		}
	};

	public AutoScroller(Activity activity, LinearLayout container, ScrollView scrollView, int lineHeight) {
		this.container = container;
		this.scrollView = scrollView;
		this.lineHeight = lineHeight;
		enabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("AutoScrollMode", true);
		start();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void start() {
		if (!enabled)
			return;
		handler.removeCallbacks(step);
		running = true;
		handler.postDelayed(step, delay);
	}

	public void pause() {
		running = false;
		handler.removeCallbacks(step);
	}

	public void stop() {
		pause();
	}

	/** Faster: less time between lines; keeps scrolling. */
	public void up() {
		delay = Math.max(MIN_DELAY, delay * 2 / 3);
		start();
	}

	/** Slower: more time between lines; keeps scrolling. */
	public void down() {
		delay = Math.min(MAX_DELAY, delay * 3 / 2);
		start();
	}

	public void nextPage() {
		scrollView.scrollBy(0, scrollView.getHeight());
	}

	public void prevPage() {
		scrollView.scrollBy(0, -scrollView.getHeight());
	}
}
