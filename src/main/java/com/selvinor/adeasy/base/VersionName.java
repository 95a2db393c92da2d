/*
 * Exposes the version name and integer version code as compile-time constants, plus one shared
 * instance.
 */
package com.selvinor.adeasy.base;

public final class VersionName {

    public static final VersionName INSTANCE = new VersionName();
    public static final String VERSION_NAME = "3-t17";
    public static final int VERSION_CODE = 3;

    private VersionName() { }
}
