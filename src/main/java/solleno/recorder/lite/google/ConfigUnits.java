/*
 * Settings panel for choosing kilometers or miles, built from a list and a return control whose
 * view ids come from the ConfigUnits XML attributes. setmConfigMain must be called first: it finds
 * both child views, opens the preference editor, reads the saved choice and creates the adapter.
 * Row taps only move the adapter's selection. The return control or backToParent turns that
 * selection into the boolean "units" preference, passes it to ConfigMain, hides this panel and
 * returns to the main config screen.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfigUnits extends FrameLayout implements AdapterView.OnItemClickListener  {

	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	public static final String SHARED_MSG_UNITS = "units";
	
    private ListView m_List;		
    private TextView m_ReturnButton;
    private ConfigMain mConfigMain;
    private SharedPreferences.Editor mEditor;
    private int mCurrentItem = 0;
    /**
     * True means kilometers; it is also the default when no preference is saved.
     */
    private boolean mKilometer = true;
    private EfficientAdapter mEfficientAdapter;
    private Context mContext;
    /**
     * Lets the anonymous click listener below reach this view, where this would mean the listener.
     */
    private ConfigUnits mConfigUnits = this;
    private int mReturnId;
    private int mListId;

    public ConfigUnits(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigUnits);
		// 0 means the attribute was not set.
		mReturnId = a.getResourceId(R.styleable.ConfigUnits_configunits_return, 0);
		if (mReturnId == 0)
		    new IllegalArgumentException(
		    a.getPositionDescription() + ": "
		    + "The handle attribute is required and must refer "
		    + "to a valid child.");
		
		mListId = a.getResourceId(R.styleable.ConfigUnits_configunits_list, 0);
		if (mListId == 0)
		    new IllegalArgumentException(
		    a.getPositionDescription() + ": "
		    + "The handle attribute is required and must refer "
		    + "to a valid child.");
    }
    
    /**
     * Needs setmConfigMain first, since both views are null until it runs.
     */
    public void setEnableState(boolean bEnable)
    {
    	m_List.setEnabled(bEnable);
    	
    	m_ReturnButton.setEnabled(bEnable);
    }
    
    public void setmConfigMain(ConfigMain configMain) {
        mConfigMain = configMain;
		final SharedPreferences settings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		mEditor = settings.edit();
		mKilometer = settings.getBoolean(SHARED_MSG_UNITS, mKilometer);
        
        // The ids must name children of this layout, otherwise these fields stay null and the
        // calls below fail.
        m_ReturnButton = (TextView) findViewById(mReturnId);
        m_List = (ListView) findViewById(mListId);   
           
        //Return button
        m_ReturnButton.setOnClickListener(new View.OnClickListener() {                
            public void onClick(View v) {
	    		// Row 0 means kilometers; any other row means miles.
	    		if(mEfficientAdapter.getSelectedItem() == 0)
					mKilometer = true;
		    	else
		    		mKilometer = false;
		
	    		mEditor.putBoolean(SHARED_MSG_UNITS, mKilometer);
	    		mEditor.commit();
	    		mConfigMain.changeUnits(mKilometer);
                mConfigUnits.setVisibility(View.INVISIBLE);
            	mConfigMain.returnConfigMain();
            }        	
        });  

        // The adapter is built only once, so later calls keep the current selection rather than
        // reloading it from preferences, while the click listener is set again on each call.
        if (mEfficientAdapter == null) {
        	// Create an adapter for the list of units
        	mEfficientAdapter = new EfficientAdapter(mContext, this);
        	
    		//Setup the ListView
    		m_List.setAdapter(mEfficientAdapter);  	                        
    		m_List.setOnItemClickListener(this);
    		m_List.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            m_List.setSmoothScrollbarEnabled(true);
            m_List.setDrawSelectorOnTop(false);	
            m_List.setItemsCanFocus(false);
            if(mKilometer)
            	mEfficientAdapter.setSelectedItem(0);
            else
            	mEfficientAdapter.setSelectedItem(1);
        }

	}
    
    /**
     * Does the same as the return control's handler, for callers outside this view; mEditor and
     * the adapter must exist, so setmConfigMain must have run.
     */
    public void backToParent()
    {
    	if(mEfficientAdapter.getSelectedItem() == 0)
			mKilometer = true;
    	else
    		mKilometer = false;

		mEditor.putBoolean(SHARED_MSG_UNITS, mKilometer);
		mEditor.commit();
		mConfigMain.changeUnits(mKilometer);
        mConfigUnits.setVisibility(View.INVISIBLE);
    	mConfigMain.returnConfigMain();	
    }
    protected void onFinishInflate () {
    	super.onFinishInflate();
    }

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mEfficientAdapter.setSelectedItem(position);
		// Redraws the rows so the check mark moves to the tapped row.
		mEfficientAdapter.notifyDataSetChanged();
		
	}
    
    /**
     * Two rows whose position is also the stored selection: 0 for kilometers, 1 for miles.
     */
    private static class EfficientAdapter extends BaseAdapter{
    	private LayoutInflater mInflater;
    	private int mSelectedItem = 0;
    	private CarMain mCarMain;
    	private ConfigUnits mConfigUnits;
    	
    	/**
    	 * Row labels and row icons are matched by index, so both arrays must stay the same length
    	 * and order.
    	 */
    	private int[] flist = new int[]{
				R.string.config_units_kilometer,	
				R.string.config_units_mile
		};

    	 private int[] ficons = new int[]{
    		 R.drawable.config_units_kilo_button,
 			R.drawable.config_units_mile_button
	 };
    	
    	public EfficientAdapter(Context context, ConfigUnits configunits) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mConfigUnits = configunits;
			mInflater = LayoutInflater.from(context);
		}
    	
    	public void setCarMain(CarMain carmain)
    	{
    		mCarMain = carmain;
    	}

    	
    	public int getSelectedItem() {
    		return 	mSelectedItem;
    	}
    	
    	public void setSelectedItem(int item) {
    		mSelectedItem = item;
    	}    	
		public int getCount() {
			return flist.length;
		}

		public Object getItem(int position) {
			// The position itself serves as item and id.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Stored as the row view's tag so that recycled rows skip the findViewById lookups.
		 */
		static class ViewHolder {
		    RelativeLayout backlayout;		    
		    TextView text;
		    ImageView icon;
		    ImageView check;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			 if (convertView == null) {
				 convertView = mInflater.inflate(R.layout.config_unitslist_itemform, null);            
		            
		            // Creates a ViewHolder and stores references to the child views
		            // we want to bind data to.
				 holder = new ViewHolder();
				 holder.backlayout = (RelativeLayout) convertView.findViewById(R.id.backlayout);				 
				 holder.text = (TextView) convertView.findViewById(R.id.text);
				 holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				 holder.check = (ImageView) convertView.findViewById(R.id.check);

				convertView.setTag(holder);
			 }
			 else {
				holder = (ViewHolder) convertView.getTag();
			 }

			 holder.text.setText(flist[position]);
			 convertView.setFocusable(false);
			 holder.text.setTextColor(Color.WHITE);
			 holder.icon.setBackgroundResource(ficons[position]);
							
			 // Row 0 gets the top background and any other row the bottom one, matching a two-row
			 // list.
			 if(position == 0)
				 holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_120);
			 else 
				 holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_120);
				
		     // Both branches are needed because a recycled row may still show the check from its
		     // earlier position.
		     if(mSelectedItem == position) {
		    	  
		    	  holder.check.setVisibility(View.VISIBLE);
		        } else {
		        	 
		        	holder.check.setVisibility(View.INVISIBLE);
		        }
			
			return convertView;
		}
    	
    }

}
