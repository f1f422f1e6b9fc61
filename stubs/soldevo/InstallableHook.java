// Stand-in for the engine's hook contract: a hook the engine installs into the framework of a
// process when needsInstall() says it is not there yet.
package soldevo;

public interface InstallableHook {

    void install() throws Throwable;

    boolean needsInstall();
}
