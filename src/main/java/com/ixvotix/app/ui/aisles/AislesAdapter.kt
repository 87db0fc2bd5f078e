package com.ixvotix.app.ui.aisles

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixvotix.app.databinding.ItemAisleBinding
import java.util.Collections

/**
 * Reorderable list of names (aisles or categories). Rows move on screen while dragged, and the
 * whole drag is reported once through [move] when it ends.
 */
class AislesAdapter(
    private val move: (from: Int, to: Int) -> Unit,
    private val rename: (String) -> Unit,
    private val delete: (String) -> Unit
) : RecyclerView.Adapter<AislesAdapter.Holder>() {

    private val items = mutableListOf<String>()
    private var touchHelper: ItemTouchHelper? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<String>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun attachTouchHelper(recyclerView: RecyclerView) {
        val helper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            // Start and latest position of the current drag; -1 while no drag is in progress.
            private var dragFrom = -1
            private var dragTo = -1

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val from = viewHolder.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
                if (dragFrom == -1) dragFrom = from
                dragTo = to
                // Adjacent swaps add up to the same order as one remove-then-insert from dragFrom
                // to dragTo, which is what the view model's move expects.
                Collections.swap(items, from, to)
                notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            // Drags start only from the handle, never from a long press on the row.
            override fun isLongPressDragEnabled(): Boolean = false

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                if (dragFrom != -1 && dragFrom != dragTo) move(dragFrom, dragTo)
                dragFrom = -1
                dragTo = -1
            }
        })
        helper.attachToRecyclerView(recyclerView)
        touchHelper = helper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemAisleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val name = items[position]
        holder.binding.aisleName.text = name
        // Listeners capture the bound name, so a row moved by a drag still acts on its own name.
        holder.binding.aisleName.setOnClickListener { rename(name) }
        holder.binding.btnDelete.setOnClickListener { delete(name) }
        holder.binding.dragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) touchHelper?.startDrag(holder)
            false
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(val binding: ItemAisleBinding) : RecyclerView.ViewHolder(binding.root)
}
