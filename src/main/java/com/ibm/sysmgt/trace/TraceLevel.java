package com.ibm.sysmgt.trace;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * One trace level of a {@link TracedPackage}, part of the project's trace facility. It is a
 * PrintStream: each finished line written to it goes to the package's destinations when the
 * level is enabled, and is dropped otherwise.
 */
public class TraceLevel extends PrintStream {
    private TracedPackage pkg;
    private int value;

    TraceLevel(TracedPackage pkg, int value) {
        this(pkg, value, new LineOutput(pkg, value, levelName(value)));
    }

    private TraceLevel(TracedPackage pkg, int value, LineOutput out) {
        super(out, true);
        this.pkg = pkg;
        this.value = value;
    }

    /** True when the package's configured level lets this level through. */
    public boolean enabled() {
        return pkg.isEnabled(value);
    }

    /**
     * Returns the numeric threshold for a level name (error, warning, info, config, fine,
     * finer, finest, all), in any letter case.
     *
     * @throws IllegalArgumentException for any other name
     */
    public static int parseLevel(String level) {
        if (level != null) {
            String s = level.trim().toLowerCase();
            if (s.equals("error")) return 600;
            if (s.equals("warning")) return 500;
            if (s.equals("info")) return 400;
            if (s.equals("config")) return 350;
            if (s.equals("fine")) return 300;
            if (s.equals("finer")) return 200;
            if (s.equals("finest")) return 100;
            if (s.equals("all")) return Integer.MIN_VALUE;
        }
        throw new IllegalArgumentException("Unknown trace level: " + level);
    }

    private static String levelName(int value) {
        switch (value) {
            case 600: return "ERROR";
            case 500: return "WARNING";
            case 400: return "INFO";
            case 350: return "CONFIG";
            case 300: return "FINE";
            case 200: return "FINER";
            case 100: return "FINEST";
            default: return "LEVEL" + value;
        }
    }

    /**
     * Buffers bytes until '\n', then hands the finished line to the package if the level is
     * enabled. Bytes written while the level is disabled are dropped.
     */
    private static class LineOutput extends OutputStream {
        private TracedPackage pkg;
        private int value;
        private String name;
        private ByteArrayOutputStream buf = new ByteArrayOutputStream();

        LineOutput(TracedPackage pkg, int value, String name) {
            this.pkg = pkg;
            this.value = value;
            this.name = name;
        }

        public synchronized void write(int b) {
            if (!pkg.isEnabled(value)) {
                buf.reset();
                return;
            }
            buf.write(b);
            if (b == '\n') {
                pkg.writeLine(name, buf.toByteArray(), buf.size());
                buf.reset();
            }
        }

        public synchronized void write(byte[] b, int off, int len) {
            if (!pkg.isEnabled(value)) {
                buf.reset();
                return;
            }
            int start = off;
            int end = off + len;
            for (int i = off; i < end; i++) {
                if (b[i] == '\n') {
                    buf.write(b, start, i + 1 - start);
                    pkg.writeLine(name, buf.toByteArray(), buf.size());
                    buf.reset();
                    start = i + 1;
                }
            }
            if (start < end) {
                buf.write(b, start, end - start);
            }
        }
    }
}
