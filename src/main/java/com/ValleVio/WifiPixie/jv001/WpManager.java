/*
 * Supplies the drawable ids and saved settings behind a dressed-up character and its animations.
 * It maps saved selection indexes for hat, cloth, item, display, body and two wifi images to
 * drawables, and tracks per-entry unlock progress through WpUtil storage on the Context given to
 * the constructor. The object itself holds only the fixed tables, the two animation cursor holders
 * and the current activity animation state. Unlock tests compare stored progress with a threshold
 * grid, and the icon getters use that test to choose between an entry's icon and a locked
 * placeholder. Frame getters advance animation cursors while delay getters only read them, so call
 * order decides which delay comes back.
 */
package com.ValleVio.WifiPixie.jv001;

import android.content.Context;

import java.util.Random;

public class WpManager {
	/**
	 * The imgtbl_ arrays hold the images drawn for each category, filled once in the constructor
	 * and indexed by the same selection index that is saved in storage.
	 */
	private int[] imgtbl_hat;
	private int[] imgtbl_cloth;
	private int[] imgtbl_body;
	private int[] imgtbl_item;
	private int[] imgtbl_disp;
	private int[] imgtbl_prog1;
	private int[] imgtbl_prog2;
	private int[] imgtbl_prog3;
	private int[] imgtbl_prog4;
	private int[] imgtbl_prog5;
	private int[] imgtbl_color;
	private int[] imgtbl_wifi;
	/**
	 * The selecttbl_ arrays hold the picker icons for the same entries, so column i of a
	 * selecttbl_ array and of the matching imgtbl_ array describe one choice.
	 */
	private int[] selecttbl_hat;
	private int[] selecttbl_cloth;
	private int[] selecttbl_item;
	private int[] selecttbl_disp;
	/**
	 * Unlock threshold grid with one row per category and one column per entry; an entry counts as
	 * unlocked once its progress reaches the value stored here.
	 */
	private int[][] iViewProg;
	private Context context;
	/**
	 * One cursor holder per manager, so each WpManager instance animates independently.
	 */
	private anim_widget animWidget;
	private anim_activity animActivity;
	/**
	 * Chooses which of the four activity sequences getNextActivityAnim and getNextActivityAnimTim
	 * read; only startActivityAnim changes it.
	 */
	private int animState;
	
