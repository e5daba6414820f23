/*
 * Opens the check record list screens as different users and counts the data rows in
 * checkrecord_xlistview. user() adds a user and a device bound to them to StandInApp's server data
 * before signing in, and the tests reach the list through tabs, through the home screen, or
 * through an intent carrying a division code. The tests cover the own-records title, paging
 * through the footer, resetting the list with an empty search, searching by checker name, and
 * handing a row's place and photo on to LocationViewActivity and PhotoFilterActivity.
 */
package com.cyvonia.nmgfp.android.phone.check;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.check.activity.CheckRecordListActivity;
import com.cyvonia.nmgfp.android.phone.check.activity.LocationViewActivity;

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
import static org.junit.Assert.assertNotNull;

/** The check record lists: one's own, an area's with search, and one division's of today. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class CheckRecordListTest {

    private final Phone phone = new Phone();

    /** A user on a bound device: division code, permission bits. */
    static String user(String userid, String name, String code, long permission) {
        // The code goes in as a one-element list and the permission as a long; role is always 0.
        Map<String, Object> u = new HashMap<String, Object>();
        u.put("userid", userid);
        u.put("name", name);
        // The phone number is "139000099" plus the id's last two characters: "u1091" gives
        // "13900009991".
        u.put("phone", "139000099" + userid.substring(userid.length() - 2));
        u.put("code", Arrays.asList(code));
        u.put("permission", permission);
        u.put("role", 0);
        // The device row links "device-" plus the user id to the user, and that device id is
        // returned for signedIn.
        StandInApp.server().data().list("users").add(u);
        Map<String, Object> d = new HashMap<String, Object>();
        d.put("deviceid", "device-" + userid);
        d.put("userid", userid);
        StandInApp.server().data().list("devices").add(d);
        return "device-" + userid;
    }

    private int rows() {
        ListView list = (ListView) phone.find("checkrecord_xlistview");
        // Waits up to about three seconds for an adapter; if none is set, the next line throws.
        for (int i = 0; i < 10 && list.getAdapter() == null; i++) {
            phone.waitFor(300);
        }
        // The adapter count includes header and footer views, such as the "查看更多" row, so
        // subtracting them leaves only the data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void enter(String id) {
        // Only the ACTION_DOWN of Enter is sent.
        phone.find(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        phone.settle();
    }

    @Test
    public void aUserWhoChecksInSeesTheirOwnRecords() {
        phone.signedIn(user("u1091", "赵村官", "150125100201", 1 << 8));
        // Gives check C1 to the new user, so exactly one record is theirs.
        StandInApp.server().data().find("checks", "checkid", "C1").put("userid", "u1091");
        phone.tap("首页").tap("签到签退记录");
        assertEquals("我的", phone.text("checkrecord_title_text"));
        assertEquals(1, rows());
        assertEquals("内蒙古自治区呼和浩特市武川县可可以力更镇东红村", phone.text("checkrecordlist_myaddress_text"));
    }

    @Test
    public void myRecordsArePagedByTwenty() {
        phone.signedIn().tap("功能").tap("签到签退记录").tap("我的");
        assertEquals("我的", phone.text("checkrecord_title_text"));
        assertEquals(20, rows());
        ListView list = (ListView) phone.find("checkrecord_xlistview");
        // 查看更多: the list's footer, below the rows shown
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        phone.settle();
        // The footer click loads the next page, bringing the count from 20 to 22.
        assertEquals(22, rows());
    }

    @Test
    public void enterOnTheEmptySearchAfterMoreRowsStartsTheListAgain() {
        List<Map<String, Object>> checks = StandInApp.server().data().list("checks");
        // The loop runs over a copy so the ten clones added per check (ids "-0" to "-9") do not
        // disturb the iteration.
        for (Map<String, Object> check : new ArrayList<Map<String, Object>>(checks)) {
            for (int i = 0; i < 10; i++) {
                Map<String, Object> copy = new HashMap<String, Object>(check);
                copy.put("checkid", check.get("checkid") + "-" + i);
                checks.add(copy);
            }
        }
        phone.signedIn().tap("功能").tap("签到签退记录").tap("历史");
        assertEquals(20, rows());
        ListView list = (ListView) phone.find("checkrecord_xlistview");
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        phone.settle();
        assertEquals(40, rows());
        // Enter on the empty search field drops the extra page and shows only the first 20 rows
        // again.
        enter("search");
        assertEquals(20, rows());
    }

    @Test
    public void aVillageViewerSeesTheVillagesRecordsAndSearchesThem() {
        phone.signedIn(user("u1092", "钱干部", "150125100201", 1 << 9));
        phone.tap("首页").tap("签到签退记录");
        assertEquals("签到签退记录", phone.text("checkrecord_title_text"));
        assertEquals(6, rows());
        phone.type("search", "孙志刚");
        enter("search");
        assertEquals(3, rows());
        assertEquals("孙志刚", phone.text("checkrecordlist_checker_text"));
        // Clearing the text, without pressing Enter, brings back all 6 rows.
        phone.type("search", "");
        assertEquals(6, rows());
    }

    @Test
    public void aRecordsPlaceIsShownOnAMap() {
        phone.signedIn(user("u1093", "孙干部", "150125100201", 1 << 9));
        phone.tap("首页").tap("签到签退记录").type("search", "孙志刚");
        enter("search");
        phone.tap("昨天 17:40 签退");
        assertEquals(LocationViewActivity.class, phone.top().getClass());
        // the map's window (a picture) is drawn from what the row hands over
        Intent shown = phone.top().getIntent();
        assertEquals("孙志刚", shown.getStringExtra("memo"));
        assertEquals(1, shown.getIntExtra("type", 0));
        assertEquals("内蒙古自治区呼和浩特市武川县可可以力更镇东红村", shown.getStringExtra("addr"));
    }

    @Test
    public void aRecordsPhotoOpensInTheBrowser() {
        phone.signedIn(user("u1094", "李干部", "150125100201", 1 << 9));
        phone.tap("首页").tap("签到签退记录");
        GridView photos = (GridView) phone.find("checkrecordlist_grid_checkpic");
        // Clicks the first picture of the first photo grid phone.find returns.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        phone.settle();
        assertEquals(PhotoFilterActivity.class, phone.top().getClass());
        ArrayList<?> urls = (ArrayList<?>) phone.top().getIntent().getSerializableExtra("image_urls");
        // image_urls carries FileBeans, not strings.
        assertEquals("photo1", ((FileBean) urls.get(0)).getId());
    }

    @Test
    public void aDivisionsRecordsOfTodayByType() {
        phone.signedIn();
        // Opened directly with a county code and type 0; the title becomes the division's name.
        phone.open(new Intent(RuntimeEnvironment.getApplication(), CheckRecordListActivity.class)
                .putExtra("code", "150125000000").putExtra("type", 0));
        assertEquals("武川县", phone.text("checkrecord_title_text"));
        assertEquals(5, rows());
    }
}
