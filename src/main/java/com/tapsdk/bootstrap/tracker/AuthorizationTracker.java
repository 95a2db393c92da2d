/*
 * Reports steps of an authorization flow to TdsTrackerManager as tracker type 0 events, each
 * carrying a page model and a login model with a login action. All events share the login session
 * that SessionIdManager holds under key 1. trackAuthorizationStart replaces that session with a
 * new one, trackAuthorizationFail and trackAuthorizationCancel end it after sending, and the
 * events in between reuse it. Open and back events map the authorization type to a page id and
 * name, while the others use the fixed "page_game" page. Every method is static synchronized, so
 * calls are serialized on the class lock.
 */
package com.tapsdk.bootstrap.tracker;

import com.taptap.sdk.tracker.event.AuthorizationBackEvent;
import com.taptap.sdk.tracker.event.AuthorizationOpenEvent;
import com.tapsdk.bootstrap.log.BootstrapLogger;
import com.tds.common.tracker.TdsTrackerManager;
import com.tds.common.tracker.annotations.Page;
import com.tds.common.tracker.model.LoginModel;
import com.tds.common.tracker.model.PageModel;
import com.tds.common.tracker.session.SessionIdManager;

public class AuthorizationTracker {

    /**
     * Set from each open event and starts empty; back events do not change it.
     */
    private static String currentAuthorizationType = "";

    /**
     * The type is recorded before the event is built, so it updates even when the type is
     * unsupported and nothing is sent.
     */
    public synchronized static void trackAuthorizationOpen(AuthorizationOpenEvent event) {
        BootstrapLogger.silence("track authorizationOpen " + event.getAuthorizationType());
        currentAuthorizationType = event.getAuthorizationType();
        // getPageId runs inside the builder chain before track(), so an unsupported type throws
        // before any event goes out. The catch logs the message, and the caller sees no exception.
        // Example: "taptap" gives page id "page_taptap_authorization_taptap_client" with page
        // action "appear".
        try {
            TdsTrackerManager.getInstance()
                    .withTrackerType(0)
                    .withTrackerEvent(
                            new TdsTrackerManager.TrackerEvent().withPageModel(
                                            new PageModel()
                                                    .withPageId(getPageId(event.getAuthorizationType()))
                                                    .withPageName(getPageName(event.getAuthorizationType()))
                                                    .withPageAction("appear")
                                    )
                                    .withLoginModel(
                                            new LoginModel()
                                                    .withLoginType(event.getAuthorizationType())
                                                    .withLoginAction("taptap_authorization_open")
                                                    .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                    ))
                    .track();
        } catch (Exception e) {
            BootstrapLogger.error(e.getMessage());
        }
    }

    @Page.StringName
    private static String getPageName(String authorizationType) throws Exception {
        switch (authorizationType) {
            case "webview":
                return "TapTap网页授权";
            case "taptap":
                return "TapTap客户端";
            case "cloud_play":
                return "云玩";
            default:
                throw new Exception("not support pageId");
        }
    }

    @Page.StringID
    private static String getPageId(String authorizationType) throws Exception {
        switch (authorizationType) {
            case "webview":
                return "page_taptap_authorization_web";
            case "taptap":
                return "page_taptap_authorization_taptap_client";
            case "cloud_play":
                return "taptap_authorization_cloud_play";
            default:
                throw new Exception("not support pageId");
        }
    }

    /**
     * Unregistering before registering gives each start a fresh session id, even if a previous
     * flow never reached fail or cancel. This method has no try/catch, so a tracker exception
     * reaches the caller.
     */
    public synchronized static void trackAuthorizationStart() {
        SessionIdManager.getInstance().unRegisterSession(1);
        SessionIdManager.getInstance().registerSession(1);
        BootstrapLogger.silence("track authorization start");
        TdsTrackerManager.getInstance()
                .withTrackerType(0)
                .withTrackerEvent(
                        new TdsTrackerManager.TrackerEvent().withPageModel(
                                        new PageModel()
                                                .withPageId("page_game")
                                                .withPageName("游戏")
                                )
                                .withLoginModel(
                                        new LoginModel()
                                                .withLoginAction("taptap_authorization_start")
                                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                ))
                .track();
    }

