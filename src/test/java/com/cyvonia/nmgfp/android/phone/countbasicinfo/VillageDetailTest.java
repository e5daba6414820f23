/*
 * Opens VillageDetailInfoActivity through village(), either for a given village code or with none.
 * With no code, the screen takes the signed-in user's villages from the functionarea map on the
 * server and lets one be chosen through the title. The 帮扶对象 tab then lists the chosen village's
 * households. Its search box runs a query on the IME search action. The 状态 filter opens a popup
 * whose entries are clicked through tapText(). Rows load twenty at a time, and the XListView
 * footer fetches more. Server data are changed before village(), so the screen reads them when it
 * opens.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The village detail: opened with a code or with none (the user's villages), its tabs and edits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class VillageDetailTest {

    private final Phone phone = new Phone();

    /**
     * Signs in, then opens the detail. A null code leaves the extra off entirely instead of
     * putting null under code.
     */
    private Phone village(String code) {
        phone.signedIn();
        Intent i = new Intent(FPApp.getInstance(), VillageDetailInfoActivity.class);
        if (code != null) {
            i.putExtra("code", code);
        }
        return phone.open(i);
    }

    @Test
    public void withNoCodeTheUsersVillagesAreOfferedAndOneIsChosen() {
        Map<String, Object> areas = new HashMap<String, Object>();
        // The user's functionarea lists three village codes under two keys. With no code given,
        // the screen works from these and shows 东红村 with its 312 households.
        areas.put("3", Arrays.asList("150125100201", "150125101201"));
        areas.put("4", Arrays.asList("150125100202"));
        StandInApp.server().data().user("u1001").put("functionarea", areas);
        village(null);
        assertEquals("东红村", phone.text("title"));
        assertNotNull(phone.find("312户"));
        // Tapping the title opens the chooser over the user's villages. Choosing 前营村 and
        // confirming switches the whole screen to it.
        phone.tap("title");
        phone.tap("前营村").tap("确定");
        assertEquals("前营村", phone.text("title"));
        assertNotNull(phone.find("188户"));
        // Its households, not the first village's.
        phone.tap("帮扶对象").waitFor(300);
        // One of the new village's households appears and one of the first village's does not, so
        // the tab reloaded for the chosen code.
        assertNotNull(phone.find("王长山"));
        assertNull(phone.find("刘福"));
    }

    @Test
    public void theVillagesHouseholdsAreSearchedFilteredPagedAndOpened() {
        // The tab loads from the server, and waitFor(300) lets the list fill before names are
        // looked up.
        village("150125100201").tap("帮扶对象").waitFor(300);
        assertNotNull(phone.find("刘福"));
        assertNotNull(phone.find("韩桂花"));
        // The typed name is searched once onEditorAction sends IME_ACTION_SEARCH. Afterwards only
        // the matching household remains.
        phone.type("search", "韩桂花");
        ((EditText) phone.find("search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.waitFor(300);
        assertNull(phone.find("刘福"));
        // Clearing the box and searching again brings the full list back before the state filter
        // is applied.
        phone.type("search", "");
        ((EditText) phone.find("search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.waitFor(300).tap("状态");
        // The filter's PopupWindow is not inside the activity's view tree. Its content view is
        // therefore taken from Robolectric's latest popup and searched with tapText.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing 脱贫不稳定 keeps only the households in that state, so one household stays and the
        // other goes.
        tapText(w.getContentView(), "脱贫不稳定");
        phone.waitFor(300);
        assertNotNull(phone.find("刘福"));
        assertNull(phone.find("韩桂花"));
        // Tapping a row opens that household's PoorDetailFragmentActivity.
        phone.tap("刘福");
        assertEquals(PoorDetailFragmentActivity.class, phone.top().getClass());
    }

    @Test
    public void theVillagesHouseholdsPageWithMore() {
        // Adds 22 households to village 150125100202, each with its own code and name, state 0 and
        // no members.
        for (int i = 0; i < 22; i++) {
            Map<String, Object> h = new HashMap<String, Object>();
            h.put("poorcode", "PX" + i);
            h.put("name", "新户" + i);
            h.put("code", "150125100202");
            h.put("state", 0);
            h.put("members", new ArrayList<Object>());
            StandInApp.server().data().list("households").add(h);
        }
        village("150125100202").tap("帮扶对象").waitFor(300);
        XListView list = (XListView) phone.find("poor");
        // XListView wraps its adapter in a HeaderViewListAdapter for the header and footer. The
        // wrapped adapter counts only rows, and the first page holds 20.
        assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        ((View) ReflectionHelpers.getField(list, "mFooterView")).performClick();
        phone.waitFor(300);
        assertEquals(22, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // A search starts again from the first page.
        ((EditText) phone.find("search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.waitFor(300);
        // Back to 20: the search dropped the second page's rows.
        assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    /**
     * Searches depth-first for a TextView whose text matches exactly. It clicks the nearest view
     * with a click listener, whether the TextView itself or an ancestor, or clicks the TextView
     * when none has one. It returns true after the first click and false when nothing matched, and
     * a true from a child stops the search.
     */
    private static boolean tapText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View p = v;
            // Climbs parents until one has a listener. The view root's parent is not a View, so
            // the climb stops there with null.
            while (p != null && !p.hasOnClickListeners()) {
                p = p.getParent() instanceof View ? (View) p.getParent() : null;
            }
            (p == null ? v : p).performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
