package com.zalvidex.meals4students;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import neis.NeisServer;

/** Runs the activities against the NEIS stand-in in stubs/, which serves each test's own rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    NeisServer neis;

    /** Serves rows (the stand-in's data file) on port (0: any free one) and points APIClient at it. */
    void serve(String rows, int port) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), rows.getBytes(StandardCharsets.UTF_8));
        neis = new NeisServer(file.getPath(), port);
        System.setProperty("neis.url", neis.url());
        ReflectionHelpers.setStaticField(APIClient.class, "retrofit", null);
    }

    @After
    public void stopStandIn() {
        if (neis != null)
            neis.stop();
    }

    /** Runs the main looper, as a device does while an answer comes, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
