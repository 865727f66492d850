/*
 * An activity that backs up or restores the app's private files to or from a folder named after
 * the package on external storage. Save copies each stored key file from the internal files
 * directory outward, and load copies the same list back in. Every copy in one pass shares
 * copyFailed, which is reset at the start of the pass and decides which toast is shown at the end.
 * Any button click runs its work synchronously, sets the activity result and finishes, so the
 * dialog closes after exactly one choice.
 */
package com.ValleVio.WifiPixie.jv001;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class WpDialog extends Activity implements View.OnClickListener {

	private Button			btSave = null;
	private Button			btLoad = null;
	private Button			btCancel = null;
	/**
	 * Collects failures over one save or load pass: reset to false before the pass, raised by any
	 * copy whose source file existed but could not be copied, then read once for the toast.
	 */
	private boolean			copyFailed = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	// NO TITLE BAR

    	setContentView(R.layout.dialog_layout);

    	/*********************/
        /**     登録        */
        /*********************/
        btSave = findViewById(R.id.Button1000);
        btLoad = findViewById(R.id.Button1001);
        btCancel = findViewById(R.id.Button1002);
        
		// This activity is the listener for all three buttons, so onClick tells them apart by
		// comparing the view against the stored button references.
		btSave.setOnClickListener(this);
		btLoad.setOnClickListener(this);
		btCancel.setOnClickListener(this);
    }

    //////////////////////////////////////
    //	[Name]		: 	onClick
    //	[Type] 		:	アクティビティUIクリック関数
    ////////////////////////////////////// 
	public void onClick(View view) 
	{
		// Only load reports RESULT_OK, so save, cancel and any other view all return
		// RESULT_CANCELED to the caller.
		int ret_code = RESULT_CANCELED;
		if(view == btSave)
		{
			saveData();
		}
		else if(view == btLoad)
		{
			ret_code = RESULT_OK;
			loadData();
		}
		setResult(ret_code);
		finish();
	}

    //////////////////////////////////////
    //	copy2Sd
    ////////////////////////////////////// 
	private void copy2Sd(String filename)
	{
		// Copies one key file from the internal files directory, where WpUtil's openFileOutput
		// writes it, to the same name under <external storage>/<package>.
		File chkFile;
		File cpFile;
       	chkFile = new File(Environment.getDataDirectory().getPath()
       			+ "/data/" + this.getPackageName() + "/files/" + filename);

		// The mkdir result is ignored here; if the folder cannot be made, opening the output below
		// throws and the catch records it.
		File sdDir = new File(Environment.getExternalStorageDirectory(),this.getPackageName());
		if(!sdDir.exists())
		{
			sdDir.mkdir();
		}

		cpFile = new File(sdDir.getPath() + "/" + filename);

		// The old backup is deleted before the source is opened, so a key with no internal file
		// (for example one removed by WpUtil.removeKey) also ends up with no backup copy.
		if(cpFile.exists())
        {
            cpFile.delete();
        }

		try(FileInputStream in_from = new FileInputStream(chkFile);
	         FileOutputStream out_to = new FileOutputStream(cpFile))
		{
             
            FileChannel channel_In = in_from.getChannel(); 
            FileChannel channel_Out = out_to.getChannel(); 
            // Copies the whole file from position 0 in a single transferTo call; the
            // try-with-resources closes both streams afterwards.
            channel_In.transferTo(0, channel_In.size(), channel_Out);
            channel_In.close(); 
            channel_Out.close(); 
        } 
		catch(Exception e)
		{
			// A key that was never stored has no file to copy; any other failure is reported
			copyFailed |= chkFile.exists();
        }
	}

    //////////////////////////////////////
    //	copy2Files
    ////////////////////////////////////// 
	private void copy2Files(String filename)
	{
		// Reverse of copy2Sd: copies one backup file from <external storage>/<package> into the
		// internal files directory, replacing the key's stored value.
		File chkFile;
		File cpFile;
       	cpFile = new File(Environment.getDataDirectory().getPath()
       			+ "/data/" + this.getPackageName() + "/files/" + filename);

		File sdDir = new File(Environment.getExternalStorageDirectory(),this.getPackageName());
		chkFile = new File(sdDir.getPath() + "/" + filename);
		// The internal file is deleted before the backup is opened, so if the backup lacks this
		// file the key is simply cleared and WpUtil's getters return their defaults.
		if(cpFile.exists())
        {
            cpFile.delete();
        }

		try(FileInputStream in_from = new FileInputStream(chkFile);
	         FileOutputStream out_to = new FileOutputStream(cpFile))
		{
            
            FileChannel channel_In = in_from.getChannel(); 
            FileChannel channel_Out = out_to.getChannel(); 
            channel_In.transferTo(0, channel_In.size(), channel_Out);
            channel_In.close(); 
            channel_Out.close(); 
        } 
		catch(Exception e){
			// A key that was never saved has no file to copy; any other failure is reported
			copyFailed |= chkFile.exists();
        }
	}
	
    //////////////////////////////////////
    //	saveData
    ////////////////////////////////////// 
	private void saveData()
	{
		File sdDir = new File(Environment.getExternalStorageDirectory(),this.getPackageName());
		// The backup folder must already exist or be creatable; otherwise nothing is copied and
		// only the failure toast is shown.
		if(sdDir.exists() || sdDir.mkdir())
		{
			// Reset per pass so a failure from an earlier save or load does not change this pass's
			// message.
			copyFailed = false;
			copy2Sd(WpConsts.IMG_BODY);
			copy2Sd(WpConsts.IMG_CLOTH);
			copy2Sd(WpConsts.IMG_HAT);
			copy2Sd(WpConsts.IMG_ITEM);
			copy2Sd(WpConsts.IMG_DISP);
			copy2Sd(WpConsts.IMG_WIFIOFF);
			copy2Sd(WpConsts.IMG_WIFION);
			copy2Sd(WpConsts.WORK_ITEMID);
			copy2Sd(WpConsts.WORK_ITEMINDEX);
			int loop;
			// Indexed keys are the prefix plus the number; with MAXNUM_HAT of 3 this copies
			// IMGVIEW_HAT+"0", "1" and "2".
			for(loop = 0; loop < WpConsts.MAXNUM_HAT; loop++)
			{
				copy2Sd(WpConsts.IMGVIEW_HAT + loop);
			}
			for(loop = 0; loop < WpConsts.MAXNUM_CLOTH; loop++)
			{
				copy2Sd(WpConsts.IMGVIEW_CLOTH + loop);
			}
			for(loop = 0; loop < WpConsts.MAXNUM_ITEM; loop++)
			{
				copy2Sd(WpConsts.IMGVIEW_ITEM + loop);
			}
			for(loop = 0; loop < WpConsts.MAXNUM_DISP; loop++)
			{
				copy2Sd(WpConsts.IMGVIEW_DISP + loop);
			}
			// A partial failure reuses the same no_save_dir message as a missing folder.
			Toast.makeText(this, getString(copyFailed ? R.string.no_save_dir : R.string.save_done), Toast.LENGTH_SHORT).show();
	    }	
		else
		{
			Toast.makeText(this, getString(R.string.no_save_dir), Toast.LENGTH_SHORT).show();
		}
	}
		
    //////////////////////////////////////
    //	loadData
    ////////////////////////////////////// 
	private void loadData()
	{
		File sdDir = new File(Environment.getExternalStorageDirectory(),this.getPackageName());
		// Load never creates the folder: with no backup folder nothing is deleted or copied and
		// only the failure toast is shown.
		if(sdDir.exists())
		{
			copyFailed = false;
			copy2Files(WpConsts.IMG_BODY);
			copy2Files(WpConsts.IMG_CLOTH);
			copy2Files(WpConsts.IMG_HAT);
			copy2Files(WpConsts.IMG_ITEM);
			copy2Files(WpConsts.IMG_DISP);
			copy2Files(WpConsts.IMG_WIFIOFF);
			copy2Files(WpConsts.IMG_WIFION);
			copy2Files(WpConsts.WORK_ITEMID);
			copy2Files(WpConsts.WORK_ITEMINDEX);
			int loop;
			for(loop = 0; loop < WpConsts.MAXNUM_HAT; loop++)
			{
				copy2Files(WpConsts.IMGVIEW_HAT + loop);
			}
			for(loop = 0; loop < WpConsts.MAXNUM_CLOTH; loop++)
			{
				copy2Files(WpConsts.IMGVIEW_CLOTH + loop);
			}
			for(loop = 0; loop < WpConsts.MAXNUM_ITEM; loop++)
			{
				copy2Files(WpConsts.IMGVIEW_ITEM + loop);
			}
			for(loop = 0; loop < WpConsts.MAXNUM_DISP; loop++)
			{
				copy2Files(WpConsts.IMGVIEW_DISP + loop);
			}
			// copyFailed is raised only when a backup file exists but cannot be copied; backup
			// files that are missing clear their keys without counting as a failure.
			Toast.makeText(this, getString(copyFailed ? R.string.no_load_file : R.string.load_done), Toast.LENGTH_SHORT).show();
	    }	
		else
		{
			Toast.makeText(this, getString(R.string.no_load_file), Toast.LENGTH_SHORT).show();
		}
	}
}
