/*
 * A settings panel that shows how the selected storage card splits between recorded clips, other
 * data and free space, and lets the user pick how many bytes to reserve for recordings.
 * onFinishInflate finds the child views by ids taken from layout attributes. setmConfigMain must
 * run next: it reads the saved reserve, resolution and quality, measures the card with StatFs,
 * walks the record folder and opens the editor the return path writes through. The seek bar and
 * the plus and minus buttons change mBytesReserved and mPercent. The return button or backToParent
 * then clamps the reserve, saves it under "storage" and hands control back to ConfigMain.
 */
package solleno.recorder.lite.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.StatFs;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

public class ConfigStorage extends FrameLayout {
    private TextView m_Free;
    private TextView m_CarUsed;
    private TextView m_OthersUsed;
    private TextView m_Reserved;
    private ProgressBar mProgress;
    private TextView m_StoragePlaceText;
    private SharedPreferences mSettings;

    private ImageView m_Total;
    private ImageView m_Green;
    private ImageView m_Blue;
    private ImageView m_Orange;

    private ImageView m_PlusButton;
    private ImageView m_MinusButton;
    private TextView m_ReturnButton;
    private RelativeLayout mStoragePlace;

    /**
     * mTotalFolder and mTotalFile count the directories visited and files summed by getFileSize;
     * they only grow, across every call.
     */
    private int mCurrentConfig = 0;
    private int mTotalFolder = 0;
    private int mTotalFile = 0;

    private int mTotalId;
    private int mOrangeId;
    private int mGreenId;
    private int mBlueId;

    /**
     * Filled by setmConfigMain: used is all minus available, and others is used minus the clip
     * bytes.
     */
    private long mBytesAll;
    private long mBytesAvailable;
    private long mBytesUsed;
    private long mBytesCarUsed;
    private long mBytesOthersUsed;
    private long mMarkedUsed;
    /**
     * The 600 MB default reserve, 629,145,600 bytes, used when preferences hold no "storage" value
     * yet.
     */
    private long mBytesReservedRead = 600 * 1024 * 1024;
    private long mBytesReserved = 600 * 1024 * 1024;
    /**
     * The reserve as a whole percent of mBytesAll; plus and minus step it by one.
     */
    private int mPercent = 0;
    /**
     * Minimum reserve in MB, chosen from resolution and quality; the return path raises a smaller
     * reserve up to it.
     */
    private int mMinStorage = 200;

    private int mCarUsedId;
    private int mFreeId;
    private int mOthersUsedId;
    private int mBarId;
    private int mPlusId;
    private int mReservedId;
    private int mMinusId;
    private int mReturnId;

    private ConfigMain mConfigMain;
    private VideoRecorder mVideoRecorder;
    private ConfigStorage mConfigStorage;
    private ConfigStoragePlace mConfigStoragePlace;

    private Context mContext;

    /**
     * Created in setmConfigMain, so the return button and backToParent need that call to have
     * happened first.
     */
    private SharedPreferences.Editor mEditor;
    public static final String SETTING_PREF = "Solleno_VideoRecorder";

    public static final String SHARED_MSG_STORAGE = "storage";
    public static final String SHARED_MSG_RESOLUTION_WIDTH = "resolution_width";
    public static final String SHARED_MSG_RESOLUTION_HEIGHT = "resolution_height";
    public static final String SHARED_MSG_QUALITY = "quality";

    public ConfigStorage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConfigStorage = this;
        mContext = context;
        mSettings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
        // Each ConfigStorage styleable attribute holds a child view id, and 0 means the
        // attribute was not set. onFinishInflate looks the children up by these ids.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigStorage);

