/*
 * Shows a list of four screen-timeout choices, saves the picked one in seconds under the "power"
 * key of the shared preference file, and passes it to ConfigMain. The constructor only reads the
 * resource ids of the return button and the list from XML attributes. setmConfigMain must run
 * before setEnableState or backToParent, because it looks up both views, opens the preference
 * editor and builds the adapter. Item clicks only move the adapter's selection. The return button
 * calls backToParent, which hides the panel, stores the selected value and reports it.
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

public class ConfigPower extends FrameLayout implements AdapterView.OnItemClickListener {
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	public static final String SHARED_MSG_POWER = "power";
	
	private int mCurrentItem = 0;
	private TextView m_ReturnButton;
	private ConfigPower						mConfigPower = this;
	private EfficientAdapter				mEfficientAdapter;
	private ListView						m_List;
	private int 							mReturnId;
	private int 							mListId;
	private Context							mContext;
	/**
	 * Created in setmConfigMain and kept so that backToParent can write without reopening the
	 * preferences.
	 */
	private SharedPreferences.Editor		mEditor;
	private int 							mBrightnessTime = 180;		// seconds, -60 = never
	private ConfigMain						mConfigMain;

	public ConfigPower(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The return button and the list are resolved later, in setmConfigMain, not here.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigPower);
		// Resource id of the child view used as the return button, or 0 when the attribute is
		// absent.
		mReturnId = a.getResourceId(R.styleable.ConfigPower_configpower_return, 0);
		if (mReturnId == 0) {
		    new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
		mListId = a.getResourceId(R.styleable.ConfigPower_configpower_list, 0);
		if (mListId == 0) {
		    new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
		}
	}
	
	public void setEnableState(boolean bEnable) {
		m_List.setEnabled(bEnable);
		m_ReturnButton.setEnabled(bEnable);
	}	
	
	public void setmConfigMain(ConfigMain configMain) {
		this.mConfigMain = configMain;
		// ConfigQuality and ConfigResolution use the same preference file name, so all three
		// settings share one file under different keys.
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		mEditor = settings.edit();
		// A value stored earlier replaces the 180-second default; when the key is absent, the
		// current field value is kept.
		mBrightnessTime = settings.getInt(SHARED_MSG_POWER, mBrightnessTime);
		// Both lookups search this view's children, so this call works only after the layout has
		// been inflated.
		m_ReturnButton = (TextView) findViewById(mReturnId);
		m_List = (ListView) findViewById(mListId);
		m_ReturnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToParent();
			}
		});
			
        // The guard keeps repeated calls from building a second adapter. The preferences and the
        // click listener are still refreshed on each call, but the preselected row is set only the
        // first time.
        if (mEfficientAdapter == null) {
            mEfficientAdapter = new EfficientAdapter(mContext, this);
            m_List.setAdapter(mEfficientAdapter);
            m_List.setOnItemClickListener(this);
            m_List.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            m_List.setSmoothScrollbarEnabled(true);
            m_List.setDrawSelectorOnTop(false);
            m_List.setItemsCanFocus(false);
            // Maps the stored seconds to a row index that must match the order of flist. For
            // example, 300 selects row 2 (five minutes). Any value not listed, such as 120, falls
            // back to row 0.
            switch (mBrightnessTime) {
            case 60:
            	mEfficientAdapter.setSelectedItem(0);
            	break;
            case 180:
            	mEfficientAdapter.setSelectedItem(1);
            	break;
            case 300:
            	mEfficientAdapter.setSelectedItem(2);
            	break;
            case -60:
            	mEfficientAdapter.setSelectedItem(3);
            	break;
            default:
            	mEfficientAdapter.setSelectedItem(0);
            }
        }
	}
	
	public void backToParent() {
		// The panel is hidden and ConfigMain is told to return before the selection is read and
		// saved.
		this.setVisibility(View.INVISIBLE);
		mConfigMain.returnConfigMain();
		// For example, row 3 gives -1 * 60 = -60, which is the "never" value the field's comment
		// describes.
		mBrightnessTime = mEfficientAdapter.getSelectedBrightnessTime();
		mEditor.putInt(SHARED_MSG_POWER, mBrightnessTime);
		// commit writes synchronously, so the value is on disk before ConfigMain is told about it.
		mEditor.commit();
		mConfigMain.changeBrightnessTime(mBrightnessTime);
	}	
	
	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the row is recorded and the list is redrawn to move the check mark; nothing is
		// saved until backToParent.
		mEfficientAdapter.setSelectedItem(position);
		mEfficientAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * Adapter over a fixed list of four rows. It holds the selected row index for the outer panel.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int mSelectedItem = 0;
	    private String mUnitMinute;
	    private String mUnitMinutes;
	    private String mNever;
		/**
		 * Indices must stay parallel to ficons and to the seconds-to-row switch in setmConfigMain.
		 */
		private int[] flist = {1, 3, 5, -1};		// minutes, -1 = never
		private int[] ficons = {R.drawable.one, R.drawable.three, R.drawable.five, R.drawable.never};
		private CarMain mCarMain;
		private ConfigPower mConfigPower;

		public EfficientAdapter(Context context, ConfigPower configPower) {
			this.mConfigPower = configPower;
			mInflater = LayoutInflater.from(context);
			mUnitMinute = context.getString(R.string.config_power_unit);
			mUnitMinutes = context.getString(R.string.config_power_units);
			mNever = context.getString(R.string.never);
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

		public int getSelectedBrightnessTime() {
			// Converts the selected row from minutes to seconds. For example, row 1 gives 3 * 60 =
			// 180. It assumes mSelectedItem is a valid index.
			return flist[mSelectedItem] * 60;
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
			// Holder pattern: a new row is inflated once and its child views are cached in the
			// tag, and recycled rows reuse that cache.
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
			String text = "";
			// -1 gets the "never" string, 1 gets the singular unit, and every other count gets the
			// plural unit, for example "5 " followed by the plural unit.
			if (flist[position] == -1) {
				text += mNever;
			} else if (flist[position] == 1) {
				text += flist[position] + " " + mUnitMinute;
			} else {
				text += flist[position] + " " + mUnitMinutes;
			}
			holder.text.setText(text);
			convertView.setFocusable(false);
			holder.text.setTextColor(Color.WHITE);
			holder.icon.setBackgroundResource(ficons[position]);
			// Row shapes depend on position: the first row gets the top background, the last row
			// gets the bottom background, and every row between them gets the middle background.
			if (position == 0) {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_62);
			} else if (position == (flist.length - 1)) {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_62);
			} else {
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_58);
			}
			// Both branches are needed because a recycled row may still show the check mark from
			// the row it last displayed.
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
