package com.calvelin.xcamera.ui.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calvelin.android.framework.log.UiUtils

/**
 * The day's shooting places, drawn as a route over their own bounds (no map tiles). With the
 * "simple" argument only the places show; otherwise they are joined in shooting order.
 */
class MapSummaryFragment : Fragment() {

    interface MapBitmapCallback {
        fun onMapBitmap(bitmap: Bitmap?)
    }

    private var routeView: RouteView? = null
    private var points: List<Location> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RouteView(requireContext(), arguments?.getBoolean("simple") ?: false).also {
            it.setPoints(points)
            routeView = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        routeView = null
    }

    fun showPoints(points: List<Location>) {
        this.points = points
        routeView?.setPoints(points)
    }

    fun clearPoints() = showPoints(emptyList())

    /** The route as drawn now; null while the view is not laid out. */
    fun getMapBitmap(callback: MapBitmapCallback) {
        val view = routeView
        if (view == null || view.width == 0 || view.height == 0) {
            callback.onMapBitmap(null)
            return
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        callback.onMapBitmap(bitmap)
    }

    /** Plots places by longitude (x) and latitude (y, north up) inside a padded box. */
    class RouteView(context: Context, private val simple: Boolean) : View(context) {
        private var points: List<Location> = emptyList()
        private val padding = UiUtils.dpToPx(16f).toFloat()
        private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#0093FF") }
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#800093FF")
            strokeWidth = UiUtils.dpToPx(2f).toFloat()
        }

        fun setPoints(points: List<Location>) {
            this.points = points.filter { it.latitude != 0.0 && it.longitude != 0.0 }
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(Color.parseColor("#F5F6F8"))
            if (points.isEmpty()) return
            val minLat = points.minOf { it.latitude }
            val maxLat = points.maxOf { it.latitude }
            val minLng = points.minOf { it.longitude }
            val maxLng = points.maxOf { it.longitude }
            val w = width - padding * 2
            val h = height - padding * 2
            // A single place, or places on one line, sit in the middle of the box.
            fun x(p: Location) = padding + if (maxLng > minLng) ((p.longitude - minLng) / (maxLng - minLng) * w).toFloat() else w / 2
            fun y(p: Location) = padding + if (maxLat > minLat) ((maxLat - p.latitude) / (maxLat - minLat) * h).toFloat() else h / 2
            if (!simple) {
                points.zipWithNext { a, b -> canvas.drawLine(x(a), y(a), x(b), y(b), linePaint) }
            }
            val radius = UiUtils.dpToPx(4f).toFloat()
            points.forEach { canvas.drawCircle(x(it), y(it), radius, dotPaint) }
        }
    }
}
