/*
 * Tears down what MonitorStartTask set up: it releases the monitor, quits the thread, clears
 * queued handler messages and marks the monitor stopped. The null checks cover a start that never
 * created the thread or handler.
 */
package app.service;

class MonitorStopTask implements Runnable {
    final Monitor monitor;

    MonitorStopTask(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.release();
        if (monitor.monitorThread != null) {
            monitor.monitorThread.quit();
            monitor.monitorThread = null;
        }
        if (monitor.handler != null) {
            monitor.handler.removeCallbacksAndMessages(null);
            monitor.handler = null;
        }
        monitor.running = false;
    }
}
