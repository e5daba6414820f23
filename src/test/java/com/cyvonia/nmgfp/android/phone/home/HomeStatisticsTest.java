package com.cyvonia.nmgfp.android.phone.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import android.content.Intent;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.home.activity.CustomerPovertyActivity;
import com.cyvonia.nmgfp.android.phone.home.view.RealyYearView;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHoNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The home tab's statistics for a division and a year (HomeNewActivity), counted by the stand-in from its data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class HomeStatisticsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own Phone and no
     * screen state carries over.
     */
    private final Phone phone = new Phone();

    /** A household monitored since this year in 东红村 (呼和浩特市, 武川县). */
    private static void monitorThisYear() {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", "J9");
        m.put("code", "150125100201");
        m.put("type", "byyzp");
        m.put("people", 2);
        // The row uses the current year, so it is counted in the default year and drops out after
        // swipeYearBack. In 呼和浩特市 the counts go from 5 households and 16 people to 4 and 14, a
        // drop of exactly this one household and its people=2.
        m.put("year", Calendar.getInstance().get(Calendar.YEAR));
        StandInApp.server().data().list("monitors").add(m);
    }

    /** A swipe from right to left on the year picker: one year back. */
    private void swipeYearBack() {
        // The swipe has to reach the picker itself, not the label inside it, so the loop climbs
        // the label's parents until it finds the RealyYearView.
        View v = phone.find("year_text");
        while (!(v instanceof RealyYearView)) {
            v = (View) v.getParent();
        }
        long t = SystemClock.uptimeMillis();
        // The DOWN at x=300 and the UP at x=100 share the down time t and come 100 ms apart, which
        // makes a 200-pixel move to the left.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20, 0));
        // Lets the reload that follows the year change finish before the assertions read the
        // screen.
        phone.settle();
    }

    @Test
    public void theHomeTabCountsTheDivisionThenAnotherDivisionThenAnEarlierYear() {
        monitorThisYear();
        phone.signedIn();
        assertEquals("内蒙古自治区", phone.text("tv_division"));
        assertEquals("监测对象户数：7", phone.text("monitorfamilyTv"));
        assertEquals("监测对象人数：20", phone.text("monitorpeopleTv"));
        assertEquals("标注风险消除人数：8", phone.text("bzfxxcpeopleTv"));
        // The ratio is the marked people over the monitored people: 8 / 20 = 0.4, shown as 40.0%.
        assertEquals("风险消除率：40.0%", phone.text("tv_ratio"));
        assertEquals("返贫致贫户数：2", phone.text("fpzpfamilyTv"));
        assertEquals("重点帮扶县（2）", phone.text("tv_title"));

        // Picks a child division in the picker and confirms it; the title then shows the parent
        // and the child joined by a space.
        phone.tap("divisionMoreLayout").tap("呼和浩特市").tap("tv_submit");
        assertEquals("内蒙古自治区 呼和浩特市", phone.text("tv_division"));
        assertEquals("监测对象户数：5", phone.text("monitorfamilyTv"));
        assertEquals("监测对象人数：16", phone.text("monitorpeopleTv"));
        assertEquals("返贫致贫户数：1", phone.text("fpzpfamilyTv"));
        assertEquals("重点帮扶县（1）", phone.text("tv_title"));

        swipeYearBack();
        // The label is the previous year followed by 年, which shows the swipe moved back exactly
        // one year.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1) + "年", phone.text("year_text"));
        assertEquals("监测对象户数：4", phone.text("monitorfamilyTv"));
        assertEquals("监测对象人数：14", phone.text("monitorpeopleTv"));
    }

    /** A tap on the first bar of the drill-down chart. */
    private void tapFirstBar() {
        // Finds the first BarChartViewHoNew in the top activity's view tree.
        View bars = Phone.first(phone.top().getWindow().getDecorView(), BarChartViewHoNew.class);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point (100, 2), 50 ms apart, make a tap rather than a swipe;
        // x=100 lands on the first bar, which the assertions show is 呼和浩特市.
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 2, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 2, 0));
        phone.settle();
    }

    @Test
    public void aChartOpensItsStatusByChildDivisionAndABarOpensTheChild() {
        // The title's count (2) is the figure the drill-down screen shows for 重点帮扶县.
        phone.signedIn().tap("重点帮扶县（2）");
        assertEquals(CustomerPovertyActivity.class, phone.top().getClass());
        assertEquals("重点帮扶县(乡村振兴重点县)", phone.text("targetTv"));
        assertEquals("2", phone.text("countTv"));
        assertEquals("国家重点帮扶县", phone.text("contentTv"));
        // Switching the item to 监测户 gives 6 for the whole region; the first child, drilled into
        // below, accounts for 4 of them.
        phone.tap("监测户");
        assertEquals("6", phone.text("countTv"));
        assertEquals("监测户", phone.text("contentTv"));

        tapFirstBar();
        // phone.screen() is the assertion message, so a failure prints what was on screen.
        assertEquals(phone.screen(), "呼和浩特市", phone.text("title"));
        assertEquals("监测户", phone.text("targetTv"));
        assertEquals("4", phone.text("countTv"));
    }

    @Test
    public void theRuralRevitalisationChartCountsOnlyTheNationalKeyCounties() {
        phone.signedIn().tap("国家乡村振兴重点县（1）").tap("监测户");
        // This chart's item label carries the 乡村振兴情况 suffix, and it counts 4 where the general
        // chart counts 6.
        assertEquals("监测户（乡村振兴情况）", phone.text("targetTv"));
        assertEquals("4", phone.text("countTv"));
    }

    @Test
    public void aDivisionOutsideTheUsersAreaShowsTheServersExplanation() {
        Map<String, Object> areas = new HashMap<String, Object>();
        // The user's functionarea maps key "1" to a single division code; after sign-in the home
        // tab starts at 武川县 instead of the whole region.
        areas.put("1", java.util.Arrays.asList("150125000000"));
        StandInApp.server().data().user("u1001").put("functionarea", areas);
        phone.signedIn();
        assertEquals("武川县", phone.text("tv_division"));
        // Opens the drill-down directly for a division outside that area; the server refuses it,
        // and the app shows the server's message as a toast.
        phone.open(new Intent(phone.top(), CustomerPovertyActivity.class).putExtra("code", "150922000000")
                .putExtra("extra_divisionname", "化德县"));
        assertEquals("没有查看该区划的权限", phone.toast());
    }
}
