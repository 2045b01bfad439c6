/*
 * Shows transparency options in a two-column grid and returns the chosen one by name.
 * ThemeCustomManager holds the selection: it is synced from settings, then pre-selected from the
 * name passed in the intent, and each item tap updates both it and the local selectedItem. The
 * back icon and the hardware back key both finish with RESULT_OK carrying the selected name.
 */
package com.calvelin.xcamera.ui.watermark.scaletype

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.PrimaryColorItem
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCustomManager
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyAdapter
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.TransparencyItem

class TransPreviewActivity : BaseActivity(), ThemeCusView {

    /**
     * Local copy of the pick; while it is null the result intent carries no transparency extra.
     */
    private var selectedItem: TransparencyItem? = null
    private var colorTransparency: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_preview)

        ThemeCustomManager.syncSelectionFromSettings()

        findViewById<RecyclerView>(R.id.rvTransItems).layoutManager = GridLayoutManager(this, 2)
        // The activity is passed as the ThemeCusView, so item taps arrive in onTransItemClick.
        findViewById<RecyclerView>(R.id.rvTransItems).adapter = TransparencyAdapter(this, this, ThemeCustomManager.transparencyItems)

        colorTransparency = intent.getStringExtra("_choose_color_transparency")!!

        // 根据名称预先选中透明度项
        ThemeCustomManager.selectTransparencyByName(colorTransparency)

        // 获取初始选中项
        selectedItem = ThemeCustomManager.getSelectedTransparency()

        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            initJoinGroupViewModel()
        }
    }

    override fun onColorItemClick(view: View, item: PrimaryColorItem) {
    }

    override fun onBackPress(view: View) {
    }

    override fun onTransItemClick(view: View, transItem: TransparencyItem) {
        selectedItem = transItem
        ThemeCustomManager.selectTransparency(transItem)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initJoinGroupViewModel()
            // For back, super.onKeyDown is skipped and false is returned after the result is set,
            // so this handler is the only back handling that runs here.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds the result intent from selectedItem and finishes; both back actions leave the screen
     * through here.
     */
    private fun initJoinGroupViewModel() {
        val intent = Intent()
        selectedItem?.let { intent.putExtra("_choose_color_transparency", it.name) }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
