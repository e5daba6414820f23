/*
 * Tests of the older home screen and of the two bar-chart screens, which the tests open by Intent.
 * Each test opens a screen, switches the figure shown, then taps the first bar and checks that the
 * child division's screen replaces it. tapFirstBar works for either chart class, so the same steps
 * serve PovertyBarChartActivity and PovertyBarChartNewActivity. One test sets flags on FPApp
 * before opening the screen, and reaches a private field of HomeActivity by reflection to click
 * its pie.
 */
package com.cyvonia.nmgfp.android.phone.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.home.activity.HomeActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.PovertyBarChartActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.PovertyBarChartNewActivity;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHo;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHoNew;
import com.cyvonia.nmgfp.android.phone.videomeeting.activity.VideoMeetingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older home screen (HomeActivity) and the bar charts by child division and by item; nothing in the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class OlderHomeTest {

    /**
     * A new Phone for each test instance.
     */
    private final Phone phone = new Phone();

    /** A tap on the first bar of the chart. */
    private void tapFirstBar(Class<? extends View> chart) {
        // Finds the first view of the given chart class in the top activity's window.
        View bars = Phone.first(phone.top().getWindow().getDecorView(), chart);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at (100, 2), 50 ms apart, make a tap on the first bar.
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 2, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 2, 0));
        phone.settle();
    }

    /** The live bar and recorded videos show for users who may watch and record (flags no permission bit sets yet). */
    @Test
    public void theOlderHomeShowsStatisticsLiveAndRecordedMeetingsAndItsPiesOpenTheCharts() throws Exception {
        // The flags are set on the application object before HomeActivity is opened, so the screen
        // starts with them on.
        FPApp.getInstance().isWatchLive = true;
        FPApp.getInstance().isRecord = true;
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertEquals("返贫致贫户数：2", phone.text("fpzpfamilyTv"));
        assertEquals("武川县驻村工作例会正在直播，点击进入观看", phone.text("mMarqueeView"));
        // The screen dump lists each recorded meeting's tv_name, including this one.
        assertTrue(phone.screen(), phone.screen().contains("[tv_name] 产业扶贫经验交流（第1期）"));
        phone.tap("videoMoreLayout");
        assertEquals(VideoMeetingListActivity.class, phone.top().getClass());
        phone.back();

        // pieFamily is private, so reflection reads it from the top activity; this runs after
        // back(), when HomeActivity is on top again.
        java.lang.reflect.Field pie = HomeActivity.class.getDeclaredField("pieFamily");
        pie.setAccessible(true);
        ((View) pie.get(phone.top())).performClick();
        phone.settle();
        assertEquals(PovertyBarChartActivity.class, phone.top().getClass());
        assertEquals("贫困户", phone.text("poorlabel_text"));
        assertEquals("4", phone.text("poorvalue_text"));
    }

    @Test
    public void theChartByChildDivisionSwitchesItsCountAndABarOpensTheChild() {
        // The extras pick the family statistic, year 0, the division code and a ratio of 0.5.
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), PovertyBarChartActivity.class)
                .putExtra("statisticstype", HomeActivity.POVERTY_FAMILY_TYPE).putExtra("year", 0)
                .putExtra("code", "150000000000").putExtra("pratio", 0.5));
        assertEquals("内蒙古自治区", phone.text("title"));
        phone.tap("已脱贫人口");
        assertEquals("已脱贫人口", phone.text("poorlabel_text"));
        // Switching to 已脱贫人口 shows 3 for the region, and the first child shows 3 as well.
        assertEquals("3", phone.text("poorvalue_text"));
        tapFirstBar(BarChartViewHo.class);
        assertEquals(phone.screen(), "呼和浩特市", phone.text("title"));
        assertEquals("3", phone.text("poorvalue_text"));
    }

    @Test
    public void aBarOfTheRatioOpensTheChildWithItsOwnRatio() {
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), PovertyBarChartActivity.class)
                .putExtra("statisticstype", HomeActivity.POVERTY_FAMILY_TYPE).putExtra("year", 0)
                .putExtra("code", "150125000000").putExtra("pratio", 0.5));
        phone.tap("贫困发生率");
        // The pratio extra of 0.5 is shown as 50%; the child shows its own 60%, not the ratio that
        // was passed in.
        assertEquals("50%", phone.text("poorvalue_text"));
        tapFirstBar(BarChartViewHo.class);
        assertEquals(phone.screen(), "可可以力更镇", phone.text("title"));
        assertEquals("60%", phone.text("poorvalue_text"));
    }

    @Test
    public void theChartByItemCountsTheItemInEachChildAndABarOpensTheChild() {
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), PovertyBarChartNewActivity.class)
                .putExtra("type", 116).putExtra("code", "150000000000").putExtra("title", "监测户"));
        assertEquals("监测户", phone.text("poorlabel_text"));
        // Shows 6 for the region and 4 for 呼和浩特市, the same figures as the drill-down reached from
        // the new home tab.
        assertEquals("6", phone.text("poorvalue_text"));
        tapFirstBar(BarChartViewHoNew.class);
        assertEquals(phone.screen(), "呼和浩特市", phone.text("title"));
        assertEquals("4", phone.text("poorvalue_text"));
    }
}
