/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the player's role that uploadPlayerInfo reports.
 */
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
}
