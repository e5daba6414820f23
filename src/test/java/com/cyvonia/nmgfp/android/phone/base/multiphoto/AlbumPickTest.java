package com.cyvonia.nmgfp.android.phone.base.multiphoto;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: several photos from the album (folders, the maximum), the selection previewed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class AlbumPickTest {

    /** The phone's media store: the pictures the test puts on the storage, in two folders, newest first. */
    public static class Gallery extends ContentProvider {
        static final ArrayList<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED});
            for (Object[] r : rows) {
                c.addRow(r);
            }
            return c;
        }

        /** The media scan a file:// camera output goes through before the camera app gets it. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + rows.size()));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Puts a picture of the stand-in's files on the phone and into its media store. */
    static String picture(String folder, String name, String from, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        f.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/" + from).toPath(), f.toPath());
        Gallery.rows.add(new Object[] {f.getPath(), folder.hashCode(), new File(folder).getName(), modified});
        return f.getPath();
    }

    private final Phone phone = new Phone();
    private String a, b, c;

    @Before
    public void gallery() throws Exception {
        Gallery.rows.clear();
        AlbumHelper.getHelper().clear();
        c = picture("Pictures/Screenshots", "c.jpg", "photo3.jpg", 1700000300L);
        b = picture("DCIM/Camera", "b.jpg", "photo2.jpg", 1700000200L);
        a = picture("DCIM/Camera", "a.jpg", "photo1.jpg", 1700000100L);
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** The album as the help log's photo grid opens it: up to 9 pictures, 7 already there. */
    private Activity album() {
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra(PhotoActivity.MAX_NUM, 9).putExtra(PhotoActivity.PIC_NUM, 7));
        return phone.top();
    }

    private void toggle(int position) {
        GridView grid = (GridView) phone.find("multiple_photo_grid");
        grid.getChildAt(position).findViewById(R.id.album_toggle_button).performClick();
    }

    @Test
    public void picksUpToTheMaximumAndReturnsThem() {
        Activity album = album();
        assertEquals(3, ((GridView) phone.find("multiple_photo_grid")).getCount());
        toggle(0);
        toggle(2);
        assertEquals("预览(2/2)", phone.text("preview"));
        toggle(1);
        assertEquals("最多只能选9张", phone.toast());
        phone.tap("multiple_photo_finish");
        ArrayList<?> paths = (ArrayList<?>) shadowOf(album).getResultIntent().getSerializableExtra("paths");
        assertEquals(2, paths.size());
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
        assertEquals(3, list.getCount());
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
        assertEquals("预览(1/2)", phone.text("preview"));
    }
}
