/*
 * Heartbeat result callback that keeps a Monitor reference but does nothing with the result, so
 * heartbeat responses are dropped.
 */
package app.service;

import app.sdk.core.rx.functions.Action1;

import com.tapsdk.antiaddiction.entities.response.HeartBeatResult;

class HeartBeatIgnoreAction implements Action1<HeartBeatResult> {
    final Monitor monitor;

    HeartBeatIgnoreAction(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void call(HeartBeatResult heartBeatResult) {
    }
}
