package com.cyvonia.nmgfp.android.phone.helpmeasure;

import android.content.Intent;
import android.widget.DatePicker;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.poor.PoorListTest;
import com.cyvonia.nmgfp.android.phone.helplog.activity.SomeoneHelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.stub.server.StubData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Help measures: the list (tile 15), one measure, adding, editing and deleting one, its logs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "h2000dp")
public class HelpMeasureTest {

    private final Phone phone = new Phone();

    /**
     * Runs before every test, so each one starts signed in as the default user; a test that needs
     * another user signs in again.
     */
    @Before
    public void signIn() {
        phone.signedIn();
    }

    private static Map<String, Object> measure(String id) {
        // Returns the server's own record map, so put() on it changes what the app gets on its
        // next request. It returns null when no measure has that id, which is how creation and
        // deletion are checked.
        return StandInApp.server().data().find("measures", "id", id);
    }

    /** Makes measure HM7 (u1001's) freshly entered, so it may still be changed. */
    private static void freshHm7() {
        // Sets the creation time to one minute (60000 ms) before now; the deletion test later
        // moves it back 25 hours to pass the allowed time.
        measure("HM7").put("createtime", System.currentTimeMillis() - 60000);
    }

    private Phone openList(String id, String helpid, int year, boolean toHouse) {
        // The extras id, helpid, year and querytohouse make up the list's query; openList callers
        // pass null for helpid to leave it unset.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HelpMeasureListActivity.class)
                .putExtra("id", id).putExtra("helpid", helpid).putExtra("year", year).putExtra("querytohouse", toHouse);
        return phone.open(i);
    }

    @Test
    public void theTileListsTheMeasuresRunningThisYear() {
        phone.tap("功能").tap("帮扶措施");
        String screen = phone.screen();
        assertEquals(HelpMeasureListActivity.class, phone.top().getClass());
        // Each type is matched with the closing bracket before it and the newline after it, so a
        // name inside a longer label does not count.
        assertTrue(screen, screen.contains("] 养殖业\n") && screen.contains("] 技能培训\n") && screen.contains("] 低保\n"));
        // The total is shown with a thousands separator, two decimals and the unit 元.
        assertTrue(screen, screen.contains("[total_cost] 13,700.00 元"));
        // 韩桂花's only measure ran in 2025.
        assertFalse(screen, screen.contains("韩桂花"));
    }

    @Test
    public void aRefreshSendsTheRequestOfTheFirstLoad() throws Exception {
        // A member's whole household, the measures one helper entered.
        openList("M1", "u1003", 2026, true);
        assertTrue(phone.screen(), phone.screen().contains("[role_name_tv] 之子"));
        XListView list = (XListView) phone.find("help_list");
        // The refresh listener is a private field of XListView, so it is read by reflection and
        // called directly instead of simulating a pull-down.
        Field f = XListView.class.getDeclaredField("mListViewListener");
        f.setAccessible(true);
        ((XListView.IXListViewListener) f.get(list)).onRefresh();
        phone.settle();
        String screen = phone.screen();
        assertTrue(screen, screen.contains("[role_name_tv] 之子") && screen.contains("] 养殖业\n"));
        // The refresh must reuse the first load's member query; if it asked for the whole
        // household, rows labelled 全户 would show.
        assertFalse(screen, screen.contains("[role_name_tv] 全户"));
    }

    @Test
    public void aMeasureShowsItsDetails() {
        phone.tap("功能").tap("帮扶措施").tap("养殖业");
        assertEquals(HelpMeasureDetailActivity.class, phone.top().getClass());
        assertEquals("养殖业", phone.text("help_measure"));
        assertEquals("2", phone.text("count_text"));
        assertEquals("头", phone.text("measure_unit_tv"));
        assertEquals("金融机构贷款", phone.text("fund_from"));
        assertEquals("武川县畜牧局", phone.text("exeunit"));
        // Entered by another user: no editing.
        assertNull(phone.find("编辑"));
    }