	public WpManager(Context _context){
		// Twenty-four entries, so valid hat indexes are 0 to 23; entry 0 is img_none, so index 0
		// draws no hat.
		imgtbl_hat = new int[]{R.drawable.img_none,
								R.drawable.img_hat_01,
								R.drawable.img_hat_02,
								R.drawable.img_hat_03,
								R.drawable.img_hat_04,
								R.drawable.img_hat_05,
								R.drawable.img_hat_06,
								R.drawable.img_hat_07,
								R.drawable.img_hat_08,
								R.drawable.img_hat_09,
								R.drawable.img_hat_10,
								R.drawable.img_hat_11,
								R.drawable.img_hat_12,
								R.drawable.img_hat_13,
								R.drawable.img_hat_14,
								R.drawable.img_hat_15,
								R.drawable.img_hat_16,
								R.drawable.img_hat_17,
								R.drawable.img_hat_18,
								R.drawable.img_hat_19,
								R.drawable.img_hat_20,
								R.drawable.img_hat_21,
								R.drawable.img_hat_22,
								R.drawable.img_hat_23};
		
		// Unlike the hat and item tables, entry 0 here is a real image, so a clothing layer is
		// drawn for every valid index.
		imgtbl_cloth = new int[]{R.drawable.img_cloth_00,
									R.drawable.img_cloth_01,
									R.drawable.img_cloth_02,
									R.drawable.img_cloth_03,
									R.drawable.img_cloth_04,
									R.drawable.img_cloth_05,
									R.drawable.img_cloth_06,
									R.drawable.img_cloth_07,
									R.drawable.img_cloth_08,
									R.drawable.img_cloth_09,
									R.drawable.img_cloth_10,
									R.drawable.img_cloth_11,
									R.drawable.img_cloth_12,
									R.drawable.img_cloth_13,
									R.drawable.img_cloth_14,
									R.drawable.img_cloth_15,
									R.drawable.img_cloth_16,
									R.drawable.img_cloth_17,
									R.drawable.img_cloth_18,
									R.drawable.img_cloth_19,
									R.drawable.img_cloth_20,
									R.drawable.img_cloth_21,
									R.drawable.img_cloth_22,
									R.drawable.img_cloth_23 };

		// Only one entry, so index 0 is the only value getImgBody can resolve; any other saved
		// body index throws ArrayIndexOutOfBoundsException on lookup.
		imgtbl_body = new int[]{R.drawable.img_body_00 };

		
		imgtbl_item = new int[]{R.drawable.img_none,
								R.drawable.img_item_01,
								R.drawable.img_item_02,
								R.drawable.img_item_03,
								R.drawable.img_item_04,
								R.drawable.img_item_05,
								R.drawable.img_item_06,
								R.drawable.img_item_07,
								R.drawable.img_item_08,
								R.drawable.img_item_09,
								R.drawable.img_item_10,
								R.drawable.img_item_11,
								R.drawable.img_item_12,
								R.drawable.img_item_13,
								R.drawable.img_item_14,
								R.drawable.img_item_15,
								R.drawable.img_item_16,
								R.drawable.img_item_17,
								R.drawable.img_item_18,
								R.drawable.img_item_19,
								R.drawable.img_item_20,
								R.drawable.img_item_21,
								R.drawable.img_item_22,
								R.drawable.img_item_23};
		
		imgtbl_disp = new int[]{R.drawable.img_disp_00,
								R.drawable.img_disp_01,
								R.drawable.img_disp_02,
								R.drawable.img_disp_03,
								R.drawable.img_disp_04,
								R.drawable.img_disp_05,
								R.drawable.img_disp_06,
								R.drawable.img_disp_07,
								R.drawable.img_disp_08,
								R.drawable.img_disp_09,
								R.drawable.img_disp_10,
								R.drawable.img_disp_11,
								R.drawable.img_disp_12,
								R.drawable.img_disp_13,
								R.drawable.img_disp_14,
								R.drawable.img_disp_15,
								R.drawable.img_disp_16,
								R.drawable.img_disp_17,
								R.drawable.img_disp_18,
								R.drawable.img_disp_19,
								R.drawable.img_disp_20,
								R.drawable.img_disp_21,
								R.drawable.img_disp_22,
								R.drawable.img_disp_23};

		// The level-n table holds n+1 images, so getProgImg can show progress values 0 through n
		// for it.
		imgtbl_prog1 = new int[]{R.drawable.progress_level1_0,
								R.drawable.progress_level1_1};
		imgtbl_prog2 = new int[]{R.drawable.progress_level2_0,
								R.drawable.progress_level2_1,
								R.drawable.progress_level2_2};
		imgtbl_prog3 = new int[]{R.drawable.progress_level3_0,
								R.drawable.progress_level3_1,
								R.drawable.progress_level3_2,
								R.drawable.progress_level3_3};
		imgtbl_prog4 = new int[]{R.drawable.progress_level4_0,
								R.drawable.progress_level4_1,
								R.drawable.progress_level4_2,
								R.drawable.progress_level4_3,
								R.drawable.progress_level4_4};
		imgtbl_prog5 = new int[]{R.drawable.progress_level5_0,
								R.drawable.progress_level5_1,
								R.drawable.progress_level5_2,
								R.drawable.progress_level5_3,
								R.drawable.progress_level5_4,
								R.drawable.progress_level5_5};

		// Seven icons, reached only by position through getIconColor, with getIconColorMax giving
		// the count for loops.
		imgtbl_color = new int[]{R.drawable.wifi_color_00,
								R.drawable.wifi_color_01,
								R.drawable.wifi_color_02,
								R.drawable.wifi_color_03,
								R.drawable.wifi_color_04,
								R.drawable.wifi_color_05,
								R.drawable.wifi_color_06};
		
		// Shared by both wifi selections; wifi-on and wifi-off differ only in the key and default
		// under which their index is saved.
		imgtbl_wifi = new int[]{R.drawable.wifi_switch_00,
								R.drawable.wifi_switch_01,
								R.drawable.wifi_switch_02,
								R.drawable.wifi_switch_03,
								R.drawable.wifi_switch_04,
								R.drawable.wifi_switch_05,
								R.drawable.wifi_switch_06};

		// Hat, cloth and item pickers all start with icon_item_non at index 0, while the display
		// picker has its own icon there.
		selecttbl_hat = new int[]{R.drawable.icon_item_non,
								R.drawable.icon_item_hat01,
								R.drawable.icon_item_hat02,
								R.drawable.icon_item_hat03,
								R.drawable.icon_item_hat04,
								R.drawable.icon_item_hat05,
								R.drawable.icon_item_hat06,
								R.drawable.icon_item_hat07,
								R.drawable.icon_item_hat08,
								R.drawable.icon_item_hat09,
								R.drawable.icon_item_hat10,
								R.drawable.icon_item_hat11,
								R.drawable.icon_item_hat12,
								R.drawable.icon_item_hat13,
								R.drawable.icon_item_hat14,
								R.drawable.icon_item_hat15,
								R.drawable.icon_item_hat16,
								R.drawable.icon_item_hat17,
								R.drawable.icon_item_hat18,
								R.drawable.icon_item_hat19,
								R.drawable.icon_item_hat20,
								R.drawable.icon_item_hat21,
								R.drawable.icon_item_hat22,
								R.drawable.icon_item_hat23};
									
		selecttbl_cloth = new int[]{R.drawable.icon_item_non,
									R.drawable.icon_item_cloth01,
									R.drawable.icon_item_cloth02,
									R.drawable.icon_item_cloth03,
									R.drawable.icon_item_cloth04,
									R.drawable.icon_item_cloth05,
									R.drawable.icon_item_cloth06,
									R.drawable.icon_item_cloth07,
									R.drawable.icon_item_cloth08,
									R.drawable.icon_item_cloth09,
									R.drawable.icon_item_cloth10,
									R.drawable.icon_item_cloth11,
									R.drawable.icon_item_cloth12,
									R.drawable.icon_item_cloth13,
									R.drawable.icon_item_cloth14,
									R.drawable.icon_item_cloth15,
									R.drawable.icon_item_cloth16,
									R.drawable.icon_item_cloth17,
									R.drawable.icon_item_cloth18,
									R.drawable.icon_item_cloth19,
									R.drawable.icon_item_cloth20,
									R.drawable.icon_item_cloth21,
									R.drawable.icon_item_cloth22,
									R.drawable.icon_item_cloth23};
									
		selecttbl_item = new int[]{R.drawable.icon_item_non,
									R.drawable.icon_item_item01,
									R.drawable.icon_item_item02,
									R.drawable.icon_item_item03,
									R.drawable.icon_item_item04,
									R.drawable.icon_item_item05,
									R.drawable.icon_item_item06,
									R.drawable.icon_item_item07,
									R.drawable.icon_item_item08,
									R.drawable.icon_item_item09,
									R.drawable.icon_item_item10,
									R.drawable.icon_item_item11,
									R.drawable.icon_item_item12,
									R.drawable.icon_item_item13,
									R.drawable.icon_item_item14,
									R.drawable.icon_item_item15,
									R.drawable.icon_item_item16,
									R.drawable.icon_item_item17,
									R.drawable.icon_item_item18,
									R.drawable.icon_item_item19,
									R.drawable.icon_item_item20,
									R.drawable.icon_item_item21,
									R.drawable.icon_item_item22,
									R.drawable.icon_item_item23};

		selecttbl_disp = new int[]{R.drawable.icon_item_disp00,
									R.drawable.icon_item_disp01,
									R.drawable.icon_item_disp02,
									R.drawable.icon_item_disp03,
									R.drawable.icon_item_disp04,
									R.drawable.icon_item_disp05,
									R.drawable.icon_item_disp06,
									R.drawable.icon_item_disp07,
									R.drawable.icon_item_disp08,
									R.drawable.icon_item_disp09,
									R.drawable.icon_item_disp10,
									R.drawable.icon_item_disp11,
									R.drawable.icon_item_disp12,
									R.drawable.icon_item_disp13,
									R.drawable.icon_item_disp14,
									R.drawable.icon_item_disp15,
									R.drawable.icon_item_disp16,
									R.drawable.icon_item_disp17,
									R.drawable.icon_item_disp18,
									R.drawable.icon_item_disp19,
									R.drawable.icon_item_disp20,
									R.drawable.icon_item_disp21,
									R.drawable.icon_item_disp22,
									R.drawable.icon_item_disp23};

		// Rows follow the order in their trailing labels: hat, clothes, item, PC display, each
		// with 24 columns. For example, the fifth hat entry (column 4) needs progress 5 before it
		// unlocks.
		iViewProg = new int[][]{{ 1, 1, 2, 3, 5,  4, 5, 4, 5, 5,  4, 4, 5,  5, 4,  5, 5,  5, 5,  5,  5, 4,  5, 4},// 帽子
				  				{ 1, 1, 3, 4, 5,  5, 5, 4, 5, 4,  5, 5, 5,  5, 5,  5, 5,  5, 5,  5,  5, 5,  5, 5},// 服
				  				{ 1, 1, 2, 3, 4,  3, 2, 4, 4, 3,  2, 4, 3,  2, 4,  5, 2,  3, 2,  5,  5, 5,  5, 3},// アイテム
				  				{ 1, 2, 2, 4, 4,  4, 5, 4, 5, 5,  5, 5, 5,  4, 5,  5, 5,  5, 4,  3,  5, 4,  5, 4}};// PCディスプレイ
		
		// Kept for every storage read and write below; no selection or progress value is cached in
		// fields.
		context = _context;
		animWidget = new anim_widget();
		animActivity = new anim_activity();
		// This state is not tested by name in getNextActivityAnim, so it lands in the final else
		// branch and plays the normal-before sequence.
		animState = WpConsts.ANIM_DF_BF;
	}
	
