/*
 * Shows one statistic as a name, a formatted number and a unit inside a tile. CustomerStatPanel
 * fills it through setData. The only constructor takes an AttributeSet, so the card is built from
 * layout XML.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.sites.model.CustomerStatItem

class CustomerStatSquareCard(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private val cardNameView: AppCompatTextView
    private val numberView: AppCompatTextView
    private val unitView: AppCompatTextView

    init {
        // Inflating with a null root drops the inflated root's own layout attributes. It is then
        // added with this FrameLayout's default layout params.
        addView(LayoutInflater.from(context).inflate(R.layout.customer_stat_panel_card, null))

        cardNameView = findViewById(R.id.cardName)
        numberView = findViewById(R.id.number)
        unitView = findViewById(R.id.unit)
    }

    /**
     * Uses numFmt rather than a raw number, so all formatting comes from the item.
     */
    fun setData(statItem: CustomerStatItem) {
        setName(statItem.name)
        setNumber(statItem.numFmt)
        setUnit(statItem.unit)
    }


    private fun setName(name: String) {
        cardNameView.text = name
    }

    private fun setNumber(num: String) {
        numberView.text = num
    }

    /**
     * The unit may be null, and a null text leaves the view empty.
     */
    private fun setUnit(unit: String?) {
        unitView.text = unit
    }
}
