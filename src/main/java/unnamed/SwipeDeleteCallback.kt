/*
 * Turns a horizontal swipe on a RecyclerView row into scrolling of the row's own content, drawing
 * a colored background in the uncovered strip and, on release, snapping to defaultScrollX or back
 * to closed. onChildDraw drives each frame: a frame with dX 0 records the starting scrollX, active
 * frames follow the finger, inactive ones snap. scrollItemTo performs the moves, writes
 * "O_<position>" or "C_<position>" into the RecyclerView tag and resets all gesture fields on
 * reaching 0; getMovementFlags reads that tag to close another open row.
 */
package unnamed

import androidx.core.view.ViewCompat
import app.logging.Logger
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.R
import androidx.recyclerview.widget.RecyclerView
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.util.TypedValue
import cc.quarovo.vpager.view.SwipeConstraintLayout
import kotlin.math.abs

/**
 * 划出删除
 */
class SwipeDeleteCallback : ItemTouchHelper.Callback() {

    /** 当前X坐标 */
    var currentScrollX = 0

    /** 滑动非活动状态时的X坐标 */
    var inactiveScrollX = 0

    /** 进入非活动状态时的dX */
    var initXWhenInactive = 0F

    /** 是否初次进入非活动状态 */
    var firstInactive = false

    /** 当前是否可以滑动到删除处 */
    var canMoveToCloseDelete = false

    /**
     * Drawn for negative scrollX, exposing the left edge; rightBackground covers the right edge
     * for positive scrollX.
     */
    val leftBackground = ColorDrawable(Color.parseColor("#FFFED231"))

    val rightBackground = ColorDrawable(Color.RED)

