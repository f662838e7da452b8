/*
 * Implements the recorder's settings panel as a FrameLayout whose main layout holds a list of six
 * setting categories and on/off switches for GPS, background recording, its animation, map display
 * and full-screen map. The constructor reads the child view ids from layout attributes, and
 * onFinishInflate resolves them, loads the saved switch states and wires the handlers. setmCarMain
 * must be called before any handler runs, because the switches notify the VideoRecorder and some
 * list rows call CarMain. Choosing a row inflates the matching sub-page, adds it above the main
 * layout and hides the list; returnConfigMain and releaseAll take those sub-pages down again.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Settings screen stacked in a FrameLayout: the inflated main layout is the first child, and at
 * most one lazily created sub-page is added on top of it. The main layout is hidden while a
 * sub-page shows. Switch states persist in the "Solleno_VideoRecorder" preferences and are forwarded
 * to the VideoRecorder.
 */
public class ConfigMain extends FrameLayout implements AdapterView.OnItemClickListener {
	/**
	 * Context from the constructor, used for the preferences, the inflater service and the fade
	 * animation.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Both references stay null until setmCarMain runs, and the click handlers and backToParent
	 * dereference them.
	 */
	private VideoRecorder mVideoRecorder;
	private CarMain mCarMain;
	/**
	 * Set to 1 for storage, 3 for video format, 4 for power, 5 for emergency and 6 for units when
	 * that page opens, and reset to 0 in onFinishInflate.
	 */
	private int mCurrentConfig = 0;
	
	/**
	 * Loaded from R.anim.drop in the constructor and played on the full-screen row when the map
	 * switch turns that row back on.
	 */
	public Animation m_aLightFadein = null;
	
	/**
	 * Preference file name and keys for the five switches; the full-screen switch is stored under
	 * "fullmap".
	 */
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	public static final String SHARED_MSG_SHOWMAP = "showmap";
	public static final String SHARED_MSG_USEGPS = "usegps";
	public static final String SHARED_MSG_FULLMAP = "fullmap";
	public static final String SHARED_MSG_BACKGROUNDREC = "backgroundrec";
	public static final String SHARED_MSG_BRECANIM = "brecanim";
	/**
	 * The editor is obtained once in onFinishInflate and reused; each toggle commits through it at
	 * once.
	 */
	private SharedPreferences mSettings;
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Each sub-page is null until its row is chosen and is reset to null by returnConfigMain and
	 * releaseAll, so non-null means the page is currently a child of this frame.
	 */
	private ConfigStorage mConfigStorage;
	private ConfigClip mConfigClip;
	private ConfigPower mConfigPower;
	private ConfigUnits mConfigUnits;
	private ConfigEmergency mConfigEmergency;
	private ConfigVideoFormat mConfigVideoFormat;
	/**
	 * Self reference, so the anonymous click listeners and backToParent can hide this frame.
	 */
	private ConfigMain mConfigMain;
	private ListView mMainList;
	private EfficientAdapter mEfficientAdapter;
	private TextView mViewReturnButton;
	private ImageView mViewUseGPS;
	private ImageView mViewBackgroundRec;
	private ImageView mViewBRecAnim;
	private ImageView mViewShowMap;
	private ImageView mViewFullScreen;
	private RelativeLayout mSpeedMapContainer;
	private RelativeLayout mShowMapContainer;
	private RelativeLayout mFullScreenContainer;
	private RelativeLayout mMainLayout;
	/**
	 * Resource ids read from XML attributes in the constructor and turned into views in
	 * onFinishInflate.
	 */
	private int mMainId;
	private int mMainListId;
	private int mViewReturnButtonId;
	private int mViewUseGPSId;
	private int mViewBackgroundRecId;
	private int mViewBRecAnimId;
	private int mSpeedMapContainerId;
	private int mViewShowMapId;
	private int mShowMapContainerId;
	private int mViewFullScreenId;
	private int mFullScreenContainerId;

	/**
	 * Defaults used only when a preference key is absent; onFinishInflate overwrites them with
	 * stored values.
	 */
	private boolean isUseGPS = true;
	private boolean isBackgroundRec = true;
	private boolean isBRecAnim = true;
	private boolean isShowMap = true;
	private boolean isFullScreen = false;
	/**
	 * Stays false until setShowMapEnable(true), so right after inflation the map switch is drawn
	 * off and the full-screen row is hidden, whatever map state was saved.
	 */
	private boolean isNetworkEnable = false;

