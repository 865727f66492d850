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
	private boolean			copyFailed = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);	// NO TITLE BAR

    	setContentView(R.layout.dialog_layout);

    	/*********************/
        /**     登録        */
        /*********************/
        btSave = (Button) findViewById(R.id.Button1000);
        btLoad = (Button) findViewById(R.id.Button1001);
        btCancel = (Button) findViewById(R.id.Button1002);
        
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
		int ret_code = 0;
		if(view == btSave)
		{
			saveData();
		}
		else if(view == btLoad)
		{
			ret_code = -1;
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
		File chkFile;
		File cpFile;
       	chkFile = new File(Environment.getDataDirectory().getPath()
       			+ "/data/" + this.getPackageName() + "/files/" + filename);

		File myDir2 = new File(Environment.getExternalStorageDirectory(),this.getPackageName());
		if(!myDir2.exists())
		{
			myDir2.mkdir();
		}

		String myDir3 = myDir2.getPath();
		cpFile = new File(myDir3 + "/" + filename);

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
		File chkFile;
		File cpFile;
       	cpFile = new File(Environment.getDataDirectory().getPath()
       			+ "/data/" + this.getPackageName() + "/files/" + filename);

		File myDir2 = new File(Environment.getExternalStorageDirectory(),this.getPackageName());
		String myDir3 = myDir2.getPath();
		chkFile = new File(myDir3 + "/" + filename);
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
		File myDir2 = new File(Environment.getExternalStorageDirectory(),this.getPackageName());
		if(myDir2.exists() || myDir2.mkdir())
		{
			copyFailed = false;
			copy2Sd("bp02img");
			copy2Sd("bp01img");
			copy2Sd("bp00img");
			copy2Sd("bp03img");
			copy2Sd("bp04img");
			copy2Sd("bp05img");
			copy2Sd("bp06img");
			copy2Sd("bp10work");
			copy2Sd("bp11work");
			int loop;
			for(loop = 0; loop < 24; loop++)
			{
				copy2Sd("bp00view" + loop);
			}
			for(loop = 0; loop < 24; loop++)
			{
				copy2Sd("bp01view" + loop);
			}
			for(loop = 0; loop < 24; loop++)
			{
				copy2Sd("bp02view" + loop);
			}
			for(loop = 0; loop < 24; loop++)
			{
				copy2Sd("bp03view" + loop);
			}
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
		File myDir2 = new File(Environment.getExternalStorageDirectory(),this.getPackageName());
		if(myDir2.exists())
		{
			copyFailed = false;
			copy2Files("bp02img");
			copy2Files("bp01img");
			copy2Files("bp00img");
			copy2Files("bp03img");
			copy2Files("bp04img");
			copy2Files("bp05img");
			copy2Files("bp06img");
			copy2Files("bp10work");
			copy2Files("bp11work");
			int loop;
			for(loop = 0; loop < 24; loop++)
			{
				copy2Files("bp00view" + loop);
			}
			for(loop = 0; loop < 24; loop++)
			{
				copy2Files("bp01view" + loop);
			}
			for(loop = 0; loop < 24; loop++)
			{
				copy2Files("bp02view" + loop);
			}
			for(loop = 0; loop < 24; loop++)
			{
				copy2Files("bp03view" + loop);
			}
			Toast.makeText(this, getString(copyFailed ? R.string.no_load_file : R.string.load_done), Toast.LENGTH_SHORT).show();
	    }	
		else
		{
			Toast.makeText(this, getString(R.string.no_load_file), Toast.LENGTH_SHORT).show();
		}
	}
}
