/*
 * Runnable that sends one countdown-popup tip message, built by DataManager for the user and
 * client, to the monitor's listener reached through the host.
 */
package app.service;

import app.sdk.core.data.DataManager;

import com.tapsdk.antiaddiction.enums.AccountLimitTipEnum;

class TipDispatchTask implements Runnable {
    final TipHost host;
    final int tipType;
    final String userId;
    final String clientId;

    TipDispatchTask(TipHost host, int tipType, String userId, String clientId) {
        this.host = host;
        this.tipType = tipType;
        this.userId = userId;
        this.clientId = clientId;
    }

    @Override
    public void run() {
        // A tipType of 2 sends code 1050, and any other value sends 1030.
        int code = tipType == 2 ? 1050 : 1030;
        host.monitor.listener.onMessage(code, DataManager.getInstance()
            .buildTipMessage(userId, clientId, AccountLimitTipEnum.STATE_COUNT_DOWN_POPUP, tipType));
    }
}
