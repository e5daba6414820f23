/*
 * Checks one household's help-measure screens by driving a signed-in phone and reading its screen
 * text, and also calls two pieces directly: the paired-helper row adapter and the cost-per-type
 * task. Before each test the household is opened through the function tab and the household list,
 * so every tap starts from its detail. The screen text lists each view as a bracketed id followed
 * by its text, which is why assertions match fragments like "[key] 姓名". The server's data is
 * reached through StandInApp.server().data() and can be edited before a screen loads to set up a
 * case.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.adapter.DoubleHelpItemAdapter;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.DoubleHelp;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelperInfo;
import com.cyvonia.nmgfp.android.phone.helpmeasure.fragment.HelpMeasureTotalFragment;
import com.cyvonia.nmgfp.android.phone.helpmeasure.task.GetTotalHelpInfoTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A household's measure tabs: paired helpers, ten-assist subsidies, measure totals, cost per type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "h2000dp")
public class HouseholdMeasureTest {

    private final Phone phone = new Phone();

    /**
     * Each test starts from this household, so tab taps such as "结对帮扶" act on its screens.
     */
    @Before
    public void openTheHousehold() {
        phone.signedIn().tap("功能").tap("帮扶对象").tap("刘福");
    }

    @Test
    public void thePairedHelpersTabShowsEachPeriodNewestFirst() {
        phone.tap("结对帮扶");
        String screen = phone.screen();
        // The current period comes first, with "至今" as its open end; the earlier period, whose end
        // is the day before, follows.
        assertTrue(screen, screen.contains("[start_time] 2024年3月1日\n   [] 至\n   [end_time] 至今\n   [key] 姓名\n   [value] 王芳"));
        assertTrue(screen, screen.contains("[end_time] 2024年2月29日\n   [key] 姓名\n   [value] 李明"));
        // Tapping the phone icon must bring up the helper's number somewhere on screen.
        phone.tap("phoneImg");
        assertNotNull(phone.screen(), phone.find("13900000003"));
    }

    @Test
    public void aRecycledPeriodRowWithoutHelpersShowsNoneOfTheLastOnes() {
        HelperInfo name = new HelperInfo();
        name.setKey("姓名");
        name.setValue("王芳");
        DoubleHelp helped = new DoubleHelp();
        helped.setInfos(new ArrayList<HelperInfo>(Arrays.asList(name)));
        DoubleHelpItemAdapter adapter = new DoubleHelpItemAdapter(
                new ArrayList<DoubleHelp>(Arrays.asList(helped, new DoubleHelp())), phone.top());
        // A null convertView makes the adapter inflate a fresh row for period 0.
        View row = adapter.getView(0, null, null);
        assertNotNull(Phone.byText(row, "王芳", false));
        // Passing row 0 back as convertView for period 1 checks that the reused view loses the
        // name it showed before.
        assertNull(Phone.byText(adapter.getView(1, row, null), "王芳", false));
    }

    @Test
    public void theTenAssistTabShowsTheSubsidies() {
        phone.tap("帮扶措施");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("雨露计划助学") && screen.contains("1500.00") && screen.contains("武川县医保局"));
        // The years must appear in descending order, newest subsidy first.
        assertTrue(screen, screen.indexOf("2026") < screen.indexOf("2025") && screen.indexOf("2025") < screen.indexOf("2024"));
    }

    @Test
    public void theTotalsJoinAMembersMeasuresOfOneType() {
        // Moving measure HM2 to type "3" in the server data gives this household two measures of
        // one type before the fragment asks for them.
        StandInApp.server().data().find("measures", "id", "HM2").put("type", "3");
        HelpMeasureTotalFragment totals = new HelpMeasureTotalFragment();
        Bundle args = new Bundle();
        args.putString("extra_poor_id", "P150125100201001");
        // The fragment reads the household id from its arguments under "extra_poor_id".
        totals.setArguments(args);
        ((FragmentActivity) phone.top()).getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, totals).commitNow();
        // The fragment is added outside a pager, so it is marked visible here the way a pager
        // marks its current page.
        totals.setUserVisibleHint(true);
        phone.settle();
        String screen = phone.screen();
        // 刘福's two 养殖业 measures (8000 and 3000) are one row.
        assertTrue(screen, screen.contains("] 养殖业\n") && screen.contains("11,000.00 元"));
        // The other types remain separate rows alongside the joined one.
        assertTrue(screen, screen.contains("] 技能培训\n") && screen.contains("] 助学补贴\n"));
        // Tapping a type row opens the detail screen for that measure, whose executing unit is
        // then read.
        phone.tap("技能培训");
        assertEquals(HelpMeasureDetailActivity.class, phone.top().getClass());
        assertEquals("县人社局", phone.text("exeunit"));
    }

    @Test
    public void theCostTotalPerTypeReachesItsHandler() {
        final List<Object> got = new ArrayList<Object>();
        // The handler runs on the main looper, so phone.settle() is what delivers its messages.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A non-zero code is stored as text, so a failed request shows up as a failed cast
                // below instead of a silently wrong payload.
                got.add(msg.what == 0 ? msg.obj : "what " + msg.what);
            }
        };
        new GetTotalHelpInfoTask(RuntimeEnvironment.getApplication(), handler, null).post("P150125100201001");
        phone.settle();
        // Exactly one reply is expected for one post.
        assertEquals(1, got.size());
        @SuppressWarnings("unchecked")
        List<HelpTypeBean> totals = (List<HelpTypeBean>) got.get(0);
        assertEquals(4, totals.size());
        // The list is ordered with type "3" first here, carrying a total of 8000.
        assertEquals("3", totals.get(0).code);
        assertEquals(8000.0, totals.get(0).totalCost, 0.001);
    }
}
