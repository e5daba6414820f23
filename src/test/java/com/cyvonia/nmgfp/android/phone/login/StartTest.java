/*
 * Covers the app's start: the first launch lands on the bind screen, a phone number is verified
 * and bound, and a device the server already knows goes straight to the main screen. bindDevice
 * writes a device-to-user row into the server's "devices" list, which phone.signedIn(deviceid)
 * then uses for a later start. Each test closes the phone afterwards so no activity carries over
 * to the next one. Results are read from the top activity, field texts, toasts and the app
 * singleton.
 */
package com.cyvonia.nmgfp.android.phone.login;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.home.activity.FPActivity;
import com.cyvonia.nmgfp.android.phone.login.activity.BindActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: splash, binding a phone, the main screen, and a later start with the stored device id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class StartTest {

    private final Phone phone = new Phone();

    @After
    public void closeThePhone() {
        phone.close();
    }

    /**
     * Adds a row that links a device id to a user id, so a start on that device is treated as
     * already bound.
     */
    private static void bindDevice(String deviceid, String userid) {
        Map<String, Object> d = new HashMap<String, Object>();
        d.put("deviceid", deviceid);
        d.put("userid", userid);
        StandInApp.server().data().list("devices").add(d);
    }

    @Test
    public void firstStartOpensTheBindScreen() {
        phone.start();
        assertEquals(BindActivity.class, phone.top().getClass());
    }

    @Test
    public void theVerificationCodeArrivesForAKnownPhone() {
        phone.start().type("edt_phone", "13900000002").tap("btn_getVerify");
        // Getting a code for a registered number fills the code field with six digits.
        assertTrue(phone.text("edt_verify"), phone.text("edt_verify").matches("\\d{6}"));
        // The button switches to its countdown text after a request.
        assertEquals("60秒后可获取", phone.text("btn_getVerify"));
    }

    @Test
    public void anEmptyOrUnknownPhoneShowsTheMessage() {
        // With the phone field left empty, the local check answers before any request.
        phone.start().tap("btn_getVerify");
        assertEquals("请输入正确的手机号码", phone.toast());
        // The first failure of a request is dropped by the bind screen; the next one is shown.
        phone.type("edt_phone", "13911112222").tap("btn_getVerify").tap("btn_getVerify");
        assertNotNull(phone.screen(), phone.find("该手机号码未登记，请联系管理员"));
    }

    @Test
    public void bindingWithTheCodeLoadsTheDivisionsAndOpensTheMainScreen() {
        // The code filled in by the verify request is submitted as is; the wait allows up to 10000
        // ms for the main screen.
        phone.start().type("edt_phone", "13900000003").tap("btn_getVerify").tap("btn_submit").waitFor(FPActivity.class, 10000);
        assertEquals(phone.screen(), FPActivity.class, phone.top().getClass());
        assertEquals("王芳", FPApp.getInstance().getUser_2().getName());
        // The division map must hold the household's village code once binding has loaded the
        // divisions.
        assertNotNull(FPApp.getInstance().getDivisionMap().get("150125100201"));
    }

    @Test
    public void aWrongCodeShowsTheServersExplanation() {
        // Overwriting the filled-in code with "000000" makes the server reject it.
        phone.start().type("edt_phone", "13900000003").tap("btn_getVerify").type("edt_verify", "000000").tap("btn_submit");
        assertEquals(BindActivity.class, phone.top().getClass());
        // The explanation may appear on screen or as a toast, so either is accepted.
        assertTrue(phone.screen(), phone.screen().contains("验证码错误") || "验证码错误".equals(phone.toast()));
    }

    @Test
    public void aLaterStartShowsTheTabsAndTilesOfTheUsersPermissions() {
        bindDevice("phone-of-u1003", "u1003");
        phone.signedIn("phone-of-u1003");
        assertEquals(FPActivity.class, phone.top().getClass());
        // u1003 has no overview bit: three tabs, the function grid first.
        assertNotNull(phone.find("通讯录"));
        assertNull(phone.find("功能"));
        String screen = phone.screen();
        // Each tile granted by u1003's permissions must appear as a whole text line.
        for (String tile : new String[] {"资讯速达", "帮扶对象", "帮扶日志", "签到", "签退", "签到签退记录"}) {
            assertTrue(tile + "\n" + screen, screen.contains("] " + tile + "\n"));
        }
        // Tiles outside those permissions must not appear.
        for (String tile : new String[] {"巩固现状", "数据质量排名", "小额信贷", "光伏扶贫", "问卷调查"}) {
            assertTrue(tile + "\n" + screen, !screen.contains("] " + tile + "\n"));
        }
    }

    @Test
    public void aDeviceTheServerNoLongerKnowsGoesBackToBinding() {
        // Emptying the device list makes the stored device id unknown to the server.
        StandInApp.server().data().list("devices").clear();
        phone.signedIn();
        assertEquals(BindActivity.class, phone.top().getClass());
    }
}
