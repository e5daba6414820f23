/*
 * Checks the news hub through its screens and the server data held by StandInApp: red dots on the
 * columns, paging and filtering a column, marking read, the news and notice lists, and the
 * 精准施策政策落实 documents. The helpers wrap Phone: tap chains taps, more clicks a list's footer,
 * tapInPopup taps a row of the newest popup window, and item and readByMe read back what the
 * server recorded. Read marks are checked by looking for u1001 in a record's readers list.
 */
package com.cyvonia.nmgfp.android.phone.news;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.news.activity.InformationActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.NewsActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.NewsOrNotifyDetailActivity;
import com.cyvonia.nmgfp.android.phone.news.activity.NotifyActivity;
import com.cyvonia.nmgfp.android.phone.office.activity.ViewDocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: the information hub and its red dots, a column's list and filter, read marks, the news and notice lists, 三落实 PDFs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class NewsTest {

    private final Phone phone = new Phone();

    /**
     * Returns the server's own record, so changes the app caused are visible here.
     */
    private Map<String, Object> item(String section, String id) {
        return StandInApp.server().data().find(section, "id", id);
    }

    private String screen() {
        return phone.screen();
    }

    private boolean readByMe(String section, String id) {
        return ((List<?>) item(section, id).get("readers")).contains("u1001");
    }

    /** Taps these one after the other, each once the requests it started are done. */
    private void tap(String... texts) {
        for (String t : texts) {
            phone.tap(t);
        }
    }

    /** Taps the footer of a list (as when scrolled to its end). */
    private void more(String listId) {
        ListView list = (ListView) phone.find(listId);
        // The last adapter position is the footer; its view is built with no convertView and
        // clicked to load the next page.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        phone.settle();
    }

    /** Taps the row with this text in the popup window shown last. */
    private void tapInPopup(String text) {
        // A popup is not in the activity's view tree, so it is found through the application's
        // latest popup window.
        View row = Phone.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text, false);
        // The matched text can sit inside the clickable row, so the search climbs parents until
        // one has a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        phone.settle();
    }

    @Test
    public void theHubShowsItsColumnsWithRedDotsForUnreadNews() {
        phone.signedIn();
        tap("功能", "资讯速达");
        assertEquals(InformationActivity.class, phone.top().getClass());
        GridView grid = (GridView) phone.find("gridView");
        StringBuilder dots = new StringBuilder();
        // getChildCount covers only laid-out cells, so a column scrolled off screen would not be
        // checked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.red_dot_host).getVisibility() == View.VISIBLE) {
                dots.append(((TextView) cell.findViewById(R.id.fuc_name)).getText()).append(' ');
            }
        }
        // 京蒙扶贫协作工作动态 is all read; 精准施策政策落实 has no dot.
        assertEquals("政策法规 扶贫要闻 通知公告 工作动态 典型经验事迹 ", dots.toString());
    }

    @Test
    public void aColumnPagesAndFiltersByCategory() {
        phone.signedIn();
        tap("功能", "资讯速达", "政策法规");
        assertEquals("全部", phone.text("tv_filter"));
        ListView list = (ListView) phone.find("news_list");
        // The adapter holds two entries besides the articles, the header and the footer that more
        // taps, so 12 entries mean 10 articles.
        assertEquals(10, list.getAdapter().getCount() - 2);
        more("news_list");
        assertEquals(11, list.getAdapter().getCount() - 2);
        tap("filterLayout");
        tapInPopup("中央政策");
        assertEquals("中央政策", phone.text("tv_filter"));
        // The filter reloads the list, leaving three 中央政策 articles.
        assertEquals(3, list.getAdapter().getCount() - 2);
        assertTrue(screen(), screen().contains("健康扶贫工程实施意见"));
    }

    @Test
    public void markAllReadThenOpenAnArticle() {
        phone.signedIn();
        tap("功能", "资讯速达", "扶贫要闻", "全部已读");
        assertEquals("全部已读成功", phone.toast());
        // Marking all read is recorded on the server for each article of the column.
        assertTrue(readByMe("news", "N2014") && readByMe("news", "N2015"));
        phone.back();
        tap("工作动态", "呼和浩特市开展入户核查");
        assertEquals(NewsOrNotifyDetailActivity.class, phone.top().getClass());
        assertEquals("工作动态", phone.text("title"));
        // The detail screen receives the article's address as the url extra.
        assertEquals("http://news.example/article/N2017.html", phone.top().getIntent().getStringExtra("url"));
        assertTrue(readByMe("news", "N2017"));
        // Opening the article raised its read count to 7.
        assertEquals(7L, ((Number) item("news", "N2017").get("readcount")).longValue());
        // N2016 stays unread: only the opened article is marked.
        assertFalse(readByMe("news", "N2016"));
    }

    @Test
    public void theNewsCentreAndTheNoticeList() {
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));
        String s = screen();
        assertTrue(s, s.contains("武川县脱贫摘帽通过验收") && s.contains("阅读量：30") && s.contains("2024年5月18日"));
        phone.open(new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class));
        s = screen();
        assertTrue(s, s.contains("关于打赢脱贫攻坚战的决定") && s.contains("2024年5月20日"));
    }

    @Test
    public void threeFulfilmentDocumentsFilterAndOpen() {
        phone.signedIn();
        tap("功能", "资讯速达", "精准施策政策落实");
        String s = screen();
        assertTrue(s, s.contains("2020年") && s.contains("产业扶贫政策落实情况") && !s.contains("危房改造政策落实情况"));
        // The year picker replaces the 2020 documents with 2019's.
        tap("year_layout", "2019", "确定");
        s = screen();
        assertTrue(s, s.contains("危房改造政策落实情况") && !s.contains("产业扶贫政策落实情况"));
        tap("year_layout", "2020", "确定", "typeLay");
        tapInPopup("产业扶贫");
        s = screen();
        assertTrue(s, s.contains("产业扶贫政策落实情况") && s.contains("健康扶贫政策落实情况") && !s.contains("教育扶贫政策落实情况"));
        // Choosing a division narrows the 2020 产业扶贫 list to 乌兰察布市's documents.
        tap("divLay", "乌兰察布市", "tv_submit");
        s = screen();
        assertTrue(s, s.contains("乌兰察布市") && s.contains("健康扶贫政策落实情况") && !s.contains("产业扶贫政策落实情况"));
        tap("健康扶贫政策落实情况");
        assertEquals(ViewDocActivity.class, phone.top().getClass());
        assertEquals("健康扶贫政策落实.pdf", phone.text("doc_name"));
        // Opening the PDF marks only that document as read.
        assertTrue(readByMe("newspdf", "D3010"));
        assertFalse(readByMe("newspdf", "D3008"));
    }
}
