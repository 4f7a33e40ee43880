/*
 * Fills a grid with one image view per item and shows each item's drawable. The click listener set
 * while binding makes that drawable the device wallpaper and confirms with a toast. The caller
 * sets items and activity before the views are bound or tapped.
 */
package wallpaper.ui

import android.app.Activity
import android.app.WallpaperManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import id.welvavo.cutecatwallpaper.R

/** Shows the pictures; a tap on one makes it the device wallpaper. */
class ImageAdapter : RecyclerView.Adapter<ImageAdapter.Holder>() {
    var items: List<ImageItem> = emptyList()
    /**
     * This is used only inside the click listener, so a tap before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val resourceId = items[position].resourceId
        holder.image.setImageResource(resourceId)
        /**
         * resourceId is captured when the view is bound, so a tap sets the picture that view
         * shows. It is not read again from items.
         */
        holder.image.setOnClickListener {
            WallpaperManager.getInstance(activity).setResource(resourceId)
            Toast.makeText(activity, "Wallpaper set", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getItemCount(): Int = items.size
}
