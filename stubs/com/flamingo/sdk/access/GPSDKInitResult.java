/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the result of initSdk, 0 for success.
 */
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