        mTotalId = a.getResourceId(R.styleable.ConfigStorage_configstorage_total, 0);
        if (0 == mTotalId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mOrangeId = a.getResourceId(R.styleable.ConfigStorage_configstorage_orange, 0);
        if (0 == mOrangeId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mGreenId = a.getResourceId(R.styleable.ConfigStorage_configstorage_green, 0);
        if (0 == mGreenId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mBlueId = a.getResourceId(R.styleable.ConfigStorage_configstorage_blue, 0);
        if (0 == mBlueId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mCarUsedId = a.getResourceId(R.styleable.ConfigStorage_configstorage_carused, 0);
        if (0 == mCarUsedId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mFreeId = a.getResourceId(R.styleable.ConfigStorage_configstorage_free, 0);
        if (0 == mFreeId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mOthersUsedId = a.getResourceId(R.styleable.ConfigStorage_configstorage_othersused, 0);
        if (0 == mOthersUsedId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mBarId = a.getResourceId(R.styleable.ConfigStorage_configstorage_bar, 0);
        if (0 == mBarId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mPlusId = a.getResourceId(R.styleable.ConfigStorage_configstorage_plus, 0);
        if (0 == mPlusId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mReservedId = a.getResourceId(R.styleable.ConfigStorage_configstorage_reserved, 0);
        if (0 == mReservedId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mMinusId = a.getResourceId(R.styleable.ConfigStorage_configstorage_minus, 0);
        if (0 == mMinusId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");

        mReturnId = a.getResourceId(R.styleable.ConfigStorage_configstorage_returnbutton, 0);
        if (0 == mReturnId)
            new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
        a.recycle();
    }

    /**
     * Needs onFinishInflate to have found the four views, or it dereferences null fields.
     */
    public void setEnableState(boolean bEnable) {
        m_ReturnButton.setEnabled(bEnable);
        m_PlusButton.setEnabled(bEnable);
        m_MinusButton.setEnabled(bEnable);
        mProgress.setEnabled(bEnable);
    }

    public void setmConfigMain(ConfigMain configMain) {
        this.mConfigMain = configMain;

        // update settings
        SharedPreferences settings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
        // Shows the saved card name, or "Error" when none is stored.
        m_StoragePlaceText.setText(mSettings.getString("SDCardSelected", "Error"));

        // read config
        mEditor = settings.edit();
        // Falls back to the current mBytesReserved, which is 600 MB the first time.
        mBytesReservedRead = settings.getLong(SHARED_MSG_STORAGE, mBytesReserved);
        mBytesReserved = mBytesReservedRead;
        // Defaults of 320x240 at quality 650000 land in the last branch below, giving 200 MB.
        int nWidth = settings.getInt(SHARED_MSG_RESOLUTION_WIDTH, 320);
        int nHeight = settings.getInt(SHARED_MSG_RESOLUTION_HEIGHT, 240);
        int nQuality = settings.getInt(SHARED_MSG_QUALITY, 650000);

        // For example, 1280x720 at quality 3000000 gives 600 MB, 1920x1080 gives 1000 MB at any
        // quality, and unlisted sizes get 300 MB only at quality 3000000.
        if (nWidth == 480 && nHeight == 320) {
            if (nQuality == 1800000) {
                mMinStorage = 300;
            } else if (nQuality == 3000000) {
                mMinStorage = 300;
            } else {
                mMinStorage = 200;
            }
        } else if (nWidth == 640 && nHeight == 480) {
            if (nQuality == 1800000) {
                mMinStorage = 300;
            } else if (nQuality == 3000000) {
                mMinStorage = 450;
            } else {
                mMinStorage = 200;
            }
        } else if (nWidth == 800 && nHeight == 480) {
            if (nQuality == 1800000) {
                mMinStorage = 300;
            } else if (nQuality == 3000000) {
                mMinStorage = 450;
            } else {
                mMinStorage = 200;
            }
        } else if (nWidth == 1280 && nHeight == 720) {
            if (nQuality == 1800000) {
                mMinStorage = 500;
            } else if (nQuality == 3000000) {
                mMinStorage = 600;
            } else {
                mMinStorage = 300;
            }
        } else if (nWidth == 1920 && nHeight == 1080) {
            mMinStorage = 1000;
        } else {
            if (nQuality == 1800000) {
                mMinStorage = 200;
            } else if (nQuality == 3000000) {
                mMinStorage = 300;
            } else {
                mMinStorage = 200;
            }
        }

			StatFs stat = null;
            // Measures the saved card path, or the external storage directory when none is saved.
            String sdpath = mSettings.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath());
			stat = new StatFs(sdpath);
            // The products are taken in long: 4096-byte blocks times 1,000,000 blocks is
            // 4,096,000,000, past the int range.
            mBytesAll = (long) stat.getBlockSize() * (long) stat.getBlockCount();
            mBytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            mBytesUsed = mBytesAll - mBytesAvailable;

        // get marked folder
        String sdCardPath = mSettings.getString("SDCardPath", "/sdcard");
        String carFilderString = sdCardPath + "/";
        carFilderString += mContext.getString(R.string.recordpath);
        // The marked folder is the default_markedrecords folder inside the record folder.
        String carMarkedFilderString = sdCardPath + "/";
        carMarkedFilderString += mContext.getString(R.string.recordpath);
        carMarkedFilderString += "/";
        carMarkedFilderString += mContext.getString(R.string.default_markedrecords);

        File vdirmarked = new File(carMarkedFilderString);
        if (vdirmarked.isDirectory()) {
            // Set only when the folder exists; otherwise it keeps its earlier value, 0 at first.
            mMarkedUsed = getFileSize(vdirmarked);
        }

        File vdir = new File(carFilderString);
        if (vdir.isDirectory()) {
            // Marked clips sit inside the record folder, so their bytes are taken out here and so
            // fall into others. A 500 MB record folder holding 100 MB of marked clips gives 400
            // MB, and with 2000 MB used, others becomes 1600 MB.
            mBytesCarUsed = getFileSize(vdir) - mMarkedUsed;
        }

        mBytesOthersUsed = mBytesUsed - mBytesCarUsed;

        // Integer division truncates, so 1,572,864,000 bytes shows as 1500 Mb.
        m_CarUsed.setText(mContext.getString(R.string.config_storage_clipused) + "\n" + mBytesCarUsed / (1024 * 1024) + " Mb");
        m_Free.setText(mContext.getString(R.string.config_storage_free) + "\n" + mBytesAvailable / (1024 * 1024) + " Mb");
        m_OthersUsed.setText(mContext.getString(R.string.config_storage_othersused) + "\n" + mBytesOthersUsed / (1024 * 1024) + " Mb");

        // The pixel width of the full bar; each coloured segment gets its share of it.
        int totalBarWidth = m_Total.getLayoutParams().width;

        if (m_Green != null) {
            RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams) m_Green.getLayoutParams();
            // Multiplying before dividing keeps precision: 400 MB of clips on an 8000 MB card with
            // a 300 px bar gives 15 px.
            ori.width = (int) (mBytesCarUsed * totalBarWidth / mBytesAll);
            m_Green.setLayoutParams(ori);
        }
        if (m_Blue != null) {
            RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams) m_Blue.getLayoutParams();
            ori.width = (int) (mBytesAvailable * totalBarWidth / mBytesAll);
            m_Blue.setLayoutParams(ori);
        }
        if (m_Orange != null) {
            RelativeLayout.LayoutParams ori = (RelativeLayout.LayoutParams) m_Orange.getLayoutParams();
            // The orange segment gets its proportional width less 3 px.
            ori.width = (int) (mBytesOthersUsed * totalBarWidth / mBytesAll) - 3;
            m_Orange.setLayoutParams(ori);
        }

        if (m_Reserved != null) {
            // Truncated to a whole percent: 600 MB of 8000 MB gives 7%.
            mPercent = (int) (mBytesReserved * 100 / mBytesAll);
            String strPercentbyte = mPercent + "% " + "(" + mBytesReserved / (1024 * 1024) + "Mb)";
            m_Reserved.setText(strPercentbyte);
        }

        // The bar counts in MB, so each progress unit is one MB.
        mProgress.setMax((int) (mBytesAll / (1024 * 1024)));
        if (mProgress != null) {
            // The shown position stays between the clip bytes and clips plus free space: a 300 MB
            // reserve with 400 MB of clips shows 400.
            if (mBytesReserved < mBytesCarUsed) mProgress.setProgress((int) (mBytesCarUsed / (1024 * 1024)));
            else if (mBytesReserved > mBytesCarUsed + mBytesAvailable) mProgress.setProgress((int) ((mBytesCarUsed + mBytesAvailable) / (1024 * 1024)));
            else mProgress.setProgress((int) (mBytesReserved / (1024 * 1024)));
            // Only a SeekBar gets the drag listener; a plain ProgressBar only displays the value.
            if (mProgress != null && mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only a drag sets the reserve: the bar that plus, minus and the return move follows
            // the reserve they set, which its whole-MB position would otherwise cut back.
            if (!fromUser) return;
            // The MB position becomes bytes, with the long cast made before multiplying. mPercent
            // is recomputed so that plus and minus step from the dragged value.
            mBytesReserved = ((long) progress * 1024 * 1024);
            mPercent = (int) (mBytesReserved * 100 / mBytesAll);
            String strPercentbyte = mPercent + "% " + "(" + mBytesReserved / (1024 * 1024) + "Mb)";
            m_Reserved.setText(strPercentbyte);
        }
    };

    public void setmVideoRecorder(VideoRecorder videoRecorder) {
        this.mVideoRecorder = videoRecorder;
    }

    /**
     * Recursively sums the lengths of every file below dir. When listFiles returns null, for a
     * folder that cannot be read or is not a folder, that folder adds 0. A folder with a 10 MB
     * file and a subfolder holding 5 MB returns 15 MB.
     */
    public long getFileSize(File dir) {
        mTotalFolder++;
        long size = 0;
        File[] dirs = dir.listFiles();
        if (dirs == null) return size;
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i].isDirectory()) {
                size += getFileSize(dirs[i]);
            } else {
                mTotalFile++;
                size += dirs[i].length();
            }
        }
        return size;
    }

    public void backToParent() {
        // Clamps the reserve before saving. With a 450 MB minimum, 100 MB of clips and 200 MB
        // free, the reserve becomes 300 MB. A 5000 MB reserve with 400 MB of clips and 3000 MB
        // free becomes 3400 MB.
        if (mBytesReserved < (long) mMinStorage * 1024 * 1024) {
            if (mBytesCarUsed + mBytesAvailable < (long) mMinStorage * 1024 * 1024) mBytesReserved = mBytesCarUsed + mBytesAvailable;
            else mBytesReserved = (long) mMinStorage * 1024 * 1024;
        } else if (mBytesReserved < mBytesCarUsed) mBytesReserved = mBytesCarUsed;
        else if (mBytesReserved > mBytesCarUsed + mBytesAvailable) mBytesReserved = mBytesCarUsed + mBytesAvailable;

        mBytesReservedRead = mBytesReserved;
        // The bar moves to the clamped value; the change is not from the user, so the listener
        // leaves the reserve alone.
        mProgress.setProgress((int) (mBytesReservedRead / (1024 * 1024)));
        mEditor.putLong(SHARED_MSG_STORAGE, mBytesReservedRead);
        // commit writes synchronously, so the new value is stored before ConfigMain takes over.
        mEditor.commit();
        mConfigStorage.setVisibility(INVISIBLE);
        mConfigMain.returnConfigMain();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id must name a child of the cast type, or the cast throws.
        m_Total = (ImageView) findViewById(mTotalId);
        m_Green = (ImageView) findViewById(mGreenId);
        m_Blue = (ImageView) findViewById(mBlueId);
        m_Orange = (ImageView) findViewById(mOrangeId);

        m_CarUsed = (TextView) findViewById(mCarUsedId);
        m_Free = (TextView) findViewById(mFreeId);
        m_OthersUsed = (TextView) findViewById(mOthersUsedId);
        mProgress = (ProgressBar) findViewById(mBarId);
        m_PlusButton = (ImageView) findViewById(mPlusId);
        m_Reserved = (TextView) findViewById(mReservedId);
        m_MinusButton = (ImageView) findViewById(mMinusId);
        m_ReturnButton = (TextView) findViewById(mReturnId);

        // SD card position
        mStoragePlace = (RelativeLayout) findViewById(R.id.storage_place);
        m_StoragePlaceText = (TextView) findViewById(R.id.storage_place_textView);
        // With exactly two cards, tapping the row opens the dialog. Otherwise the dialog is opened
        // once here, and the row gets the one_on_54 background and no click listener.
        mConfigStoragePlace = new ConfigStoragePlace(mContext, 1);
        if (mConfigStoragePlace.getSDCardNum() == 2) // two sdcard
        mStoragePlace.setOnClickListener(new OnClickListener() { // do setting
                            public void onClick(View v) {
                                // The panel and ConfigMain are handed over only on this path, just
                                // before the dialog opens.
                                mConfigStoragePlace.setConfigStorage(mConfigStorage);
                                mConfigStoragePlace.setConfigMain(mConfigMain);
                                mConfigStoragePlace.SDCardSettingDialog();
                            }
                        }); else {
            // one sdcard, do not enter ConfigStoragePlace view
            mConfigStoragePlace.SDCardSettingDialog();
            // Read after the dialog call so the label shows the card name stored then.
            m_StoragePlaceText.setText(mSettings.getString("SDCardSelected", "Error"));
            mStoragePlace.setBackgroundResource(R.drawable.one_on_54);
        }

        m_ReturnButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Same clamp as backToParent: below the minimum the reserve becomes the minimum, or
                // clips plus free space when the card cannot hold the minimum.
                if (mBytesReserved < (long) mMinStorage * 1024 * 1024) {
                    if (mBytesCarUsed + mBytesAvailable < (long) mMinStorage * 1024 * 1024) mBytesReserved = mBytesCarUsed + mBytesAvailable;
                    else mBytesReserved = (long) mMinStorage * 1024 * 1024;
                } else if (mBytesReserved < mBytesCarUsed) mBytesReserved = mBytesCarUsed;
                else if (mBytesReserved > mBytesCarUsed + mBytesAvailable) mBytesReserved = mBytesCarUsed + mBytesAvailable;

                // The clamped value is saved, the bar is moved, the panel is hidden and ConfigMain
                // is resumed, as in backToParent.
                mBytesReservedRead = mBytesReserved;
                mProgress.setProgress((int) (mBytesReservedRead / (1024 * 1024)));
                mEditor.putLong(SHARED_MSG_STORAGE, mBytesReservedRead);
                mEditor.commit();
                mConfigStorage.setVisibility(INVISIBLE);
                mConfigMain.returnConfigMain();
            }
        }

        );
        m_PlusButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Capped at 100. The reserve is rebuilt from the percent, so a dragged 612
                        // MB on an 8000 MB card (7%) jumps to 8%, 640 MB.
                        if (mPercent < 100) mPercent++;

                        // An int times a long gives a long, so the product does not overflow.
                        mBytesReserved = mPercent * mBytesAll / 100;
                        String strPercentbyte = mPercent + "% " + "(" + mBytesReserved / (1024 * 1024) + "Mb)";
                        m_Reserved.setText(strPercentbyte);
                        // Plus and minus skip the minimum clamp; it is applied only when the panel
                        // is left.
                        mProgress.setProgress((int) (mBytesReserved / (1024 * 1024)));
                    }
                }

        );

        m_MinusButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Floored at 0; a 0% reserve lasts only until the return clamp raises it.
                        if (mPercent > 0) mPercent--;

                        mBytesReserved = mPercent * mBytesAll / 100;
                        String strPercentbyte = mPercent + "% " + "(" + mBytesReserved / (1024 * 1024) + "Mb)";
                        m_Reserved.setText(strPercentbyte);
                        mProgress.setProgress((int) (mBytesReserved / (1024 * 1024)));
                    }
                }

        );

    }
}
