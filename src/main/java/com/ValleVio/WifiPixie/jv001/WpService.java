/*
 * A background service that keeps the home-screen widget's composed picture and Wi-Fi button up to
 * date. One receiver listens for time ticks, Wi-Fi state, screen on/off and the app's own
 * broadcasts, and most events end by redrawing the widget through setHomeWidgetImg. While the
 * screen is off, the receiver is re-registered for time and screen events only, and screenOn
 * suppresses redraws. Touching the body starts a frame loop: a thread waits 50 ms and broadcasts
 * BP_IMG_ANIM, and each receipt draws the next frame and schedules another until ANIM_END, which
 * launches WpActivity. Widget state comes from the shared bpManager.
 */
package com.ValleVio.WifiPixie.jv001;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Calendar;

public class WpService extends Service {

	/**
	 * This file only reads it, sending it as the BP_PUT_LEVEL extra when WpActivity is launched.
	 */
	static	int	bpLevel = 0;

	/**
	 * A single receiver object serves every filter, so one unregisterReceiver call removes all of
	 * them at once.
	 */
	private final BpReceiver mReceiver = new BpReceiver();
	private WpManager			bpManager = null;
	/**
	 * True while a touch animation is running, so a second touch cannot start a second chain of
	 * frame threads; it is cleared when the frame sequence reports ANIM_END.
	 */
	private boolean touch_disable = false;
	
	final int WIFI_OFF = 0;
	final int WIFI_ON = 1;
	final int WIFI_NG = 2;
	/**
	 * Chooses the Wi-Fi button image; it stays WIFI_OFF until a WIFI_STATE_CHANGED broadcast is
	 * received.
	 */
	private int wifiIndex = WIFI_OFF;
	/**
	 * Gates the redraw at the end of onReceive, so events handled while the screen is off do not
	 * rebuild the widget bitmap.
	 */
	private boolean screenOn = true;
	// Only senders holding this signature permission (this app) reach the app's own actions
	static final String BP_PERMISSION = "com.ValleVio.WifiPixie.jv001.permission.BP_BROADCAST";

