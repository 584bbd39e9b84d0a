/*
 * Points ConfigDir at a temp log/data folder, writes default and per-package properties files, and
 * checks the levels and log files that TracedPackage derives from them after pollForUpdates. Level
 * names are parsed too.
 */
package com.ibm.sysmgt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the trace facility: per-package configuration files, re-reading by pollForUpdates, and
 * level name parsing.
 */
public class TracedPackageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Saved and restored around each test so the temp folder does not leak into other tests.
     */
    private static final String CONFIG_DIR = "com.ibm.sysmgt.trace.ConfigDir";

    private String savedConfigDir;
    private File cfgDir;

    @Before
    public void setUp() throws IOException {
        savedConfigDir = System.getProperty(CONFIG_DIR);
        // Log files appear in the parent folder (log) of this configuration folder, as the tests
        // check.
        cfgDir = new File(tmp.newFolder("log"), "data");
        assertTrue(cfgDir.mkdirs());
        System.setProperty(CONFIG_DIR, cfgDir.getPath());
    }

    @After
    public void tearDown() {
        if (savedConfigDir == null) {
            System.clearProperty(CONFIG_DIR);
        } else {
            System.setProperty(CONFIG_DIR, savedConfigDir);
        }
    }

    private void write(String fileName, String text) throws IOException {
        FileWriter fw = new FileWriter(new File(cfgDir, fileName));
        fw.write(text);
        fw.close();
    }

    @Test
    public void packageFileOverridesDefaults() throws IOException {
        // The per-package file for a overrides both settings. b has no file, so it gets the
        // default error level and stderr.
        write("default.properties", "level=error\ndestinations=java=stderr\n");
        write("test.trace.a.properties", "level=fine\ndestinations=file\n");

        TracedPackage a = TracedPackage.getTracedPackage("test.trace.a");
        // The files are read by this poll, before any level is tested.
        a.pollForUpdates();
        // Under level=fine, level 300 is enabled and 200 is not.
        TraceLevel fine = a.getTraceLevel(300);
        TraceLevel finer = a.getTraceLevel(200);
        // The same number yields the same TraceLevel object, so a held level follows later polls.
        assertTrue(fine == a.getTraceLevel(300));
        assertTrue(fine.enabled());
        assertFalse(finer.enabled());

        fine.println("fine line");
        finer.println("finer line");
        File log = new File(cfgDir.getParentFile(), "test.trace.a.log");
        assertTrue(log.isFile());
        String text = new String(Files.readAllBytes(log.toPath()));
        // Only the enabled line reaches test.trace.a.log.
        assertEquals("fine line" + System.getProperty("line.separator"), text);

        TracedPackage b = TracedPackage.getTracedPackage("test.trace.b");
        b.pollForUpdates();
        assertTrue(b.getTraceLevel(600).enabled());
        // Under the default level=error, 600 is enabled and 500 is not; with stderr as destination
        // no log file is made.
        assertFalse(b.getTraceLevel(500).enabled());
        assertFalse(new File(cfgDir.getParentFile(), "test.trace.b.log").exists());
    }

    @Test
    public void pollForUpdatesRereadsLevel() throws IOException {
        TracedPackage c = TracedPackage.getTracedPackage("test.trace.c");
        // Taken before any configuration file exists; the same object must flip as the file is
        // rewritten and polled.
        TraceLevel fine = c.getTraceLevel(300);

        write("test.trace.c.properties", "level=error\ndestinations=file\n");
        c.pollForUpdates();
        assertFalse(fine.enabled());

        write("test.trace.c.properties", "level=fine\ndestinations=file\n");
        c.pollForUpdates();
        assertTrue(fine.enabled());
    }

    @Test
    public void parseLevel() {
        // Names match in any letter case; an unknown name throws IllegalArgumentException.
        assertEquals(100, TraceLevel.parseLevel("FiNeSt"));
        try {
            TraceLevel.parseLevel("loud");
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
