package com.cyvonia.nmgfp.android.phone.base.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.VideoView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.video.player.instance.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: photos and videos full screen, the full image fetched by GetUrl; deleting; playing a video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class PhotoViewerTest {

    private final Phone phone = new Phone();

    /**
     * A bean holds only an id and a type; the viewer gets everything else from the server.
     */
    static FileBean bean(String id, int type) {
        FileBean b = new FileBean();
        b.setId(id);
        b.setType(type);
        return b;
    }

    /** The viewer as the help-log list opens it (HelpLogAdapter.imageBrower). */
    private Intent viewer(int index, boolean canDel, FileBean... beans) {
        ArrayList<FileBean> list = new ArrayList<FileBean>();
        for (FileBean b : beans) {
            list.add(b);
        }
        // image_urls is the list, image_index the picture shown first, and is_self_can_del whether
        // a delete button appears.
        return new Intent(RuntimeEnvironment.getApplication(), PhotoFilterActivity.class)
                .putExtra("image_urls", list).putExtra("image_index", index)
                .putExtra("is_self_can_del", canDel).putExtra("function", 1);
    }

    private static int width(ImageView v) {
        // Returns 0 while the view holds no bitmap, for instance during the placeholder.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void theFullImageIsFetchedAndShown() {
        phone.signedIn().open(viewer(1, false, bean("photo1", 1), bean("photo2", 1)));
        // Index 1 of two pictures reads "2/2", because the title counts from one.
        assertEquals("2/2", phone.text("photo_filter_title_text"));
        // The saved file is named by type then id: type 1 and "photo2" give "1_photo2".
        File full = new File(FileUtils.getPicPath("1_photo2"));
        long size = new File("stubs/server/files/photo2.jpg").length();
        ImageView shown = (ImageView) phone.find("image_detail_image");
        // The bytes come on the download's own thread, then the picture replaces the placeholder.
        for (int i = 0; i < 100 && width(shown) != 600; i++) {
            // At most 100 waits of 100 ms, about ten seconds, ending once the shown bitmap is 600
            // wide.
            phone.waitFor(100);
        }
        // The saved file has the same number of bytes as the server's copy, so the download
        // completed.
        assertEquals(size, full.length());
        assertEquals(600, width(shown));
    }

    @Test
    public void aPictureIsDeletedWhereTheCallerAllowsIt() {
        phone.signedIn().open(viewer(1, true, bean("photo1", 1), bean("photo2", 1), bean("photo3", 1)));
        Activity viewer = phone.top();
        // Deleting the second of three leaves two. The picture now at that index, photo3, is shown
        // as "2/2".
        phone.tap("删除").tap("确认");
        assertEquals("2/2", phone.text("photo_filter_title_text"));
        phone.tap("photo_filter_goback");
        Intent back = shadowOf(viewer).getResultIntent();
        // Going back returns RESULT_OK with the remaining list, so the caller can drop the deleted
        // picture.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        ArrayList<?> left = (ArrayList<?>) back.getSerializableExtra("image_urls");
        assertEquals(2, left.size());
        assertEquals("photo3", ((FileBean) left.get(1)).getId());
    }

    @Test
    public void theViewerOfOthersPicturesHasNoDeleteButton() {
        phone.signedIn().open(viewer(0, false, bean("photo1", 1)));
        // phone.find by text gives null when no view shows "删除".
        assertNull(phone.find("删除"));
    }

    @Test
    public void aVideoPlaysFromTheAddressGetUrlGives() {
        FileBean video = bean("video1", 4);
        // Marked as a video with a thumbnail id, the bean gets the img_play button tapped below.
        video.isVideo = true;
        video.setThumbId("video1thumb");
        phone.signedIn().open(viewer(0, false, video)).tap("img_play");
        assertEquals(VideoPlayerActivity.class, phone.top().getClass());
        String uri = shadowOf((VideoView) phone.find("video_view")).getVideoURIString();
        // The player receives the server's file address for the id, with a token in the query.
        assertTrue(uri, uri.contains("/file/video1?token="));
    }

    @Test
    public void aFileTheServerLacksShowsItsExplanation() {
        phone.signedIn().open(viewer(0, false, bean("nosuch", 1)));
        // The server's explanation appears as a toast, and no file is saved under the bean's name.
        assertEquals("文件不存在", phone.toast());
        assertTrue(!new File(FileUtils.getPicPath("1_nosuch")).exists());
    }
}
