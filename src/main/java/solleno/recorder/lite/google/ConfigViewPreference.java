/*
 * Panel of three on/off switches for showing a widget, the speed and the timer over a VideoPlayer.
 * The constructor reads the three flags from the shared preferences, defaulting to on, and
 * onFinishInflate, which runs after it, finds the child views, draws each switch and wires the
 * handlers. Each tap flips one flag, redraws its switch, commits it and tells the player.
 * setmVideoPlayer must be called before any tap or backToParent, as all of them call the player.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfigViewPreference extends RelativeLayout {
	private Context mContext;
	private ConfigViewPreference mConfigViewPreference;
	private VideoPlayer mVideoPlayer;
	
	/**
	 * Same file name as ConfigVideoFormat, so these keys sit beside the video format values.
	 */
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	public static final String SHARED_MSG_SHOWYOUTUBEWIDGET = "showyoutubewidget";
	public static final String SHARED_MSG_SHOWSPEED = "showspeed";
	public static final String SHARED_MSG_SHOWTIMER = "showtimer";
	
	private SharedPreferences mSettings;
	
	private boolean isShowYoutubeWidget;
	private boolean isShowSpeed;
	private boolean isVideoRecorder;
	private boolean isShowTimer;
	
	private TextView mButtonReturn;
	private ImageView mViewShowYoutubeWidget;
	private ImageView mViewShowSpeed;
	private ImageView mViewShowTimer;
	
	public ConfigViewPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mConfigViewPreference = this;
		
		mSettings = mContext.getSharedPreferences(
                SETTING_PREF, Context.MODE_PRIVATE);
        isShowYoutubeWidget = mSettings.getBoolean(SHARED_MSG_SHOWYOUTUBEWIDGET, true);
        isShowSpeed = mSettings.getBoolean(SHARED_MSG_SHOWSPEED, true);
        isShowTimer = mSettings.getBoolean(SHARED_MSG_SHOWTIMER, true);
	}
	
	/**
	 * isVideoRecorder is kept only to be handed back to returnVideoPlayer when the panel closes.
	 */
	public void setmVideoPlayer(VideoPlayer videoplayer, boolean isVideoRecorder){
		mVideoPlayer = videoplayer;
		this.isVideoRecorder = isVideoRecorder;
	}
	
	/**
	 * Hides the panel and hands control back to the player with the flag given to setmVideoPlayer.
	 */
	public void backToParent(){
		mConfigViewPreference.setVisibility(View.INVISIBLE);
		mVideoPlayer.returnVideoPlayer(isVideoRecorder);
	}
	
	@Override
    protected void onFinishInflate()
    {
        initView();
        
        mButtonReturn.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			backToParent();
    		}
    	});
        
        mViewShowYoutubeWidget.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			// The new value is committed before the player is notified, so a preference read
    			// inside updateYoutubeWidget would already see it; the other two switches follow
    			// the same order.
    			isShowYoutubeWidget = !isShowYoutubeWidget;
    			
    			if (isShowYoutubeWidget == true)
    				mViewShowYoutubeWidget.setBackgroundResource(R.drawable.switch_on);
    			else
    				mViewShowYoutubeWidget.setBackgroundResource(R.drawable.switch_off);
    			
    			mSettings.edit().putBoolean(SHARED_MSG_SHOWYOUTUBEWIDGET, isShowYoutubeWidget).commit();
    			
    			mVideoPlayer.updateYoutubeWidget();
    		}
    	});
        
        mViewShowSpeed.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			isShowSpeed = !isShowSpeed;
    			
    			if (isShowSpeed == true)
    				mViewShowSpeed.setBackgroundResource(R.drawable.switch_on);
    			else
    				mViewShowSpeed.setBackgroundResource(R.drawable.switch_off);
    			
    			mSettings.edit().putBoolean(SHARED_MSG_SHOWSPEED, isShowSpeed).commit();
    			
    			mVideoPlayer.updateShowSpeed();
    		}
    	});
        
        mViewShowTimer.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			isShowTimer = !isShowTimer;
    			
    			if (isShowTimer == true)
    				mViewShowTimer.setBackgroundResource(R.drawable.switch_on);
    			else
    				mViewShowTimer.setBackgroundResource(R.drawable.switch_off);
    			
    			mSettings.edit().putBoolean(SHARED_MSG_SHOWTIMER, isShowTimer).commit();
    			
    			// Unlike the other two switches, the timer's new state is also passed to the
    			// player directly.
    			mVideoPlayer.updateShowTimer(isShowTimer);
    		}
    	});
    }
    
    /**
     * Child ids here are fixed resource ids rather than XML attributes; each switch image shows on
     * for a true flag and off otherwise.
     */
    private void initView()
    {
    	mButtonReturn = (TextView) this.findViewById(R.id.returnbutton);
    	mViewShowYoutubeWidget = (ImageView) this.findViewById(R.id.show_youtube_widget);
    	mViewShowSpeed = (ImageView) this.findViewById(R.id.show_speed);
    	mViewShowTimer = (ImageView) this.findViewById(R.id.show_timer_widget);
    	
    	if (isShowYoutubeWidget == true)
    		mViewShowYoutubeWidget.setBackgroundResource(R.drawable.switch_on);
    	else
    		mViewShowYoutubeWidget.setBackgroundResource(R.drawable.switch_off);
    	
    	if (isShowSpeed == true)
    		mViewShowSpeed.setBackgroundResource(R.drawable.switch_on);
    	else
    		mViewShowSpeed.setBackgroundResource(R.drawable.switch_off);
    	
    	if (isShowTimer == true)
    		mViewShowTimer.setBackgroundResource(R.drawable.switch_on);
    	else
    		mViewShowTimer.setBackgroundResource(R.drawable.switch_off);
    }
}
