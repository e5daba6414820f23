/*
 * Checks DataQualityRankActivity, opened from the 数据质量排名 tile. bars() reads the activity's private
 * datas list as "title num" strings, and tapFirstBar() touches the first bar of its
 * BarChartViewHoNew. The ranking starts ascending by num, and the navigation icon reverses it. A
 * bar tap opens that division's subdivisions down to a county's towns, where a further tap opens
 * nothing. A division below the county shows a tip instead of bars.
 */
package com.cyvonia.nmgfp.android.phone.dataquality;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.dataquality.activity.DataQualityRankActivity;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHoNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 数据质量排名 (tile 20): the ranking of the divisions below the user's, the sort toggle, drilling down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "h2000dp")
public class DataQualityRankTest {

    private final Phone phone = new Phone();

    /** The bars of the shown ranking, top to bottom, as "name num". */
    @SuppressWarnings("unchecked")
    private List<String> bars() throws Exception {
        // datas is private, so it is read by reflection. Each row map's title and num make one
        // bar, in the list's order.
        Field f = DataQualityRankActivity.class.getDeclaredField("datas");
        f.setAccessible(true);
        List<String> out = new ArrayList<String>();
        for (HashMap<String, Object> row : (ArrayList<HashMap<String, Object>>) f.get(phone.top())) {
            out.add(row.get("title") + " " + row.get("num"));
        }
        return out;
    }

    /** Taps the first bar. */
    private void tapFirstBar() throws Exception {
        // Phone.first finds the chart in the top activity's view tree.
        BarChartViewHoNew c = Phone.first(phone.top().getWindow().getDecorView(), BarChartViewHoNew.class);
        Field f = BarChartViewHoNew.class.getDeclaredField("yunit");
        f.setAccessible(true);
        // The touch lands at x 10 and at half of yunit in y. A down and an up 50 ms later make one
        // tap, and settle() lets whatever it opens come up.
        float y = ((Number) f.get(c)).floatValue() / 2;
        long t = SystemClock.uptimeMillis();
        c.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        phone.settle();
    }

    @Test
    public void theTileRanksTheDivisionsBelowTheUsersAndTheIconTurnsTheOrder() throws Exception {
        phone.signedIn().tap("功能").tap("数据质量排名");
        // Ascending at first: 87 comes before 92. The timeTv text is trimmed before it is
        // compared.
        assertEquals("[乌兰察布市 87, 呼和浩特市 92]", bars().toString());
        assertEquals("核准日期：2026年12月1日", phone.text("timeTv").trim());
        // navigation_right_create reverses the order.
        phone.tap("navigation_right_create");
        assertEquals("[呼和浩特市 92, 乌兰察布市 87]", bars().toString());
    }

    @Test
    public void aBarOpensItsDivisionDownToTheCountysTowns() throws Exception {
        phone.signedIn().tap("功能").tap("数据质量排名").tap("navigation_right_create");
        // After the reversal the first bar is 呼和浩特市, so the tap opens that city, and its one
        // county is listed.
        tapFirstBar();
        assertEquals("呼和浩特市", phone.text("title"));
        assertEquals("[武川县 95]", bars().toString());
        tapFirstBar();
        assertEquals("武川县", phone.text("title"));
        assertEquals("[可可以力更镇 88, 哈乐镇 97]", bars().toString());
        DataQualityRankActivity county = (DataQualityRankActivity) phone.top();
        // A county's towns are the last level.
        tapFirstBar();
        // The same instance is still on top, so tapping a town opened no new screen.
        assertTrue(phone.top() == county);
    }

    @Test
    public void aDivisionBelowTheCountyIsRefused() {
        // Opens the ranking directly with a village's code and name, which is below the county
        // level.
        phone.signedIn().open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                DataQualityRankActivity.class).putExtra("code", "150125100201").putExtra("extra_divisionname", "东红村"));
        assertEquals("您的账户权限有限，暂无法查看", phone.text("no_data_tip"));
    }
}
