/*
 * Checks the Android glue's SDK rules under Robolectric: the order of SDK states, the guards that
 * stop login, the exact method names the user plugin accepts, the delay form's gate on the Unity
 * player, and the notch-screen window setup. Each test starts from GameStart.reset(), sets the
 * QYManager stub's status codes where it needs a failure, and drives an activity with GameStart's
 * launch and call. Results are read back from captured log lines through logs(tag) and from
 * sent().
 */
package com.lanrinex.nanobox;

import static com.lanrinex.nanobox.GameStart.call;
import static com.lanrinex.nanobox.GameStart.launch;
import static com.lanrinex.nanobox.GameStart.logs;
import static com.lanrinex.nanobox.GameStart.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanrinex.nanobox.QianYouSDK.SDKState;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.plugin.NaNoUser;
import com.pgame.sdkall.QYManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The rules the jobs rest on: the SDK's states and guards, the supported names and the delay gate. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Before
    public void newProcess() throws Exception {
        // The second half of loginIsGuardedByInitAndNetwork relies on this reset to put the
        // channel's answers back, since it expects init to pass after initStatus was 2.
        GameStart.reset();
    }

    @Test
    public void everyStateAfterInitedCountsAsInited() {
        // Pins both the count and the declared order of the states, so adding or reordering a
        // value fails here.
        assertEquals(Arrays.asList(SDKState.StateDefault, SDKState.StateIniting, SDKState.StateInited, SDKState.StateLogin,
                SDKState.StateLogined), Arrays.asList(SDKState.values()));
    }

    @Test
    public void loginIsGuardedByInitAndNetwork() throws Exception {
        // Set before launch, because init runs while the activity starts and the stub answers
        // onInit with this code at once.
        QYManager.getInstace().initStatus = 2;
        call(launch(NaNoUnityContext.class), "login");
        assertEquals("onResult: 2 The sdk is not inited.", last(logs(NaNoLog.TAG)));

        // The first activity's init failed, so a fresh process and activity are needed before
        // login can get past the init guard.
        GameStart.reset();
        NaNoUnityContext game = launch(NaNoUnityContext.class);
        // Set after launch, so init succeeds and only login fails; the logged code is 5, not the
        // channel's 3.
        QYManager.getInstace().loginStatus = 3;
        call(game, "login");
        assertEquals("onResult: 5  sdk login fail", last(logs(NaNoLog.TAG)));

        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clearing here means the checks below see only what this third login attempt logged.
        ShadowLog.clear();
        call(game, "login");
        assertEquals("onResult: 0 The network now is unavailable", last(logs(NaNoLog.TAG)));
        // The network guard must stop before QYManager.login, which would log "login", and before
        // anything is sent to the game.
        assertFalse(logs(QYManager.TAG).contains("login"));
        assertTrue(sent().isEmpty());
    }

    @Test
    public void supportedMethodsMatchExactly() throws Exception {
        launch(NaNoUnityContext.class);
        assertTrue(NaNoUser.getInstance().isSupport("submitExtraData"));
        // Neither "Exit" nor "pay" is accepted.
        assertFalse(NaNoUser.getInstance().isSupport("Exit"));
        assertFalse(NaNoUser.getInstance().isSupport("pay"));
    }

    @Test
    public void delayGateStaysShutUntilInitSucceeds() {
        QYManager.getInstace().initStatus = 2;
        // setup() runs create, start and resume while init fails with code 2, so the gate never
        // opens.
        ActivityController<NaNoUnityDelayContext> controller = Robolectric.buildActivity(NaNoUnityDelayContext.class).setup();
        NaNoUnityDelayContext game = controller.get();
        assertFalse(String.valueOf(sent()).contains("OnInitSuc"));
        assertFalse(logs(UnityPlayer.TAG).contains("resume"));

        // While the gate is shut, touch, key, focus, configuration, pause and resume must all fail
        // to reach the player.
        List<String> shut = playerCalls(controller);
        assertEquals(new ArrayList<String>(), shut);

        game.initSuccess();
        // Passing null reads the log without clearing it, so these are the first player calls
        // after the gate opens: a resume, then a focus change.
        assertEquals(Arrays.asList("resume", "windowFocusChanged"), playerCalls(null).subList(0, 2));
        // Once open, each driven event reaches the player in the order it was sent; the two
        // injectEvent entries are the touch and the key.
        assertEquals(Arrays.asList("injectEvent", "injectEvent", "windowFocusChanged", "configurationChanged", "pause", "resume"),
                playerCalls(controller));
    }

    @Test
    public void transparentTitleNotchScreenSetsTheWindow() throws Exception {
        NaNoUnityContext game = launch(NaNoUnityContext.class);
        call(game, "setHasTransparentTitleNotchScreen");
        WindowManager.LayoutParams attributes = game.getWindow().getAttributes();
        assertEquals(0, attributes.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertEquals(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                attributes.flags & (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        // 1280 is SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN (1024) plus SYSTEM_UI_FLAG_LAYOUT_STABLE (256),
        // and a status bar colour of 0 is fully transparent.
        assertEquals(1280, game.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(0, game.getWindow().getStatusBarColor());
    }

    /** Input, focus, configuration, pause and resume on the delay form, then what reached the player. */
    private static List<String> playerCalls(ActivityController<NaNoUnityDelayContext> controller) {
        // With a null controller nothing is driven and the log is not cleared, so the result
        // covers everything since the last clear.
        if (controller != null) {
            ShadowLog.clear();
            NaNoUnityDelayContext game = controller.get();
            // A touch-down at (1, 1) with down and event time 0 and no meta state.
            game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
            game.onWindowFocusChanged(true);
            game.onConfigurationChanged(new Configuration());
            controller.pause().resume();
        }
        List<String> calls = new ArrayList<>();
        // Messages to the game's scripts are skipped, and each remaining entry is cut to its first
        // word, so "windowFocusChanged true" becomes "windowFocusChanged".
        for (String log : logs(UnityPlayer.TAG))
            if (!log.startsWith("UnitySendMessage"))
                calls.add(log.split(" ")[0]);
        return calls;
    }

    private static String last(List<String> list) {
        // An empty list throws an IndexOutOfBoundsException here instead of giving null, so a
        // missing log line fails the test loudly.
        return list.get(list.size() - 1);
    }
}
