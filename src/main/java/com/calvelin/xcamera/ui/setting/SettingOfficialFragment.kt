package com.calvelin.xcamera.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calvelin.xcamera.R

/**
 * The page of [SettingOfficialActivity]: it shows whether the official setting succeeded, as the
 * activity passes it under [SettingExtraKeys.extraKey] (false when absent).
 */
class SettingOfficialFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_official, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val success = arguments?.getBoolean(SettingExtraKeys.extraKey(), false) ?: false
        view.findViewById<TextView>(R.id.tv_official_result).setText(
            if (success) R.string.set_official_success else R.string.set_official_fail
        )
    }
}