	/**
	 * No bounds checks: id must select one of the four rows and index one of the 24 columns.
	 */
	public int getItemDiff(int id, int index){
		return iViewProg[id][index];
	}
	
	/**
	 * Every image category follows this pattern: the no-argument getter resolves the saved index
	 * to a drawable, the int overload resolves any given index, the setter saves an index, and the
	 * Index getter returns the raw saved index. None of them range-check.
	 */
	public int getImgBody(){
		int index = WpUtil.getIntKey(context, WpConsts.IMG_BODY, WpConsts.IMG_BODY_DF);
		return imgtbl_body[index];
	}

	public int getImgBody(int index){
		return imgtbl_body[index];
	}

	/**
	 * Stores the index without validation; an out-of-range value only fails later when getImgBody
	 * looks it up.
	 */
	public void setImgBody(int index){
		WpUtil.setIntKey(context, WpConsts.IMG_BODY, index);
	}

	public int getImgBodyIndex(){
		return WpUtil.getIntKey(context, WpConsts.IMG_BODY, WpConsts.IMG_BODY_DF);
	}

	public int getImgCloth(){
		int index = WpUtil.getIntKey(context, WpConsts.IMG_CLOTH, WpConsts.IMG_CLOTH_DF);
		return imgtbl_cloth[index];
	}

