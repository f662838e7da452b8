/*
 * Wraps the platform MediaController with its own layout. setMediaPlayer stores the player and
 * anchors the window, and setAnchorView swaps the platform's views for the inflated root. Every
 * show restarts a one-second progress loop on the controller's own handler. That loop and every
 * button handler go through mPlayer, so setMediaPlayer must come before any show or tap. Seeks
 * from the buttons are clamped to the clip, and seeks from the bar are scaled to its duration.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/**
 * The player's media controller. It shows R.layout.media_controller in the controller's own window
 * over the video: play/pause, stop, rewind/forward, previous/next, a seek bar and the playing and
 * total times. Showing and hiding it shows and hides the player's title. From its first show until
 * the player is released it reports the playing position to the player, so the map and the speed
 * follow the clip.
 */
public class Controller extends MediaController {
	/**
	 * Both are in milliseconds, as they are added to the player's position; the rewind button goes
	 * back by REW_TIME and fast-forward goes on by FFWD_TIME.
	 */
	private static final int REW_TIME = 5000;
	private static final int FFWD_TIME = 15000;

	private VideoPlayer mVideoPlayer;
	private MediaPlayerControl mPlayer;
	private View.OnClickListener mStopListener;
	private View.OnClickListener mOpenListener;

	private View mRoot;
	private ImageButton mPauseButton;
	private ImageButton mStopButton;
	private ImageButton mRewButton;
	private ImageButton mFfwdButton;
	private ImageButton mPrevButton;
	private ImageButton mNextButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	/**
	 * True while the thumb is held; the progress loop then leaves the bar, the times and the map
	 * alone, so it does not fight the drag.
	 */
	private boolean mDragging = false;
	// A handler of its own: View.post would hold the runnable back while the window is hidden.
	private Handler mHandler = new Handler();

	/**
	 * Reports the playing position each second, shown or not, playing or paused, so the map and the
	 * speed follow the clip also after the player restarts it on its own. It stops for good once the
	 * player has hidden its controls, which it does when it is released.
	 */
	private Runnable mShowProgress = new Runnable() {
		public void run() {
			// mPlayer is null until setMediaPlayer; returning without reposting ends the loop
			// until the next show.
			if (mPlayer == null || mVideoPlayer.getControlHideSetting())
				return;
			int position = mPlayer.getCurrentPosition();
			if (!mDragging) {
				setProgress();
				mVideoPlayer.UpdateLocation(position);
			}
			updatePausePlay();
			// The next tick falls on the clip's next whole second: at position 2300 the delay is
			// 700 ms, and at 3000 it is a full 1000 ms.
			mHandler.postDelayed(this, 1000 - (position % 1000));
		}
	};

	public Controller(Context context, VideoPlayer videoPlayer) {
		super(context);
		mVideoPlayer = videoPlayer;
		// Inflated without a parent; setAnchorView attaches it later.
		mRoot = LayoutInflater.from(context).inflate(R.layout.media_controller, null);
		initControllerView(mRoot);
	}

