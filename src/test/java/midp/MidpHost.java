package midp;

import org.microemu.app.Headless;

/**
 * Starts a MIDlet in MicroEmulator without a display, the way
 * org.microemu.app.Headless does: default 176x220 device, record stores in
 * memory (fresh on every start). startApp runs on the calling thread.
 */
public final class MidpHost {

    private MidpHost() {
    }

    public static void start(String midletClass) {
        // The system class loader keeps the MIDlet's classes with the tests', so tests can read
        // its statics such as instance.
        Headless.main(new String[] {"--usesystemclassloader", midletClass});
    }
}
