/*
 * Takes a household photo from the edit screen, crops it, and checks that the upload leaves a file
 * id on the household record. The camera's part is played by copying a fixture image to the path
 * the crop screen named and then delivering RESULT_OK. runUploads then runs the upload service by
 * hand, since Robolectric only records the services an app starts.
 */
package com.cyvonia.nmgfp.android.phone.poor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.ImageProcessingActivity;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.stub.server.StubData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** A household's photo: taken in the edit screen, cropped, uploaded, and kept by the server as the household's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class PoorPhotoTest {

    private final Phone phone = new Phone();

    /** Runs the uploads the app started, as Android would run its service, until the service stops itself. */
    private void runUploads() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (FileUploadService.class.getName().equals(started.getComponent().getClassName())) {
                FileUploadService s = Robolectric.buildService(FileUploadService.class, started).create().startCommand(0, 1).get();
                for (int i = 0; i < 100 && !shadowOf(s).isStoppedBySelf(); i++) {
                    phone.waitFor(200);
                }
            }
        }
    }

    @Test
    public void aPhotoTakenBecomesTheHouseholdsPhoto() throws Exception {
        PoorDetailTest.openHousehold(phone, "刘福").tap("编辑").tap("photo_poor_face").tap("拍照");
        Activity crop = phone.top();
        assertEquals(ImageProcessingActivity.class, crop.getClass());
        // The camera app writes the photo where the screen asked, and returns OK.
        String name = crop.getIntent().getStringExtra(ImageProcessingActivity.PIC_NAME);
        // The target path comes from FileUtils.getPicPath with the name the crop screen was given.
        // REPLACE_EXISTING lets a file left by an earlier run be overwritten.
        Files.copy(new File("stubs/server/files/photo1.jpg").toPath(), new File(FileUtils.getPicPath(name)).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(crop).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        // Submitting the crop returns to the household's edit screen in
        // PoorDetailFragmentActivity.
        Popups.settle(phone.settle().tap("tv_submit"));
        assertEquals(PoorDetailFragmentActivity.class, phone.top().getClass());
        runUploads();
        // The file id is checked only after runUploads, since the server records it during the
        // upload.
        assertNotEquals("", StubData.str(StandInApp.server().data().find("households", "poorcode", "P150125100201001"), "fileid"));
    }
}
