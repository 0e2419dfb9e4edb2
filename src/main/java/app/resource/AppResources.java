/*
 * Exposes a theme resource id as an int constant. Neither class can be instantiated.
 */
package app.resource;

public final class AppResources {

    @SuppressWarnings("unused")
    private AppResources() {}

    public static final class Theme {

        @SuppressWarnings("unused")
        private Theme(){}

        public static final int Theme_PlayCore_Transparent = 2132017903;
    }
}
