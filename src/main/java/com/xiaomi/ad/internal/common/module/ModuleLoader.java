/*
 * Reads a module's descriptor through the app context's class loader. loadModule opens the
 * properties resource for the requested name, parses its version and returns a LoadedModule that
 * pairs that same class loader with the version. A single instance is kept, built on the app
 * context.
 */
package com.xiaomi.ad.internal.common.module;

import android.content.Context;

import com.xiaomi.ad.internal.common.util.ContextUtils;
import com.xiaomi.ad.internal.common.util.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Finds a module by its descriptor, the resource modules/NAME.properties (version=N), on the
 * app's class loader.
 */
public class ModuleLoader {
    private static final String TAG = "ModuleLoader";
    private static ModuleLoader sInstance;
    private final Context mContext;

    private ModuleLoader(Context context) {
        mContext = context;
    }

    public static synchronized ModuleLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ModuleLoader(ContextUtils.getAppContext(context));
        }
        return sInstance;
    }

    /**
     * Returns null when the module's descriptor can't be found or read.
     */
    public LoadedModule loadModule(ModuleRequest request) {
        ClassLoader classLoader = mContext.getClassLoader();
        // Try-with-resources closes the stream on every path; a missing resource gives a null
        // stream, which is handled inside.
        try (InputStream in = classLoader.getResourceAsStream("modules/" + request.mName + ".properties")) {
            if (in == null) {
                Logger.warn(TAG, "no module " + request.mName);
                return null;
            }
            Properties descriptor = new Properties();
            descriptor.load(in);
            // A missing version key gives 0, and trim strips surrounding spaces, so "version= 3 "
            // gives 3. A non-number throws NumberFormatException, which is caught below and turned
            // into null.
            return new LoadedModule(classLoader, Integer.parseInt(descriptor.getProperty("version", "0").trim()));
        } catch (Exception e) {
            Logger.error(TAG, "loadModule " + request.mName, e);
            return null;
        }
    }

    public static class ModuleRequest {
        /**
         * Package-private, so loadModule reads the name directly.
         */
        final String mName;

        public ModuleRequest(String name) {
            mName = name;
        }
    }
}
