package gesture;

/**
 * Told once the document view has finished drawing a loaded page.
 */
public interface DrawCallback {
    void onDrawComplete();
}
