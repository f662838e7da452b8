/*
 * Shows the video clips that MediaStore lists for one recording folder, lets the user check
 * several of them, and then marks, deletes or shares the checked clips. The parent
 * VideoPlayListEdit passes in the folder and action type through setVideoPlayListEdit or
 * setItemChecked. Those methods fill mClipItem via readFileList. EfficientAdapter draws that list,
 * and the ListView's checked positions index back into it. For marking, the done button runs
 * processSelectedFiles at once; for delete or share it adds a panel as an extra child and locks
 * input with setClick(false). The ways out (return button, mark, cancel with no panel,
 * returnVideoPlayListSelect) release the player, hide this view, show the main layout and call
 * returnVideoPlayListEdit on the parent.
 */
package solleno.recorder.lite.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VideoPlayListSelect extends FrameLayout{
	private Context mContext;

	private String mRecordPath = null;
	private ContentResolver mContentResolver;
	private LayoutInflater mInflater;

	/**
	 * Self reference, used by the anonymous click listeners, the adapter and the delete and share
	 * panels.
	 */
	private VideoPlayListSelect mVideoPlayListSelect = this;
	private TextView m_ReturnButton;
	private int mReturnId;
	private TextView m_DoneButton;
	private int mDoneId;
	private int mTitleTextId;
	private int mMainId;
	private RelativeLayout mMainLayout;
	private VideoPlayListEdit mVideoPlayListEdit;
	private VideoPlayListDelete mVideoPlayListDelete;
	private VideoPlayListShare mVideoPlayListShare;
	/**
	 * Remembers the last setClick value so that setEnableState(true) does not re-enable the list
	 * while a delete or share panel holds input.
	 */
	private boolean mbClickable = true;
	private EfficientAdapter mEfficientAdapter;

	private ListView m_List;
	private int mListId;

	private String mFoldername;

	public static final int ACTIONTYPE_MARK = 0;
	public static final int ACTIONTYPE_SHARE = 1;
	public static final int ACTIONTYPE_DELETE = 2;

	public static final int SHARETYPE_DEFAULT = 0;
	public static final int SHARETYPE_YOUTUBE = 1;
	public static final int SHARETYPE_EMAIL = 2;

	/**
	 * Holds one of the ACTIONTYPE_* values; it decides both what the done button opens and what
	 * processSelectedFiles does with each checked clip.
	 */
	private int mActionType;

	/**
	 * Row data in ascending id order; ListView checked positions are used directly as indexes into
	 * this list.
	 */
	private List<ClipItem> mClipItem;
	private MediaPlayer mPlayer;

	/**
	 * Name of the preferences file from which the "SDCardPath" key is read; when that key is
	 * absent, the external storage directory is used.
	 */
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	private SharedPreferences mSettings;
	
	private TextView mTitleText;


	/**
	 * The ids of the main layout, list, return button, done button and title text are only
	 * stored here; the views are looked up in
	 * onFinishInflate once the children exist.
	 */
	public VideoPlayListSelect(Context context, AttributeSet attrs) { //주요 데이터 받기
		super(context, attrs);
		mContext = context;

		mSettings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);  

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.VideoPlayListSelect);
		mMainId = a.getResourceId(R.styleable.VideoPlayListSelect_playlistselect_main, 0);
		if (mMainId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer "
					+ "to a valid child.");
		}
		
		mReturnId = a.getResourceId(R.styleable.VideoPlayListSelect_playlistselect_return, 0);
		if (mReturnId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer "
					+ "to a valid child.");
		}
		mDoneId = a.getResourceId(R.styleable.VideoPlayListSelect_playlistselect_done, 0);
		if (mDoneId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer "
					+ "to a valid child.");
		}		
		
		mTitleTextId = a.getResourceId(R.styleable.VideoPlayListSelect_playlistselect_title, 0);
		if (mTitleTextId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer "
					+ "to a valid child.");
		}
		
		mListId = a.getResourceId(R.styleable.VideoPlayListSelect_playlistselect_list, 0);
		if (mListId == 0) {
			new IllegalArgumentException(a.getPositionDescription() +
					": The handle attribute is required and must refer "
					+ "to a valid child.");
		}
		a.recycle();
	}

	/**
	 * Must run after onFinishInflate, because it writes to m_ReturnButton and m_List.
	 */
	public void setVideoPlayListEdit(VideoPlayListEdit videoPlayListEdit, int type, String foldername)
	{
		mVideoPlayListEdit = videoPlayListEdit;
		mFoldername = foldername;
		mActionType = type;
		m_ReturnButton.setText(mFoldername);
		// Only the first call reads the clips and builds the adapter; later calls update the
		// folder name and action type but keep the rows already shown.
		if(mEfficientAdapter == null)
		{
			readFileList();
			mEfficientAdapter = new EfficientAdapter(mContext, 
					mClipItem, mVideoPlayListSelect);

			m_List.setAdapter(mEfficientAdapter);
			// Multiple choice makes the ListView keep the checked positions that
			// processSelectedFiles reads.
			m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			m_List.setSmoothScrollbarEnabled(true);
			m_List.setDrawSelectorOnTop(false);
			m_List.setItemsCanFocus(false);
		}
		
	}

	public void returnVideoPlayListSelect() 
	{
		setClick(true);
		
		// Removes the second child, which is where the done handler's addView puts the delete or
		// share panel when one child precedes it; the panel references are cleared so the next
		// done click inflates a new one.
		removeViewAt(1);
		mVideoPlayListDelete = null;
		mVideoPlayListShare = null;
		releaseAll();
		mVideoPlayListSelect.setVisibility(View.INVISIBLE);
		mMainLayout.setVisibility(View.VISIBLE);
		
		mVideoPlayListEdit.returnVideoPlayListEdit();
	}

	/**
	 * Disabling the buttons and list while a panel is open stops a second done click from stacking
	 * another panel.
	 */
	public void setClick(boolean bClickable)
	{
		mbClickable = bClickable; 
		m_DoneButton.setClickable(bClickable);
		m_ReturnButton.setClickable(bClickable);
		m_List.setEnabled(bClickable);
	}
	
	public void setMainVisibility(boolean bVisible)
	{
		if(bVisible)
			mMainLayout.setVisibility(View.VISIBLE);
		else
			mMainLayout.setVisibility(View.INVISIBLE);
	}

	public void refreshClipList()
	{
		mVideoPlayListEdit.refreshClipList();

	}

	/**
	 * Resets and releases the player only if one exists, then nulls it, so repeated calls are
	 * harmless.
	 */
	public void releaseAll() { //MediaPlayer 해제
		if(mPlayer != null)
		{
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}

		System.gc();
	}

	/**
	 * Copies srFile to dtFile in 1024-byte chunks, creating the destination folder first and
	 * overwriting any existing file. A missing source or an I/O error is caught and dropped, so
	 * the method returns normally whether or not the copy succeeded.
	 */
	public static final void copyFile(String srFile, String dtFile) {
		try {
			File f1 = new File(srFile);
			//extract folder of the dtFile and create directory if not existing.
			String subDir = dtFile.substring(0, dtFile.lastIndexOf("/"));
			File tempFile = new File(subDir);
			if(!tempFile.exists())
				tempFile.mkdirs();

			File f2 = new File(dtFile);
			// Both streams are closed when the block ends, also after a read or write error.
			try (InputStream in = new FileInputStream(f1);
					//For Overwrite the file.
					OutputStream out = new FileOutputStream(f2)) {
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
			}
		}
		catch(FileNotFoundException ex){
		}
		catch(IOException e){
		}
	}

	/**
	 * Enabling restores the list to its setClick state rather than forcing it on; the open delete
	 * or share panel gets the same state.
	 */
	public void setEnableState(boolean bEnable)
	{
		if(bEnable)
			m_List.setEnabled(mbClickable);
		else
			m_List.setEnabled(false);
		
		m_ReturnButton.setEnabled(bEnable);
		m_DoneButton.setEnabled(bEnable);
		if(mVideoPlayListDelete != null)
		{
			mVideoPlayListDelete.setEnableState(bEnable);
		}
		if(mVideoPlayListShare != null)
		{
			mVideoPlayListShare.setEnableState(bEnable);
		}
		
	}
	/**
	 * Lets an open delete or share panel handle the back action. With no panel open, it cancels
	 * exactly as the return button does.
	 */
	public void backToParent()
	{
		if(mVideoPlayListDelete != null)
		{
			mVideoPlayListDelete.backToParent();
		}
		else if(mVideoPlayListShare != null)
		{
			mVideoPlayListShare.backToParent();
		}		
		else
		{
			Toast.makeText(mContext, mContext.getString(R.string.canceled), Toast.LENGTH_SHORT).show();
			releaseAll();
			mVideoPlayListSelect.setVisibility(View.INVISIBLE);
			mMainLayout.setVisibility(View.VISIBLE);
			mVideoPlayListEdit.returnVideoPlayListEdit();
		}
	}

	/**
	 * Resolves the child views from the ids read in the constructor and wires the two buttons. The
	 * ids must point at views inside this layout, or the casts and listener calls fail.
	 */
	@Override
	protected void onFinishInflate() { //xml에서 데이터를 받아 오는 곳

		super.onFinishInflate();

		mContentResolver = mContext.getContentResolver();
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMainLayout = (RelativeLayout) findViewById(mMainId);

		mTitleText = (TextView) findViewById(mTitleTextId);
		m_ReturnButton = (TextView) findViewById(mReturnId);
		m_DoneButton = (TextView) findViewById(mDoneId);
		m_List = (ListView) findViewById(mListId);

		m_ReturnButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {  
				Toast.makeText(mContext, mContext.getString(R.string.canceled), Toast.LENGTH_SHORT).show();
				releaseAll();
				mVideoPlayListSelect.setVisibility(View.INVISIBLE);
				mMainLayout.setVisibility(View.VISIBLE);
				mVideoPlayListEdit.returnVideoPlayListEdit();
			} 
		});  

		m_DoneButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Mark acts at once and leaves the view. Delete and share only open a confirmation
				// panel on top and lock this list until returnVideoPlayListSelect runs.
				switch(mActionType)
				{
				case ACTIONTYPE_DELETE:
					// The panel is inflated and added only once; later clicks reuse it until
					// returnVideoPlayListSelect clears the reference.
					if(mVideoPlayListDelete == null)
					{
						mVideoPlayListDelete = (VideoPlayListDelete) mInflater.inflate(R.layout.video_playlist_delete, null);
						mVideoPlayListSelect.addView(mVideoPlayListDelete);
						mVideoPlayListDelete.setmVideoPlayListSelect(mVideoPlayListSelect);
					}
					mVideoPlayListSelect.setVisibility(View.VISIBLE);
					mVideoPlayListSelect.setClick(false);
					break;
				case ACTIONTYPE_MARK:
					processSelectedFiles(SHARETYPE_DEFAULT);
					releaseAll();
					mVideoPlayListSelect.setVisibility(View.INVISIBLE);
					mMainLayout.setVisibility(View.VISIBLE);
					mVideoPlayListEdit.returnVideoPlayListEdit();
					break;
				case ACTIONTYPE_SHARE:
					if(mVideoPlayListShare == null)
					{
						mVideoPlayListShare = (VideoPlayListShare) mInflater.inflate(R.layout.video_playlist_share, null);
						mVideoPlayListSelect.addView(mVideoPlayListShare);
						mVideoPlayListShare.setmVideoPlayListSelect(mVideoPlayListSelect);
					}
					mVideoPlayListSelect.setVisibility(View.VISIBLE);			
					mVideoPlayListSelect.setClick(false);
					break;
				}
			}
		});
	}

	/**
	 * Queries contacts for each Google account, taking the contact's display name when an email
	 * row matches the account name and the account name otherwise. Only the first result is used:
	 * the text before its first '@'. Returns null when there are no Google accounts. An entry with
	 * no '@' is returned whole, and an entry of only "@" splits into an empty array, which leaves
	 * the result null.
	 */
	public String getUsername() {
		AccountManager manager = AccountManager.get(mContext);
		Account[] accounts = manager.getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			Cursor emailcursor = mContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
					null,
					ContactsContract.CommonDataKinds.Email.DATA + " = ?", 
					new String[]{account.name}, null);
			String displayName;
			if (emailcursor != null) {

				if(emailcursor.getCount() > 0)
				{
					emailcursor.moveToFirst();
					displayName  = emailcursor.getString(emailcursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

					emailcursor.close();    		
					possibleEmails.add(displayName);
				}
				else
				{
					emailcursor.close();
					possibleEmails.add(account.name);
				}
			} else {
				possibleEmails.add(account.name);
			}

		}  
		String s = null;
		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			String[] parts = possibleEmails.get(0).split("@");
			if(parts.length > 0 && parts[0] != null)
				s = parts[0];
		}

		return s;
	}

	/**
	 * Swaps everything after the last '.' for "kml", so "/x/clip.mp4" becomes "/x/clip.kml". A
	 * path without '.' makes substring throw, and a dot only in a folder name cuts the path there.
	 */
	public String VideoPathToKmlPath(String videoPath)
	{
		int index = videoPath.lastIndexOf(".");
		String kmlPath = videoPath.substring(0, index);
		kmlPath += ".kml";
		return kmlPath;
	}

	/**
	 * Rebuilds mClipItem from MediaStore for <SDCardPath>/<recordpath>/<mFoldername>. It also sets
	 * mRecordPath, which checkMark reads while the rows are built.
	 */
	public void readFileList()
	{
		String sdcard = mSettings.getString("SDCardPath", 
				Environment.getExternalStorageDirectory().getPath());
		mRecordPath = mContext.getString(R.string.recordpath);
		String ours = sdcard + "/" + mRecordPath + "/" + mFoldername;
		mClipItem = new ArrayList<ClipItem>();
		Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String whereClause = MediaStore.Video.Media.DATA + " like ?";
		// The pattern has wildcards on both sides, so any video whose stored path contains this
		// folder path as a substring is listed, including files in deeper folders.
		Cursor cursor = mContentResolver.query(videoUri, null, whereClause, new String[]{"%" + ours + "%"}, null);

		if(cursor != null)
		{
			for(int loop = 0; loop < cursor.getCount(); loop++)
			{
				cursor.moveToPosition(loop);

				int idColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);
				String filename = cursor.getString(column_index);

				// Filenames that start with the recording timestamp pattern parse to their
				// recording time; parse only needs a matching prefix, so the extension after it is
				// ignored.
				SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy_MM_dd_HH'h'mm'm'ss's'");
				Date myDate; 
				try {
					// When the name does not match, the MediaStore date_added time is used
					// instead.
					myDate = dateFormat.parse(filename);
				} catch (ParseException e) {
					myDate = new Date();
					int dateAddedColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
					// date_added is stored in seconds
					myDate.setTime(cursor.getLong(dateAddedColumn) * 1000L);
					e.printStackTrace();
				} 
				// The millisecond time becomes the clip's id, which drives both the sort order and
				// the adapter's stable ids; two clips from the same second share an id.
				long id = myDate.getTime();

				String date = dateToString(id);

				int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
				String currentDuration = stringForTime(cursor.getInt(durationColumn));

				Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));

				mClipItem.add(new ClipItem(id,
						checkMark(filename),
						filename,
						date,
						currentDuration,
						uri));
			}
			cursor.close();
		}

		// Sorts oldest first through ClipItem.compareTo.
		if(mClipItem.size() > 0)
			Collections.sort(mClipItem, new Comparator<ClipItem>() {
				public int compare(final ClipItem object1, final ClipItem object2) {
					return object1.compareTo(object2);
				}
			} );

	}


	/**
	 * Formats in the default locale as full weekday name, full month name and unpadded day number,
	 * because four or more pattern letters select the full text forms.
	 */
	public static String dateToString(long milliseconds)
	{
		Date date = new Date();
		date.setTime(milliseconds);
		SimpleDateFormat formatter = new SimpleDateFormat("EEEEEE, MMMMMMM d");
		String ctime = formatter.format(date);
		return ctime;
	}

	/**
	 * Truncates to whole seconds and drops the hour field when it is zero: 3725000 ms gives
	 * 1:02:05, 65000 ms gives 01:05 and 999 ms gives 00:00.
	 */
	private String stringForTime(int timeMs) 
	{
		StringBuilder mFormatBuilder = new StringBuilder(); 
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours   = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * A clip counts as marked when a file of the same name exists in the marked-records folder;
	 * processSelectedFiles creates that copy for the mark action. mRecordPath must already be set.
	 */
	public boolean checkMark(String fileName)
	{
		boolean isMark = false;

		String sdcard = mSettings.getString("SDCardPath", 
				Environment.getExternalStorageDirectory().getPath());
		
		String markPath = mContext.getString(R.string.default_markedrecords);
		String ours = sdcard + "/" + mRecordPath + "/" + markPath + "/"+fileName;
		File markfile = new File(ours);
		if(markfile.exists())
			isMark = true;

		return isMark;
	}

	/**
	 * Applies mActionType to every checked clip. Delete removes the video, its MediaStore row and
	 * its .kml file; mark copies the video and .kml into the marked folder; share collects URIs.
	 * Only share starts an activity once the loop ends.
	 */
	public void processSelectedFiles(int sharetype)
	{
		SparseBooleanArray checkedItems = m_List.getCheckedItemPositions();//checked list 받아옴.
		int checkedItemsCount;

		if(checkedItems != null) //선택된 파일 여부 확인
		{
			String markPath = mContext.getString(R.string.default_markedrecords);
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			ArrayList<Uri> theUris = new ArrayList<Uri>();

			mRecordPath = mContext.getString(R.string.recordpath);
			checkedItemsCount = checkedItems.size();
			
			for(int i = 0;i < checkedItemsCount;i++) //파일 수만큼 반복
			{
				// The array can also hold positions that were checked and then unchecked, which is
				// why the value is tested and not just the key.
				int position = checkedItems.keyAt(i);
				boolean isChecked = checkedItems.valueAt(i);

				if(isChecked == true)	//체크되어 있으면
				{
					// Positions index mClipItem directly, so it must be the same list, in the same
					// order, that the ListView shows.
					Uri uri = mClipItem.get(position).getUri();
					String filename = mClipItem.get(position).getFileName();

					String srcpath =  mSettings.getString("SDCardPath",Environment.getExternalStorageDirectory().getPath()) 
							+ "/" + mRecordPath + "/" +  mFoldername + "/" + filename;
					String kmlpath = VideoPathToKmlPath(srcpath);
					
					switch(mActionType)
					{
					case ACTIONTYPE_DELETE:
					{
						File fDelete = new File(srcpath); //file 삭제
						if(!fDelete.delete()){
							Toast.makeText(mContext, "Delete failed.", Toast.LENGTH_LONG).show();
						}

						// The MediaStore row is removed even when deleting the file fails.
						mContentResolver.delete(uri, null, null);
						
						File file = new File(kmlpath);
						if(file.exists()){
							file.delete();
						}
						mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

						// The parent is asked to refresh once per processed clip, but mClipItem
						// itself is not re-read inside the loop, so the remaining positions stay
						// valid.
						refreshClipList();
					}
					break;
					case ACTIONTYPE_MARK:
					{
						// Same file name, placed under the marked-records folder next to the
						// recording folder; copyFile creates that folder when it is missing.
						String destpath =  mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath()) + "/" + mRecordPath + "/" + markPath + "/" + filename;
						copyFile(srcpath, destpath);
						
						String destkmlpath = VideoPathToKmlPath(destpath); //kml 파일명 설정
						copyFile(kmlpath, destkmlpath);

						refreshClipList();
					}
					break;
					case ACTIONTYPE_SHARE:
						// Email shares also attach the clip's .kml file when it exists; YouTube
						// gets only the videos.
						theUris.add(uri);
						if(sharetype == SHARETYPE_EMAIL)  //email 일 때
						{
							File kmlfile = new File(kmlpath);
							if(kmlfile.exists())
								theUris.add(Uri.fromFile(kmlfile));
						}
						break;
					}
				}
			}

			if(mActionType == ACTIONTYPE_SHARE)
			{
				// An explicit component targets the YouTube uploader activity; if it is not
				// installed, startActivity throws ActivityNotFoundException and the toast below
				// shows.
				if(sharetype == SHARETYPE_YOUTUBE) //share 중에서 youtube 업로드 흐름 설정
				{
					intent.setType("video/*");
					intent.setComponent(new ComponentName(
							"com.google.android.apps.uploader",
							"com.google.android.apps.uploader.clients.youtube.YouTubeSettingsActivity"));

					intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

					intent.putExtra(Intent.EXTRA_STREAM, theUris); 
				}
				else if(sharetype == SHARETYPE_EMAIL) //share 중에서 email 흐름 설정
				{
					// This text falls back to "/sdcard" when no path is stored, unlike the other
					// paths here, which fall back to the external storage directory.
					String extraText = mContext.getString(R.string.saveattach) + mSettings.getString("SDCardPath", "/sdcard") + "/" + mRecordPath + "/" +  mFoldername + "/' " + mContext.getString(R.string.andplay);

					String username = getUsername();
					if(username == null) {
						username = "my cell phone";
					}
					intent.putExtra(Intent.EXTRA_SUBJECT, 
							"MyCar records from " + username);
					intent.putExtra(Intent.EXTRA_TEXT, extraText);
					intent.setType("email/*");

					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, theUris);
				}

				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(mContext, "No way to share", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Preselects every clip named filename in a freshly read list, so a single clip can be acted
	 * on through the normal done flow.
	 */
	public void setItemChecked(String foldername,String filename, int actiontype)
	{
		mActionType = actiontype;
		mFoldername = foldername;
		readFileList();
		m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Checks left from an earlier share would send those clips too.
		m_List.clearChoices();
		for(int i = 0;i < mClipItem.size();i++)
		{

			if(mClipItem.get(i).getFileName().equals(filename))
			{
				m_List.setItemChecked(i, true);
			}
		}

	}

	/**
	 * One list row: id is the recording time in milliseconds, and uri is the clip's MediaStore
	 * content URI used for delete and share.
	 */
	public class ClipItem implements Comparable<ClipItem> {
		private long id;
		private boolean marked;
		private String filename;
		private String date;
		private String duration;
		private Uri uri;

		public ClipItem(long id, 
				boolean marked, 
				String filename,
				String date,
				String duration,
				Uri uri) {
			this.id = id;
			this.marked = marked;
			this.filename = filename;
			this.date = date;
			this.duration = duration;
			this.uri = uri;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public boolean isMarked() {
			return marked;
		}

		public void setMarked(boolean marked) {
			this.marked = marked;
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

		public Uri getUri() {
			return uri;
		}

		public void setUri(Uri uri) {
			this.uri = uri;
		}

		/**
		 * Long.compare orders by time without the overflow that subtracting two longs could cause.
		 */
		public int compareTo(ClipItem other) {
			return Long.compare(this.id, other.getId());
		}
	}

	/**
	 * Binds ClipItem rows to R.layout.video_playlist_select_itemform and reuses row views through
	 * ViewHolder tags.
	 */
	private static class EfficientAdapter extends ArrayAdapter<ClipItem> {
		private VideoPlayListSelect mVideoPlayListSelect;
		private Context mContext;
		private LayoutInflater mInflater;
		public EfficientAdapter(Context context, List<ClipItem> items, VideoPlayListSelect videoPlayListSelect) {
			super(context, 0,items);
			mVideoPlayListSelect = videoPlayListSelect;
			mContext = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Stable ids are the clip times from getItemId, which lets the ListView track rows by id
		 * and not only by position.
		 */
		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public long getItemId(int position)
		{
			return getItem(position).getId();
		}



		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {    
			ViewHolder holder;

			final ClipItem item = getItem(position);

			// A new row view is inflated only when no recycled one is passed in; otherwise the
			// cached holder spares repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.video_playlist_select_itemform, null);
				holder = new ViewHolder();

				holder.backlayout = (RelativeLayout) convertView
						.findViewById(R.id.backlayout); 
				holder.marked = (ImageView) convertView.findViewById(R.id.marked);
				holder.filename = (TextView) convertView.findViewById(R.id.filename);
				holder.date = (TextView) convertView.findViewById(R.id.date); 
				holder.duration = (TextView) convertView.findViewById(R.id.duration);

				// A non-focusable row leaves clicks to the ListView, which toggles the checks.
				convertView.setFocusable(false);	
				convertView.setTag(holder);
			} else { 
				holder = (ViewHolder) convertView.getTag();
			}

			holder.filename.setTextColor(Color.WHITE);
			holder.date.setTextColor(Color.WHITE);

			String filename = item.getFileName();
			String date = item.getDate();
			String duration = item.getDuration();

			holder.filename.setText(filename);
			holder.date.setText(date);
			holder.duration.setText(duration);
			// INVISIBLE rather than GONE keeps the marker's space, so unmarked rows keep the same
			// text layout.
			if(item.isMarked())
			{
				holder.marked.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.marked.setVisibility(View.INVISIBLE);
			}    
			// Picks a rounded top, middle or bottom background by position. For three rows that
			// gives top, mid and btm; a single row gets the one-item background.
			if (position == 0)
			{
				if(getCount() > 1)
				{
					holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_60);
				}
				else if(getCount() == 1)
				{
					holder.backlayout.setBackgroundResource(R.drawable.one_background_60);
				}
			}
			else if(position == getCount()-1)
			{
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_60);
			}
			else
			{
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_55);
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
}
