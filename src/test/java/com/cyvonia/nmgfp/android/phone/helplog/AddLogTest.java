package com.cyvonia.nmgfp.android.phone.helplog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.GridView;

import com.cyvonia.nmgfp.android.phone.Gallery;
import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.AlbumHelper;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.helplog.activity.AddLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.nmgfp.android.phone.helplog.activity.HelpLogDetailActivity;
import com.cyvonia.nmgfp.android.phone.helplog.common.PhotoParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a help log (AddLogActivity) from the feed's "+". */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class AddLogTest {

    private final Phone phone = new Phone(150);

    @Before
    public void album() throws Exception {
        Gallery.rows.clear();
        AlbumHelper.getHelper().clear();
        for (String name : new String[] {"photo1.jpg", "photo2.jpg"}) {
            Gallery.picture("DCIM/Camera", name, name, 1700000000L + Gallery.rows.size());
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @SuppressWarnings("unchecked")
    private static void helps(String poorcode) {
        ((List<Object>) StandInApp.server().data().find("households", "poorcode", poorcode).get("helpers")).add("u1001");
    }

    /** Runs the uploads the app started, as Android would run its service, until it stops itself. */
    private void runUploads() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (FileUploadService.class.getName().equals(started.getComponent().getClassName())) {
                ServiceController<FileUploadService> c =
                        Robolectric.buildService(FileUploadService.class, delivered(started)).create();
                // Android hands the start and each broadcast over as parcelled copies; the host hands the Intents
                // themselves, so the service would change the screen's own files and reuse its broadcast Intent for
                // the next file. Both are copied here as Android copies them.
                final Context base = c.get().getBaseContext();
                ReflectionHelpers.setField(c.get(), "mBase", new ContextWrapper(base) {
                    @Override
                    public void sendBroadcast(Intent intent) {
                        super.sendBroadcast(delivered(intent));
                    }
                });
                FileUploadService s = c.startCommand(0, 1).get();
                for (int i = 0; i < 100 && !shadowOf(s).isStoppedBySelf(); i++) {
                    phone.waitFor(200);
                }
            }
        }
    }

    /** The intent as Android hands it to another component: parcelled, so it shares no object with the sender's. */
    private static Intent delivered(Intent sent) {
        Parcel p = Parcel.obtain();
        try {
            sent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** The stand-in's log with this id. */
    private static Map<String, Object> log(String id) {
        return StandInApp.server().data().find("helplogs", "id", id);
    }

    /** The editor as "+" on the feed opens it, with a log type, a household and the content filled in. */
    private Phone newLog(String content) {
        helps("P150125100201001");
        phone.signedIn().tap("功能").tap("帮扶日志").waitFor(300).tap("navigation_right_create").waitFor(300);
        return phone.tap("log_type_lay").tap("走访慰问").tap("log_poor_person").tap("刘福").tap("确定")
                .type("help_content_edit", content);
    }

    /** Picks the album's first picture through the photo grid's "+". */
    private void pickFromAlbum() {
        phone.tap("album_image").tap("从相册选择");
        GridView grid = (GridView) phone.find("multiple_photo_grid");
        grid.getChildAt(0).findViewById(R.id.album_toggle_button).performClick();
        phone.tap("multiple_photo_finish").waitFor(500);
    }

    /** My newest log (L023), written just now so that it may still be edited, opened from my logs. */
    private Phone myRecentLog() {
        log("L023").put("time", System.currentTimeMillis());
        return phone.signedIn().tap("功能").tap("帮扶日志").waitFor(300).tap("我的日志").tap("help_content");
    }

    @Test
    public void aNewLogWithTypeHouseholdPhotoAndPlaceIsPublished() {
        newLog("入户核实家庭收入情况");
        // The household's "reached standard" row stays hidden, as the code has it.
        assertNull(phone.find("log_poor_state"));
        pickFromAlbum();
        phone.tap("submit_btn");
        runUploads();
        phone.waitFor(300);
        assertEquals(HelpLogActivity.class, phone.top().getClass());
        assertEquals("入户核实家庭收入情况", phone.text("help_content"));
        Map<String, Object> log = log("L025");
        assertEquals("1", log.get("type"));
        assertEquals("P150125100201001", log.get("poorcode"));
        assertEquals(Boolean.FALSE, log.get("acceptance"));
        assertTrue(((Number) log.get("lat")).doubleValue() > 40);
        // The stand-in takes only file ids whose bytes were PUT.
        assertEquals(1, ((List<?>) log.get("fileids")).size());
    }

    @Test
    public void contentOfFewerThanFiveCharactersIsRefused() {
        newLog("已走访").tap("submit_btn");
        assertEquals("内容需超过5个字", phone.toast());
        assertEquals(AddLogActivity.class, phone.top().getClass());
        assertEquals(24, StandInApp.server().data().list("helplogs").size());
    }

    @Test
    public void editingALogKeepsItsLikesAndComments() {
        myRecentLog().tap("log_edit").tap("menu_edit");
        assertEquals(AddLogActivity.class, phone.top().getClass());
        phone.type("help_content_edit", "协调修缮院墙，已完工").tap("submit_btn").waitFor(300);
        assertEquals(HelpLogDetailActivity.class, phone.top().getClass());
        assertEquals("协调修缮院墙，已完工", phone.text("help_content_edit"));
        assertTrue(phone.screen(), phone.screen().contains("辛苦了，继续跟进"));
        assertEquals("协调修缮院墙，已完工", log("L023").get("content"));
        assertEquals(1, ((List<?>) log("L023").get("comments")).size());
    }

    @Test
    public void deletingALogRemovesIt() {
        myRecentLog().tap("log_edit").tap("menu_edit").tap("del_btn").tap("确定").waitFor(300);
        assertEquals(HelpLogActivity.class, phone.top().getClass());
        assertEquals(Boolean.TRUE, log("L023").get("deleted"));
        assertNotEquals("协调修缮院墙", phone.text("help_content"));
    }

    @Test
    public void aServerRefusalShowsItsExplanation() {
        myRecentLog().tap("log_edit").tap("menu_edit");
        // The edit hours run out while the editor is open.
        log("L023").put("time", 0L);
        phone.type("help_content_edit", "协调修缮院墙，已完工").tap("submit_btn");
        assertEquals("日志已超过可修改时间", phone.toast());
        assertEquals(AddLogActivity.class, phone.top().getClass());
    }

    @Test
    public void aLogPastItsEditHoursOffersNoEdit() {
        phone.signedIn().tap("功能").tap("帮扶日志").waitFor(300).tap("我的日志").tap("help_content");
        assertEquals(HelpLogDetailActivity.class, phone.top().getClass());
        assertNull(phone.find("log_edit"));
    }

    /** Taps the cell of the log's photo grid at this position. */
    private void cell(int position) {
        GridView grid = (GridView) phone.find("photo_grid");
        grid.performItemClick(grid.getChildAt(position), position, 0);
        phone.settle();
    }

    @Test
    public void aCameraResultReachingARecreatedEditorIsDropped() {
        newLog("入户核实家庭收入情况");
        // A recreated editor has no path of the photo its predecessor asked the camera for.
        ReflectionHelpers.callInstanceMethod(phone.top(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, PhotoParams.CAMER_PHOTO),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        phone.waitFor(300);
        assertEquals(AddLogActivity.class, phone.top().getClass());
    }

    @Test
    public void photosFromAlbumAndCameraAndAVideoArePreviewedRemovedAndSent() throws Exception {
        newLog("入户核实家庭收入情况");
        pickFromAlbum();
        // The camera app writes the photo where the screen asked, and returns OK.
        Activity editor = phone.top();
        cell(1);
        phone.tap("拍照");
        Object photoUtil = ReflectionHelpers.getField(editor, "photoUtil");
        File shot = ReflectionHelpers.getField(photoUtil, "mCurrentPhotoFile");
        Files.copy(new File("stubs/server/files/photo2.jpg").toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(editor).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        phone.waitFor(500);
        assertEquals(3, ((GridView) phone.find("photo_grid")).getCount());
        // A video recorded with the app's camera screen (the host has a described camera, no codec).
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, 2, 2, 2500000, 30, 640, 480, 3, 96000, 48000, 2));
        cell(2);
        phone.tap("视频").tap("录制");
        String path = ReflectionHelpers.getField(phone.top(), "videoPath");
        Files.copy(new File("stubs/server/files/video1.mp4").toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
        phone.tap("停止").tap("btn_submit").waitFor(500);
        assertEquals(AddLogActivity.class, phone.top().getClass());
        assertEquals(4, ((GridView) phone.find("photo_grid")).getCount());
        // The first photo previewed and removed.
        cell(0);
        assertEquals(PhotoFilterActivity.class, phone.top().getClass());
        phone.tap("photo_filter_delete").tap("确认").tap("photo_filter_goback");
        assertEquals(3, ((GridView) phone.find("photo_grid")).getCount());
        phone.tap("submit_btn");
        runUploads();
        phone.waitFor(300);
        assertNotNull(phone.screen() + phone.toast(), log("L025"));
        List<?> files = (List<?>) log("L025").get("fileids");
        assertEquals(files.toString(), 2, files.size());
        assertEquals(1L, ((Map<?, ?>) files.get(1)).get("type"));
    }
}