	public int getImgCloth(int index){
		return imgtbl_cloth[index];
	}

	public void setImgCloth(int index){
		WpUtil.setIntKey(context, WpConsts.IMG_CLOTH, index);
	}

	public int getImgClothIndex(){
		return WpUtil.getIntKey(context, WpConsts.IMG_CLOTH, WpConsts.IMG_CLOTH_DF);
	}
	
	public int getImgHat(){
		int index = WpUtil.getIntKey(context, WpConsts.IMG_HAT, WpConsts.IMG_HAT_DF);
		return imgtbl_hat[index];
	}

	public int getImgHat(int index){
		return imgtbl_hat[index];
	}

	public void setImgHat(int index){
		WpUtil.setIntKey(context, WpConsts.IMG_HAT, index);
	}

	public int getImgHatIndex(){
		return WpUtil.getIntKey(context, WpConsts.IMG_HAT, WpConsts.IMG_HAT_DF);
	}
	
	public int getImgItem(){
		int index = WpUtil.getIntKey(context, WpConsts.IMG_ITEM, WpConsts.IMG_ITEM_DF);
		return imgtbl_item[index];
	}

	public int getImgItem(int index){
		return imgtbl_item[index];
	}

	public void setImgItem(int index){
		WpUtil.setIntKey(context, WpConsts.IMG_ITEM, index);
	}

	public int getImgItemIndex(){
		return WpUtil.getIntKey(context, WpConsts.IMG_ITEM, WpConsts.IMG_ITEM_DF);
	}

	public int getImgDisp(){
		int index = WpUtil.getIntKey(context, WpConsts.IMG_DISP, WpConsts.IMG_DISP_DF);
		return imgtbl_disp[index];
	}

	public int getImgDisp(int index){
		return imgtbl_disp[index];
	}

	public void setImgDisp(int index){
		WpUtil.setIntKey(context, WpConsts.IMG_DISP, index);
	}

	public int getImgDispIndex(){
		return WpUtil.getIntKey(context, WpConsts.IMG_DISP, WpConsts.IMG_DISP_DF);
	}

	/**
	 * Reads the same table as getImgWifiOn but under a different key and default, so on and off
	 * can show different images.
	 */
	public int getImgWifiOff(){
		int index = WpUtil.getIntKey(context, WpConsts.IMG_WIFIOFF, WpConsts.IMG_WIFIOFF_DF);
		return imgtbl_wifi[index];
	}

	public int getImgWifiOff(int index){
		return imgtbl_wifi[index];
	}

	public void setImgWifiOff(int index){
		WpUtil.setIntKey(context, WpConsts.IMG_WIFIOFF, index);
	}

	public int getImgWifiOffIndex(){
		return WpUtil.getIntKey(context, WpConsts.IMG_WIFIOFF, WpConsts.IMG_WIFIOFF_DF);
	}

	public int getImgWifiOn(){
		int index = WpUtil.getIntKey(context, WpConsts.IMG_WIFION, WpConsts.IMG_WIFION_DF);
		return imgtbl_wifi[index];
	}

	public int getImgWifiOn(int index){
		return imgtbl_wifi[index];
	}

	public void setImgWifiOn(int index){
		WpUtil.setIntKey(context, WpConsts.IMG_WIFION, index);
	}

	public int getImgWifiOnIndex(){
		return WpUtil.getIntKey(context, WpConsts.IMG_WIFION, WpConsts.IMG_WIFION_DF);
	}

	public int getIconColor(int index){
		return imgtbl_color[index];
	}
	
	public int getIconColorMax(){
		return imgtbl_color.length;
	}
	
	/**
	 * Indexes 0 and 1 return their own threshold instead of stored progress, so getHatState is
	 * always true for them. Other indexes read stored progress, which is 0 if never saved.
	 */
	public int getHatProg(int index){
		return (0==index || 1==index?getItemDiff(WpConsts.ITEMID_HAT, index):WpUtil.getIntKey(context, WpConsts.IMGVIEW_HAT+index,0));
	}
	
	/**
	 * Saves progress for any index, but values saved for 0 or 1 are never read back, since
	 * getHatProg bypasses storage there.
	 */
	public void setHatProg(int index, int prog){
		WpUtil.setIntKey(context, WpConsts.IMGVIEW_HAT+index,prog);
	}
	
	/**
	 * Example: hat column 2 needs 2; with nothing stored, progress reads 0 and the entry is
	 * locked; after setHatProg(2, 2) it reads 2 and 2 <= 2 unlocks it.
	 */
	public boolean getHatState(int index){
		int prog = getHatProg(index);
		return getItemDiff(WpConsts.ITEMID_HAT, index) <= prog;
	}
	
	/**
	 * A locked entry shows icon_hat_unreg instead of its own icon.
	 */
	public int getHatIcon(int index){
		return getHatState(index)?selecttbl_hat[index]:R.drawable.icon_hat_unreg;
	}
	
