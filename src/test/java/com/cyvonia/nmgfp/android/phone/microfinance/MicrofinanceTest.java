/*
 * Checks the microfinance screens against the server data held by StandInApp: area totals, the
 * drill-down from city to village, a village's loan list and its paging, a refused area and a
 * household's own loans. Screens are reached through the 功能 tab and the 小额信贷 tile, or opened
 * straight with an Intent carrying area_name, area_code and reqType. Tests that change the
 * server's lists do so before opening the screen that reads them.
 */
package com.cyvonia.nmgfp.android.phone.microfinance;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.microfinance.activity.LoanDetailActivity;
import com.cyvonia.nmgfp.android.phone.microfinance.activity.MicrofinanceActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Microfinance: loans by area (tile 小额信贷), a village's loans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class MicrofinanceTest {

    private final Phone phone = new Phone();

    @Test
    public void theLoansByAreaDrillDownToAVillagesLoans() {
        phone.signedIn().tap("功能").tap("小额信贷");
        assertEquals(MicrofinanceActivity.class, phone.top().getClass());
        assertEquals("2026年12月1日", phone.text("app_roval_date_tv"));
        assertEquals("90000", phone.text("overdue_lone_count_tv"));
        assertEquals("45000", phone.text("repay_loan_thirty_day_count_tv"));
        assertEquals("65000", phone.text("repay_loan_sixty_day_count_tv"));
        assertNotNull(phone.find("呼和浩特市"));
        assertNotNull(phone.find("乌兰察布市"));
        // The 30-day filter is chosen first, so the village screen at the end of the chain lists
        // 韩桂花's 30000 but not 刘福.
        phone.tap("30天内到期").tap("呼和浩特市").tap("武川县").tap("可可以力更镇").tap("东红村");
        assertEquals(LoanDetailActivity.class, phone.top().getClass());
        assertNotNull(phone.find("东红村"));
        assertEquals("30000", phone.text("repay_loan_thirty_day_count_tv"));
        assertNotNull(phone.find("韩桂花"));
        assertNotNull(phone.find("30000元"));
        assertNull(phone.find("刘福"));
    }

    @Test
    public void aVillagesLoansPageWithMore() {
        @SuppressWarnings("unchecked")
        List<Object> loans = (List<Object>) StandInApp.server().data().map("microfinance").get("loans");
        for (int i = 0; i < 25; i++) {
            Map<String, Object> l = new LinkedHashMap<String, Object>();
            l.put("id", "X" + i);
            l.put("poorcode", "P150125100201001");
            l.put("amount", 1000L + i);
            l.put("bank", "武川县农商行");
            l.put("loandate", "2024-01-01");
            l.put("duedate", "2026-06-01");
            loans.add(l);
        }
        phone.signedIn().open(new Intent(FPApp.getInstance(), LoanDetailActivity.class)
                .putExtra("area_name", "东红村").putExtra("area_code", "150125100201").putExtra("reqType", 0));
        XListView list = (XListView) phone.find("xlistview_loan_detail_list");
        // The first page stops at 20 rows.
        assertEquals(20, rows(list));
        ((View) ReflectionHelpers.getField(list, "mFooterView")).performClick();
        phone.settle();
        assertEquals(26, rows(list));
        // The added amounts sum to 25 × 1000 + (0 + 1 + … + 24) = 25300, so the other 50000 of the
        // 75300 comes from the loans already on file.
        assertEquals("75300", phone.text("overdue_lone_count_tv"));
    }

    private static int rows(XListView list) {
        // The list wraps its adapter with header and footer entries; the wrapped adapter counts
        // data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aServerErrorShowsItsExplanation() {
        phone.signedIn();
        // The division goes only after sign-in, so just the request for this area is refused.
        StandInApp.server().data().list("divisions").removeIf(d -> "150125100201".equals(d.get("code")));
        phone.open(new Intent(FPApp.getInstance(), MicrofinanceActivity.class)
                .putExtra("area_name", "东红村").putExtra("area_code", "150125100201").putExtra("reqType", 0));
        assertEquals("没有查看该区划的权限", phone.toast());
    }

    @Test
    public void aHouseholdOpensFromTheLoansWithItsOwnLoans() {
        phone.signedIn().open(new Intent(FPApp.getInstance(), LoanDetailActivity.class)
                .putExtra("area_name", "东红村").putExtra("area_code", "150125100201").putExtra("reqType", 0));
        phone.tap("刘福");
        assertEquals(PoorDetailFragmentActivity.class, phone.top().getClass());
        // The waits let the detail page, then its 小额信贷 tab, load before reading.
        phone.waitFor(500).tap("小额信贷").waitFor(500);
        assertNotNull(phone.find("50000元"));
        // Only this household's loans appear, so 10000元 must be absent.
        assertNull(phone.find("10000元"));
    }
}
