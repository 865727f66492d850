/*
 * Lets the user dress a figure by picking one image in each of four categories (hat, cloth, item,
 * display) from grids of up to 24 icons. It composites the picks into one bitmap. Picks stay in
 * this screen's fields until the set button writes them, with the two Wi-Fi colour indices,
 * through WpManager and broadcasts BP_SETTING_FIN. A locked icon becomes the progress target shown
 * in the progress bar instead of being picked. A studio animation runs as a chain: a background
 * thread sleeps for the next frame's delay, then a Handler post applies that frame on the UI
 * thread and starts the next thread. A new thread starts only when `thread` is null and
 * `thread_disable` is false.
 */
package com.ValleVio.WifiPixie.jv001;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.cayto.appc.sdk.android.WebViewActivity;

public class WpActivity extends AdsActivity implements OnClickListener
{
	private ImageView iViewAnime=null;
	private ImageView iViewProgItem=null;
	private ImageView iViewProgBar=null;
	private ImageView iViewPixie=null;
	private ImageView iViewSign=null;
	/**
	 * Supplies every resource id, saved index, progress value and work flag used here, and steps
	 * through the animation sequence.
	 */
	private WpManager bpManager=null;
	private TextView tView=null;

	/**
	 * Working selection for this screen: filled from WpManager in setActivity, changed by taps,
	 * and written back only when btSet is pressed.
	 */
	private int IndexHat=0;
	private int IndexCloth=0;
	private int IndexItem=0;
	private int IndexDisp=0;
	private int IndexWifiOff=0;
	private int IndexWifiOn=0;
	private int batteryLevel=0;
	/**
	 * ANIM_STS_NON after a tap on the animation, so further taps do nothing until setStudioAnim
	 * sets WORK or NORMAL again.
	 */
	private int anim_state=WpConsts.ANIM_STS_NORMAL;

	/**
	 * Rows are indexed by the ITEMID_ constants and allocated in onCreate with the lengths in
	 * iViewNum.
	 */
	private ImageView[][] iViewItem=new ImageView[WpConsts.ITEMID_MAX][];
	/**
	 * Order follows ITEMID_HAT..ITEMID_DISP (0..3), so iViewNum[key] is the icon count for that
	 * category.
	 */
	private int[] iViewNum      ={ WpConsts.MAXNUM_HAT,
							       WpConsts.MAXNUM_CLOTH,
							       WpConsts.MAXNUM_ITEM,
							       WpConsts.MAXNUM_DISP };
	/**
	 * Row = category, column = icon index; each row must have at least iViewNum[row] ids or
	 * onCreate indexes past its end.
	 */
	private int[][] iViewId={ { R.id.ImageView300,R.id.ImageView301,R.id.ImageView302,R.id.ImageView303,
		                        R.id.ImageView304,R.id.ImageView305,R.id.ImageView306,R.id.ImageView307,
		                        R.id.ImageView308,R.id.ImageView309,R.id.ImageView310,R.id.ImageView311,
		                        R.id.ImageView312,R.id.ImageView313,R.id.ImageView314,R.id.ImageView315,
		                        R.id.ImageView316,R.id.ImageView317,R.id.ImageView318,R.id.ImageView319,
		                        R.id.ImageView320,R.id.ImageView321,R.id.ImageView322,R.id.ImageView323 },
		                      { R.id.ImageView400,R.id.ImageView401,R.id.ImageView402,R.id.ImageView403,
		                        R.id.ImageView404,R.id.ImageView405,R.id.ImageView406,R.id.ImageView407,
		                        R.id.ImageView408,R.id.ImageView409,R.id.ImageView410,R.id.ImageView411,
		                        R.id.ImageView412,R.id.ImageView413,R.id.ImageView414,R.id.ImageView415,
		                        R.id.ImageView416,R.id.ImageView417,R.id.ImageView418,R.id.ImageView419,
		                        R.id.ImageView420,R.id.ImageView421,R.id.ImageView422,R.id.ImageView423 },
		                      { R.id.ImageView500,R.id.ImageView501,R.id.ImageView502,R.id.ImageView503,
		                        R.id.ImageView504,R.id.ImageView505,R.id.ImageView506,R.id.ImageView507,
		                        R.id.ImageView508,R.id.ImageView509,R.id.ImageView510,R.id.ImageView511,
		                        R.id.ImageView512,R.id.ImageView513,R.id.ImageView514,R.id.ImageView515,
		                        R.id.ImageView516,R.id.ImageView517,R.id.ImageView518,R.id.ImageView519,
		                        R.id.ImageView520,R.id.ImageView521,R.id.ImageView522,R.id.ImageView523 },
		                      { R.id.ImageView600,R.id.ImageView601,R.id.ImageView602,R.id.ImageView603,
		                        R.id.ImageView604,R.id.ImageView605,R.id.ImageView606,R.id.ImageView607,
		                        R.id.ImageView608,R.id.ImageView609,R.id.ImageView610,R.id.ImageView611,
		                        R.id.ImageView612,R.id.ImageView613,R.id.ImageView614,R.id.ImageView615,
		                        R.id.ImageView616,R.id.ImageView617,R.id.ImageView618,R.id.ImageView619,
		                        R.id.ImageView620,R.id.ImageView621,R.id.ImageView622,R.id.ImageView623 } };
	/**
	 * 1 marks an icon that can always be picked; 0 means onClick asks bpManager.getState before
	 * allowing it. The initializer below unlocks hat 0–1, cloth 0–1, item 0 and display 0.
	 */
	private int[][] iViewPtn=
	{ new int[24],
	  new int[24],
	  new int[24],
	  new int[24] };
	{
		// 1: 常に選択可能なアイテム
		iViewPtn[WpConsts.ITEMID_HAT][0]=1;
		iViewPtn[WpConsts.ITEMID_HAT][1]=1;
		iViewPtn[WpConsts.ITEMID_CLOTH][0]=1;
		iViewPtn[WpConsts.ITEMID_CLOTH][1]=1;
		iViewPtn[WpConsts.ITEMID_ITEM][0]=1;
		iViewPtn[WpConsts.ITEMID_DISP][0]=1;
	}