	/**
	 * As with hats, the first two cloth entries bypass storage and are always unlocked.
	 */
	public int getClothProg(int index){
		return (0==index || 1==index?getItemDiff(WpConsts.ITEMID_CLOTH, index):WpUtil.getIntKey(context, WpConsts.IMGVIEW_CLOTH+index,0));
	}
	
	public void setClothProg(int index, int prog){
		WpUtil.setIntKey(context, WpConsts.IMGVIEW_CLOTH+index,prog);
	}
	
	public boolean getClothState(int index){
		int prog = getClothProg(index);
		return getItemDiff(WpConsts.ITEMID_CLOTH, index) <= prog;
	}
	
	public int getClothIcon(int index){
		return getClothState(index)?selecttbl_cloth[index]:R.drawable.icon_cloth_unreg;
	}
	
	/**
	 * Only index 0 bypasses storage here; item index 1 has threshold 1, so it unlocks once
	 * progress 1 is saved.
	 */
	public int getItemProg(int index){
		return (0==index? getItemDiff(WpConsts.ITEMID_ITEM, index):WpUtil.getIntKey(context, WpConsts.IMGVIEW_ITEM+index,0));
	}
	
	public void setItemProg(int index, int prog){
		WpUtil.setIntKey(context, WpConsts.IMGVIEW_ITEM+index,prog);
	}
	
	public boolean getItemState(int index){
		int prog = getItemProg(index);
		return getItemDiff(WpConsts.ITEMID_ITEM, index) <= prog;
	}
	
	public int getItemIcon(int index){
		return getItemState(index)?selecttbl_item[index]:R.drawable.icon_item_unreg;
	}
	
	/**
	 * Only index 0 is free; display index 1 has threshold 2, so saving progress 1 still leaves it
	 * locked.
	 */
	public int getDispProg(int index){
		return (0==index?getItemDiff(WpConsts.ITEMID_DISP, index):WpUtil.getIntKey(context, WpConsts.IMGVIEW_DISP+index,0));
	}
	
	public void setDispProg(int index, int prog){
		WpUtil.setIntKey(context, WpConsts.IMGVIEW_DISP+index,prog);
	}
	
	public boolean getDispState(int index){
		int prog = getDispProg(index);
		return getItemDiff(WpConsts.ITEMID_DISP, index) <= prog;
	}
	
	public int getDispIcon(int index){
		return getDispState(index)?selecttbl_disp[index]:R.drawable.icon_disp_unreg;
	}
	
	/**
	 * Dispatches on the category id and returns 0 for an unknown id. The display case runs into
	 * default, which only breaks, so its result is kept.
	 */
	public int getProg(int itemId, int index){
		int ret = 0;
		switch(itemId){
		case WpConsts.ITEMID_HAT:	ret = getHatProg(index);	break;				
		case WpConsts.ITEMID_CLOTH:	ret = getClothProg(index);	break;				
		case WpConsts.ITEMID_ITEM:	ret = getItemProg(index);	break;				
		case WpConsts.ITEMID_DISP:	ret = getDispProg(index);			
		default: break;
			
		}
		return ret;
	}
	
	/**
	 * An unknown category id stores nothing.
	 */
	public void setProg(int itemId, int index, int prog){
		switch(itemId){
		case WpConsts.ITEMID_HAT:	setHatProg(index, prog);	break;				
		case WpConsts.ITEMID_CLOTH:	setClothProg(index, prog);	break;				
		case WpConsts.ITEMID_ITEM:	setItemProg(index, prog);	break;				
		case WpConsts.ITEMID_DISP:	setDispProg(index, prog);			
		default: break;
			
		}
	}
	
	/**
	 * An unknown category id reads as locked.
	 */
	public boolean getState(int itemId, int index){
		boolean ret = false;
		switch(itemId){
		case WpConsts.ITEMID_HAT:	ret = getHatState(index);		break;				
		case WpConsts.ITEMID_CLOTH:	ret = getClothState(index);		break;				
		case WpConsts.ITEMID_ITEM:	ret = getItemState(index);		break;				
		case WpConsts.ITEMID_DISP:	ret = getDispState(index);		
		default: break;
			
		}
		return ret;
	}
	
	/**
	 * An unknown category id yields img_none.
	 */
	public int getIcon(int itemId, int index){
		int ret = R.drawable.img_none;
		switch(itemId){
		case WpConsts.ITEMID_HAT:	ret = getHatIcon(index);	break;				
		case WpConsts.ITEMID_CLOTH:	ret = getClothIcon(index);	break;				
		case WpConsts.ITEMID_ITEM:	ret = getItemIcon(index);	break;				
		case WpConsts.ITEMID_DISP:	ret = getDispIcon(index);			
		default: break;
			
		}
		return ret;
	}
	
	/**
	 * Defaults to 1 when never stored, so this reads true until setWorkState(false) is called.
	 */
	public boolean getWorkState(){
		return 1 == WpUtil.getIntKey(context, WpConsts.WORK_ENABLE, 1);
	}
	
	/**
	 * Stored as 1 for true and 0 for false, matching the comparison in getWorkState.
	 */
	public void setWorkState(boolean set){
		int i=0;
		if(set) i = 1;
		WpUtil.setIntKey(context, WpConsts.WORK_ENABLE, i);
	}

