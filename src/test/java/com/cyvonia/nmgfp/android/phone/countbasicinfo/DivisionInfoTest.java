package com.cyvonia.nmgfp.android.phone.countbasicinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.activity.DivisionInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CityDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.CountryTDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.task.QueryAreaTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The division cache and the division overview (tile 巩固现状). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class DivisionInfoTest {

    private final Phone phone = new Phone();

    @Test
    public void theDivisionTreeIsStoredWithItsVersionAndAnUnchangedOneIsNotWrittenAgain() {
        phone.signedIn();
        Context app = FPApp.getInstance();
        assertEquals(1, app.getSharedPreferences("division_version", 0).getLong("u1001", 0));
        final List<Integer> replies = new ArrayList<Integer>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };
        new QueryAreaTask(app, h, null).post(0);
        phone.settle();
        assertTrue(replies.toString(), replies.isEmpty());
        app.getSharedPreferences("division_version", 0).edit().putLong("u1001", 0).commit();
        new QueryAreaTask(app, h, null).post(0);
        phone.settle().waitFor(500);
        assertEquals("[0]", replies.toString());
        assertEquals(1, app.getSharedPreferences("division_version", 0).getLong("u1001", 0));
    }

    @Test
    public void theOverviewShowsTheCountsOfTheDivisionAndOfAnotherOneChosen() {
        phone.signedIn().tap("功能").tap("巩固现状");
        assertEquals(phone.screen(), DivisionInfoActivity.class, phone.top().getClass());
        assertEquals("内蒙古自治区", phone.text("division_name"));
        assertEquals("乡村户数：1322户", phone.text("poorRateTv"));
        assertEquals("建档立卡户数：4户", phone.text("archivesTv"));
        assertEquals("已脱贫人口：3人", phone.text("leave_poverty_people"));
        phone.tap("divisionMoreLayout").tap("乌兰察布市");
        phone.tap("化德县").tap("确定");
        assertEquals(phone.screen(), "乡村户数：474户", phone.text("poorRateTv"));
        assertEquals("建档立卡人口：3人", phone.text("archivesPopulationTv"));
    }

    @Test
    public void theDivisionItsCallerGivesIsShown() {
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), DivisionInfoActivity.class)
                .putExtra("code", "150100000000"));
        assertEquals("呼和浩特市", phone.text("division_name"));
        assertEquals("呼和浩特市", phone.text("tv_division"));
    }

    @Test
    public void aServerErrorShowsItsExplanation() {
        phone.signedIn().tap("功能").tap("巩固现状");
        StandInApp.server().data().list("divisions").removeIf(d -> "150922000000".equals(d.get("code")));
        phone.tap("divisionMoreLayout").tap("乌兰察布市").tap("化德县").tap("确定");
        assertEquals("没有查看该区划的权限", phone.toast());
    }

    @Test
    public void theCardOpensTheDetailOfTheDivisionsLevel() {
        phone.signedIn().tap("功能").tap("巩固现状").tap("main_view");
        assertEquals(CityDetailInfoActivity.class, phone.top().getClass());
        assertEquals("内蒙古自治区", phone.text("title"));
        phone.back().tap("divisionMoreLayout").tap("呼和浩特市").tap("武川县").tap("可可以力更镇").tap("确定").tap("main_view");
        assertEquals(CountryTDetailInfoActivity.class, phone.top().getClass());
        assertEquals("可可以力更镇", phone.text("title"));
        phone.back().tap("divisionMoreLayout").tap("请选择").tap("东红村").tap("main_view");
        assertEquals(VillageDetailInfoActivity.class, phone.top().getClass());
        assertEquals("东红村", phone.text("title"));
    }
}