    @Test
    public void aNewMeasureIsSavedForTheChosenMember() {
        // 王芳 has the tile and helps households of her own.
        PoorListTest.signedInAs(phone, "u1003").tap("帮扶措施").tap("navigation_right_create");
        // Choosing the help object fills help_name and fixes the household and member the measure
        // is saved for, checked below as poorcode and membercode.
        phone.tap("helpobject").tap("刘小军");
        assertEquals("刘小军", phone.text("help_name"));
        // Picking the type also sets the unit label beside the count, so the label is checked
        // before the count is typed.
        phone.tap("helpmeasure").tap("产业扶贫").tap("养殖业");
        assertEquals("头", phone.text("measure_count_tv"));
        phone.type("count", "3").type("poor_cost", "4500");
        phone.tap("fundfrom").tap("社会帮扶资金");
        phone.tap("timefrom_name");
        ((DatePicker) phone.find("date_picker")).updateDate(2026, 5, 1);
        phone.tap("tv_select");
        assertEquals("2026年6月1日", phone.text("timefrom_name"));
        phone.type("remark", "养羊").tap("commit_btn");

        assertEquals(HelpMeasureListActivity.class, phone.top().getClass());
        Map<String, Object> m = measure("HM8");
        assertNotNull(m);
        assertEquals("P150125100201001", m.get("poorcode"));
        assertEquals("M3", m.get("membercode"));
        assertEquals("3", m.get("type"));
        assertEquals("3", String.valueOf(m.get("fundfrom")));
        // count comes back as a Long, while fundfrom goes through String.valueOf, so it passes
        // whether stored as text or as a number.
        assertEquals(3L, m.get("count"));
        assertEquals("养羊", m.get("remark"));
        // The typed 4500 is shown as 4,500.00 元 on the row right under the member's role.
        assertTrue(phone.screen(), phone.screen().contains("[role_name_tv] 之子\n   [cost] 4,500.00 元"));
    }

    @Test
    public void missingFieldsGetTheAppsMessages() {
        // Submitting an empty form checks the fields in a fixed order. Each step fills in only the
        // field just reported and commits again to reach the next message.
        phone.tap("功能").tap("帮扶措施").tap("navigation_right_create").tap("commit_btn");
        assertEquals("请选择帮扶对象", phone.toast());
        // Makes the signed-in user u1001 a helper of this household in the server data, so the
        // household appears in the help-object picker.
        StubData.array(StandInApp.server().data().find("households", "poorcode", "P150922100201001"), "helpers").add("u1001");
        phone.tap("helpobject").tap("周玉兰").tap("commit_btn");
        assertEquals("请选择帮扶措施", phone.toast());
        phone.tap("helpmeasure").tap("产业扶贫").tap("养殖业").tap("commit_btn");
        assertEquals("请输入帮扶成本", phone.toast());
        phone.type("poor_cost", "100").tap("commit_btn");
        assertEquals("请选择资金来源", phone.toast());
        phone.tap("fundfrom").tap("自筹资金").tap("commit_btn");
        assertEquals("请填写数量", phone.toast());
        // No rejected submit may reach the server, so no new record exists after all five
        // messages.
        assertNull(measure("HM8"));
    }

    @Test
    public void anOwnFreshMeasureIsEditedAndThenDeleted() {
        freshHm7();
        phone.tap("功能").tap("帮扶措施").tap("技能培训");
        // Both 技能培训 rows: the first is 刘小军's; open 李文's (HM7) by its own list.
        phone.back();
        // Opening the editor needs the measure's own detail screen, reached here through member
        // M8's list.
        openList("M8", null, 2026, false).tap("技能培训").tap("编辑");
        phone.type("poor_cost", "950").tap("commit_btn");
        assertEquals(950.0, ((Number) measure("HM7").get("cost")).doubleValue(), 0.001);
        assertEquals(HelpMeasureDetailActivity.class, phone.top().getClass());
        // The shown cost may carry a currency sign and grouping commas, so both are stripped
        // before comparing.
        assertEquals("950.00", phone.text("poor_cost").replace("¥", "").replace(",", "").trim());

        // Deletion goes through a confirm dialog. Afterwards the list screen is on top again and,
        // with no measures left, shows its empty-data layout.
        phone.tap("编辑").tap("delete_btn").tap("确认");
        assertNull(measure("HM7"));
        assertEquals(HelpMeasureListActivity.class, phone.top().getClass());
        assertNotNull(phone.find("nodata_layout"));
    }

    @Test
    public void deletingAfterTheAllowedTimeGetsTheServersExplanation() {
        freshHm7();
        openList("M8", null, 2026, false).tap("技能培训").tap("编辑");
        // The record is aged to 25 hours only after the editor is open, so the app still offers
        // deletion and the server's refusal comes back as a toast.
        measure("HM7").put("createtime", System.currentTimeMillis() - 25 * 3600000L);
        phone.tap("delete_btn").tap("确认");
        assertEquals("已超过可删除时间，不能删除", phone.toast());
        assertNotNull(measure("HM7"));
    }

    @Test
    public void aMeasuresLogsOpenFromTheEditor() {
        freshHm7();
        openList("M8", null, 2026, false).tap("技能培训").tap("编辑").tap("poorlog_btn");
        assertEquals(SomeoneHelpLogActivity.class, phone.top().getClass());
        // The editor hands the measure id to the log list in extra_logs_by_assist, the same extra
        // LogListsTest uses to open a measure's logs.
        assertEquals("HM7", phone.top().getIntent().getStringExtra("extra_logs_by_assist"));
    }
}
