/*
 * createGPSRecord opens the file and writes the KML header. addRecord appends and flushes one
 * placemark per call, and endGPSRecord writes the closing tags. A new createGPSRecord ends any
 * open record first. Write failures are swallowed; a failed open leaves mWriter null, so addRecord
 * does nothing until the next create.
 */
package solleno.recorder.lite.google;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes a clip's GPS track as KML beside the clip: one placemark a second with its time, its
 * position and its speed in km/h (-2 when there was no signal).
 */
public class GPSRecorder {
	/** Placemark times, in UTC to the millisecond. */
	public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private SharedPreferences mSettings;
	private CarMain mCarMain;
	private Writer mWriter;
	private final SimpleDateFormat mTimeFormat = timeFormat();

	public GPSRecorder(SharedPreferences settings) {
		mSettings = settings;
	}

	public static SimpleDateFormat timeFormat() {
		// Locale.US keeps the digits ASCII on any device, so GPSMapView, which builds its parser
		// with this same method, reads the times back.
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public void setmCarMain(CarMain carMain) {
		mCarMain = carMain;
	}

	/**
	 * Opens SDCardPath + folder + "/" + baseName + ".kml"; folder is relative to the storage root.
	 */
	public void createGPSRecord(String folder, String baseName) {
		endGPSRecord();
		String sdcard = mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath());
		try {
			mWriter = new FileWriter(sdcard + folder + "/" + baseName + ".kml");
			mWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n<name>" + baseName + "</name>\n");
			mWriter.flush();
		} catch (IOException e) {
			mWriter = null;
		}
	}

	public void addRecord(long time, double lat, double lon, double speed) {
		if (mWriter == null)
			return;
		try {
			// Locale.US also gives a dot as the decimal mark. Coordinates go longitude first, as
			// KML orders them: lat 48.1, lon 11.5 and speed 42 give <value>42.0</value> and
			// 11.500000,48.100000,0.
			mWriter.write(String.format(Locale.US, "<Placemark><TimeStamp><when>%s</when></TimeStamp>"
					+ "<ExtendedData><Data name=\"speed\"><value>%.1f</value></Data></ExtendedData>"
					+ "<Point><coordinates>%.6f,%.6f,0</coordinates></Point></Placemark>\n",
					mTimeFormat.format(new Date(time)), speed, lon, lat));
			// Flushed on every record, so each placemark reaches the file before the next call.
			mWriter.flush();
		} catch (IOException e) {
		}
	}

	public void endGPSRecord() {
		if (mWriter == null)
			return;
		try {
			mWriter.write("</Document>\n</kml>\n");
			mWriter.close();
		} catch (IOException e) {
		}
		// Cleared even when closing fails, so a second call does nothing.
		mWriter = null;
	}
}
