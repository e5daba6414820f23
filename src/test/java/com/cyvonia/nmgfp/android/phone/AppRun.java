package com.cyvonia.nmgfp.android.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.home.activity.ADActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does (the Application, then the launcher with ACTION_MAIN) against the
 * stand-in server, and follows the script named by -Dscript=FILE, one step a line:
 * show | wait | back | tap TEXT-OR-ID | type ID TEXT. After each step it prints what the screen shows and
 * saves a picture of it under target/screens/. Run: mvn -q test -Dtest=AppRun -Dscript=run/start.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /** A started screen, who started it, and with which request code. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<Screen>();
    private int shot;
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        List<String> steps = script == null ? new ArrayList<String>()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ADActivity.class);
        launch(main, -1);
        settle();
        print("start");
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step(line);
            settle();
            print(line);
        }
    }

    private void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String cmd = parts[0];
        if (cmd.equals("show")) {
            return;
        } else if (cmd.equals("wait")) {
            long until = System.currentTimeMillis() + (parts.length > 1 ? Long.parseLong(parts[1]) : 1000);
            while (System.currentTimeMillis() < until) {
                settle();
                Thread.sleep(50);
            }
        } else if (cmd.equals("back")) {
            top().onBackPressed();
        } else if (cmd.equals("tap")) {
            String what = line.substring(4).trim();
            View v = find(what);
            if (v == null) {
                System.out.println("!! nothing to tap: " + what);
                return;
            }
            click(v);
        } else if (cmd.equals("type")) {
            View v = find(parts[1]);
            if (!(v instanceof EditText)) {
                System.out.println("!! no text field: " + parts[1]);
                return;
            }
            ((EditText) v).setText(parts.length > 2 ? parts[2] : "");
        } else {
            System.out.println("!! unknown step: " + line);
        }
    }

    // ---- screens

    private Activity top() {
        return stack.peek().activity();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Screen caller = stack.peek();
        if (caller != null) {
            caller.controller.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (caller != null && !caller.activity().isFinishing()) {
            caller.controller.stop();
        }
        stack.push(new Screen(c, intent, requestCode));
    }

    /** Runs the main looper and the background tasks until the screens stop changing. */
    private void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            boolean moved = follow();
            quiet = busy || moved ? 0 : quiet + 1;
            Thread.sleep(busy ? 50 : 10);
        }
    }

    /** Opens what the app started and closes what it finished, handing results back. */
    private boolean follow() throws Exception {
        boolean moved = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent i = next.intent;
            if (i.getComponent() == null || !i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println(">> outside the app: " + i);
                continue;
            }
            launch(i, next.requestCode);
            moved = true;
        }
        while (stack.size() > 1 && top().isFinishing()) {
            Screen done = stack.pop();
            Screen caller = stack.peek();
            int code = shadowOf(done.activity()).getResultCode();
            Intent data = shadowOf(done.activity()).getResultIntent();
            done.controller.pause();
            if (done.requestCode >= 0) {
                shadowOf(caller.activity()).receiveResult(done.intent, code, data);
            }
            caller.controller.restart().resume();
            done.controller.stop().destroy();
            moved = true;
        }
        if (stack.size() == 1 && top().isFinishing()) {
            System.out.println(">> the app closed its last screen");
        }
        return moved;
    }

    // ---- views

    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            roots.add(d.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private View find(String what) {
        for (View root : roots()) {
            int id = top().getResources().getIdentifier(what, "id", top().getPackageName());
            if (id != 0) {
                View v = shownById(root, id);
                if (v != null) {
                    return v;
                }
            }
            View v = byText(root, what);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View shownById(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = shownById(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static View byText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A tap: the view or its nearest clickable parent, or the list row it sits in. */
    private static void click(View v) {
        View child = v;
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners() || p.isClickable() && !(p instanceof AdapterView)) {
                p.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                return;
            }
            child = p;
        }
        v.performClick();
    }

    // ---- output

    private void print(String step) throws Exception {
        Activity a = top();
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(step).append(" -> ").append(a.getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            dump(root, sb);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            sb.append("   toast: ").append(toast).append('\n');
            lastToast = toast;
        }
        System.out.print(sb);
        save(a);
    }

    private static void dump(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = "";
            }
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            sb.append("   [").append(id).append("] ").append(e.getText().length() > 0 ? e.getText() : "(" + e.getHint() + ")").append('\n');
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append("   [").append(id).append("] ").append(t.toString().trim().replace('\n', ' ')).append('\n');
            }
        } else if (v instanceof ImageView && !id.isEmpty()) {
            sb.append("   [").append(id).append("] (image)\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb);
            }
        }
    }

    private void save(Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            Canvas c = new Canvas(bmp);
            c.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   (picture: " + f.getPath() + ")");
    }
}
