/*
 * Rx callback that stops the given monitor when the emitted flag is false, meaning no config was
 * set up.
 */
package app.service;

import app.sdk.core.rx.functions.Action1;

class BooleanStopAction implements Action1<Boolean> {
    final Monitor monitor;

    BooleanStopAction(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void call(Boolean hasConfig) {
        if (!hasConfig) {
            monitor.stop();
        }
    }
}
