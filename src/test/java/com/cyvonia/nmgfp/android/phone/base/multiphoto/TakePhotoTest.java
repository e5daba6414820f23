package com.cyvonia.nmgfp.android.phone.base.multiphoto;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvonia.nmgfp.android.phone.Gallery;
import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.ImageProcessingActivity;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.AlbumHelper;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.home.activity.FPActivity;
import com.cyvonia.stub.server.StubData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: one photo taken, or one picked, then cropped (ImageProcessingActivity), here as the avatar on "更多". */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class TakePhotoTest {

    private final Phone phone = new Phone();

    @Before
    public void gallery() {
        // Gallery rows and the AlbumHelper singleton are static, so both are emptied before each
        // test.
        Gallery.rows.clear();
        AlbumHelper.getHelper().clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** The avatar dialog of "更多", then one of its choices: the screen that takes or picks the photo. */
    private Activity choose(String choice) {
        // Taps through the avatar dialog to the chosen option and checks that the crop screen
        // opened.
        phone.signedIn().tap("更多").tap("user_face").tap(choice);
        assertEquals(ImageProcessingActivity.class, phone.top().getClass());
        return phone.top();
    }

    /** Runs the uploads the app started, as Android would run its service, until the service stops itself. */
    static void runUploads(Phone phone) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Takes every service start the app requested, in order, and runs only the
        // FileUploadService ones.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (FileUploadService.class.getName().equals(started.getComponent().getClassName())) {
                // Creates the service with the started intent and calls onStartCommand with flags
                // 0 and start id 1.
                FileUploadService s = Robolectric.buildService(FileUploadService.class, started).create()
                        .startCommand(0, 1).get();
                // Waits at most 100 times 200 ms, about 20 seconds, for the service to stop itself
                // once its work ends.
                for (int i = 0; i < 100 && !shadowOf(s).isStoppedBySelf(); i++) {
                    phone.waitFor(200);
                }
            }
        }
    }

    @Test
    public void aPhotoTakenIsCroppedAndBecomesTheAvatar() throws Exception {
        Activity crop = choose("拍照");
        // The camera app writes the photo where the screen asked (a content URI, as Android 7 and later require),
        // and returns OK.
        String name = crop.getIntent().getStringExtra(ImageProcessingActivity.PIC_NAME);
        // phone.outside records intents sent to other apps. The last one is the camera's, and its
        // EXTRA_OUTPUT is where the photo must go.
        Uri output = phone.outside.get(phone.outside.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes the test photo's bytes through the content resolver, as the camera app would.
        try (OutputStream camera = crop.getContentResolver().openOutputStream(output)) {
            Files.copy(new File("stubs/server/files/photo1.jpg").toPath(), camera);
        }
        // The camera returns OK without data, because the photo is already at the output URI.
        shadowOf(crop).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        phone.settle().tap("tv_submit");
        assertEquals(FPActivity.class, phone.top().getClass());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // The crop is saved under the PIC_NAME the screen was given. Equal width and height show
        // it was cropped square.
        BitmapFactory.decodeFile(FileUtils.getPicPath(name), o);
        assertEquals(o.outWidth, o.outHeight);
        runUploads(phone);
        // After the upload the server's user record holds the new file id; it must not be empty.
        String avatar = StubData.str(StandInApp.server().data().user("u1001"), "fileid");
        assertNotEquals("", avatar);
        // Upload took it only once the PUT had stored its bytes; the app keeps it under the new id.
        assertTrue(new File(FileUtils.getPicPath("2_" + avatar)).exists());
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsCropped() throws Exception {
        String picked = Gallery.picture("DCIM/Camera", "a.jpg", "photo2.jpg", 1700000100L);
        Activity crop = choose("从相册选择");
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        phone.settle().tap("tv_submit");
        String name = crop.getIntent().getStringExtra(ImageProcessingActivity.PIC_NAME);
        // The crop screen returns the file name it was given, so the caller can find the cropped
        // picture.
        assertEquals(name, shadowOf(crop).getResultIntent().getStringExtra(ImageProcessingActivity.INTENT_FILENAME));
        assertTrue(new File(FileUtils.getPicPath(name)).exists());
        // Cropping a picked photo leaves the album's original in place.
        assertTrue(new File(picked).exists());
    }

    @Test
    public void aCancelledCameraLeavesTheAvatarAsItWas() {
        Activity crop = choose("拍照");
        shadowOf(crop).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        phone.settle();
        assertEquals(FPActivity.class, phone.top().getClass());
        // No service start was requested, so nothing was uploaded.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);
    }
}
