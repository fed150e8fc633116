package com.dortevo.suncabsdriversapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in (stubs/backend) once in its own process, and waits for the app's replies. */
public final class TestBackend {

    private static final String IP = System.getProperty("backend.ip", "127.0.0.1");

    private static Process process;

    static {
        // The JDK's HttpURLConnection refuses PATCH, which Android's takes and the app sends through Volley.
        try {
            Field methods = HttpURLConnection.class.getDeclaredField("methods");
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(methods), unsafe.staticFieldOffset(methods),
                    new String[] {"GET", "POST", "HEAD", "OPTIONS", "PUT", "DELETE", "TRACE", "PATCH"});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private TestBackend() {
    }

    /** Starts the stand-in if it isn't running, and puts its seed data back. */
    public static synchronized void reset() throws Exception {
        if (process == null && !listening()) {
            File dir = new File(System.getProperty("backend.dir", "stubs/backend"));
            process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "backend.Backend",
                    new File(dir, "seed").getPath(), "target/backend.p12", IP)
                    .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long end = System.currentTimeMillis() + 20000;
            while (!listening()) {
                assertTrue("backend stand-in did not start, see target/backend.log", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
        call("POST", "https://www.backend.example/__reset", null);
    }

    /** Sends a request to the stand-in (a JSON body, or none) and gives its reply's text. */
    public static String call(String method, String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket(IP, 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
