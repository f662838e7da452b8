/*
 * Lets the user choose where recordings go: the internal card, or an external card when one is
 * found and mounted. The constructor measures the internal card, then scans /etc/vold.fstab for an
 * external mount and keeps it only if df lists it and its size rounds to at least 1 GB.
 * SDCardSettingDialog then either stores the internal choice directly or shows a two-row chooser.
 * Confirming a row saves its index and either updates ConfigMain (state 1) or writes the path and
 * label preferences itself.
 */
package solleno.recorder.lite.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ConfigStoragePlace {
	
	public static final String SETTING_PREF = "Solleno_VideoRecorder";
	
	/**
	 * Card sizes in whole decimal gigabytes, as returned by changeToGB.
	 */
	private int innerSDCardSize;
	private int extrnalSDCardSize;
	private String SDCard1Path;
	private String SDCard2Path;
	private StatFs innerStatFs;
	private StatFs extrnalStatfs;
	private int state;
	private Context mContext;
	private ButtonOnClick buttonOnClick;
	/**
	 * 1 offers only the internal card, 2 also offers the external card found in vold.fstab.
	 */
	private int SDCardNum;
	private ConfigStorage mConfigStorage;
	private ConfigMain mConfigMain;
	private SharedPreferences mSettings;
	
	public ConfigStoragePlace(Context context, int state) {
		mContext = context;
		mSettings = mContext.getSharedPreferences(SETTING_PREF, Context.MODE_PRIVATE);
		buttonOnClick = new ButtonOnClick();
		innerSDCardSize = 0;
		extrnalSDCardSize = 0;
		SDCard1Path = "";
		SDCard2Path = "";
		this.state = state;
		SDCard1Path = Environment.getExternalStorageDirectory().getPath();
		innerStatFs = new StatFs(SDCard1Path);
		innerSDCardSize =  changeToGB((long)innerStatFs.getBlockCount()*innerStatFs.getBlockSize());
		SDCardNum = 1;
		BufferedReader br = null;
		
		try{
			String mountFilePath = "/etc/vold.fstab";
			FileReader fr = new FileReader(mountFilePath);
			br = new BufferedReader(fr);
			String data = null;
			// Each matching line overwrites SDCard2Path and SDCardNum, so the last qualifying
			// entry wins.
			while((data = br.readLine())!= null){
				String search = "dev_mount";
				if( data.indexOf(search) == -1)
					continue;
				else {
					// external card: a mounted, non-USB entry below /mnt/sdcard/
					if(data.contains("/mnt/sdcard/") && !data.contains("usb")) {
						// The mount path is taken as the third space-separated token of the fstab
						// line.
						SDCard2Path = data.split(" ")[2];
						SDCardNum = 2;
						extrnalStatfs = new StatFs(SDCard2Path);
						long size = (long)extrnalStatfs.getBlockSize()*(long)extrnalStatfs.getBlockCount();
						extrnalSDCardSize = changeToGB(size);
						// The card counts only if its path appears in the df output and it is not
						// under half a gigabyte.
						if(!fetch_disk_info().contains(SDCard2Path) || extrnalSDCardSize == 0)
							SDCardNum = 1;
					} 
				}
			}
		}
		catch(Exception e) {
			// A card that cannot be measured, or no df listing, is not offered.
			SDCardNum = 1;
		}
		finally {
			try { if(br != null) br.close(); } catch(IOException e) {}
		}
	}

	public void setConfigStorage(ConfigStorage configStorage) {
		mConfigStorage = configStorage;
	}
	
	public void SDCardSettingDialog() {
		if(SDCardNum == 0)
			System.out.println("NO SD CARD");
		else if(SDCardNum == 1) {
			// With a single card, no dialog is shown and the internal card is stored as the
			// choice.
			mSettings.edit().putInt("storage_place_index", 0).commit();
			mSettings.edit().putString("SDCardPath", SDCard1Path).commit();
			mSettings.edit().putString("SDCardSelected", mContext.getResources().getString(R.string.inner_SD) + " ("+String.valueOf(innerSDCardSize)+"G)").commit();
		}	
	    else {
	    	String items[] = new String[]{mContext.getResources().getString(R.string.inner_SD) + " ("+String.valueOf(innerSDCardSize)+"G)",
						mContext.getResources().getString(R.string.extrnal_SD) + " ("+String.valueOf(extrnalSDCardSize)+"G)"};
	    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);	    	
	    	builder.setTitle(R.string.config_storage_place_title);	    
	    	// Preselects the saved row, or row 0 when none is saved.
	    	builder.setSingleChoiceItems(items, mSettings.getInt("storage_place_index", 0), buttonOnClick);
	    	builder.setPositiveButton(R.string.confirm, buttonOnClick); 
	    	builder.show();
	    }
		
	}
	
	/**
	 * Serves as both the row listener and the confirm-button listener, carrying the tapped row
	 * between the two calls in index.
	 */
	private class ButtonOnClick implements android.content.DialogInterface.OnClickListener {
		private int index;
		
		public ButtonOnClick() {
			// -1 means nothing is saved yet, so defaults for row 0 are written.
			index = mSettings.getInt("storage_place_index", -1);
			if(index == -1) {
				mSettings.edit().putInt("storage_place_index", 0).commit();			
				mSettings.edit().putString("SDCardPath", SDCard1Path).commit();
				mSettings.edit().putString("SDCardSelected", mContext.getResources().getString(R.string.inner_SD) +" ("+String.valueOf(innerSDCardSize)+"G)").commit();
			}
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Non-negative values are list rows and are only remembered, so the row is saved only
			// on confirm.
			if(which >= 0)
				index = which;
			else if(which == DialogInterface.BUTTON_POSITIVE) {
				mSettings.edit().putInt("storage_place_index", index).commit();
				if( index == 0) {
					if(state == 1) {
						mConfigMain.changeStorage(SDCard1Path, mContext.getResources().getString(R.string.inner_SD) +" ("+String.valueOf(innerSDCardSize)+"G)");
						mConfigStorage.setmConfigMain(mConfigMain);
					}
					else {
						mSettings.edit().putString("SDCardPath", SDCard1Path).commit();
						mSettings.edit().putString("SDCardSelected", mContext.getResources().getString(R.string.inner_SD) +" ("+String.valueOf(innerSDCardSize)+"G)").commit();
					}					
				}
				else {
					if(state == 1) {
						mConfigMain.changeStorage(SDCard2Path, mContext.getResources().getString(R.string.extrnal_SD) +" ("+String.valueOf(extrnalSDCardSize)+"G)");
						mConfigStorage.setmConfigMain(mConfigMain);
					}
					else {
						mSettings.edit().putString("SDCardPath", SDCard2Path).commit();
						mSettings.edit().putString("SDCardSelected", mContext.getResources().getString(R.string.extrnal_SD) +" ("+String.valueOf(extrnalSDCardSize)+"G)").commit();
					}
				}
			}
		}
	}

	public void setConfigMain(ConfigMain configMain) {
		this.mConfigMain = configMain;
	}
	
	private int changeToGB(long size) {
		// Divides by 10^9 and rounds, e.g. 7,948,206,080 bytes gives 7.95, which rounds to 8.
		return (int)Math.round(size/1000000000.0); 
    }
	
	public int getSDCardNum() {
		return SDCardNum;
	}
	
	/**
	 * Runs df and returns its output, or null if the command throws IOException.
	 */
	private static String fetch_disk_info() {
		CMDExecute cmdexe = new CMDExecute();
		String ret = null;
		try {
			String[] args = { "/system/bin/df"  };
			ret = cmdexe.run(args, "/system/bin/");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return ret;
	}
}
