// Stand-in for the engine's native framework hooks of a virtual process; with no engine running
// apps in their own processes there is nothing to hook.
package com.soldevo.virtual;

public class VmwareHook {
    public static void setPackageName(String packageName) {
    }

    public static void fixCamera() {
    }
}
