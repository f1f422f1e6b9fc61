package com.soldevo.virtual;

import soldevo.engine.VirtualEngine;

/**
 * The engine's core in the server process; it must run before the app manager acts.
 */
public class CoreService {
    public static void ensureStarted() {
        VirtualEngine.get().keepAlive();
    }
}
