/*
 * Runs each job through GameStart.call on a freshly launched activity, once per activity form.
 * Each test checks what reached Unity through sent, what the channel logged under QYManager.TAG,
 * and the activity's window. GameStart.reset runs before every launch, so singletons, registered
 * callbacks, the delay gate and the log start empty in each test. Assertions read logs in the
 * order they were written, which is why several tests look only at the last message sent.
 */
package com.lanrinex.nanobox;

import static com.lanrinex.nanobox.GameStart.call;
import static com.lanrinex.nanobox.GameStart.logs;
import static com.lanrinex.nanobox.GameStart.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pgame.sdkall.QYManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Each job the game's scripts start, on both forms of the activity. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ContextJobsTest {
    /**
     * The tail of a submitExtraData object after dataType. roleLevel and both times are strings
     * and serverId is a number. It also closes the brace, so a caller prepends only the opening
     * brace and dataType.
     */
    private static final String ROLE = "\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":3,\"serverName\":\"S3\","
            + "\"coinNum\":500,\"roleCreateTime\":\"1700000000\",\"roleLevelUpTime\":\"1700003600\",\"vip\":2}";
    /**
     * A whole pay line, with the price of 650 in cents and serverId as a string. pay takes one
     * parameter, so GameStart.call keeps the entire JSON after the name as that one argument.
     */
    private static final String ORDER = "pay {\"buyNum\":1,\"coinNum\":60,\"extData\":\"x\",\"price\":650,\"productId\":\"p6\","
            + "\"productName\":\"Gems\",\"productDesc\":\"d\",\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":12,\"serverId\":\"3\","
            + "\"serverName\":\"S3\",\"vip\":2,\"orderNo\":\"o-778\",\"orderName\":\"gems\",\"notifyUrl\":\"https://pay.test/notify\"}";

    /**
     * Each test runs once per activity class; {0} puts the class into the test name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> games() {
        return Arrays.asList(new Object[][] {{NaNoUnityContext.class}, {NaNoUnityDelayContext.class}});
    }

    private final Class<? extends Activity> game;
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    public ContextJobsTest(Class<? extends Activity> game) {
        this.game = game;
    }

    @Before
    public void launch() throws Exception {
        // Singletons and the log survive between tests in one JVM, so they are reset before each
        // launch.
        GameStart.reset();
        // setup drives the activity through create, start, resume and visible, so init has already
        // run when a test begins.
        controller = Robolectric.buildActivity(game).setup();
        activity = controller.get();
    }

    @Test
    public void launchInitsTheChannelAndAnswersTheGame() {
        // The channel's first log entry is its init, and the first Unity message is the init
        // callback.
        assertTrue(logs(QYManager.TAG).get(0).startsWith("init "));
        assertTrue(sent().get(0).startsWith("OnInitSuc"));
        assertTrue(sent().contains("OnGetNotchScreenSuc 0"));
        List<String> player = logs(UnityPlayer.TAG);
        // Unity's resume must come after the init message; both activity forms are checked for
        // this order.
        assertTrue(player.indexOf("resume") > player.indexOf("UnitySendMessage (nanosdk_callback) OnInitSuc  sdk init success"));
    }

    @Test
    public void loginSendsTheChannelsAccount() throws Exception {
        call(activity, "login");
        String login = sent().get(sent().size() - 1);
        assertTrue(login.startsWith("OnLoginSuc "));
        JSONObject json = new JSONObject(login.substring("OnLoginSuc ".length()));
        // The account is a guest whose token is 32 characters long and whose extraData holds its
        // own JSON.
        assertTrue(json.getString("userId").startsWith("guest_"));
        assertEquals(32, json.getString("token").length());
        JSONObject extra = new JSONObject(json.getString("extraData"));
        assertTrue(extra.has("timestamp") && extra.has("platfromId"));
    }

    @Test
    public void logoutSendsOnLogout() throws Exception {
        call(activity, "logout");
        // The channel logs logout, and the last Unity message is OnLogout with an empty body.
        assertTrue(logs(QYManager.TAG).contains("logout"));
        assertEquals("OnLogout ", sent().get(sent().size() - 1));
    }

    @Test
    public void exitFinishesAndEndsTheProcess() throws Exception {
        assertEquals(true, call(activity, "isSupportExit"));
        GameStart.ExitTrap trap = new GameStart.ExitTrap();
        // exit ends the process. The trap records the status instead, and the finally block
        // removes the trap so later tests run without it.
        System.setSecurityManager(trap);
        try {
            call(activity, "exit");
        } finally {
            System.setSecurityManager(null);
        }
        // Status 0 and a finishing activity show that both steps ran.
        assertEquals(Integer.valueOf(0), trap.status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleDataReachesTheChannelByDataType() throws Exception {
        // dataType 1 goes last, to show that it adds no channel entry.
        for (int dataType : new int[] {3, 2, 4, 1})
            call(activity, "submitExtraData {\"dataType\":" + dataType + "," + ROLE);
        List<String> roles = new ArrayList<>();
        // "sdkRoleInfo " is 12 characters and "infoType=1" is 10, so characters 12 to 22 are the
        // infoType field.
        for (String log : logs(QYManager.TAG))
            if (log.startsWith("sdkRoleInfo "))
                roles.add(log.substring(12, 22));
        assertEquals(Arrays.asList("infoType=1", "infoType=0", "infoType=2"), roles);
        assertTrue(logs(QYManager.TAG).contains("sdkRoleInfo infoType=1 roleId=r7 roleName=Hero roleLevel=12 serverId=3 serverName=S3"
                + " balance=500 partyName=无帮派 createRoleTime=1700000000 roleUpLevelTime=1700003600"));
    }

    @Test
    public void roleDataParsingStopsAtTheFirstBadKeyAndSkipsNonNumbers() throws Exception {
        // roleLevel "1.5" is the first bad value and parsing stops there. So serverName, given
        // after it, stays null, and serverId, balance and both times stay 0.
        call(activity, "submitExtraData {\"dataType\":3,\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"1.5\",\"serverName\":\"S3\"}");
        assertTrue(logs(QYManager.TAG).contains("sdkRoleInfo infoType=1 roleId=r7 roleName=Hero roleLevel=null serverId=0"
                + " serverName=null balance=0 partyName=无帮派 createRoleTime=0 roleUpLevelTime=0"));
        // isNumeric is public and static on the activity, hence the null receiver.
        Method isNumeric = game.getMethod("isNumeric", String.class);
        // Leading zeros pass; empty, signed and decimal text do not.
        assertEquals(true, isNumeric.invoke(null, "0012"));
        for (String notNumber : new String[] {"", "-5", "3.0"})
            assertEquals(false, isNumeric.invoke(null, notNumber));
    }

    @Test
    public void payReachesTheChannelWithTheNotifyUrl() throws Exception {
        // The 650-cent price arrives as money=6, and orderNo fills cpOrderId, callBackStr and
        // exStr.
        call(activity, ORDER);
        assertTrue(logs(QYManager.TAG).contains("pay cpOrderId=o-778 roleId=r7 roleName=Hero callBackStr=o-778 productId=p6"
                + " productName=Gems money=6 noticeUrl=https://pay.test/notify payType=1 moreCharge=0 rate=10 gameGold=Gems exStr=o-778 status=1"));
        int before = logs(QYManager.TAG).size();
        // A price that is not a number adds no channel log entry at all.
        call(activity, ORDER.replace("\"price\":650", "\"price\":\"6.50 yuan\""));
        assertEquals(before, logs(QYManager.TAG).size());
    }

    @Test
    public void permissionAnswerReachesTheGame() throws Exception {
        // call parses 7 as the int request code and then grants both permissions.
        call(activity, "requestPermission 7 [\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.RECORD_AUDIO"), Arrays.asList(asked.requestedPermissions));
        // Each grant is 0, PackageManager.PERMISSION_GRANTED.
        assertEquals("OnRequestPermissionSuc {\"requestCode\":7,\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"],"
                + "\"grantResults\":[0,0]}", sent().get(sent().size() - 1));
    }

    @Test
    public void customParamsAndChannelMarkComeFromTheManifest() throws Exception {
        assertEquals("1001", call(activity, "getGameCustomParam NaNo_GAME_ID"));
        // An absent key yields an empty string.
        assertEquals("", call(activity, "getGameCustomParam NaNo_ABSENT"));
        assertEquals("qianyou", call(activity, "getSpId"));
    }

    @Test
    public void setNotchScreenUsesTheShortEdges() throws Exception {
        call(activity, "setNotchScreen");
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES.
        assertEquals(1, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void lifecycleReachesTheChannelAndTheCallbacks() throws Exception {
        // Clearing the log makes the onPause below the channel's first entry.
        ShadowLog.clear();
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        // Activity.RESULT_OK is -1, which the channel logs as onActivityResult 4 -1.
        shadowOf(activity).callOnActivityResult(4, Activity.RESULT_OK, null);
        List<String> seen = new ArrayList<>();
        // Registered after the earlier steps, so the callback sees only the four that follow;
        // reset removes it before the next test.
        NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onBackPressed() {
                seen.add("back");
            }
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                seen.add("configuration");
            }
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                seen.add("focus " + hasFocus);
            }
            @Override
            public void onSaveInstanceState(Bundle outState) {
                seen.add("save");
            }
        });
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(false);
        controller.saveInstanceState(new Bundle());
        activity.onBackPressed();
        controller.destroy();
        assertEquals(Arrays.asList("configuration", "focus false", "save", "back"), seen);
        List<String> channel = logs(QYManager.TAG);
        // The channel logs restart as onReStart, followed by start and resume in the order Android
        // runs them.
        assertEquals(Arrays.asList("onPause", "onStop", "onReStart", "onStart", "onResume"), channel.subList(0, 5));
        assertTrue(channel.get(5).startsWith("onNewIntent Intent { act=again"));
        // destroy's sdkDestroy is the last channel entry.
        assertEquals(Arrays.asList("onActivityResult 4 -1", "sdkDestroy"), channel.subList(channel.size() - 2, channel.size()));
    }
}
