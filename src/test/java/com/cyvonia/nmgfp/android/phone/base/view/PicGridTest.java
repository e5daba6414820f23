/*
 * Builds PicGridItemAdapter as the log screen does, with three pictures in different upload states
 * and a trailing add cell whose path is the choose_photo drawable id, then reads each row's
 * progress overlay. It then feeds updateStatus calls shaped like the upload broadcasts and checks
 * that a finished picture loses its overlay and takes the server's id. isAllSuccess turns true
 * only once every real picture is done.
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: the photo grid (PicGridItemAdapter) shows each picture's upload state, as the upload broadcasts change it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class PicGridTest {

    private final Phone phone = new Phone();

    private static FileBean pic(String id, int status, int progress) {
        FileBean b = new FileBean();
        b.setId(id);
        b.setType(1);
        // Follows the "1_" plus id naming used for type-1 pictures.
        b.setPath("/sdcard/cyvonia/image/1_" + id);
        b.setStatus(status);
        b.setProgress(progress);
        return b;
    }

    /** The overlay text of a row, or null when the row shows none. */
    private static String state(PicGridItemAdapter grid, GridView parent, int row) {
        // convertView is null on every call, so each call builds a fresh row from the row's
        // current bean.
        TextView t = (TextView) grid.getView(row, null, parent).findViewById(R.id.progress_text);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void eachPictureShowsItsUploadState() {
        phone.signedIn();
        ArrayList<FileBean> pics = new ArrayList<FileBean>();
        pics.add(pic("photo1", 1, 0));
        pics.add(pic("photo2", 1, 45));
        pics.add(pic("photo3", 3, 0));
        FileBean add = new FileBean();
        // The add cell is marked only by its path holding the drawable id as a string; its id and
        // status are never set.
        add.setPath(String.valueOf(R.drawable.choose_photo));
        pics.add(add);
        // As the log screen's photo grid builds it (PhotoUtil.setPhoto).
        PicGridItemAdapter grid = new PicGridItemAdapter(0, pics, phone.top(), FPApp.getInstance().getThumbImageFetcher(), -1);
        GridView parent = new GridView(phone.top());
        // Status 1 at progress 0 shows "待上传", status 1 at 45 shows "45%", status 3 shows "上传失败",
        // and the add cell shows no overlay.
        assertEquals("待上传", state(grid, parent, 0));
        assertEquals("45%", state(grid, parent, 1));
        assertEquals("上传失败", state(grid, parent, 2));
        assertEquals(null, state(grid, parent, 3));
        // The add cell is left out of this list, so the four items give three.
        assertEquals(3, grid.getPicInfoListRemoveAdd().size());
        // The upload broadcasts, as the log screen hands them on.
        grid.updateStatus(false, "photo1", 2, 100, "f77");
        grid.updateStatus(false, "photo2", 2, 100, "f78");
        assertEquals(null, state(grid, parent, 0));
        // The row's bean now carries "f77" in place of "photo1".
        assertEquals("f77", grid.getItem(0).getId());
        // photo3 is still at status 3, so not all pictures have succeeded yet.
        assertFalse(grid.isAllSuccess());
        grid.updateStatus(false, "photo3", 2, 100, "f79");
        assertTrue(grid.isAllSuccess());
        // Runs whatever the rows posted to the main looper before the test ends.
        phone.settle();
    }
}
