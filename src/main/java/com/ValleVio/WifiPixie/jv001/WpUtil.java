/*
 * A small key-value store on the app's private files: each key is a file name in the internal
 * files directory, and the file holds the value as text. Getters read the whole file and return
 * the caller's default when readFile yields nothing, because the file is missing, empty or
 * unreadable. Setters replace the file's whole content, and WpDialog copies these same files to
 * and from external storage.
 */
package com.ValleVio.WifiPixie.jv001;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class WpUtil
{
	//////////////////////////////////////
	//	[Name]		: 	getIntKey
	//	[Type] 		:	関数
	//	[Argument]	:	context(in)
	//	[Argument]	:	key(in)
	//	[Argument]	:	default_ret(in)
	//	[Return]	:	データ
	////////////////////////////////////// 
	public static	int	getIntKey(Context context, String key, int default_ret)
	{
		// For example, a file containing "42" returns 42, one containing "abc" throws
		// NumberFormatException and returns the default, and a missing file returns the default.
		int	ret = default_ret;
		String read_data = readFile(context, key);
		if(""!=read_data){
			try {
				ret = Integer.valueOf(read_data);
			}
			catch(NumberFormatException e)
			{
				ret = default_ret;
			}
		}
		return ret;
	}
	public static	void	setIntKey(Context context, String key, int data)
	{
		// The value is written as bare digits with no line break, so it parses back unchanged; for
		// example, -5 is stored as "-5" and read back as -5.
		writeFile(context, key, Integer.toString(data));
    }

	public static	String	getStringKey(Context context, String key, String default_ret)
	{
		String ret = default_ret;
		String read_data = readFile(context, key);
		// A stored empty string cannot be told apart from a missing key, so it also reads back as
		// the default.
		if(""!=read_data){
			ret = read_data;
		}
		return ret;
	}
	public static	void	setStringKey(Context context, String key, String data)
	{
		writeFile(context, key, data);
	}
	public static	void	removeKey(Context context, String key)
	{
		// After the file is deleted, every getter for this key returns its default.
		context.deleteFile(key);
	}
	
    //////////////////////////////////////
	//	[Name]		: 	writeFile
	//	[Type] 		:	関数
	//	[Argument]	:	context(in)
	//	[Argument]	:	filename(in)
	//	[Argument]	:	data(in)
	//	[Return]	:	void
	////////////////////////////////////// 
	private static void writeFile(Context context, String filename,String data) //ファイルへの書き込み
	{   
        try
        {
            // MODE_PRIVATE truncates any existing file, so each write replaces the previous value
            // instead of adding to it.
            FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(out));
            writer.append(data);
            // Closing the writer flushes its buffer; without this step the text would not reach
            // the file.
            writer.close();
            out.close();
        }
        catch(IOException e)
        {
            // A write failure is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    //////////////////////////////////////
	//	[Name]		: 	readFile
	//	[Type] 		:	関数
	//	[Argument]	:	context(in)
	//	[Argument]	:	filename(in)
	//	[Return]	:	String
	////////////////////////////////////// 
    private static String readFile(Context context, String filename)//ファイルの読み出し
    {
		String string_buf = "";
        try 
        {
            InputStream in = context.openFileInput(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // The file is read in chunks of 256 characters and appended to the buffer; for
            // example, a 600-character file takes reads of 256, 256 and 88.
            char[] readbuf = new char[256];
            int len;
            while ((len = reader.read(readbuf)) != -1) 
			{
                string_buf += new String(readbuf, 0, len);
            }
            reader.close();
            in.close();
        }
        catch(FileNotFoundException e)
		{
        } 
		catch(IOException e)
		{
        	e.printStackTrace();
    	}

		// A missing file is silently skipped above and returns the initial empty buffer, which the
		// getters treat as an absent key.
		return string_buf;
    }
}
