/*
 * Creates a sandbox folder tree on mounted external storage. It then uses reflection to rewrite
 * every File[] field of Environment's current-user object so that each path points at a subfolder
 * named by sandboxDirName. Each old-to-new path pair is recorded in one process-wide instance that
 * keeps a forward map and a reverse map. Lookups through getRedirect or getRedirectSource only
 * return results after setupStorageRedirects has run.
 */
package soldevo;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SandboxRedirector {
    private static SandboxRedirector instance;
    /**
     * forwardMap goes from the original path to the sandbox path, and reverseMap goes back the
     * other way. The two maps are filled only together, in addRedirect.
     */
    private Map<String, String> forwardMap = new HashMap<>();
    private Map<String, String> reverseMap = new HashMap<>();
    /**
     * This field is public and not final. Changing it later affects the name used by later calls
     * but leaves existing redirects untouched.
     */
    public static String sandboxDirName = "soldevo_private_z_space";

    public void addRedirect(String source, String target) {
        // Map.put replaces any earlier entry. If two sources share one target, reverseMap keeps
        // only the source that was added last.
        forwardMap.put(source, target);
        reverseMap.put(target, source);
    }

    public boolean hasRedirect(String source) {
        return forwardMap.containsKey(source);
    }

    public boolean hasRedirectTarget(String target) {
        return reverseMap.containsKey(target);
    }

    public String getRedirect(String source) {
        return forwardMap.get(source);
    }

    public String getRedirectSource(String target) {
        return reverseMap.get(target);
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static SandboxRedirector getInstance() {
        if (instance == null) {
            instance = new SandboxRedirector();
        }
        return instance;
    }

    private SandboxRedirector() {

    }
    public static boolean setupStorageRedirects() {
        if (!isSupported())
            return false;
                // When external storage is not mounted, no folders are created, but the reflective
                // rewrite below still runs.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File  primaryStorageDir = Environment.getExternalStorageDirectory();
                    File privatePrimary;
                    // If the storage root already contains the sandbox name, the sandbox is made
                    // next to it under the parent instead of being nested again. A root such as
                    // /storage/emulated/0 instead gets
                    // /storage/emulated/0/soldevo_private_z_space.
                    if (primaryStorageDir.getAbsolutePath().contains(getSandboxDirName())) {
                        privatePrimary = new File(primaryStorageDir.getParentFile(), getSandboxDirName());
                    } else {
                        privatePrimary = new File(primaryStorageDir, getSandboxDirName());
                    }

                    if (!privatePrimary.exists()) {
                        privatePrimary.mkdirs();
                    }

                    // The sandbox root drops any .nomedia file, while Android/data gets one below.
                    File file = new File(privatePrimary, ".nomedia");
                    if (file.exists()) {
                        FileUtils.deleteFile(file);
                    }

                    File androidDir = new File(privatePrimary, "Android");
                    if (!androidDir.exists()) {
                        androidDir.mkdirs();
                    }

                    File androidDataDir = new File(androidDir, "data");
                    if (!androidDataDir.exists()) {
                        androidDataDir.mkdirs();
                    }
                    // Android/data is created first so that this file has a folder to go into.
                    FileUtils.createFile(androidDataDir, ".nomedia");
                }
        // 将 Environment 当前用户的各存储目录替换为沙箱子目录，并记录重定向关系
        Object sCurrentUser = ReflectionHelper.on(Environment.class).getFieldValue("sCurrentUser");

                // sCurrentUser must be non-null here, because its class is read directly to list
                // the fields.
                Class<?> userEnv = sCurrentUser.getClass();
                Field[] fields = userEnv.getDeclaredFields();
                for (Field field : fields) {
                    Object fileObject = ReflectionHelper.on(sCurrentUser).getFieldValue(field.getName());
                    // Only fields holding a File[] are rewritten, and fields of any other type are
                    // skipped.
                    if (fileObject instanceof File[]) {
                        File[] files = (File[]) fileObject;
                        for (int i = 0; i < files.length; i++) {
                            String accessFrom = files[i].getAbsolutePath();
                            // For a path that is not yet sandboxed, a child folder is made. For
                            // example, /storage/emulated/0/Android/obb maps to
                            // /storage/emulated/0/Android/obb/soldevo_private_z_space.
                            if (!accessFrom.contains(getSandboxDirName())) {
                                File path = new File(files[i], getSandboxDirName());
                                try {
                                    if (!path.exists()) {
                                        path.mkdirs();
                                    }
                                } catch (Exception e) {
                                }
                                String redirectedTo = path.getAbsolutePath();
                                // An existing mapping is kept, so a repeated call does not
                                // overwrite the first recorded target.
                                if (!getInstance().hasRedirect(accessFrom)) {
                                    getInstance().addRedirect(accessFrom, redirectedTo);
                                }
                                // The array element is replaced in place, which means the array
                                // held by Environment now returns the sandbox path.
                                files[i] = path;
                            }else {
                                // For a path that is already sandboxed, its parent is mapped to
                                // it. This way, a later run still rebuilds the map after the
                                // arrays have been rewritten.
                                String parentDir = files[i].getParentFile().getAbsolutePath();
                                String redirectedTo = files[i].getAbsolutePath();
                                if (!getInstance().hasRedirect(parentDir)) {
                                    getInstance().addRedirect(parentDir, redirectedTo);
                                }
                            }
                        }
                    }
                }


        return true;
    }

        public static String getSandboxDirName() {
                return sandboxDirName;
        }
    /**
     * This always returns true, so the early exit in setupStorageRedirects is never taken.
     */
    public static boolean isSupported() {
        return true;
    }
}
