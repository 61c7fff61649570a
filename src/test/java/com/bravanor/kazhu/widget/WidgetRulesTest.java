/*
 * Exercises, under Robolectric, the point chart's text rules and the stamp grids' tap handling.
 * DrawCircleView.texts is checked directly. PointActGridView and JiDianGridAdapter are built in a
 * bare activity, and their cells are clicked. Each callback's latest report is copied into a small
 * array for the assertions.
 */
package com.bravanor.kazhu.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.adapter.JiDianGridAdapter;
import com.bravanor.kazhu.net.json.GetPointActDetail;
import com.bravanor.kazhu.net.json.JiDian;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules of the point chart's circles and of the stamp grids' selection. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	@Test
	public void circleTextsAreStaysTargetsAndCappedPercentages() {
		// The second text is the stay count over the second target and the last is over the first,
		// so 8 of 20 gives 40% and 8 of 10 gives 80%.
		assertArrayEquals(new String[] { "8", "40%", "10", "20", "80%" }, DrawCircleView.texts(8, 10, 20));
		// 12 of 10 would be 120%, so the last text is capped at 100%, while 12 of 20 stays at 60%.
		assertArrayEquals(new String[] { "12", "60%", "10", "20", "100%" }, DrawCircleView.texts(12, 10, 20));
		// With both targets zero, the two percentages must still agree.
		assertEquals(DrawCircleView.texts(3, 0, 0)[1], DrawCircleView.texts(3, 0, 0)[4]);
		assertEquals("0%", DrawCircleView.texts(0, 10, 20)[1]);
	}

	/**
	 * Collects JiDianView cells depth-first in child order, so list indexes follow the order the
	 * grid added them; it does not descend into a JiDianView.
	 */
	private static List<JiDianView> cells(View view, List<JiDianView> found) {
		if (view instanceof JiDianView)
			found.add((JiDianView) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				cells(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	/** Ten stamps, three collected: a selection is all collected or all uncollected. */
	private static List<JiDianView> grid(int isExpGet, int isExpDuiHuan, final int[] reported) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PointActGridView grid = new PointActGridView(activity, (com.nostra13.universalimageloader.core.ImageLoader) null);
		grid.initParams(new ArrayList<GetPointActDetail.PointActIcon>(), "", "", true, 3, 2, 0, isExpGet, isExpDuiHuan);
		// Each call overwrites reported, so assertions see only the report from the last click.
		grid.setCallBack((count, status) -> {
			reported[0] = count;
			reported[1] = status;
		});
		return cells(grid, new ArrayList<JiDianView>());
	}

	@Test
	public void stampSelectionKeepsToOneState() {
		int[] reported = new int[2];
		List<JiDianView> cells = grid(0, 0, reported);
		assertEquals(10, cells.size());
		cells.get(0).performClick();
		cells.get(1).performClick();
		// Cells 0 and 1 are collected and cell 5 is not, so cell 5 is refused once a collected
		// selection exists; the report stays at count 2, state 1.
		cells.get(5).performClick();
		assertEquals(1, cells.get(1).getIsselect());
		assertEquals(0, cells.get(5).getIsselect());
		assertArrayEquals(new int[] { 2, 1 }, reported);
		// Tapping 0 and 1 again empties the selection, so cell 5 can then start an uncollected
		// one: count 1, state 0.
		cells.get(0).performClick();
		cells.get(1).performClick();
		cells.get(5).performClick();
		assertArrayEquals(new int[] { 1, 0 }, reported);
	}

	@Test
	public void expiredPeriodsBlockTheirStamps() {
		// Starting at -1 makes a missing report visible.
		int[] reported = { -1, -1 };
		List<JiDianView> cells = grid(1, 0, reported);
		// With the first expiry flag set, an uncollected cell gets a toast and stays unselected,
		// while collected cell 0 can still be chosen.
		cells.get(5).performClick();
		assertEquals("集点期限已过", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cells.get(5).getIsselect());
		cells.get(0).performClick();
		assertArrayEquals(new int[] { 1, 1 }, reported);

		// The second flag blocks collected cells instead; reported is reused here but not checked.
		cells = grid(0, 1, reported);
		cells.get(0).performClick();
		assertEquals(0, cells.get(0).getIsselect());
	}

	@Test
	public void stampGridTapTogglesTheStamp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JiDian stamp = new JiDian();
		stamp.setId(7);
		JiDianGridAdapter adapter = new JiDianGridAdapter(activity, Arrays.asList(stamp));
		int[] reported = new int[1];
		adapter.setTextCallback(count -> reported[0] = count);
		// Passing cell back as the convertView rebinds it, and its label must show the stamp's id.
		View cell = adapter.getView(0, null, null);
		cell.performClick();
		assertEquals(1, reported[0]);
		assertEquals("7", ((TextView) adapter.getView(0, cell, null).findViewById(R.id.jidianid)).getText().toString());
		// A second tap on the same view deselects it, so the count drops to 0.
		cell.performClick();
		assertEquals(0, reported[0]);
	}
}
