/*
 * Tests the screen where a helper picks the households he helps. The tests sign in as u1003
 * through a device record added to the server. Most tests first remove u1003 from chosen
 * households' helpers lists so those start unselected. They then go down the division levels to a
 * village, tap households, confirm, and check the helpers lists stored on the server. Popups.until
 * waits for a condition on the screen, which is needed because the division list and the search
 * index fill in after the screen opens.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor;

import android.content.Intent;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.nmgfp.android.phone.poor.Popups;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;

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
import static org.junit.Assert.assertTrue;

/** A helper confirms the households he helps: load them, browse, search, select, check conflicts, confirm or cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class SelectPoorTest {

    private final Phone phone = new Phone();

    /**
     * Returns the household's helpers list as stored, so removing from it changes the server data
     * directly.
     */
    private static List<Object> helpers(String poorcode) {
        return (List<Object>) StandInApp.server().data().find("households", "poorcode", poorcode).get("helpers");
    }

    /**
     * Adds a device record that ties the device id "phone-of-u1003" to u1003, so signing in with
     * that device id signs in as u1003. It must run before any screen opens.
     */
    private Phone signedInAsU1003() {
        Map<String, Object> d = new HashMap<String, Object>();
        d.put("deviceid", "phone-of-u1003");
        d.put("userid", "u1003");
        StandInApp.server().data().list("devices").add(d);
        return phone.signedIn("phone-of-u1003");
    }

    private Phone openSelect() {
        phone.open(new Intent(RuntimeEnvironment.getApplication(), SelectPoorActivity.class)
                .putExtra(SelectPoorActivity.EXTRA_FORM, 1));
        // Opens the screen with EXTRA_FORM set to 1 and waits until the top division is listed.
        return Popups.until(phone, () -> phone.find("呼和浩特市") != null);
    }

    @Test
    public void aHelperWithoutHouseholdsConfirmsThemAndTheListReloads() {
        helpers("P150125100201001").remove("u1003");
        helpers("P150125100201002").remove("u1003");
        // With neither household, the helped-households screen shows its empty state, and that
        // state's add button opens the select screen.
        Popups.settle(signedInAsU1003().tap("帮扶对象")).tap("nodata_add");
        Popups.until(phone, () -> phone.find("呼和浩特市") != null);
        assertEquals(SelectPoorActivity.class, phone.top().getClass());
        phone.tap("呼和浩特市").tap("武川县").tap("可可以力更镇").tap("东红村");
        phone.tap("刘福").tap("韩桂花");
        // The count in the confirm button follows the number of households selected: two after two
        // taps.
        assertEquals("确认(2)", phone.text("navigation_right_text"));
        phone.tap("确认(2)");
        // 韩桂花 has a helper already: the dialog names him, and only 刘福 is confirmed.
        assertTrue(phone.screen(), phone.screen().contains("[principal_name] 帮扶责任人:李明\n"));
        // Confirming the dialog sends only the household without another helper. The app then
        // returns to the helped-households list, which shows that one household.
        Popups.settle(phone.tap("dialog_positive"));
        assertEquals("确认成功", phone.toast());
        assertEquals(PoorActivity.class, phone.top().getClass());
        assertEquals("刘福", phone.text("poor_name"));
        assertTrue(helpers("P150125100201001").contains("u1003"));
        assertFalse(helpers("P150125100201002").contains("u1003"));
    }

    @Test
    public void aHouseholdSharedWithAnotherHelperStaysWithTheHelper() {
        helpers("P150125100201001").remove("u1003");
        signedInAsU1003();
        // The second household still has u1003, so tapping the first one brings the count to 2.
        // After confirming, both keep u1003.
        openSelect().tap("呼和浩特市").tap("武川县").tap("可可以力更镇").tap("东红村").tap("刘福");
        Popups.settle(phone.tap("确认(2)").tap("dialog_positive"));
        assertEquals("确认成功", phone.toast());
        assertTrue(helpers("P150125100201001").contains("u1003"));
        assertTrue(helpers("P150125100201002").contains("u1003"));
    }

    @Test
    public void aNameIsFoundByItsWholePinyin() {
        signedInAsU1003();
        openSelect();
        // The typing is repeated inside the wait, because the pinyin search only works once the
        // index is ready.
        Popups.until(phone, () -> phone.type("et_search_text", "hanguihua").screen().contains("[poor_name] 韩桂花\n"));
        assertTrue(phone.screen(), phone.screen().contains("[poor_name] 韩桂花\n"));
    }

    @Test
    public void householdsAreFoundByNameOrPinyin() {
        signedInAsU1003();
        openSelect();
        // The search index is built on a thread of its own once the list shows.
        Popups.until(phone, () -> phone.type("et_search_text", "han").screen().contains("[poor_name] 韩桂花\n"));
        assertTrue(phone.screen(), !phone.screen().contains("[poor_name] 刘福\n"));
        phone.type("et_search_text", "刘");
        assertTrue(phone.screen(), phone.screen().contains("[poor_name] 刘福\n") && !phone.screen().contains("[poor_name] 韩桂花\n"));
    }

    @Test
    public void theSelectionIsLimitedAndCancellingAllIsSent() {
        // selectfamilynum 1 caps the selection. The household u1003 already helps fills the cap,
        // so tapping another is refused with a toast.
        StandInApp.server().data().user("u1003").put("selectfamilynum", 1);
        helpers("P150125100201001").remove("u1003");
        signedInAsU1003();
        openSelect().tap("呼和浩特市").tap("武川县").tap("可可以力更镇").tap("东红村");
        // 韩桂花 is already his: the one allowed.
        assertEquals("确认(1)", phone.text("navigation_right_text"));
        phone.tap("刘福");
        assertEquals("最多只能选择1个对象", phone.toast());
        // Tapping the held household deselects it. Confirming then sends the cancellation, and
        // u1003 leaves that household's helpers list.
        phone.tap("poor_name_tv");
        Popups.settle(phone.tap("确认").tap("dialog_positive"));
        assertEquals("取消成功", phone.toast());
        assertFalse(helpers("P150125100201002").contains("u1003"));
    }
}
