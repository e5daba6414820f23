package com.cyvonia.nmgfp.android.phone.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.home.bean.FundFrom;
import com.cyvonia.nmgfp.android.phone.home.bean.PieDataEntity;
import com.cyvonia.nmgfp.android.phone.home.task.GetApplyRedCountTask;
import com.cyvonia.nmgfp.android.phone.home.task.GetFundFromListTask;
import com.cyvonia.nmgfp.android.phone.home.task.RemovePTTask;
import com.cyvonia.stub.server.StubData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/** What home/ offers to other code: the trend, fund sources, red counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class OfferedTasksTest {

    /**
     * A new Phone for each test instance.
     */
    private final Phone phone = new Phone();

    /** Starts a task with a handler and waits for the message it hands back. */
    private Message reply(Consumer<Handler> start) {
        // A one-element array lets the anonymous handler store the message that the enclosing
        // method returns.
        final Message[] got = new Message[1];
        start.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                // The looper recycles the message once handleMessage returns, so a copy is kept
                // instead.
                got[0] = Message.obtain(m);
            }
        });
        // Polls at most 50 times at 100 ms each, about five seconds, and returns null if no
        // message came.
        for (int i = 0; i < 50 && got[0] == null; i++) {
            phone.waitFor(100);
        }
        return got[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTrendCountsHouseholdsOutOfPovertyEachYear() {
        phone.signedIn();
        // The task's result arrives in the message's obj as a list of PieDataEntity.
        List<PieDataEntity> trend = (List<PieDataEntity>) reply(h -> new RemovePTTask(phone.top(), h, null).exe("150000000000")).obj;
        // There is one entry per year from 2018 to the current year inclusive; seven years after
        // 2018 this gives 8 entries.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2018 + 1, trend.size());
        assertEquals(2018, trend.get(0).year);
        assertEquals(1, trend.get(0).removemember);
        assertEquals(2, trend.get(1).removemember);
        assertEquals(0, trend.get(2).removepoor);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFundSourcesAndTheLeaveRedCountsComeFromTheServer() {
        phone.signedIn();
        // The fund sources must come back in the same order as the server's fundsources rows,
        // since the two lists are compared whole.
        List<FundFrom> funds = (List<FundFrom>) reply(h -> new GetFundFromListTask(phone.top(), h, null).post()).obj;
        List<String> names = new ArrayList<String>();
        for (FundFrom f : funds) {
            names.add(f.getName());
        }
        List<String> expected = new ArrayList<String>();
        for (Map<String, Object> f : StandInApp.server().data().list("fundsources")) {
            expected.add(StubData.str(f, "name"));
        }
        assertEquals(expected, names);

        int waiting = 0;
        for (Map<String, Object> l : StandInApp.server().data().list("leaves")) {
            // Counts the leaves whose approver is u1001 and whose state is 0, which is the figure
            // the task should report.
            waiting += "u1001".equals(l.get("approver")) && StubData.num(l, "state", 0) == 0 ? 1 : 0;
        }
        Message red = reply(h -> new GetApplyRedCountTask(phone.top(), h, null).exe(1));
        // The count arrives in the message's Bundle under the key unaudit, not in obj.
        assertEquals(waiting, red.getData().getInt("unaudit"));
    }
}
