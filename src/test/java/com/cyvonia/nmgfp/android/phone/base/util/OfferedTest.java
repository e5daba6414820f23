/*
 * Covers two utilities other screens call. The first test points ReqUrl.getIpUrl at StandInApp's
 * local server, runs GetServerIPTask, and expects the address it returns to replace ReqUrl.homeUrl
 * and to be saved in the "url_pref" preferences. The static field is restored in finally, so later
 * tests in the same JVM see the original lookup host. The second test writes two check-in replies
 * through LogWriter and reads them back from the file named by today's date.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: offered to callers: the server-address lookup (GetServerIPTask) and the check-in log (LogWriter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class OfferedTest {

    private final Phone phone = new Phone();
    /**
     * Set from the handler's msg.what. It stays null if the task never replies, which fails the
     * assertEquals.
     */
    private Integer answer;

    @Test
    public void theLookedUpAddressBecomesTheServerAndIsKept() {
        phone.signedIn();
        String lookup = ReqUrl.getIpUrl;
        // The lookup host, pointed at this machine as the runner points the app's own server.
        ReqUrl.getIpUrl = "127.0.0.1:" + StandInApp.server().getPort();
        // homeUrl is set to a different value first, so the assertion can only pass if the task
        // overwrote it.
        ReqUrl.homeUrl = "elsewhere.example:1";
        try {
            new GetServerIPTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    answer = msg.what;
                }
            }, null).exe();
            // Lets the task finish and its message reach the handler before finally restores the
            // lookup host.
            phone.settle();
        } finally {
            ReqUrl.getIpUrl = lookup;
        }
        assertEquals(Integer.valueOf(0), answer);
        String server = "127.0.0.1:" + StandInApp.server().getPort();
        assertEquals(server, ReqUrl.homeUrl);
        // The preference file and the key are both named "url_pref".
        assertEquals(server, FPApp.getInstance().getSharedPreferences("url_pref", Context.MODE_PRIVATE).getString("url_pref", null));
    }

    @Test
    public void checkInRepliesAreLoggedPerDay() throws Exception {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cyvonia/checklog";
        // A log opened before (another day's file) does not take today's lines.
        LogWriter.open(dir, "checklog-2000-01-01.log").print("old");
        LogWriter.saveCheckLog("{\"retcode\":0}");
        LogWriter.saveCheckLog("{\"retcode\":2}");
        // Today's file name uses the same yyyy-MM-dd pattern as the old file's name.
        File today = new File(dir, "checklog-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        List<String> lines = Files.readAllLines(today.toPath(), StandardCharsets.UTF_8);
        // Two lines means both replies went to today's file and nothing went to the old log. The
        // second line ending with the second reply shows that lines are appended in call order.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).endsWith("{\"retcode\":2}"));
        assertEquals(1, Files.readAllLines(new File(dir, "checklog-2000-01-01.log").toPath()).size());
    }
}
