/*
 * Shows three quality levels, each tied to one integer value (650000, 1800000 or 3000000), saves
 * the choice under the "quality" key of the shared preference file, and passes it to
 * ConfigVideoFormat. The constructor reads only the child view ids from XML attributes.
 * setmConfigVideoFormat must run before setEnableState or backToParent, because it looks up the
 * views, opens the editor and builds the adapter. Clicks move the adapter's selection. The return
 * button's backToParent saves the value, reports it, then hides the panel and returns to
 * ConfigVideoFormat.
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

public class ConfigQuality extends FrameLayout implements AdapterView.OnItemClickListener {
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	public static final String SHARED_MSG_QUALITY = "quality";
	
	private int mCurrentItem = 0;
	private TextView m_ReturnButton;
	private ConfigQuality					mConfigQuality = this;
	private EfficientAdapter				mEfficientAdapter;
	private ListView						m_List;
	private int 							mReturnId;
	private int 							mListId;
	private Context							mContext;
	private SharedPreferences.Editor		mEditor;
	/**
	 * This default is used when nothing is stored, and it is also the value saved when no valid
	 * row is selected.
	 */
	private int 							mQuality = 650000;
	private ConfigVideoFormat				mConfigVideoFormat;

	public ConfigQuality(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The return button and the list are looked up in setmConfigVideoFormat.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigQuality);
		// Resource id of the return-button child, or 0 when the attribute is absent.
		mReturnId = a.getResourceId(R.styleable.ConfigQuality_config_quality_returnbutton, 0);
		if (mReturnId == 0) {
		    new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		mListId = a.getResourceId(R.styleable.ConfigQuality_config_quality_mainlist, 0);
		if (mListId == 0) {
		    new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		// Releases the attribute array once both ids have been read.
		a.recycle();
	}
	
	public void setEnableState(boolean bEnable) {
		m_List.setEnabled(bEnable);
		m_ReturnButton.setEnabled(bEnable);
	}	
	
	public void setmConfigVideoFormat(ConfigVideoFormat configVideoFormat) {
		this.mConfigVideoFormat = configVideoFormat;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		mEditor = settings.edit();
		// A stored value replaces the default; when the key is missing, the field keeps 650000.
		mQuality = settings.getInt(SHARED_MSG_QUALITY, mQuality);
		m_ReturnButton = (TextView) findViewById(mReturnId);
		m_List = (ListView) findViewById(mListId);
		m_ReturnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToParent();
			}
		});
			
        // The adapter and its preselected row are set only on the first call; later calls refresh
        // the preferences, the views and the listener.
        if (mEfficientAdapter == null) {
            mEfficientAdapter = new EfficientAdapter(mContext, this);
            m_List.setAdapter(mEfficientAdapter);
            m_List.setOnItemClickListener(this);
            m_List.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            m_List.setSmoothScrollbarEnabled(true);
            m_List.setDrawSelectorOnTop(false);
            m_List.setItemsCanFocus(false);
            // Maps the stored value to a row. A value not in the list, for example 2000000, gives
            // -1, which matches no position, so no row shows a check mark.
            if (mQuality == 650000) {
            	mEfficientAdapter.setSelectedItem(0);
            } else if (mQuality == 1800000) {
            	mEfficientAdapter.setSelectedItem(1);
            } else if (mQuality == 3000000) {
            	mEfficientAdapter.setSelectedItem(2);
            } else {
        		mEfficientAdapter.setSelectedItem(-1);
            }
        }
	}
	
	public void backToParent() {
		// Maps the row back to its value. For example, row 2 gives 3000000. -1, left when no row
		// was clicked after an unmatched value, falls to the default, 650000.
		int result = mEfficientAdapter.getSelectedItem();
		switch (result) {
		case 0:
			mQuality = 650000;
			break;
		case 1:
			mQuality = 1800000;
			break;
		case 2:
			mQuality = 3000000;
			break;
		default:
			mQuality = 650000;
		}
		mEditor.putInt(SHARED_MSG_QUALITY, mQuality);
		mEditor.commit();
		// The value is saved and reported before the panel is hidden, the reverse of the order
		// ConfigPower uses.
		mConfigVideoFormat.changeQuality(mQuality);
		mConfigQuality.setVisibility(View.INVISIBLE);
		mConfigVideoFormat.returnConfigVideoFrame();
	}

	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Records the tapped row and redraws so that only that row shows the check mark; nothing
		// is saved until backToParent.
		mEfficientAdapter.setSelectedItem(position);
		mEfficientAdapter.notifyDataSetChanged();
	}	
	
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int mSelectedItem = 0;
	    /**
	     * The labels are filled from string resources in the constructor. Their order must match
	     * ficons and the value mapping in setmConfigVideoFormat and backToParent.
	     */
	    private String[] flist = {"","",""};
		private int[] ficons = {R.drawable.config_resolution_low_quality, 
								R.drawable.config_resolution_medium_quality,
								R.drawable.config_resolution_high_quality};
		private CarMain mCarMain;
		private ConfigQuality mConfigQuality;
	    
		public EfficientAdapter(Context context, ConfigQuality configQuality) {
			this.mConfigQuality = configQuality;
			mInflater = LayoutInflater.from(context);
			flist[0] = context.getString(R.string.config_quality_low);
			flist[1] = context.getString(R.string.config_quality_medium);
			flist[2] = context.getString(R.string.config_quality_high);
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
			// Inflates a row only when there is no recycled view, and caches its child views in
			// the tag for reuse.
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
			// Only the last row gets the bottom background; every other row, including the first,
			// uses the middle background.
			if (position == (flist.length - 1)) {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_60);
			} else {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_55);
			}
			// Both branches set visibility so that a recycled row does not keep a stale check
			// mark.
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
