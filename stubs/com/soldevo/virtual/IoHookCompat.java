// Stand-in for the engine's native IO redirection of a virtual process; with no engine running
// apps in their own processes there is nothing to redirect.
package com.soldevo.virtual;

public class IoHookCompat {
    public static void NativeIOSetPKN(String packageName) {
    }
}
