/*
 * Drives the survey host's household list end to end through the Phone helper. Each test signs in,
 * opens the "功能" tab, and taps a tile to reach AllSurveyActivity; it then checks the rows, the two
 * filter popups, the search box, paging and a household's survey. Rows are counted from the
 * adapter that XListView wraps, so header and footer views never count. The popups are reached by
 * reflection on AllSurveyActivity fields. Every interaction ends with phone.settle(), so the
 * server's reply has reached the list before anything is asserted.
 */
package com.cyvonia.nmgfp.android.phone.allsurvey;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.allsurvey.activity.AllSurveyActivity;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.questionnaire.activity.QuestionnaireActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 全面摸底大排查: the household list on the survey host, its tabs, filters, search, paging, and a household's survey. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "h2000dp")
public class AllSurveyTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own Phone.
     */
    private final Phone phone = new Phone();

    @Before
    public void signIn() {
        // Every test starts signed in on the "功能" tab, so the tiles tapped later are on screen.
        phone.signedIn().tap("功能");
    }

    /** Taps the row with this text in one of the screen's popups (field name). */
    private void tapInPopup(String popup, String text) throws Exception {
        // The popup comes from a private field of the activity, looked up by this name. Renaming
        // poorTypePopupWindow or divisionPopupWindow breaks the tests here.
        Field f = AllSurveyActivity.class.getDeclaredField(popup);
        f.setAccessible(true);
        View v = Phone.byText(((PopupWindow) f.get(phone.top())).getContentView(), text, false);
        View child = v;
        // Walks from the matched view up toward the root, keeping child one level below p. The
        // first ancestor with a click listener, or the first AdapterView, gets the click. A
        // listener on a nearer view wins over the list. For a list, child is the row itself, so
        // getPositionForView gives its position and item id.
        for (View p = v; p != null; child = p, p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                break;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                break;
            }
        }
        // Lets the popup's reaction, a new query or the next division level, finish before the
        // caller asserts.
        phone.settle();
    }

    private int rows() {
        // XListView wraps its adapter in a HeaderViewListAdapter, whose own count would include
        // the header and footer. The wrapped adapter counts data rows only.
        return ((HeaderViewListAdapter) ((XListView) phone.find("poor")).getAdapter()).getWrappedAdapter().getCount();
    }

    private void enter(String text) {
        EditText search = (EditText) phone.find("search");
        search.setText(text);
        // Only the ACTION_DOWN of Enter is sent, which is enough to start the search; settle then
        // waits for the reply.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        phone.settle();
    }

    @Test
    public void bothTilesListTheHouseholdsOfTheUsersDivisionsAndTheEdgeTab() {
        phone.tap("问卷调查");
        String screen = phone.screen();
        assertEquals(AllSurveyActivity.class, phone.top().getClass());
        // The screen dump shows each view's id in brackets before its text, so this matches one
        // row's name, state and family lines together.
        assertTrue(screen, screen.contains("[poor_name] 刘福\n   [poor_state] 未脱贫\n   [poor_family] 家庭人口：3人"));
        assertEquals(4, rows());
        // Going back reaches the second tile, "全面摸底大排查". Its "边缘户" tab lists other households
        // whose rows have no state line.
        phone.back().tap("全面摸底大排查").tap("边缘户");
        screen = phone.screen();
        assertTrue(screen, screen.contains("[poor_name] 孙二虎\n   [poor_family] 家庭人口：4人") && !screen.contains("刘福"));
    }

    @Test
    public void theStateAndDivisionFiltersAndTheSearchNarrowTheList() throws Exception {
        phone.tap("全面摸底大排查").tap("poor_type_lay");
        tapInPopup("poorTypePopupWindow", "稳定脱贫");
        assertEquals(1, rows());
        assertTrue(phone.screen().contains("[poor_name] 王长山"));
        phone.tap("poor_type_lay");
        tapInPopup("poorTypePopupWindow", "全部类别");
        phone.tap("poor_area_Layout");
        // The division popup goes one level deeper with each tap: county, town, then village. The
        // village name becomes the label in tv_division.
        tapInPopup("divisionPopupWindow", "武川县");
        tapInPopup("divisionPopupWindow", "可可以力更镇");
        tapInPopup("divisionPopupWindow", "东红村");
        assertEquals("东红村", phone.text("tv_division"));
        String screen = phone.screen();
        assertTrue(screen, screen.contains("刘福") && screen.contains("韩桂花") && !screen.contains("王长山"));
        // The search works inside the chosen village: its 2 rows become 1, and clearing the box
        // brings back both.
        enter("韩");
        assertEquals(1, rows());
        phone.tap("search_clear");
        assertEquals(2, rows());
    }

    @Test
    public void moreRowsLoadTwentyAtATimeAndARefreshStartsAgain() throws Exception {
        for (int i = 0; i < 25; i++) {
            Map<String, Object> h = new LinkedHashMap<String, Object>();
            h.put("code", "E" + (900 + i));
            h.put("name", "边缘户" + i);
            h.put("division", "150125101201");
            h.put("population", 2);
            h.put("address", "武川县哈乐镇前营村");
            StandInApp.server().data().list("edgehouseholds").add(h);
        }
        phone.tap("全面摸底大排查").tap("边缘户");
        // The first page stops at 20 rows.
        assertEquals(20, rows());
        XListView list = (XListView) phone.find("poor");
        // Calls XListView's private listener directly, as pulling the list up or down would.
        Field f = XListView.class.getDeclaredField("mListViewListener");
        f.setAccessible(true);
        XListView.IXListViewListener l = (XListView.IXListViewListener) f.get(list);
        l.onLoadMore();
        phone.settle();
        // The second page appends the remaining rows: 29 edge households on the server in all.
        assertEquals(29, rows());
        // Removing the server's first edge household and refreshing reloads only the first page.
        // There are 20 rows again, and the removed household's name is gone.
        StandInApp.server().data().list("edgehouseholds").remove(0);
        l.onRefresh();
        phone.settle();
        assertEquals(20, rows());
        assertFalse(phone.screen(), phone.screen().contains("孙二虎"));
    }

    @Test
    public void aHouseholdOpensItsSurvey() {
        phone.tap("全面摸底大排查").tap("边缘户").tap("马占福");
        assertEquals(QuestionnaireActivity.class, phone.top().getClass());
        WebView web = (WebView) ((LinearLayout) phone.find("webview_lay")).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The survey URL carries the bound device as verifycontent, the household's code, and
        // poortype=1 for this tab.
        assertTrue(url, url.matches("http://survey\\.example:9797/h5/questionnaire\\?verifycontent="
                + Phone.BOUND_DEVICE + "&code=E150125101202001&poortype=1"));
    }

    @Test
    public void aRefusedQueryShowsTheServersExplanation() {
        phone.tap("全面摸底大排查");
        // With no devices left on the server the phone counts as unbound, so the next query is
        // refused and its message shows as a toast.
        StandInApp.server().data().list("devices").clear();
        enter("刘");
        assertEquals("设备未绑定，请重新绑定", phone.toast());
    }
}
