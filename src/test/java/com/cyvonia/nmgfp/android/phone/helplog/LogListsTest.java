/*
 * Robolectric tests that drive the help-log screens through the shared Phone driver and check how
 * many data rows each list shows, or what a call hands back. Each test signs in first. It then
 * either taps through the function tab or opens a screen directly, with one intent extra choosing
 * which logs to list: a measure code, a household code, or none. rows() reads the list's count
 * once the wait has passed. The last two tests work without the list screens. One reads the type
 * picker's result intent. The other captures the Message that DoGetLogListTask posts to a
 * main-looper handler.
 */
package com.cyvonia.nmgfp.android.phone.helplog;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.MyHelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.SelectHelpActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.SomeoneHelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other log lists: one person's, one measure's, one household's, my own; the help-type tree and its picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class LogListsTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own Phone.
     */
    private final Phone phone = new Phone(150);

    private int rows() {
        ListView list = (ListView) phone.find("listview");
        // Only data rows are counted, because the adapter of a ListView with headers or footers
        // includes them. With one header, one footer and 9 logs the adapter reports 11, and this
        // returns 9.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private Phone open(Class<?> screen, String extra, String value) {
        // The screen is opened with a single extra and then given a wait (300), so the list's load
        // can finish before rows() reads it.
        return phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value)).waitFor(300);
    }

    @Test
    public void anAvatarOpensThatPersonsPublishedLogs() {
        phone.signedIn().tap("功能").tap("帮扶日志").waitFor(300).tap("helper_head").waitFor(300);
        assertEquals(SomeoneHelpLogActivity.class, phone.top().getClass());
        // 王芳 wrote 11 logs, 9 of them published.
        assertEquals(9, rows());
    }

    @Test
    public void aMeasuresLogs() {
        open(SomeoneHelpLogActivity.class, "extra_logs_by_assist", "HM5");
        assertEquals(6, rows());
    }

    @Test
    public void myLogsAsAStandaloneList() {
        open(MyHelpLogActivity.class, "extra_title", null);
        assertEquals(5, rows());
    }

    @Test
    public void theFeedOfOneHouseholdAndOfOneMeasure() {
        open(HelpLogActivity.class, "poorcode", "P150125101201001");
        assertEquals(5, rows());
        open(HelpLogActivity.class, HelpLogActivity.EXTRA_LOGS_BY_ASSIST, "HM1");
        assertEquals(2, rows());
    }

    @Test
    public void severalHelpTypesAreChosen() {
        phone.signedIn();
        phone.open(new Intent(RuntimeEnvironment.getApplication(), SelectHelpActivity.class)
                .putExtra(SelectHelpActivity.INTENT_SELECTLIST, new ArrayList<HelpTypeBean>()));
        SelectHelpActivity select = (SelectHelpActivity) phone.top();
        // A type chosen brings its children, and a parent whose children are all chosen comes too.
        phone.tap("产业扶贫").tap("技能培训").tap("tv_confirm");
        // The picker returns its choice as a serializable list in its result intent, read here
        // through the Robolectric shadow of the activity.
        List<?> chosen = (List<?>) shadowOf(select).getResultIntent().getSerializableExtra(SelectHelpActivity.INTENT_SELECTLIST);
        List<String> codes = new ArrayList<String>();
        for (Object o : chosen) {
            codes.add(((HelpTypeBean) o).code);
        }
        assertTrue(codes.toString(), codes.containsAll(java.util.Arrays.asList("1", "2", "3", "4", "5")));
        // Together with containsAll, the size check requires exactly the codes 1 to 5, with no
        // extra code and no duplicate.
        assertEquals(5, codes.size());
    }

    @Test
    public void theHelpTypeTreeAndOneHouseholdsLogsAreOfferedToCallers() {
        phone.signedIn();
        assertEquals("小额信贷", HelpTypeCache.getHelpTypeMap().get("11").name);
        final List<Message> got = new ArrayList<Message>();
        // The task reports to a handler on the main looper, so its result is only delivered once
        // queued main-thread work runs.
        new DoGetLogListTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the looper recycles the original
                // after handleMessage returns, which would clear what, obj and data before the
                // asserts read them.
                got.add(Message.obtain(msg));
            }
        }, null).getLogList(4, 0, null, null, "P150125100201001");
        // Runs the pending work so the posted message reaches the handler before got is read.
        phone.settle();
        assertEquals(0, got.get(0).what);
        List<?> logs = (List<?>) got.get(0).obj;
        assertEquals(4, logs.size());
        assertEquals("刘福", ((HelpLog) logs.get(0)).poor.name);
        // The paging flag travels in the message's Bundle under hasmore, not in obj.
        assertTrue(got.get(0).getData().getBoolean("hasmore"));
    }
}
