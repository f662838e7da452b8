/*
 * Hosts the car-recorder screen. It swaps a recorder view or a player view into one content layout
 * and tracks GPS location and status to work out speed and drive a blinking GPS indicator. It also
 * dims the backlight after a run of idle seconds and pushes a clock to the recorder view once a
 * second. onCreate reads the preferences, makes sure the emergency contact group exists, inflates
 * the shared map view and the leave view, shows the recorder and registers the listeners and
 * broadcast receivers. The showTime runnable then reposts itself every second until onDestroy
 * removes it. Touches and key presses reset the idle counter and restore brightness.
 */
package solleno.recorder.lite.google;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.maps.MapActivity;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CarMain extends MapActivity implements LocationListener, GpsStatus.Listener {

	public static final int GPS_UPDATE_INTERVAL = 3000;
	/**
	 * Thirty seconds in milliseconds. isBetterLocation uses it as the window beyond which a fix
	 * counts as significantly newer or older.
	 */
	private static final int CHECK_INTERVAL = 1000 * 30;
	/**
	 * Name of the preferences file read in onCreate. The SHARED_MSG keys below,
	 * "storage_place_index" and "SDCardPath" are looked up in it.
	 */
	public static final String SETTING_PREF = "Solleno_VideoRecorder";

	public static final String SHARED_MSG_UNITS = "units";
	public static final String SHARED_MSG_POWER = "power";
	public static final String SHARED_MSG_INCOMINGCALL = "incomingcall";
	public static final String SHARED_MSG_USEGPS = "usegps";
	/**
	 * Unlike the other keys, this one is read as an extra from the launching intent, not from the
	 * preferences.
	 */
	public static final String SHARED_MSG_ISSERVICE = "isservice";

	/**
	 * Recorder screen. It is non-null only while the recorder is shown, because gotoVideoPlayer
	 * sets it to null, so every caller checks for null first.
	 */
	VideoRecorder mVideoFrame = null;
	LeaveMain mLeaveMain = null;

	/**
	 * True while the leave view is added on top of the recorder. It stops onKeyDown from adding
	 * that view a second time, and returnToLastFunction clears it.
	 */
	private boolean mOnLeaveFunction = false;
	/**
	 * The change methods forward new settings to the recorder only while this is false.
	 */
	private boolean mPlaying = false;

	/**
	 * Created when the activity is constructed, on the main thread, so showTime runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler();

	/**
	 * Speed in km/h from the last two accepted fixes. Values below 5 are stored as 0.
	 */
	private double mSpeed = 0;
	private boolean mKilometer = true;
	/**
	 * Window brightness captured in onCreate before any dimming, and restored whenever the
	 * backlight is switched back on.
	 */
	private float mUserBrightness = 1;
	/**
	 * Tracks whether mWakeLock is held, so that onResume and onPause acquire and release it only
	 * once each.
	 */
	private boolean isWakeLock = false;

	/**
	 * Seconds since the last touch or key press, counted by showTime. The screen dims when this
	 * equals mBrightnessOffTime.
	 */
	private int mBrightnessCounter = 0;
	/**
	 * Idle seconds before dimming: 3 * 60 = 180 by default, overridden by the "power" preference.
	 * A value of 0 or less never matches the counter, which is at least 1 when compared, so the
	 * screen never dims.
	 */
	private int mBrightnessOffTime = 3 * 60;

	private int mHandHeldSet = 0;

	private boolean mIsGPSFix = false;
	/**
	 * elapsedRealtime of the last accepted location. Unlike wall-clock time, it is not shifted by
	 * clock changes, so the six-second freshness check stays valid.
	 */
	private long mLastLocationMillis = 0;
	/**
	 * Set to this in onCreate, so the inner classes and runnables can call the activity.
	 */
	private CarMain mCarMain;
	private VideoPlayer mVideoPlayer = null;
	/**
	 * Inflated once in onCreate and handed to whichever screen is built, so the same map view
	 * instance outlives switches between recorder and player.
	 */
	GPSMapView mGPSMapView = null;

	/**
	 * User preference for GPS use. openGPS and onResume consult it before requesting updates.
	 */
	private boolean isUseGPS = true;
	/**
	 * True while a fix is being searched for. While set, each indicator update calls
	 * setDetectingGPS with the alternating flash value, so the icon blinks.
	 */
	private boolean mDetectingGPS = false;
	private boolean mProviderEnabled = false;
	/**
	 * Set once the GPS reports a first fix or a satellite status, and cleared when the GPS starts
	 * or stops.
	 */
	private boolean mSATELLITEDetect = false;
	/**
	 * Toggled on every showTime tick while the provider is on but no satellite has been seen, so
	 * the GPS state icon blinks once a second.
	 */
	private boolean mGPSChange = false;

	private LocationManager mLocationManager;
	private ContentResolver mContentResolver;
	private AlertDialog mSDcardDialog;
	private AlertDialog.Builder mSDcardDialogBuilder;
	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private PhoneBroadcastReceiver mPhoneReceiver;
	private NetworkBroadcastReceiver mNetworkReceiver;

	/**
	 * Best fix so far, as chosen by isBetterLocation. mLastLocation holds the previously accepted
	 * fix at the moment the speed is computed.
	 */
	private Location currentLocation;
	private Location mLastLocation;
	private LayoutInflater mInflater;
	/**
	 * Child 0 is the current recorder or player view. onKeyDown appends the leave view as child 1.
	 */
	RelativeLayout mContentLayout;

	/**
	 * On each phone-state broadcast, registers customPhoneListener for call-state changes with the
	 * telephony service.
	 */
	public class PhoneBroadcastReceiver extends BroadcastReceiver {
		// One listener for every broadcast: listening again with it replaces its registration.
		ApplicationPhoneStateListener customPhoneListener = new ApplicationPhoneStateListener();

		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(customPhoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Shows ringing and idle in the activity title. The off-hook state leaves the title unchanged.
	 */
	public class ApplicationPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				mCarMain.setTitle("CALL_STATE_RINGING");
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				mCarMain.setTitle("CALL_STATE_IDLE");
			}
		}
	}

	/**
	 * Keeps isNetworkConnected in step with the active network and pushes each new value to the
	 * recorder screen when it is shown.
	 */
	public class NetworkBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// No active network means no connection. Both branches push the resulting state so the
			// recorder view never keeps a stale one.
			if (activeNetInfo != null) {
				isNetworkConnected = activeNetInfo.isConnected();
				if (mVideoFrame != null)
					mVideoFrame.setNetworkState(isNetworkConnected);
			} else {
				isNetworkConnected = false;
				if (mVideoFrame != null)
					mVideoFrame.setNetworkState(isNetworkConnected);
			}
		}
	}

	/**
	 * Runs once a second. It counts idle seconds, refreshes the date and clock, and sets the
	 * recorder's GPS state and searching icon from the GPS flags.
	 */
	private Runnable showTime = new Runnable() {
		public void run() {
			// The counter is incremented before the comparison. With 180 seconds the screen dims
			// on the 180th tick after the last input, and only once, because the counter then
			// moves past the value.
			mBrightnessCounter += 1;
			if (mBrightnessOffTime == mBrightnessCounter) {
				setBackLightBright(false);
			}
			Calendar date = new GregorianCalendar();
			// Calendar months start at 0, hence the + 1, so January shows as 1. Month and day are
			// not zero-padded.
			String dates = date.get(Calendar.YEAR) + "/"
					+ (date.get(Calendar.MONTH) + 1) + "/"
					+ date.get(Calendar.DATE);

			String ampm = "am";
			int h = date.get(Calendar.HOUR_OF_DAY);
			int m = date.get(Calendar.MINUTE);
			int s = date.get(Calendar.SECOND);

			String ph = "";
			String pm = "";
			String ps = "";

			// Pads single digits with a leading zero, so 9:05:07 shows as "09:05:07". The hour is
			// the 24-hour value, and the am/pm marker is worked out separately.
			if (h < 10) {
				ph = "0";
			}
			if (m < 10) {
				pm = "0";
			}
			if (s < 10) {
				ps = "0";
			}

			String time = ph + h + ":" + pm + m + ":" + ps + s;
			if (date.get(Calendar.AM_PM) == Calendar.PM)
				ampm = "pm";

			mCarMain.updateCurrentDate(dates);
			mCarMain.updateCurrentAmPm(ampm);
			mCarMain.updateCurrentTime(time);

			// A fix exists: the GPS state is shown on, and the searching icon blinks only while
			// mDetectingGPS is still set.
			if (mIsGPSFix) {
				if (mVideoFrame != null) {
					mVideoFrame.setGPSState(true);
					if (mDetectingGPS) {
						mVideoFrame.setDetectingGPS(flash);
						flash = !flash;
					} else {
						mVideoFrame.setDetectingGPS(false);
					}
				}
			} else {
				// Provider on, GPS in use, still searching and satellites seen: the state icon is
				// left as it is and only the searching icon blinks.
				if (mProviderEnabled && isUseGPS && mDetectingGPS
						&& mSATELLITEDetect) {
					if (mVideoFrame != null) {
						if (mDetectingGPS) {
							mVideoFrame.setDetectingGPS(flash);
							flash = !flash;
						} else {
							mVideoFrame.setDetectingGPS(false);
						}
					}
				} else {
					// Provider on but no satellite seen yet: the state icon alternates every tick
					// through mGPSChange.
					if (mProviderEnabled && isUseGPS) {
						mGPSChange = !mGPSChange;
						if (mVideoFrame != null) {
							mVideoFrame.setGPSState(mGPSChange);
							if (mDetectingGPS) {
								mVideoFrame.setDetectingGPS(flash);
								flash = !flash;
							} else {
								mVideoFrame.setDetectingGPS(false);
							}
						}
					} else {
						// GPS unused or provider off: the state is shown off, the speed is reset
						// and redrawn as 0.0, and the map is told there is no valid position.
						if (mVideoFrame != null) {
							mVideoFrame.setGPSState(false);
							if (mDetectingGPS) {
								mVideoFrame.setDetectingGPS(flash);
								flash = !flash;
							} else {
								mVideoFrame.setDetectingGPS(false);
							}
							mSpeed = 0;
							changeUnits(mKilometer);
							mVideoFrame.MoveToCurrentLocation(0, 0, 0, false);
						}
					}
				}

			}

			// Reposting makes the tick repeat. onDestroy removes the pending callback so the loop
			// stops.
			handler.postDelayed(this, 1000);
		}
	};
	private boolean isNetworkConnected = false;
	/**
	 * Read from the launching intent and passed on to each new recorder view.
	 */
	private boolean isService = false;

	/**
	 * Dismisses the no-SD-card dialog on a mounted broadcast and opens it on an unmounted one. Any
	 * exception, such as a mounted broadcast arriving before any dialog exists, is swallowed.
	 */
	private BroadcastReceiver mSDcardReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(ServiceSDcard.ACTION_MOUNTED)) {
					mSDcardDialog.dismiss();
				} else if (intent.getAction().equals(ServiceSDcard.ACTION_UNMOUNTED)) {
					openSDcardDialog();
				}
			} catch (Exception e) {

			}
		}

	};

	/**
	 * Tells the recorder view that the recorder service's surface was destroyed. While the player
	 * is shown, mVideoFrame is null, and the exception this causes is swallowed.
	 */
	private BroadcastReceiver mRecorderServiceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(ServiceMyCarRecorder.ACTION_SURFACE_DESTROYED)) {
					mVideoFrame.setRecServiceDisconnected();
				}
			} catch (Exception e) {

			}
		}

	};

	public void updateCurrentDate(String date) {
		if (mVideoFrame != null)
			mVideoFrame.updateCurrentDate(date);
	}

	/**
	 * Brightness uses the 0 to 1 window scale. Off means 0.01, a near-minimum level, and on
	 * restores the value captured in onCreate.
	 */
	public void setBackLightBright(boolean bOn) {
		WindowManager.LayoutParams lp;
		lp = getWindow().getAttributes();

		if (bOn)
			lp.screenBrightness = mUserBrightness;
		else
			lp.screenBrightness = 0.01f;

		getWindow().setAttributes(lp);

	}

	/**
	 * Non-cancellable prompt. The positive button opens the store listing through a market: URI,
	 * and the negative one only closes the dialog.
	 */
	public void openBuyDialog() {
		AlertDialog.Builder mBuyDialogBuilder = new AlertDialog.Builder(this);
		AlertDialog mBuyDialog;
		String title = getString(R.string.gotomarket_dialog_title);

		mBuyDialog = mBuyDialogBuilder
				.setTitle(title)
				.setCancelable(false)
				.setMessage(R.string.gotomarket_dialog_body)
				.setPositiveButton(R.string.get_button,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=solleno.recorder"));
								startActivity(marketIntent);
							}
						})
				.setNegativeButton(R.string.later_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								return;
							}
						}).create();

		mBuyDialog.show();
	}

	public void updateCurrentTime(String time) {
		if (mVideoFrame != null)
			mVideoFrame.updateCurrentTime(time);
	}

	public void updateCurrentAmPm(String ampm) {
		if (mVideoFrame != null)
			mVideoFrame.updateCurrentAmPm(ampm);
	}

	public void updateCurrentSpeed(String speed) {
		if (mVideoFrame != null)
			mVideoFrame.updateCurrentSpeed(speed);
	}

	/**
	 * Speed overlay for playback. -1 clears the text, any other negative value shows "No Signal",
	 * and anything else is formatted in the chosen unit. For example, 100 km/h in miles gives 100
	 * * 0.621371 = 62.1371, shown as "62.1 " plus the unit.
	 */
	public void updateCurrentSpeedInVideo(double speed) {
		if (mVideoPlayer != null) {
			if(speed == -1) {
				mVideoPlayer.updateCurrentSpeedInVideo("");
				return;
			}
			
			if(speed<0) {
				mVideoPlayer.updateCurrentSpeedInVideo("No Signal");
				return;
			}
				
			String speedH = "";

			if (mKilometer)
				speedH = String.format("%.1f ", speed)
						+ getString(R.string.config_units_kmhr);
			else
				speedH = String.format("%.1f ", speed * 0.621371)
						+ getString(R.string.config_units_milehr);
			mVideoPlayer.updateCurrentSpeedInVideo(speedH);
		}
	}

	/**
	 * Resets the idle count and lights the screen, so the new timeout starts counting from now.
	 */
	public void changeBrightnessTime(int iBrightnessTime) {

		mBrightnessOffTime = iBrightnessTime;
		mBrightnessCounter = 0;
		setBackLightBright(true);

	}

	/**
	 * Stores the unit and redraws the current speed in it. For example, mSpeed 90 shows "90.0 "
	 * plus km/h, or 90 * 0.621371 = 55.9 plus miles/h. String.format uses the default locale, so
	 * the decimal separator can be a comma.
	 */
	public void changeUnits(boolean bKilometer) {
		mKilometer = bKilometer;
		String speedH = "";

		if (mKilometer)
			speedH = String.format("%.1f ", mSpeed)
					+ getString(R.string.config_units_kmhr);
		else
			speedH = String.format("%.1f ", mSpeed * 0.621371)
					+ getString(R.string.config_units_milehr);

		updateCurrentSpeed(speedH);
	}

	/**
	 * Settings are forwarded only while the recorder is shown and mPlaying is false. Otherwise
	 * they are dropped, not stored for later.
	 */
	public void changeClipTime(int iClipTime) {
		if (!mPlaying) {
			if (mVideoFrame != null)
				mVideoFrame.resetClipTime(iClipTime);
		}
	}

	public void changeResolution(int width, int height, int quality) {
		if (!mPlaying) {
			if (mVideoFrame != null)
				mVideoFrame.resetResolution(width, height, quality);
		}
	}

	public void changeStorage(String sdcardPath, String sdcardSelected) {
		if (!mPlaying) {
			if (mVideoFrame != null)
				mVideoFrame.resetStorage(sdcardPath, sdcardSelected);
		}
	}

	/**
	 * Stops recording before finishing, so a clip is not left running when the activity closes.
	 */
	public void Exit() {
		if (mVideoFrame != null) {
			mVideoFrame.stopRecord();
		}

		finish();
	}

	/**
	 * Starting the home intent sends this activity to the background without finishing it, so
	 * recording objects stay alive.
	 */
	public void Minimize() {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	/**
	 * Makes sure a contacts group titled with the emergency group name exists. Then it copies
	 * every member of a group with the older title into it, skipping contacts that are already
	 * members.
	 */
	private void CheckDefaultEmergencyGroup() {
		mContentResolver = getContentResolver();
		ContentResolver resolver = mContentResolver;
		String emerencyGroupName = this
				.getString(R.string.default_emergency_groupname);

		{
			Uri uri = ContactsContract.Groups.CONTENT_URI;
			Cursor cursor = resolver.query(uri, null,
					ContactsContract.Groups.TITLE + " = ?",
					new String[] { emerencyGroupName }, null);
			// A null cursor or no matching row both lead to inserting the group.
			if (cursor == null || cursor.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put(ContactsContract.Groups.TITLE, emerencyGroupName);
				resolver.insert(uri, values);
				if (cursor != null) {
					cursor.close();
				}
			} else
				cursor.close();
		}

		// Queried again to get the id of the group, whether just inserted or already present. The
		// string id is used in selections and the long id in the membership insert. If several
		// groups share the title, the first row wins.
		Cursor groupcursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
				null, ContactsContract.Groups.TITLE + " = ?",
				new String[] { emerencyGroupName }, null);
		groupcursor.moveToFirst();
		int idColumn = groupcursor.getColumnIndex(ContactsContract.Groups._ID);
		long gIDLong = groupcursor.getLong(idColumn);
		String groupID = groupcursor.getString(idColumn);
		groupcursor.close();

		// start for previous version
		String oldEmerencyGroupName = this
				.getString(R.string.olddefault_emergency_groupname);

		Cursor oldgroupcursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
				null, ContactsContract.Groups.TITLE + " = ?",
				new String[] { oldEmerencyGroupName }, null);
		// No group with the old title means there is nothing to migrate.
		if (oldgroupcursor == null) {
			return;
		} else if (oldgroupcursor.getCount() <= 0) {
			// No data match
			oldgroupcursor.close();
			return;
		}

		oldgroupcursor.moveToFirst();
		// GroupMembership.GROUP_ROW_ID is stored in DATA1, so this selects the membership rows of
		// the old group.
		final String RAW_CONTACTS_WHERE = ContactsContract.Data.DATA1
				+ "=? and " + ContactsContract.Data.MIMETYPE + "='"
				+ GroupMembership.CONTENT_ITEM_TYPE + "'";

		String GroupID = oldgroupcursor.getString(oldgroupcursor
				.getColumnIndex(ContactsContract.Groups._ID));
		oldgroupcursor.close();
		Cursor oldcursor = resolver
				.query(ContactsContract.Data.CONTENT_URI, null,
						RAW_CONTACTS_WHERE, new String[] { GroupID + "" },
						ContactsContract.Data.DATA1 + " asc");
		if (oldcursor != null) {
			// For each old member: find its contact id, take the raw contact id from that
			// contact's first data row, and insert a membership in the new group unless one
			// already exists. The check keeps repeated launches from adding duplicates.
			for (int index = 0; index < oldcursor.getCount(); index++) {
				oldcursor.moveToPosition(index);
				int contactIdColumn = oldcursor.getColumnIndex(Phone.CONTACT_ID);
				String person_id = oldcursor.getString(contactIdColumn);
				// Only the first data row's raw contact is used, so a contact made of several raw
				// contacts joins through that one alone.
				Cursor datas = resolver.query(ContactsContract.Data.CONTENT_URI,
						null, Phone.CONTACT_ID + " = " + person_id, null, null);
				datas.moveToPosition(0);
				long idLong = datas.getLong(datas
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
				datas.close();
				Cursor pCur = resolver.query(
						ContactsContract.Data.CONTENT_URI,
						null,
						GroupMembership.GROUP_ROW_ID + " = ? AND "
								+ GroupMembership.CONTACT_ID + " = ? AND "
								+ GroupMembership.MIMETYPE + " = ?",
						new String[] { groupID, person_id, GroupMembership.CONTENT_ITEM_TYPE }, null);
				if (pCur == null || pCur.getCount() <= 0) {
					// add the contact to the new emergency group
					ContentValues values = new ContentValues();
					values.put(ContactsContract.Data.RAW_CONTACT_ID, idLong);
					values.put(GroupMembership.GROUP_ROW_ID, gIDLong);
					values.put(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
					resolver.insert(ContactsContract.Data.CONTENT_URI, values);
					resolver.notifyChange(ContactsContract.Data.CONTENT_URI,
							null);
				}
				if (pCur != null) {
					pCur.close();
				}
			}
			oldcursor.close();
		}
		// end for previous version

	}

	/**
	 * Removes child 1, the leave view added by onKeyDown, then re-enables the current screen. It
	 * must be called only while that view is shown, or index 1 may not exist.
	 */
	public void returnToLastFunction() {
		mContentLayout.removeViewAt(1);

		mOnLeaveFunction = false;
		if (mVideoFrame != null) {
			mVideoFrame.setEnableState(true);
			mVideoFrame.showMainPanel();
		}
		if (mVideoPlayer != null)
			mVideoPlayer.setEnableState(true);

	}

	/**
	 * A minimum time and distance of zero ask for every GPS fix. Turning GPS off also clears the
	 * searching flag, so the icon stops blinking.
	 */
	public void openGPS(boolean bOpen) {
		isUseGPS = bOpen;
		if (bOpen) {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);
			mDetectingGPS = true;
		} else {
			mLocationManager.removeUpdates(this);
			mDetectingGPS = false;
		}

	}

	public void isShowMap(boolean bShow) {
		if (mVideoPlayer != null)
			mVideoPlayer.isShowMap(bShow);
	}

	public void isFullMap(boolean bFull) {
		if (mVideoPlayer != null)
			mVideoPlayer.isFullMap(bFull);

	}

	/**
	 * Clearing the layout also drops the leave view, so the leave flag is reset. Both screen
	 * references are nulled, so each switch inflates a fresh view.
	 */
	public void gotoVideoPlayer() {

		if (mContentLayout != null) {
			mContentLayout.removeAllViews();
			mOnLeaveFunction = false;

			mVideoFrame = null;
			mVideoPlayer = null;
		}

		// Only a hint to the runtime, issued before inflating the new screen.
		System.gc();

		if (mVideoPlayer == null) {
			mVideoPlayer = (VideoPlayer) mInflater.inflate(
					R.layout.videoview, null);
			mVideoPlayer.setmCarMain(this);

			mContentLayout.addView(mVideoPlayer);
			mVideoPlayer.setGPSMapView(mGPSMapView);

		}

		mOnLeaveFunction = false;

	}

	/**
	 * Same switch as gotoVideoPlayer, but it builds the recorder, passing the service flag and the
	 * shared map view.
	 */
	public void gotoVideoRecorder() {

		if (mContentLayout != null) {
			mContentLayout.removeAllViews();
			mOnLeaveFunction = false;

			mVideoFrame = null;
			mVideoPlayer = null;
		}

		System.gc();

		if (mVideoFrame == null) {
			mVideoFrame = (VideoRecorder) mInflater.inflate(
					R.layout.videorecorder, null);
			mVideoFrame.setmCarMain(this, isService);
			mContentLayout.addView(mVideoFrame);
			mVideoFrame.setGPSMapView(mGPSMapView);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each receiver unregistered here was registered in onCreate. Unregistering one that was
		// never registered throws, so these must stay paired.
		unregisterReceiver(mPhoneReceiver);
		unregisterReceiver(mNetworkReceiver);
		unregisterReceiver(mSDcardReceiver);
		unregisterReceiver(mRecorderServiceReceiver);
		// The GPS status listener added in onCreate and the phone state listener go too.
		mLocationManager.removeGpsStatusListener(this);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				mPhoneReceiver.customPhoneListener, PhoneStateListener.LISTEN_NONE);
		handler.removeCallbacks(showTime);

		// Release frees the resources of whichever screen is still present.
		if (mVideoFrame != null) {
			mVideoFrame.Release();
			mVideoFrame = null;
		}
		if (mVideoPlayer != null) {
			mVideoPlayer.Release();
			mVideoPlayer = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void disconnectRecorderService() {
		stopService(new Intent(this, ServiceMyCarRecorder.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Landscape is requested before the layout is created.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);

		Intent parentIntent = getIntent();
		// Defaults to false when the extra is missing.
		isService = parentIntent.getBooleanExtra(SHARED_MSG_ISSERVICE,
				isService);

		// Set before anything that inner classes or callbacks might use.
		mCarMain = this;
		setContentView(R.layout.main);

		mPlaying = false;

		// Runs contacts queries synchronously on the main thread on every launch.
		CheckDefaultEmergencyGroup();

		mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A screen-bright wake lock keeps the display on. It is acquired in onResume and released
		// in onPause.
		mWakeLock = mPowerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");

		WindowManager.LayoutParams lp;
		lp = getWindow().getAttributes();
		mUserBrightness = lp.screenBrightness;

		SharedPreferences settings = getSharedPreferences(SETTING_PREF,
				MODE_PRIVATE);
		// Each setting falls back to its field's initial value: kilometres, 180 idle seconds, GPS
		// on.
		mKilometer = settings.getBoolean(SHARED_MSG_UNITS, mKilometer);
		mBrightnessOffTime = settings.getInt(SHARED_MSG_POWER,
				mBrightnessOffTime);
		mHandHeldSet = settings.getInt(SHARED_MSG_INCOMINGCALL, mHandHeldSet);
		isUseGPS = settings.getBoolean(SHARED_MSG_USEGPS, isUseGPS);

		int index = settings.getInt("storage_place_index",
				-1);
		// -1 means no storage place has been chosen yet, so the storage dialog opens on the first
		// launch.
		if (index == -1) {
			ConfigStoragePlace mConfigStragePlace = new ConfigStoragePlace(this,
					0);
			mConfigStragePlace.SDCardSettingDialog();
			System.gc();
		}

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Orientation readings feed the recorder's compass. The listener is registered in
		// onResume.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		mInflater = this.getLayoutInflater();
		mContentLayout = (RelativeLayout) getWindow().findViewById(
				R.id.contentlayout);

		// The map view and the leave view are inflated once and reused across screen switches.
		if (mGPSMapView == null) {
			mGPSMapView = (GPSMapView) mInflater.inflate(R.layout.gpsmapview,
					null);
			mGPSMapView.setmCarMain(this);
		}

		if (mLeaveMain == null) {
			mLeaveMain = (LeaveMain) mInflater.inflate(R.layout.leaveyesno,
					null);
			mLeaveMain.setmCarMain(this);
		}
		gotoVideoRecorder();
		// Must follow gotoVideoRecorder, because updateCurrentSpeed drops the text while
		// mVideoFrame is null. This shows the initial "0.0" speed.
		changeUnits(mKilometer);

		// Assigned only here, which is why onResume checks it for null.
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (isUseGPS) {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);
			mDetectingGPS = true;
		}

		// The status listener is added even when GPS use is off, so provider start and stop events
		// still reach onGpsStatusChanged.
		mLocationManager.addGpsStatusListener(this);

		// First clock tick one second after creation.
		handler.postDelayed(showTime, 1000);

		mPhoneReceiver = new PhoneBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(mPhoneReceiver, filter);

		mNetworkReceiver = new NetworkBroadcastReceiver();
		IntentFilter networkfilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, networkfilter);

		// Starts the SD card service. mSDcardReceiver, registered below, handles its mounted and
		// unmounted actions.
		Intent intent2 = new Intent(this, ServiceSDcard.class);
		startService(intent2);

		IntentFilter sdcardFilter = new IntentFilter();
		sdcardFilter.addAction(ServiceSDcard.ACTION_UNMOUNTED);
		sdcardFilter.addAction(ServiceSDcard.ACTION_MOUNTED);

		registerReceiver(mSDcardReceiver, sdcardFilter);

		IntentFilter recorderServiceFilter = new IntentFilter();
		recorderServiceFilter.addAction(ServiceMyCarRecorder.ACTION_SURFACE_DESTROYED);

		registerReceiver(mRecorderServiceReceiver, recorderServiceFilter);

		String sdcard = settings.getString("SDCardPath", Environment
				.getExternalStorageDirectory().getPath());
		// The recording folder is the stored SDCardPath, or the external storage root, followed by
		// the recordpath string. It is created when missing.
		String ours = sdcard + "/" + getString(R.string.recordpath);

		File vdirplay = new File(ours);
		if (!vdirplay.isDirectory() && !vdirplay.exists()) {
			vdirplay.mkdirs();
		}

		// convert old version to new version

		String oldsdcard = settings.getString("SDCardPath", Environment
				.getExternalStorageDirectory().getPath());
		String oldours = oldsdcard + "/" + getString(R.string.oldrecordpath);

		File oldvdirplay = new File(oldours);
		// Migration from the older folder name. If renaming the whole folder fails, each file is
		// moved on its own. A name clash retries with an underscore appended, so clip.mp4 becomes
		// clip.mp4_. A file whose second rename also fails stays in the old folder.
		if (oldvdirplay.isDirectory() && oldvdirplay.exists()) {
			if (!oldvdirplay.renameTo(vdirplay)) {
				File[] filelist = oldvdirplay.listFiles();

				for (int i = 0; i < filelist.length; i++) {
					String newours = sdcard + "/" + getString(R.string.recordpath)
							+ "/" + filelist[i].getName();
					File newFilePath = new File(newours);

					if (!filelist[i].renameTo(newFilePath)) {
						String new2ours = sdcard + "/"
								+ getString(R.string.recordpath) + "/"
								+ filelist[i].getName() + "_";
						File new2FilePath = new File(new2ours);

						filelist[i].renameTo(new2FilePath);
					}
				}
			}
		}
		// convert old version to new version --- end

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops orientation updates while the activity is not visible. onResume registers them
		// again.
		mSensorManager.unregisterListener(mListener);

	}

	@Override
	protected void onResume() {
		// Restarts GPS updates that onPause removed, but only when GPS use is on.
		if (mLocationManager != null)
			if (isUseGPS) {
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, this);
				mDetectingGPS = true;
			}

		// The guard keeps the wake lock from being acquired twice. Wake locks are
		// reference-counted by default, so one extra acquire would need one extra release.
		if (isWakeLock == false) {
			mWakeLock.acquire();
			isWakeLock = true;
		}
		// Game rate gives frequent orientation samples for a smoothly moving compass.
		mSensorManager.registerListener(mListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}

	@Override
	protected void onPause() {

		// Location updates are removed on every pause. The GPS status listener stays until
		// onDestroy.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);

		if (isWakeLock == true) {
			mWakeLock.release();
			isWakeLock = false;
		}

		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity. No route is shown.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;

		// Any key resets the idle counter and lights the screen, even keys passed on to the
		// default handling.
		mBrightnessCounter = 0;
		setBackLightBright(true);

		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:

			// On the recorder, the leave view is added only when the recorder's backToParent
			// returns true and the view is not already shown, and the recorder is disabled under
			// it. On the player, backToParent handles the key. These keys are always consumed.
			if (mVideoFrame != null) {
				if (mVideoFrame.backToParent() && mOnLeaveFunction == false) {

					if (mVideoFrame != null)
						mVideoFrame.setEnableState(false);

					mContentLayout.addView(mLeaveMain);

					mOnLeaveFunction = true;
				}

			} else if (mVideoPlayer != null) {
				mVideoPlayer.backToParent();
			}

			res = true;
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}

		return res;
	}

	public boolean isNetworkConnected() {
		return isNetworkConnected;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch resets the idle timer before normal dispatch, so the screen brightens on any
		// tap.
		mBrightnessCounter = 0;
		setBackLightBright(true);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null fix or one isBetterLocation rejects leaves the state unchanged and sends the map
		// an invalid position (0, 0, 0, false). An identical repeat fix is rejected this way.
		if (location != null && isBetterLocation(location, currentLocation)) {
			currentLocation = location;
			if (mLastLocation != null) {
				long time = currentLocation.getTime()
						- mLastLocation.getTime();
				float dist = currentLocation.distanceTo(mLastLocation);

				// Distance is in metres and the time difference in milliseconds, so metres per
				// millisecond times 3600 gives km/h. For example, 25 m in 1000 ms gives 25 * 3600
				// / 1000 = 90 km/h.
				// Two fixes with the same time give no speed; the last one stays.
				if (time != 0)
					mSpeed = (dist * 60 * 60) / time;

				// Below 5 km/h counts as standing still. For example, 1 m in 1000 ms gives 3.6
				// km/h, which shows 0.0.
				if (mSpeed < 5)
					mSpeed = 0;

				changeUnits(mKilometer);
			}

			double src_lat = currentLocation.getLatitude();
			double src_long = currentLocation.getLongitude();

			if (mVideoFrame != null)
				mVideoFrame.MoveToCurrentLocation(src_lat, src_long,
						mSpeed, true);

			mLastLocation = location;
			mLastLocationMillis = SystemClock.elapsedRealtime();
		} else {
			if (mVideoFrame != null) {
				mVideoFrame.MoveToCurrentLocation(0, 0, 0, false);
			}
		}

	}

	@Override
	public void onProviderDisabled(String provider) {
		// Provider disabled: searching stops, so the icon no longer blinks.
		mProviderEnabled = false;
		mDetectingGPS = false;
	}

	@Override
	public void onProviderEnabled(String provider) {
		mProviderEnabled = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// AVAILABLE sets both flags, and OUT_OF_SERVICE clears both. Any other status, such as
		// temporarily unavailable, keeps the provider marked enabled but without a fix.
		if (status == LocationProvider.OUT_OF_SERVICE) {
			mIsGPSFix = false;
			mProviderEnabled = false;
		} else if (status == LocationProvider.AVAILABLE) {
			mIsGPSFix = true;
			mProviderEnabled = true;
		} else {
			mProviderEnabled = true;
			mIsGPSFix = false;
		}
	}

	/**
	 * Non-cancellable, with a single button that leaves through Exit, which stops any recording
	 * first.
	 */
	public void openSDcardDialog() {
		mSDcardDialogBuilder = new AlertDialog.Builder(this);

		mSDcardDialog = mSDcardDialogBuilder
				.setTitle(R.string.nosdcard_dialog_title)
				.setCancelable(false)
				.setMessage(R.string.nosdcard_dialog_body)
				.setNeutralButton(R.string.quit_button,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mCarMain.Exit();

							}
						}).create();

		mSDcardDialog.show();
	}

	/**
	 * Forwards each orientation reading to the recorder's compass while the recorder is shown.
	 */
	private final SensorEventListener mListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (mVideoFrame != null) {
				mVideoFrame.changeCompassValue(event.values);
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	};

	/**
	 * Alternates each time the searching icon is updated. showTime and onGpsStatusChanged both
	 * flip it, so together they drive the blink.
	 */
	private boolean flash = false;

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:

			// With a first fix, searching ends and satellites count as seen.
			mIsGPSFix = true;
			mDetectingGPS = false;
			mSATELLITEDetect = true;

			setTitle("GPS_EVENT_FIRST_FIX");
			break;

		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

			// the fix counts as lost when no location arrived in the last 6 seconds
			if (mLastLocation != null) {
				mIsGPSFix = (SystemClock.elapsedRealtime() - mLastLocationMillis) < 6000;
			}

			mSATELLITEDetect = true;

			if (mIsGPSFix) {
				mDetectingGPS = false;
				setTitle("mIsGPSFix = true");
				if (mVideoFrame != null) {
					mVideoFrame.setGPSState(true);
					if (mDetectingGPS) {
						mVideoFrame.setDetectingGPS(flash);
						flash = !flash;
					} else {
						mVideoFrame.setDetectingGPS(false);
					}
				}

			} else {
				// No fresh fix: searching resumes, the speed reads "No Signal", and the map gets a
				// speed of -2 at the last known coordinates, or at 0, 0 when none exist.
				mDetectingGPS = true;
				setTitle("mIsGPSFix = false");
				if (mVideoFrame != null) {
					mVideoFrame.setGPSState(false);
					this.updateCurrentSpeed("No Signal");
					if(currentLocation!=null)
						mVideoFrame.MoveToCurrentLocation(currentLocation.getLatitude(),currentLocation.getLongitude(), -2, true);
					else
						mVideoFrame.MoveToCurrentLocation(0,0, -2, true);
					mSpeed = 0;
					if (mDetectingGPS) {
						mVideoFrame.setDetectingGPS(flash);
						flash = !flash;
					} else {
						mVideoFrame.setDetectingGPS(false);
					}
				}

			}
			break;

		case GpsStatus.GPS_EVENT_STARTED:

			// The GPS engine started: the provider counts as on and searching begins, but no
			// satellite has been seen yet.
			mSATELLITEDetect = false;
			mProviderEnabled = true;
			mDetectingGPS = true;

			break;

		case GpsStatus.GPS_EVENT_STOPPED:

			// The GPS engine stopped: every GPS flag is cleared, so showTime falls through to the
			// GPS-off branch.
			mIsGPSFix = false;
			mDetectingGPS = false;
			mSATELLITEDetect = false;
			mProviderEnabled = false;
			mDetectingGPS = false;

			break;

		}
		// Whatever the event, while searching continues the icon blinks one more step.
		if (mDetectingGPS) {
			if (mVideoFrame != null) {
				if (mDetectingGPS) {
					mVideoFrame.setDetectingGPS(flash);
					flash = !flash;
				} else {
					mVideoFrame.setDetectingGPS(false);
				}
			}
		}
	}

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		boolean result = false;
		
		if (currentBestLocation == null) {
			// A new location is always better than no location
			result = true;
		} else {

			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			// Example: a new fix 10 s newer with accuracy 50 m against 20 m has a delta of 30. It
			// is less accurate, so the first two branches fail. Since 30 is not above 200 and both
			// fixes come from the same provider, it is accepted. A fix with the same time and
			// accuracy is rejected.
			boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
			boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
			boolean isNewer = timeDelta > 0;

			// If it's been more than thirty seconds since the current location,
			// use the new location
			if (isSignificantlyNewer) {
				result = true;
				// If the new location is more than thirty seconds older, it must
				// be worse
			} else if (isSignificantlyOlder) {
				result = false;
			} else {

				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
						.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(
						location.getProvider(),
						currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness
				// and accuracy
				if (isMoreAccurate) {
					result = true;
				} else if (isNewer && !isLessAccurate) {
					result = true;
				} else if (isNewer && !isSignificantlyLessAccurate
						&& isFromSameProvider) {
					result = true;
				}
			}
		}
		return result;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Equality that tolerates null: two null providers count as the same, and one null against
		// a name does not.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
