package com.cyvonia.nmgfp.android.phone.home;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.home.activity.FPActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.HomePicActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.NewsNotifyFragmentActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.NewsOrNotifyDetailActivity;
import com.cyvonia.nmgfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.nmgfp.android.phone.poor.PoorListTest;
import com.cyvonia.nmgfp.android.phone.poor.Popups;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.stub.server.StubData;
import com.cyvonia.nmgfp.android.phone.home.view.bannerview.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The function tab (FucActivity): its tiles, red dots, news and notices, banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class FucTest {

    private final Phone phone = new Phone();

    /** Whether the tile named so shows its red dot. */
    private boolean dot(String tile) {
        // The dot is looked for inside the first child of the tile label's parent, taken as the
        // tile's icon group.
        ViewGroup icon = (ViewGroup) ((ViewGroup) phone.find(tile).getParent()).getChildAt(0);
        return findShown(icon, "red_dot_host");
    }

    private boolean findShown(View root, String idName) {
        // The id is resolved by name at run time; getIdentifier returns 0 for an unknown name, and
        // a view that cannot be found counts as not shown.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = root.findViewById(id);
        // isShown also requires every ancestor to be visible, so a dot inside a hidden group
        // counts as not shown.
        return v != null && v.isShown();
    }

    @Test
    public void theGridShowsTheTilesOfThePermissionBitsWithRedDotsAndEachTileOpensItsScreen() {
        // Red-dot index 5 is the notices column (tag 30) inside 资讯速达.
        Map<String, Object> red = new LinkedHashMap<String, Object>();
        red.put("5", 2);
        // Red counts are stored per user on the server under redcount, as a map keyed by index
        // strings.
        StandInApp.server().data().user("u1001").put("redcount", red);
        phone.signedIn().tap("功能");
        assertTrue(dot("资讯速达"));
        assertFalse(dot("帮扶对象"));
        // The badge at index 1 of FPActivity's static tabRed array must show too, and it is read
        // directly rather than through the screen.
        assertTrue(FPActivity.tabRed[1].isShown());

        // Tiles are tapped in insertion order. 签到 and 签退 both open CheckActivity, and the two
        // survey tiles both open AllSurveyActivity.
        Map<String, String> opens = new LinkedHashMap<String, String>();
        opens.put("资讯速达", "InformationActivity");
        opens.put("巩固现状", "DivisionInfoActivity");
        opens.put("帮扶对象", "PoorActivity");
        opens.put("全面摸底大排查", "AllSurveyActivity");
        opens.put("帮扶日志", "HelpLogActivity");
        opens.put("数据质量排名", "DataQualityRankActivity");
        opens.put("小额信贷", "MicrofinanceActivity");
        opens.put("光伏扶贫", "PhotovoltaicHelpPoorActivity");
        opens.put("签到", "CheckActivity");
        opens.put("签退", "CheckActivity");
        opens.put("签到签退记录", "CheckRecordTabActivity");
        opens.put("问卷调查", "AllSurveyActivity");
        for (Map.Entry<String, String> e : opens.entrySet()) {
            phone.tap(e.getKey());
            // The tile name is the failure message, so a wrong screen names the tile that opened
            // it.
            assertEquals(e.getKey(), e.getValue(), phone.top().getClass().getSimpleName());
            // Going back after each tile keeps every tap starting from FPActivity, which the next
            // line checks.
            phone.back();
            assertEquals(FPActivity.class, phone.top().getClass());
        }
    }

    /** A tap on the banner picture at this position of the flow (it turns round the pictures). */
    private void tapBanner(int position) {
        ViewFlow flow = Phone.first(phone.top().getWindow().getDecorView(), ViewFlow.class);
        // The position is an index into the flow's own items, which repeat the pictures, not a
        // picture index.
        flow.setSelection(position);
        int id = flow.getResources().getIdentifier("imgView", "id", flow.getContext().getPackageName());
        // Clicks the imgView inside the selected item view, then settles so any started activity
        // is on top before the caller checks.
        flow.getSelectedView().findViewById(id).performClick();
        phone.settle();
    }

    @Test
    public void aBannerWithALinkOpensItsPageAndOneWithoutStays() {
        phone.signedIn().tap("功能");
        // Positions 2000 and 2001 are neighbouring items of the flow, one picture without a link
        // and the next with one.
        tapBanner(2000);
        assertEquals(FPActivity.class, phone.top().getClass());
        tapBanner(2001);
        assertEquals(HomePicActivity.class, phone.top().getClass());
        // The banner's link reaches HomePicActivity as its EXTRA_PIC_LINK extra.
        assertEquals("http://survey.example:9797/page/banner2.html",
                phone.top().getIntent().getStringExtra(HomePicActivity.EXTRA_PIC_LINK));
    }

    private static boolean readBy(String newsId, String userid) {
        // A news record's readers array lists the users who opened it, so membership is the read
        // check.
        return StubData.array(StandInApp.server().data().find("news", "id", newsId), "readers").contains(userid);
    }

    @Test
    public void theLatestThreeNoticesAndNewsShowAndOneOpensAndIsRead() {
        phone.signedIn().tap("功能");
        assertTrue(phone.screen(), phone.find("关于打赢脱贫攻坚战的决定") != null);
        assertTrue(phone.find("产业扶贫项目资金管理细则") != null);
        // Only the latest three notices show on the tab, so an older one must be absent.
        assertTrue(phone.find("自治区教育扶贫实施方案") == null);
        // Switching to the news column replaces the notice rows, so a notice title is gone
        // afterwards.
        phone.tap("扶贫新闻");
        assertTrue(phone.screen(), phone.find("化德县特色产业带动增收") != null);
        assertTrue(phone.find("关于打赢脱贫攻坚战的决定") == null);
        assertFalse(readBy("N2013", "u1001"));
        phone.tap("化德县特色产业带动增收");
        assertEquals(NewsOrNotifyDetailActivity.class, phone.top().getClass());
        // Opening the detail screen marks the item read on the server by adding the user to
        // readers.
        assertTrue(readBy("N2013", "u1001"));
    }

    /** Twenty-five notices (the data's eleven and fourteen more, older), read twenty at a time. */
    @Test
    public void theNoticeListPagesByTwentyAndAllAreMarkedRead() {
        List<Map<String, Object>> news = StandInApp.server().data().list("news");
        // Adds 14 type-0 notices on days 28 down to 15 of one month, zero-padded, each older than
        // the data's own; with the data's 11 that makes 11 + 14 = 25.
        for (int i = 0; i < 14; i++) {
            Map<String, Object> n = new LinkedHashMap<String, Object>();
            n.put("id", "T" + i);
            n.put("type", 0);
            n.put("title", "往期政策" + i);
            n.put("publishtime", String.format("2023-01-%02d 09:00", 28 - i));
            news.add(n);
        }
        phone.signedIn().tap("功能").tap("newsMoreLayout");
        assertEquals(NewsNotifyFragmentActivity.class, phone.top().getClass());
        android.widget.ListView list = Phone.first(phone.top().getWindow().getDecorView(), android.widget.ListView.class);
        // The first page holds 20 of the 25 notices.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The last adapter position is taken as the load-more footer; building its view and
        // clicking it loads the remaining 5.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        phone.settle();
        assertEquals(25, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        phone.tap("tv_read");
        assertEquals("全部已读成功", phone.toast());
        for (Map<String, Object> n : news) {
            long type = StubData.num(n, "type", -1);
            // Items with a type above 1 need not be read, so every item of type 0 or 1 must list
            // u1001 as a reader; a missing type reads as -1 and must be read as well.
            assertTrue(StubData.str(n, "id"), type > 1 || readBy(StubData.str(n, "id"), "u1001"));
        }
    }

    @Test
    public void theTipLeadsAHelperWhoMayStillChooseToChooseAndThenToTheList() {
        phone.signedIn();
        Dialog none = ShadowDialog.getLatestDialog();
        // The default user gets no tip on sign-in; getLatestDialog may return null when no dialog
        // was ever shown.
        assertTrue(none == null || !none.isShowing());
        // With u1003 removed as helper of this household, the tip reports one chosen household and
        // 19 more allowed, 1 + 19 = 20.
        StubData.array(StandInApp.server().data().find("households", "poorcode", "P150125100201001"), "helpers").remove("u1003");
        PoorListTest.signedInAs(phone, "u1003");
        assertEquals("选择帮扶对象", phone.text("title"));
        assertEquals("您已选择1户，还可选择19户帮扶对象", phone.text("dialog_content"));
        phone.tap("去选择");
        // The selection screen fills its regions after a delay, so the test waits until the first
        // region row can be found.
        Popups.until(phone, () -> phone.find("呼和浩特市") != null);
        assertEquals(SelectPoorActivity.class, phone.top().getClass());
        phone.tap("呼和浩特市").tap("武川县").tap("可可以力更镇").tap("东红村").tap("刘福");
        // The confirm label counts the households chosen, 2 after this tap, and a second dialog
        // must be confirmed before the list opens.
        Popups.settle(phone.tap("确认(2)").tap("dialog_positive"));
        assertEquals(PoorActivity.class, phone.top().getClass());
        // The household list is opened with fromAffirm set after the choice is confirmed.
        assertTrue(phone.top().getIntent().getBooleanExtra("fromAffirm", false));
        assertTrue(phone.screen(), phone.screen().contains("[poor_name] 刘福\n"));
    }
}
