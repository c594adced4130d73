/*
 * Drives SDKHelper through the channel SDK from GPApiFactory and checks what each flow leaves
 * behind: the login info JSON, the uuid, the Lua callbacks and the toasts. Each test relaunches
 * through LuaSide.start, and the SDK's answers are chosen beforehand through GPApiFactory's static
 * fields. Because those answers come back at once, results can be asserted right after each call.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    private SDKHelper startAndLogin() throws Exception {
        LuaSide.start(0);
        SDKHelper sdk = SDKHelper.getInstance();
        sdk.openLogin();
        return sdk;
    }

    @Test
    public void failedInitRefusesLoginUntilAnInitSucceeds() throws Exception {
        // Tries each of the failing init codes 1, 2 and 3. After a failed init, openLogin reaches
        // no Lua and the info holds only app_id.
        for (int failure : new int[] {1, 2, 3}) {
            LuaSide.start(failure);
            SDKHelper.getInstance().openLogin();
            assertEquals(asList(), LuaSide.calls());
            assertEquals("{\"app_id\":0}", SDKHelper.getInstance().getLoginInfo());

            // init is called again on the same helper, without a relaunch, to show that a
            // successful init later unlocks login.
            GPApiFactory.initAnswer = 0;
            SDKHelper.getInstance().init();
            SDKHelper.getInstance().openLogin();
            assertEquals(asList("3001 LoginDataRefesh"), LuaSide.calls());
        }
    }

    @Test
    public void loginFillsTheInfoAndTellsLua() throws Exception {
        SDKHelper sdk = startAndLogin();

        String uin = GPApiFactory.getGPApi().getLoginUin();
        JSONObject info = JSON.parseObject(sdk.getLoginInfo());
        assertEquals("success", info.get("login"));
        assertEquals(uin, info.get("acAccount"));
        assertEquals(uin, info.get("uid"));
        assertEquals("from_xx", info.get("login_type"));
        assertEquals(GPApiFactory.getGPApi().getLoginToken(), info.get("token"));
        assertEquals(0, info.get("app_id"));
        assertEquals(uin, sdk.getUUID());
        assertEquals(asList("3001 LoginDataRefesh"), LuaSide.calls());
    }

    @Test
    public void failedLoginSaysFailureToLua() throws Exception {
        LuaSide.start(0);
        GPApiFactory.loginAnswer = 1;
        SDKHelper.getInstance().openLogin();

        // A failed login keeps app_id and marks login as failure, with no uid or token. getUUID
        // gives the empty string, not null, and Lua is still told to refresh.
        assertEquals("{\"login\":\"failure\",\"app_id\":0}", SDKHelper.getInstance().getLoginInfo());
        assertEquals("", SDKHelper.getInstance().getUUID());
        assertEquals(asList("3001 LoginDataRefesh"), LuaSide.calls());
    }

    @Test
    public void logoutSignsOutAndLogsInAgain() throws Exception {
        SDKHelper sdk = startAndLogin();
        // Every successful login gets a new random token. A different token afterwards therefore
        // shows that openLogout signed in again, and the second Lua refresh comes from that new
        // login.
        String firstToken = GPApiFactory.getGPApi().getLoginToken();

        sdk.openLogout();

        String token = GPApiFactory.getGPApi().getLoginToken();
        assertNotEquals(firstToken, token);
        assertEquals(token, JSON.parseObject(sdk.getLoginInfo()).get("token"));
        assertEquals(asList("3001 LoginDataRefesh", "3001 LoginDataRefesh"), LuaSide.calls());
    }

    @Test
    public void bindAccountClearsTheInfoAndTellsLua() throws Exception {
        SDKHelper sdk = startAndLogin();

        sdk.openBindAccount();

        // Binding the account shrinks the info back to app_id alone and clears the uuid, the same
        // state as before any login.
        assertEquals("{\"app_id\":0}", sdk.getLoginInfo());
        assertEquals("", sdk.getUUID());
        assertEquals(asList("3001 LoginDataRefesh", "3001 LoginDataRefesh"), LuaSide.calls());
    }

    @Test
    public void paymentHandsTheOrderToTheSdkAndItsResultToLua() throws Exception {
        SDKHelper sdk = startAndLogin();
        Message msg = new Message();
        // pro_name fills both the item name and the payment description, price becomes the float
        // 6.5, and memo becomes the reserved field.
        msg.obj = "{\"pro_name\":\"钻石\",\"price\":6.5,\"pro_id\":\"p60\",\"order_id\":\"o1001\",\"memo\":\"m\"}";

        sdk.payment(msg);

        GPSDKGamePayment payment = GPApiFactory.lastPayment;
        assertEquals("钻石", payment.mItemName);
        assertEquals("钻石", payment.mPaymentDes);
        assertEquals(6.5f, payment.mItemPrice, 0f);
        assertEquals("p60", payment.mItemId);
        assertEquals("o1001", payment.mSerialNumber);
        assertEquals("m", payment.mReserved);
        assertSame(AppActivity.instance, payment.mCurrentActivity);
        // The first buy gets the unpaid answer 4, which reports OnFailure to Lua along with the
        // cancel toast.
        assertEquals("3001 OnFailure", last());
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());

        GPApiFactory.payAnswer = 0;
        sdk.payment(msg);
        assertEquals("3001 OnSuccess", last());
        assertEquals("succ", ShadowToast.getTextOfLatestToast());

        // Both 0 and 7 count as paid and give OnSuccess, but each shows its own toast text.
        GPApiFactory.payAnswer = 7;
        sdk.payment(msg);
        assertEquals("3001 OnSuccess", last());
        assertEquals("后台购买成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Newest Lua call; this throws if no call has been made.
     */
    private static String last() {
        return LuaSide.calls().get(LuaSide.calls().size() - 1);
    }
}