	/**
	 * With nothing saved, the work target is a hat.
	 */
	public int getProgItemId(){
		return WpUtil.getIntKey(context, WpConsts.WORK_ITEMID, WpConsts.ITEMID_HAT);
	}

	/**
	 * Defaults to 2, which is the first hat index whose progress is read from storage rather than
	 * fixed.
	 */
	public int getProgItemIndex(){
		return WpUtil.getIntKey(context, WpConsts.WORK_ITEMINDEX, 2);
	}

	public void setProgItemId(int id){
		WpUtil.setIntKey(context, WpConsts.WORK_ITEMID, id);
	}
	
	public void setProgItemIndex(int index){
		WpUtil.setIntKey(context, WpConsts.WORK_ITEMINDEX, index);
	}

	/**
	 * max picks the table and prog picks the image in it. For example, ITEMPROG_MAX3 with prog 2
	 * gives progress_level3_2. An unlisted max returns the first level-1 image and ignores prog.
	 */
	public int getProgImg(int max, int prog){
		int ret = imgtbl_prog1[0];
		switch(max){
		case WpConsts.ITEMPROG_MAX1:	ret = imgtbl_prog1[prog];	break;				
		case WpConsts.ITEMPROG_MAX2:	ret = imgtbl_prog2[prog];	break;				
		case WpConsts.ITEMPROG_MAX3:	ret = imgtbl_prog3[prog];	break;				
		case WpConsts.ITEMPROG_MAX4:	ret = imgtbl_prog4[prog];	break;
		case WpConsts.ITEMPROG_MAX5:	ret = imgtbl_prog5[prog];	break;
		default: break;
			
		}
		return ret;
	}
	
	/**
	 * Rewinds the widget cursor and picks a new random pattern; call before a run of
	 * getNextWidgetAnim.
	 */
	public void initWidgetAnim(){
		animWidget.init();
	}
	
	public int getNextWidgetAnim(){
		return animWidget.getPtn();
	}
	
	/**
	 * Picks new random work and normal patterns and rewinds both cursors, without changing
	 * animState.
	 */
	public void initActivityAnim(){
		animActivity.init();
	}

	public void repActivityAnim(){
		animActivity.repeat();
	}
	
	/**
	 * These eight wrappers pass straight to anim_activity: the frame getters advance a cursor, the
	 * Time getters only read one.
	 */
	public int getNextActivityAnimWkbf(){
		return animActivity.getPtnWorkBf();
	}

	public int getNextActivityAnimWkbfTime(){
		return animActivity.getPtnWorkTimeBf();
	}

	public int getNextActivityAnimWkaf(){
		return animActivity.getPtnWorkAf();
	}
	
	public int getNextActivityAnimWkafTime(){
		return animActivity.getPtnWorkTimeAf();
	}
	
	public int getNextActivityAnimNmbf(){
		return animActivity.getPtnNormalBf();
	}

	public int getNextActivityAnimNmbfTime(){
		return animActivity.getPtnNormalTimeBf();
	}

	public int getNextActivityAnimNmaf(){
		return animActivity.getPtnNormalAf();
	}
	
	public int getNextActivityAnimNmafTime(){
		return animActivity.getPtnNormalTimeAf();
	}
	
	/**
	 * A repeat request rewinds both cursors but keeps the current state. Any other value switches
	 * state without rewinding, so the new sequence continues from its cursor's current position.
	 */
	public void startActivityAnim(int state){
		// -2 はアニメーションの繰り返し
		if( WpConsts.ANIM_REP == state){
			repActivityAnim();
		}
		else{
			animState = state;
		}
	}
	
	/**
	 * Advances the cursor of the chosen sequence: current1 for the before sequences and current2
	 * for the after sequences.
	 */
	public int getNextActivityAnim(){
		int ret;
		if(WpConsts.ANIM_WK_BF == animState)			ret = getNextActivityAnimWkbf();
		else if(WpConsts.ANIM_WK_AF == animState)		ret = getNextActivityAnimWkaf();
		else if(WpConsts.ANIM_DF_AF == animState)		ret = getNextActivityAnimNmaf();
		else						ret = getNextActivityAnimNmbf();
		return ret;
	}
	
	/**
	 * Uses the same branches as getNextActivityAnim. Called after it, this returns the delay
	 * paired with the frame just fetched.
	 */
	public int getNextActivityAnimTim(){
		int ret;
		if(WpConsts.ANIM_WK_BF == animState)			ret = getNextActivityAnimWkbfTime();
		else if(WpConsts.ANIM_WK_AF == animState)		ret = getNextActivityAnimWkafTime();
		else if(WpConsts.ANIM_DF_AF == animState)		ret = getNextActivityAnimNmafTime();
		else						ret = getNextActivityAnimNmbfTime();
		return ret;
	}

	/**
	 * Holds four frame tables of two pattern rows each, plus matching delay tables. Work and
	 * normal rows are chosen separately by wk_ptn and nm_ptn.
	 */
	private static class anim_activity{
	    private int[][] work_anim1;
	    public int[] num_anim1;
	   	public int[][] time_anim1;
	    private int[][] work_anim2;
	    public int[][] time_anim2;
	    private int[][] normal_anim1;
	    public int[][] time_normal1;
	    private int[][] normal_anim2;
	    public int[][] time_normal2;

