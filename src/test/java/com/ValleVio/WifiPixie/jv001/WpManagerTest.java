/*
 * Unit tests of WpManager's rules. They cover which slots progress unlocks, the progress image for
 * a step count, stored choices with their defaults and fallbacks, and the widget and studio frame
 * sequences with their end markers. Each test starts from Robolectric's fresh application, so
 * stored values begin unset.
 */
package com.ValleVio.WifiPixie.jv001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WpManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final WpManager manager = new WpManager(context);

	@Test
	public void piecesUnlockAtTheirThresholdExceptAlwaysUnlockedSlots() {
		// With no progress, hat 0 and 1, cloth 1 and disp 0 are unlocked, while item 1 and disp 1
		// are locked and show the locked icon.
		assertTrue(manager.getState(WpConsts.ITEMID_HAT, 0));
		assertTrue(manager.getState(WpConsts.ITEMID_HAT, 1));
		assertTrue(manager.getState(WpConsts.ITEMID_CLOTH, 1));
		assertFalse(manager.getState(WpConsts.ITEMID_ITEM, 1));
		assertTrue(manager.getState(WpConsts.ITEMID_DISP, 0));
		assertFalse(manager.getState(WpConsts.ITEMID_DISP, 1));
		assertEquals(R.drawable.icon_disp_unreg, manager.getIcon(WpConsts.ITEMID_DISP, 1));

		// Item 5 needs 3 steps: progress 2 keeps it locked, 3 unlocks it with its own icon, and 4
		// still counts as unlocked.
		assertEquals(3, manager.getItemDiff(WpConsts.ITEMID_ITEM, 5));
		manager.setProg(WpConsts.ITEMID_ITEM, 5, 2);
		assertFalse(manager.getState(WpConsts.ITEMID_ITEM, 5));
		assertEquals(R.drawable.icon_item_unreg, manager.getIcon(WpConsts.ITEMID_ITEM, 5));
		manager.setProg(WpConsts.ITEMID_ITEM, 5, 3);
		assertTrue(manager.getState(WpConsts.ITEMID_ITEM, 5));
		assertEquals(R.drawable.icon_item_item05, manager.getIcon(WpConsts.ITEMID_ITEM, 5));
		manager.setProg(WpConsts.ITEMID_ITEM, 5, 4);
		assertTrue(manager.getState(WpConsts.ITEMID_ITEM, 5));
		// Progress is kept apart per category and index; ITEMID_MAX reads as no progress and gives
		// img_none.
		assertEquals(0, manager.getProg(WpConsts.ITEMID_CLOTH, 5));
		assertEquals(0, manager.getProg(WpConsts.ITEMID_MAX, 5));
		assertEquals(R.drawable.img_none, manager.getIcon(WpConsts.ITEMID_MAX, 5));
	}

	@Test
	public void progressImageShowsProgressOutOfThreshold() {
		// The image is progress_level<first>_<second> for first values 1 to 5. A first value of 6
		// gives progress_level1_0, and a second value above the first, 3 of 2, throws.
		assertEquals(R.drawable.progress_level1_1, manager.getProgImg(1, 1));
		assertEquals(R.drawable.progress_level3_2, manager.getProgImg(3, 2));
		assertEquals(R.drawable.progress_level5_5, manager.getProgImg(5, 5));
		assertEquals(R.drawable.progress_level1_0, manager.getProgImg(6, 3));
		try {
			manager.getProgImg(2, 3);
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void choicesAreStoredUnderTheirKeysWithDefaults() {
		// Defaults with nothing stored: hat 01, cloth 01, no item, disp 00, body 00, wifi-off 00,
		// wifi-on 01, work on, target hat 2.
		assertEquals(R.drawable.img_hat_01, manager.getImgHat());
		assertEquals(R.drawable.img_cloth_01, manager.getImgCloth());
		assertEquals(R.drawable.img_none, manager.getImgItem());
		assertEquals(R.drawable.img_disp_00, manager.getImgDisp());
		assertEquals(R.drawable.img_body_00, manager.getImgBody());
		assertEquals(R.drawable.wifi_switch_00, manager.getImgWifiOff());
		assertEquals(R.drawable.wifi_switch_01, manager.getImgWifiOn());
		assertTrue(manager.getWorkState());
		assertEquals(WpConsts.ITEMID_HAT, manager.getProgItemId());
		assertEquals(2, manager.getProgItemIndex());

		manager.setImgHat(7);
		manager.setImgWifiOn(4);
		manager.setWorkState(false);
		manager.setProgItemId(WpConsts.ITEMID_DISP);
		manager.setProg(WpConsts.ITEMID_DISP, 9, 3);
		// Reading the raw keys through WpUtil shows that each setter stores the plain index. Work
		// off is stored as 0, and progress goes under IMGVIEW_DISP plus the slot index, so disp
		// slot 9 holds 3.
		assertEquals(7, WpUtil.getIntKey(context, WpConsts.IMG_HAT, -1));
		assertEquals(4, WpUtil.getIntKey(context, WpConsts.IMG_WIFION, -1));
		assertEquals(0, WpUtil.getIntKey(context, WpConsts.WORK_ENABLE, -1));
		assertEquals(WpConsts.ITEMID_DISP, WpUtil.getIntKey(context, WpConsts.WORK_ITEMID, -1));
		assertEquals(3, WpUtil.getIntKey(context, WpConsts.IMGVIEW_DISP + 9, -1));
		assertEquals(R.drawable.img_hat_07, manager.getImgHat());

		// A non-numeric stored string and a removed key both fall back to index 1.
		WpUtil.setStringKey(context, WpConsts.IMG_CLOTH, "not a number");
		assertEquals(1, manager.getImgClothIndex());
		WpUtil.removeKey(context, WpConsts.IMG_HAT);
		assertEquals(1, manager.getImgHatIndex());
	}

	@Test
	public void widgetFramesEndAtMinusOneAndStayThere() {
		// After init, three positive frames come first, then -1 on this and every later call.
		manager.initWidgetAnim();
		for (int frame = 0; frame < 3; frame++) {
			assertTrue(manager.getNextWidgetAnim() > 0);
		}
		assertEquals(-1, manager.getNextWidgetAnim());
		assertEquals(-1, manager.getNextWidgetAnim());
	}

	private List<Integer> sequence(int state) {
		// Collects a studio sequence until its marker. The first delay is 0, each frame above 0 is
		// followed by a positive delay, and the first value of 0 or below ends the list.
		manager.initActivityAnim();
		manager.startActivityAnim(state);
		List<Integer> frames = new ArrayList<>();
		assertEquals(0, manager.getNextActivityAnimTim());
		int frame;
		do {
			frame = manager.getNextActivityAnim();
			frames.add(frame);
			if (frame > 0) {
				assertTrue(manager.getNextActivityAnimTim() > 0);
			}
		} while (frame > 0);
		return frames;
	}

	@Test
	public void studioSequencesEndWithTheirMarkers() {
		// The two BF sequences end in ANIM_REP, WK_AF in ANIM_WKFIN, and DF_AF in ANIM_END.
		assertEquals(WpConsts.ANIM_REP, (int) last(sequence(WpConsts.ANIM_WK_BF)));
		assertEquals(WpConsts.ANIM_WKFIN, (int) last(sequence(WpConsts.ANIM_WK_AF)));
		assertEquals(WpConsts.ANIM_REP, (int) last(sequence(WpConsts.ANIM_DF_BF)));
		assertEquals(WpConsts.ANIM_END, (int) last(sequence(WpConsts.ANIM_DF_AF)));

		List<Integer> before = sequence(WpConsts.ANIM_DF_BF);
		// Starting ANIM_REP right after DF_BF, without re-init, replays DF_BF from its first
		// frame.
		manager.startActivityAnim(WpConsts.ANIM_REP);
		assertEquals(before.get(0), Integer.valueOf(manager.getNextActivityAnim()));
	}

	private static Integer last(List<Integer> frames) {
		return frames.get(frames.size() - 1);
	}
}
