/*
 * Error callback that keeps a Monitor reference and discards every Throwable it receives.
 */
package app.service;

import app.sdk.core.rx.functions.Action1;

class IgnoreErrorAction implements Action1<Throwable> {
    final Monitor monitor;

    IgnoreErrorAction(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void call(Throwable err) {
    }
}
