package com.music.mp3cutter.ringtone.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import catalog.CatalogServer;

/**
 * Starts the stand-in catalog and suggestions server once, on a free port, over stubs/catalog,
 * and points the app's server settings at it. Retrofit hands its answers to the main thread only
 * on a VM that names itself Dalvik, as the device's does.
 */
public final class TestServer {
    private static CatalogServer server;

    public static synchronized String start() throws IOException {
        if (server == null) {
            System.setProperty("java.vm.name", "Dalvik");
            server = new CatalogServer(0, new File("stubs/catalog"));
            System.setProperty("catalog.url", server.baseUrl());
            System.setProperty("suggestions.url", server.baseUrl());
        }
        return server.baseUrl();
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
