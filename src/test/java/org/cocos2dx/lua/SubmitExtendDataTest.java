/*
 * Feeds submitExtendData one JSON report per submitType and checks the analytics lines logged
 * under TDGA. For Account reports it also checks the player info uploaded to the channel SDK.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKPlayerInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SubmitExtendDataTest {
    @Before
    public void start() throws Exception {
        LuaSide.start(0);
    }

    private static List<String> report(String json) {
        // Clearing the log first leaves only this report's lines, and it also drops the Lua lines
        // from the launch.
        ShadowLog.reset();
        Message msg = new Message();
        msg.obj = json;
        SDKHelper.getInstance().submitExtendData(msg);
        return LuaSide.logged("TDGA");
    }

    @Test
    public void accountReachesTheChannelAndTheAnalytics() {
        List<String> events = report("{\"submitType\":\"Account\",\"acAccount\":\"a7\",\"roleName\":\"小明\","
                + "\"roleLevel\":\"12\",\"zoneId\":\"3\",\"zoneName\":\"三区\"}");

        GPSDKPlayerInfo player = GPApiFactory.lastPlayerInfo;
        assertEquals("12", player.mGameLevel);
        assertEquals("a7", player.mPlayerId);
        assertEquals("小明", player.mPlayerNickName);
        assertEquals("3", player.mServerId);
        assertEquals("三区", player.mServerName);
        // An Account report registers the analytics account with type REGISTERED, gender UNKNOW
        // and age 18, none of which come from the JSON. roleLevel becomes the int level 12 and
        // zoneId becomes the game server.
        assertEquals(asList("setAccount a7", "account a7 setAccountType REGISTERED", "account a7 setAccountName 小明",
                "account a7 setLevel 12", "account a7 setGender UNKNOW", "account a7 setAge 18",
                "account a7 setGameServer 3"), events);
    }

    @Test
    public void eachEventReachesTheAnalytics() {
        // String amounts are turned into numbers, so virtualCurrencyAmount "300" arrives as 300.0.
        // The last words of the charge request are not taken from the report.
        assertEquals(asList("onChargeRequest o1 iap6 12.5 CNY 300.0 叉叉 SDK"), report("{\"submitType\":\"PayRequest\","
                + "\"orderId\":\"o1\",\"iapId\":\"iap6\",\"currencyAmount\":12.5,\"currencyType\":\"CNY\","
                + "\"virtualCurrencyAmount\":\"300\"}"));
        assertEquals(asList("onChargeSuccess o1"), report("{\"submitType\":\"PayConfirm\",\"orderId\":\"o1\"}"));
        // itemNumber given as the string "2" and as the JSON number 3 both arrive as ints.
        assertEquals(asList("onPurchase sword 2 6.5"),
                report("{\"submitType\":\"Purchase\",\"item\":\"sword\",\"itemNumber\":\"2\",\"itemPrice\":\"6.5\"}"));
        assertEquals(asList("onUse potion 3"), report("{\"submitType\":\"Use\",\"item\":\"potion\",\"itemNumber\":3}"));
        assertEquals(asList("onReward 50.0 daily"),
                report("{\"submitType\":\"Reward\",\"virtualCurrencyAmount\":\"50\",\"rewardReason\":\"daily\"}"));
        assertEquals(asList("onBegin m1"), report("{\"submitType\":\"MissionOnBegin\",\"missionId\":\"m1\"}"));
        assertEquals(asList("onCompleted m1"), report("{\"submitType\":\"MissionOnCompleted\",\"missionId\":\"m1\"}"));
        assertEquals(asList("onFailed m2 timeout"),
                report("{\"submitType\":\"MissionOnFailed\",\"missionId\":\"m2\",\"missionFailedCause\":\"timeout\"}"));
        // An unknown submitType reaches no analytics call.
        assertEquals(asList(), report("{\"submitType\":\"Other\",\"eventId\":\"e1\"}"));
    }

    @Test
    public void aLevelThatIsNotWholeDropsTheReport() {
        assertEquals(asList(), report("{\"submitType\":\"Account\",\"acAccount\":\"a7\",\"roleName\":\"小明\","
                + "\"roleLevel\":\"12.5\",\"zoneId\":\"3\",\"zoneName\":\"三区\"}"));
        assertNull(GPApiFactory.lastPlayerInfo);
    }
}
