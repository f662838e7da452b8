/*
 * Looks up its two buttons by the ids given in the XML attributes once inflation ends, and
 * forwards their taps to CarMain. setmCarMain must therefore be called before either button is
 * tapped. Minimize calls returnToLastFunction and then Minimize, in that order, while exit calls
 * Exit alone.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The leave panel that CarMain lays over the recorder on the back key: minimize goes home and
 * leaves the recorder usable on return, exit stops recording and finishes.
 */
public class LeaveMain extends RelativeLayout {
	private CarMain mCarMain;
	private int mMinimizeId;
	private int mExitId;

	public LeaveMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeaveMain);
		mMinimizeId = a.getResourceId(R.styleable.LeaveMain_leavemain_minimize, 0);
		mExitId = a.getResourceId(R.styleable.LeaveMain_leavemain_exit, 0);
		a.recycle();
	}

	public void setmCarMain(CarMain carMain) {
		mCarMain = carMain;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(mMinimizeId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCarMain.returnToLastFunction();
				mCarMain.Minimize();
			}
		});
		findViewById(mExitId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCarMain.Exit();
			}
		});
	}
}