	public ConfigMain(Context context, AttributeSet set) {
		super(context, set);
		mContext = context;
		mConfigMain = this;
		m_aLightFadein = AnimationUtils.loadAnimation(mContext, R.anim.drop);
		
		// Reads the configmain_* attributes that name the child views; the array is recycled once
		// every id has been read.
		TypedArray a =
			context.obtainStyledAttributes(set, R.styleable.ConfigMain);
	    
	    // A result of 0 means the attribute was not set.
	    mMainId = a.getResourceId(R.styleable.ConfigMain_configmain_main, 0);
	    if (mMainId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mMainListId = a.getResourceId(R.styleable.ConfigMain_configmain_mainlist, 0);
	    if (mMainListId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mViewReturnButtonId = a.getResourceId(R.styleable.ConfigMain_configmain_returnbutton, 0);
	    if (mViewReturnButtonId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mViewUseGPSId = a.getResourceId(R.styleable.ConfigMain_configmain_usegps, 0);
	    if (mViewUseGPSId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mViewBackgroundRecId = a.getResourceId(R.styleable.ConfigMain_configmain_backgroundrec, 0);
	    if (mViewBackgroundRecId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mViewBRecAnimId = a.getResourceId(R.styleable.ConfigMain_configmain_brecanim, 0);
	    if (mViewBRecAnimId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mSpeedMapContainerId = a.getResourceId(R.styleable.ConfigMain_configmain_speedmapcontain, 0);
	    if (mSpeedMapContainerId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mViewShowMapId = a.getResourceId(R.styleable.ConfigMain_configmain_showmap, 0);
	    if (mViewShowMapId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mShowMapContainerId = a.getResourceId(R.styleable.ConfigMain_configmain_showmapcontain, 0);
	    if (mShowMapContainerId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mViewFullScreenId = a.getResourceId(R.styleable.ConfigMain_configmain_fullscreen, 0);
	    if (mViewFullScreenId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    mFullScreenContainerId = a.getResourceId(R.styleable.ConfigMain_configmain_fullscreencontain, 0);
	    if (mFullScreenContainerId == 0) {
	        new IllegalArgumentException(a.getPositionDescription() +
	                ": The handle attribute is required and must refer " +
	                "to a valid child.");
	    }
	    // Gives the TypedArray back to the framework; the ids read from it are plain ints and
	    // remain valid.
	    a.recycle();
	}
    
    /**
     * Call after inflation and before the user can interact, since the switch handlers, the row
     * handler and backToParent all use these references.
     */
    public void setmCarMain(CarMain c, VideoRecorder mVideoRecorder) {
    	mCarMain = c;
    	this.mVideoRecorder = mVideoRecorder;
    }
    
    /**
     * Returns from a sub-page to the list. The emergency and video format pages get their own
     * releaseAll first. With the main layout as child 0 and the open sub-page as child 1,
     * removeViewAt(1) detaches that page, and clearing every reference makes the next selection
     * inflate a new one.
     */
    public void returnConfigMain() {
    	mMainLayout.setVisibility(View.VISIBLE);
		if(mConfigEmergency != null) mConfigEmergency.releaseAll();
		if(mConfigVideoFormat != null) mConfigVideoFormat.releaseAll();
    	if(mConfigStorage != null || mConfigClip != null || mConfigPower != null ||
    			mConfigEmergency != null || mConfigUnits != null || mConfigVideoFormat != null)
    		removeViewAt(1);
    	mConfigStorage = null;
    	mConfigClip = null;
    	mConfigPower = null;
    	mConfigUnits = null;
    	mConfigEmergency = null;
    	mConfigVideoFormat = null;
    	// Asks the VM to reclaim the discarded page views; the runtime may ignore the request.
    	System.gc();
    }
    
    /**
     * Unlike returnConfigMain, this removes every child, including the main layout, so the frame
     * is left empty and nothing here rebuilds it.
     */
    public void releaseAll() {
		if(mConfigEmergency != null) mConfigEmergency.releaseAll();
		if(mConfigVideoFormat != null) mConfigVideoFormat.releaseAll();
		this.removeAllViews();
    	mConfigStorage = null;
    	mConfigClip = null;
    	mConfigPower = null;
    	mConfigUnits = null;
    	mConfigEmergency = null;
    	mConfigVideoFormat = null;
    	System.gc();
    }

    /**
     * Applies one enable flag to the list, the return button, the switches and whichever sub-pages
     * currently exist. For example, enable true with isNetworkEnable false enables everything
     * except the map switch.
     */
    public void setEnableState(boolean enable) {
    	mMainList.setEnabled(enable);
    	mViewReturnButton.setEnabled(enable);
		if (enable) {
			// The show map switch is only usable with network.
			mViewShowMap.setEnabled(isNetworkEnable);
		} else {
			mViewShowMap.setEnabled(false);
		}
    	mViewUseGPS.setEnabled(enable);
    	mViewBackgroundRec.setEnabled(enable);
    	mViewBRecAnim.setEnabled(enable);
    	mViewFullScreen.setEnabled(enable);
    	
    	if(mConfigStorage != null) mConfigStorage.setEnableState(enable);
    	if(mConfigClip != null) mConfigClip.setEnableState(enable);
    	if(mConfigPower != null) mConfigPower.setEnableState(enable);
    	if(mConfigUnits != null) mConfigUnits.setEnableState(enable);
    	if(mConfigEmergency != null) mConfigEmergency.setEnableState(enable);
    	if(mConfigVideoFormat != null) mConfigVideoFormat.setEnableState(enable);
    }
    
    /**
     * Forwards to CarMain; mCarMain must already be set through setmCarMain.
     */
    public void changeUnits(boolean bKilometer) {
    	mCarMain.changeUnits(bKilometer);
    }
    
    public void changeBrightnessTime(int iBrightnessTime) {
    	mCarMain.changeBrightnessTime(iBrightnessTime);
    }
    
    public void changeClipTime(int iClipTime) {
    	mCarMain.changeClipTime(iClipTime);
    }

	public void changeResolution(int width, int height,
			int quality) {
    	mCarMain.changeResolution(width, height, quality);
	}

	public void changeStorage(String sdcardPath, String sdcardSelected) {
    	mCarMain.changeStorage(sdcardPath, sdcardSelected);
	}

    /**
     * Opens the emergency page directly, as choosing row 4 in onItemClick does, and reuses the
     * page if it is already attached.
     */
    public void gotoEmergencySetting() {
    	mEfficientAdapter.setSelectedItem(4);
    	mCurrentConfig = 5;
    	if(mConfigEmergency == null) {
    		// Inflated without a parent and then added to this frame, so it lies above the main
    		// layout; it stays hidden until its setup call has run.
    		mConfigEmergency = (ConfigEmergency) mInflater.inflate(R.layout.config_emergency, null);
    		mConfigEmergency.setVisibility(View.INVISIBLE);
    		this.addView(mConfigEmergency);
    		mConfigEmergency.setmConfigMain(mCarMain, this);
    	}
    	mMainLayout.setVisibility(View.INVISIBLE);
    	mConfigEmergency.setVisibility(View.VISIBLE);
    }
    
    /**
     * Records network availability and redraws the map switch. The switch shows on and the
     * full-screen row appears only when both the network and the saved isShowMap are true. For
     * example, network false with isShowMap true draws the switch off but keeps isShowMap, so a
     * later call with true draws it on again.
     */
    public void setShowMapEnable(boolean b) { // Set imageView to enable
    	isNetworkEnable = b;
    	if(isNetworkEnable && isShowMap) {
    		mShowMapContainer.setBackgroundResource(R.drawable.list_top_button_off_50);
    		mViewShowMap.setBackgroundResource(R.drawable.switch_on);
    		mFullScreenContainer.setVisibility(View.VISIBLE);
    	} else {
    		mShowMapContainer.setBackgroundResource(R.drawable.one_off_54);
    		mViewShowMap.setBackgroundResource(R.drawable.switch_off);
    		mFullScreenContainer.setVisibility(View.INVISIBLE);
    	}
    	
    	mViewShowMap.setEnabled(b);
    }

    /**
     * Handles back navigation. The first non-null sub-page, in the order emergency, video format,
     * storage, clip, power, units, handles it itself; if none is open, this frame is hidden and
     * control returns to the recorder, as with the return button.
     */
    public void backToParent() {
		if(mConfigEmergency != null) mConfigEmergency.backToParent();
		else if(mConfigVideoFormat != null) mConfigVideoFormat.backToParent();
		else if(mConfigStorage != null) mConfigStorage.backToParent();
		else if(mConfigClip != null) mConfigClip.backToParent();
		else if(mConfigPower != null) mConfigPower.backToParent();
		else if(mConfigUnits != null) mConfigUnits.backToParent();
		else {
			mConfigMain.setVisibility(View.INVISIBLE);
	    	mVideoRecorder.returnVideoRecorder();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mSettings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
		// Stored values take precedence; the field initializers apply only on a first run with
		// empty preferences.
		isShowMap = mSettings.getBoolean(SHARED_MSG_SHOWMAP, isShowMap);
		isUseGPS = mSettings.getBoolean(SHARED_MSG_USEGPS, isUseGPS);
		isFullScreen = mSettings.getBoolean(SHARED_MSG_FULLMAP, isFullScreen);
		isBackgroundRec = mSettings.getBoolean(SHARED_MSG_BACKGROUNDREC, isBackgroundRec);
		isBRecAnim = mSettings.getBoolean(SHARED_MSG_BRECANIM, isBRecAnim);
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCurrentConfig = 0;

		mMainLayout = (RelativeLayout) findViewById(mMainId);
		mSpeedMapContainer = (RelativeLayout) findViewById(mSpeedMapContainerId);
		mShowMapContainer = (RelativeLayout) findViewById(mShowMapContainerId);
		mFullScreenContainer = (RelativeLayout) findViewById(mFullScreenContainerId);
		mMainList = (ListView) findViewById(mMainListId);
		mViewReturnButton = (TextView) findViewById(mViewReturnButtonId);
		// The return button closes the whole panel, like backToParent does when no sub-page is
		// open.
		mViewReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfigMain.setVisibility(View.INVISIBLE);
		    	mVideoRecorder.returnVideoRecorder();
			}
		});
		mViewUseGPS = (ImageView) findViewById(mViewUseGPSId);
    	// The initial drawable reflects the loaded state, before any click.
    	if(isUseGPS) {
			mViewUseGPS.setBackgroundResource(R.drawable.switch_on);
    	} else {
    		mViewUseGPS.setBackgroundResource(R.drawable.switch_off);
    	}
		// Every switch handler follows the same pattern: flip the flag, swap the drawable, commit
		// the preference, then pass the new value to the VideoRecorder.
		mViewUseGPS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isUseGPS = !isUseGPS;
		    	if(isUseGPS) {
					mViewUseGPS.setBackgroundResource(R.drawable.switch_on);
		    	} else {
		    		mViewUseGPS.setBackgroundResource(R.drawable.switch_off);
		    	}
		    	mEditor.putBoolean(SHARED_MSG_USEGPS, isUseGPS);
		    	// commit writes synchronously on the UI thread before the recorder is notified.
		    	mEditor.commit();
				mVideoRecorder.isEnableGPS(isUseGPS);
			}
		});
		mViewBackgroundRec = (ImageView) findViewById(mViewBackgroundRecId);
		if(isBackgroundRec) {
			mViewBackgroundRec.setBackgroundResource(R.drawable.switch_on);
		} else {
			mViewBackgroundRec.setBackgroundResource(R.drawable.switch_off);
		}
		mViewBackgroundRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isBackgroundRec = !isBackgroundRec;
		    	if(isBackgroundRec) {
					mViewBackgroundRec.setBackgroundResource(R.drawable.switch_on);
		    	} else {
		    		mViewBackgroundRec.setBackgroundResource(R.drawable.switch_off);
		    	}
		    	mEditor.putBoolean(SHARED_MSG_BACKGROUNDREC, isBackgroundRec);
		    	mEditor.commit();
				mVideoRecorder.isEnableBackgroundRec(isBackgroundRec);
			}
		});
		mViewBRecAnim = (ImageView) findViewById(mViewBRecAnimId);
		if(isBRecAnim) {
			mViewBRecAnim.setBackgroundResource(R.drawable.switch_on);
		} else {
			mViewBRecAnim.setBackgroundResource(R.drawable.switch_off);
		}
		mViewBRecAnim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isBRecAnim = !isBRecAnim;
		    	if(isBRecAnim) {
					mViewBRecAnim.setBackgroundResource(R.drawable.switch_on);
		    	} else {
		    		mViewBRecAnim.setBackgroundResource(R.drawable.switch_off);
		    	}
		    	mEditor.putBoolean(SHARED_MSG_BRECANIM, isBRecAnim);
		    	mEditor.commit();
				mVideoRecorder.isEnableBRecAnim(isBRecAnim);
			}
		});
		mViewShowMap = (ImageView) findViewById(mViewShowMapId);
    	// Uses the same rule as setShowMapEnable: the switch is drawn on only when the network is
    	// available and the map is enabled.
    	if(isNetworkEnable && isShowMap) {
    		mShowMapContainer.setBackgroundResource(R.drawable.list_top_button_off_50);
    		mViewShowMap.setBackgroundResource(R.drawable.switch_on);
    		mFullScreenContainer.setVisibility(View.VISIBLE);
    	} else {
    		mShowMapContainer.setBackgroundResource(R.drawable.one_off_54);
    		mViewShowMap.setBackgroundResource(R.drawable.switch_off);
    		mFullScreenContainer.setVisibility(View.INVISIBLE);
    	}
		// The drawn state combines both flags, so the fade animation plays only when the switch
		// turns on while the network is available.
		mViewShowMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowMap = !isShowMap;
		    	if(isNetworkEnable && isShowMap) {
		    		mShowMapContainer.setBackgroundResource(R.drawable.list_top_button_off_50);
					mViewShowMap.setBackgroundResource(R.drawable.switch_on);
					mFullScreenContainer.setVisibility(View.VISIBLE);
					mFullScreenContainer.startAnimation(m_aLightFadein);
		    	} else {
		    		mShowMapContainer.setBackgroundResource(R.drawable.one_off_54);
		    		mViewShowMap.setBackgroundResource(R.drawable.switch_off);
		    		mFullScreenContainer.setVisibility(View.INVISIBLE);
		    	}
		    	mEditor.putBoolean(SHARED_MSG_SHOWMAP, isShowMap);
		    	mEditor.commit();
				mVideoRecorder.isShowMap(isShowMap);
			}
		});
		mViewFullScreen = (ImageView) findViewById(mViewFullScreenId);
		if(isFullScreen) {
			mViewFullScreen.setBackgroundResource(R.drawable.switch_on);
		} else {
			mViewFullScreen.setBackgroundResource(R.drawable.switch_off);
		}
		mViewFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFullScreen = !isFullScreen;
		    	if(isFullScreen) {
					mViewFullScreen.setBackgroundResource(R.drawable.switch_on);
		    	} else {
		    		mViewFullScreen.setBackgroundResource(R.drawable.switch_off);
		    	}
		    	mEditor.putBoolean(SHARED_MSG_FULLMAP, isFullScreen);
		    	mEditor.commit();
				mVideoRecorder.isFullMap(isFullScreen);
			}
		});

		// The adapter is created once; the guard stops a repeated call from replacing it and its
		// listener.
		if(mEfficientAdapter == null) {
			mEfficientAdapter = new EfficientAdapter(mContext, this);
			mMainList.setAdapter(mEfficientAdapter);
			mMainList.setOnItemClickListener(this);
			// Single choice mode with non-focusable items lets a row tap reach onItemClick instead
			// of a child view.
			mMainList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mMainList.setItemsCanFocus(false);
		}
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // The selection is recorded before the switch, including for row 1, which opens no page.
       mEfficientAdapter.setSelectedItem(position);

		switch(position) {
		case 0: // Storage Select.
			mCurrentConfig = 1;
	    	if(mConfigStorage == null) {
	    		mConfigStorage = (ConfigStorage) mInflater.inflate(R.layout.config_storage, null);
	    		mConfigStorage.setVisibility(View.INVISIBLE);
	    		this.addView(mConfigStorage);
	    		mConfigStorage.setmConfigMain(this);
	    	}
	    	mMainLayout.setVisibility(View.INVISIBLE);
	    	mConfigStorage.setVisibility(View.VISIBLE);
			break;
		case 1: // Buy dialog.
			mCarMain.openBuyDialog();
			break;
		case 2: // Resolution.
			mCurrentConfig = 3;
	    	if(mConfigVideoFormat == null) {
	    		mConfigVideoFormat = (ConfigVideoFormat) mInflater.inflate(R.layout.config_videoformat, null);
	    		mConfigVideoFormat.setVisibility(View.INVISIBLE);
	    		this.addView(mConfigVideoFormat);
	    		mConfigVideoFormat.setmConfigMain(this);
	    	}
	    	mMainLayout.setVisibility(View.INVISIBLE);
	    	mConfigVideoFormat.setVisibility(View.VISIBLE);
			break;
		case 3: // Power.
			mCurrentConfig = 4;
	    	if(mConfigPower == null) {
	    		mConfigPower = (ConfigPower) mInflater.inflate(R.layout.config_power, null);
	    		mConfigPower.setVisibility(View.INVISIBLE);
	    		this.addView(mConfigPower);
	    		mConfigPower.setmConfigMain(this);
	    	}
	    	mMainLayout.setVisibility(View.INVISIBLE);
	    	mConfigPower.setVisibility(View.VISIBLE);
			break;
		case 4: // Emergency.
			mCurrentConfig = 5;
	    	if(mConfigEmergency == null) {
	    		mConfigEmergency = (ConfigEmergency) mInflater.inflate(R.layout.config_emergency, null);
	    		mConfigEmergency.setVisibility(View.INVISIBLE);
	    		this.addView(mConfigEmergency);
	    		mConfigEmergency.setmConfigMain(mCarMain, this);
	    	}
	    	mMainLayout.setVisibility(View.INVISIBLE);
	    	mConfigEmergency.setVisibility(View.VISIBLE);
			break;
		case 5:
			mCurrentConfig = 6;
	    	if(mConfigUnits == null) {
	    		mConfigUnits = (ConfigUnits) mInflater.inflate(R.layout.config_units, null);
	    		mConfigUnits.setVisibility(View.INVISIBLE);
	    		this.addView(mConfigUnits);
	    		mConfigUnits.setmConfigMain(this);
	    	}
	    	mMainLayout.setVisibility(View.INVISIBLE);
	    	mConfigUnits.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Adapter for the six fixed rows. flist and ficons are parallel arrays indexed by row
	 * position, so they must keep the same length and order.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * The position last passed to setSelectedItem; it starts at row 0.
		 */
		private int mSelectedItem = 0;
		private ConfigMain mConfigMain;

		private String recordpath;
		
		private int[] flist = {
			R.string.config_storage,
			R.string.config_clip,
			R.string.config_videoformat,
			R.string.config_power,
			R.string.config_emergency,
			R.string.config_units
		};
		
		private int[] ficons = {
			R.drawable.configmain_storage,
			R.drawable.configmain_clip,
			R.drawable.configmain_resolution,
			R.drawable.configmain_power,
			R.drawable.configmain_emergency,
			R.drawable.configmain_units
		};
		
		/**
		 * Instantiates a new efficient adapter.
		 * 
		 * @param context
		 *            the context
		 * @param configMain
		 *            the owning settings view
		 */
		public EfficientAdapter(Context context, ConfigMain configMain) {
			mConfigMain = configMain;
			
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			recordpath = context.getString(R.string.recordpath);
		}
		
		public int getSelectedItem() {
			return mSelectedItem;
		}
		
		public void setSelectedItem(int i) {
			mSelectedItem = i;
		}
		
		/**
		 * The row count comes from flist alone, so ficons must be at least as long or getView
		 * fails on the last rows.
		 */
		public int getCount() {
			return flist.length;
		}
		
		/**
		 * The item and its id are both the position; for example, row 3 gives Integer 3 and id 3L.
		 */
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView =
					mInflater.inflate(R.layout.config_mainlist_itemform, null);
				
				// Creates a ViewHolder and store references to the children
				// views.
				holder = new ViewHolder();
				holder.backlayout =
					(RelativeLayout) convertView.findViewById(R.id.backlayout);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(flist[position]);
			// The row itself is made non-focusable so the ListView treats a touch as an item
			// click.
			convertView.setFocusable(false);
			holder.text.setTextColor(Color.WHITE);
			holder.icon.setBackgroundResource(ficons[position]);
			// Chooses the rounded group shape: position 0 gets the top background, the last
			// position (5) the bottom one, and positions 1 to 4 the middle one.
			if(position == 0)
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_top_50);
			else if(position == flist.length - 1)
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_btm_50);
			else
				holder.backlayout.setBackgroundResource(R.drawable.list_item_background_mid_46);
			
			return convertView;
		}
		
		/**
		 * Holds a row's child views and is stored as the row view's tag.
		 */
		static class ViewHolder {
			RelativeLayout backlayout;
			TextView text;
			ImageView icon;
		}
	}
}
