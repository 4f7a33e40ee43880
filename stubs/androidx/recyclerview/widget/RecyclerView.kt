// Stand-in for AndroidX RecyclerView, which no registry here serves: it makes a view for every
// item at once (no recycling), puts them in a grid of GridLayoutManager's columns, and scrolls.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ScrollView

open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {
    private val grid = GridLayout(context).also { addView(it) }

    var layoutManager: LayoutManager? = null
        set(value) { field = value; fill() }

    var adapter: Adapter<*>? = null
        set(value) { field = value; fill() }

    private fun fill() {
        grid.removeAllViews()
        grid.columnCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val adapter = adapter ?: return
        for (position in 0 until adapter.getItemCount()) {
            val view = adapter.createAndBind(grid, position)
            // Each column takes an equal share of the width.
            val params = GridLayout.LayoutParams(view.layoutParams)
            params.width = 0
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            grid.addView(view, params)
        }
    }

    abstract class Adapter<VH : ViewHolder> {
        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)
        abstract fun getItemCount(): Int

        internal fun createAndBind(parent: ViewGroup, position: Int): View =
            onCreateViewHolder(parent, 0).also { onBindViewHolder(it, position) }.itemView
    }

    abstract class ViewHolder(val itemView: View)

    abstract class LayoutManager
}

class GridLayoutManager(context: Context, val spanCount: Int) : RecyclerView.LayoutManager()
