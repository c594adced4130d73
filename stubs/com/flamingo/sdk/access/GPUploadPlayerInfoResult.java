/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the result of uploadPlayerInfo.
 */
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
}
