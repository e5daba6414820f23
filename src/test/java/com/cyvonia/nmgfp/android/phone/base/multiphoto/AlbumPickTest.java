/*
 * Runs PhotoActivity over a fake media store of three pictures in two folders, registered as the
 * "media" provider. The album opens the way the help log opens it: up to 9 pictures with 7 already
 * chosen, so only 2 more fit. Tests pick pictures by clicking each grid row's toggle button. They
 * then read the result intent, the folder popup's list, and the preview screen's count.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvonia.nmgfp.android.phone.Gallery;
import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.NewPhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.nmgfp.android.phone.base.multiphoto.util.AlbumHelper;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: several photos from the album (folders, the maximum), the selection previewed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class AlbumPickTest {

    private final Phone phone = new Phone();
    private String a, b, c;

    @Before
    public void gallery() throws Exception {
        // Gallery.rows and the AlbumHelper singleton are static and outlive a test. Both are
        // cleared so only these three pictures exist.
        Gallery.rows.clear();
        AlbumHelper.getHelper().clear();
        // The times order the grid newest first: c at 0, b at 1, a at 2. The Camera folder shows b
        // before a.
        c = Gallery.picture("Pictures/Screenshots", "c.jpg", "photo3.jpg", 1700000300L);
        b = Gallery.picture("DCIM/Camera", "b.jpg", "photo2.jpg", 1700000200L);
        a = Gallery.picture("DCIM/Camera", "a.jpg", "photo1.jpg", 1700000100L);
        // Registers Gallery as the "media" provider, so the app's media queries reach these rows.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** The album as the help log's photo grid opens it: up to 9 pictures, 7 already there. */
    private Activity album() {
        // MAX_NUM 9 with PIC_NUM 7 leaves room for 2 more pictures.
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra(PhotoActivity.MAX_NUM, 9).putExtra(PhotoActivity.PIC_NUM, 7));
        return phone.top();
    }

    private void toggle(int position) {
        GridView grid = (GridView) phone.find("multiple_photo_grid");
        // Clicks the album_toggle_button inside the grid child at this position, the same control
        // a user taps.
        grid.getChildAt(position).findViewById(R.id.album_toggle_button).performClick();
    }

    @Test
    public void picksUpToTheMaximumAndReturnsThem() {
        Activity album = album();
        assertEquals(3, ((GridView) phone.find("multiple_photo_grid")).getCount());
        toggle(0);
        toggle(2);
        // The preview label shows pictures chosen out of the room left: 2 of 2.
        assertEquals("预览(2/2)", phone.text("preview"));
        toggle(1);
        // A third pick would make 10, above the maximum of 9, so it is refused with a toast and
        // the selection stays at 2.
        assertEquals("最多只能选9张", phone.toast());
        phone.tap("multiple_photo_finish");
        ArrayList<?> paths = (ArrayList<?>) shadowOf(album).getResultIntent().getSerializableExtra("paths");
        assertEquals(2, paths.size());
        // The result holds the two chosen paths, c then a, each bean with a non-empty id.
        assertEquals(c, ((FileBean) paths.get(0)).getPath());
        assertEquals(a, ((FileBean) paths.get(1)).getPath());
        assertTrue(((FileBean) paths.get(1)).getId().length() > 0);
    }

    @Test
    public void aFolderShowsOnlyItsPictures() {
        album();
        phone.tap("chose_lay");
        PopupWindow dirs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) dirs.getContentView().findViewById(R.id.id_list_dir);
        // The folder list has three entries for the two folders.
        assertEquals(3, list.getCount());
        // Position 2 is the Camera folder; the item listener is given no view.
        list.performItemClick(null, 2, 2);
        phone.settle();
        GridView grid = (GridView) phone.find("multiple_photo_grid");
        assertEquals(2, grid.getCount());
        assertEquals(b, ((FileBean) grid.getItemAtPosition(0)).getPath());
        assertEquals("Camera", phone.text("chose"));
    }

    @Test
    public void theSelectionIsPreviewed() {
        album();
        toggle(1);
        phone.tap("preview");
        assertEquals(NewPhotoFilterActivity.class, phone.top().getClass());
        assertEquals("1/1", phone.text("photo_filter_title_text"));
        phone.tap("photo_filter_goback");
        // Leaving the preview keeps the selection: 1 chosen of the 2 allowed.
        assertEquals("预览(1/2)", phone.text("preview"));
    }
}
