/*
 * Robolectric test that drives the app from a text script. It clears target/screens, starts the
 * launcher screen, reports once right after setup and once after settling, then runs each script
 * line through step and reports after every line. Each report, made by print, holds Phone's screen
 * text, any new toast, and a numbered PNG. A step's AssertionError is printed and the run goes on,
 * so one failed tap does not stop the later steps.
 */
package com.cyvonia.nmgfp.android.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android does (the Application, then the launcher with ACTION_MAIN) against the
 * stand-in server, and follows the script named by -Dscript=FILE, one step a line:
 * show | wait [ms] | back | tap TEXT-OR-ID | type ID TEXT. After each step it prints what the screen shows and
 * saves a picture of it under target/screens/. Run: mvn -q test -Dtest=AppRun -Dscript=run/start.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class,
        qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private final Phone phone = new Phone();
    private int shot;
    private String lastToast;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        // Without -Dscript the run still starts the app and makes the two opening reports.
        List<String> steps = script == null ? new ArrayList<String>()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        phone.launcher();
        // Taken before settle, so this frame shows the splash before anything it starts has been
        // followed.
        print("start");
        phone.settle();
        print("show");
        for (String line : steps) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and get no report.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                step(line);
            } catch (AssertionError e) {
                // Only the first line is kept, because Phone's assertion messages put the whole
                // screen dump after a newline.
                System.out.println("!! " + e.getMessage().split("\n")[0]);
            }
            print(line);
        }
    }

    private void step(String line) {
        String[] parts = line.split("\\s+", 3);
        String cmd = parts[0];
        if (cmd.equals("show")) {
            phone.settle();
        } else if (cmd.equals("wait")) {
            phone.waitFor(parts.length > 1 ? Long.parseLong(parts[1]) : 1000);
        } else if (cmd.equals("back")) {
            phone.back();
        } else if (cmd.equals("tap")) {
            // Uses the raw line rather than parts, so tap text with spaces stays whole: "tap A B"
            // taps the text "A B".
            phone.tap(line.substring(4).trim());
        } else if (cmd.equals("type")) {
            // "type ID" with no text sets the field to empty.
            phone.type(parts[1], parts.length > 2 ? parts[2] : "");
        } else {
            System.out.println("!! unknown step: " + line);
        }
    }

    private void print(String step) throws Exception {
        StringBuilder sb = new StringBuilder("== ").append(step).append(" -> ").append(phone.screen());
        String toast = phone.toast();
        // The latest toast stays reported until another appears, so a toast is printed only when
        // it differs from the last one printed.
        if (toast != null && !toast.equals(lastToast)) {
            sb.append("   toast: ").append(toast).append('\n');
            lastToast = toast;
        }
        // Pictures are numbered in report order with two digits and named by the top activity,
        // e.g. 03-FPActivity.png.
        File f = new File("target/screens", String.format("%02d-%s.png", ++shot, phone.top().getClass().getSimpleName()));
        phone.save(f);
        sb.append("   (picture: ").append(f.getPath()).append(")\n");
        System.out.print(sb);
    }
}
