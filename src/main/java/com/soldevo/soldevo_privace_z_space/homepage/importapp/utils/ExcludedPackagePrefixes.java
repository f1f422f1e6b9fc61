/*
 * Package-name prefixes that AppUtils.isExcludedPackage tests with startsWith, dropping matching
 * packages from every app list and sync.
 */
package com.soldevo.soldevo_privace_z_space.homepage.importapp.utils;

public class ExcludedPackagePrefixes {
    public static final String[] PREFIXES = {
            "com.guding.vssq",
            "com.soldevo.",
            "com.godinsec.",
            "com.utangic.webusiness",
            "com.soldevo.soldevo_private_space"};
}
