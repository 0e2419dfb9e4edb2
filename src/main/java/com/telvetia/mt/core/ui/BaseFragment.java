/*
 * Abstract Fragment base that provides orientation checks and tracks whether the fragment's view
 * currently exists. It offers two kinds of orientation test. One reads the display rotation, where
 * a quarter turn counts as landscape. The other compares the display's pixel width with its
 * height. sendUpdate is static and forwards to the UpdateManager singleton, so code without a
 * fragment instance can call it. Subclasses supply onProtocolResult, initViews and validateInput.
 */
package com.telvetia.mt.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;

public abstract class BaseFragment extends Fragment {

  public Context context;
  public Activity activity;

  private boolean viewCreated;

  public static void sendUpdate(int action, int arg1, int arg2, Object obj, Object progress) {
    UpdateManager.getInstance().notifyUpdate(action, arg1, arg2, obj, progress);
  }

  /**
   * View 생성 유무를 리턴한다.
   */
  protected boolean isViewCreated() {
    return viewCreated;
  }

  protected boolean isLandscape() {
    // Needs the fragment to be attached, because getActivity() returns null otherwise and this
    // line would then throw.
    Display d = getActivity().getWindowManager().getDefaultDisplay();
    // Rotation is measured from the display's natural orientation, so this reports a quarter turn
    // from it, not which side is longer; isLandscapeSize checks the actual aspect.
    int rot = d.getRotation();
    if (rot == Surface.ROTATION_90) {
      return true;
    } else if (rot == Surface.ROTATION_270) {
      return true;
    }
    return false;
  }

  /**
   * Activity로 부터 호출이 힘들경우
   * 
   * @param context 컨텍스트
   * @return boolean
   */
  protected boolean isLandscape(Context context) {
    // Same rotation test, but it reaches the display through the given context, so it works when
    // the fragment is not attached.
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display d = windowManager.getDefaultDisplay();
    int rot = d.getRotation();
    if (rot == Surface.ROTATION_90) {
      return true;
    } else if (rot == Surface.ROTATION_270) {
      return true;
    }
    return false;
  }

  /**
   * Activity로 부터 호출이 힘들경우
   * 
   * @param context 컨텍스트
   * @return boolean
   */
  protected boolean isLandscapeSize(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display d = windowManager.getDefaultDisplay();

    int rot = d.getRotation();

    Point size = new Point();
    d.getSize(size);

    // Both branches return size.x > size.y, so only the dimensions decide: 1920x1080 gives true,
    // 1080x1920 gives false, and a square display gives false.
    if (rot == Surface.ROTATION_0 || Surface.ROTATION_180 == rot) {
      if (size.x > size.y) {
        return true;
      } else {
        return false;
      }
    } else {
      if (size.x > size.y) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Inherits isLandscape's need for an attached activity.
   */
  protected boolean isPortrait() {
    return !isLandscape();
  }

  /**
   * A square display counts as portrait here, because isLandscapeSize returns false when width
   * equals height.
   */
  protected boolean isPortraitSize(Context context) {
    return !isLandscapeSize(context);
  }

  /**
   * 프로토콜 결과를 처리한다.
   */
  abstract protected void onProtocolResult(BaseProtocol protocol);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The flag is true from onViewCreated until onDestroyView, including when the view is rebuilt.
    viewCreated = true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    viewCreated = false;
  }

  /**
   * 레이아웃을 초기화한다.
   */
  abstract protected void initViews();

  /**
   * 사용자 입력을 검증한다.
   * 
   * @return 검증 결과
   */
  abstract protected boolean validateInput();

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);

    // Logged at error level only after the launch call returns; if super.startActivity throws,
    // nothing is logged.
    AppLogger.error("TEST", "TEST" + intent);
  }
}
