/*
 * Drives a simulated phone through the help-log tab of household P150125100201002 under
 * Robolectric. Each test taps by visible text or view id and lets Popups.settle finish pending
 * work before it checks anything. Each test then checks both what the screen shows and what the
 * server's records now hold, reading those records through log. The setup trims that household's
 * logs to L022 and L019 and resets L019 to one comment and no likes, which fixes the list indexes
 * the assertions use. The last test skips the screens and runs PoorInfoTask twice, collecting its
 * Poor replies through a main-looper Handler.
 */
package com.cyvonia.nmgfp.android.phone.poor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorInfoTask;
import com.cyvonia.stub.server.StubData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A household's help-log tab: like, comment, reply, delete a comment, open a log, edit or delete one opened from the feed; and the "reached standard" flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class HelpLogTabTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from a fresh phone.
     */
    private final Phone phone = new Phone();

    /**
     * Tests change records through the returned map and expect the app's next request to see the
     * change. The acceptance flag set before the second PoorInfoTask relies on this.
     */
    private static Map<String, Object> log(String id) {
        return StandInApp.server().data().find("helplogs", "id", id);
    }

    /** 韩桂花's logs: L022 by 王芳 (u1003), L019 by 李明 with his comment C900. */
    @Before
    public void twoLogs() {
        List<Map<String, Object>> logs = StandInApp.server().data().list("helplogs");
        // Only this household's logs other than L022 and L019 are removed; logs of other
        // households stay.
        logs.removeIf(l -> "P150125100201002".equals(l.get("poorcode")) && !"L022".equals(l.get("id")) && !"L019".equals(l.get("id")));
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("commentid", "C900");
        c.put("commentuserid", "u1002");
        c.put("replycommentid", "");
        c.put("content", "请补充照片");
        c.put("commenttime", 1796600000000L);
        List<Object> comments = new ArrayList<Object>();
        comments.add(c);
        // Replacing both lists makes C900 comment index 0 and leaves no likes. The first like
        // therefore lands at index 0, and the reply made below lands at index 2, after the new
        // comment at 1.
        log("L019").put("comments", comments);
        log("L019").put("likes", new ArrayList<Object>());
    }

    /**
     * The screen dump puts each text after "] " and ends it with a newline, so only a whole text
     * matches: shows("医疗保险") fails on the line "讲解医疗保险报销政策".
     */
    private boolean shows(String text) {
        return phone.screen().contains("] " + text + "\n");
    }

    @Test
    public void likeCommentReplyAndDeleteAComment() {
        // Signs in as the helper u1003, whose home screen has the household tile directly.
        Popups.settle(PoorListTest.signedInAs(phone, "u1003").tap("帮扶对象").tap("韩桂花").tap("帮扶日志"));
        assertTrue(phone.screen(), shows("讲解医疗保险报销政策") && shows("陪同到镇卫生院办理慢病卡"));
        // The assertion pins two things: the first like control on the tab is L019's, and the like
        // records the signed-in user.
        Popups.settle(phone.tap("zan_entry"));
        assertEquals("u1003", ((Map<?, ?>) StubData.array(log("L019"), "likes").get(0)).get("likeduserid"));
        // Index 1 picks the second comment entry on the tab; the comment sent through it is
        // expected among L019's comments.
        Popups.click(phone, Popups.views(phone, "commend_entry").get(1));
        Popups.settle(phone.type("input_edt", "已走访").tap("send_btn"));
        assertTrue(phone.screen(), shows("王芳：已走访"));
        // Tapping an existing comment's line opens the input as a reply to it, so the text sent
        // next is stored with replycommentid C900.
        Popups.settle(phone.tap("李明：请补充照片"));
        Popups.settle(phone.type("input_edt", "已补充").tap("send_btn"));
        assertTrue(phone.screen(), shows("王芳回复李明：已补充"));
        assertEquals("C900", ((Map<?, ?>) StubData.array(log("L019"), "comments").get(2)).get("replycommentid"));
        phone.tap("王芳：已走访");
        // Tapping the helper's own comment offers 删除. After the delete, L019 keeps C900 and the
        // reply, two in all.
        Popups.tap(phone, "删除");
        assertTrue(phone.screen(), !shows("王芳：已走访"));
        assertEquals(2, StubData.array(log("L019"), "comments").size());
    }

    @Test
    public void aLogOpensAndItsChangesRefreshTheTab() {
        Popups.settle(PoorListTest.signedInAs(phone, "u1003").tap("帮扶对象").tap("韩桂花").tap("帮扶日志"));
        // Opening a log moves to HelpLogDetailActivity. The comment added there must show on the
        // tab after going back, so the tab has to reload when the detail closes.
        Popups.settle(phone.tap("讲解医疗保险报销政策"));
        assertEquals(HelpLogDetailActivity.class, phone.top().getClass());
        Popups.settle(phone.tap("commend_entry"));
        Popups.settle(phone.type("input_edt", "明天再去").tap("send_btn"));
        Popups.settle(phone.tap("log_goback_icon"));
        assertEquals(PoorDetailFragmentActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), shows("王芳：明天再去"));
        // The household list below reloads when the household's screen closes.
        StandInApp.server().data().find("households", "poorcode", "P150125100201002").put("name", "韩桂英");
        Popups.settle(phone.back());
        assertTrue(phone.screen(), shows("韩桂英"));
    }

    /** 王芳's feed > her log L022 > its household's log tab > the same log > 编辑. */
    private void editL022InItsHouseholdFromTheFeed() {
        // L022 gets the current time before the feed loads, so that its text can be tapped there
        // below.
        log("L022").put("time", System.currentTimeMillis());
        // waitFor gives the feed time to load before switching to 我的日志.
        PoorListTest.signedInAs(phone, "u1003").tap("帮扶日志").waitFor(300).tap("我的日志");
        // From the log's detail, the household name opens the household and then its log tab.
        // Opening the same log again leaves two details of L022 on the stack, with the household
        // between them.
        Popups.settle(phone.tap("讲解医疗保险报销政策").tap("poor_person_name").tap("帮扶日志"));
        Popups.settle(phone.tap("讲解医疗保险报销政策").tap("log_edit").tap("menu_edit"));
    }

    @Test
    public void aLogEditedInItsHouseholdShowsAsEditedBackInTheLogDetailItCameFrom() {
        editL022InItsHouseholdFromTheFeed();
        // Submitting waits for the save. The two backs close the edit screen and the household,
        // landing on the first detail, which must show the new text.
        phone.type("help_content_edit", "讲解医疗保险报销政策，已办好").tap("submit_btn").waitFor(300);
        Popups.settle(phone.back());
        Popups.settle(phone.back());
        assertEquals(HelpLogDetailActivity.class, phone.top().getClass());
        assertEquals("讲解医疗保险报销政策，已办好", phone.text("help_content_edit"));
    }

    @Test
    public void aLogDeletedInItsHouseholdLeavesTheLogDetailAndTheFeedItCameFrom() {
        editL022InItsHouseholdFromTheFeed();
        // After the confirmed delete, a single back reaches the feed itself, so the first detail
        // must have closed on its own; the feed must also no longer list the log.
        phone.tap("del_btn").tap("确定").waitFor(300);
        Popups.settle(phone.back());
        assertEquals(HelpLogActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), !phone.screen().contains("讲解医疗保险报销政策"));
    }

    @Test
    public void theReachedStandardFlagFollowsTheAcceptedLogs() {
        phone.signedIn();
        final List<Poor> replies = new ArrayList<Poor>();
        // The Handler on the main looper collects each reply's Poor in arrival order.
        // Popups.settle runs the looper, so each reply is in before the next step.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add((Poor) msg.obj);
            }
        };
        new PoorInfoTask(phone.top(), handler, null).exe("P150125100201002");
        Popups.settle(phone);
        // Accepting L019 is the only change between the two queries, so the flag turning from
        // false to true comes from it.
        log("L019").put("acceptance", true);
        new PoorInfoTask(phone.top(), handler, null).exe("P150125100201002");
        Popups.settle(phone);
        assertEquals(false, replies.get(0).isReachStandard());
        assertEquals(true, replies.get(1).isReachStandard());
    }
}
