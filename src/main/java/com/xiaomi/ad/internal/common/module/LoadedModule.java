package com.xiaomi.ad.internal.common.module;

/**
 * A module that ModuleLoader found: the class loader that holds its classes, and its version.
 */
public class LoadedModule {
    private final ClassLoader mClassLoader;
    private final int mVersion;

    /**
     * Package-private, so only ModuleLoader builds these. The version is 0 when the descriptor
     * names none.
     */
    LoadedModule(ClassLoader classLoader, int version) {
        mClassLoader = classLoader;
        mVersion = version;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public int getVersion() {
        return mVersion;
    }
}
