/*
 * Drives the division detail screens that open from the overview under 巩固现状. overviewOf signs in,
 * picks a division path in the division chooser, confirms it and opens the detail for that
 * division. The tests check the county detail, the town detail with its double-help tab, and
 * setting the removal year with and without the right. A last test opens a town's detail directly
 * from a BaseDivisionInfo that has only a code and goes on to one of its villages.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CityDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CountryTDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.TownsDetailActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The county/city and town detail screens, reached from the overview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class DivisionDetailTest {

    private final Phone phone = new Phone();

    /**
     * Each name in path is tapped in order in the division chooser. Then 确定 confirms the choice
     * and main_view opens the detail screen for that division.
     */
    private Phone overviewOf(String... path) {
        phone.signedIn().tap("功能").tap("巩固现状").tap("divisionMoreLayout");
        for (String name : path) {
            phone.tap(name);
        }
        return phone.tap("确定").tap("main_view");
    }

    @Test
    public void theCountyDetailShowsItsInfoAndLeavePlanAndItsTowns() {
        overviewOf("呼和浩特市", "武川县");
        assertEquals(CityDetailInfoActivity.class, phone.top().getClass());
        assertEquals("武川县", phone.text("title"));
        assertEquals("2019", phone.text("value"));
        // The base info list holds exactly four rows for this county.
        assertEquals(4, ((ListView) phone.find("baseListView")).getAdapter().getCount());
        assertNotNull(phone.find("848户"));
        assertEquals("1 户", phone.text("reduce_family"));
        assertEquals("2 人", phone.text("reduce_people"));
        assertNotNull(phone.find("马铃薯种植基地3处"));
        // 下级区划 switches to the list of divisions below, and tapping a town there opens the town
        // detail screen.
        phone.tap("下级区划");
        assertNotNull(phone.find("可可以力更镇"));
        assertNotNull(phone.find("哈乐镇"));
        phone.tap("哈乐镇");
        assertEquals(CountryTDetailInfoActivity.class, phone.top().getClass());
        assertEquals("哈乐镇", phone.text("title"));
    }

    @Test
    public void theTownDetailShowsItsVillagesAndDoubleHelp() {
        overviewOf("呼和浩特市", "武川县", "可可以力更镇");
        assertEquals(CountryTDetailInfoActivity.class, phone.top().getClass());
        assertNotNull(phone.find("517户"));
        phone.tap("结对帮扶");
        // Under the 结对帮扶 tab the reduction counts are not shown, so their view is absent.
        assertNull(phone.find("reduce_family"));
        assertEquals("区直单位", phone.text("help_unit_nature"));
        assertEquals("张建国", phone.text("help_name"));
        assertEquals("队长", phone.text("role"));
        assertEquals("18", phone.text("checkdays"));
        phone.tap("下级区划");
        assertNotNull(phone.find("东红村"));
        assertEquals("乡村户数：312户", phone.text("poorRateTv"));
    }

    @Test
    public void theRemovalYearIsSetWhereTheUserMay() {
        // Picking 2020 in the year chooser and confirming sends the change; the toast and the
        // label then show the new value.
        overviewOf("呼和浩特市", "武川县", "可可以力更镇").tap("拟摘帽年度").tap("2020").tap("确定");
        assertEquals("修改成功", phone.toast());
        assertEquals("2020", phone.text("value"));
        // Going back and reopening the detail shows 2020 again, because it is read again from the
        // server rather than kept on the screen.
        phone.back().tap("main_view");
        assertEquals("2020", phone.text("value"));
    }

    @Test
    public void theRemovalYearCannotBeSetWithoutTheRight() {
        // Replaces u1001's functionarea with a single key "4" listing only another county's code,
        // so the user does not cover this town.
        java.util.Map<String, Object> areas = new java.util.HashMap<String, Object>();
        areas.put("4", java.util.Collections.singletonList("150922000000"));
        StandInApp.server().data().user("u1001").put("functionarea", areas);
        overviewOf("呼和浩特市", "武川县", "可可以力更镇");
        assertEquals("2018", phone.text("value"));
        phone.tap("拟摘帽年度");
        // Without the right the year chooser never opens, and the seeded 2018 stays.
        assertNull(phone.find("选择拟摘帽年度"));
    }

    @Test
    public void aTownsVillageListOpensAVillage() {
        phone.signedIn();
        // Only the code is set; the title, the household count and the villages all come from the
        // server for that code.
        BaseDivisionInfo town = new BaseDivisionInfo();
        town.setCode("150125101000");
        phone.open(new Intent(FPApp.getInstance(), TownsDetailActivity.class).putExtra("division", town));
        assertEquals("哈乐镇", phone.text("tv_title"));
        assertEquals("乡村户数：188户", phone.text("poorRateTv"));
        phone.tap("前营村");
        assertEquals(VillageDetailInfoActivity.class, phone.top().getClass());
        assertEquals("前营村", phone.text("title"));
    }
}