    /**
     * Success, token and profile events differ only in their login action. None of them ends the
     * session, so all carry the id created by the latest start.
     */
    public synchronized static void trackAuthorizationSuccess() {
        BootstrapLogger.silence("track authorization success");
        TdsTrackerManager.getInstance()
                .withTrackerType(0)
                .withTrackerEvent(
                        new TdsTrackerManager.TrackerEvent().withPageModel(
                                        new PageModel()
                                                .withPageId("page_game")
                                                .withPageName("游戏")
                                )
                                .withLoginModel(
                                        new LoginModel()
                                                .withLoginAction("taptap_authorization_success")
                                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                ))
                .track();
    }

    /**
     * Sent under the same session as the start event, with the action
     * "taptap_authorization_token".
     */
    public synchronized static void trackAuthorizationToken() {
        BootstrapLogger.silence("track authorization token");
        TdsTrackerManager.getInstance()
                .withTrackerType(0)
                .withTrackerEvent(
                        new TdsTrackerManager.TrackerEvent().withPageModel(
                                        new PageModel()
                                                .withPageId("page_game")
                                                .withPageName("游戏")
                                )
                                .withLoginModel(
                                        new LoginModel()
                                                .withLoginAction("taptap_authorization_token")
                                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                ))
                .track();
    }

    /**
     * The profile step uses the same page and session as the other mid-flow events.
     */
    public synchronized static void trackAuthorizationProfile() {
        BootstrapLogger.silence("track authorization profile");
        TdsTrackerManager.getInstance()
                .withTrackerType(0)
                .withTrackerEvent(
                        new TdsTrackerManager.TrackerEvent().withPageModel(
                                        new PageModel()
                                                .withPageId("page_game")
                                                .withPageName("游戏")
                                )
                                .withLoginModel(
                                        new LoginModel()
                                                .withLoginAction("taptap_authorization_profile")
                                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                ))
                .track();
    }

    /**
     * Mirrors trackAuthorizationOpen with page action "disappear" and action
     * "taptap_authorization_back"; unsupported types are logged and dropped the same way.
     */
    public synchronized static void trackAuthorizationBack(AuthorizationBackEvent event) {
        BootstrapLogger.silence("track authorizationBack " + event.getAuthorizationType());
        try {
            TdsTrackerManager.getInstance()
                    .withTrackerType(0)
                    .withTrackerEvent(
                            new TdsTrackerManager.TrackerEvent().withPageModel(
                                            new PageModel()
                                                    .withPageId(getPageId(event.getAuthorizationType()))
                                                    .withPageName(getPageName(event.getAuthorizationType()))
                                                    .withPageAction("disappear")
                                    )
                                    .withLoginModel(
                                            new LoginModel()
                                                    .withLoginType(event.getAuthorizationType())
                                                    .withLoginAction("taptap_authorization_back")
                                                    .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                    ))
                    .track();
        } catch (Exception e) {
            BootstrapLogger.error(e.getMessage());
        }
    }

    /**
     * Attaches errorMessage to the login model and ends the session once the event is sent; unlike
     * open and back, nothing here is caught.
     */
    public synchronized static void trackAuthorizationFail(String errorMessage) {
        BootstrapLogger.silence("track authorization fail " + errorMessage);
        TdsTrackerManager.getInstance()
                .withTrackerType(0)
                .withTrackerEvent(
                        new TdsTrackerManager.TrackerEvent().withPageModel(
                                        new PageModel()
                                                .withPageId("page_game")
                                                .withPageName("游戏")
                                )
                                .withLoginModel(
                                        new LoginModel()
                                                .withLoginAction("taptap_authorization_fail")
                                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                                .withLoginErrorMsg(errorMessage)
                                ))
                .track();
        // Unregistering comes after track(), so this fail event still carries the session id it
        // closes.
        SessionIdManager.getInstance().unRegisterSession(1);
    }

    /**
     * Ends the flow like trackAuthorizationFail, but with no error message.
     */
    public synchronized static void trackAuthorizationCancel() {
        BootstrapLogger.silence("track authorization cancel");
        TdsTrackerManager.getInstance()
                .withTrackerType(0)
                .withTrackerEvent(
                        new TdsTrackerManager.TrackerEvent().withPageModel(
                                        new PageModel()
                                                .withPageId("page_game")
                                                .withPageName("游戏")
                                )
                                .withLoginModel(
                                        new LoginModel()
                                                .withLoginAction("taptap_authorization_cancel")
                                                .withLoginSessionId(SessionIdManager.getInstance().getSessionId(1))
                                ))
                .track();
        // Follows the same order as trackAuthorizationFail: the cancel event is built with the
        // live session id before the session is removed.
        SessionIdManager.getInstance().unRegisterSession(1);
    }
}