    /** 默认展开菜单的偏移量 */
    var defaultScrollX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100F, Resources.getSystem().displayMetrics).toInt()

    /** 允许向左侧关闭 **/
    val closeEnabled = true

    init {
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder
    ): Int {
        // The tag is read as a state letter, underscore and adapter position, as scrollItemTo
        // writes it. When it marks a row other than this holder's as open, that row is animated
        // from its scrollX back to 0 over 300 ms; the tag and gesture fields stay unchanged here.
        val tag = recyclerView.tag
        if (tag != null && tag is String && tag.startsWith("O", ignoreCase = true)) {
            val parts = tag.split("_")
            val scrollViewState = parts[0]
            val position = parts[1].toInt()
            if (viewHolder.adapterPosition != position && scrollViewState.endsWith("O")) {
                /* 执行回调前打开的项没有关闭回来 */
                recyclerView.layoutManager?.findViewByPosition(position)?.let { viewLayout ->
                    if (viewLayout != null && viewLayout is SwipeConstraintLayout) {
                        val dx = -viewLayout.scrollX
                        viewLayout.mScroller.startScroll(
                            viewLayout.scrollX,
                            viewLayout.scrollY,
                            dx,
                            0,
                            300
                        )
                        viewLayout.invalidate()
                    }
                }
            }
        }
        // Flags use ItemTouchHelper's one-byte-per-state layout, giving swipe directions for the
        // idle and swipe states: 4 is LEFT, giving 1028, and 12 is LEFT|RIGHT, giving 3084,
        // allowed once scrollX has reached defaultScrollX; 2056 is RIGHT alone.
        return if (closeEnabled) {
            val swipeFlag = if (canMoveToCloseDelete) 12 else 4
            val msg = "getMovementFlags() , canMovementToCloseDelete:$canMoveToCloseDelete"
            if (Logger.compareLevels(5, 2) <= 0) {
                Log.d("ItemTouchHelper", msg)
            }
            // 同一组标志同时放在低字节和第二个字节
            swipeFlag shl 8 or swipeFlag
        } else {
            if (Logger.compareLevels(5, 2) <= 0) {
                Log.d("ItemTouchHelper", "getMovementFlags() , canMovementToClosePing:false")
            }
            2056
        }
    }

    /**
     * The helper's saved elevation is restored and translation zeroed, because this callback moves
     * content by scrollX. scrollX is then clamped to the open offset on its side: with
     * defaultScrollX 300, scrollX 450 becomes 300 and -450 becomes -300.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        val itemView = viewHolder.itemView
        itemView.getTag(R.id.item_touch_helper_previous_elevation)?.let { tag ->
            if (tag is Float) ViewCompat.setElevation(itemView, tag)
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null)
        itemView.translationX = 0F
        itemView.translationY = 0F
        val msg = "clearView : recyclerView.tag=${recyclerView.tag} ,scrollX : ${itemView.scrollX} , mDefaultScrollX:$defaultScrollX"
        if (Logger.compareLevels(5, 2) <= 0) {
            Log.d("ItemTouchHelper", msg)
        }
        if (itemView.scrollX > 0) {
            if (itemView.scrollX > abs(defaultScrollX)) {
                scrollItemTo(recyclerView, viewHolder, abs(defaultScrollX), false)
            } else if (itemView.scrollX < 0) {
                scrollItemTo(recyclerView, viewHolder, 0, false)
            }
        } else {
            // This leaves defaultScrollX negative until onChildDraw takes its absolute value or a
            // scroll to 0 recomputes it.
            if (defaultScrollX > 0) defaultScrollX = -defaultScrollX
            if (itemView.scrollX < defaultScrollX) scrollItemTo(recyclerView, viewHolder, defaultScrollX, false)
            else if (itemView.scrollX > 0) scrollItemTo(recyclerView, viewHolder, 0, false)
        }
    }

    /**
     * Not calling super keeps ItemTouchHelper from translating the row; its content is scrolled
     * instead.
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val scrollX = itemView.scrollX
        if (itemView !is SwipeConstraintLayout)
            return

        // draw background
        val background = if (scrollX < 0) leftBackground else rightBackground
        // The background covers exactly the strip the scroll uncovered, |scrollX| pixels wide; at
        // scrollX 0 its width is zero.
        if (scrollX < 0) {
            background.setBounds(itemView.left , itemView.top , itemView.left + abs(scrollX) , itemView.bottom )
        }
        else {
            background.setBounds(itemView.right - scrollX , itemView.top, itemView.right , itemView.bottom )
        }
        background.draw(c)
        // dX is 0 when a gesture starts, so the scrollX seen then becomes the baseline later
        // frames offset from.
        if (dX == 0F) {
            // 拖动刚开始
            currentScrollX = scrollX
            firstInactive = true
        }
        val msg = "scrollX : $scrollX ,dX : $dX ， tag : ${recyclerView.tag} ， mCurrentScrollX : $currentScrollX ， mDefaultScrollX : $defaultScrollX , mCurrentScrollXWhenInActive : $inactiveScrollX , mInitXWhenInactive : $initXWhenInactive , isCurrentlyActive : $isCurrentlyActive ,mFirstInActive : $firstInactive"
        if (Logger.compareLevels(5, 2) <= 0) {
            Log.d("ItemTouchHelper", msg)
        }

        if (!closeEnabled) // 不能滑动到关闭删除处
            return

        // 当前正在(手指)控制滑动
        if (isCurrentlyActive ) {
            canMoveToCloseDelete = false
            if (scrollX > 0 && scrollX >= defaultScrollX) {
                // 已经滑动到删除进行中处
                canMoveToCloseDelete = true
            }
            // Dragging left gives negative dX and raises scrollX: baseline 0 and dX -120 give 120.
            // Until the row reaches defaultScrollX, values at or below 0 clamp to 0, so the left
            // side cannot be pulled open.
            var finalDx = currentScrollX - dX.toInt()
            if (!canMoveToCloseDelete && finalDx <= 0) {
                // 如果不能滑动到关闭删除处&&滑动的偏移量小于等于0，不让其继续往左滑动
                finalDx = 0
            }
            scrollItemTo(recyclerView, viewHolder, finalDx, false)
        } else {
            // 手指拖拽已经结束了
            if (firstInactive) {
                firstInactive = false
                inactiveScrollX = scrollX
                initXWhenInactive = dX
            }
            defaultScrollX = abs(defaultScrollX)
            // Past the open offset the row holds at the larger of defaultScrollX and baseline
            // minus dX: default 300, baseline 0, dX -350 hold at 350. Short of it, a smooth scroll
            // by -scrollX returns to 0, which also resets the gesture fields.
            if (scrollX >= defaultScrollX) {
                // 滑动的距离大于删除处的距离，自动滑到删除处
                canMoveToCloseDelete = true
                var dx = currentScrollX - dX.toInt()
                if (defaultScrollX >= dx) dx = defaultScrollX


                scrollItemTo(recyclerView, viewHolder, dx, false)
            } else {
                // 滑动的距离小于删除处的距离，自动滑回原位
                canMoveToCloseDelete = false
                scrollItemTo(recyclerView, viewHolder, -scrollX, true)
            }
        }
    }

    /** Rows are not reordered. */
    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean = false

    /**
     * A row flung past the swipe threshold is not removed: it is bound again, which closes it.
     * Deleting goes through its delete pane.
     */
    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        viewHolder.bindingAdapter?.notifyItemChanged(viewHolder.bindingAdapterPosition)
    }

    fun scrollItemTo(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        dx: Int,
        smoothScrollEnabled: Boolean
    ) {
        // Scrolling to 0 clears all gesture state and restores defaultScrollX to a positive 100 dp
        // in pixels. A smooth scroll's dx is a delta, so its target is scrollX + dx.
        val target = if (smoothScrollEnabled) viewHolder.itemView.scrollX + dx else dx
        if (target == 0) {
            currentScrollX = 0
            inactiveScrollX = 0
            defaultScrollX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100F, Resources.getSystem().displayMetrics).toInt()
            initXWhenInactive = 0F
            firstInactive = false
            canMoveToCloseDelete = false
        }
        // The tag records the last moved row as open or closed by adapter position, for
        // getMovementFlags to read.
        recyclerView.tag = if (target != 0) "O_" + viewHolder.adapterPosition else "C_" + viewHolder.adapterPosition
        val itemView = viewHolder.itemView

        // The smooth path animates a delta from the current scrollX over 300 ms and invalidates so
        // the animation is drawn; otherwise dx is applied at once as an absolute scrollX.
        if (smoothScrollEnabled && itemView is SwipeConstraintLayout) {
            itemView.mScroller.startScroll(
                itemView.scrollX,
                itemView.scrollY,
                dx,
                0,
                300
            )
            itemView.invalidate()
        } else itemView.scrollTo(dx, 0)

    }
}
