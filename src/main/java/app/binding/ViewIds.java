package app.binding;

/**
 * UI 리소스 IDs을 정의한 클래스
 */
public final class ViewIds {

    /**
     * Private so the holder cannot be instantiated; it only carries constants.
     */
    private ViewIds(){
    }


    /**
     * Binding 클래스용 ID
     */
    public final static class DataBinding {
        private DataBinding(){
        }

        public static final int dataBinding = 2131362181;
    }
}
