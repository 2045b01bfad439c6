package com.calvelin.xcamera.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * The selected day's shooting route over the whole page, in shooting order; it follows the
 * calendar's selected day. Back closes it.
 */
class PhotoRouteFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return MapSummaryFragment.RouteView(requireContext(), false).apply { isClickable = true }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(requireActivity()).get(PhotoCalendarViewModel::class.java)
        viewModel.dayStats.observe(viewLifecycleOwner) { stats ->
            (view as MapSummaryFragment.RouteView).setPoints(stats?.points.orEmpty())
        }
    }
}
