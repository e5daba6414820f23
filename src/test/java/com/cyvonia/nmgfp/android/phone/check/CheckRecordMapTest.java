/*
 * Drives the today's-check map screen reached from the 功能 tab. idle() advances the main looper in
 * 100 ms steps so delayed drawing happens; tapMap() sends a down and up pair to the MapView's
 * first child; tapMarker() projects a check's lat and lng from the server data to screen
 * coordinates. Tests tap single and group markers, and search by name, by pinyin initials and by
 * phone number before tapping the map centre, where the hit is expected to sit. The history tab's
 * list is checked as well.
 */
package com.cyvonia.nmgfp.android.phone.check;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.check.activity.CheckRecordMapDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Today's check map for county and town viewers: markers, search, and the details of a group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class CheckRecordMapTest {

    private final Phone phone = new Phone();

    /** Lets the screen's timers run (the map draws after a delay) for ms of the phone's clock. */
    static void idle(Phone phone, long ms) {
        // Runs whole 100 ms steps, rounding up: 1500 gives 15 steps and 150 gives 2.
        for (long t = 0; t < ms; t += 100) {
            // idleFor moves the paused looper's clock, so postDelayed work falling due in the
            // window runs; settle then runs what that work posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            phone.settle();
        }
    }

    /** A finger tap on the map at (x, y) of its view. */
    static void tapMap(Phone phone, float x, float y) {
        View surface = Phone.first(phone.top().getWindow().getDecorView(), MapView.class).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Both events share the down time now, and the up event comes 50 ms later, so the pair
        // reads as a short tap.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The one-second idle lets the tap's response, including delayed work, finish before the
        // caller asserts.
        idle(phone, 1000);
    }

    /** Taps the marker standing on this check's place (just above its foot). */
    static void tapMarker(Phone phone, String checkid) {
        Map<String, Object> c = StandInApp.server().data().find("checks", "checkid", checkid);
        MapView map = Phone.first(phone.top().getWindow().getDecorView(), MapView.class);
        // The marker must already be drawn at this projected place, which is why openMap idles
        // three seconds first.
        Point p = map.getMap().getProjection().toScreenLocation(
                new LatLng(((Number) c.get("lat")).doubleValue(), ((Number) c.get("lng")).doubleValue()));
        // Three pixels above the projected point, so the tap lands on the marker just above its
        // foot.
        tapMap(phone, p.x, p.y - 3);
    }

    private Phone openMap() {
        phone.signedIn().tap("功能").tap("签到签退记录");
        idle(phone, 3000);
        return phone;
    }

    private void search(String text) {
        phone.type("search", text);
        phone.find("search").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter runs the search, and the 1.5 s idle lets the map move to the hit.
        idle(phone, 1500);
    }

    @Test
    public void todaysMapShowsACheckWhenItsMarkerIsTapped() {
        openMap();
        tapMarker(phone, "C4");
        assertEquals("签到人：陈海军", phone.text("tv_popview_single_name"));
        assertEquals("内蒙古自治区呼和浩特市武川县哈乐镇前营村", phone.text("tv_popview_single_addr"));
    }

    @Test
    public void aGroupOfChecksOpensTheirDetails() {
        openMap();
        tapMarker(phone, "C2");
        MapView map = Phone.first(phone.top().getWindow().getDecorView(), MapView.class);
        // the group's window stands above its marker, now in the middle of the map
        tapMap(phone, map.getWidth() / 2f, map.getHeight() / 2f - 60 * map.getResources().getDisplayMetrics().density);
        assertEquals(CheckRecordMapDetailActivity.class, phone.top().getClass());
        // phone.screen() is the failure message, showing what was on screen.
        assertNotNull(phone.screen(), phone.find("王芳"));
        assertNotNull(phone.screen(), phone.find("孙志刚"));
    }

    @Test
    public void theMapIsSearchedByNameAndByPinyin() {
        openMap();
        search("陈海军");
        MapView map = Phone.first(phone.top().getWindow().getDecorView(), MapView.class);
        // The same 3-pixel lift as in tapMarker, since the search is expected to centre the map on
        // the hit's marker.
        float up = 3;
        tapMap(phone, map.getWidth() / 2f, map.getHeight() / 2f - up);
        assertEquals("签到人：陈海军", phone.text("tv_popview_single_name"));
        // Pinyin initials find the checker just as the full name does.
        search("glh");
        tapMap(phone, map.getWidth() / 2f, map.getHeight() / 2f - up);
        assertEquals("签到人：高丽华", phone.text("tv_popview_single_name"));
    }

    @Test
    public void theMapIsSearchedByThePhoneNumberTheContactSyncBrings() {
        openMap();
        search("13900000013");
        MapView map = Phone.first(phone.top().getWindow().getDecorView(), MapView.class);
        tapMap(phone, map.getWidth() / 2f, map.getHeight() / 2f - 3);
        assertEquals("签到人：陈海军", phone.text("tv_popview_single_name"));
    }

    @Test
    public void theHistoryTabListsTheAreasRecordsAndSearchesThem() {
        openMap().tap("历史");
        ListView list = (ListView) phone.find("checkrecord_xlistview");
        // Data rows only, counted as in CheckRecordListTest.rows().
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        search("孙志刚");
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("孙志刚", phone.text("checkrecordlist_checker_text"));
    }

    @Test
    public void aSearchWithNoHitSaysSo() {
        openMap();
        search("周");
        // No check matches "周", so the screen toasts instead of moving the map.
        assertEquals("没有搜索到打卡记录", phone.toast());
    }
}
