/*
 * Rx subscribe hook that runs ConfigManager2.initConfig with the stored context and key each time
 * a subscriber attaches, emitting true when a config was found.
 */
package app.service;

import app.sdk.core.rx.Observable;
import app.sdk.core.rx.Subscriber;

import android.content.Context;

class FetchConfigAction implements Observable.OnSubscribe<Boolean> {
    final ConfigManager2 configManager;
    final Context context;
    final String cacheKey;

    FetchConfigAction(ConfigManager2 configManager, Context context, String cacheKey) {
        this.configManager = configManager;
        this.context = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(configManager.initConfig(context, cacheKey));
    }
}
