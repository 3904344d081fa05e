package com.android.rockchip.remotecontrol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The TV stand-in (stubs/TvBoxStandIn.java) as a child process, with the lines it prints (also
 * kept in target/tv-standin-<address>.log).
 */
final class TvBox {
    private final Process process;
    /**
     * Filled only by the reader thread and drained by next and clear on the test thread, hence a
     * thread-safe blocking queue.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

    TvBox(String address, String... settings) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Dtv.address=" + address);
        command.addAll(Arrays.asList(settings));
        command.add("stubs/TvBoxStandIn.java");
        // Standard error is merged into standard output, so error lines also reach the queue and
        // the log.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    PrintWriter log = new PrintWriter(new FileWriter("target/tv-standin-" + address + ".log", true), true)) {
                for (String line; (line = in.readLine()) != null;) {
                    lines.add(line);
                    log.println(line);
                }
            } catch (IOException e) {
                // the process ended
            }
        });
        // As a daemon, the reader does not keep the test JVM alive if the child never closes its
        // output.
        reader.setDaemon(true);
        reader.start();
        try {
            // If ready never comes, the process is destroyed before the failure propagates, so no
            // child is left running.
            await("ready");
        } catch (AssertionError e) {
            process.destroy();
            throw e;
        }
    }

    /**
     * The next printed line that starts with prefix, skipping the others; fails after 15 s.
     * The main looper keeps running meanwhile.
     */
    String await(String prefix) {
        // Lines before the match are consumed here and cannot be matched by a later call.
        String line = next(prefix, 15000);
        if (line == null) {
            fail("the TV stand-in printed no line starting with: " + prefix);
        }
        return line;
    }

    /** The next line that starts with prefix within the time, else null. */
    String next(String prefix, long millis) {
        // The limit uses wall-clock time, not the looper's clock, so it holds however far idle
        // moves the looper on.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            String line = lines.poll();
            if (line == null) {
                // An empty queue lets the looper run for 20 ms and sleeps 20 ms before polling
                // again.
                idle(20);
            } else if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    void clear() {
        // After this, lines printed earlier can no longer satisfy await or next.
        lines.clear();
    }

    void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 20);
    }

    /**
     * Runs the main looper, moving the clock on by clockStep ms every 20 ms, until the condition
     * holds; fails after 15 s.
     */
    static void waitUntil(BooleanSupplier condition, long clockStep) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 15 s");
            }
            // For example, with clockStep 500 each round moves the looper clock 500 ms against
            // about 20 ms of real time, so 3 s of app time pass in six rounds.
            idle(clockStep);
        }
    }

    private static void idle(long clockStep) {
        // Only the main looper's own thread runs its tasks here; on any other thread the call just
        // sleeps.
        if (Looper.getMainLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(clockStep));
        }
        try {
            // The real-time sleep gives the child process and the reader thread time to produce
            // lines.
            TimeUnit.MILLISECONDS.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
