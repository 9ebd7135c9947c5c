/*
 * Loads the ad server module at run time through ModuleLoader and reaches all of its classes by
 * reflection on the module's class loader. One process-wide instance holds the module and the
 * server object from its static getInstance. Ad fetching, view creation, view checks and event-bus
 * registration all go through that loader. Every call catches its own exceptions and logs them, so
 * a missing or failing module shows up as a null, false or 0 result rather than a throw.
 */
package com.xiaomi.ad.internal.connection;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.common.module.LoadedModule;
import com.xiaomi.ad.internal.common.module.ModuleLoader;
import com.xiaomi.ad.internal.common.module.ModuleLoader.ModuleRequest;
import com.xiaomi.ad.internal.common.util.ContextUtils;
import com.xiaomi.ad.internal.common.util.Logger;

import org.json.JSONObject;

public class AdServerLoader {
    private static final String AD_DOWNLOAD_MANAGER_CLASS = "com.xiaomi.ad.internal.server.adDownloadManager.AdDownloadManager";
    private static final String AD_SERVER_CLASS = "com.xiaomi.ad.server.AdServer";
    private static final String AD_VIEW_FACTORY_CLASS = "com.xiaomi.ad.ui.AdViewFactory";
    private static final String EVENT_BUS_CLASS = "com.xiaomi.ad.ui.event.EventBus";
    private static final String TAG = AdServerLoader.class.getSimpleName();
    /**
     * Volatile so that the instance written inside the synchronized getInstance is seen by other
     * threads.
     */
    private static volatile AdServerLoader instance;
    /**
     * The object returned by the module's static getInstance(Context), used as the receiver for
     * getAd.
     */
    private Object adServer;
    private Context mContext;
    private LoadedModule serverModule;

    private AdServerLoader(Context context) {
        // Keeps the application context, not the caller's, because the singleton outlives any
        // single caller.
        this.mContext = ContextUtils.getAppContext(context);
        ensureInitialized();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized AdServerLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdServerLoader(context);
        }
        return instance;
    }

    private void ensureInitialized() {
        // Loading is retried on every guarded call until both the module and the server object are
        // present, so a failed first load is not permanent.
        if (this.serverModule == null || this.adServer == null) {
            init();
        }
    }

    private void init() {
        try {
            this.serverModule = ModuleLoader.getInstance(this.mContext).loadModule(new ModuleRequest("AdServer"));
            // With no module or no class loader, adServer stays null and the next
            // ensureInitialized tries again.
            if (!(this.serverModule == null || this.serverModule.getClassLoader() == null)) {
                this.adServer = this.serverModule.getClassLoader().loadClass(AD_SERVER_CLASS).getMethod("getInstance", Context.class).invoke(null, this.mContext);
            }
        } catch (Exception e) {
            Logger.error(TAG, "init", e);
        }
    }

    public View createActivityView(NativeAdInfo nativeAdInfo, int i, JSONObject extra) {
        View view = null;
        try {
            // Does not call ensureInitialized, so if the module never loaded the resulting
            // exception is caught and null is returned. The ad is passed to the factory as its
            // JSON text.
            view = (View) this.serverModule.getClassLoader().loadClass(AD_VIEW_FACTORY_CLASS).getMethod("createActivityView", Context.class, int.class, String.class, JSONObject.class).invoke(null, this.mContext, i, nativeAdInfo.getJsonValue(), extra);
        } catch (Exception e) {
            Logger.error(TAG, "createAdView", e);
        }
        return view;
    }

    public View createAdView(AdType adType, String adJson, JSONObject extra, int screenWidth) {
        View view = null;
        try {
            // The ad type is passed as its int value, together with the raw ad JSON and the screen
            // width.
            view = (View) this.serverModule.getClassLoader().loadClass(AD_VIEW_FACTORY_CLASS).getMethod("createAdView", Context.class, int.class, String.class, JSONObject.class, int.class).invoke(null, this.mContext, adType.value(), adJson, extra, screenWidth);
        } catch (Exception e) {
            Logger.error(TAG, "createAdView", e);
        }
        return view;
    }

    public AdResponse getAd(AdRequest adRequest) {
        AdResponse adResponse = null;
        try {
            Logger.error(TAG, "getAd ");
            ensureInitialized();
            // Only the module is checked here. If adServer is still null, the reflective call on
            // it throws and is caught below, giving a null response.
            if (this.serverModule == null) {
                Logger.error(TAG, "no ad server.");
            } else {
                // The request crosses the class-loader boundary as a JSON string, and the reply
                // comes back as a string, which is parsed into an AdResponse.
                String json = (String) this.serverModule.getClassLoader().loadClass(AD_SERVER_CLASS).getDeclaredMethod("getAd", String.class).invoke(this.adServer, adRequest.toJsonString());
                Logger.error(TAG, "getAd " + json);
                adResponse = new AdResponse(new JSONObject(json));
            }
        } catch (Throwable th) {
            Logger.error(TAG, "getAd", th);
        }
        return adResponse;
    }

    public int getVersion() {
        ensureInitialized();
        if (this.serverModule != null) {
            // The version reported is the loaded module's, and 0 means no module could be loaded.
            return this.serverModule.getVersion();
        }
        return 0;
    }

    public boolean isViewAvailable(View view) {
        boolean available = false;
        try {
            // Returns false both when the factory says so and when the call fails for any reason.
            available = (Boolean) this.serverModule.getClassLoader().loadClass(AD_VIEW_FACTORY_CLASS).getMethod("getViewAvailability", View.class).invoke(null, view);
        } catch (Exception e) {
            Logger.error(TAG, "getViewAvailability e : ", e);
        }
        return available;
    }

    public void registerEvent(Object subscriber, Class eventClass) {
        try {
            Logger.error(TAG, "registerEvent");
            ensureInitialized();
            if (this.serverModule == null) {
                Logger.error(TAG, "no ad server.");
                return;
            }
            // The event bus is the module's default instance, fetched on each call. Registration
            // and unregistration therefore reach the same bus.
            Object eventBus = this.serverModule.getClassLoader().loadClass(EVENT_BUS_CLASS).getMethod("getDefault").invoke(null);
            this.serverModule.getClassLoader().loadClass(EVENT_BUS_CLASS).getMethod("register", Object.class, Class.class).invoke(eventBus, subscriber, eventClass);
        } catch (Exception e) {
            Logger.error(TAG, "registerEvent", e);
        }
    }

    public void unregisterEvent(Object subscriber) {
        try {
            Logger.error(TAG, "unregisterEvent");
            ensureInitialized();
            if (this.serverModule == null) {
                Logger.error(TAG, "no ad server.");
                return;
            }
            Object eventBus = this.serverModule.getClassLoader().loadClass(EVENT_BUS_CLASS).getMethod("getDefault").invoke(null);
            this.serverModule.getClassLoader().loadClass(EVENT_BUS_CLASS).getMethod("unregister", Object.class).invoke(eventBus, subscriber);
        } catch (Exception e) {
            Logger.error(TAG, "unregisterEvent", e);
        }
    }
}
