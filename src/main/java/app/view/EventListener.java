package app.view;

import app.page.PointerInfo;

/**
 * 포인터 이벤트 리스너
 */
public interface EventListener {
    /**
     * Receives each pointer event, with its data carried in PointerInfo.
     */
    void onEvent(PointerInfo event);
}
