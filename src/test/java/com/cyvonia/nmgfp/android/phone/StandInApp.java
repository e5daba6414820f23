/*
 * FPApp subclass that Robolectric creates as the application for each test. onCreate prepares the
 * host phone (graphics, mounted storage, granted permissions, a last GPS position), resets the
 * shared StubServer and the static state left by earlier tests, and writes the server's address
 * into url_pref. Only then does it run FPApp.onCreate. The server is a static singleton created
 * lazily by server() and kept for the whole class loader, so all tests share one instance that
 * reset returns to its data files.
 */
package com.cyvonia.nmgfp.android.phone;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.stub.server.StubServer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The app as tests and the runner start it, on a phone with its storage mounted, its permissions granted and a
 * known position (-Dlat, -Dlng, WGS-84): the stand-in server runs, and the app's own server setting (url_pref)
 * points at it before FPApp starts. Each start begins from the data files as they are.
 */
public class StandInApp extends FPApp {

    private static StubServer server;

    /**
     * The stand-in, started once per class loader on 127.0.0.1, its plain HTTP on the port that ReqUrl.reqWeb
     * names (9797; another free one when a second run holds it).
     */
    public static synchronized StubServer server() {
        // synchronized, so concurrent first calls still create a single server.
        if (server == null) {
            try {
                server = new StubServer();
                try {
                    server.start(0, 9797);
                } catch (BindException e) {
                    // If 9797 is taken, port 0 lets the system choose, and getPort then reports
                    // the bound port; this is why url_pref is built from getPort rather than a
                    // constant.
                    server.start(0, 0);
                }
            } catch (Exception e) {
                // Any other failure to start is wrapped unchecked and stops the application start.
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return server;
    }

    @Override
    public void onCreate() {
        // The host: Robolectric's native graphics look their JNI classes up on first use, which
        // fails on the app's background threads, so they are used once on the main thread first.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap warm = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        new Canvas(warm).drawColor(0xFFFFFFFF);
        warm.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 2 by 2 ARGB_8888 bitmap is 2 x 2 pixels x 4 bytes = 16 bytes, exactly the buffer that
        // copyPixelsToBuffer needs.
        warm.copyPixelsToBuffer(ByteBuffer.allocate(16));
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // Mounted external storage is where Gallery.picture writes its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The defaults apply when -Dlat or -Dlng is absent; a malformed value throws
        // NumberFormatException and the application does not start.
        here.setLatitude(Double.parseDouble(System.getProperty("lat", "40.8424")));
        here.setLongitude(Double.parseDouble(System.getProperty("lng", "111.7490")));
        // Stamped with the current time rather than left at 0.
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        try {
            // Runs on every application start, that is every test, because the server outlives
            // each test.
            server().reset();
            // T keeps one toast across screens: a toast of an earlier test's app would not show in this one.
            Field toast = T.class.getDeclaredField("toast");
            toast.setAccessible(true);
            toast.set(null, null);
            // Each test has its own storage folders: FileProvider forgets the last test's ones.
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Stored as host:port with no scheme, written with commit before super.onCreate, so
        // FPApp's start sees this server's address.
        getSharedPreferences("url_pref", Context.MODE_PRIVATE).edit()
                .putString("url_pref", "127.0.0.1:" + server().getPort()).commit();
        super.onCreate();
    }
}
