/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the observer told the result of uploadPlayerInfo.
 */
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
