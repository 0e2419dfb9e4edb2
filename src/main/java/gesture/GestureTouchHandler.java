package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * View 의 터치 Callback 을 처리하는 부분
 *
 */
public class GestureTouchHandler {

    /**
     * 제스처 이벤트를 처리하는 메소드를 정의한 GestureCallback 의 인터페이스
     */
    public interface TouchEventListener {
        void onTouchUp(MotionEvent event);
    }
    /**
     * 제스처 이벤트에 대한 응답을 처리하기 위한 메소드 구현
     */
    public static class GestureCallback extends GestureDetector.SimpleOnGestureListener
            implements TouchEventListener {

        /* 터치 up 이벤트 처리 메소드 */
        @Override
        public void onTouchUp(MotionEvent event) {

        }
    }
    private GestureDetector detector;

    private GestureCallback listener;

    public GestureTouchHandler(Context context, GestureCallback listener) {
        this.listener = listener;
        // The same callback object receives the detector's gesture calls and also onTouchUp.
        this.detector = new GestureDetector(context, this.listener);
    }

    public boolean handleTouch(MotionEvent event){
        // The detector sees every event first, and its result is returned unchanged, even for
        // ACTION_UP.
        boolean result = detector.onTouchEvent(event);

        // Compared through getAction, so only an exact ACTION_UP reaches onTouchUp; other actions
        // fall through with no effect.
        switch (event.getAction()) {
            //터치가 해제된 경우
            case MotionEvent.ACTION_UP:
                //interface 통해 상위 클래스에서 콜백메서드 호출
                listener.onTouchUp(event);
                break;
        }

        return result;
    }

}
