/*
 * Checks the data collection lists and detail through the view tree. rows() walks the top
 * activity's decor view and returns each shown collection row's name, marked when its
 * not-submitted dot is visible, so a tab's contents compare as one string. The tests open
 * DataCollectionListFragmentActivity, open one collection into DataCollectionDetailActivity, and
 * change server data to mark it submitted or to drop the device binding. The last test calls
 * GetTodoDataCollectionTask and SearchDataCollectionByIdTask directly with a main-looper handler
 * and inspects their replies, using field() to read the schedule beans.
 */
package com.cyvonia.nmgfp.android.phone.datacollection;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.datacollection.activity.DataCollectionDetailActivity;
import com.cyvonia.nmgfp.android.phone.datacollection.activity.DataCollectionListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.datacollection.bean.DataCollectionSchedule;
import com.cyvonia.nmgfp.android.phone.datacollection.task.GetTodoDataCollectionTask;
import com.cyvonia.nmgfp.android.phone.datacollection.task.SearchDataCollectionByIdTask;
import com.cyvonia.stub.server.StubData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 数据采集: the 填报中 and 已结束 lists, filling one, and the to-do sync and lookup offered to callers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "h2000dp")
public class DataCollectionTest {

    private final Phone phone = new Phone();

    /** The shown rows, each as its name, with " *" when it shows the not-submitted dot. */
    private List<String> rows() {
        List<String> out = new ArrayList<String>();
        collect(phone.top().getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Skips any view that is not shown, together with its children. A datacollection_main view
     * holding a datacollection_name counts as one row, is recorded and is not searched further.
     * Any other group is searched child by child, so rows come out in child order.
     */
    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        View name = v.findViewById(com.cyvonia.nmgfp.android.phone.R.id.datacollection_name);
        if (v.getId() == com.cyvonia.nmgfp.android.phone.R.id.datacollection_main && name != null) {
            View dot = v.findViewById(com.cyvonia.nmgfp.android.phone.R.id.datacollection_reddot);
            out.add(((TextView) name).getText() + (dot.isShown() ? " *" : ""));
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A field of a bean that offers its callers setters only. */
    private static String field(Object bean, String name) {
        try {
            java.lang.reflect.Field f = bean.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return String.valueOf(f.get(bean));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Phone openLists() {
        // The list screen loads its tabs from the server when it opens, after sign-in.
        return phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), DataCollectionListFragmentActivity.class));
    }

    @Test
    public void theTabsListTheOpenAndTheEndedCollections() {
        openLists();
        // The open tab's rows in order, and two of them carry the dot.
        assertEquals("[2026年度收入核查表 *, 冬季取暖情况采集, 饮水安全排查 *]", rows().toString());
        phone.tap("已结束");
        // The pager keeps the first page beside the second.
        List<String> rows = rows();
        // subList(3, ...) skips the three rows of the open tab, so only the ended tab's two rows
        // are compared.
        assertEquals("[危房改造进度采集 *, 春耕备耕情况采集]", rows.subList(3, rows.size()).toString());
    }

    @Test
    public void aFilledCollectionLosesItsDotWhenTheListComesBack() {
        openLists().tap("2026年度收入核查表");
        assertEquals(DataCollectionDetailActivity.class, phone.top().getClass());
        // The detail puts its WebView as the first child of webview_lay. Its last loaded URL
        // carries the collection's id, DC1.
        WebView web = (WebView) ((LinearLayout) phone.find("webview_lay")).getChildAt(0);
        assertEquals("http://survey.example:9797/h5/datacollection?id=DC1", shadowOf(web).getLastLoadedUrl());
        // The form's page submits it.
        StubData.array(StandInApp.server().data().find("datacollections", "id", "DC1"), "submitted").add("u1001");
        // Going back reloads the list from the server, where the user is now in DC1's submitted
        // list. Its row therefore loses the mark while the others keep theirs.
        phone.back();
        assertEquals("[2026年度收入核查表, 冬季取暖情况采集, 饮水安全排查 *]", rows().toString());
    }

    @Test
    public void aRefusedListShowsTheServersExplanation() {
        phone.signedIn();
        // Clearing the server's devices after sign-in makes the list request fail. The toast shows
        // the server's text, and no rows appear.
        StandInApp.server().data().list("devices").clear();
        phone.open(new Intent(RuntimeEnvironment.getApplication(), DataCollectionListFragmentActivity.class));
        assertEquals("设备未绑定，请重新绑定", phone.toast());
        assertEquals("[]", rows().toString());
    }

    @Test
    public void theToDoSyncAndTheLookupReachTheirHandlers() {
        phone.signedIn();
        // Message.obtain(msg) copies each reply, because the Message passed to handleMessage is
        // recycled by the Looper once it returns.
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // Syncs from version 0. The reply bundle holds changelist, deletelist and version.
        new GetTodoDataCollectionTask(RuntimeEnvironment.getApplication(), handler, null).searchTodoDataCollection(0);
        phone.settle();
        @SuppressWarnings("unchecked")
        ArrayList<DataCollectionSchedule> todo = (ArrayList<DataCollectionSchedule>) got.get(0).getData().getSerializable("changelist");
        // The reply holds two changed schedules with DC1 first, three deleted ids, and version 3.
        assertEquals(2, todo.size());
        assertEquals("DC1", field(todo.get(0), "id"));
        assertEquals("[DC2, DC4, DC5]", String.valueOf(got.get(0).getData().getSerializable("deletelist")));
        assertEquals(3, got.get(0).getData().getInt("version"));

        // The lookup's reply carries its one schedule as msg.obj rather than in the bundle, and it
        // is the second message in got.
        new SearchDataCollectionByIdTask(RuntimeEnvironment.getApplication(), handler, null).searchTodoDataCollectionById("DC3");
        phone.settle();
        DataCollectionSchedule one = (DataCollectionSchedule) got.get(1).obj;
        assertEquals("饮水安全排查", field(one, "name"));
        assertTrue(field(one, "url").endsWith("id=DC3"));
    }
}