	    /**
	     * current1 is shared by work_anim1 and normal_anim1, and current2 by work_anim2 and
	     * normal_anim2. Reading both before sequences therefore moves one cursor twice.
	     */
	    private int current1;
	    private int current2;
	    /**
	     * Row selectors set by init; they stay 0 until init is first called.
	     */
	    private int wk_ptn;
	    private int nm_ptn;
	    
	    // 各アニメーションの末尾は負の値(終端)
	    private anim_activity(){
	      // Rows end with ANIM_REP, the same value startActivityAnim treats as a request to
	      // rewind.
	      work_anim1 = new int[][]{{    // パターンX
	    		  R.drawable.opn_img_anim_0101,
	    		  R.drawable.opn_img_anim_0102,
	    		  R.drawable.opn_img_anim_0103,
	    		  R.drawable.opn_img_anim_0102,
	    		  WpConsts.ANIM_REP
	    	  },
	    	  {    // パターンY
	    		  R.drawable.opn_img_anim_0201,
	    		  R.drawable.opn_img_anim_0202,
	    		  WpConsts.ANIM_REP
	    	  },
	      };
	      num_anim1  = new int[]{3,3};
	      // Index 0 of each delay row is 0. Since frame getters advance first, index i is the
	      // delay for frame i-1. Example with pattern Y: getPtnWorkBf returns opn_img_anim_0201
	      // and sets current1 to 1, then getPtnWorkTimeBf returns 500.
	      time_anim1 = new int[][]{{0,400*2,400*2,400*2,400*2,400*2}
	    		  ,{0,500 *1,500 *1}};
	
	      // These rows end with ANIM_WKFIN rather than a repeat marker.
	      work_anim2 = new int[][]{{
				R.drawable.opn_img_anim_0104,
				R.drawable.opn_img_anim_0105,
				R.drawable.opn_img_anim_0106,
				R.drawable.opn_img_anim_0107,
				R.drawable.opn_img_anim_0108,
				R.drawable.opn_img_anim_0109,
				R.drawable.opn_img_anim_0110,
				R.drawable.opn_img_anim_9805,
				R.drawable.opn_img_anim_9901,
				R.drawable.opn_img_anim_9902,
				R.drawable.opn_img_anim_9903,
				R.drawable.opn_img_anim_9904,
				R.drawable.opn_img_anim_9905,
				R.drawable.opn_img_anim_9906,
				R.drawable.opn_img_anim_9907,
				R.drawable.opn_img_anim_9906,
				R.drawable.opn_img_anim_9907,
				R.drawable.opn_img_anim_9906,
				R.drawable.opn_img_anim_9907,
				R.drawable.opn_img_anim_9906,
				R.drawable.opn_img_anim_9907,
				R.drawable.opn_img_anim_9908,
				R.drawable.opn_img_anim_9909,
				R.drawable.opn_img_anim_9910,
				WpConsts.ANIM_WKFIN          
			},
			{
				R.drawable.opn_img_anim_0203,
				R.drawable.opn_img_anim_0204,
				R.drawable.opn_img_anim_0203,
				R.drawable.opn_img_anim_0204,
				R.drawable.opn_img_anim_0205,
				R.drawable.opn_img_anim_0206,
				R.drawable.opn_img_anim_0207,
				R.drawable.opn_img_anim_0208,
				R.drawable.opn_img_anim_0209,
				R.drawable.opn_img_anim_0210,
				R.drawable.opn_img_anim_0211,
				R.drawable.opn_img_anim_0212,
				R.drawable.opn_img_anim_0213,
				R.drawable.opn_img_anim_9805,
				R.drawable.opn_img_anim_9901,
				R.drawable.opn_img_anim_9902,
				R.drawable.opn_img_anim_9903,
				R.drawable.opn_img_anim_9904,
				R.drawable.opn_img_anim_9905,
				R.drawable.opn_img_anim_9906,
				R.drawable.opn_img_anim_9907,
				R.drawable.opn_img_anim_9906,
				R.drawable.opn_img_anim_9907,
				R.drawable.opn_img_anim_9906,
				R.drawable.opn_img_anim_9907,
				R.drawable.opn_img_anim_9906,
				R.drawable.opn_img_anim_9907,
				R.drawable.opn_img_anim_9908,
				R.drawable.opn_img_anim_9909,
				R.drawable.opn_img_anim_9910,
				WpConsts.ANIM_WKFIN          
			}
	      };
	      // 3000/10/1 evaluates to 300 in integer arithmetic, so most frames of the first row wait
	      // 300.
	      time_anim2 =  new int[][]{{0,500,1000,2000,300,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,3000/10/1,2000}
	    		  , {0,300,300                      ,300,300,300,300,800, 1000        ,300,300,300,300,300,300,300,300,300,300,300,300,300,300,300,300,300,300,300,300,300,2000}};
	      
	      // Like work_anim1, these loop rows end with ANIM_REP.
	      normal_anim1 = new int[][]{{    // 通常時 パターン1
				R.drawable.cls_img_anim_0101,
				R.drawable.cls_img_anim_0102,
	    	  WpConsts.ANIM_REP               
	      },
	      {    // 通常時 パターン2
	    	  R.drawable.cls_img_anim_0201,
	    	  R.drawable.cls_img_anim_0202,
	    	  WpConsts.ANIM_REP               
	      }};
	      time_normal1 = new int[][]{{0,1000,1000},{0,1000,1000}};
	
	      // These rows end with ANIM_END rather than a repeat marker.
	      normal_anim2 = new int[][]{{    // 通常時 パターン1
	    		R.drawable.cls_img_anim_0103,
	    		R.drawable.cls_img_anim_0104,
	    		R.drawable.cls_img_anim_0105,
	    		R.drawable.cls_img_anim_0106,
	    		WpConsts.ANIM_END
	      },
	      {    // 通常時 パターン2
	    		R.drawable.cls_img_anim_0203,
	    		R.drawable.cls_img_anim_0204,
	    		R.drawable.cls_img_anim_0205,
	    		R.drawable.cls_img_anim_0206,
	    		R.drawable.cls_img_anim_0205,
	    		R.drawable.cls_img_anim_0206,
	    		R.drawable.cls_img_anim_0205,
	    		R.drawable.cls_img_anim_0206,
	    		R.drawable.cls_img_anim_0106,
	    		WpConsts.ANIM_END
	      }};
	      // Example for pattern 1: after cls_img_anim_0105, the third frame, current2 is 3 and the
	      // delay read is 2000.
	      time_normal2 = new int[][]{{0,500,500,2000,500},{0,500,500,500,500,500,500,500,500,500}};
	      
	      current1 = 0;
	      current2 = 0;
	      wk_ptn = 0;
	      nm_ptn = 0;
	    }
	