	private void initControllerView(View v) {
		mPauseButton = (ImageButton) v.findViewById(R.id.pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				// show also reposts the progress loop, so the pause/play icon follows the new
				// state at once.
				show();
			}
		});
		mStopButton = (ImageButton) v.findViewById(R.id.stop);
		mRewButton = (ImageButton) v.findViewById(R.id.rew);
		mRewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				seek(mPlayer.getCurrentPosition() - REW_TIME);
			}
		});
		mFfwdButton = (ImageButton) v.findViewById(R.id.ffwd);
		mFfwdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				seek(mPlayer.getCurrentPosition() + FFWD_TIME);
			}
		});
		mPrevButton = (ImageButton) v.findViewById(R.id.prev);
		mNextButton = (ImageButton) v.findViewById(R.id.next);

		mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		// The bar counts per mille of the duration, 0 to 1000, whatever the clip length.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar bar) {
				// Stays up while the thumb is held.
				show(3600000);
				mDragging = true;
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				if (!fromuser)
					return;
				// Example: progress 250 on a 60000 ms clip gives 60000 * 250 / 1000 = 15000 ms;
				// the long keeps the product from overflowing int on long clips.
				long position = (long) mPlayer.getDuration() * progress / 1000L;
				mPlayer.seekTo((int) position);
				mCurrentTime.setText(stringForTime((int) position));
			}

			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				show();
			}
		});
		mCurrentTime = (TextView) v.findViewById(R.id.currenttime);
		mEndTime = (TextView) v.findViewById(R.id.totaltime);
	}

	/** Moves to the position, kept within the clip, and shows where that is. */
	private void seek(int position) {
		int duration = mPlayer.getDuration();
		// When the duration is not positive, only the lower clamp applies. Example on a 20000 ms
		// clip: 7000 + 15000 seeks to 20000, and 3000 - 5000 seeks to 0.
		if (duration > 0 && position > duration)
			position = duration;
		if (position < 0)
			position = 0;
		mPlayer.seekTo(position);
		show();
	}

	/**
	 * VideoView anchors its controller to its own parent only once it has opened the clip; the
	 * controller takes that anchor at once, so it can show from the first play.
	 */
	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		mPlayer = player;
		// Only a View player with a View parent gives an anchor here; otherwise none is set by
		// this call.
		if (player instanceof View && ((View) player).getParent() instanceof View)
			setAnchorView((View) ((View) player).getParent());
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		// The platform's own controls go; ours come in.
		removeAllViews();
		addView(mRoot, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setStopOpenListeners(View.OnClickListener stop, View.OnClickListener open) {
		mStopListener = stop;
		mOpenListener = open;
		mStopButton.setOnClickListener(mStopListener);
		// A tap on the bar outside its buttons.
		mRoot.setOnClickListener(mOpenListener);
	}

	@Override
	public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
		mNextButton.setOnClickListener(next);
		mPrevButton.setOnClickListener(prev);
	}

	/**
	 * Returns 0 before any player is set.
	 */
	public int getCurrentPosition() {
		if (mPlayer == null)
			return 0;
		return mPlayer.getCurrentPosition();
	}

	/** Nothing shows once the player has hidden its controls, that is after it was released. */
	@Override
	public void show(int timeout) {
		if (mVideoPlayer.getControlHideSetting())
			return;
		super.show(timeout);
		mVideoPlayer.setTitleVisibility(true);
		// Removing first keeps repeated shows from stacking several loops on the handler.
		mHandler.removeCallbacks(mShowProgress);
		mHandler.post(mShowProgress);
	}

	@Override
	public void hide() {
		// Read before super.hide changes it, so the title is hidden only when the controller was
		// up; hiding an already hidden controller leaves the title as it is.
		boolean wasShowing = isShowing();
		super.hide();
		if (wasShowing)
			mVideoPlayer.setTitleVisibility(false);
	}

	@Override
	public void setEnabled(boolean enabled) {
		mPauseButton.setEnabled(enabled);
		mStopButton.setEnabled(enabled);
		mRewButton.setEnabled(enabled);
		mFfwdButton.setEnabled(enabled);
		mPrevButton.setEnabled(enabled);
		mNextButton.setEnabled(enabled);
		mProgress.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	/** Puts the position on the seek bar and the two times; returns the position. */
	private int setProgress() {
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// Skipped for a duration of zero or less, which avoids dividing by zero; the times are
		// still written. Example: 30000 of 120000 ms sets 250.
		if (duration > 0)
			mProgress.setProgress((int) (1000L * position / duration));
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
		return position;
	}

	private void updatePausePlay() {
		if (mPlayer.isPlaying())
			mPauseButton.setImageResource(R.drawable.playcontrol_pausebutton);
		else
			mPauseButton.setImageResource(R.drawable.playcontrol_playbutton);
	}

	/** 65000 ms gives "01:05", 3725000 ms gives "1:02:05". */
	static String stringForTime(int timeMs) {
		// Partial seconds are dropped: 65999 ms still shows 01:05.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// A new Formatter on each call, so the static method shares no state between callers.
		Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
		if (hours > 0)
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		return formatter.format("%02d:%02d", minutes, seconds).toString();
	}
}
