/*
 * Shared constants for the Wi-Fi pixie screens: key strings for stored image slots and work state,
 * category ids that index the per-category arrays, icon counts, animation status, action and
 * sentinel codes, broadcast action names, default picks and the dialog request code. WpActivity
 * uses the ids and counts to size and index its view tables. It passes the action codes to
 * WpManager and compares its returned values against the sentinels.
 */
package com.ValleVio.WifiPixie.jv001;

public class WpConsts
{
	public static final String BP="WifiPixie";

	//=========================================================================
	// 共通KEY
	//=========================================================================
	public static final String IMG_HAT     ="bp00img";
	/**
	 * One key per image slot; the IMG_ keys cover seven layers including the body and the two
	 * Wi-Fi colour icons, while IMGVIEW_ keys cover only the four pickable categories.
	 */
	public static final String IMG_CLOTH   ="bp01img";
	public static final String IMG_BODY    ="bp02img";
	public static final String IMG_ITEM    ="bp03img";
	public static final String IMG_DISP    ="bp04img";
	public static final String IMG_WIFIOFF ="bp05img";
	public static final String IMG_WIFION  ="bp06img";
	public static final String IMGVIEW_HAT ="bp00view";
	public static final String IMGVIEW_CLOTH="bp01view";
	public static final String IMGVIEW_ITEM="bp02view";
	public static final String IMGVIEW_DISP="bp03view";

	public static final String WORK_ENABLE="bp00work";
	public static final String WORK_ITEMID="bp10work";
	public static final String WORK_ITEMINDEX="bp11work";

	/**
	 * Values 0–3 are row indices in WpActivity's arrays; ITEMID_MAX is both the category count and
	 * the setProgress sentinel for "keep the stored target".
	 */
	public static final int ITEMID_HAT=0;
	public static final int ITEMID_CLOTH=1;
	public static final int ITEMID_ITEM=2;
	public static final int ITEMID_DISP=3;
	public static final int ITEMID_MAX=4;

	/**
	 * ITEM_CRE is the value WpActivity passes alongside ITEMID_MAX, where setProgress ignores it.
	 */
	public static final int ITEM_CRE=0;
	public static final int ITEM_DEF=1;

	/**
	 * Each count must not exceed the 24 view ids per row in WpActivity.iViewId, or onCreate reads
	 * past the row.
	 */
	public static final int MAXNUM_HAT=24;
	public static final int MAXNUM_CLOTH=24;
	public static final int MAXNUM_ITEM=24;
	public static final int MAXNUM_DISP=24;
	public static final int MAXNUM_FONT=1;
	public static final int MAXNUM_COLOR=1;

	public static final int ITEMPROG_MAX1=1;
	public static final int ITEMPROG_MAX2=2;
	public static final int ITEMPROG_MAX3=3;
	public static final int ITEMPROG_MAX4=4;
	public static final int ITEMPROG_MAX5=5;

	/**
	 * Intent extra name read in WpActivity.onCreate, defaulting to 0 when absent.
	 */
	public static final String BP_PUT_LEVEL         ="bp_level";


	//=========================================================================
	// アニメーション用KEY
	//=========================================================================
	// アニメーションステータス
	static final int ANIM_STS_NON               =     0;
	/**
	 * Screen state for taps on the animation: WORK adds progress, NORMAL plays the plain reaction,
	 * NON ignores the tap.
	 */
	static final int ANIM_STS_WORK              =     1;
	static final int ANIM_STS_NORMAL            =     2;

	// アニメーションアクション
	static final int ANIM_WK_BF                 =     0;
	/**
	 * Actions passed to startActivityAnim: WK_BF on entering work mode, WK_AF after a work tap,
	 * DF_BF for the normal loop, DF_AF after a normal tap.
	 */
	static final int ANIM_WK_AF                 =     1;
	static final int ANIM_DF_BF                 =     2;
	static final int ANIM_DF_AF                 =     3;

	/**
	 * Negative, so they cannot be mistaken for delays or drawable ids, which are positive.
	 */
	static final int ANIM_END                   =    -1;
	static final int ANIM_REP                   =    -2;
	static final int ANIM_WKFIN                 =    -3;
	static final int ANIM_RANDREP               =    -4;

	//=========================================================================
	// ダイアログ用KEY
	//=========================================================================
	static final int CHAR_TYPE_HGSP             =     0;

	static final int CHAR_COL_WHITE             =     0;
	static final int CHAR_COL_BLACK             =     1;

	static final int CHAR_PER_IDX               =    10;

	//=========================================================================
	// ブロードキャストメッセージ
	//=========================================================================
	// ウィジェット更新
	public static final String BP_INI_UPDATE =
	    "com.ValleVio.WifiPixie.jv001.BP_WIDGET_UPDATE";

	// 設定完了
	public static final String BP_SETTING_FIN =
	    "com.ValleVio.WifiPixie.jv001.BP_SETTING_FIN";

	// WIFI状態変更
	public static final String BP_WIFI_TOUCH  =
        "com.ValleVio.WifiPixie.jv001.BP_WIFI_TOUCH";

    // アニメーション状態変更
	public static final String BP_IMG_ANIM    =
    	"com.ValleVio.WifiPixie.jv001.BP_IMAGE_ANIM";

    // タッチ状態変更
	public static final String BP_IMG_TOUCH   =
        "com.ValleVio.WifiPixie.jv001.BP_IMAGE_TOUCH";

	/**
	 * Hat and cloth default to index 1 and the rest to 0; all of these fall on icons that
	 * WpActivity.iViewPtn marks as always selectable.
	 */
	static final int IMG_HAT_DF                 =     1;
	static final int IMG_CLOTH_DF               =     1;
	static final int IMG_BODY_DF                =     0;
	static final int IMG_ITEM_DF                =     0;
	static final int IMG_DISP_DF                =     0;
	static final int IMG_WIFIOFF_DF             =     0;
	static final int IMG_WIFION_DF              =     1;

	//=========================================================================
	// ダイアログKEY
	//=========================================================================
	static final int BP_DIALOG = 1;
}
