/*
 * Runs FileUploadService on beans prepared as the log screen hands them over, keeping the latest
 * copy of each bean from the service's update broadcasts. After the run it checks the beans
 * themselves, the renamed local files, and, through the app's own DoGetDownloadUrlTask, that the
 * server answers with retcode 0 for each new id. The receiver also notes whether the service had
 * already stopped itself while some reported bean was in neither status 2 nor status 3, and
 * upload() fails the test if that happened. The tests rely on the service changing the very beans
 * passed in.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.transfer.task.DoGetDownloadUrlTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: files uploaded by FileUploadService (PutUrl, the PUT, Upload), each end broadcast with its new id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class UploadTest {

    private final Phone phone = new Phone();
    /**
     * Latest broadcast bean per id. A later broadcast for the same id replaces the earlier one,
     * and LinkedHashMap keeps the first-arrival order.
     */
    private final Map<String, FileBean> last = new LinkedHashMap<String, FileBean>();
    /**
     * Only ever set to true, through |=, so one early stop during the run is kept until upload()
     * asserts it.
     */
    private boolean stoppedEarly;
    /**
     * A field because the receiver, registered before the service is built, reads it whenever a
     * broadcast arrives.
     */
    private FileUploadService service;

    /** A help-log photo as the log screen hands it over after compressing: type 1, its path, a local id. */
    static FileBean logPhoto(String id, String from) throws Exception {
        // The file sits at the picture path for createFidFileName(1, id); after the upload the
        // test expects the path to be "1_" plus the new id.
        File f = new File(FileUtils.getPicPath(FileUtils.createFidFileName(1, id)));
        // With a null source nothing is copied, so the bean points at a file that does not exist,
        // which is the case aMissingFileFailsAloneAndTheRestGoOn needs.
        if (from != null) {
            Files.copy(new File("stubs/server/files/" + from).toPath(), f.toPath());
        }
        FileBean b = new FileBean();
        b.setId(id);
        b.setType(1);
        b.setPath(f.getPath());
        return b;
    }

    /**
     * Starts the upload as the callers do, until the service stops itself; no broadcast may find it stopped
     * while a file is still going.
     */
    private void upload(FileBean... beans) {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the service starts, so no broadcast from the first file can be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FileBean b = (FileBean) intent.getSerializableExtra("filebean");
                last.put(b.getId(), b);
                boolean open = false;
                for (FileBean f : last.values()) {
                    // open turns true if any bean seen so far has a status other than 2 or 3; for
                    // example, one bean at 2 and another at 1 gives true.
                    open |= f.getStatus() != 2 && f.getStatus() != 3;
                }
                // Counts only when a broadcast arrives after the service has already stopped
                // itself.
                stoppedEarly |= open && shadowOf(service).isStoppedBySelf();
            }
        }, new IntentFilter(FileUploadService.FILETUPLOAD_UPDATE_FILTER));
        ArrayList<FileBean> list = new ArrayList<FileBean>();
        for (FileBean b : beans) {
            list.add(b);
        }
        Intent start = new Intent(app, FileUploadService.class).putExtra("list", list);
        service = Robolectric.buildService(FileUploadService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            phone.waitFor(100);
        }
        phone.settle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(stoppedEarly);
    }

    /** GetUrl through the app's own task: 0 when the stand-in holds the file's bytes. */
    private int stored(String fileid) {
        final JSONObject[] reply = new JSONObject[1];
        // The task posts a Message whose obj is the JSON reply to this main-looper handler; the
        // one-element array lets the anonymous handler hand that reply back out.
        new DoGetDownloadUrlTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (JSONObject) msg.obj;
            }
        }, null).getDownloadUrl(fileid);
        // Waits up to about ten seconds; if no reply comes, reply[0] stays null and the next line
        // throws a NullPointerException.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            phone.waitFor(100);
        }
        // -1 when the reply has no retcode, so only an explicit 0 passes.
        return reply[0].optInt("retcode", -1);
    }

    @Test
    public void photosAreUploadedAndTheirNewIdsBroadcast() throws Exception {
        phone.signedIn();
        FileBean a = logPhoto("locala", "photo1.jpg");
        FileBean b = logPhoto("localb", "photo2.jpg");
        upload(a, b);
        // The service works on the beans it was handed (the host passes them as they are).
        for (FileBean done : new FileBean[] {a, b}) {
            assertEquals(2, done.getStatus());
            assertEquals(100, done.getProgress());
            // newfileid is set by the service, and GetUrl answering 0 for it shows the server
            // holds that file.
            assertEquals(0, stored(done.newfileid));
            // The local copy now goes by the server's id.
            assertEquals(FileUtils.getPicPath("1_" + done.newfileid), done.getPath());
            assertTrue(new File(done.getPath()).exists());
        }
    }

    @Test
    public void aMissingFileFailsAloneAndTheRestGoOn() throws Exception {
        phone.signedIn();
        // No source file, so this bean has nothing on disk to upload.
        FileBean gone = logPhoto("gone", null);
        FileBean here = logPhoto("here", "photo3.jpg");
        upload(gone, here);
        assertEquals(3, gone.getStatus());
        assertEquals("文件上传失败", phone.toast());
        // The second bean still ends at status 2, so one failure does not end the list.
        assertEquals(2, here.getStatus());
    }
}