	private ImageView iViewWifiOff=null;
	private ImageView iViewWifiOn=null;
	private Button btWifiOffNext=null;
	private Button btWifiOnNext=null;
	private Button btSet=null;
	private Button btBack=null;
	private Button btSd=null;
	private Button btAd=null;

    /**
     * Non-null while a sleep-then-post cycle is pending; AnHdlRunnable clears it before starting
     * the next one.
     */
    Thread thread=null;
    /**
     * Starts true so no animation thread runs until onCreate has found every view; set true again
     * when leaving so pending posts stop the chain.
     */
    boolean thread_disable = true;

	/**
	 * メインアクティビティ情報
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_layout);

		// 定義取得
		bpManager=new WpManager(this);

		Intent intent=getIntent();
		batteryLevel=intent.getIntExtra(WpConsts.BP_PUT_LEVEL,0);

		iViewAnime=findViewById(R.id.ImageView100);
		iViewAnime.setOnClickListener(this);
		iViewSign=findViewById(R.id.ImageView101);
		iViewProgItem=findViewById(R.id.ImageView110);
		iViewProgBar=findViewById(R.id.ImageView111);
		iViewPixie=findViewById(R.id.ImageView200);
		tView=findViewById(R.id.TextView110);
		// Rows are allocated first, then each view is looked up and given this listener, so
		// onClick can match the clicked view by reference.
		for(int loop_key=0;loop_key<WpConsts.ITEMID_MAX;loop_key++)
		{
			iViewItem[loop_key]=new ImageView[iViewNum[loop_key]];
		}
		for(int loop_key=0;loop_key<WpConsts.ITEMID_MAX;loop_key++)
		{
			for(int loop_item=0;loop_item<iViewNum[loop_key];loop_item++)
			{
				iViewItem[loop_key][loop_item]=findViewById(iViewId[loop_key][loop_item]);
				iViewItem[loop_key][loop_item].setOnClickListener(this);
			}
		}

		iViewWifiOff  =findViewById(R.id.ImageView700);
		iViewWifiOn   =findViewById(R.id.ImageView800);
		btWifiOffNext =findViewById(R.id.Button200);
		btWifiOnNext  =findViewById(R.id.Button201);
        btWifiOffNext.setOnClickListener(this);
        btWifiOnNext. setOnClickListener(this);
		btSet =findViewById(R.id.Button202);
		btBack=findViewById(R.id.Button100);
		btSd  =findViewById(R.id.Button101);
		btAd  =findViewById(R.id.Button102);
        btSet. setOnClickListener(this);
        btBack.setOnClickListener(this);
        btSd.  setOnClickListener(this);
        btAd.  setOnClickListener(this);

		// Cleared before setActivity so its call to setStudioAnim is allowed to start the first
		// animation thread.
		thread_disable = false;
		need_selfads = true;
		setActivity();
    }

	/**
	 * 【再開】処理
	 */
    @Override
    protected void onResume(){
    	super.onResume();

    	// 自己広告表示
    	dispSelfAds();
    }

