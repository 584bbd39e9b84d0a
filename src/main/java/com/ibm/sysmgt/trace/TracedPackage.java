package com.ibm.sysmgt.trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The project's trace facility: one object per package name, holding that package's trace
 * levels and its configuration (threshold level, destinations and line columns).
 * <p>
 * The configuration is read from the folder named by the system property
 * <code>com.ibm.sysmgt.trace.ConfigDir</code>: <code>default.properties</code>, overridden by
 * <code>&lt;package name&gt;.properties</code>. Only the keys <code>level</code>,
 * <code>destinations</code>, <code>column.thread_name</code> and <code>column.filter</code> are
 * read. With no configuration only error is enabled, written to standard error.
 */
public class TracedPackage {
    /** System property naming the configuration folder. */
    static final String CONFIG_DIR_PROPERTY = "com.ibm.sysmgt.trace.ConfigDir";

    private static final int DEFAULT_THRESHOLD = 600;

    private static final String DEST_STDOUT = "stdout";
    private static final String DEST_STDERR = "stderr";
    private static final String DEST_FILE = "file";

    private static Hashtable packages = new Hashtable();

    private String name;
    private Hashtable levels = new Hashtable();

    private volatile int threshold = DEFAULT_THRESHOLD;
    private Vector destinations = new Vector();
    private boolean columnThreadName = false;
    private boolean columnFilter = false;
    private File logFile = null;

    private TracedPackage(String name) {
        this.name = name;
        pollForUpdates();
    }

    /**
     * Returns the object for the package name, making it (and reading its configuration) on
     * first use.
     */
    public static TracedPackage getTracedPackage(String name) {
        synchronized (packages) {
            TracedPackage tp = (TracedPackage) packages.get(name);
            if (tp == null) {
                tp = new TracedPackage(name);
                packages.put(name, tp);
            }
            return tp;
        }
    }

    /**
     * Returns this package's level object for the number; the same object each time.
     */
    public synchronized TraceLevel getTraceLevel(int value) {
        Integer key = Integer.valueOf(value);
        TraceLevel level = (TraceLevel) levels.get(key);
        if (level == null) {
            level = new TraceLevel(this, value);
            levels.put(key, level);
        }
        return level;
    }

    /**
     * Reads the configuration again.
     */
    public synchronized void pollForUpdates() {
        int newThreshold = DEFAULT_THRESHOLD;
        Vector newDestinations = new Vector();
        File newLogFile = null;

        Properties defaults = new Properties();
        Properties props = new Properties(defaults);
        String dir = System.getProperty(CONFIG_DIR_PROPERTY);
        if (dir != null && dir.length() > 0) {
            File cfgDir = new File(dir).getAbsoluteFile();
            load(defaults, new File(cfgDir, "default.properties"));
            load(props, new File(cfgDir, name + ".properties"));
            File logDir = cfgDir.getParentFile();
            if (logDir != null) {
                newLogFile = new File(logDir, name + ".log");
            }
        }

        String level = props.getProperty("level");
        if (level != null) {
            try {
                newThreshold = TraceLevel.parseLevel(level.trim());
            } catch (IllegalArgumentException e) {
                // keep the default
            }
        }

        String dests = props.getProperty("destinations");
        if (dests == null) {
            newDestinations.addElement(DEST_STDERR);
        } else {
            StringTokenizer st = new StringTokenizer(dests, ",");
            while (st.hasMoreTokens()) {
                String d = st.nextToken().trim().toLowerCase();
                if (d.equals("java=stdout")) {
                    newDestinations.addElement(DEST_STDOUT);
                } else if (d.equals("java=stderr")) {
                    newDestinations.addElement(DEST_STDERR);
                } else if (d.equals("file") && newLogFile != null) {
                    newDestinations.addElement(DEST_FILE);
                }
            }
        }

        threshold = newThreshold;
        destinations = newDestinations;
        logFile = newLogFile;
        columnThreadName = isTrue(props.getProperty("column.thread_name"));
        columnFilter = isTrue(props.getProperty("column.filter"));
    }

    /** True when a level of this value is let through by the configured threshold. */
    boolean isEnabled(int value) {
        return value >= threshold;
    }

    /**
     * Writes one finished line (bytes ending in the line separator) of the named level to each
     * current destination, with the configured prefix columns.
     */
    synchronized void writeLine(String levelName, byte[] line, int len) {
        StringBuffer prefix = new StringBuffer();
        if (columnThreadName) {
            prefix.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        if (columnFilter) {
            prefix.append(levelName).append(": ");
        }
        byte[] pre = prefix.toString().getBytes();

        for (int i = 0; i < destinations.size(); i++) {
            String d = (String) destinations.elementAt(i);
            if (d.equals(DEST_STDOUT)) {
                writeTo(System.out, pre, line, len);
            } else if (d.equals(DEST_STDERR)) {
                writeTo(System.err, pre, line, len);
            } else if (d.equals(DEST_FILE)) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(logFile.getPath(), true);
                    out.write(pre);
                    out.write(line, 0, len);
                } catch (IOException e) {
                    // trace output is lost, nothing else to do
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    private static void writeTo(PrintStream ps, byte[] pre, byte[] line, int len) {
        synchronized (ps) {
            ps.write(pre, 0, pre.length);
            ps.write(line, 0, len);
            ps.flush();
        }
    }

    private static boolean isTrue(String s) {
        return s != null && s.trim().equalsIgnoreCase("true");
    }

    private static void load(Properties p, File f) {
        if (!f.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            p.load(in);
        } catch (IOException e) {
            // unreadable file: treat as missing
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
