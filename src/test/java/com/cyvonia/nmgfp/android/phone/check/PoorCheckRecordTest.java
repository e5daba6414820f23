/*
 * Calls the check-record task that the household screens use and checks the rows its adapter
 * builds. A main-looper handler receives the task's reply, and the test keeps a copy of that
 * reply. The test asks for page 0 with a page size of 2 for one household. It reads the paged list
 * and the hasmore flag, builds a row through CheckRecord4PoorAdapter and clicks the row to open
 * the place screen.
 */
package com.cyvonia.nmgfp.android.phone.check;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.check.activity.LocationViewActivity;
import com.cyvonia.nmgfp.android.phone.check.adapter.CheckRecord4PoorAdapter;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.task.CheckRecordListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What check/ offers the household screens: one household's check records, and their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class PoorCheckRecordTest {

    private final Phone phone = new Phone();
    /**
     * Stays null until the handler runs; it is filled only after phone.settle() lets the request
     * finish.
     */
    private Message reply;

    @SuppressWarnings("unchecked")
    @Test
    public void aHouseholdsRecordsArePagedAndTheirRowsOpenThePlace() {
        phone.signedIn();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because Android recycles the original once handleMessage
                // returns.
                reply = Message.obtain(msg);
            }
        };
        // Asks for page 0 with at most 2 records for the household. The reply carries the list and
        // a hasmore flag in its data bundle.
        new CheckRecordListTask(phone.top(), handler, null).getPoorCheckRecordList("P150125100201001", false, 0, 2);
        phone.settle();
        assertEquals(0, reply.what);
        // hasmore is true because the household has more records than the page size of 2.
        assertTrue(reply.getData().getBoolean("hasmore"));
        ArrayList<CheckList> list = (ArrayList<CheckList>) reply.getData().getSerializable("list");
        assertEquals(2, list.size());
        assertEquals("刘福", list.get(0).getPoor());

        CheckRecord4PoorAdapter adapter = new CheckRecord4PoorAdapter(phone.top(), list);
        // A null convertView makes the adapter inflate a new row instead of reusing one.
        View row = adapter.getView(0, null, null);
        assertEquals("孙志刚", ((TextView) row.findViewById(R.id.check_name)).getText().toString());
        assertEquals("内蒙古自治区呼和浩特市武川县可可以力更镇东红村", ((TextView) row.findViewById(R.id.check_loc)).getText().toString());
        // The click opens LocationViewActivity, and the household's name is passed in the
        // extra_help extra.
        row.performClick();
        phone.settle();
        assertEquals(LocationViewActivity.class, phone.top().getClass());
        assertEquals("刘福", phone.top().getIntent().getStringExtra("extra_help"));
    }
}