	/**
	 * 画面表示初期処理
	 */
	private void setActivity()
	{
		// Passing ITEMID_MAX redisplays the stored progress target instead of overwriting it;
		// ITEM_CRE is ignored on that path.
		setProgress(WpConsts.ITEMID_MAX,WpConsts.ITEM_CRE);

		// Reloads the saved picks, so running this again after the dialog replaces any unsaved
		// taps made on this screen.
		IndexHat   =bpManager.getImgHatIndex();
		IndexCloth =bpManager.getImgClothIndex();
		IndexItem  =bpManager.getImgItemIndex();
		IndexDisp  =bpManager.getImgDispIndex();
		IndexWifiOff=bpManager.getImgWifiOffIndex();
		IndexWifiOn =bpManager.getImgWifiOnIndex();

		setPixieImg();

		for(int loop_key=0;loop_key<WpConsts.ITEMID_MAX;loop_key++)
		{
			for(int loop_item=0;loop_item<iViewNum[loop_key];loop_item++)
			{
				iViewItem[loop_key][loop_item].setImageResource(bpManager.getIcon(loop_key,loop_item));
			}
		}
		iViewWifiOff.setImageResource(bpManager.getIconColor(IndexWifiOff));
		iViewWifiOn.setImageResource (bpManager.getIconColor(IndexWifiOn));

		// Runs last, after all views have their images.
		setStudioAnim();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clearing the flag means a post that is still pending runs once more but does not start
		// another thread.
		thread = null;
		thread_disable = true;
	}


    @Override
    protected void onStop()
    {
    	super.onStop();
    }

    /**
     * スタジオアニメーション設定
     */
	private void setStudioAnim()
	{
		// Progress of the current target, compared below with its getItemDiff value.
		int prog=bpManager.getProg(bpManager.getProgItemId(),bpManager.getProgItemIndex());
		int signId;
		int set_anim=WpConsts.ANIM_DF_BF;

		// Work mode only when the work flag is set and the target is unfinished; e.g. getItemDiff
		// 3 with prog 3 gives the normal animation and the closed sign.
		if(bpManager.getWorkState()&&(bpManager.getItemDiff(bpManager.getProgItemId(),bpManager.getProgItemIndex())!=prog))
		{
			anim_state=WpConsts.ANIM_STS_WORK;
			set_anim=WpConsts.ANIM_WK_BF;
			signId=R.drawable.studio_open;
		}
		else
		{
			anim_state=WpConsts.ANIM_STS_NORMAL;
			signId=R.drawable.studio_close;
		}

		iViewSign.setImageResource(signId);
		// The sequence is reset before the chosen action starts, so the frame chain picks it up
		// from its first step.
		bpManager.initActivityAnim();
		bpManager.startActivityAnim(set_anim);

		// If a cycle is already pending it carries on with the new sequence, so a second thread is
		// not started.
		if((thread==null)&&!thread_disable)
        {
	        AnThrdRunnable runnable = new AnThrdRunnable(this);
	        thread = new Thread(runnable);
	        thread.start();
        }
	}

