package solleno.recorder.lite.google;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * The player's media controller. (Skeleton: finished with the player.)
 */
public class Controller extends MediaController {
	private VideoPlayer mVideoPlayer;
	private View.OnClickListener mStopListener;
	private View.OnClickListener mOpenListener;

	public Controller(Context context, VideoPlayer videoPlayer) {
		super(context);
		mVideoPlayer = videoPlayer;
	}

	public void setStopOpenListeners(View.OnClickListener stop, View.OnClickListener open) {
		mStopListener = stop;
		mOpenListener = open;
	}

	public int getCurrentPosition() {
		return 0;
	}
}
