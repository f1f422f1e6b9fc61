// Stand-in for the engine's permission bookkeeping of a package in the space (granting the
// permissions its manifest asks for inside the virtual system). No guest app runs here, so there
// is nothing to grant.
package soldevo;

public class PluginPermissions {

    public static void prepare(PackageSetting setting, PluginPackage pkg) {
    }

    public static void attach(PackageSetting setting, PluginPackage pkg) {
    }
}
