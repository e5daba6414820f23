package com.cyvonia.nmgfp.android.phone.home;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.FPActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.FeedbackActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.AppGuidActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.PrivacyActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.EditText;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 更多 tab (MoreActivity) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class MoreTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from a fresh Phone.
     */
    private final Phone phone = new Phone();

    @Test
    public void theProfileShowsTheUserAndWithoutAnAvatarOffersOnlyToTakeOrPickOne() {
        // With no fileid on the user, the avatar menu offers only taking a photo or picking one
        // from the album.
        phone.signedIn().tap("更多");
        assertEquals("张建国", phone.text("user_name"));
        assertEquals("自治区扶贫办", phone.text("user_unit"));
        phone.tap("user_face");
        assertEquals("拍照", phone.text("choose_cam"));
        assertEquals("从相册选择", phone.text("choose_album"));
    }

    /** The avatar's upload from the camera is base/multiphoto/TakePhotoTest's; here one the server holds is viewed. */
    @Test
    public void theAvatarIsViewedLarge() {
        // Giving the user a fileid before sign-in means the profile has an avatar, which turns the
        // first menu item into 修改头像 and adds 查看大图.
        StandInApp.server().data().user("u1001").put("fileid", "banner1");
        phone.signedIn().tap("更多").tap("user_face");
        assertEquals("修改头像", phone.text("choose_cam"));
        phone.tap("查看大图");
        assertEquals(PhotoFilterActivity.class, phone.top().getClass());
    }

    private static void check(List<Map<String, Object>> checks, LocalDate day, int type) {
        Map<String, Object> c = new HashMap<String, Object>();
        // The id is "T" plus the list size at the time of adding, so each row added in a row gets
        // a distinct id.
        c.put("checkid", "T" + checks.size());
        c.put("userid", "u1001");
        c.put("type", type);
        // Type 0 is stamped at 8:00 and type 1 at 17:00 (8 + 1 × 9) on the given day, in the
        // system's zone, as epoch milliseconds.
        c.put("time", day.atTime(8 + type * 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        checks.add(c);
    }

    @Test
    public void theDaysCheckedInAndOutThisYearAreCounted() {
        List<Map<String, Object>> checks = StandInApp.server().data().list("checks");
        // Removes u1001's existing checks so only the rows seeded below count; Iterator.remove
        // avoids a ConcurrentModificationException.
        for (Iterator<Map<String, Object>> it = checks.iterator(); it.hasNext();) {
            if ("u1001".equals(it.next().get("userid"))) {
                it.remove();
            }
        }
        // New Year's Day gets both a type 0 and a type 1 row. The next day gets only type 0. The
        // day before, which falls in the previous year, gets both. Only New Year's Day has both
        // rows within this year, hence 1天.
        LocalDate newYear = LocalDate.now().withDayOfYear(1);
        check(checks, newYear, 0);
        check(checks, newYear, 1);
        check(checks, newYear.plusDays(1), 0);
        check(checks, newYear.minusDays(1), 0);
        check(checks, newYear.minusDays(1), 1);
        phone.signedIn().tap("更多");
        assertEquals("1天", phone.text("check_day"));
    }

    @Test
    public void aUserWhoDoesNotCheckInHasNoCheckInDays() {
        // All of the low 16 bits are set except bit 8 (value 256). With that bit cleared, the
        // 年度累计出勤 row is absent from the tab.
        StandInApp.server().data().user("u1001").put("permission", 65535 & ~(1 << 8));
        phone.signedIn().tap("更多");
        assertNull(phone.find("年度累计出勤"));
    }

    @Test
    public void feedbackIsSentToTheServer() {
        phone.signedIn().tap("更多").tap("意见反馈").type("feedback", "希望增加离线地图");
        // 192 plus the 8 characters typed is 200, so the counter shows how many characters are
        // left of that.
        assertEquals("192", phone.text("word_count"));
        phone.tap("发送");
        assertEquals("反馈成功", phone.toast());
        // A successful send closes the feedback screen and returns to FPActivity.
        assertEquals(FPActivity.class, phone.top().getClass());
        List<Map<String, Object>> got = StandInApp.server().data().list("feedbacks");
        assertEquals(1, got.size());
        assertEquals("u1001", got.get(0).get("userid"));
        assertEquals("希望增加离线地图", got.get(0).get("content"));
    }

    @Test
    public void anEmptyFeedbackIsNotSent() {
        // Sending with nothing typed shows a toast, keeps FeedbackActivity open and adds no row to
        // feedbacks.
        phone.signedIn().tap("更多").tap("意见反馈").tap("发送");
        assertEquals("请输入反馈内容", phone.toast());
        assertEquals(FeedbackActivity.class, phone.top().getClass());
        assertEquals(0, StandInApp.server().data().list("feedbacks").size());
    }

    private static String savedServer() {
        // The address is kept under key url_pref in the private preferences file of the same name;
        // with nothing stored this returns null.
        return RuntimeEnvironment.getApplication().getSharedPreferences("url_pref", Context.MODE_PRIVATE)
                .getString("url_pref", null);
    }

    @Test
    public void aboutShowsTheVersionAndPrivacyAndItsHiddenSwitchKeepsTheServerForTheNextStart() {
        phone.signedIn().tap("更多").tap("关于");
        assertEquals("v 1.0", phone.text("version"));
        phone.tap("privacyTv");
        assertEquals(PrivacyActivity.class, phone.top().getClass());
        phone.back();
        // The address saved before the switch is used to show that an empty entry is refused and
        // leaves the saved value untouched.
        String standIn = savedServer();
        serverSwitch("");
        assertEquals("url不能为空", phone.toast());
        assertEquals(standIn, savedServer());
        // A non-empty address is stored exactly as typed, with no scheme added.
        serverSwitch("10.0.2.2:8443");
        assertEquals("10.0.2.2:8443", savedServer());
    }

    /** Ten quick taps on the logo, then 其他 with this address, then 确定. */
    private void serverSwitch(String address) {
        // Taps the logo at most 10 times, and stops as soon as 其他 is on screen, so a second call
        // does not tap again if the option is already showing.
        for (int i = 0; i < 10 && phone.find("其他") == null; i++) {
            phone.tap("logo");
        }
        phone.tap("测试环境").tap("其他");
        // The address goes into the first EditText of the most recently shown dialog.
        Phone.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(address);
        phone.tap("确定");
    }

    @Test
    public void theGuideOpensFromMoreOnTheShippedPage() throws Exception {
        phone.signedIn().tap("更多").tap("使用指南");
        assertEquals(AppGuidActivity.class, phone.top().getClass());
        // The guide's WebView is the first child of webview_lay, and the shadow reports the URL it
        // last loaded.
        WebView web = (WebView) ((LinearLayout) phone.find("webview_lay")).getChildAt(0);
        assertEquals("file:///android_asset/guide.html", shadowOf(web).getLastLoadedUrl());
        // Reads the shipped asset itself to show that the loaded page is the real guide.
        try (InputStream page = phone.top().getAssets().open("guide.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("签到签退记录"));
        }
        phone.back();
        assertEquals(FPActivity.class, phone.top().getClass());
    }

    /** A tap on a share choice, and what the screen then started (nothing follows it, to be read here). */
    private Intent share(int choice) {
        GridView grid = (GridView) phone.find("shareGrid");
        // Drains activities started earlier, so the Intent returned below can only come from this
        // click.
        while (shadowOf(phone.top()).getNextStartedActivity() != null) {
            continue;
        }
        // Position and id are both the choice index; if the choice starts nothing, the method
        // returns null.
        grid.performItemClick(grid.getChildAt(choice), choice, choice);
        return shadowOf(phone.top()).getNextStartedActivity();
    }

    /** Nothing in the app opens ShareActivity; it is started as the host would. */
    @Test
    public void theAppIsSharedBySmsMailOrAnotherAppAndWeChatNeedsItsApp() {
        // Registers a fake app that handles ACTION_SEND with text/plain, so the 其他 choice has a
        // target; choice 4 then carries this package.
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        String text = "扶贫工作者的手机助手，下载安装后用手机号绑定即可使用";
        String url = "http://survey.example:9797/page/download.html";

        // Choice 2 sends an SMS to smsto: whose body is the text, then "\n网址：", then the URL.
        Intent sms = share(2);
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text + "\n网址：" + url, sms.getStringExtra("sms_body"));
        // The mail choice and the other-app choice arrive wrapped, with the real send intent in
        // EXTRA_INTENT; the other-app intent carries the text without the URL.
        Intent mail = share(3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(text + "\n网址：" + url, mail.getStringExtra(Intent.EXTRA_TEXT));
        Intent other = share(4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.notes", other.getPackage());
        assertEquals(text, other.getStringExtra(Intent.EXTRA_TEXT));
        // Choice 0 starts nothing when no WeChat is installed; settle() lets the toast appear
        // before it is read.
        assertNull(share(0));
        assertEquals("您还没有安装微信", phone.settle().toast());
    }
}
