package com.allavan.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets the app run under Robolectric: the main looper's tasks one by one, its clock in step with
 * real time, which the app's worker threads and System.currentTimeMillis timing run on.
 */
public final class Clock {
    private Clock() {
    }

    /** Runs for ms; each (when given) runs after every task. */
    public static void run(long ms, Runnable each) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Steps of 50 ms; ms rounds up, so run(70, ...) runs two steps.
        for (long t = 0; t < ms; t += 50) {
            long next = System.currentTimeMillis() + 50;
            long end = SystemClock.uptimeMillis() + 50;
            Duration task;
            // A step's tasks stop when its real 50 ms is used, when nothing is queued (a zero
            // time), or when the next task falls after the step's end.
            while (System.currentTimeMillis() < next && !(task = main.getNextScheduledTaskTime()).isZero()
                    && task.toMillis() <= end) {
                main.runOneTask();
                if (each != null) each.run();
            }
            // Brings the looper clock to the step's end, never backwards if a task already took it
            // further.
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
            // Sleeps out the rest of the real 50 ms so worker threads get the same span as the
            // looper.
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    /** Runs until done holds, failing after ms. */
    public static void runUntil(String what, long ms, BooleanSupplier done) throws InterruptedException {
        runUntil(what, ms, null, done);
    }

    /** Runs until done holds, failing after ms; each (when given) runs after every task. */
    public static void runUntil(String what, long ms, Runnable each, BooleanSupplier done) throws InterruptedException {
        // done is checked after every 50 ms step, so it can hold up to 50 ms before it is seen.
        for (long t = 0; t < ms; t += 50) {
            run(50, each);
            if (done.getAsBoolean()) return;
        }
        fail("not within " + ms + " ms: " + what);
    }
}
