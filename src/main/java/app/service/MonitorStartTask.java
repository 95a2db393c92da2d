/*
 * Starts the monitor loop only when the monitor has config data. It creates a background
 * HandlerThread and binds a MonitorHandler with the monitor's callback to that thread's looper. It
 * then posts one message with what set to 0 and marks the monitor running.
 */
package app.service;

import app.sdk.core.service.monitor.MonitorHandler;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

class MonitorStartTask implements Runnable {
    final Monitor monitor;


    MonitorStartTask(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        if (monitor.config != null && monitor.config.getData() != null) {
            monitor.monitorThread = new HandlerThread("AntiAddictionMonitor", Process.THREAD_PRIORITY_BACKGROUND);
            monitor.monitorThread.start();
            monitor.handler = new MonitorHandler(monitor.monitorThread.getLooper(), monitor.handlerCallback);
            Message msg = monitor.handler.obtainMessage();
            msg.what = 0;
            monitor.handler.sendMessage(msg);
            monitor.running = true;
        }
    }
}
