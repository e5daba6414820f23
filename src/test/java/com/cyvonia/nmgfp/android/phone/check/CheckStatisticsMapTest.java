package com.cyvonia.nmgfp.android.phone.check;

import android.content.Intent;
import android.graphics.Point;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.check.activity.CheckRecordMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The county, town and village statistics map (started with the extras its callers give: none). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class CheckStatisticsMapTest {

    private final Phone phone = new Phone();

    @Test
    public void aCountyUserSeesTodaysCheckInsCountedByTown() {
        Map<String, Object> d = new HashMap<String, Object>();
        d.put("deviceid", "device-u1002");
        d.put("userid", "u1002");
        // The device row must be on the server before signedIn runs, because the device id is what
        // selects u1002 as the user.
        StandInApp.server().data().list("devices").add(d);
        phone.signedIn("device-u1002").open(new Intent(RuntimeEnvironment.getApplication(), CheckRecordMapActivity.class));
        // Two seconds of idling lets the map load and the statistics reply arrive before the popup
        // text is read.
        CheckRecordMapTest.idle(phone, 2000);
        assertEquals("武川县", phone.text("tv_popview_single_addr"));
        assertEquals("打卡人数：5", phone.text("tv_popview_single_check_people"));
        // nearer, the towns: 可可以力更镇 has three of them
        phone.tap("zoom_in");
        phone.tap("zoom_in");
        CheckRecordMapTest.idle(phone, 1000);
        MapView map = Phone.first(phone.top().getWindow().getDecorView(), MapView.class);
        // The projection is read only after the zoom has settled, because the pixel point for a
        // coordinate changes with the zoom level.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(41.0942, 111.4577));
        CheckRecordMapTest.tapMap(phone, p.x, p.y - 3);
        assertEquals("可可以力更镇", phone.text("tv_popview_single_addr"));
        assertEquals("打卡人数：3", phone.text("tv_popview_single_check_people"));
    }
}