	/**
	 * アイテムインデックスの設定
	 * @param key:アイテムキー
	 * @param value:値
	 */
	private void setItemIndex(int key, int value)
	{
		// An unknown key changes nothing.
		switch(key)
		{
		case WpConsts.ITEMID_HAT:
			IndexHat=value;
			break;
		case WpConsts.ITEMID_CLOTH:
			IndexCloth=value;
			break;
		case WpConsts.ITEMID_ITEM:
			IndexItem=value;
			break;
		case WpConsts.ITEMID_DISP:
			IndexDisp=value;
			break;
		default:
			break;
		}
	}

	/**
	 * プログレスバー制御
	 * @param key:アイテムキー
	 * @param value:値
	 */
	private void setProgress(int key, int value)
	{
		// ITEMID_MAX acts as a sentinel meaning "show the stored target"; any other key makes
		// (key, value) the new stored target.
		if(key==WpConsts.ITEMID_MAX)
		{
			key  =bpManager.getProgItemId();
			value=bpManager.getProgItemIndex();
		}
		else
		{
			bpManager.setProgItemId(key);
			bpManager.setProgItemIndex(value);
		}

		int rscId =bpManager.getIcon(key,value);
		// Progress image is chosen from the target's getItemDiff value and its current progress.
		int progId=bpManager.getProgImg(bpManager.getItemDiff(key,value),bpManager.getProg(key,value));
		iViewProgItem.setImageResource(rscId);
		iViewProgBar.setImageResource(progId);
		tView.setText(" : "+getItemString(key,value));
		tView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Builds a label from a zero-based index, e.g. (ITEMID_CLOTH, 4) gives "Cloth05" and
	 * (ITEMID_ITEM, 11) gives "Item12"; an unknown key keeps "Progress".
	 */
	private String getItemString(int key,int no)
	{
		String item="Progress";
		no=no+1;
		switch(key)
		{
		case WpConsts.ITEMID_HAT:
			item="Hat";
			break;
		case WpConsts.ITEMID_CLOTH:
			item="Cloth";
			break;
		case WpConsts.ITEMID_ITEM:
			item="Item";
			break;
		case WpConsts.ITEMID_DISP:
			item="Display";
			break;
		default:
			break;
		}
		// Pads one-digit numbers (1–9) so labels are always two digits up to 99.
		if(no<=9)
		{
			item=item+"0";
		}
		item=item+no;
		return item;
	}

	/**
	 * ビットマップ(大)によるフィギュアの生成
	 */
	private void setPixieImg()
	{
		// Decodes all five layers; the body always uses IMG_BODY_DF, not a user pick.
		Bitmap itemBmp =BitmapFactory.decodeResource(getResources(),bpManager.getImgItem(IndexItem));
		Bitmap dispBmp =BitmapFactory.decodeResource(getResources(),bpManager.getImgDisp(IndexDisp));
		Bitmap bodyBmp =BitmapFactory.decodeResource(getResources(),bpManager.getImgBody(WpConsts.IMG_BODY_DF));
		Bitmap clothBmp=BitmapFactory.decodeResource(getResources(),bpManager.getImgCloth(IndexCloth));
		Bitmap hatBmp  =BitmapFactory.decodeResource(getResources(),bpManager.getImgHat(IndexHat));

		// Output is sized to the display layer; every other layer is drawn at the origin and
		// anything beyond that size is cut off.
		int width =dispBmp.getWidth();
		int height=dispBmp.getHeight();
		// ARGB_8888 keeps the alpha channel so transparent parts of the upper layers show the
		// layers beneath.
		Bitmap newBitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		Canvas offScreen=new Canvas(newBitmap);
		// Draw order sets stacking: display at the back, then body, cloth, hat, and item in front.
		offScreen.drawBitmap(dispBmp, 0, 0, null);
		offScreen.drawBitmap(bodyBmp, 0, 0, null);
		offScreen.drawBitmap(clothBmp, 0, 0, null);
		offScreen.drawBitmap(hatBmp, 0, 0, null);
		offScreen.drawBitmap(itemBmp, 0, 0, null);
		iViewPixie.setImageBitmap(newBitmap);
	}

    @Override
    public void onClick(View v)
    {
    	boolean state;
    	// Set to 1 once a branch has handled the click, which skips the icon search below.
    	int search_flg=0;

    	if(v==iViewAnime)
    	{
    		if(anim_state==WpConsts.ANIM_STS_WORK)
    		{
    			// One tap adds exactly one to the target's progress and clears the work flag, so
    			// later cycles stay out of work mode until getWorkState is true again.
    			int key   =bpManager.getProgItemId();
    			int no    =bpManager.getProgItemIndex();
    			int prog  =bpManager.getProg(key,no);
    			// One tap adds exactly one to the target's progress. Clearing the work flag keeps
    			// later cycles out of work mode until getWorkState is true again.
    			prog=prog+1;
    			bpManager.setProg(key,no,prog);
    			bpManager.setWorkState(false);
    			bpManager.startActivityAnim(WpConsts.ANIM_WK_AF);
    		}
    		else if(anim_state==WpConsts.ANIM_STS_NORMAL)
    		{
    			bpManager.startActivityAnim(WpConsts.ANIM_DF_AF);
    		}
    		// Blocks repeat taps until the next setStudioAnim call (after ANIM_END or ANIM_WKFIN)
    		// sets the state again.
    		anim_state=WpConsts.ANIM_STS_NON;
    		search_flg=1;				// 下位無効化
        }
    	else if(v==btWifiOffNext)
    	{
    		// Wraps to 0 past the last colour, e.g. with getIconColorMax 4 the index steps 2, 3,
    		// 0.
    		IndexWifiOff=(IndexWifiOff+1==bpManager.getIconColorMax())?0:IndexWifiOff+1;
    		iViewWifiOff.setImageResource(bpManager.getIconColor(IndexWifiOff));
    		search_flg=1;				// 下位無効化
    		setPixieImg();
    	}
    	else if(v==btWifiOnNext)
    	{
    		IndexWifiOn=(IndexWifiOn+1==bpManager.getIconColorMax())?0:IndexWifiOn+1;
    		iViewWifiOn.setImageResource(bpManager.getIconColor(IndexWifiOn));
    		search_flg=1;				// 下位無効化
    		setPixieImg();
    	}
    	else if(v==btSet || v==btBack)
    	{
    		// btSet saves all six indices and notifies listeners; btBack leaves without saving, so
    		// taps on this screen are discarded.
    		if(v==btSet)
    		{
    			bpManager.setImgHat(IndexHat);
    			bpManager.setImgCloth(IndexCloth);
    			bpManager.setImgItem(IndexItem);
    			bpManager.setImgDisp(IndexDisp);
    			bpManager.setImgWifiOff(IndexWifiOff);
    			bpManager.setImgWifiOn(IndexWifiOn);

    			Intent intent=new Intent();
    			intent.setAction(WpConsts.BP_SETTING_FIN);
    			getApplicationContext().sendBroadcast(intent);
    		}
    		// The animation chain is stopped before finishing so a pending post does not start
    		// another thread.
    		thread_disable = true;
    		thread = null;
    		finish();
    	}
    	else if(v==btSd)
    	{
    		Intent dialog=new Intent(getApplicationContext(),WpDialog.class);
    		// The dialog's result arrives in onActivityResult under BP_DIALOG.
    		startActivityForResult(dialog, WpConsts.BP_DIALOG);
    	}
    	else if(v==btAd)
    	{
    		Intent web=new Intent(getApplicationContext(),WebViewActivity.class);
			web.putExtra("type", "pr_list");
    		startActivity(web);
    	}

    	// The inner break only leaves the inner loop; the outer loop stops because search_flg has
    	// been set to 1.
    	for(int loop_key=0;(loop_key<WpConsts.ITEMID_MAX)&&(search_flg==0);loop_key++)
    	{
			for(int loop_item=0;(loop_item<iViewNum[loop_key]);loop_item++)
			{
				if(iViewItem[loop_key][loop_item]==v)
				{
					// 状態をチェックし制御
					if(iViewPtn[loop_key][loop_item]==0)
					{
						state=bpManager.getState(loop_key,loop_item);
						if(!state)
						{
					    	Toast.makeText(this,getString(R.string.setting)+getItemString(loop_key,loop_item),Toast.LENGTH_SHORT).show();
							setProgress(loop_key,loop_item);
						}
						else
						{
							setItemIndex(loop_key, loop_item);
						}
					}
					else
					{
						setItemIndex(loop_key, loop_item);
					}
					search_flg=1;
					// Redraws after every icon tap, including locked ones whose pick did not
					// change.
					setPixieImg();
					break;
				}
			}
    	}
    }

	/**
	 * 【ダイアログ終了】処理
	 */
	@Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
		super.onActivityResult(requestCode,resultCode,data);
		// Only an OK result reloads the screen and broadcasts; any other result leaves everything
		// as it was.
		if(requestCode==WpConsts.BP_DIALOG)
		{
			if(resultCode==RESULT_OK)
			{
				setActivity();

    			Intent intent=new Intent();
    			intent.setAction(WpConsts.BP_SETTING_FIN);
    			getApplicationContext().sendBroadcast(intent);
			}
		}
    }

