package com.cyvonia.nmgfp.android.phone.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.check.activity.CaptureActivity;
import com.cyvonia.nmgfp.android.phone.check.activity.CheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking in and out from the function tiles, against the stand-in; a refused check, no fix, no network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class CheckTest {

    private final Phone phone = new Phone();

    /**
     * Returns the server's own list rather than a copy, so sizes read before and after a tap show
     * how many checks that tap stored.
     */
    private static List<Map<String, Object>> checks() {
        return StandInApp.server().data().list("checks");
    }

    private static Map<String, Object> lastCheck() {
        // Assumes new checks are appended at the end, and fails on an empty list, so it is only
        // called after a check has been stored.
        return checks().get(checks().size() - 1);
    }

    /** Puts the phone at a WGS-84 position (accuracy in metres, 0: none), or nowhere (null). */
    static void position(Double lat, double lng, float accuracy) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager s = shadowOf(lm);
        Location l = null;
        if (lat != null) {
            l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lng);
            // An accuracy of 0 skips setAccuracy, so the fix reports no accuracy at all rather
            // than an accuracy of zero metres.
            if (accuracy > 0) {
                l.setAccuracy(accuracy);
            }
            // The host clock at call time is used, so a fix set partway through a test is newer
            // than one set earlier.
            l.setTime(System.currentTimeMillis());
        }
        // Passing a null location clears the last known GPS fix; this is how position(null, 0, 0)
        // gives the phone no fix.
        s.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @Test
    public void checkingInShowsTheTimeAndPlaceTheServerStored() {
        // The count is taken first so the assertion holds whatever checks the server was seeded
        // with.
        int before = checks().size();
        phone.signedIn().tap("功能").tap("签到").waitFor(500);
        assertNotNull(phone.screen(), phone.find("签到成功"));
        assertEquals("签到地点：", phone.text("checkaddress_label"));
        assertEquals("内蒙古自治区呼和浩特市", phone.text("checkaddress_text"));
        assertEquals(before + 1, checks().size());
        assertEquals("u1001", lastCheck().get("userid"));
        // Type 0 marks a check-in and type 1 a check-out, as the next test shows. Going through
        // Number accepts whichever numeric type the server map holds.
        assertEquals(0L, ((Number) lastCheck().get("type")).longValue());
        // After two more seconds of idling the check screen is expected to have closed on its own,
        // so another activity is on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        phone.settle();
        assertTrue(phone.top().getClass().getSimpleName(), !(phone.top() instanceof CheckActivity));
    }

    @Test
    public void checkingOutIsStoredAsACheckOut() {
        phone.signedIn().tap("功能").tap("签退").waitFor(500);
        assertNotNull(phone.screen(), phone.find("签退成功"));
        assertEquals("签退时间：", phone.text("checktime_label"));
        assertEquals(1L, ((Number) lastCheck().get("type")).longValue());
    }

    /**
     * Registers u1003's device and places the phone inside her village before she signs in, so the
     * fix is already there when the check screen asks. The title assertion stops the calling test
     * early unless the helper variant of the screen opened.
     */
    private void signInAsHelperAtHerVillage() {
        Map<String, Object> d = new HashMap<String, Object>();
        d.put("deviceid", "device-u1003");
        d.put("userid", "u1003");
        StandInApp.server().data().list("devices").add(d);
        position(41.1021, 111.4702, 0);
        phone.signedIn("device-u1003").tap("首页").tap("签到");
        assertEquals(CheckActivity.HELPER_TITLE, phone.text("title"));
    }

    @Test
    public void aHelperChecksInForTheHouseholdSheChose() {
        signInAsHelperAtHerVillage();
        assertNotNull(phone.find("韩桂花"));
        // Tapping the household name selects it, and its poorid is then sent with the check.
        phone.tap("刘福").tap("签到").waitFor(500);
        assertNotNull(phone.screen(), phone.find("签到成功"));
        assertEquals("u1003", lastCheck().get("userid"));
        assertEquals("P150125100201001", lastCheck().get("poorid"));
    }

    @Test
    public void aHouseholdChosenAndUnchosenIsNotSent() {
        signInAsHelperAtHerVillage();
        // A second tap on the same name clears the selection, so the stored check has no poorid.
        phone.tap("刘福").tap("刘福").tap("签到").waitFor(500);
        assertNotNull(phone.screen(), phone.find("签到成功"));
        assertNull(lastCheck().get("poorid"));
    }

    @Test
    public void aSelfieAskedForAfterCheckingInIsUploadedWithTheCheck() throws Exception {
        Map<String, Object> d = new HashMap<String, Object>();
        d.put("deviceid", "device-u1002");
        d.put("userid", "u1002");
        StandInApp.server().data().list("devices").add(d);
        position(41.0964, 111.4514, 0);
        // Declares a camera as an available system feature on the shadow package manager before
        // the check flow starts.
        FeatureInfo camera = new FeatureInfo();
        camera.name = PackageManager.FEATURE_CAMERA;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(camera);
        // The first 签到 is the home-tab tile that opens the check screen, and the second is the
        // check-in button on that screen. The capture screen is expected on top afterwards.
        phone.signedIn("device-u1002").tap("首页").tap("签到").tap("签到").waitFor(500);
        assertEquals(CaptureActivity.class, phone.top().getClass());
        // The host has no camera frames: the test takes the picture where the camera screen
        // saves it and hands its name back as that screen does.
        Activity capture = phone.top();
        // The file name and the folder both come from the capture screen's own intent extras, so
        // the JPEG lands exactly where the caller will look for it.
        String name = capture.getIntent().getStringExtra(CaptureActivity.PIC_NAME);
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream f = new FileOutputStream(
                new File(capture.getIntent().getStringExtra(CaptureActivity.PIC_PATH), name))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The result is set before finish, because Android delivers only a result that was set
        // before the activity finished.
        capture.setResult(Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.PIC_NAME, name));
        capture.finish();
        phone.settle();
        // Robolectric records started services instead of running them, so the recorded upload
        // intent is used to build FileUploadService and run its command by hand.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
        phone.waitFor(500);
        assertNotNull(phone.screen(), phone.find("签到成功"));
        assertEquals("u1002", lastCheck().get("userid"));
        // A non-null photofileid shows the uploaded picture was linked to the stored check.
        assertNotNull(lastCheck().get("photofileid"));
    }

    @Test
    public void aCheckFarFromTheUsersDivisionsIsRefusedAndCanBeRetried() {
        int before = checks().size();
        phone.signedIn().tap("功能");
        // The position is changed after the function tab opens and before the tap, putting the fix
        // far outside the user's divisions.
        position(39.9042, 116.4074, 0);
        phone.tap("签到").waitFor(500);
        assertEquals("您不在所驻地范围内，签到无效", phone.text("dialog_content"));
        // An unchanged count shows the refused attempt stored nothing on the server.
        assertEquals(before, checks().size());
        position(40.8424, 111.7490, 0);
        phone.tap("重新签到").waitFor(500);
        assertNotNull(phone.screen(), phone.find("签到成功"));
        // Only after the move into the divisions does the retry store a check, and the count rises
        // by exactly one.
        assertEquals(before + 1, checks().size());
    }

    @Test
    public void aRefusedCheckWithGpsOffAndAPoorFixOffersTheLocationSettings() {
        phone.signedIn().tap("功能");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off and the fix has an 800 m accuracy, which gives the longer message that
        // offers the location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        position(39.9042, 116.4074, 800);
        phone.tap("签退").waitFor(500);
        assertEquals("您不在所驻地范围内，签退无效,请打开GPS到空旷处重新进行签退", phone.text("dialog_content"));
        phone.find("去设置").performClick();
        // The settings screen is started from the top activity, so its intent is read from that
        // activity's record of started activities.
        Intent settings = shadowOf(phone.top()).getNextStartedActivity();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());
    }

    @Test
    public void withNoFixTheUserIsToldToOpenTheGps() {
        phone.signedIn().tap("功能");
        position(null, 0, 0);
        phone.tap("签到");
        // Idling for MAX_WAIT_TIME, taken as seconds, lets the wait for a fix run out while no fix
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CheckActivity.MAX_WAIT_TIME));
        phone.waitFor(500);
        assertEquals("获取定位失败，请打开GPS到空旷处重新进行签到", phone.text("dialog_content"));
        assertNotNull(phone.find("重新签到"));
    }

    @Test
    public void withNoNetworkTheUserIsToldToTryLater() {
        phone.signedIn().tap("功能");
        // Points requests at port 1 on the loopback address, where nothing is expected to answer,
        // so the check request fails with a network error.
        ReqUrl.homeUrl = "127.0.0.1:1";
        phone.tap("签到").waitFor(500);
        assertEquals("当前网络不稳定", phone.text("dialog_content"));
        phone.tap("稍候再试");
        assertTrue(!(phone.top() instanceof CheckActivity));
    }
}
