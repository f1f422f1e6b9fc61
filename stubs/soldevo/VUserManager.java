// Stand-in for the virtual-app engine's user manager (the users of the space). The engine can't
// run here; its space has the one user 0.
package soldevo;

public class VUserManager {
    private static final VUserManager instance = new VUserManager();

    public static VUserManager get() {
        return instance;
    }

    public int[] getUserIds() {
        return new int[]{0};
    }
}
