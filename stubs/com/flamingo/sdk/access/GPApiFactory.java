/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves. getGPApi() gives a
 * local SDK that answers each call on its observer at once: init succeeds, login signs in a local
 * player with a fresh token, logout signs out, uploads are done, and billing answers unpaid.
 * Only a test sets other answers, through the static fields below, and reads what reached the SDK.
 */
package com.flamingo.sdk.access;

import android.app.Activity;

import java.util.Random;
import java.util.UUID;

public class GPApiFactory {
    /** The answer of buy when nobody has paid: 4, the user did not pay. */
    public static final int UNPAID = 4;

    public static int initAnswer = 0;
    public static int loginAnswer = 0;
    public static int payAnswer = UNPAID;
    public static GPSDKGamePayment lastPayment;
    public static GPSDKPlayerInfo lastPlayerInfo;

    private static final IGPApi API = new IGPApi() {
        private final String localPlayerUin = String.valueOf(10000 + new Random().nextInt(90000));
        private String loginUin;
        private String loginToken;

        public void setLogOpen(boolean open) {
        }

        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = initAnswer;
            obsv.onInitFinish(result);
        }

        public void login(Activity activity, IGPUserObsv obsv) {
            GPUserResult result = new GPUserResult();
            result.mErrCode = loginAnswer;
            loginUin = loginAnswer == 0 ? localPlayerUin : null;
            loginToken = loginAnswer == 0 ? UUID.randomUUID().toString() : null;
            obsv.onFinish(result);
        }

        public void logout() {
            loginUin = null;
            loginToken = null;
        }

        public String getLoginUin() {
            return loginUin;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            lastPayment = payment;
            GPPayResult result = new GPPayResult();
            result.mErrCode = payAnswer;
            obsv.onPayFinish(result);
        }

        public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
            lastPlayerInfo = playerInfo;
            obsv.onUploadFinish(new GPUploadPlayerInfoResult());
        }
    };

    public static IGPApi getGPApi() {
        return API;
    }
}
