package com.cyvonia.nmgfp.android.phone.poor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The household list: paging, search and filters, nearby, mine, the drill-down from the charts, navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class PoorListTest {

    private final Phone phone = new Phone();

    /**
     * The device id is built from the user id, so "u1003" gives "phone-of-u1003". The same id is
     * used for the server record and for signing in, which links the sign-in to that user.
     */
    public static Phone signedInAs(Phone phone, String userid) {
        Map<String, Object> d = new HashMap<String, Object>();
        d.put("deviceid", "phone-of-" + userid);
        d.put("userid", userid);
        StandInApp.server().data().list("devices").add(d);
        return phone.signedIn("phone-of-" + userid);
    }

    /**
     * Reads the poor_name column of the "poor" list as it stands now, so it only reflects data
     * that has settled.
     */
    private List<String> names() {
        return Popups.column(phone, "poor", "poor_name");
    }

    /**
     * Signs in as the default phone, then taps the function tile and the household entry.
     */
    private Phone openList() {
        return Popups.settle(phone.signedIn().tap("功能").tap("帮扶对象"));
    }

    @Test
    public void theTileShowsTheHouseholdsTwentyAPage() {
        List<Map<String, Object>> households = StandInApp.server().data().list("households");
        // Adds 23 households with poorcodes from P150125100202001 to P150125100202023; %03d
        // zero-pads the counter.
        for (int i = 1; i <= 23; i++) {
            Map<String, Object> h = new HashMap<String, Object>();
            h.put("poorcode", String.format("P150125100202%03d", i));
            h.put("name", "西沟" + i);
            h.put("code", "150125100202");
            h.put("state", 1);
            households.add(h);
        }
        openList();
        assertEquals(PoorActivity.class, phone.top().getClass());
        // The first page holds 20 names: the four seeded households, then 西沟1 to 西沟16. After
        // loading more, 4 + 23 = 27, and the last index, 26, is 西沟23.
        assertEquals(20, names().size());
        assertEquals(Arrays.asList("刘福", "韩桂花", "王长山", "周玉兰", "西沟1"), names().subList(0, 5));
        Popups.loadMore(phone, "poor");
        assertEquals(27, names().size());
        assertEquals("西沟23", names().get(26));
        // A filter starts again from the first page.
        phone.tap("poortype_filter_tv");
        // After the type filter the list shows only 王长山, not the extra pages loaded before.
        Popups.tap(phone, "突发严重困难");
        assertEquals(Arrays.asList("王长山"), names());
    }

    @Test
    public void searchAndFiltersNarrowTheList() {
        openList();
        View search = phone.type("search", "韩").find("search");
        // The query is submitted by dispatching Enter to the search view. Clearing the text
        // afterwards brings back all four names once the list settles.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Popups.settle(phone);
        assertEquals(Arrays.asList("韩桂花"), names());
        Popups.settle(phone.type("search", ""));
        assertEquals(4, names().size());

        phone.tap("poortype_filter_tv");
        Popups.tap(phone, "突发严重困难");
        assertEquals(Arrays.asList("王长山"), names());
        // Resets the type filter to 全部类别 so the tag filter that follows is checked on its own.
        phone.tap("poortype_filter_tv");
        Popups.tap(phone, "全部类别");
        phone.tap("poortag_filter_tv");
        Popups.tap(phone, "已标记");
        assertEquals(Arrays.asList("刘福", "王长山"), names());

        phone.tap("tv_division");
        Popups.tap(phone, "乌兰察布市");
        // Tapping the dark overlay closes the division picker. After it settles, the chosen name
        // shows and the list comes back empty.
        Popups.settle(phone.tap("trans_black_lay"));
        assertEquals("乌兰察布市", phone.text("tv_division"));
        assertEquals(Arrays.asList(), names());
    }

    @Test
    public void nearbyListsTheHouseholdsAroundThePhoneNearestFirst() {
        Popups.settle(openList().tap("附近"));
        assertEquals(Arrays.asList("韩桂花", "刘福", "王长山"), names());
        // Distances are shown with one decimal and "km"; the two 37.3km entries come before
        // 61.7km.
        assertEquals(Arrays.asList("37.3km", "37.3km", "61.7km"), Popups.column(phone, "poor", "poor_distance"));
    }

    @Test
    public void aHelperSeesOnlyTheHouseholdsHeHelps() {
        Popups.settle(signedInAs(phone, "u1003").tap("帮扶对象"));
        assertEquals("我的帮扶对象", phone.text("title"));
        assertEquals(Arrays.asList("刘福", "韩桂花"), names());
    }

    @Test
    public void theChartsDrillDownToTheHouseholdsThatReachedTheStandard() {
        // Marking help log L003 as accepted is the data change this test relies on. With the
        // reach-standard extra set, only 王长山 is expected.
        StandInApp.server().data().find("helplogs", "id", "L003").put("acceptance", true);
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), PoorActivity.class)
                .putExtra(PoorActivity.EXTRA_DIV_CODE, "150125000000")
                .putExtra(PoorActivity.EXTRA_ONLY_REACH_STANDRAD, true)
                .putExtra(PoorActivity.EXTRA_REDUCE_POOR_JUMP, true)
                .putExtra(PoorActivity.EXTRA_REDUCE_POOR_TITLE, "武川县已达标户"));
        Popups.settle(phone);
        assertEquals(Arrays.asList("王长山"), names());
    }

    @Test
    public void navigationNeedsTheMapAppAndGoesToTheHouseholdsCoordinates() {
        openList().tap("导航");
        assertEquals("请安装百度地图进行导航", phone.toast());
        // With the map app there, the household's coordinates go to its route planner.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        phone.tap("导航");
        // The navigation intent is the last one the phone sent outside the app.
        Intent nav = phone.outside.get(phone.outside.size() - 1);
        // Latitude comes before longitude in the latlng destination of the route URI.
        assertEquals("baidumap://map/direction?destination=latlng:41.103,111.4711|name:位置", nav.getData().toString());
    }

    @Test
    public void anAreaOutsideTheUsersShowsTheServersExplanation() {
        // User u1002 opens division 150922000000 directly, and the test expects the server's
        // refusal message as a toast.
        signedInAs(phone, "u1002").open(new Intent(RuntimeEnvironment.getApplication(), PoorActivity.class)
                .putExtra(PoorActivity.EXTRA_DIV_CODE, "150922000000")
                .putExtra(PoorActivity.EXTRA_REDUCE_POOR_JUMP, true));
        Popups.settle(phone);
        assertEquals("没有查看该区域的权限", phone.toast());
    }
}
