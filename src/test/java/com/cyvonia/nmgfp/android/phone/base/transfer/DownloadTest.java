/*
 * Drives FileDownloadService under Robolectric with a list of FileBeans in its start intent, polls
 * until the service has stopped itself, and compares the files written at FileUtils.getPicPath
 * with the reference bytes in stubs/server/files. Each test signs the Phone in before starting the
 * service. The resume test first places a partial file and a serialized Recorder in Toolkit's
 * download directory, so the service starts with an earlier attempt already on disk. The failure
 * test checks the bean's status, the toast and that no file was left behind.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer;

import android.app.Application;
import android.content.Intent;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Recorder;
import com.cyvonia.nmgfp.android.phone.base.transfer.common.FileTransferConsts;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileDownloadService;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.Toolkit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: files downloaded by FileDownloadService (GetUrl, then a GET that resumes with a Range). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class DownloadTest {

    private final Phone phone = new Phone();

    /**
     * Only id and type are set. The expected local name is type, underscore, id: type 1 with id
     * "photo1" gives "1_photo1".
     */
    private static FileBean file(String id, int type) {
        FileBean b = new FileBean();
        b.setId(id);
        b.setType(type);
        return b;
    }

    /**
     * The path is relative, so it resolves against the working directory; the tests must run from
     * the directory that holds stubs/server/files.
     */
    private static byte[] stored(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/files/" + name).toPath());
    }

    /** Starts the service with the list its callers give, until it stops itself. */
    private void download(FileBean... beans) {
        Application app = RuntimeEnvironment.getApplication();
        // Arrays.asList is copied into an ArrayList so the extra is put as a Serializable list.
        Intent start = new Intent(app, FileDownloadService.class)
                .putExtra(FileTransferConsts.LIST, new ArrayList<FileBean>(Arrays.asList(beans)));
        // create() runs only onCreate, so onStartCommand is called by hand with startId 1 to
        // deliver the intent.
        FileDownloadService s = Robolectric.buildService(FileDownloadService.class, start).create().get();
        s.onStartCommand(start, 0, 1);
        // At most 100 polls of 100 ms, about ten seconds, ending early once the service has called
        // stopSelf.
        for (int i = 0; i < 100 && !shadowOf(s).isStoppedBySelf(); i++) {
            phone.waitFor(100);
        }
        // Lets work still posted to the main looper run before the assertions; the assertTrue then
        // fails the test if the service never stopped itself.
        phone.settle();
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void filesAreDownloadedUnderTheirIds() throws Exception {
        phone.signedIn();
        FileBean photo = file("photo1", 1);
        download(photo, file("video1", 4));
        // The service works on the beans it was handed (the host passes them as they are).
        assertEquals(4, photo.getStatus());
        assertArrayEquals(stored("photo1.jpg"), Files.readAllBytes(new File(FileUtils.getPicPath("1_photo1")).toPath()));
        // The video bean has type 4, so its file is "4_video1" in the same picture directory.
        assertArrayEquals(stored("video1.mp4"), Files.readAllBytes(new File(FileUtils.getPicPath("4_video1")).toPath()));
    }

    @Test
    public void aBrokenOffDownloadResumesWithARange() throws Exception {
        phone.signedIn();
        byte[] whole = stored("photo2.jpg");
        // An earlier try stopped after 4000 bytes, and its record holds the whole length.
        Files.write(new File(FileUtils.getPicPath("1_photo2")).toPath(), Arrays.copyOf(whole, 4000));
        Toolkit.createDownRecorderFile(RuntimeEnvironment.getApplication());
        Recorder r = new Recorder();
        r.setMaxLength(whole.length);
        // The record's file name is the MD5 string of the local name "1_photo2", and its maxLength
        // is the full size of the reference file.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                new File(Toolkit.getDownDir(), Toolkit.calMd5sumString("1_photo2".getBytes()))));
        out.writeObject(r);
        out.close();
        FileBean photo = file("photo2", 1);
        download(photo);
        assertEquals(4, photo.getStatus());
        // The whole finished file must equal the reference bytes.
        assertArrayEquals(whole, Files.readAllBytes(new File(FileUtils.getPicPath("1_photo2")).toPath()));
    }

    @Test
    public void aFileTheServerLacksFailsWithItsExplanationAndTheServiceStops() {
        phone.signedIn();
        FileBean missing = file("nosuch", 1);
        // A second bean with an empty id follows the missing one, so the service must carry on
        // past a failure and still stop itself, as download() asserts.
        download(missing, file("", 1));
        assertEquals(9, missing.getStatus());
        assertEquals("文件不存在", phone.toast());
        // The failed download must leave no file under "1_nosuch".
        assertFalse(new File(FileUtils.getPicPath("1_nosuch")).exists());
    }
}
