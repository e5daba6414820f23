package com.cyvonia.nmgfp.android.phone.contact;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The address-book tab: help units, helpers, poverty offices, search, divisions, and calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class ContactsTest {

    private final Phone phone = new Phone();

    /**
     * Typing does not start a search; the IME search action does, and settle lets the results
     * arrive.
     */
    private void search(String text) {
        phone.type("edt", text);
        ((EditText) phone.find("edt")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.settle();
    }

    @Test
    public void theTabListsTheUnitsOfTheDivisionsTheUserMaySee() {
        Map<String, Object> u = new HashMap<String, Object>();
        u.put("userid", "u1095");
        u.put("name", "周干部");
        u.put("phone", "13900009995");
        u.put("code", Arrays.asList("150000000000"));
        // The permission value has only bit 8 set, which is 256.
        u.put("permission", 1 << 8);
        // Copied into a HashMap because Map.of returns an immutable map.
        u.put("functionarea", new HashMap<String, Object>(Map.of("-2", Arrays.asList("150125000000"))));
        StandInApp.server().data().list("users").add(u);
        // The device row ties device-u1095 to the user just added, so signing in with that device
        // makes u1095 the current user.
        Map<String, Object> d = new HashMap<String, Object>(Map.of("deviceid", "device-u1095", "userid", "u1095"));
        StandInApp.server().data().list("devices").add(d);
        phone.signedIn("device-u1095").tap("通讯录");
        assertEquals("武川县", phone.text("tv_division"));
        assertNotNull(phone.find("武川县交通运输局"));
        assertNotNull(phone.find("哈乐镇卫生院"));
        assertNull(phone.find("化德县人民医院"));
        // without the poverty-office role bit there is no office tab
        assertNull(phone.find("扶贫办"));
    }

    @Test
    public void aUnitOpensToItsPeopleAndItsBreadcrumbLeadsBack() {
        // Opening a unit lists its people and its sub-units. 全部 in the breadcrumb goes back up to
        // the full list of units.
        phone.signedIn().tap("通讯录").tap("武川县农牧局");
        assertNotNull(phone.find("孙志刚"));
        assertNotNull(phone.find("武川县农牧局 畜牧站"));
        phone.tap("全部");
        assertNotNull(phone.find("可可以力更镇人民政府"));
        assertNull(phone.find("孙志刚"));
        phone.tap("帮扶人员");
        assertNotNull(phone.find("王芳"));
        assertNull(phone.find("张建国"));
        phone.tap("扶贫办").tap("自治区扶贫办 综合处");
        assertNotNull(phone.find("张建国"));
    }

    @Test
    public void unitsAreSearchedAndADivisionOfThisLevelOnlyIsChosen() {
        phone.signedIn().tap("通讯录");
        // A query of only a space counts as empty and gives the prompt toast instead of searching.
        search(" ");
        assertEquals("请输入搜索内容", phone.toast());
        search("交通");
        assertNotNull(phone.find("武川县交通运输局"));
        assertNull(phone.find("武川县农牧局"));
        // img_del clears the query, and the full unit list returns.
        phone.tap("img_del");
        assertNotNull(phone.find("武川县农牧局"));
        // justlevelLay limits the choice to the chosen division itself, so units of the towns
        // below it are left out.
        phone.tap("选择区域").tap("呼和浩特市").tap("武川县").tap("justlevelLay").tap("确定");
        assertEquals("内蒙古自治区 呼和浩特市 武川县", phone.text("tv_division"));
        assertNotNull(phone.find("武川县农牧局"));
        assertNull(phone.find("可可以力更镇人民政府"));
    }

    @Test
    public void aPersonIsCalledButNotOneself() {
        // Tapping a phone number opens a confirm dialog. 拨打 then starts an ACTION_CALL with a tel:
        // URI, which the shadow records.
        phone.signedIn().tap("通讯录").tap("帮扶人员").tap("13900000011");
        assertEquals("孙志刚\n13900000011", phone.text("dialog_content"));
        phone.find("拨打").performClick();
        Intent call = shadowOf(phone.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000011", call.getDataString());
        // 13900000001 is the signed-in user's own number, so the app shows a toast instead of a
        // dialog.
        phone.settle().tap("扶贫办").tap("自治区扶贫办 综合处").tap("13900000001");
        assertEquals("不能给自己打电话哦！", phone.toast());
    }

    /**
     * Scans every contact in the local database in a linear pass, and returns null when none has
     * this id.
     */
    private Contact stored(String personid) {
        for (Contact c : FPApp.getInstance().getContactListDbHelperMap().getContacts()) {
            if (c.getId().equals(personid)) {
                return c;
            }
        }
        return null;
    }

    private long syncedVersion() {
        // The synced version is stored per user id in the "contact_version" preferences, and reads
        // 0 if that user has never synced.
        return RuntimeEnvironment.getApplication().getSharedPreferences("contact_version", 0)
                .getLong(FPApp.getInstance().getUserId_2(), 0);
    }

    @Test
    public void theStartSyncsTheContactsWithTheirPinyinOncePerVersion() {
        phone.signedIn();
        assertEquals(3, syncedVersion());
        Contact c = stored("p2001");
        assertEquals("孙志刚", c.getName());
        assertEquals("13900000011", c.getPhone());
        assertEquals("武川县农牧局", c.getUnit());
        assertEquals("sunzhigang", c.getWholeSpell());
        assertEquals("自治区扶贫办", stored("u1001").getUnit());
        // the same version again: the stored contacts stay as they are
        StandInApp.server().data().find("contactpersons", "personid", "p2001").put("phone", "13900000099");
        phone.signedIn();
        assertEquals(3, syncedVersion());
        assertEquals("13900000011", stored("p2001").getPhone());
    }
}
