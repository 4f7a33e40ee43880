package wallpaper.ui

/** One picture of the grid. */
class ImageItem {
    /** Its drawable, or 0 when there is none. */
    var resourceId: Int = 0
}
