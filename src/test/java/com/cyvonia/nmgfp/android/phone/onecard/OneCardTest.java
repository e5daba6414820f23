/*
 * Checks the one-card payment screens against the server data held by StandInApp: choosing a year,
 * a card's detail with its groups, an empty year, a refresh that picks up a new card, and a
 * household's own cards. A year is chosen through year_layout, a value and 确定, or passed as the
 * year extra. Amounts show thousands separators and two decimals, so 1300 appears as 1,300.00.
 */
package com.cyvonia.nmgfp.android.phone.onecard;

import android.content.Intent;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.onecard.activity.OneCardActivity;
import com.cyvonia.nmgfp.android.phone.onecard.activity.OneCardDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** One-card payments: by year (tile 一卡通), a card's detail, a household's cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class OneCardTest {

    private final Phone phone = new Phone();

    @Test
    public void theCardsOfAChosenYearOpenACardsDetail() {
        phone.signedIn().tap("功能").tap("一卡通");
        assertEquals(OneCardActivity.class, phone.top().getClass());
        phone.tap("year_layout").tap("2020").tap("确定");
        assertEquals("2020", phone.text("selectyear"));
        // The empty-list message must be absent once 2020 has cards.
        assertNull(phone.find("当前没有数据哦！"));
        assertNotNull(phone.find("韩桂花"));
        assertNotNull(phone.find("总收入合计：960.00 元"));
        phone.tap("刘福");
        assertEquals(OneCardDetailActivity.class, phone.top().getClass());
        assertEquals("刘福", phone.text("tv_title"));
        assertEquals("统计周期：按季度发放", phone.text("tv_cycle"));
        // Tapping a group heading shows its items.
        phone.tap("生态补偿");
        assertNotNull(phone.find("公益林补偿"));
    }

    @Test
    public void aYearWithNoCardsShowsNoRows() {
        phone.signedIn().tap("功能").tap("一卡通");
        phone.tap("year_layout").tap("2020").tap("确定");
        assertNotNull(phone.find("韩桂花"));
        // 2018 has no cards, so the message replaces the rows.
        phone.tap("year_layout").tap("2018").tap("确定");
        assertNotNull(phone.find("当前没有数据哦！"));
        assertNull(phone.find("韩桂花"));
    }

    @Test
    public void aRefreshShowsANewCard() {
        // The year extra opens 2019 directly, without the picker.
        phone.signedIn().open(new Intent(FPApp.getInstance(), OneCardActivity.class).putExtra("year", 2019));
        assertNull(phone.find("韩桂花"));
        // A 2019 card for a second household, with one 养老金 item of 1300.
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("title", "养老金");
        item.put("money", 1300);
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("poorcode", "P150125100201002");
        card.put("year", 2019);
        card.put("cycle", "按月发放");
        card.put("group", new ArrayList<Object>(Collections.singletonList(item)));
        StandInApp.server().data().list("onecards").add(card);
        XListView list = (XListView) phone.find("knowcardlist");
        ((XListView.IXListViewListener) ReflectionHelpers.getField(list, "mListViewListener")).onRefresh();
        phone.settle();
        assertNotNull(phone.find("韩桂花"));
        assertNotNull(phone.find("总收入合计：1,300.00 元"));
    }

    @Test
    public void aHouseholdsCardTabListsItsYears() {
        // The household travels as extra_poor with only its id and name set.
        Poor poor = new Poor();
        poor.setPoorId("P150125100201001");
        poor.setName("刘福");
        phone.signedIn().open(new Intent(FPApp.getInstance(), PoorDetailFragmentActivity.class).putExtra("extra_poor", poor));
        // The waits let the page and its 一卡通 tab load.
        phone.waitFor(500).tap("一卡通").waitFor(500);
        phone.tap("2019");
        assertEquals(OneCardDetailActivity.class, phone.top().getClass());
        // The 2019 card total for this household.
        assertEquals("总收入合计：2,200.00 元", phone.text("tv_income"));
    }
}
