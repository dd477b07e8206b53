/*
 * Covers the find-lawyer screen against BackendServer: paging and pull-to-refresh over the lawyer
 * list, opening a lawyer, the search popup, and the pickers that write TypeParam. Filters travel
 * through TypeParam's static fields. A picker sets them, the filter screen returns result code 10,
 * and the list screen reloads on that result. Other cases check a filter with no lawyers, a failed
 * load, repeated service calls, and pickers with no backend.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.renlalia.law.model.FindLawyer;
import com.renlalia.law.service.TypePrefessionService;
import com.renlalia.law.service.TypePrefessionService1;
import com.renlalia.law.util.TypeParam;
import com.renlalia.wylibrary.listview.XListView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FindLawyerTest {

	/**
	 * TypeParam is static, so a filter set by one case could carry into the next; each case starts
	 * unfiltered.
	 */
	@Before
	public void noFilter() {
		TypeParam.cid = "";
		TypeParam.tcid = "";
	}

	/**
	 * XListView wraps its rows in a HeaderViewListAdapter, and the wrapped adapter counts lawyers
	 * without the header and footer.
	 */
	private ListAdapter rows(LawFindActivity find) {
		XListView list = (XListView) find.findViewById(R.id.refreshable_view);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * The footer is the outer adapter's last position, and child 0 of its view is the text.
	 */
	private TextView footer(XListView list) {
		ListAdapter adapter = list.getAdapter();
		return (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	private void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 410; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	/** Waits for the picker list and taps the row of that name. */
	private void pick(final ListView list, String name) {
		waitUntil(() -> list.getCount() > 0);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are maps matched on their name key; a null view is enough for the click.
			if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + name);
	}

	/**
	 * The filter screen is built from the Intent the type button starts, and the controller is
	 * kept so the test can pause and resume it.
	 */
	private ActivityController<LawFindTypeActivity> picker(LawFindActivity find) {
		click(find, R.id.type);
		return Robolectric.buildActivity(LawFindTypeActivity.class, nextStarted(find)).setup();
	}

	@Test
	public void lawyersPageSearchAndFilterPickers() {
		LawFindActivity find = open(LawFindActivity.class);
		XListView list = (XListView) find.findViewById(R.id.refreshable_view);
		ListAdapter rows = rows(find);
		// 20 lawyers make one page.
		waitUntil(() -> rows.getCount() == 20);
		FindLawyer first = (FindLawyer) rows.getItem(0);
		// The header is child 0, so the first lawyer is child 1.
		assertEquals(first.getUsername(), ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		footer(list).performClick();
		waitUntil(() -> rows.getCount() > 20);
		assertSame(first, rows.getItem(0));
		// After the second page loads, the footer is hidden.
		assertEquals(View.GONE, footer(list).getVisibility());
		pullDown(list);
		waitUntil(() -> rows.getCount() == 20);

		// Position 1 is the first lawyer, and its id and userid go to LawyerDetailActivity.
		list.performItemClick(null, 1, 1);
		Intent detail = nextStarted(find);
		assertEquals(LawyerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((FindLawyer) rows.getItem(0)).getId(), detail.getStringExtra("id"));
		assertEquals(((FindLawyer) rows.getItem(0)).getUserid(), detail.getStringExtra("userid"));

		click(find, R.id.search);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search_text));

		// A city set beforehand is cleared when the filter screen opens.
		TypeParam.cid = "310100";
		ActivityController<LawFindTypeActivity> controller = picker(find);
		assertEquals("", TypeParam.cid);
		LawFindTypeActivity type = controller.get();
		click(type, R.id.field_prefession);
		// The field picker is told it was opened from the find flow by activity=find.
		Intent fields = nextStarted(type);
		assertEquals("find", fields.getStringExtra("activity"));
		LawKnowledageTypeActivity field = open(LawKnowledageTypeActivity.class, fields);
		pick((ListView) field.findViewById(R.id.list), "劳动人事");
		LawKnowledageTypeChildActivity child = open(LawKnowledageTypeChildActivity.class, nextStarted(field));
		pick((ListView) child.findViewById(R.id.list), "劳动争议");
		// Picking a second-level field writes its id to TypeParam.tcid and closes the child
		// picker.
		assertEquals("0201", TypeParam.tcid);
		assertTrue(child.isFinishing());
		// The label is checked after a pause and resume, which is when the filter screen shows the
		// chosen names.
		controller.pause().resume();
		assertEquals("劳动争议", text(type, R.id.prefession));

		click(type, R.id.service_city);
		LawServiceCityActivity city = open(LawServiceCityActivity.class, nextStarted(type));
		ListView cities = (ListView) city.findViewById(R.id.list);
		pick(cities, "广东省");
		// Picking a province reloads the same list with its cities; waiting for the first city id
		// keeps the next pick off the province rows.
		waitUntil(() -> "440100".equals(((Map<?, ?>) cities.getItemAtPosition(0)).get("id")));
		pick(cities, "深圳市");
		assertEquals("440000", TypeParam.pid);
		assertEquals("440300", TypeParam.cid);
		assertTrue(city.isFinishing());
		controller.pause().resume();
		// Province and city names are shown joined by four spaces.
		assertEquals("广东省    深圳市", text(type, R.id.city));
	}

	@Test
	public void chosenCityAndFieldReachTheSearch() {
		LawFindActivity find = open(LawFindActivity.class);
		ListAdapter rows = rows(find);
		waitUntil(() -> rows.getCount() == 20);
		ActivityController<LawFindTypeActivity> controller = picker(find);
		// The filter is set directly, as the pickers would set it; find answers result code 10,
		// which is fed back to the list screen.
		TypeParam.cid = "110100";
		TypeParam.tcid = "0201";
		click(controller.get(), R.id.find);
		assertEquals(10, shadowOf(controller.get()).getResultCode());
		shadowOf(find).receiveResult(controller.getIntent(), 10, null);
		// Just one lawyer, 20003, matches that city and field.
		waitUntil(() -> rows.getCount() == 1);
		assertEquals("20003", ((FindLawyer) rows.getItem(0)).getId());
	}

	@Test
	public void aFilterWithNoLawyersEmptiesTheListAndAFailedLoadEndsTheDialog() {
		LawFindActivity find = open(LawFindActivity.class);
		ListAdapter rows = rows(find);
		waitUntil(() -> rows.getCount() == 20);
		// A city and field with no lawyers, applied through onActivityResult, empties the list.
		TypeParam.cid = "440300";
		TypeParam.tcid = "0202";
		find.onActivityResult(1, 10, null);
		waitUntil(() -> rows.getCount() == 0);

		BackendServer.stop();
		try {
			// With the backend down, the loading dialog still closes.
			open(LawFindActivity.class);
			Dialog pd = ShadowDialog.getLatestDialog();
			waitUntil(() -> !pd.isShowing());
		} finally {
			BackendServer.start();
		}
	}

	@Test
	public void fieldAndSortListsAskedTwiceHoldEachOnce() {
		BackendServer.start(); // as AppTestSupport does on first use, which this case never makes
		Application app = RuntimeEnvironment.getApplication();
		TypePrefessionService fields = new TypePrefessionService(app);
		// Asking twice returns the same count, so a second load does not duplicate entries; the
		// sort list holds 5 both times.
		int count = fields.getPrefession().size();
		assertEquals(count, fields.getPrefession().size());
		TypePrefessionService1 sorts = new TypePrefessionService1(app);
		assertEquals(5, sorts.getPrefession().size());
		assertEquals(5, sorts.getPrefession().size());
	}

	/** With the stand-in down, and so nothing cached, the pickers open on empty lists. */
	@Test
	public void pickersWithoutAnAnswerOpenEmpty() {
		Application app = RuntimeEnvironment.getApplication();
		waitUntil(() -> true); // AppTestSupport starts the stand-in on first use: before it is stopped here
		BackendServer.stop();
		try {
			for (Class<? extends Activity> picker : Arrays.asList(LawServiceCityActivity.class, LawKnowledageTypeActivity.class,
					LawKnowledageType1Activity.class)) {
				ListView list = (ListView) open(picker).findViewById(R.id.list);
				// A set adapter marks the load attempt as finished before the count is read.
				waitUntil(() -> list.getAdapter() != null);
				assertEquals(0, list.getCount());
			}
			Intent child = new Intent(app, LawKnowledageTypeChildActivity.class).putExtra("type", "02").putExtra("name", "劳动人事");
			// The child picker and these service calls also come back empty rather than throwing.
			assertEquals(0, ((ListView) open(LawKnowledageTypeChildActivity.class, child).findViewById(R.id.list)).getCount());
			assertTrue(new TypePrefessionService(app).getCityOne().isEmpty());
			assertTrue(new TypePrefessionService1(app).getTypeChild("1").isEmpty());
			assertTrue(new TypePrefessionService1(app).getCity("440000").isEmpty());
		} finally {
			BackendServer.start();
		}
	}
}
