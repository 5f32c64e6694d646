package android.app.wallpaper;

/**
 * Stand-in for the host, not the app: Android 16's wallpaper description type, absent from the
 * Android 15 classes that Robolectric runs here. Robolectric 4.18.1's WallpaperManager shadow
 * names it in its methods, so WallpaperManager can't load without it. It is never made.
 */
public final class WallpaperDescription {
    /**
     * Unlike the platform class, which is parcelable with a builder and accessors, this one has no
     * members at all.
     */
    private WallpaperDescription() {
    }
}
