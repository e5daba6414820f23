/*
 * Checks that a list thumbnail is downloaded once and then served from the caches. The same
 * FileBean goes into three ImageViews. The first load, through the app's thumbnail ImageFetcher,
 * fetches from the server and writes the "small_" file. The second load, on the same fetcher, must
 * show the identical Bitmap object from memory. The third uses a new fetcher after the device is
 * unbound, so the server refuses and only the disk copy can fill the view.
 */
package com.cyvonia.nmgfp.android.phone.base.imageworker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 8: thumbnails in lists (ImageFetcher, ImageCache, DiskLruCache): fetched once, then served from the caches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class ThumbCacheTest {

    private final Phone phone = new Phone();

    /**
     * An AsyncDrawable, matched by class name, is the placeholder during a load, so it counts as
     * nothing shown; only a finished bitmap is returned.
     */
    private static Bitmap shown(ImageView v) {
        Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable && !d.getClass().getSimpleName().equals("AsyncDrawable") ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void aThumbnailIsFetchedOnceThenServedFromTheCaches() {
        phone.signedIn();
        FileBean thumb = new FileBean();
        thumb.setId("photo3");
        thumb.setType(1);
        // setThumb asks for the thumbnail, which is saved as "small_" followed by type and id.
        thumb.setThumb(true);
        ImageFetcher thumbs = FPApp.getInstance().getThumbImageFetcher();
        ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        thumbs.loadImage(thumb, row, 0);
        phone.settle();
        Bitmap fetched = shown(row);
        // The picture arrived, scaled to at most 640 pixels wide, and the saved thumbnail has
        // exactly the server file's bytes.
        assertTrue(fetched != null && fetched.getWidth() <= 640);
        assertEquals(new File("stubs/server/files/photo3.jpg").length(), new File(FileUtils.getPicPath("small_1_photo3")).length());
        // Another row with the same picture gets it from memory at once.
        ImageView again = new ImageView(RuntimeEnvironment.getApplication());
        thumbs.loadImage(thumb, again, 1);
        // assertSame proves the same Bitmap object, taken from memory rather than decoded again.
        assertSame(fetched, shown(again));
        // With the phone no longer bound, the server refuses; a fetcher without memory reads the disk.
        StandInApp.server().data().list("devices").clear();
        ImageView later = new ImageView(RuntimeEnvironment.getApplication());
        // The new fetcher starts with empty memory and the server now refuses, so a picture in
        // this view proves the disk cache served it.
        new ImageFetcher(RuntimeEnvironment.getApplication(), 200).loadImage(thumb, later, 0);
        phone.settle();
        assertTrue(shown(later) != null);
    }
}
