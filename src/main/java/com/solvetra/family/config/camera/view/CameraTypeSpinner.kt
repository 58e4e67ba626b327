package com.solvetra.family.config.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

/**
 * A Spinner that reports a selection again when the selected entry is chosen once more, so a
 * scanned device type that is already selected still refreshes the screen.
 */
class CameraTypeSpinner : Spinner {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setSelection(position: Int) {
        // Compared before super.setSelection, which updates selectedItemPosition.
        val same = position == selectedItemPosition
        super.setSelection(position)
        if (same) {
            // Spinner reports only changes itself, so an unchanged position is reported here by
            // hand.
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }

    override fun setSelection(position: Int, animate: Boolean) {
        // Same rule as setSelection(position).
        val same = position == selectedItemPosition
        super.setSelection(position, animate)
        if (same) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }
}
