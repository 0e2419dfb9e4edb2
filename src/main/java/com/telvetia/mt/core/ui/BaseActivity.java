/*
 * Abstract FragmentActivity that screens extend. In onCreate it fills three public Context fields,
 * and it tracks whether the activity is visible through a started flag set in onStart and cleared
 * in onStop. A static sActive flag is shared across all instances and is changed only by activate
 * and deactivate. It also offers helpers for screen power state, a keep-screen-on flag, portrait
 * locking and update broadcasts. Subclasses supply initData, checkInput and onProtocolResult.
 */
package com.telvetia.mt.core.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import androidx.fragment.app.FragmentActivity;

import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;

/**
 * 베이스 액티비티 클래스
 */
public abstract class BaseActivity extends FragmentActivity {

  /**
   * Holds getBaseContext(), the context the activity wraps, rather than the activity itself.
   */
  public Context baseContext;
  /** The activity itself, under the names the screens use. */
  public Context mContext;
  public Context activityContext;
  protected MessageHandler handler;
  private boolean keepScreenOn = false;

  private boolean started;
  /**
   * Static, so one value is shared by every BaseActivity in the process; it starts true and no
   * lifecycle callback changes it.
   */
  private static boolean sActive = true;

  /**
   * 액티비티가 살아있는지 체크 여부.
   */
  protected boolean isStarted() {
    return started;
  }

  public static boolean isActive() {
    return sActive;
  }

  public static void deactivate() {
    sActive = false;
  }

  public static void activate() {
    sActive = true;
  }

  /**
   * Inner (non-static) class, so each instance keeps a reference to its enclosing activity; as
   * written it only falls through to Handler's default handling.
   */
  public class MessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  }

  /**
   * 사용자 데이터를 초기화한다.
   */
  abstract protected void initData(Bundle savedInstanceState);

  /**
   * 사용자 입력을 검증한다.
   * 
   * @return 검증 결과
   */
  abstract protected boolean checkInput();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseContext = getBaseContext();
    mContext = this;
    activityContext = this;
    // Cleared in onStop and set again in onStart when the activity comes back.
    started = true;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every return to the foreground, after onStop has cleared the flag.
    started = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    started = false;
  }

  /**
   * Queries PowerManager on each call; nothing is cached.
   */
  protected boolean isScreenOn() {
    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

    return pm.isScreenOn();
  }

  /**
   * The flag is only stored and read back here; this class never applies it to the window.
   */
  protected boolean isKeepScreenOn() {
    return keepScreenOn;
  }

  protected void lockPortrait() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  protected void setKeepScreenOn(boolean keepScreenOn) {
    this.keepScreenOn = keepScreenOn;
  }

  /**
   * 프로토콜 결과를 처리한다.
   */
  abstract protected void onProtocolResult(BaseProtocol protocol);

  /**
   * Passes all five values unchanged to the UpdateManager singleton, the same path BaseFragment's
   * static sendUpdate uses.
   */
  public void sendUpdate(int action, int arg1, int arg2, Object obj, Object progress) {
    UpdateManager.getInstance().notifyUpdate(action, arg1, arg2, obj, progress);
  }
}
