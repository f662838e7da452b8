package solleno.recorder.lite.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Settings panel for choosing the length of a recorded clip.
 *
 */
public class ConfigClip extends FrameLayout implements AdapterView.OnItemClickListener{

    private int mCurrentItem = 0;
    /**
     * Clip length in seconds. Only 60, 180, 300 and 600 match a list row in setmConfigMain.
     */
    private int mClipTime = 180;// 預設 3分鐘
    private ListView m_List;
    private TextView m_ReturnButton;
    private EfficientAdapter mEfficientAdapter;
    private ConfigClip mConfigClip = this;
    private ConfigMain mConfigMain;
    private SharedPreferences.Editor mEditor;
	private int mReturnId;
	private int mListId;
	private Context mContext;
    /**
     * Preference file and key under which the clip length is saved. Renaming either one leaves
     * earlier saved values unread.
     */
    public static final String SETTING_PREF = "Solleno_VideoRecorder";
    public static final String SHARED_MSG_CLIP = "clip";
    public void setEnableState(boolean bEnable){
    	m_List.setEnabled(bEnable);
    	m_ReturnButton.setEnabled(bEnable);
    }
    /**
     * Must run before the panel is used. It resolves the child views and creates mEditor and
     * mEfficientAdapter, which setEnableState and backToParent rely on.
     */
    public void setmConfigMain(ConfigMain parent){
    	mConfigMain = parent;
    	SharedPreferences settings = mContext.getSharedPreferences(
        		ConfigClip.SETTING_PREF, Context.MODE_PRIVATE);
        mEditor = settings.edit();
        mClipTime = settings.getInt(
                SHARED_MSG_CLIP, mClipTime);
        m_ReturnButton = (TextView)findViewById(mReturnId);
    	m_List = (ListView)findViewById(mListId);
        m_ReturnButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mConfigClip.setVisibility(INVISIBLE);
				mConfigMain.returnConfigMain();
				// Takes the adapter's current choice rather than mClipTime, so rows tapped since
				// opening are what gets saved.
				mClipTime = mEfficientAdapter.getSelectedClipTime(); 
				// 寫 mClipTime
				mEditor.putInt(SHARED_MSG_CLIP, mClipTime);
				mEditor.commit();
				mConfigMain.changeClipTime(mClipTime);
			}
        });

        // The adapter and its initial row are set only on the first call. Later calls keep the
        // current row and do not reapply the saved value to it.
        if( mEfficientAdapter == null ){
	        mEfficientAdapter = new EfficientAdapter(mContext, this);
	        m_List.setAdapter(mEfficientAdapter);
	        m_List.setOnItemClickListener(this);
			m_List.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			m_List.setSmoothScrollbarEnabled(true);
			m_List.setDrawSelectorOnTop(false);
			m_List.setItemsCanFocus(false);

			// Converts saved seconds to a row of flist. Any other value, such as 120, selects row
			// 0 (1 minute).
			switch( mClipTime ) {
		        case 60:
		        	mEfficientAdapter.setSelectedItem( 0 );
		        	break;
		        case 180:
	        		mEfficientAdapter.setSelectedItem( 1 );
		        	break;
		        case 300:
	        		mEfficientAdapter.setSelectedItem( 2 );
		        	break;
		        case 600:
	        		mEfficientAdapter.setSelectedItem( 3 );
		        	break;
		    	default:
		    		mEfficientAdapter.setSelectedItem( 0 );
		    		break;
			}
        }
	}
	/**
	 * Does the same as the return button: it hides the panel, saves the chosen length and passes
	 * it to the parent.
	 */
	public void backToParent(){
		mConfigClip.setVisibility(INVISIBLE);
		mConfigMain.returnConfigMain();
		mClipTime = mEfficientAdapter.getSelectedClipTime(); 
		// 寫 mClipTime
		mEditor.putInt(SHARED_MSG_CLIP, mClipTime);
		mEditor.commit();
		mConfigMain.changeClipTime(mClipTime);
	}
    public ConfigClip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ConfigClip);
        // The return button and the list are looked up in setmConfigMain.
        mReturnId = a.getResourceId(R.styleable.ConfigClip_configclip_return, 0);
        if (mReturnId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer to a valid child.");
        }
        mListId = a.getResourceId(R.styleable.ConfigClip_configclip_list, 0);
        if (mListId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer to a valid child.");
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    
    
	/**
	 * Only records the row. The choice is saved when the panel is closed.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mEfficientAdapter.setSelectedItem(position);
        mEfficientAdapter.notifyDataSetChanged();
	}

	/**
	* List adapter for the clip length choices.
	*/
	private static class EfficientAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    /**
	     * Clip lengths in minutes. ficons must have the same length and order, because getView
	     * indexes both arrays by position.
	     */
	    private int[] flist = {1,3,5,10};
		private String mUnitMinute;
		private String mUnitMinutes;
		private int mSelectedItem = 0;
	    private int[] ficons = {
	    		R.drawable.one,
    			R.drawable.three,
    			R.drawable.five,
    			R.drawable.ten
	    };
	    private CarMain mCarMain;
	    
	    public void setCarMain( CarMain carmain){
	    	mCarMain = carmain;
	    }
	    private ConfigClip mConfigClip; // 給父結點的 reference
	    public int getSelectedItem(){
	    	return mSelectedItem;
	    }
	    public void setSelectedItem(int value){
	    	mSelectedItem = value;
	    }
	    public int getSelectedClipTime(){
	    	// Minutes to seconds, e.g. row 2 gives 5 * 60 = 300.
	    	return flist[mSelectedItem] * 60;
	    }
	    public EfficientAdapter(Context context, ConfigClip parent) { 
	    	mConfigClip = parent;
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        mInflater = LayoutInflater.from(context);
			mUnitMinute = context.getString(R.string.config_clip_unit);
			mUnitMinutes = context.getString(R.string.config_clip_units);
	    }

	    /**
	     * The number of items in the list is the number of clip lengths
	     * in our array.
	     *
	     * @see android.widget.ListAdapter#getCount()
	     */
	    public int getCount() {
	    	return flist.length;
	    }

	    /**
	     * Since the data comes from an array, just returning the index is
	     * sufficient to get at the data. If we were using a more complex data
	     * structure, we would return whatever object represents one row in the
	     * list.
	     *
	     * @see android.widget.ListAdapter#getItem(int)
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    /**
	     * Use the array index as a unique id.
	     *
	     * @see android.widget.ListAdapter#getItemId(int)
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    /**
	     * Make a view to hold each row.
	     *
	     * @see android.widget.ListAdapter#getView(int, android.view.View,
	     *      android.view.ViewGroup)
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A ViewHolder keeps references to children views to avoid unneccessary calls
	        // to findViewById() on each row.
	        ViewHolder holder;

	        // When convertView is not null, we can reuse it directly, there is no need
	        // to reinflate it. We only inflate a new View when the convertView supplied
	        // by ListView is null.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.config_cliplist_itemform, null);

	            // Creates a ViewHolder and store references to the children views
	            // we want to bind data to.
	            holder = new ViewHolder();
	    		holder.backlayout = (RelativeLayout)convertView.findViewById(R.id.backlayout);
	            holder.text = (TextView) convertView.findViewById(R.id.text);
	            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
	    		holder.check = (ImageView)convertView.findViewById(R.id.check);
	    		
	            convertView.setTag(holder);
	        } else {
	            // Get the ViewHolder back to get fast access to the children views.
	            holder = (ViewHolder) convertView.getTag();
	        }
			String itemText = "";
			// The singular unit is used only for 1 minute.
			if( flist[position] == 1 ){
				itemText += flist[position] + " " + mUnitMinute;
			}else{
				itemText += flist[position] + " " + mUnitMinutes;
			}
	    	holder.text.setText(itemText);
			convertView.setFocusable(false);
			holder.text.setTextColor(Color.WHITE);
			holder.icon.setBackgroundResource(ficons[position]);
			// The first and last rows get the top and bottom backgrounds. With four rows, rows 1
			// and 2 get the middle one.
			if( position == 0 ){
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_62); 
			}else if( position == flist.length-1 ){
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_62); 
			}else{
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_58); 
			}	        
			// The check mark is set from mSelectedItem every time a row is bound, so a recycled
			// view does not carry over another row's mark.
			if( mSelectedItem == position ){
				holder.check.setVisibility(ImageView.VISIBLE);
			}else{
				holder.check.setVisibility(ImageView.INVISIBLE);
			}

	        return convertView;
	    }

	    static class ViewHolder {
	    	TextView text;
	        ImageView icon;
	        RelativeLayout backlayout;
	        ImageView check;
	    }
	}
}
