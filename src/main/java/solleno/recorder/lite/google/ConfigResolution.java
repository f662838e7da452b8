/*
 * Shows six video resolutions, saves the chosen width and height as two integers in the shared
 * preference file, and passes them to ConfigVideoFormat. The constructor reads only the child view
 * ids from XML attributes. setmConfigVideoFormat must run before setEnableState or backToParent,
 * because it finds the views, opens the editor, and builds the adapter with the stored pair
 * preselected. Clicks only move the adapter's selection. The return button's backToParent turns
 * that row back into a pair, saves it, reports it, then hides the panel and returns.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfigResolution extends FrameLayout implements AdapterView.OnItemClickListener {
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	public static final String SHARED_MSG_RESOLUTION_WIDTH = "resolution_width";	
	public static final String SHARED_MSG_RESOLUTION_HEIGHT = "resolution_height";
	
	private int mCurrentItem = 0;
	private TextView m_ReturnButton;
	private ConfigResolution					mConfigResolution = this;
	private EfficientAdapter				mEfficientAdapter;
	private ListView						m_List;
	private int 							mReturnId;
	private int 							mListId;
	private Context							mContext;
	private SharedPreferences.Editor		mEditor;
	/**
	 * With mResolutionHeight this forms the 320x240 default, used when nothing is stored and for
	 * an invalid selection.
	 */
	private int 							mResolutionWidth = 320;
	private int								mResolutionHeight = 240;
	private ConfigVideoFormat				mConfigVideoFormat;

	public ConfigResolution(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The return button and the list are resolved in setmConfigVideoFormat.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigResolution);
		// Resource id of the return-button child, or 0 when the attribute is absent.
		mReturnId = a.getResourceId(R.styleable.ConfigResolution_config_resolution_returnbutton, 0);
		if (mReturnId == 0) {
		    new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		mListId = a.getResourceId(R.styleable.ConfigResolution_config_resolution_mainlist, 0);
		if (mListId == 0) {
		    new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
	}
	
	public void setEnableState(boolean bEnable) {
		m_List.setEnabled(bEnable);
		m_ReturnButton.setEnabled(bEnable);
	}	
	
	public void setmConfigVideoFormat(ConfigVideoFormat configVideoFormat) {
		this.mConfigVideoFormat = configVideoFormat;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		mEditor = settings.edit();
		// Width and height are read separately, so a stored pair selects a row only when both
		// values match one listed pair exactly.
		mResolutionWidth = settings.getInt(SHARED_MSG_RESOLUTION_WIDTH, mResolutionWidth);
		mResolutionHeight = settings.getInt(SHARED_MSG_RESOLUTION_HEIGHT, mResolutionHeight);
		// These lookups search this view's children, so the call is valid only after inflation.
		m_ReturnButton = (TextView) findViewById(mReturnId);
		m_List = (ListView) findViewById(mListId);
		m_ReturnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToParent();
			}
		});
			
        // Built only on the first call, so the preselected row reflects the preferences as they
        // were at that moment.
        if (mEfficientAdapter == null) {
            mEfficientAdapter = new EfficientAdapter(mContext, this);
            m_List.setAdapter(mEfficientAdapter);
            m_List.setOnItemClickListener(this);
            m_List.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            m_List.setSmoothScrollbarEnabled(true);
            m_List.setDrawSelectorOnTop(false);
            m_List.setItemsCanFocus(false);
            // Exact pair match picks the row. For example, 800x480 selects row 3, while 800x600
            // matches nothing and gives -1, so no row shows a check mark.
            if (mResolutionWidth == 320 && mResolutionHeight == 240) {
            	mEfficientAdapter.setSelectedItem(0);
            } else if (mResolutionWidth == 480 && mResolutionHeight == 320) {
            	mEfficientAdapter.setSelectedItem(1);
            } else if (mResolutionWidth == 640 && mResolutionHeight == 480) {
            	mEfficientAdapter.setSelectedItem(2);
            } else if (mResolutionWidth == 800 && mResolutionHeight == 480) {
            	mEfficientAdapter.setSelectedItem(3);
            } else if (mResolutionWidth == 1280 && mResolutionHeight == 720) {
            	mEfficientAdapter.setSelectedItem(4);
            } else if (mResolutionWidth == 1920 && mResolutionHeight == 1080) {
            	mEfficientAdapter.setSelectedItem(5);
            } else {
        		mEfficientAdapter.setSelectedItem(-1);
            }
        }
	}
	
	public void backToParent() {
		// Converts the row index back to a pair in the same order as flist. For example, row 4
		// gives 1280x720. -1 or any unknown index falls back to 320x240.
		int result = mEfficientAdapter.getSelectedItem();
		switch (result) {
		case 0:
			mResolutionWidth = 320;
			mResolutionHeight = 240;
			break;
		case 1:
			mResolutionWidth = 480;
			mResolutionHeight = 320;
			break;
		case 2:
			mResolutionWidth = 640;
			mResolutionHeight = 480;
			break;
		case 3:
			mResolutionWidth = 800;
			mResolutionHeight = 480;
			break;
		case 4:
			mResolutionWidth = 1280;
			mResolutionHeight = 720;
			break;
		case 5:
			mResolutionWidth = 1920;
			mResolutionHeight = 1080;
			break;
		default:
			mResolutionWidth = 320;
			mResolutionHeight = 240;
		}
		// Both keys are put on the same editor and written by a single commit, so they are saved
		// together.
		mEditor.putInt(SHARED_MSG_RESOLUTION_WIDTH, mResolutionWidth);
		mEditor.putInt(SHARED_MSG_RESOLUTION_HEIGHT, mResolutionHeight);
		mEditor.commit();
		// The new pair is reported before the panel is hidden and ConfigVideoFormat is told to
		// return.
		mConfigVideoFormat.changeResolution(mResolutionWidth, mResolutionHeight);
		mConfigResolution.setVisibility(View.INVISIBLE);
		mConfigVideoFormat.returnConfigVideoFrame();
	}

	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only records the tapped row and redraws the check marks; nothing is saved until
		// backToParent.
		mEfficientAdapter.setSelectedItem(position);
		mEfficientAdapter.notifyDataSetChanged();
	}	
	
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int mSelectedItem = 0;
	    /**
	     * Labels are fixed strings. Their index order must match ficons and both row mappings in
	     * the outer class, or the saved pair will not match the label shown.
	     */
	    private String[] flist = {"320x240 (QVGA)", "480x320 (HVGA)", "640x480 (VGA)", "800x480 (WVGA)", "1280x720 (WXGA)", "1920x1080 (WXGA)"};
		/**
		 * One icon per row, in the same order as flist. Rows 0 and 2 share a drawable, as do rows
		 * 4 and 5.
		 */
		private int[] ficons = {R.drawable.config_resolution_4x3, R.drawable.config_resolution_3x2, 
				R.drawable.config_resolution_4x3, R.drawable.config_resolution_5x3,
				R.drawable.config_resolution_16x9, R.drawable.config_resolution_16x9};
		private CarMain mCarMain;
		private ConfigResolution mConfigResolution;
	    
		public EfficientAdapter(Context context, ConfigResolution configResolution) {
			this.mConfigResolution = configResolution;
			mInflater = LayoutInflater.from(context);
		}
		public void setCarMain(CarMain car) {
			mCarMain = car;
		}
		public int getSelectedItem() {
			return mSelectedItem;
		}

		public void setSelectedItem(int item) {
			mSelectedItem = item;
		}

		@Override
		public int getCount() {
			return flist.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when nothing is recycled, and caches its child views in the tag
			// for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.config_cliplist_itemform, null);
				holder = new ViewHolder();
				holder.backlayout = (RelativeLayout) convertView.findViewById(R.id.backlayout);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.check = (ImageView) convertView.findViewById(R.id.check);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(flist[position]);
			convertView.setFocusable(false);
			holder.text.setTextColor(Color.WHITE);
			holder.icon.setBackgroundResource(ficons[position]);
			// Only the last row gets the bottom background; every other row uses the middle
			// background.
			if (position == (flist.length - 1)) {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_60);
			} else {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_55);
			}
			// Visibility is set in both branches because recycled rows keep their previous state.
			if (mSelectedItem == position) {
				holder.check.setVisibility(View.VISIBLE);
			} else {
				holder.check.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		static class ViewHolder {
			RelativeLayout backlayout;
			TextView text;
			ImageView icon;
			ImageView check;
		}		
    }

}
