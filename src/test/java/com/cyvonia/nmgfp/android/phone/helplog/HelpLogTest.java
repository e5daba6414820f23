/*
 * Tests the help-log feed: paging, filters, the my-logs tab, unread messages, likes, comments,
 * deletion of one's own comment, a log's detail, and the post refusal. Logs are read from the
 * server's helplogs by id. held() gives a whole likes or comments value as its string form, so
 * tests can search it for ids and fields. rows() and moreRows() use whichever list the current
 * screen has. popupTap finds the text in the latest popup and climbs to the nearest clickable
 * ancestor.
 */
package com.cyvonia.nmgfp.android.phone.helplog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.AboutMeActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help-log feed (tile 帮扶日志) against the stand-in's helplog data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class HelpLogTest {

    private final Phone phone = new Phone(150);

    private Phone feed() {
        return phone.signedIn().tap("功能").tap("帮扶日志").waitFor(300);
    }

    /** The stand-in's log with this id. */
    private static Map<String, Object> log(String id) {
        return StandInApp.server().data().find("helplogs", "id", id);
    }

    /** The log's comments (or likes) as the stand-in holds them, as text. */
    private static String held(String id, String what) {
        return String.valueOf(log(id).get(what));
    }

    /** The log rows the list holds (its header and footer left out). */
    private int rows() {
        // The feed's list has id "listview" and the messages screen's list has "listview_unread".
        // Header and footer views are subtracted from the adapter count, so only log rows are
        // counted.
        ListView list = (ListView) phone.find(phone.find("listview") != null ? "listview" : "listview_unread");
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the list's footer (查看更多). */
    private void moreRows() {
        ListView list = (ListView) phone.find(phone.find("listview") != null ? "listview" : "listview_unread");
        // The footer is the adapter's last position. A fresh view is built for it and clicked,
        // which reaches its own click listener rather than the list's.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        phone.waitFor(300);
    }

    /** Taps the row with this text in the popup the screen shows. */
    private void popupTap(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = Phone.byText(popup.getContentView(), text, false);
        assertNotNull(text + "\n" + dumpAll(popup.getContentView()), v);
        // The matched text is often a child without a listener. Climbing parents reaches the row
        // that handles the tap.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        phone.waitFor(150);
    }

    /**
     * Joins the text of every TextView under v, each followed by '|'. It is used only in the
     * failure message when popupTap cannot find its text.
     */
    private static String dumpAll(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s += dumpAll(((ViewGroup) v).getChildAt(i));
            }
        }
        return s;
    }

    @Test
    public void theFeedShowsThePublicLogsNewestFirstAndPages() {
        feed();
        assertEquals(HelpLogActivity.class, phone.top().getClass());
        assertEquals(phone.screen(), "组织参加技能培训报名", phone.text("help_content"));
        // The first page holds 20 rows, and the footer loads the single remaining published log.
        assertEquals(20, rows());
        moreRows();
        // 24 logs, 3 of them not published.
        assertEquals(21, rows());
    }

    @Test
    public void theFiltersSendTheChosenDivisionLogTypeRoleAndHelpType() {
        phone.signedIn().tap("功能").tap("帮扶日志").waitFor(300);
        phone.tap("division_filter_lay");
        // Choosing the county leaves 2 rows. The region is chosen again before the other filters,
        // which then combine: the log type alone gives 7 rows, and adding the role gives 2.
        popupTap("化德县");
        assertEquals(2, rows());
        popupTap("内蒙古自治区");
        phone.tap("logtype_filter_lay");
        popupTap("走访慰问");
        assertEquals("走访慰问", phone.text("logtype_filter_tv"));
        assertEquals(7, rows());
        phone.tap("role_filter_lay");
        popupTap("第一书记");
        assertEquals(2, rows());
        phone.tap("logtype_filter_lay");
        popupTap("全部类别");
        phone.tap("role_filter_lay");
        popupTap("全部角色");
        phone.tap("help_type_filter_lay");
        popupTap("产业扶贫");
        // Its children 种植业 and 养殖业 count too.
        assertEquals(2, rows());
    }

    @Test
    public void myLogsTabShowsOnlyMineUnpublishedToo() {
        feed().tap("我的日志");
        // Five of the user's own logs, published or not. The division filter is absent on this
        // tab.
        assertEquals(5, rows());
        assertNull(phone.find("division_filter_lay"));
    }

    @Test
    public void theUnreadBarOpensTheNewMessagesAndThenGoes() {
        feed();
        // The bar counts 3 unread messages. 查看全部 widens the list past them. After returning, the
        // bar is gone, because the messages were seen.
        assertEquals("3条新消息", phone.text("unread_tv"));
        phone.tap("unread_tv");
        assertEquals(AboutMeActivity.class, phone.top().getClass());
        assertEquals(3, rows());
        phone.tap("查看全部");
        assertTrue(rows() > 3);
        phone.back();
        assertNull(phone.find("unread_tv"));
    }

    @Test
    public void aMessageOpensItsLog() {
        feed().tap("unread_tv").tap("协调修缮院墙");
        assertEquals(phone.screen(), HelpLogDetailActivity.class, phone.top().getClass());
        assertEquals("协调修缮院墙", phone.text("help_content_edit"));
    }

    @Test
    public void likeAndUnlikeALog() {
        // The newest log (L024, 王芳's) is liked by this user and 李明.
        feed().tap("zan_entry");
        assertEquals("李明", phone.text("zan_people"));
        assertFalse(held("L024", "likes").contains("u1001"));
        phone.tap("zan_entry");
        assertEquals("李明、张建国", phone.text("zan_people"));
        assertTrue(held("L024", "likes").contains("u1001"));
    }

    @Test
    public void likingOnesOwnLogGetsTheMessage() {
        // The first of the user's own logs opens its detail, where liking it is refused.
        feed().tap("我的日志").tap("help_content");
        assertEquals(HelpLogDetailActivity.class, phone.top().getClass());
        phone.tap("zan_entry");
        assertEquals("不能给自己点赞", phone.toast());
    }

    @Test
    public void commentAndReply() {
        feed().tap("commend_entry").type("input_edt", "已联系村委会").tap("face_btn");
        // The first face of the emoji panel goes into the comment as its [key].
        GridView faces = (GridView) ((ViewGroup) phone.find("face_pager")).getChildAt(0);
        // The face pager's first child is the first page's grid. Item 0 adds its [key] text to the
        // input.
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        String typed = phone.text("input_edt");
        assertTrue(typed, typed.matches("已联系村委会\\[.+\\]"));
        phone.tap("send_btn");
        assertTrue(phone.screen(), phone.screen().contains("张建国：已联系村委会"));
        // The stored comment's map string includes content= followed by the typed text, face key
        // included.
        assertTrue(held("L024", "comments").contains("content=" + typed));
        // Tapping an existing comment turns the input into a reply to it. The stored reply has a
        // replycommentid that starts with C.
        phone.tap("李明：辛苦了，继续跟进").type("input_edt", "谢谢").tap("send_btn");
        assertNotNull(phone.screen(), phone.find("张建国回复李明：谢谢"));
        assertTrue(held("L024", "comments").contains("replycommentid=C"));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        feed().tap("commend_entry").tap("send_btn");
        assertEquals("评论内容不可为空", phone.toast());
        // Nothing from u1001 is stored after the refusal.
        assertFalse(held("L024", "comments").contains("u1001"));
    }

    @Test
    public void deleteOnesOwnComment() {
        // Comment C900 by u1001 is added to L024 before the feed opens, so it is listed. Tapping
        // it shows a popup whose content view itself performs the delete.
        Map<String, Object> mine = new HashMap<String, Object>();
        mine.put("commentid", "C900");
        mine.put("commentuserid", "u1001");
        mine.put("content", "明天再去一趟");
        mine.put("commenttime", System.currentTimeMillis());
        @SuppressWarnings("unchecked")
        List<Object> comments = (List<Object>) log("L024").get("comments");
        comments.add(mine);
        feed().tap("张建国：明天再去一趟");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        phone.settle();
        assertNull(phone.find("张建国：明天再去一趟"));
        assertFalse(held("L024", "comments").contains("C900"));
    }

    @Test
    public void aLogsDetailShowsItsPhotosAndItsHouseholdRefreshedOnReturn() {
        feed().tap("help_content");
        assertEquals(HelpLogDetailActivity.class, phone.top().getClass());
        // The first content row opens a log whose household shows as 已脱贫 and whose photo grid
        // opens the viewer at cell 1.
        assertEquals("刘福", phone.text("poor_person_name"));
        assertEquals("已脱贫", phone.text("poor_person_state"));
        GridView photos = (GridView) phone.find("photo_grid");
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 0);
        assertEquals(PhotoFilterActivity.class, phone.settle().top().getClass());
        phone.back().tap("poor_person_name");
        assertEquals(PoorDetailFragmentActivity.class, phone.top().getClass());
        // The household is changed there; its screen hands back what a save hands back.
        StandInApp.server().data().find("households", "poorcode", "P150125100201001").put("state", 3);
        Activity poor = phone.top();
        // Only RESULT_OK together with SET_RESULT_POOR_MODIFIED true is what this test shows
        // triggering the reload.
        poor.setResult(Activity.RESULT_OK, new Intent().putExtra(PoorDetailFragmentActivity.SET_RESULT_POOR_MODIFIED, true));
        poor.finish();
        phone.settle();
        assertEquals("返贫", phone.text("poor_person_state"));
    }

    @Test
    public void theLogMenuOffersNoSharingWhileTheCodeHasItOff() {
        // L023's time is set to now, so the edit button is offered and its menu can be checked.
        log("L023").put("time", System.currentTimeMillis());
        feed().tap("我的日志").tap("help_content").tap("log_edit");
        assertNotNull(phone.find("menu_edit"));
        assertNull(phone.find("menu_share_circle"));
        assertNull(phone.find("menu_share_friend"));
    }

    @Test
    public void whoMayNotPostGetsTheServersReasonOnPlus() {
        // helplognopost maps a user id to the server's reason for refusing posts. Tapping "+" then
        // shows that reason and stays on the feed.
        StandInApp.server().data().map("helplognopost").put("u1001", "本月日志已达上限");
        feed().tap("navigation_right_create");
        assertEquals(HelpLogActivity.class, phone.top().getClass());
        assertNotNull(phone.screen(), phone.find("本月日志已达上限"));
    }
}
