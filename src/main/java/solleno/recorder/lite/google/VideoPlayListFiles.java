/*
 * Shows the MP4 recordings of one folder as a list and hands the chosen file to the folder list
 * for playback. The parent folder view calls setmVideoPlayListFolders after inflation, which reads
 * the folder from the SD card path in preferences and binds it to the adapter. Each row's id is a
 * timestamp taken from the file name or, failing that, from the file's last-modified time; rows
 * are sorted by it and carry a duration from MediaStore and a marked flag. The edit button lays an
 * edit panel over this view and disables its own controls until returnVideoPlayListFiles removes
 * the panel again.
 */
package solleno.recorder.lite.google;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Handles item clicks and selection for its own ListView; the shared fields below are filled in
 * three stages: the constructor, onFinishInflate and setmVideoPlayListFolders.
 */
public class VideoPlayListFiles extends RelativeLayout implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	
	/**
	 * mRecordPath stays null until readFileList runs, so path builders must not be used before the
	 * first list read.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private String mRecordPath = null;
	private String mFoldername;
	private List<VideoItem> mVideoData = null;
	private VideoPlayListFolders mVideoPlayListFolders;
	private VideoPlayListEdit mVideoPlayListEdit = null;
	/**
	 * Holds a reference to this view so the anonymous click listeners can reach it directly.
	 */
	private VideoPlayListFiles mVideoPlayListFiles;
	private TextView mTextFolder, mButtonReturn, mButtonEdit;
	private RelativeLayout mMainLayout;
	private ListView mPhotosList;
	private EfficientAdapter mEfficientAdapter;
	private SharedPreferences mSettings;
	/**
	 * False while the edit panel is open; setEnableState reads it so re-enabling does not unlock
	 * the list under the panel.
	 */
	private boolean mbClickable;

	private int mMainLayoutId;
	private int mMainListId;
	private int mButtonReturnId;
	private int mButtonEditId;
	private int mTextFolderId;
	/**
	 * Index into mVideoData of the current file; moved by clicks and the next/previous methods,
	 * and not range-checked against a reloaded list.
	 */
	private int mSelectedItem = 0;

	/**
	 * Reads the child view ids from XML attributes; the views themselves are looked up later in
	 * onFinishInflate, once the children exist.
	 */
	public VideoPlayListFiles(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mVideoPlayListFiles = this;
		this.mbClickable = true;
		mContext = context;
		// Preferences supply the SDCardPath used to build every file-system path in this class.
		mSettings = mContext.getSharedPreferences(VideoPlayListFiles.SETTING_PREF, Context.MODE_PRIVATE);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayListFiles);

		mMainLayoutId = a.getResourceId(R.styleable.VideoPlayListFiles_playlistfile_main, 0);
		if (mMainLayoutId == 0)
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

		mMainListId = a.getResourceId(R.styleable.VideoPlayListFiles_playlistfile_list, 0);
		if (mMainListId == 0)
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

		mButtonReturnId = a.getResourceId(R.styleable.VideoPlayListFiles_playlistfile_return, 0);
		if (mButtonReturnId == 0)
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

		mButtonEditId = a.getResourceId(R.styleable.VideoPlayListFiles_playlistfile_edit, 0);
		if (mButtonEditId == 0)
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

		mTextFolderId = a.getResourceId(R.styleable.VideoPlayListFiles_playlistfile_foldername, 0);
		if (mTextFolderId == 0)
			new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		a.recycle();
	}

	/**
	 * Must run after onFinishInflate because it writes to mTextFolder. Only the first call reads
	 * the folder and builds the adapter; later calls just change the stored name and title, so
	 * refreshList is needed to reload the rows.
	 */
	public void setmVideoPlayListFolders(VideoPlayListFolders mVideoPlayListFolders, String _Foldername, String _lastviewname) {

		this.mVideoPlayListFolders = mVideoPlayListFolders;
		this.mFoldername = _Foldername;
		mTextFolder.setText(mFoldername);

		if (mEfficientAdapter == null) {

			readFileList();
			mEfficientAdapter = new EfficientAdapter(mContext, mVideoData, this);
			mPhotosList.setAdapter(mEfficientAdapter);
			mPhotosList.setOnItemClickListener(this);
			mPhotosList.setOnItemSelectedListener(this);
			mPhotosList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			mPhotosList.setSmoothScrollbarEnabled(true);
			mPhotosList.setDrawSelectorOnTop(false);
			mPhotosList.setItemsCanFocus(false);
			// Positions the list on the entry whose name appears in the last viewed path, so the
			// user returns to where they were.
			if (_lastviewname != null) {
				for (int i = 0; i < mVideoData.size(); i++) {
					if (_lastviewname.indexOf(mVideoData.get(i).getFileName()) > 0) {
						mPhotosList.setSelection(i);
					}
				}
			}
		}

	}

	/**
	 * Rebuilds the adapter as well as the data, because readFileList replaces mVideoData with a
	 * new list the old adapter does not hold; the folder list is then refreshed too.
	 */
	public void refreshList() {
		readFileList();
		mEfficientAdapter = new EfficientAdapter(mContext, mVideoData, this);
		if(mPhotosList!=null)
			mPhotosList.setAdapter(mEfficientAdapter);
		mVideoPlayListFolders.refreshList();
	}

	/**
	 * Advances only when a later item exists: with three files, index 0 or 1 moves on, index 2
	 * returns false. On an empty list 0 <= -2 fails, so it returns false.
	 */
	public boolean moveToNextFile() {
		boolean bRes = false;
		if (mSelectedItem <= mVideoData.size() - 2) {
			mSelectedItem++;
			bRes = true;
		}
		return bRes;
	}

	/**
	 * Steps back unless already at the first item; returns whether it moved.
	 */
	public boolean moveToLastFile() {
		boolean bRes = false;
		if (mSelectedItem > 0) {
			mSelectedItem--;
			bRes = true;
		}
		return bRes;
	}

	/**
	 * Builds the same relative path shape as onItemClick, without the SD card prefix used when
	 * reading the folder.
	 */
	public String getSelectedFilePath() {
		String fileName = mVideoData.get(mSelectedItem).getFileName();
		String filePath = "/" + mRecordPath + "/" + mFoldername + "/" + fileName;
		return filePath;
	}

	public String getSelectedFileName() {
		return mVideoData.get(mSelectedItem).getFileName();
	}

	/**
	 * Removes the second child, which relies on the edit panel appended by addView in the edit
	 * click handler sitting at index 1, then restores the list and its controls.
	 */
	public void returnVideoPlayListFiles() {
		mMainLayout.setVisibility(View.VISIBLE);
		removeViewAt(1);
		mVideoPlayListEdit = null;
		System.gc();
		setClick(true);
	}

	public void openBuyDialog() {
		mVideoPlayListFolders.openBuyDialog();
	}
	public void releaseAll(){
		;
	}
	/**
	 * When enabling, the list follows mbClickable so it stays disabled while the edit panel is
	 * open; the state is passed on to that panel if present.
	 */
	public void setEnableState(boolean bEnable) {
		mButtonReturn.setEnabled(bEnable);
		mButtonEdit.setEnabled(bEnable);
		if (bEnable)
			mPhotosList.setEnabled(mbClickable);
		else
			mPhotosList.setEnabled(false);

		if (mVideoPlayListEdit != null) {
			mVideoPlayListEdit.setEnableState(bEnable);
		}
	}

	/**
	 * While the edit panel is open, back is handled by it; otherwise this view hides and control
	 * goes to the folder list, like the return button.
	 */
	public void backToParent() {
		if (mVideoPlayListEdit != null)
			mVideoPlayListEdit.backToParent();
		else
		{
			releaseAll();
			mVideoPlayListFiles.setVisibility(View.INVISIBLE);
			mVideoPlayListFolders.returnVideoPlayListFolder();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainLayout = (RelativeLayout) findViewById(mMainLayoutId);
		mPhotosList = (ListView) findViewById(mMainListId);
		mTextFolder = (TextView) findViewById(mTextFolderId);
		mButtonReturn = (TextView) findViewById(mButtonReturnId);
		// Hides this view and shows the folder list again.
		mButtonReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				releaseAll();
				mVideoPlayListFiles.setVisibility(View.INVISIBLE);
				mVideoPlayListFolders.returnVideoPlayListFolder();
			}
		});

		mButtonEdit = (TextView) findViewById(mButtonEditId);
		mButtonEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is inflated and added once, then reused on later clicks until
				// returnVideoPlayListFiles drops it.
				if (mVideoPlayListEdit == null) {
					mVideoPlayListEdit = (VideoPlayListEdit) mInflater.inflate(R.layout.video_playlist_edit, null);
					mVideoPlayListFiles.addView(mVideoPlayListEdit);
					mVideoPlayListEdit.setmVideoPlayListFiles(mVideoPlayListFiles, mFoldername);
				}
				mVideoPlayListFiles.setVisibility(View.VISIBLE);
				// Disables the return and edit buttons and the list while the panel is on top.
				mVideoPlayListFiles.setClick(false);

			}
		});
	}

	/**
	 * Stores the flag so setEnableState can respect it later.
	 */
	public void setClick(boolean _bClick) {
		mbClickable = _bClick;
		mButtonEdit.setClickable(_bClick);
		mButtonReturn.setClickable(_bClick);
		mPhotosList.setEnabled(_bClick);
	}

	public void setMainVisibility(boolean _bvisible) {
		if (_bvisible)
			mMainLayout.setVisibility(View.VISIBLE);
		else
			mMainLayout.setVisibility(View.INVISIBLE);

	}

	/**
	 * Folder is sdcardPath/recordpath/foldername from preferences and resources; if it is not a
	 * directory, a single mkdir tries to create it, so a missing parent leaves listFiles returning
	 * null and the list empty.
	 */
	public void readFileList() {
		String sdcard = mSettings.getString("SDCardPath", "/sdcard");
		mRecordPath = mContext.getString(R.string.recordpath);
		String ours = sdcard + "/" + mRecordPath + "/" + mFoldername;
		File vdirplay = new File(ours);
		if (!vdirplay.isDirectory()) {
			vdirplay.mkdir();
		}

		File[] allFiles = vdirplay.listFiles(new OnlyExt("mp4"));
		// Clearing the old list also empties any adapter still bound to it, which is why callers
		// rebind a new adapter after this.
		if (mVideoData != null) {
			mVideoData.clear();
			mVideoData = null;
		}
		mVideoData = new ArrayList<VideoItem>();
		if (allFiles != null && allFiles.length>0){
			for (int index = 0; index < allFiles.length; index++) {
				String filename = allFiles[index].getName();
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy_MM_dd_HH'h'mm'm'ss's'");
				Date myDate;
				try {
					// DateFormat.parse reads from the start of the name, so a name beginning with
					// the year_month_day_HHhMMmSSs pattern yields that instant; other names fall
					// back to the file's last-modified time.
					myDate = dateformat.parse(filename);
				} catch (ParseException e) {
					myDate = new Date();
					myDate.setTime(allFiles[index].lastModified());
					e.printStackTrace();
				}
				// Milliseconds since the epoch serve as row id, sort key and source of the
				// displayed date.
				long id = myDate.getTime();
				String date = dateToString(id);
				mVideoData.add(new VideoItem(id, filename, date, getVideoDuration(filename), checkMark(filename)));
	
			}
	
			// 리스트를 정렬함
			if (mVideoData.size() > 0) {
				// Sorts ascending by id, so the oldest recording comes first; equal ids keep their
				// listFiles order because Collections.sort is stable.
				Collections.sort(mVideoData, new Comparator<VideoItem>() {
					@Override
					public int compare(VideoItem object1, VideoItem object2) {
						return object1.compareTo(object2);
					}
				});
			}
		}
	}

	/**
	 * A file counts as marked when a file of the same name exists in the marked-records folder
	 * under the record path. Uses mRecordPath, so readFileList must have set it first.
	 */
	public boolean checkMark(String fileName) {
		boolean isMark = false;
		String sdcard = mSettings.getString("SDCardPath", "/sdcard");
		String markPath = mContext.getString(R.string.default_markedrecords);
		String ours = sdcard + "/" + mRecordPath + "/" + markPath + "/" + fileName;
		File markfile = new File(ours);
		if (markfile.exists())
			isMark = true;

		return isMark;
	}

	/**
	 * Looks up MediaStore rows whose DATA path contains the full file path; if several match, the
	 * last row's duration wins. No match or a duration of zero gives "unknown".
	 */
	public String getVideoDuration(String fileName) {
		String duration = "unknown";
		String sdcard = mSettings.getString("SDCardPath", "/sdcard");
		String ours = sdcard + "/" + mRecordPath + "/" + mFoldername + "/" + fileName;
		int currentDuration = 0;

		ContentResolver cr = mContext.getContentResolver();
		String data = MediaStore.Video.Media.DATA + " like ?";
		Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, data, new String[] { "%" + ours + "%" }, null);
		if (cur != null) {
			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				int durationIndex = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
				currentDuration = cur.getInt(durationIndex);
			}
			cur.close();
		}
		if (currentDuration != 0) {
			duration = stringForTime(currentDuration);
		}
		return duration;
	}

	/**
	 * Formats milliseconds as h:mm:ss when there is at least an hour, else mm:ss. For 3725000 ms:
	 * 3725 s gives 5 s, 2 min, 1 h, so "1:02:05"; 65000 ms gives "01:05".
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Renders the id timestamp as full weekday, full month name and day of month in the default
	 * locale, with no year or time.
	 */
	public static String dateToString(long value) {
		Date date = new Date();
		date.setTime(value);
		SimpleDateFormat formatter = new SimpleDateFormat("EEEEEE, MMMMMMM d");
		String ctime = formatter.format(date);
		return ctime;
	}

	/**
	 * Records the clicked index so next/previous start from it, hides this list and asks the
	 * folder view to play the file.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelectedItem = position;
		String fileName = mVideoData.get(position).getFileName();
		String filePath = "/" + mRecordPath + "/" + mFoldername + "/" + fileName;
		mVideoPlayListFiles.setVisibility(View.INVISIBLE);
		mVideoPlayListFolders.playVideo(filePath, fileName);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		mPhotosList.invalidate();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Static, so it holds the list view only through mPlayMain; rows are inflated from a fixed
	 * layout, so the resource id passed to super is 0.
	 */
	private static class EfficientAdapter extends ArrayAdapter<VideoItem> {
		private LayoutInflater mInflater;
		private VideoPlayListFiles mPlayMain;

		public EfficientAdapter(Context context, List<VideoItem> objects, VideoPlayListFiles _Main) {
			super(context, 0, objects);
			mPlayMain = _Main;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			ViewHolder holder = null;
			VideoItem item = getItem(position);
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the view
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.video_playlist_file_itemform, null);
				holder = new ViewHolder();
				holder.backlayout = (RelativeLayout) convertView.findViewById(R.id.backlayout);
				holder.filename = (TextView) convertView.findViewById(R.id.filename);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.duration = (TextView) convertView.findViewById(R.id.duration);
				holder.marked = (ImageView) convertView.findViewById(R.id.marked);
				convertView.setFocusable(false);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.filename.setText(item.getFileName());
			holder.date.setText(item.getDate());
			holder.duration.setText(item.getDuration());
			if (item.getMarked()) {
				holder.marked.setVisibility(View.VISIBLE);
			} else {
				holder.marked.setVisibility(View.INVISIBLE);
			}
			// Picks the row background by position: with three rows, row 0 gets the top image, row
			// 2 the bottom and row 1 the middle; a single row gets the one-item background.
			if (position == 0) {
				if (this.getCount() > 1) {
					holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_60);
				} else {
					holder.backlayout.setBackgroundResource(R.drawable.one_background_60);
				}
			} else {
				if (position == this.getCount() - 1) {
					holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_60);
				} else {
					holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_55);
				}
			}
			return convertView;
		}

		static class ViewHolder {
			RelativeLayout backlayout;
			TextView filename;
			TextView date;
			TextView duration;
			ImageView marked;
		}
	}

	/**
	 * Inner class tied to a VideoPlayListFiles instance; the id is the timestamp used for sorting
	 * and as the adapter's stable id.
	 */
	public class VideoItem implements Comparable<VideoItem> {
		private long id;
		private String filename;
		private String date;
		private String duration;
		private boolean marked;

		public VideoItem(long _id, String _filename, String _date, String _duration, boolean _marked) {
			this.id = _id;
			this.filename = _filename;
			this.date = _date;
			this.duration = _duration;
			this.marked = _marked;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getFileName() {
			return filename;
		}

		public void setFileName(String filename) {
			this.filename = filename;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public boolean getMarked() {
			return marked;
		}

		public void setMarked(boolean marked) {
			this.marked = marked;
		}

		@Override
		public int compareTo(VideoItem another) {
			// compare without narrowing the difference, which overflows for timestamps far apart
			return id < another.getId() ? -1 : (id == another.getId() ? 0 : 1);
		}

	}
}
