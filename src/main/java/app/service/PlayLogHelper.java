/*
 * Builds and uploads play-time logs. buildPlayLogParams reads the user's saved sessions from
 * DataManager and keeps them only if the first one falls on the same day as currentTime. It then
 * appends the current session and splits every row into a times pair and a totalTimes pair.
 * uploadPlayLog sends the request synchronously and turns any exception into an error response
 * instead of throwing.
 */
package app.service;

import app.sdk.core.api.services.AntiAddictionService;
import app.sdk.core.data.DataManager;
import app.sdk.core.network.ApiClient;
import app.sdk.core.network.http.Response;

import android.content.Context;

import com.tapsdk.antiaddiction.entities.PlayLogResult;
import com.tapsdk.antiaddiction.entities.UserInfo;
import com.tapsdk.antiaddiction.entities.request.PlayLogRequestParams;
import com.tapsdk.antiaddiction.skynet.exceptions.AntiServerException;
import com.tapsdk.antiaddiction.skynet.okhttp3.internal.http.RealResponseBody;
import com.tapsdk.antiaddiction.utils.LogUtil;
import com.tapsdk.antiaddiction.utils.TimeUtil;

import java.util.Arrays;

public class PlayLogHelper {
    public static PlayLogRequestParams buildPlayLogParams(Context context, UserInfo userInfo, String clientId,
            long startTime, long endTime, long startTotalTime, long endTotalTime, long currentTime) {
        long[][] savedTimes = PlayLogHelper.loadSavedTimes(context, userInfo);
        boolean isSameDay = PlayLogHelper.isSameDay(savedTimes, currentTime);
        // Example: saved "100,200,10,20;300,400,30,40" on the same day gives three rows, with the
        // new session last. On another day, or with nothing saved, only the new session remains.
        long[][] newTimes = new long[isSameDay ? savedTimes.length + 1 : 1][];
        if (isSameDay) {
            System.arraycopy(savedTimes, 0, newTimes, 0, savedTimes.length);
        }
        // replace the last item with the current play log
        newTimes[newTimes.length - 1] = new long[] { startTime, endTime, startTotalTime, endTotalTime };
        PlayLogRequestParams playLogRequestParams = new PlayLogRequestParams();
        playLogRequestParams.game = clientId;
        for (long[] newTime : newTimes) {
            playLogRequestParams.playLogs.times.add(Arrays.asList(newTime[0], newTime[1]));
            playLogRequestParams.playLogs.totalTimes.add(Arrays.asList(newTime[2], newTime[3]));
        }
        return playLogRequestParams;
    }

    /**
     * 加载上次的游戏时间
     */
    private static long[][] loadSavedTimes(Context context, UserInfo userInfo) {
        // With no user, a one-row array holding a null row is returned, and isSameDay treats that
        // as a different day.
        if (userInfo == null) {
            return new long[1][];
        }
        String savedPlayTime = DataManager.getInstance().getSavedPlayTimes(context, userInfo.userId);
        LogUtil.log("savedTimes:" + savedPlayTime);
        if (savedPlayTime.length() == 0) {
            return null;
        }
        String[] times = savedPlayTime.split(";");
        if (times.length == 0) {
            return null;
        }
        long[][] dataPlayTimes = new long[times.length][];
        for (int i = 0; i < times.length; i++) {
            String[] timesA = times[i].split(",");
            // Each saved entry is parsed into four slots, and fields missing from an entry stay 0,
            // so "100,200" becomes {100,200,0,0}.
            dataPlayTimes[i] = new long[4];
            for (int j = 0; j < timesA.length; j++) {
                dataPlayTimes[i][j] = Long.parseLong(timesA[j]);
            }
        }
        return dataPlayTimes;
    }

    /**
     * 判断是否是同一天
     */
    private static boolean isSameDay(long[][] times, long currentTime) {
        if (times == null || times.length <= 0) {
            return false;
        }
        if (times[0] == null) {
            return false;
        }
        // Only the first saved session's start is compared. The values are seconds, hence the
        // multiplication by 1000 to get milliseconds.
        return TimeUtil.isSameDay(times[0][0] * 1000, currentTime * 1000);
    }

    public static Response<PlayLogResult> uploadPlayLog(PlayLogRequestParams params) {
        return uploadPlayLog(params, true);
    }

    public static Response<PlayLogResult> uploadPlayLog(PlayLogRequestParams params, boolean isUpload) {
        try {
            AntiAddictionService service = ApiClient.createService(ApiClient.antiAddictionHost, AntiAddictionService.class);
            // login is 1 when called through the one-argument overload, which passes true.
            params.login = isUpload ? 1 : 0;
            Response<PlayLogResult> resp = service.uploadPlayLog(params).execute();
            return resp;
        } catch (Exception e) {
            LogUtil.logError(e);
            // AntiServerException maps to a 401 error response and every other exception to 400,
            // both with an empty body.
            if (e instanceof AntiServerException) {
                return Response.error(401, new RealResponseBody("", 0L, null));
            }
            return Response.error(400, new RealResponseBody("", 0L, null));
        }

    }

}
