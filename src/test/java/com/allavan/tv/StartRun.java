package com.allavan.tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.allavan.stub.StubServer;
import com.allavan.test.Remote;
import com.allavan.test.ShadowTvResources;
import com.allavan.test.Device;
import com.allavan.test.StubMedia;

import com.allavan.tv.service.VoiceService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): launches the app as the launcher does, with the stand-in
 * server answering for the outside hosts, lets it run, replays the keys of -Dkeys (e.g.
 * DPAD_UP,DPAD_DOWN*6,OK,MENU; NAME*n holds the key for n repeats; VOICE:key=value and HOME are
 * other apps' and the user's steps, see step), runs the services the app starts, prints the
 * activities it starts elsewhere (installer, other apps) and the texts the windows
 * (activity, popups, dialogs) and toasts show whenever they change, and writes a PNG of the screen
 * at the end (-Dshot, default target/start.png). It asserts nothing and is not a test of the plain
 * test run. The keys go as a TV remote sends them (to the top window that takes keys). -Dshield=epgname,...
 * is the stand-in server's setting for the channels its shield config names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ShadowTvResources.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, because setup() already runs onCreate and
        // onResume, and those may open connections.
        StubServer.startForJvm();
        StubMedia.install();
        // a box with the time-shift service of another app installed
        Device.installTimeShiftService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.allavan.videoplayer", MainActivity.class.getName());
        // a TV: a remote, no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // An unset or empty -Dlaunch gives no extras, since "".split(",") would hand Device.extras
        // one empty entry.
        Device.extras(launcher, System.getProperty("launch", "").isEmpty() ? new String[0] : System.getProperty("launch").split(","));
        // setup() takes the activity to resumed and visible, so it is on screen when the first run
        // starts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        System.out.println("=== start");
        run(Long.getLong("startMs", 8000));

        String keys = System.getProperty("keys", "");
        // Empty entries are skipped; an unset -Dkeys splits to one empty string, and a trailing
        // comma would leave one too.
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) continue;
            // VOICE:key=value and HOME are run by step and never sent as keys.
            if (step(key.trim(), controller)) continue;
            String[] k = key.trim().split("\\*");
            // OK is the remote's centre key; other names are KeyEvent names without the KEYCODE_
            // prefix.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + (k[0].equals("OK") ? "DPAD_CENTER" : k[0]));
            // DPAD_DOWN*6 gives 6 repeats after the first down; text after the * that is not a
            // number throws NumberFormatException.
            int repeats = k.length > 1 ? Integer.parseInt(k[1]) : 0;
            System.out.println("=== key " + key.trim());
            // Every event of one press keeps this down time, as a held key's repeats do; the
            // repeat count goes in the last argument.
            long down = SystemClock.uptimeMillis();
            Remote.send(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
            for (int r = 1; r <= repeats; r++) {
                // Repeats come 600 ms apart, so DPAD_DOWN*6 holds the key about 3.6 s before the
                // up.
                run(600);
                Remote.send(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, r));
            }
            Remote.send(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
            run(Long.getLong("keyMs", 3000));
        }
        shot(System.getProperty("shot", "target/start.png"));
    }

    /**
     * Steps other than keys: VOICE:key=value (another app starts VoiceService with that extra) and
     * HOME (the user leaves for keyMs and comes back).
     */
    private static boolean step(String step, ActivityController<MainActivity> controller) throws InterruptedException {
        // Anything else returns false, and the caller sends it as a key.
        if (!step.startsWith("VOICE:") && !step.equals("HOME")) return false;
        System.out.println("=== " + step);
        if (step.equals("HOME")) {
            // Pause then stop, and later restart then resume, is the lifecycle of leaving the app
            // and coming back.
            controller.pause().stop();
            run(Long.getLong("keyMs", 3000));
            controller.restart().resume();
        } else {
            // substring(6) drops the "VOICE:" prefix and leaves key=value.
            Device.request(VoiceService.class, step.substring(6));
        }
        run(Long.getLong("keyMs", 3000));
        return true;
    }

    /**
     * This is the last screen text printed; show prints only when the screen differs from it.
     */
    private static String shown = "";
    /**
     * This is the last launch screen() took from the started-activity queue, kept so every later
     * screen shows it.
     */
    private static String started;

    /**
     * Lets the app run for ms: the main looper's tasks one by one, its clock in step with real
     * time (its worker threads and its System.currentTimeMillis timing run on real time), printing
     * what the screen shows whenever it changes.
     */
    static void run(long ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The time goes in 50 ms slices, and a ms that is not a multiple of 50 rounds up: 120
        // gives 3 slices, 150 ms.
        for (long t = 0; t < ms; t += 50) {
            // next is the slice's end on the real clock, and end is its end on the looper's fake
            // clock.
            long next = System.currentTimeMillis() + 50;
            long end = SystemClock.uptimeMillis() + 50;
            Duration task;
            // Due tasks run until the slice's real time is spent, the queue is empty (the next
            // time is zero) or the next task lies past end. Later tasks wait for a later slice.
            while (System.currentTimeMillis() < next && !(task = main.getNextScheduledTaskTime()).isZero()
                    && task.toMillis() <= end) {
                main.runOneTask();
                // The screen is checked after each task, so states that last only one task are
                // printed too.
                show(t);
            }
            // Then the fake clock moves up to end; max(0, …) keeps it from going back if the tasks
            // already carried it past.
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
            Device.runStartedServices();
            // getNextStartedActivity removes each intent it returns. screen() takes from the same
            // queue, so a launch is reported by whichever of the two reads it first.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("+" + t + "ms started " + i + (i.getExtras() != null ? " " + i.getExtras() : ""));
            }
            show(t);
            // The rest of the slice is slept away, so the fake clock keeps pace with the real time
            // the worker threads use.
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    private static void show(long t) {
        String now = screen();
        if (!now.equals(shown)) {
            shown = now;
            System.out.println("+" + t + "ms\n" + now);
        }
    }

    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // There is one root per window WindowManagerGlobal holds (activity, popups, dialogs), in
        // its order.
        for (String name : wm.getViewRootNames()) {
            roots.add(wm.getRootView(name));
        }
        return roots;
    }

    private static String screen() {
        StringBuilder b = new StringBuilder();
        for (View root : windows()) {
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            // Each window gives one line: its root class and its shown texts joined by " | ".
            b.append("  [").append(root.getClass().getSimpleName()).append("] ").append(String.join(" | ", texts)).append('\n');
        }
        b.append("  [toasts] ").append(ShadowToast.shownToastCount()).append(", last: ")
                .append(ShadowToast.getTextOfLatestToast()).append('\n');
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started = i + " " + i.getData();
        }
        if (started != null) {
            b.append("  [last started] ").append(started).append('\n');
        }
        return b.toString();
    }

    private static void texts(View v, List<String> out) {
        // Hidden views are skipped together with their children, and empty TextViews add nothing.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Every window drawn at its place on the screen, in order. */
    private static void shot(String path) throws Exception {
        List<View> roots = windows();
        // The first window sets the image size; with no window at all, get(0) throws.
        View main = roots.get(0);
        Bitmap b = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        int[] at = new int[2];
        for (View root : roots) {
            // Windows not laid out yet have no size and are left out.
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            // Each window is drawn at its screen position, so popups land where they show.
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream o = new FileOutputStream(path)) {
            // PNG is lossless, and Bitmap.compress ignores the quality for it.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen " + main.getWidth() + "x" + main.getHeight() + " -> " + path);
    }
}