	//////////////////////////////////////
	//	[Name]		: 	onBind
	//	[Type] 		:	アクティビティライフサイクル関数
	//	[Argument]	:	intent(in)
	//	[Return]	:	IBinder
	////////////////////////////////////// 
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound; it only runs when started.
		return null;
	}
	
	//////////////////////////////////////
	//	[Name]		: 	onCreate
	//	[Type] 		:	アクティビティライフサイクル関数
	////////////////////////////////////// 
    @Override
    public void onCreate() 
	{
        super.onCreate();
		// Must be set before registering, because registIntentReceiver immediately draws the
		// widget through bpManager.
		bpManager = new WpManager(this);
		
    	// インテントレシーバの登録
    	registIntentReceiver();
    }
    
	//////////////////////////////////////
	//	[Name]		: 	onDestroy
	//	[Type] 		:	アクティビティライフサイクル関数
	////////////////////////////////////// 
	public void onDestroy() 
	{
		super.onDestroy();

    	// インテントレシーバの解除
		unregistIntentReceiver();
	}

	//////////////////////////////////////
	//	[Name]		: 	onStart
	//	[Type] 		:	アクティビティライフサイクル関数
	//	[Argument]	:	intent(in)
	//	[Argument]	:	startId(in)
	//	[Return]	:	void
	////////////////////////////////////// 
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// Each start builds a fresh manager and re-registers. The unregister relies on onCreate
		// having registered the receiver, because unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		bpManager = new WpManager(this);

    	// インテントレシーバの登録
    	unregistIntentReceiver();
    	registIntentReceiver();
	}


	//////////////////////////////////////
	//	[Name]		: 	registIntentReceiver
	//	[Type] 		:	関数
	//	[Return]	:	void
	////////////////////////////////////// 
	private void registIntentReceiver()
	{
    	// インテントレシーバの登録
    	getApplicationContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		// System broadcasts are accepted from any sender; the five app actions below are delivered
		// only from senders holding BP_PERMISSION.
		getApplicationContext().registerReceiver(mReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		getApplicationContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		getApplicationContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    	getApplicationContext().registerReceiver(mReceiver, new IntentFilter(WpConsts.BP_INI_UPDATE), BP_PERMISSION, null);
    	getApplicationContext().registerReceiver(mReceiver, new IntentFilter(WpConsts.BP_IMG_TOUCH), BP_PERMISSION, null);
    	getApplicationContext().registerReceiver(mReceiver, new IntentFilter(WpConsts.BP_WIFI_TOUCH), BP_PERMISSION, null);
    	getApplicationContext().registerReceiver(mReceiver, new IntentFilter(WpConsts.BP_IMG_ANIM), BP_PERMISSION, null);
    	getApplicationContext().registerReceiver(mReceiver, new IntentFilter(WpConsts.BP_SETTING_FIN), BP_PERMISSION, null);
    	// Draws the widget at once with the resting body image and marks the screen as on.
    	setHomeWidgetImg(this, bpManager.getImgBody());
		screenOn = true;
	}
	//////////////////////////////////////
	//	[Name]		: 	registIntentReceiverOffScreen
	//	[Type] 		:	関数
	//	[Return]	:	void
	////////////////////////////////////// 
	private void registIntentReceiverOffScreen()
	{
    	// インテントレシーバの登録
    	getApplicationContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		// While the screen is off, only time and screen broadcasts arrive: Wi-Fi changes, touches
		// and animation frames sent meanwhile are not received.
		getApplicationContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		getApplicationContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		screenOn = false;
	}

	//////////////////////////////////////
	//	[Name]		: 	unregistIntentReceiver
	//	[Type] 		:	関数
	//	[Return]	:	void
	////////////////////////////////////// 
	private void unregistIntentReceiver()
	{
    	// インテントレシーバの解除
    	getApplicationContext().unregisterReceiver(mReceiver);
    }
	
	//////////////////////////////////////
	//	[Name]		: 	setHomeWidgetImg
	//	[Type] 		:	関数
	////////////////////////////////////// 
	private void setHomeWidgetImg(Context ctx, int imgBodyId)
	{
        // Rebuilds the whole widget on each call. imgBodyId is passed in so that animation frames
        // can replace the resting body while the other layers still come from bpManager.
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_layout);
		// 透過画像生成
		// アイテム
		Bitmap itemBmp = BitmapFactory.decodeResource(ctx.getResources(), bpManager.getImgItem());
		// ディスプレイ
		Bitmap dispBmp = BitmapFactory.decodeResource(ctx.getResources(), bpManager.getImgDisp());
		// 本体
		Bitmap bodyBmp = BitmapFactory.decodeResource(ctx.getResources(), imgBodyId);
		// 服
		Bitmap clothBmp = BitmapFactory.decodeResource(ctx.getResources(), bpManager.getImgCloth());
		// 帽子
		Bitmap hatBmp = BitmapFactory.decodeResource(ctx.getResources(), bpManager.getImgHat());

		int imgId = bpManager.getImgWifiOff();
		 if(wifiIndex == WIFI_ON) {
			 imgId = bpManager.getImgWifiOn();
		}
		
		// wifiボタンイメージ変更
		remoteViews.setImageViewResource(R.id.ImageView02, imgId);

		// イメージ合成
		int width = dispBmp.getWidth();
		// The display layer sets the canvas size. Layers are drawn at the origin in the order
		// display, body, cloth, hat, item, so each later layer covers the earlier ones, and larger
		// layers are clipped.
		int height = dispBmp.getHeight();
		Bitmap resBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(resBmp);
		bitmapCanvas.drawBitmap(dispBmp, 0, 0, null);
		bitmapCanvas.drawBitmap(bodyBmp, 0, 0, null);
		bitmapCanvas.drawBitmap(clothBmp, 0, 0, null);
		bitmapCanvas.drawBitmap(hatBmp, 0, 0, null);
		bitmapCanvas.drawBitmap(itemBmp, 0, 0, null);
		
		// ディスプレイ画像制御
        remoteViews.setImageViewBitmap(R.id.ImageView01, resBmp);

		// PendingIntent:ボディタッチ
        Intent touchIntent = new Intent(WpConsts.BP_IMG_TOUCH);
        // Both PendingIntents use request code 0, but their actions differ, so they remain two
        // separate intents rather than one replacing the other.
        PendingIntent pendingTouchIntent = PendingIntent.getBroadcast(ctx, 0, touchIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.ImageView01, pendingTouchIntent);

		// PendingIntent:WIFIタッチ
        Intent wifiTouchIntent = new Intent(WpConsts.BP_WIFI_TOUCH);
        PendingIntent pendingWifiIntent = PendingIntent.getBroadcast(ctx, 0, wifiTouchIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.ImageView02, pendingWifiIntent);

        //ウィジェットに変更を適用
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
        ComponentName componentName = new ComponentName(ctx, WpProvider.class);
        // Pushes the same views to every placed instance of the WpProvider widget.
        appWidgetManager.updateAppWidget(componentName, remoteViews);

		// 終了時に呼び出す
		itemBmp.recycle();
		// The bitmaps are recycled only after updateAppWidget has been called with the views.
		dispBmp.recycle();
		bodyBmp.recycle();
		clothBmp.recycle();
		hatBmp.recycle();
		resBmp.recycle();
		System.gc();
	}


	//////////////////////////////////////
	//	[Name]		: 	BpReceiver
	//	[Type] 		:	インテントレシーバ
	////////////////////////////////////// 
	private class BpReceiver extends BroadcastReceiver
	{
		//////////////////////////////////////
		//	[Name]		: 	onReceive
		//	[Type] 		:	関数
		//	[Argument]	:	context(in)
		//	[Argument]	:	intent(in)
		//	[Return]	:	void
		////////////////////////////////////// 
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// By default the event redraws the widget with the resting body image; branches below
			// turn the redraw off or substitute an animation frame.
			boolean chgImg = true;
			int imgId = bpManager.getImgBody();
			
            if(intent.getAction().equals(WpConsts.BP_INI_UPDATE) ||
            		intent.getAction().equals(WpConsts.BP_SETTING_FIN))
            {
            	// redraw only
			}
			else if(intent.getAction().equals(Intent.ACTION_TIME_TICK))
			{
				// Time ticks never redraw; on ticks at minute 0 or 30 (for example 14:00 and
				// 14:30) the work state is set.
				chgImg = false;
				Calendar cal = Calendar.getInstance();
				int min = cal.get(Calendar.MINUTE);
				
				if(min == 0 || min == 30)
				{
					bpManager.setWorkState(true);
				}
			}
			else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
            	unregistIntentReceiver();
            	registIntentReceiverOffScreen();
			}
			else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
				unregistIntentReceiver();
				registIntentReceiver();
			}
            else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
            {
            	// The current state is read from WifiManager rather than the intent: enabling
            	// counts as on, while disabling and unknown count as off.
            	WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                int state = wm.getWifiState();
                switch(state)
                {
                case WifiManager.WIFI_STATE_DISABLED:
                	wifiIndex = WIFI_OFF;
                	break;
                case WifiManager.WIFI_STATE_DISABLING:
                	wifiIndex = WIFI_OFF;
                	break;
                case WifiManager.WIFI_STATE_ENABLING:
                	wifiIndex = WIFI_ON;
                	break;
                case WifiManager.WIFI_STATE_ENABLED:
                	wifiIndex = WIFI_ON;
                	break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                	wifiIndex = WIFI_OFF;
                	break;
                default:
                	break;
                }
            }
            else if(intent.getAction().equals(WpConsts.BP_IMG_TOUCH))
            {
				if(!touch_disable)
				{
					touch_disable = true;
					bpManager.initWidgetAnim();
		        	// The thread only waits and broadcasts BP_IMG_ANIM, so the frames are drawn
		        	// here on the receiver side, one per broadcast.
		        	BpServiceRun svRun = new BpServiceRun(context);
		    		Thread thread = new Thread(svRun);
		    		thread.start();
				}
				screenOn = true;
            }
            else if(intent.getAction().equals(WpConsts.BP_WIFI_TOUCH))
            {
            	WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            	// Toggles Wi-Fi; the button image changes later, when the resulting
            	// WIFI_STATE_CHANGED broadcast updates wifiIndex.
            	wm.setWifiEnabled(!wm.isWifiEnabled());
            	screenOn = true;
            }
            else if(intent.getAction().equals(WpConsts.BP_IMG_ANIM))
            {
	        	imgId = bpManager.getNextWidgetAnim();
	        	// At ANIM_END the lock is released, the resting body is redrawn and WpActivity is
	        	// opened. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service,
	        	// not from an activity.
	        	if(WpConsts.ANIM_END == imgId)
	        	{
	        		touch_disable = false;
	    			// ここで、アクティビティを起動する
					imgId = bpManager.getImgBody();
					Intent dpintent = new Intent(getApplicationContext(), WpActivity.class);
		        	dpintent.putExtra(WpConsts.BP_PUT_LEVEL, bpLevel);
		        	dpintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	startActivity(dpintent);
				}
				else
				{
		        	// Any other frame schedules the next one, keeping the chain going until
		        	// ANIM_END.
		        	BpServiceRun svRun = new BpServiceRun(context);
		    		Thread thread = new Thread(svRun);
		    		thread.start();
				}
				screenOn = true;
            }
			if(screenOn && chgImg)
			{
				setHomeWidgetImg(context, imgId);
			}
		}
	}

	/**
	 * Runs once per frame on its own thread: it waits 50 ms, then sends the next BP_IMG_ANIM
	 * broadcast, which caps the animation at about 20 frames per second plus drawing time.
	 */
	private class BpServiceRun implements Runnable {
		
		private Context app_context = null;
		public BpServiceRun(Context context) {
			app_context = context;
		}

		@Override
		public void run() 
		{
	        try {
	        	Thread.sleep(50);
	            Intent intent = new Intent();
	            intent.setAction(WpConsts.BP_IMG_ANIM);
            	app_context.getApplicationContext().sendBroadcast(intent);
	        }
	        catch (InterruptedException e) 
	        {
	            e.printStackTrace();
	        }
		}
		
	}

}
