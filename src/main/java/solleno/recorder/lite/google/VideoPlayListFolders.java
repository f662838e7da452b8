/*
 * Lists recording folders under the storage root and opens a per-folder file list on top of them.
 * After inflation, onFinishInflate finds the child views named by XML attributes, scans the record
 * directory into VideoItem entries sorted newest first, and binds them through EfficientAdapter.
 * Tapping a folder, or passing a play path to setmVideoPlayer, adds a VideoPlayListFiles view as a
 * second child and hides the folder layout; returnVideoPlayListFolder and playVideo remove it
 * again. The VideoPlayer must be set before refreshList, backToParent or the return button call
 * back into it.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.List;

public class VideoPlayListFolders extends RelativeLayout implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener{

	
	static public final String	SETTING_PREF = "Solleno_VideoRecorder";

	/**
	 * Record directory built by readFolderList from the SDCardPath setting plus mRecordPath; it is
	 * created if it is not yet a directory.
	 */
	private File vdirplay = null;
	
	private SharedPreferences mSettings;
	private int mMainLayoutId;
	private int mMainListId;
	private int mButtonReturnId;

	
	/**
	 * Record folder name from a string resource, relative to the storage root; also used to build
	 * paths of the form "/" + mRecordPath + "/" + folder.
	 */
	private String mRecordPath = null;
	/**
	 * True when the panel was opened from the recorder; it picks the return button label and is
	 * handed back to returnVideoPlayer.
	 */
	boolean mbIsVideoRecorder = false;
	private String mCurrentPlayPath = null;
	/**
	 * Relative path of the folder last opened, or null until one is opened; refreshList passes it
	 * to the player.
	 */
	private String mCurrentFileFolder = null;

	/**
	 * Self reference so the anonymous click listener and child-view code can reach the outer view.
	 */
	private VideoPlayListFolders mVideoPlayListFolders = this;

	private Context mContext;

	private LayoutInflater	mInflater;

	private RelativeLayout		mMainLayout;
	private VideoPlayListFiles	mVideoPlayListFiles;
	
	private ListView mPhotosList;
	private EfficientAdapter mEfficientAdapter;
	/**
	 * Built by readFolderList and shared with the adapter, so it stays sorted newest first for
	 * positions to line up with clicks.
	 */
	private List<VideoItem> mVideoData;
	private VideoPlayer mVideoPlayer;
	
	private TextView mButtonReturn;


	public VideoPlayListFolders(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mSettings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);

        // Each id comes from a custom attribute and reads as 0 when the attribute is absent;
        // onFinishInflate looks the views up by these ids.
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.VideoPlayListFolders);
        
        // A result of 0 means the attribute was not set.
        mMainLayoutId = a.getResourceId(R.styleable.VideoPlayListFolders_playlistfolder_main, 0);
        if (mMainLayoutId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                            + "to a valid child.");
        }
        
        mMainListId = a.getResourceId(R.styleable.VideoPlayListFolders_playlistfolder_list, 0);
        if (mMainListId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                            + "to a valid child.");
        }
        
        mButtonReturnId = a.getResourceId(R.styleable.VideoPlayListFolders_playlistfolder_return, 0);
        if (mButtonReturnId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                            + "to a valid child.");
        }
        // Returns the TypedArray to the framework pool; it must not be read after this.
        a.recycle();
	}
	
	public void openBuyDialog()
	{
		mVideoPlayer.openBuyDialog();
	}
	
	/**
	 * Applies the flag to the return button, the folder list and, when open, the file list.
	 */
	public void setEnableState(boolean bEnable)
	{
		mButtonReturn.setEnabled(bEnable);

		mPhotosList.setEnabled(bEnable);
		if(mVideoPlayListFiles != null) mVideoPlayListFiles.setEnableState(bEnable);
	}
	

	
	/**
	 * Needs onFinishInflate to have run, since it uses mButtonReturn, mVideoData and mInflater.
	 */
	public void setmVideoPlayer(VideoPlayer v, boolean isVideoRecorder, String path) {
		mVideoPlayer = v;
		mbIsVideoRecorder = isVideoRecorder;
		mCurrentPlayPath = path;
		if(mbIsVideoRecorder) mButtonReturn.setText(R.string.recorder);
		else mButtonReturn.setText(R.string.player);
		
		if(mCurrentPlayPath != null) {
			System.out.println(mCurrentPlayPath);
			for(int i=0; i<mVideoData.size(); i++) {
				// Matches a folder when its name occurs after index 0 of the play path; for a path
				// "/sdcard/rec/A/x.mp4" the folder "A" is found at index 12.
				if(mCurrentPlayPath.indexOf(mVideoData.get(i).getFolderName()) > 0) {
					String fpath = mVideoData.get(i).getFolderName();
					String folderpath = "/" + mRecordPath + "/" + fpath;
					mCurrentFileFolder = folderpath;
					System.out.println("setmVideoPlayer");
					// Reuses an open file list instead of adding a second one, so at most one
					// files view is a child.
					if(mVideoPlayListFiles == null) {
						mVideoPlayListFiles = (VideoPlayListFiles) mInflater.inflate(R.layout.video_playlist_file, null);
						mVideoPlayListFolders.addView(mVideoPlayListFiles);	
						mVideoPlayListFiles.setmVideoPlayListFolders(mVideoPlayListFolders, fpath, mCurrentPlayPath);
					}
					mMainLayout.setVisibility(View.INVISIBLE);
					mVideoPlayListFiles.setVisibility(View.VISIBLE);
					// Stops at the first matching folder; with no match the folder list stays
					// visible.
					return;
				}
			}
		}
	}
	
	/**
	 * Rebinds a new adapter to the in-memory mVideoData without rescanning disk, then asks the
	 * player to refresh the current folder, which may still be null.
	 */
	public void refreshList() {
		
		mEfficientAdapter = new EfficientAdapter(mContext, mVideoData, this);
		if(mPhotosList != null)	mPhotosList.setAdapter(mEfficientAdapter);
		
		mVideoPlayer.refreshList(mCurrentFileFolder);
		
	}

	
	/**
	 * Always returns the first folder's path, so mVideoData must not be empty or get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public String getSelectedFolderPath()
	{
		String fpath = mVideoData.get(0).getFolderName();
		String recordPath = "/" + mRecordPath + "/" + fpath;
    	
    	return recordPath;
	}

	public void returnVideoPlayListFolder()
	{
		mMainLayout.setVisibility(View.VISIBLE);
		// Removes child index 1, which is the files view added after the inflated folder layout.
		this.removeViewAt(1);
		mVideoPlayListFiles = null;
		mVideoPlayer.resetCurrentPlayPath();
		// Requests a collection after dropping the files view.
		System.gc();
	}
	
	/**
	 * Hides the whole panel, restores the folder layout, discards the file list, switches to
	 * player mode and only then starts playback.
	 */
	public void playVideo(String filePath, String fileName)
	{
		mVideoPlayListFolders.setVisibility(View.INVISIBLE);
		mMainLayout.setVisibility(View.VISIBLE);
		this.removeViewAt(1);
		mVideoPlayListFiles = null;
		mbIsVideoRecorder = false;
		mButtonReturn.setText(R.string.player);
		mVideoPlayer.returnVideoPlayer(mbIsVideoRecorder);
		mVideoPlayer.play(filePath, fileName, true);
	}

	/**
	 * Delegates to the open file list; callers must only use this and the three getters below
	 * while a folder is open, since mVideoPlayListFiles is null otherwise.
	 */
	public boolean moveToNextFile()
	{
		return mVideoPlayListFiles.moveToNextFile();
	}
	
	public boolean moveToLastFile()
	{
		return mVideoPlayListFiles.moveToLastFile();
	}
	
	public String getSelectedFilePath() {
		return mVideoPlayListFiles.getSelectedFilePath();
	}
	
	public String getSelectedFileName() {
		return mVideoPlayListFiles.getSelectedFileName();
	}

	/**
	 * Back steps out of the file list first; with no file list open it closes the panel and
	 * returns to the player or recorder.
	 */
	public void backToParent()
	{
		if(mVideoPlayListFiles != null)
			mVideoPlayListFiles.backToParent();
		else {
			mVideoPlayListFolders.setVisibility(View.INVISIBLE);
			mVideoPlayer.returnVideoPlayer(mbIsVideoRecorder);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Child lookups need inflation to be finished, which is why they happen here rather than
		// in the constructor.
		mMainLayout = (RelativeLayout) findViewById(mMainLayoutId);
		mPhotosList = (ListView) findViewById(mMainListId);
		mButtonReturn = (TextView) findViewById(mButtonReturnId);
		mButtonReturn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mVideoPlayListFolders.setVisibility(View.INVISIBLE);
				mVideoPlayer.returnVideoPlayer(mbIsVideoRecorder);
			}
		});
		// Loads folders and configures the list only once, even if onFinishInflate runs again.
		if(mEfficientAdapter == null){
			readFolderList();		
			
			mEfficientAdapter = new EfficientAdapter(mContext, mVideoData, this);
			
			mPhotosList.setAdapter(mEfficientAdapter);
			mPhotosList.setOnItemClickListener(this);
			mPhotosList.setOnItemSelectedListener(this);
			mPhotosList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mPhotosList.setSmoothScrollbarEnabled(true);
			mPhotosList.setDrawSelectorOnTop(false);
			mPhotosList.setItemsCanFocus(false);
		}
	}

	
	// Asks the media scanner to rescan the configured storage root
	private void rescanSdcard(){
		mContext.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
				Uri.parse("file://"+  
						mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath()))));

	}
	
	
	public void readFolderList(){
		rescanSdcard();
		
		String sdcard = mSettings.getString("SDCardPath", "/sdcard");

		mRecordPath = mContext.getString(R.string.recordpath);

			String ours = sdcard + "/" + mRecordPath;
		vdirplay = new File(ours);
		if(!vdirplay.isDirectory()) {
			vdirplay.mkdir();
		}
		
		// listFiles returns null when the directory cannot be read, which the next check guards
		// against.
		File[] filelist = vdirplay.listFiles();
		
		mVideoData = new ArrayList<VideoItem>();
		
		if(filelist != null && filelist.length > 0){
			for(int index=0; index < filelist.length; index++){
				if(filelist[index].isDirectory()) {
					// Only subfolders holding at least one file matched by OnlyExt("mp4") become
					// entries.
					File[] files = filelist[index].listFiles(new OnlyExt("mp4"));	
					if(files.length > 0) {
						String foldername = filelist[index].getName();
				        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");  
				        Date myDate;
						try {
							// Folder names in yyyy_MM_dd form give the entry date; any other name
							// falls back to the folder's last-modified time.
							myDate = format.parse(foldername);
						} catch (ParseException e) {
							myDate = new Date();
							myDate.setTime(filelist[index].lastModified());
							e.printStackTrace();
						}  
				        // The id is epoch milliseconds, later used both as the adapter's stable
				        // item id and as the sort key.
				        long id = myDate.getTime();
				        String date = dateToString(id);
						VideoItem vi = new VideoItem(id, foldername, date);
						mVideoData.add(vi);
					}
				}
			}
			if(mVideoData.size() > 0) {
				String folderName = mVideoData.get(0).getFolderName();
				// Moves any folder named "Marked records" to index 0 when it is not already first.
				if(!folderName.equals("Marked records")) {
					for(int i=1; i<mVideoData.size(); i++) {
						folderName = mVideoData.get(i).getFolderName();
						if(folderName.equals("Marked records")) {
							VideoItem vi = mVideoData.remove(i);
							mVideoData.add(0, vi);
						}
					}
				}
			}
			if(mVideoData.size() > 0) {
				// Sorts by VideoItem.compareTo, so larger ids, which are later dates, come first.
				Collections.sort(mVideoData,new Comparator<VideoItem>() {
					@Override
					public int compare(VideoItem object1, VideoItem object2) {
						return object1.compareTo(object2);
					}
			    });
			}
		}
	}
	
	static public String dateToString(long time) {
		Date date = new Date();
		date.setTime(time);
		// Formats as the full weekday name, the full month name and the day number without
		// padding, in the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("EEEEEE, MMMMMMM d"); 
		String ctime = formatter.format(date); 

		return ctime;
	}
	
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// Position indexes mVideoData directly, which holds because the adapter wraps the same
		// list.
		String fpath = mVideoData.get(position).getFolderName();
		String folderpath = "/" + mRecordPath + "/" + fpath;
		mCurrentFileFolder = folderpath;
		if(mVideoPlayListFiles == null) {
			mVideoPlayListFiles = (VideoPlayListFiles) mInflater.inflate(R.layout.video_playlist_file, null);
			mVideoPlayListFolders.addView(mVideoPlayListFiles);	
			mVideoPlayListFiles.setmVideoPlayListFolders(mVideoPlayListFolders, fpath, mCurrentPlayPath);
		}
		mMainLayout.setVisibility(View.INVISIBLE);
		mVideoPlayListFiles.setVisibility(View.VISIBLE);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Forces the list to redraw when the selection moves.
		mPhotosList.invalidate();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}


	private static class EfficientAdapter extends ArrayAdapter<VideoItem> {
		private LayoutInflater mInflater;
		private VideoPlayListFolders mPlayMain;
		
		public EfficientAdapter(Context context, List<VideoItem> objects, VideoPlayListFolders playmain) {
			super(context, 0, objects);
			mPlayMain = playmain;
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Stable ids let the list keep item identity across adapter updates; they come from
		 * VideoItem ids.
		 */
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
		    // If convertView is null then inflate a new row layout and set it up
		    // Otherwise reuse convertView
			ViewHolder holder;
			VideoItem item = getItem(position);
					
			if (convertView == null)
			{
				// Rows are inflated once and then recycled through convertView with the ViewHolder
				// stored as the tag.
				convertView = mInflater.inflate(R.layout.video_playlist_folder_itemform, null);
		      
				// Create a quick "cache" for these row's subviews
				holder = new ViewHolder();
				holder.backlayout = (RelativeLayout)convertView.findViewById(R.id.backlayout);
				holder.foldername = (TextView)convertView.findViewById(R.id.foldername);
				holder.date = (TextView)convertView.findViewById(R.id.date);

				convertView.setFocusable(false);

				convertView.setTag(holder);

			}
			else
			{
				// Get the ViewHolder back to get fast access to the TextViews
				holder = (ViewHolder)convertView.getTag();
			}
			
			
			holder.foldername.setText(item.getFolderName());
			holder.date.setText(item.getDate());
			// Picks the row background by position: with three folders, row 0 gets the top
			// drawable, row 1 the middle one and row 2 the bottom one; a single folder gets the
			// one-item drawable.
			if (position == 0) {
				if(getCount() > 1)
					holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_60);
				else holder.backlayout.setBackgroundResource(R.drawable.one_background_60);
				
			} else if (position == getCount() - 1) {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_60);
			} else {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_55);
			}


			return convertView;
	   }
		
	    /**
	     * Caches row subviews so recycled rows skip findViewById.
	     */
	    static class ViewHolder {

	    	RelativeLayout backlayout;
	    	TextView foldername;
	    	TextView date;
	    }
		
	}
	
	/**
	 * One folder entry: its name, its date as epoch milliseconds in id, and the text shown under
	 * the name.
	 */
	public class VideoItem implements Comparable<VideoItem>{
		private String foldername;
        private long id;
        private String date;
		
		public VideoItem(long id, String foldername, String date){
			this.id = id;
			this.foldername = foldername;
			this.date = date;
		}
		
		public long getId(){
			return id;
		}
		
		public void setId(long id){
			this.id = id;
		}
		
		public String getFolderName(){
			return foldername;
		}
		
		public void setFolderName(String foldername){
			this.foldername = foldername;
		}
		
		public String getDate(){
			return date;
		}
		
		public void setDate(String date){
			this.date = date;
		}
		
		// Newest first
		@Override 
		public int compareTo(VideoItem value)
		{
		    // For ids 200 and 100, the first returns -1 and so sorts ahead of the second.
		    if(this.id > value.getId()) 
		    	return -1;
		    else 
		    	if(this.id < value.getId()) 
		    		return 1;
		    	else 
		    		return 0;
		}

	}
	
}