	/**
	 * Runs off the UI thread and only waits. The Handler is built in the constructor, which is
	 * called from setStudioAnim or from a Handler post, so it is tied to the UI thread's looper
	 * and the post runs there.
	 */
	private class AnThrdRunnable implements Runnable
	{
		private Context context=null;
		Handler handler = null;
		public AnThrdRunnable(Context c) {
			this.context = c;
	        handler = new Handler();
		}
		@Override
		public void run()
		{
			try {
				// ANIM_END means nothing is posted and the chain ends here.
				int time=bpManager.getNextActivityAnimTim();
				if(WpConsts.ANIM_END!=time){
					Thread.sleep(time);
			        AnHdlRunnable runnable = new AnHdlRunnable(context);
		        	handler.post(runnable);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies one animation step on the UI thread. ANIM_END restarts through setStudioAnim.
	 * ANIM_WKFIN refreshes progress and then restarts. ANIM_REP asks the manager to repeat the
	 * sequence. Any other value is a drawable id for the next frame.
	 */
	public class AnHdlRunnable implements Runnable
	{
		private Context context=null;

		public AnHdlRunnable(Context c)
		{
			this.context = c;
		}

		@Override
		public void run()
		{
	    	int imageId=bpManager.getNextActivityAnim();
	    	if(WpConsts.ANIM_END==imageId){
	    		// Cleared first so the thread == null check in setStudioAnim lets it start a new
	    		// chain.
	    		thread = null;
	    		setStudioAnim();
	    	}else if(WpConsts.ANIM_WKFIN==imageId){
					int key   =bpManager.getProgItemId();
					int no    =bpManager.getProgItemIndex();
					int prog  =bpManager.getProg(key,no);
					setProgress(WpConsts.ITEMID_MAX,WpConsts.ITEM_CRE);
					// When progress has reached the getItemDiff value the target's grid icon is
					// reloaded from getIcon.
					if(bpManager.getItemDiff(key,no)==prog){
						iViewItem[key][no].setImageResource(bpManager.getIcon(key,no));
					}
    	    		thread = null;
	 	    		setStudioAnim();
	    	}else{
	    		if(WpConsts.ANIM_REP==imageId){
	    			bpManager.repActivityAnim();
	    		}else{
	    			iViewAnime.setImageResource(imageId);
	    		}
	    		// The next cycle is scheduled only while the screen is active.
	    		thread = null;
	    		if(!thread_disable){
			        AnThrdRunnable runnable = new AnThrdRunnable(context);
			        thread = new Thread(runnable);
			        thread.start();
	    		}
	    	}
		}
	}
}
