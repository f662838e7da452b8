/*
 * Wraps a MapView, a background that covers it when there is no position, and a button that grows
 * the map's container to the whole screen. The child views come from resource ids in the XML
 * attributes and are looked up once inflation ends. For playback, initLocationFile loads a KML
 * track into two parallel lists. ReadAndUpdateLocation then maps the playing position to one of
 * its points, moves the map there and hands the point's speed to CarMain through showSpeed.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The map window over the recorder and the player. In the recorder it follows the GPS fixes; in
 * the player it follows the clip's KML track (written by GPSRecorder) for the playing position.
 */
public class GPSMapView extends RelativeLayout {
	/**
	 * Matches one placemark per line, in the form GPSRecorder writes: group 1 is the time, 2 the
	 * speed, 3 the longitude and 4 the latitude, each read up to the next tag or comma.
	 */
	private static final Pattern PLACEMARK = Pattern.compile(
			"<when>([^<]*)</when>.*<value>([^<]*)</value>.*<coordinates>([^,]*),([^,]*),");

	private CarMain mCarMain;
	private VideoPlayer mVideoPlayer;
	private VideoView mVideoView;
	private SharedPreferences mSettings;
	private int mMainId, mFullId, mBackgroundId, mViewId;
	private View mMain, mFull, mBackground;
	private MapView mMapView;
	private boolean mFullMap = false;

	/**
	 * Entry i of mTrackTimes is the UTC time in ms of entry i of mTrackPoints, which holds
	 * {latitude, longitude, speed}.
	 */
	private final List<Long> mTrackTimes = new ArrayList<Long>();
	private final List<double[]> mTrackPoints = new ArrayList<double[]>();
	/**
	 * Speed of the current playing point; -1 when there is none, and passed to CarMain as it is.
	 */
	private double mPlayingSpeed = -1;

	public GPSMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSettings = context.getSharedPreferences(CarMain.SETTING_PREF, Context.MODE_PRIVATE);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GPSMapView);
		mMainId = a.getResourceId(R.styleable.GPSMapView_gpsmapview_main, 0);
		mFullId = a.getResourceId(R.styleable.GPSMapView_gpsmapview_full, 0);
		mBackgroundId = a.getResourceId(R.styleable.GPSMapView_gpsmapview_background, 0);
		mViewId = a.getResourceId(R.styleable.GPSMapView_gpsmapview_view, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMain = findViewById(mMainId);
		mFull = findViewById(mFullId);
		mBackground = findViewById(mBackgroundId);
		mMapView = (MapView) findViewById(mViewId);
		mMapView.getController().setZoom(17);
		// The full-map button switches between the small window and the whole screen.
		mFull.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setFullMap(!mFullMap);
			}
		});
	}

	public void setmCarMain(CarMain carMain) {
		mCarMain = carMain;
	}

	public void setVideoPlayer(VideoPlayer videoPlayer) {
		mVideoPlayer = videoPlayer;
	}

	public void setmVideoView(VideoView videoView) {
		mVideoView = videoView;
	}

	public void setFullMap(boolean bFull) {
		mFullMap = bFull;
		float density = getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMain.getLayoutParams();
		// The small window is 200 by 150 density-independent pixels, scaled to real pixels: at a
		// density of 2.0 that is 400 by 300.
		params.width = bFull ? LayoutParams.MATCH_PARENT : (int) (200 * density);
		params.height = bFull ? LayoutParams.MATCH_PARENT : (int) (150 * density);
		mMain.setLayoutParams(params);
		mFull.setSelected(bFull);
	}

	public void MoveToCurrentLocation(double lat, double lon, boolean animate) {
		// GeoPoint takes microdegrees: 52.5 degrees becomes 52500000, and the cast drops anything
		// below a millionth of a degree.
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		if (animate)
			mMapView.getController().animateTo(point);
		else
			mMapView.getController().setCenter(point);
		mMapView.setVisibility(View.VISIBLE);
		mBackground.setVisibility(View.INVISIBLE);
	}

	/** Without a fix the map is hidden behind its background. */
	public void gotoNoGPS() {
		mMapView.setVisibility(View.INVISIBLE);
		mBackground.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the clip's track; kmlPath is relative to the storage root, like every path the player
	 * builds.
	 */
	public void initLocationFile(String kmlPath) {
		// Cleared first, so a clip without a readable track shows no point left from the previous
		// clip.
		mTrackTimes.clear();
		mTrackPoints.clear();
		mPlayingSpeed = -1;
		// The same root GPSRecorder writes under, so a path relative to it finds the recorded
		// file.
		String sdcard = mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath());
		SimpleDateFormat format = GPSRecorder.timeFormat();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(sdcard + kmlPath));
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = PLACEMARK.matcher(line);
				// Lines without a whole placemark, such as the header, are skipped.
				if (!m.find())
					continue;
				// A bad time or number skips the rest of this line only; reading goes on with the
				// next one.
				try {
					mTrackTimes.add(format.parse(m.group(1)).getTime());
					mTrackPoints.add(new double[] { Double.parseDouble(m.group(4)),
							Double.parseDouble(m.group(3)), Double.parseDouble(m.group(2)) });
				} catch (ParseException e) {
				} catch (NumberFormatException e) {
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		// A missing or unreadable file arrives here as an empty track, which hides the map.
		if (mTrackPoints.isEmpty())
			gotoNoGPS();
	}

	/**
	 * Moves the map to the track's point at playingTime milliseconds into the clip: the last point
	 * recorded at or before that time, counted from the track's first point.
	 */
	public void ReadAndUpdateLocation(long playingTime) {
		if (mTrackPoints.isEmpty()) {
			mPlayingSpeed = -1;
			showSpeed();
			return;
		}
		long start = mTrackTimes.get(0);
		int index = 0;
		// Scans from the start on every call. Example: points at 0, 1000 and 2000 ms after the
		// first, with playingTime 1500, give index 1; any time before 1000 gives index 0.
		while (index + 1 < mTrackTimes.size() && mTrackTimes.get(index + 1) - start <= playingTime)
			index++;
		double[] point = mTrackPoints.get(index);
		mPlayingSpeed = point[2];
		// -2 marks a second recorded without a fix.
		if (point[2] == -2)
			gotoNoGPS();
		else
			MoveToCurrentLocation(point[0], point[1], true);
		showSpeed();
	}

	/** Shows the playing point's speed while the show-speed preference is on, else clears it. */
	public void showSpeed() {
		// Does nothing until setmCarMain has been called.
		if (mCarMain == null)
			return;
		// The preference counts as on when it was never set.
		if (mSettings.getBoolean(ConfigViewPreference.SHARED_MSG_SHOWSPEED, true))
			mCarMain.updateCurrentSpeedInVideo(mPlayingSpeed);
		else
			mCarMain.updateCurrentSpeedInVideo(-1);
	}
}
