/*
 * Draws a horizontal compass by sliding a view-sized window across a wide compass bitmap.
 * setCompass stores the first orientation value shifted by 90 degrees and invalidates, and onDraw
 * turns that angle into a pixel offset into the bitmap. Each constructor decodes the bitmap and
 * uses its width to pick the margin graphOffset.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CompassView extends View {
	private Paint mCompassPaint = new Paint();
    private float[] mValues = new float[3];
    private boolean mAnimate;
    private float graphOffset = 0f;
    /**
     * Half of the pixel span for 360 degrees: a full turn moves the window 680 pixels, about 1.89
     * pixels per degree.
     */
    private float s2nOffset = 340f;
    private Bitmap mCompassBitmap;
	public static final int SCREEN_MODE_MDPI = 0;
	public static final int SCREEN_MODE_HDPI = 1;
	public static final int SCREEN_MODE_LDPI = 2;
	private int currentMode;
	private int offsetOnNorth;
    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCompassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
        mCompassPaint.setAntiAlias(true);
        mCompassPaint.setStyle(Paint.Style.FILL);
        graphOffset = 17f; 
        // The decoded width tells which density variant of the resource was loaded: 946 pixels
        // keeps a 17-pixel margin, 1118 uses 32, and any other width keeps 17 and marks the
        // low-density mode.
        if(mCompassBitmap.getWidth() == 946 ){
        	// mdpi
        	graphOffset = 17f; 
        	currentMode = SCREEN_MODE_MDPI;
        }else if( mCompassBitmap.getWidth() == 1118 ){
        	// hdpi
        	graphOffset = 32f; 
        	currentMode = SCREEN_MODE_HDPI;
        }else{
        	// ldpi
        	currentMode = SCREEN_MODE_LDPI;
        }
    }
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCompassPaint.setAntiAlias(true);
        mCompassPaint.setStyle(Paint.Style.FILL);
        graphOffset = 17f; 
        mCompassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
        if(mCompassBitmap.getWidth() == 946 ){
        	// mdpi
        	graphOffset = 17f; 
        	currentMode = SCREEN_MODE_MDPI;
        }else if( mCompassBitmap.getWidth() == 1118 ){
        	// hdpi
        	graphOffset = 32f; 
        	currentMode = SCREEN_MODE_HDPI;
        }else{
        	// ldpi
        	currentMode = SCREEN_MODE_LDPI;
        }
    }

    public CompassView(Context context) {
		super(context);
        graphOffset = 17f; 
		mCompassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
        if(mCompassBitmap.getWidth() == 946 ){
        	// mdpi
        	graphOffset = 17f; 
        	currentMode = SCREEN_MODE_MDPI;
        }else if( mCompassBitmap.getWidth() == 1118 ){
        	// hdpi
        	graphOffset = 32f; 
        	currentMode = SCREEN_MODE_HDPI;
        }else{
        	// ldpi
        	currentMode = SCREEN_MODE_LDPI;
        }
        mCompassPaint.setAntiAlias(true);
        mCompassPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Only orientation[0] is read, so the array needs at least one element.
	 */
	public void setCompass(float[] orientation) {
		// 0 左至右 0-360
		mValues[0] = orientation[0]+90f;
		// Only one wrap is applied, so inputs from -90 up to just below 630 land in 0 to 360; for
		// example 300 becomes 390 and then 30.
		if(mValues[0]>= 360f){
			mValues[0] -= 360f;
		}
        invalidate();
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
    	float xData =0;
    	if (mValues != null) {
    		// The strip starts at 180 degrees: 180 to 360 maps to graphOffset plus 0 to 340
    		// pixels, and 0 to 180 continues from graphOffset plus 340. For example, 90 on the
    		// 946-pixel bitmap gives 90 * 680 / 360 = 170, plus 17 and 340, so x = 527.
    		if((mValues[0] >=180f) && (mValues[0] < 360f) ){
    			xData = ( (mValues[0]-180f) * (s2nOffset  * 2f) / 360f);
    			xData += graphOffset;
    		}else if( (mValues[0]>=0 ) && (mValues[0]<180f) ){
    			xData = ( mValues[0] * (s2nOffset  * 2f) / 360f);
    			xData += graphOffset + s2nOffset;
    		}
    	}
    	// A value outside 0 to 360 matches neither branch, leaving the window at x 0.
    	offsetOnNorth =(int)xData;
    	
        // Draw the face.
        Rect srcRect = new Rect(offsetOnNorth, 0, offsetOnNorth+this.getWidth(), this.getHeight());
        Rect destRect = new Rect(0, 0 , this.getWidth() , this.getHeight() );
        canvas.drawBitmap(mCompassBitmap, srcRect, destRect, mCompassPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        mAnimate = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimate = false;
        super.onDetachedFromWindow();
    }

}
