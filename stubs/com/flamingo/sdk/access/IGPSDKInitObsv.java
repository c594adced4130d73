/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the observer told the result of initSdk.
 */
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult initResult);
}
