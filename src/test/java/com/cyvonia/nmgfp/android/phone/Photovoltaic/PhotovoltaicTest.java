/*
 * Robolectric tests of the photovoltaic screens against the StubServer's data. Each test signs in
 * with the bound device, taps 功能 and then the 光伏扶贫 tile, and walks from the area counts down to a
 * county's stations, a station's detail and a village's households, or into the station search.
 * The expected names, counts and capacities come from the server's data files, so changing those
 * files changes what these assertions need.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic;

import android.view.KeyEvent;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PhotovoltaicHelpPoorActivity;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PhotovoltaicSearchActivity;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PhotovoltaincHelpPoorXZCActivity;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PowerStationDetailActivity;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.activity.PowerStationDetailPoorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Photovoltaic help: stations by area (tile 光伏扶贫), a county's stations, search, a station and its villages' households. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class PhotovoltaicTest {

    /**
     * A new Phone for each test, with no pause, so go and enter add the 300 ms that a tap alone
     * would not wait.
     */
    private final Phone phone = new Phone();

    private Phone overview() {
        // The 300 ms lets delayed work started by the tab and tile taps finish before the first
        // assertions.
        return phone.signedIn().tap("功能").tap("光伏扶贫").waitFor(300);
    }

    /** A tap that opens a screen or a tab with its request. */
    private Phone go(String textOrId) {
        return phone.tap(textOrId).waitFor(300);
    }

    private Phone enter(String id) {
        // Sends only the key-down of Enter to the view found by id; no key-up follows, and a
        // missing id throws NullPointerException.
        phone.find(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return phone.waitFor(300);
    }

    @Test
    public void theStationsByAreaDrillDownToACountysStations() {
        overview();
        assertEquals(PhotovoltaicHelpPoorActivity.class, phone.top().getClass());
        assertEquals("2", phone.text("concentrate_count_tv"));
        assertEquals("2", phone.text("one_station_count_tv"));
        assertEquals("1", phone.text("two_statoin_count_tv"));
        assertNotNull(phone.find("地区"));
        assertNotNull(phone.find("15000kW"));
        // The 一站 tab changes the listed capacities in place.
        go("一站");
        assertNotNull(phone.find("300kW"));
        assertNotNull(phone.find("200kW"));
        // A city drills into another PhotovoltaicHelpPoorActivity titled with the city, while a
        // county opens PhotovoltaincHelpPoorXZCActivity.
        go("呼和浩特市");
        assertEquals(PhotovoltaicHelpPoorActivity.class, phone.top().getClass());
        assertEquals("呼和浩特市", phone.text("title"));
        go("武川县");
        assertEquals(PhotovoltaincHelpPoorXZCActivity.class, phone.top().getClass());
        assertNotNull(phone.find("东红村光伏电站"));
        // The 两站 tab replaces the list, so a station from the first tab is no longer found.
        go("两站");
        assertNotNull(phone.find("哈乐镇联村光伏电站"));
        assertNull(phone.find("东红村光伏电站"));
    }

    @Test
    public void aStationShowsItsInfoAndAVillagesHouseholds() {
        overview().tap("呼和浩特市").waitFor(300).tap("武川县").waitFor(300).tap("武川县集中式光伏电站").waitFor(300);
        assertEquals(PowerStationDetailActivity.class, phone.top().getClass());
        assertNotNull(phone.find("1860万元"));
        assertNotNull(phone.find("受益人口"));
        assertNotNull(phone.find("6人"));
        go("东红村");
        assertEquals(PowerStationDetailPoorActivity.class, phone.top().getClass());
        assertNotNull(phone.find("刘福"));
        assertNotNull(phone.find("韩桂花"));
        // type only sets the text; the list changes after Enter, when 刘福 disappears.
        phone.type("search", "韩桂花");
        enter("search");
        assertNull(phone.find("刘福"));
        assertNotNull(phone.find("韩桂花"));
    }

    @Test
    public void theSearchFindsStationsAndAnEmptyOneGetsTheMessage() {
        overview().tap("navigation_right_layout").waitFor(300);
        assertEquals(PhotovoltaicSearchActivity.class, phone.top().getClass());
        // Enter on the empty field gives the toast checked next.
        enter("search");
        assertEquals("请输入电站名称", phone.toast());
        phone.type("search", "集中式");
        enter("search");
        assertNotNull(phone.find("武川县集中式光伏电站"));
        assertNotNull(phone.find("化德县集中式光伏电站"));
        // Only the two 集中式 stations are listed, not the village station.
        assertNull(phone.find("南滩村光伏电站"));
        // A search result opens the same detail screen as the county list does.
        go("化德县集中式光伏电站");
        assertEquals(PowerStationDetailActivity.class, phone.top().getClass());
    }
}
