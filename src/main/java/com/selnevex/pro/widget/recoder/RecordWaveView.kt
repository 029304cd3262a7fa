/*
 * Inflates a recorder layout into itself and forwards recording state to its children. Amplitudes
 * go to wave, progress and its maximum go to progress, and reset stops wave.
 */
package com.selnevex.pro.widget.recoder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnevex.pro.databinding.ViewRecorderWaveBinding

class RecordWaveView : ConstraintLayout {

    var viewRecorderWaveBinding: ViewRecorderWaveBinding? = null

    private var maxProgress = 0

    fun setMaxProgress(paramInt: Int) {
        maxProgress = paramInt
        viewRecorderWaveBinding?.progress?.max = paramInt
    }

    /**
     * The context is forced non-null, so a null context throws before init runs.
     */
    constructor(paramContext: Context?) : super(paramContext!!) {
        init()
    }


    constructor(paramContext: Context?, paramAttributeSet: AttributeSet?) : super(paramContext!!, paramAttributeSet) {
        init()
    }


    constructor(paramContext: Context?, paramAttributeSet: AttributeSet?, paramInt: Int) : super(
        paramContext!!,
        paramAttributeSet,
        paramInt
    ) {
        init()
    }

    private fun init() {
        viewRecorderWaveBinding = ViewRecorderWaveBinding.inflate(LayoutInflater.from(context), this, true)
    }


    fun onAmplitudeUpdate(paramDouble: Double) {
        // Truncates first and caps only the top: 150.7 gives 100, 42.9 gives 42, and negative
        // values pass through unchanged.
        viewRecorderWaveBinding?.wave?.setAmplitude(minOf(100, paramDouble.toInt()))
    }


    fun onProgress(paramInt: Int) {
        viewRecorderWaveBinding?.progress?.setProgress(paramInt)
    }


    fun reset() {
        viewRecorderWaveBinding?.wave?.stop()
    }

}
