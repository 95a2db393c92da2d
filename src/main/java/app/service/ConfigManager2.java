/*
 * Loads the anti-addiction config once and keeps it in memory. fetchConfig makes a blocking
 * network request. initConfig falls back to the locally stored config and publishes the result to
 * DataManager. createConfigObservable wraps initConfig so that it runs when a subscriber attaches.
 * All three share cachedConfig, so after one success later calls skip the network.
 */
package app.service;

import app.sdk.core.api.services.AntiAddictionService;
import app.sdk.core.data.DataManager;
import app.sdk.core.network.ApiClient;
import app.sdk.core.network.http.Response;
import app.sdk.core.rx.Observable;

import android.content.Context;

import com.tapsdk.antiaddiction.entities.CommonConfig;
import com.tapsdk.antiaddiction.utils.LogUtil;

public class ConfigManager2 {
    /**
     * Set only by a successful fetch or by initConfig, and stays null while no config has been
     * found.
     */
    private CommonConfig cachedConfig;

    /**
     * 同步拿防沉迷配置参数
     */
    public CommonConfig fetchConfig(String cacheKey) {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        AntiAddictionService service = ApiClient.createService(ApiClient.antiAddictionHost, AntiAddictionService.class);
        try {
            Response<CommonConfig> response = service.getConfig(cacheKey).execute();
            // A non-success status and a thrown exception both end in null. Only success responses
            // are cached, and a null body leaves the cache empty.
            if (response.isSuccessful()) {
                cachedConfig = response.body();
                return cachedConfig;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return null;
    }

    public Observable<Boolean> createConfigObservable(Context context, String cacheKey) {
        return Observable.create(new FetchConfigAction(this, context, cacheKey));
    }

    /**
     * 同步初始化 config。如果没有服务器端配置，使用默认配置
     */
    public boolean initConfig(Context context, String cacheKey) {
        CommonConfig config = cachedConfig != null ? cachedConfig : fetchConfig(cacheKey);
        if (config == null) {
            config = DataManager.getInstance().loadConfig(context);
        }
        DataManager.getInstance().setConfig(config);
        cachedConfig = config;
        return config != null;
    }
}
