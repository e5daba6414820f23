/*
 * Runs NewCompressTask on two generated JPEGs, then checks the compressed files, their "small_"
 * thumbnails and which originals remain. photo() writes a solid JPEG of the requested size under a
 * "temp_" name. The task reports through a Handler on the main looper, which stores the message in
 * done, and the test polls until it arrives. Output names are taken from FileUtils.getPicPath, so
 * the files land in the app's own picture folder.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.NewCompressTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: picked or taken photos compressed (at most 1280x720, JPEG) with "small_" thumbnails (NewCompressTask). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class CompressTest {

    private final Phone phone = new Phone();
    /**
     * Stays null until the task's handler runs.
     */
    private Message done;

    private static FileBean photo(String id, int w, int h, boolean camera) throws Exception {
        // The "temp_" prefix keeps the sources apart from the outputs, which are named "1_" plus
        // the id.
        File f = new File(FileUtils.getPicPath("temp_" + id + ".jpg"));
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.rgb(40, 120, 200));
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        FileBean bean = new FileBean();
        bean.setId(id);
        bean.setPath(f.getPath());
        // isCamera marks a file the camera made. The task deletes those after compressing and
        // keeps picked ones.
        bean.isCamera = camera;
        return bean;
    }

    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill in only the width and height, without decoding
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    @Test
    public void photosAreCompressedWithThumbnails() throws Exception {
        phone.signedIn();
        ArrayList<FileBean> list = new ArrayList<FileBean>();
        FileBean wide = photo("wide", 2560, 1440, true);
        String taken = wide.getPath();
        list.add(wide);
        list.add(photo("tall", 720, 1000, false));
        // With 1 here the outputs are named "1_" plus the id, as the first path assertion shows.
        new NewCompressTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original after handleMessage
                // returns and its what and obj would be lost.
                done = Message.obtain(msg);
            }
        }, 1, list).execute();
        // At most 100 waits of 100 ms for the task to report.
        for (int i = 0; i < 100 && done == null; i++) {
            phone.waitFor(100);
        }
        assertEquals(NewCompressTask.COMPRESS_SUC, done.what);
        ArrayList<?> out = (ArrayList<?>) done.obj;
        assertEquals(2, out.size());
        FileBean first = (FileBean) out.get(0);
        assertEquals(FileUtils.getPicPath("1_wide"), first.getPath());
        // The 2560x1440 photo shrinks by half to 1280 wide, and the 720x1000 one keeps its width
        // of 720.
        assertEquals(1280, size(first.getPath()).outWidth);
        assertEquals(720, size(((FileBean) out.get(1)).getPath()).outWidth);
        // The thumbnail's longer side equals one cell of a four-column photo grid: the width of
        // the wide photo, the height of the tall one.
        int thumb = FileUtils.getPhotoItemWitdh(RuntimeEnvironment.getApplication(), 4);
        assertEquals(thumb, size(FileUtils.getPicPath("small_1_wide")).outWidth);
        assertEquals(thumb, size(FileUtils.getPicPath("small_1_tall")).outHeight);
        // The camera's own file is dropped once compressed; a picked one stays.
        assertFalse(new File(taken).exists());
        assertTrue(new File(FileUtils.getPicPath("temp_tall.jpg")).exists());
    }
}
