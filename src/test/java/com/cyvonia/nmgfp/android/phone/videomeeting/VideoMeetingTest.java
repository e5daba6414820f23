/*
 * Robolectric tests of the video meeting screens, run against StandInApp's server data. They cover
 * the recorded and live meeting lists, paging and playing a recording, the live bar that joins a
 * meeting through the Zoom SDK, and starting a meeting from its function tile. JUnit makes a new
 * instance for each test, so every test starts with a fresh Phone. list() signs in and opens
 * VideoMeetingListActivity with the list type, and the row counts below follow the server's data:
 * 20 recorded rows on the first page, 23 after one more page, and 2 live meetings.
 */
package com.cyvonia.nmgfp.android.phone.videomeeting;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.app.ActivityGroup;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.FucBean;
import com.cyvonia.nmgfp.android.phone.base.video.player.instance.VideoPlayerActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.FucActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.adapter.FucAdapter;
import com.cyvonia.nmgfp.android.phone.videomeeting.activity.VideoMeetingListActivity;
import com.cyvonia.nmgfp.android.phone.videomeeting.activity.X5VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting lists (VideoMeetingListActivity), recorded and live, and playing one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class VideoMeetingTest {

    private final Phone phone = new Phone();

    /** The list as FucAdapter's tags 17/18 and HomeActivity open it. */
    private void list(int type) {
        // The type extra decides which list the activity loads and which title it shows.
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), VideoMeetingListActivity.class)
                .putExtra(VideoMeetingListActivity.EXTRA_TYPE, type));
    }

    private int rows() {
        ListView list = (ListView) phone.find("listview");
        // getCount includes header and footer rows. For example, 20 meetings plus the "load more"
        // footer give a count of 21, and this returns 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theRecordedMeetingsComeByPagesAndOnePlays() {
        list(VideoMeetingListActivity.TYPE_RECORD);
        assertEquals("录播会议", phone.text("tv_title"));
        // 20 rows is one full first page from the server.
        assertEquals(20, rows());
        assertEquals("产业扶贫经验交流（第1期）", phone.text("tv_name"));
        // The footer (查看更多) at the end of the list.
        ListView list = (ListView) phone.find("listview");
        // The last position is the 查看更多 footer. Clicking it asks for the next page, and settle
        // waits for that page to arrive.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        phone.settle();
        // The second page adds 3 more rows, making 23.
        assertEquals(23, rows());

        phone.tap("产业扶贫经验交流（第1期）");
        assertEquals(VideoPlayerActivity.class, phone.top().getClass());
        // The player receives the file address and the token in the "url" extra.
        String url = phone.top().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/file/video1?token="));
    }

    @Test
    public void theLiveMeetingsOpenOnesAreListedAndOnAMobileNetworkPlayInTheWebPlayer() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator name is set on the telephony shadow before the list opens, so the
        // app finds it when it chooses a player. The test name calls this a mobile network.
        shadowOf(tm).setNetworkOperatorName("中国移动");
        list(VideoMeetingListActivity.TYPE_LIVE);
        assertEquals("直播会议", phone.text("tv_title"));
        assertEquals(2, rows());
        assertEquals("武川县驻村工作例会", phone.text("tv_name"));
        phone.tap("武川县驻村工作例会");
        // The screen dump is the failure message, so a wrong screen shows what was actually
        // displayed.
        assertEquals(phone.screen(), X5VideoPlayerActivity.class, phone.top().getClass());
    }

    /** The meeting states the Zoom stand-in reports from now on. */
    private static List<MeetingStatus> meetingStates() {
        final List<MeetingStatus> states = new ArrayList<MeetingStatus>();
        // The SDK is initialised before its meeting service is used. The listener appends every
        // status it hears, and the returned list keeps growing after this method returns, so
        // callers read it only after acting.
        ZoomSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), "k", "s", "d", null);
        ZoomSDK.getInstance().getMeetingService().addListener(new MeetingServiceListener() {
            @Override
            public void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode) {
                states.add(status);
            }
        });
        return states;
    }

    /** The live bar is shown to users who may watch (FPApp.isWatchLive, which no permission bit sets yet). */
    @Test
    public void theLiveBarJoinsTheMeetingThroughTheMeetingSdk() {
        Map<String, Object> d = new HashMap<String, Object>();
        // This device row ties device id phone-of-u1003 to user u1003, so signing in from that
        // device makes u1003 the user.
        d.put("deviceid", "phone-of-u1003");
        d.put("userid", "u1003");
        StandInApp.server().data().list("devices").add(d);
        // Set before sign-in so the home screen is built with the live bar shown.
        FPApp.getInstance().isWatchLive = true;
        List<MeetingStatus> states = meetingStates();
        phone.signedIn("phone-of-u1003");
        assertEquals("武川县驻村工作例会正在直播", phone.text("mMarqueeView"));
        // The wait gives the meeting SDK time to report that it has joined the meeting.
        phone.tap("mMarqueeView").waitFor(1500);
        assertTrue(states.toString(), states.contains(MeetingStatus.MEETING_STATUS_INMEETING));
    }

    /** The 9797 tile (发起会议) as FucAdapter routes it (getFucs offers it to no permission yet), then a topic. */
    private void startMeeting(String topic) {
        phone.signedIn().tap("功能");
        // After 功能 is tapped, the top activity is an ActivityGroup, and its current child is the
        // function page.
        FucActivity fuc = (FucActivity) ((ActivityGroup) phone.top()).getLocalActivityManager().getCurrentActivity();
        FucBean tile = new FucBean();
        tile.setTag(9797);
        tile.setName("发起会议");
        ArrayList<FucBean> tiles = new ArrayList<FucBean>();
        tiles.add(tile);
        // A fresh FucAdapter draws the tile against the real grid, and clicking its fuc_lay runs
        // the adapter's own routing for tag 9797.
        new FucAdapter(fuc, tiles).getView(0, null, (ViewGroup) phone.find("fuc_gridview"))
                .findViewById(R.id.fuc_lay).performClick();
        // The topic goes into the dialog's dialog_et field. 确定 starts the meeting, and the wait
        // lets the SDK and the server call finish.
        phone.settle().type("dialog_et", topic).tap("确定").waitFor(1500);
    }

    @Test
    public void aMeetingStartedFromItsTileIsRegisteredWithTheServer() {
        List<MeetingStatus> states = meetingStates();
        startMeeting("村级防返贫监测培训会");
        assertTrue(states.toString(), states.contains(MeetingStatus.MEETING_STATUS_INMEETING));
        // 8612345100 is the meeting number the meeting SDK reports in these tests, and the server
        // stores the meeting under that id.
        Map<String, Object> m = StandInApp.server().data().find("videomeetings", "id", "8612345100");
        assertEquals("村级防返贫监测培训会", m.get("name"));
        assertEquals("u1001", m.get("userid"));
    }

    @Test
    public void aMeetingNumberAlreadyRegisteredShowsTheServersExplanation() {
        // A meeting already stored under the same number makes the server refuse the new one, and
        // the app shows the server's message as a toast.
        Map<String, Object> open = new HashMap<String, Object>();
        open.put("id", "8612345100");
        open.put("name", "已开的会");
        StandInApp.server().data().list("videomeetings").add(open);
        startMeeting("村级防返贫监测培训会");
        assertEquals("会议已存在", phone.toast());
    }
}
