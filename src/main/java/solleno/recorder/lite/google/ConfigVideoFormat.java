/*
 * Settings panel for the video format: a FrameLayout whose child views are named by resource ids
 * given in XML attributes. The constructor only records those ids. setmConfigMain must run next:
 * it loads width, height and quality from the shared preferences, resolves the child views, fills
 * the labels and wires the click handlers, and every other public method relies on the fields it
 * sets. Tapping the resolution or quality row inflates a ConfigResolution or ConfigQuality
 * sub-panel once, adds it as a child and hides the main layout. Leaving the panel saves width and
 * height and passes all three values to ConfigMain.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfigVideoFormat extends FrameLayout {
    
    /**
     * Set in onFinishInflate and read only by the row click handlers to inflate the sub-panels.
     */
    private LayoutInflater mInflater;
    private RelativeLayout mMainLayout;
    private TextView m_ReturnButton;
    /**
     * Resource ids read from XML in the constructor; each view field beside them stays null until
     * setmConfigMain looks it up with findViewById.
     */
    private int mReturnId;
    private int mMainId;
    
    private RelativeLayout mResolution;
    private int mResolutionId;
    private ImageView mResolutionIcon;
    private int mResolutionIconId;
    private TextView mResolutionText;
    private TextView mStorageText;
    private int mResolutionTextId;
    private int mStorageId;
    private RelativeLayout mQuality;
    private int mQualityId;
    private ImageView mQualityIcon;
    private int mQualityIconId;
    private TextView mQualityText;
    private int mQualityTextId;
    
    /**
     * ConfigViewPreference uses the same file name, so both panels read and write one shared
     * preferences store.
     */
    public static final String SETTING_PREF = "Solleno_VideoRecorder";
    public static final String SHARED_MSG_RESOLUTION_WIDTH = "resolution_width";
    public static final String SHARED_MSG_RESOLUTION_HEIGHT = "resolution_height";
    public static final String SHARED_MSG_QUALITY = "quality";
    
    /**
     * Fallbacks used when the preferences hold no value; 320x240 and 650000 match the first
     * resolution branch and the low quality branch.
     */
    private int mResolutionWidth = 320;
    private int mResolutionHeight = 240;
    private int mQualityValue = 650000;
    private SharedPreferences.Editor mEditor;
    
    /**
     * Labels indexed by changeResolution in the order of its branches, e.g. 640x480 shows flist[2]
     * and 1280x720 shows flist[4].
     */
    private String[] flist = {
            "320x240 (QVGA)", "480x320 (HVGA)", "640x480 (VGA)",
            "800x480 (WVGA)", "1280x720 (WXGA)", "1920x1080 (WXGA)"};
    
    /**
     * The two sub-panels are created lazily on the first tap of their row and reset to null when
     * released, and backToParent treats a non-null one as the panel currently shown.
     */
    private ConfigMain mConfigMain;
    private ConfigResolution mConfigResolution;
    private ConfigQuality mConfigQuality;
    
    /**
     * Self reference so the anonymous click listeners can reach this view, where this would mean
     * the listener.
     */
    private ConfigVideoFormat mConfigVideoFormat;
    private Context mContext;
    
    public ConfigVideoFormat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mConfigVideoFormat = this;
        mContext = context;
        
        // Child view ids are read from the ConfigVideoFormat styleable. getResourceId gives 0 when
        // an attribute is missing.
        TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.ConfigVideoFormat);
        
        int mainId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_main, 0);
        if (mainId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mMainId = mainId;
        
        int returnId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_returnbutton, 0);
        if (returnId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mReturnId = returnId;
        
        int storageId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_storage, 0);
        if (storageId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mStorageId = storageId;
        
        int resolutionId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_resolution, 0);
        if (resolutionId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mResolutionId = resolutionId;
        
        int resolutionIconId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_resolutionicon, 0);
        if (resolutionIconId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mResolutionIconId = resolutionIconId;
        
        int resolutionTextId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_resolutiontext, 0);
        if (resolutionTextId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mResolutionTextId = resolutionTextId;
        
        int qualityId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_quality, 0);
        if (qualityId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mQualityId = qualityId;
        
        int qualityIconId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_qualityicon, 0);
        if (qualityIconId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mQualityIconId = qualityIconId;
        
        int qualityTextId = a.getResourceId(R.styleable.ConfigVideoFormat_config_videoformat_qualitytext, 0);
        if (qualityTextId == 0) {
            new IllegalArgumentException(
                    a.getPositionDescription() + ": The handle attribute is required and must refer "
                    + "to a valid child.");
        }
        mQualityTextId = qualityTextId;
        // All ids are read before recycle; the TypedArray must not be used after this call.
        a.recycle();
    }
    
    /**
     * Requires setmConfigMain to have run, since the return button and both rows are found there;
     * the sub-panels are only updated when they exist.
     */
    public void setEnableState(boolean bEnable){
    	m_ReturnButton.setEnabled(bEnable);
    	mResolution.setEnabled(bEnable);
    	mQuality.setEnabled(bEnable);
    	
    	if (mConfigResolution != null){
    		mConfigResolution.setEnableState(bEnable);
    	}
    	if (mConfigQuality != null){
    		mConfigQuality.setEnableState(bEnable);
    	}
    }
    
    
    /**
     * The preference reads come first so that changeResolution and changeQuality below draw the
     * stored values rather than the defaults.
     */
    public void setmConfigMain(ConfigMain configMain)
    {
        mConfigMain = configMain;
        SharedPreferences settings = mContext.getSharedPreferences(
                SETTING_PREF, Context.MODE_PRIVATE);
        mEditor = settings.edit();
        mResolutionWidth = settings.getInt(
                SHARED_MSG_RESOLUTION_WIDTH, mResolutionWidth);
        mResolutionHeight = settings.getInt(
                SHARED_MSG_RESOLUTION_HEIGHT, mResolutionHeight);
        mQualityValue = settings.getInt(
                SHARED_MSG_QUALITY, mQualityValue);
		
        // The icons and texts must be found before the two change calls below, which write into
        // them.
        mMainLayout = (RelativeLayout) this.findViewById(mMainId);
        mStorageText = (TextView) this.findViewById(mStorageId);
        mResolutionText = (TextView) this.findViewById(mResolutionTextId);
        mQualityText = (TextView) this.findViewById(mQualityTextId);
        
        mResolutionIcon = (ImageView) this.findViewById(mResolutionIconId);
        mQualityIcon = (ImageView) this.findViewById(mQualityIconId);
        
        // changeResolution runs with mQualityValue already loaded, so its storage text already
        // matches; changeQuality then sets the quality icon and text and rewrites the same storage
        // text. Example: stored 640x480 at 3000000 gives the VGA label, the 4x3 icon and 1.36Gb
        // from both calls.
        changeResolution(mResolutionWidth, mResolutionHeight);
        changeQuality(mQualityValue);
        
        m_ReturnButton = (TextView) this.findViewById(mReturnId);
        m_ReturnButton.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    	        // Hides this panel and returns to ConfigMain; only width and height are committed
    	        // here, while the quality value is passed to ConfigMain together with them.
    	        // backToParent repeats the same steps.
    	        mConfigVideoFormat.setVisibility(View.INVISIBLE);;
    	        mConfigMain.returnConfigMain();
    	        mEditor.putInt(SHARED_MSG_RESOLUTION_WIDTH, mResolutionWidth);
    	        mEditor.putInt(SHARED_MSG_RESOLUTION_HEIGHT, mResolutionHeight);
    	        mEditor.commit();
    	        mConfigMain.changeResolution(mResolutionWidth, mResolutionHeight, mQualityValue);
    		}
    	});
        
        mResolution = (RelativeLayout) this.findViewById(mResolutionId);
        // The sub-panel is inflated without a parent, added as the last child of this layout and
        // kept invisible until the main layout is hidden, so only one of the two shows at a time.
        // It is reused on later taps until returnConfigVideoFrame or releaseAll clears the field.
        mResolution.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    	        if (mConfigResolution == null)
    	        {
    	            mConfigResolution = (ConfigResolution) mInflater.inflate(
    	                    R.layout.config_resolution, null);
    	            mConfigVideoFormat.addView(mConfigResolution);
    	            mConfigResolution.setmConfigVideoFormat(mConfigVideoFormat);
    	            mConfigResolution.setVisibility(View.INVISIBLE);
    	        }
    	        mMainLayout.setVisibility(View.INVISIBLE);
    	        mConfigResolution.setVisibility(View.VISIBLE);
    		}
    	});
        
        mQuality = (RelativeLayout) this.findViewById(mQualityId);
        // Same lazy creation and swap as the resolution row, with a ConfigQuality panel.
        mQuality.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    	        if (mConfigQuality == null)
    	        {
    	            mConfigQuality = (ConfigQuality) mInflater.inflate(
    	                    R.layout.config_quality, null);
    	            mConfigVideoFormat.addView(mConfigQuality);
    	            mConfigQuality.setmConfigVideoFormat(mConfigVideoFormat);
    	            mConfigQuality.setVisibility(View.INVISIBLE);
    	        }
    	        mMainLayout.setVisibility(View.INVISIBLE);
    	        mConfigQuality.setVisibility(View.VISIBLE);
    		}
    	});
    }
    
    /**
     * Removes every child, including the inflated layout found by setmConfigMain, so the view
     * fields keep pointing at detached views; the sub-panel fields are cleared so setEnableState
     * and backToParent no longer forward to them.
     */
    public void releaseAll(){
    	this.removeAllViews();
    	mConfigResolution = null;
        mConfigQuality = null;
        System.gc();
    }
    
    /**
     * Removes the child at index 1, which is where addView puts a sub-panel when the inflated
     * content is a single child. Both sub-panel fields are cleared, so the next tap inflates a new
     * panel and backToParent falls through to closing this screen.
     */
    public void returnConfigVideoFrame(){
    	mMainLayout.setVisibility(View.VISIBLE);
    	this.removeViewAt(1);
    	
    	mConfigResolution = null;
        mConfigQuality = null;
        System.gc();
    }
    
    /**
     * Storage text is picked from the current quality, as 1800000, 3000000 or anything else,
     * crossed with exact width and height matches. changeQuality keeps a copy of the same table,
     * so the two must give the same text for each pair.
     */
    public void changeResolution(int width, int height)
    {
        // Values are stored even when no branch matches, so a pair outside the list such as
        // 1024x768 is shown with the QVGA label yet still saved and sent to ConfigMain as
        // 1024x768.
        mResolutionWidth = width;
        mResolutionHeight = height;
        if (mResolutionWidth == 320 && mResolutionHeight == 240)
        {
            mResolutionIcon.setBackgroundResource(R.drawable.config_resolution_4x3);
            mResolutionText.setText(flist[0]);
            // Within each resolution branch the quality picks the storage text: 1800000 first,
            // then 3000000, with any other value, 650000 included, taking the last case.
            if (mQualityValue == 1800000){
            	mStorageText.setText("800Mb");
            }else if (mQualityValue == 3000000){
            	mStorageText.setText("1.32Gb");
            }else{
            	mStorageText.setText("294Mb");
            }
        }
        else if (mResolutionWidth == 480 && mResolutionHeight == 320)
        {
            mResolutionIcon.setBackgroundResource(R.drawable.config_resolution_3x2);
            mResolutionText.setText(flist[1]);
            if (mQualityValue == 1800000){
            	mStorageText.setText("810Mb");
            }else if (mQualityValue == 3000000){
            	mStorageText.setText("1.34Gb");
            }else{
            	mStorageText.setText("296Mb");
            }
        }
        else if (mResolutionWidth == 640 && mResolutionHeight == 480)
        {
            mResolutionIcon.setBackgroundResource(R.drawable.config_resolution_4x3);
            mResolutionText.setText(flist[2]);
            if (mQualityValue == 1800000){
            	mStorageText.setText("820Mb");
            }else if (mQualityValue == 3000000){
            	mStorageText.setText("1.36Gb");
            }else{
            	mStorageText.setText("298Mb");
            }
        }
        else if (mResolutionWidth == 800 && mResolutionHeight == 480)
        {
            mResolutionIcon.setBackgroundResource(R.drawable.config_resolution_5x3);
            mResolutionText.setText(flist[3]);
            if (mQualityValue == 1800000){
            	mStorageText.setText("840Mb");
            }else if (mQualityValue == 3000000){
            	mStorageText.setText("1.38Gb");
            }else{
            	mStorageText.setText("300Mb");
            }
        }
        else if (mResolutionWidth == 1280 && mResolutionHeight == 720)
        {
            mResolutionIcon.setBackgroundResource(R.drawable.config_resolution_16x9);
            mResolutionText.setText(flist[4]);
            if (mQualityValue == 1800000){
            	mStorageText.setText("?Gb");
            }else if (mQualityValue == 3000000){
            	mStorageText.setText("?Gb");
            }else{
            	mStorageText.setText("800Mb");
            }
        }
        else if (mResolutionWidth == 1920 && mResolutionHeight == 1080)
        {
            mResolutionIcon.setBackgroundResource(R.drawable.config_resolution_16x9);
            mResolutionText.setText(flist[5]);
            if (mQualityValue == 1800000){
            	mStorageText.setText("?Gb");
            }else if (mQualityValue == 3000000){
            	mStorageText.setText("?Gb");
            }else{
            	mStorageText.setText("?Gb");
            }
        }
        else
        {
            // Unknown resolutions are shown as 320x240
            mResolutionIcon.setBackgroundResource(R.drawable.config_resolution_4x3);
            mResolutionText.setText(flist[0]);
            if (mQualityValue == 1800000){
            	mStorageText.setText("800Mb");
            }else if (mQualityValue == 3000000){
            	mStorageText.setText("1.32Gb");
            }else{
            	mStorageText.setText("294Mb");
            }
        }
    }
    
    /**
     * Quality values other than 1800000 and 3000000 get the same icon, text and sizes as 650000,
     * while the stored value stays as given. The storage text depends on the current width and
     * height: for example 1800000 with 800x480 gives the medium icon and 840Mb.
     */
    public void changeQuality(int quality)
    {
        mQualityValue = quality;
        if (mQualityValue == 650000)
        {
            mQualityIcon.setBackgroundResource(R.drawable.config_resolution_low_quality);
            mQualityText.setText(R.string.config_quality_low);
            
            if (mResolutionWidth == 480 && mResolutionHeight == 320){
            	mStorageText.setText("296Mb");
            }else if (mResolutionWidth == 640 && mResolutionHeight == 480){
            	mStorageText.setText("298Mb");
            }else if (mResolutionWidth == 800 && mResolutionHeight == 480){
            	mStorageText.setText("300Mb");
            }else if (mResolutionWidth == 1280 && mResolutionHeight == 720){
            	mStorageText.setText("800Mb");
            }else if (mResolutionWidth == 1920 && mResolutionHeight == 1080){
            	mStorageText.setText("?Gb");
            }else{
            	mStorageText.setText("294Mb");
            }
        }
        else if (mQualityValue == 1800000)
        {
            mQualityIcon.setBackgroundResource(R.drawable.config_resolution_medium_quality);
            mQualityText.setText(R.string.config_quality_medium);
            
            if (mResolutionWidth == 480 && mResolutionHeight == 320){
            	mStorageText.setText("810Mb");
            }else if (mResolutionWidth == 640 && mResolutionHeight == 480){
            	mStorageText.setText("820Mb");
            }else if (mResolutionWidth == 800 && mResolutionHeight == 480){
            	mStorageText.setText("840Mb");
            }else if (mResolutionWidth == 1280 && mResolutionHeight == 720){
            	mStorageText.setText("?Gb");
            }else if (mResolutionWidth == 1920 && mResolutionHeight == 1080){
            	mStorageText.setText("?Gb");
            }else{
            	mStorageText.setText("800Mb");
            }
        }
        else if (mQualityValue == 3000000)
        {
            mQualityIcon.setBackgroundResource(R.drawable.config_resolution_high_quality);
            mQualityText.setText(R.string.config_quality_high);
            
            if (mResolutionWidth == 480 && mResolutionHeight == 320){
            	mStorageText.setText("1.34Gb");
            }else if (mResolutionWidth == 640 && mResolutionHeight == 480){
            	mStorageText.setText("1.36Gb");
            }else if (mResolutionWidth == 800 && mResolutionHeight == 480){
            	mStorageText.setText("1.38Gb");
            }else if (mResolutionWidth == 1280 && mResolutionHeight == 720){
            	mStorageText.setText("?Gb");
            }else if (mResolutionWidth == 1920 && mResolutionHeight == 1080){
            	mStorageText.setText("?Gb");
            }else{
            	mStorageText.setText("1.32Gb");
            }
        }
        else
        {
            mQualityIcon.setBackgroundResource(R.drawable.config_resolution_low_quality);
            mQualityText.setText(R.string.config_quality_low);
            
            if (mResolutionWidth == 480 && mResolutionHeight == 320){
            	mStorageText.setText("296Mb");
            }else if (mResolutionWidth == 640 && mResolutionHeight == 480){
            	mStorageText.setText("298Mb");
            }else if (mResolutionWidth == 800 && mResolutionHeight == 480){
            	mStorageText.setText("300Mb");
            }else if (mResolutionWidth == 1280 && mResolutionHeight == 720){
            	mStorageText.setText("800Mb");
            }else if (mResolutionWidth == 1920 && mResolutionHeight == 1080){
            	mStorageText.setText("?Gb");
            }else{
            	mStorageText.setText("294Mb");
            }
        }
    }

    /**
     * Back is handled by an existing sub-panel first, resolution before quality; only when neither
     * exists does this panel close itself, saving and reporting exactly as the return button does.
     */
    public void backToParent(){
    	if (mConfigResolution != null){
    		mConfigResolution.backToParent();
    	}else if (mConfigQuality != null){
    		mConfigQuality.backToParent();
    	}else{
	        mConfigVideoFormat.setVisibility(View.INVISIBLE);;
	        mConfigMain.returnConfigMain();
	        mEditor.putInt(SHARED_MSG_RESOLUTION_WIDTH, mResolutionWidth);
	        mEditor.putInt(SHARED_MSG_RESOLUTION_HEIGHT, mResolutionHeight);
	        mEditor.commit();
	        mConfigMain.changeResolution(mResolutionWidth, mResolutionHeight, mQualityValue);
    	}
    }
    
    /**
     * The inflater is fetched here, after the children are inflated; nothing reads it before the
     * row click handlers run.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
}
