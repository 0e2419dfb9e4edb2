/*
 * Holds process-wide state as public static fields: a list of activities, which stays null until
 * some code assigns it, and screen and app flags that any code can read or change.
 */
package app.state;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * <p>
 * Global에서 사용할 데이타들에 대한 모델이다.
 */
public class GlobalState {

    public static ArrayList<FragmentActivity> fragments = null;

    public static boolean isLockScreen = false;
    public static boolean isCallLockScreen = false;
    public static boolean isPasswordLockScreen = false;
    public static boolean isAppFinishing = false;
    public static boolean isConversationActivity = false;

}
