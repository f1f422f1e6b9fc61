/*
 * Holds a share option's display name together with its integer code.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

public class ShareOption {

    public String name;
    public int code;

    public ShareOption(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