	    /**
	     * Creates a new Random on each call. Each table has two rows, so each pattern is 0 or 1,
	     * chosen independently for work and normal.
	     */
	    public void init(){
	    	Random rand = new Random();
	    	current1 = 0;
	    	current2 = 0;
	    	wk_ptn = rand.nextInt(work_anim1.length);
	    	nm_ptn = rand.nextInt(normal_anim1.length);
	    }
	
	    /**
	     * Rewinds both cursors but keeps the chosen patterns, so the same sequences replay.
	     */
	    public void repeat(){
	    	current1 = 0;
	    	current2 = 0;
	    }
	    
	    /**
	     * Advances even when the returned value is the terminator, so the next read must follow
	     * repeat() or init(), which reset the cursors to 0.
	     */
	    public int getPtnWorkBf(){
	    	int ret = work_anim1[wk_ptn][current1];
	    	current1++;
	    	return ret;
	    }

	    /**
	     * Reads at the current cursor without moving it, so calling it repeatedly returns the same
	     * delay.
	     */
	    public int getPtnWorkTimeBf(){
			return time_anim1[wk_ptn][current1];
		}

	    public int getPtnWorkAf(){
	    	int ret = work_anim2[wk_ptn][current2];
	    	current2++;
	    	return ret;
	    }

	    public int getPtnWorkTimeAf(){
			return time_anim2[wk_ptn][current2];
		}
	    /**
	     * Shares current1 with getPtnWorkBf, so the two before sequences must not be read in
	     * alternation.
	     */
	    public int getPtnNormalBf(){
	    	int ret = normal_anim1[nm_ptn][current1];
	    	current1++;
	    	return ret;
	    }

	    public int getPtnNormalTimeBf(){
			return time_normal1[nm_ptn][current1];
		}
	    
	    /**
	     * Shares current2 with getPtnWorkAf.
	     */
	    public int getPtnNormalAf(){
	    	int ret = normal_anim2[nm_ptn][current2];
	    	current2++;
	    	return ret;
	    }
	    public int getPtnNormalTimeAf(){
			return time_normal2[nm_ptn][current2];
		}
	} 

	/**
	 * Holds a single cursor over two widget frame patterns.
	 */
	private static class anim_widget{
		private int[][] animtbl;
		public int[] num;
		private int current;
		private int ptn;
		
		private anim_widget(){
			animtbl = new int[][]{
					{
					   R.drawable.img_body_anim0101,
					   R.drawable.img_body_anim0101,
					   R.drawable.img_body_anim0101,
					   WpConsts.ANIM_END
				   },
				   {
					   R.drawable.img_body_anim0102,
					   R.drawable.img_body_anim0102,
					   R.drawable.img_body_anim0102,
					   WpConsts.ANIM_END
				   }
			};
			num = new int[]{3,3};
			
			current = 0;
			ptn = 0;
		}
		
		/**
		 * Rewinds and picks one of the two patterns at random with a fresh Random.
		 */
		public void init(){
			Random rand = new Random();
			
			current = 0;
			ptn = rand.nextInt(animtbl.length);
		}
		
		// 終端(-1)に達したらそこで止まる
		public int getPtn(){
			// Example: with either pattern, three calls return the body frame and every later call
			// returns ANIM_END until init runs again.
			int ret = animtbl[ptn][current];
			if(ret != WpConsts.ANIM_END)current++;
			return ret;
		}
	}
}
