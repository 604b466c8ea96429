/*
 * Supplies the Unity side for both the interactive runner start and ContextJobsTest, which share
 * the helpers launch, reset, call, sent and logs. call finds a public activity method by name and
 * argument shape, builds its arguments from the line, invokes it and answers any new permission
 * request in the same step. So whatever the call triggers is logged before it returns. Any call
 * that may end the process needs ExitTrap installed around it and removed in a finally block.
 */
package com.lanrinex.nanobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Window;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.plugin.NaNoPay;
import com.lanrinex.nanobox.plugin.NaNoUser;
import com.pgame.sdkall.QYManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is Android, launching the game's activity (NaNoUnityDelayContext with
 * -Ddelay=true), and this class is the Unity engine's side. It reads the calls file named by -Dcalls, one
 * call a line (a public method's name, then its arguments, JSON as the game passes it), makes each call
 * as the game's scripts do, answers a permission request as a user tapping Allow, and prints what reaches
 * Unity, the channel SDK and the SDK log, and each call's return value.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Only these tags are printed: Unity, the channel and the SDK log.
     */
    private static final List<String> SHOWN = Arrays.asList(UnityPlayer.TAG, QYManager.TAG, NaNoLog.TAG);

    @Test
    public void start() throws Exception {
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            // -Ddelay=true picks the delay form; any other value, or none, picks NaNoUnityContext.
            Class<? extends Activity> game = Boolean.getBoolean("delay") ? NaNoUnityDelayContext.class : NaNoUnityContext.class;
            Activity activity = launch(game);
            // Printed once after launch, so the init output stands apart from the first call.
            print();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                if (line.trim().isEmpty())
                    continue;
                System.out.println("> " + line);
                Object result = call(activity, line);
                print();
                System.out.println("= " + result);
                // An exit comes back from call as a SecurityException result, so the recorded
                // status is what stops the loop.
                if (trap.status != null) {
                    System.out.println("the app ended the process with status " + trap.status);
                    return;
                }
            }
        } finally {
            // Removing the trap in finally keeps it from outliving this run.
            System.setSecurityManager(null);
        }
    }

    private static void print() {
        // Only lines under the shown tags are printed, and only the first line of each message, so
        // a stack trace stays one line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (SHOWN.contains(item.tag))
                System.out.println("  " + item.tag + ": " + item.msg.split("\n", 2)[0]);
        // Cleared so the next call prints only its own output.
        ShadowLog.clear();
    }

    /** Android's start of the activity: created, started, resumed and shown. */
    static <T extends Activity> T launch(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** The SDK's singletons, the delay gate and the log as at a process start. */
    static void reset() throws Exception {
        // Each class must have a static field named instance; a missing one throws
        // NoSuchFieldException.
        for (Class<?> holder : new Class<?>[] {NaNoSDK.class, NaNoUser.class, NaNoPay.class, QianYouSDK.class, QYManager.class})
            set(holder, "instance", null);
        set(NaNoUnityDelayContext.class, "isInitSuccess", false);
        ShadowLog.clear();
    }

    private static void set(Class<?> holder, String name, Object value) throws Exception {
        Field field = holder.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Makes one call of the calls file on the activity. A Window parameter is given the activity's window;
     * the other arguments are read from the line, separated by spaces, the last taking the rest.
     */
    static Object call(Activity activity, String line) throws Exception {
        // Example: "requestPermission 7 [..]" splits into the name and "7 [..]", while a bare
        // "getSpId" leaves rest empty.
        String[] nameAndRest = line.trim().split(" ", 2);
        String rest = nameAndRest.length > 1 ? nameAndRest[1].trim() : "";
        for (Method method : activity.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Counts the parameters that come from the line; Window parameters are filled in
            // directly.
            int texts = (int) Arrays.stream(types).filter(type -> type != Window.class).count();
            // A method matches only by name and by whether it takes text at all, so a line with no
            // arguments never picks a method that needs some.
            if (!method.getName().equals(nameAndRest[0]) || (texts == 0) != rest.isEmpty())
                continue;
            // The limit keeps the last argument whole. With two texts, "7 [a, b]" splits into "7"
            // and "[a, b]", and with one, a JSON object keeps its spaces. Math.max keeps the limit
            // positive when no texts are wanted.
            String[] values = rest.split(" ", Math.max(texts, 1));
            List<Object> args = new ArrayList<>();
            int next = 0;
            // int parameters are parsed with Integer.valueOf and all others get the raw text, so
            // only int, String and Window parameters are supported.
            for (Class<?> type : types)
                args.add(type == Window.class ? activity.getWindow() : type == int.class ? (Object) Integer.valueOf(values[next++]) : values[next++]);
            // Requests are compared by identity, so only a request made during this call is
            // answered.
            ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
            Object result;
            try {
                result = method.invoke(activity, args.toArray());
            } catch (InvocationTargetException e) {
                // Returned, not thrown, so start prints it and carries on; ExitTrap's exception
                // arrives here.
                return e.getCause();
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != before) {
                int[] grants = new int[asked.requestedPermissions.length];
                Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
                // Granting in the shadow as well keeps later permission checks in line with the
                // answer delivered next.
                shadowOf(activity).grantPermissions(asked.requestedPermissions);
                // Delivered before call returns, so the permission message has already been sent
                // when the test looks.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
            }
            return result;
        }
        // No public method matched the name and argument shape.
        throw new NoSuchMethodException(line);
    }

    /** What the Unity engine received: "method message" for each UnitySendMessage. */
    static List<String> sent() {
        List<String> messages = new ArrayList<>();
        // Keeps only messages to nanosdk_callback and strips that prefix, leaving "method
        // message".
        for (String msg : logs(UnityPlayer.TAG))
            if (msg.startsWith("UnitySendMessage (nanosdk_callback) "))
                messages.add(msg.substring("UnitySendMessage (nanosdk_callback) ".length()));
        return messages;
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** Lets the app end the process without ending the JVM: the status is kept and the exit refused. */
    static final class ExitTrap extends SecurityManager {
        /**
         * Null until the app tries to exit.
         */
        Integer status;

        /**
         * Allows every other check, including the later setSecurityManager(null) that removes the
         * trap.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing keeps System.exit from returning to the app or ending the JVM.
            throw new SecurityException("exit " + status);
        }
    }
}
