// Stand-in for the resource class of the Umeng umzid library: its app_name is the host's.
package com.umeng.umzid;

public final class R {
    public static final class string {
        public static final int app_name = com.soldevo.soldevo_privace_z_space.R.string.app_name;
    }
}
