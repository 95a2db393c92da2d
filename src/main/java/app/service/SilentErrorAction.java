/*
 * Error callback that keeps a Monitor reference and ignores the Throwable it is given.
 */
package app.service;

import app.sdk.core.rx.functions.Action1;

class SilentErrorAction implements Action1<Throwable> {
    final Monitor monitor;

    SilentErrorAction(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void call(Throwable throwable) {
    }
}
