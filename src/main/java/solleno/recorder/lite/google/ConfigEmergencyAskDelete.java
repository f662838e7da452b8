/*
 * Asks for confirmation before a contact is removed through ConfigEmergency. setmConfigEmergency
 * supplies the parent and the contact name to show. Yes hides this view, calls removeContact on
 * the parent and hands control back, while No only hides and hands back. Child ids are read from
 * XML attributes in the constructor and resolved in onFinishInflate, which must run before
 * setmConfigEmergency or setEnableState touch the views.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfigEmergencyAskDelete extends RelativeLayout {
	
	private Context mContext;
	private ConfigEmergency mConfigEmergency;
	/**
	 * Self reference used in the click listeners, where this would mean the listener.
	 */
	private ConfigEmergencyAskDelete mConfigEmergencyAskDelete;

	/**
	 * Child ids from XML attributes, each 0 when its attribute is absent.
	 */
	private int mDeleteFileId;		//resourceid
	private int mYesId;				//resourceid
	private int mNoId;				//resourceid
	
	private TextView m_DeleteFileTextView;
	private ImageView m_YesButton;
	private ImageView m_NoButton;

	/******************************************************************
	 * Constructor / Method
	 ******************************************************************/
    public ConfigEmergencyAskDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mConfigEmergencyAskDelete = this;
        // Get the XML attribute
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigEmergencyAskDelete);
        
        // A missing attribute yields 0.
        mDeleteFileId = a.getResourceId(R.styleable.ConfigEmergencyAskDelete_configemergency_askdelete_deletefile,0);
        if (mDeleteFileId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer " +
                    "to a valid child.");
        }
        
        mYesId = a.getResourceId(R.styleable.ConfigEmergencyAskDelete_configemergency_askdelete_yes,0);
        if (mYesId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer " +
                    "to a valid child.");
        } 
        
        
        mNoId = a.getResourceId(R.styleable.ConfigEmergencyAskDelete_configemergency_askdelete_no,0);
        if (mNoId == 0) {
            new IllegalArgumentException(a.getPositionDescription() + 
            ": The handle attribute is required and must refer " +
                    "to a valid child.");
        }
        a.recycle();
    }
    
    /**
     * Must be called before either button is clicked or backToParent runs, since all of them call
     * mConfigEmergency.
     */
    public void setmConfigEmergency(ConfigEmergency configemergency, String contactName) {
    	mConfigEmergency = configemergency;
    	m_DeleteFileTextView.setText(contactName);
    }
    
    public void setEnableState(boolean bEnable) {
    	m_YesButton.setEnabled(bEnable);
    	m_NoButton.setEnabled(bEnable);
    }
    
    /**
     * Closes like the No button: hides and returns without removing anything.
     */
    public void backToParent() {
    	mConfigEmergencyAskDelete.setVisibility(View.INVISIBLE);
    	mConfigEmergency.returnConfigEmergency();
    }
 
    @Override
    protected void onFinishInflate() {
       super.onFinishInflate();
       m_DeleteFileTextView = (TextView) findViewById(mDeleteFileId);
       m_YesButton = (ImageView) findViewById(mYesId);
       m_NoButton = (ImageView) findViewById(mNoId);
       // Register the onClick listeners
       m_YesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides first, then removes, then returns, so the parent takes back control after
				// the removal.
				mConfigEmergencyAskDelete.setVisibility(View.INVISIBLE);
				mConfigEmergency.removeContact();
		    	mConfigEmergency.returnConfigEmergency();
			}
       });
       
       m_NoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfigEmergencyAskDelete.setVisibility(View.INVISIBLE);
		    	mConfigEmergency.returnConfigEmergency();
			}
       });
    }
}
