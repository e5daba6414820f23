/*
 * Runs the video flow: VideoMaker2Activity is opened as the photo grid opens it, CameraActivity
 * records, and the maker's result intent carries a FileBean with the video and thumbnail paths.
 * @Before describes one back camera and a 480P profile to Robolectric's shadows so the camera
 * screen can start. While the recording runs, recorded() copies video1.mp4 to the path the
 * activity records into and registers frames for that path with ShadowMediaMetadataRetriever, so
 * the thumbnail step has a frame to read.
 */
package com.cyvonia.nmgfp.android.phone.base.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.video.maker2.CameraActivity;
import com.cyvonia.nmgfp.android.phone.base.video.maker2.instance.VideoMaker2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: a short video recorded (CameraActivity) and handed back with its thumbnail (VideoMaker2Activity).
 * The host has no camera or codec: its camera is described, the recording's bytes are put where the
 * recorder writes, and its first frame is given to the frame reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class RecordVideoTest {

    private final Phone phone = new Phone();

    @Before
    public void camera() {
        // One back-facing camera at id 0 with orientation 90.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The profile is registered for camera 0 at QUALITY_480P, so a lookup of that quality for
        // this camera finds it.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 2500000, 30, 640, 480, 3, 96000, 48000, 2));
    }

    /** The video screen as the help log's photo grid opens it (PhotoUtil.doPickVideo). */
    private void maker() {
        // "funtion" is the extra name as the screen reads it, and 1 is the value the grid passes.
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), VideoMaker2Activity.class).putExtra("funtion", 1));
    }

    /** What the camera records while the button says "停止": the bytes at the recorder's file, and its frames. */
    private static void recorded(Activity camera) throws Exception {
        // videoPath is private and read by reflection, so it must already be set; that is why
        // recorded() is called after the "录制" tap.
        String path = ReflectionHelpers.getField(camera, "videoPath");
        // Puts known bytes at the recorder's path, so the returned file's length can be compared
        // later.
        Files.copy(new File("stubs/server/files/video1.mp4").toPath(), new File(path).toPath());
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The same bitmap is registered at two times for the path, so a frame lookup at either
        // time finds it.
        for (long t : new long[] {1, 1000000}) {
            ShadowMediaMetadataRetriever.addFrame(path, t, frame);
        }
    }

    @Test
    public void aRecordedVideoComesBackWithItsThumbnail() throws Exception {
        maker();
        // Opening the maker lands straight on the camera screen.
        assertEquals(CameraActivity.class, phone.top().getClass());
        phone.tap("录制");
        assertEquals("停止", phone.text("button_capture"));
        recorded(phone.top());
        // Stopping returns to VideoMaker2Activity, which then holds the recording.
        phone.tap("停止");
        Activity maker = phone.top();
        assertEquals(VideoMaker2Activity.class, maker.getClass());
        // The 500 ms wait lets the submit work finish before the result intent is read.
        phone.tap("btn_submit").waitFor(500);
        FileBean video = (FileBean) shadowOf(maker).getResultIntent().getSerializableExtra("data");
        assertTrue(video.isVideo);
        // Equal lengths show that the returned path points at the recorded bytes.
        assertEquals(new File("stubs/server/files/video1.mp4").length(), new File(video.getPath()).length());
        assertTrue(video.getThumbPath(), new File(video.getThumbPath()).exists());
    }

    @Test
    public void aTooShortRecordingIsRefused() {
        maker();
        // Stopping with no time passed between the two taps counts as too short: the screen toasts
        // and stays on the camera.
        phone.tap("录制").tap("停止");
        assertEquals("录制时间太短，请重新录制", phone.toast());
        assertEquals(CameraActivity.class, phone.top().getClass());
    }
}
