package app.state;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * <p>
 * Global에서 사용할 데이타들에 대한 모델이다.
 */
public class GlobalState {

    /**
     * Shared static state starting as null or false. Every caller reads and writes the same
     * values.
     */
    public static ArrayList<FragmentActivity> fragments = null;

    public static boolean flagFirst = false;
    public static boolean flagSecond = false;
    public static boolean flagThird = false;
    public static boolean flagFourth = false;
    public static boolean flagFifth = false;

}
