package app.docview;

/**
 * How one page maps onto the canvas the painters draw on: canvas pixels = page units x scale x
 * density, with the canvas origin at the page's top-left corner.
 */
public class MapTransform {
    public final int page;
    public final float scale;
    public final float density;

    public MapTransform(int page, float scale, float density) {
        this.page = page;
        this.scale = scale;
        this.density = density;
    }
}
