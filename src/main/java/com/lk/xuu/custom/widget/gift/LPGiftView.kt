package com.lk.xuu.custom.widget.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The pick combo shown over a competition video: "Pick" and the combo count, e.g. "x5". The first
 * pick of a combo slides the view in; every pick makes the count pop; hideView fades it out when
 * the combo ends. Hidden until the first pick.
 */
class LPGiftView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** The combo count text. */
    val magicTextView: TextView

    private var mHideAnimator: Animator? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val label = TextView(context)
        label.text = "Pick"
        label.setTextColor(Color.WHITE)
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        label.setTypeface(label.typeface, Typeface.BOLD_ITALIC)
        label.setShadowLayer(4f, 0f, 2f, Color.parseColor("#99000000"))
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        magicTextView = TextView(context)
        magicTextView.setTextColor(Color.parseColor("#FFD740"))
        magicTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        magicTextView.setTypeface(magicTextView.typeface, Typeface.BOLD_ITALIC)
        magicTextView.setShadowLayer(6f, 0f, 2f, Color.parseColor("#CC000000"))
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.leftMargin = (6 * resources.displayMetrics.density).toInt()
        addView(magicTextView, params)

        visibility = INVISIBLE
    }

    /**
     * Shows comboCount on view (the magicTextView) with a pop, sliding this view in first if the
     * combo has just started or was fading out.
     */
    fun startComboAnim(view: View, comboCount: Int) {
        mHideAnimator?.cancel()
        mHideAnimator = null
        if (visibility != VISIBLE || alpha < 1f) {
            alpha = 1f
            visibility = VISIBLE
            translationX = -width.toFloat().coerceAtLeast(100f)
            animate().translationX(0f).setDuration(200).setInterpolator(OvershootInterpolator()).start()
        }
        view.alpha = 1f
        view.visibility = VISIBLE
        if (view is TextView) {
            view.text = "x$comboCount"
        }
        view.pivotX = 0f
        view.pivotY = view.height / 2f
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.8f, 0.8f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.8f, 0.8f, 1f)
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 300
            start()
        }
    }

    /**
     * Fades view out. When it is this view or its count, the whole combo goes; a later
     * startComboAnim slides it in again.
     */
    fun hideView(view: View) {
        val target: View = if (view === magicTextView) this else view
        mHideAnimator?.cancel()
        val animator = ObjectAnimator.ofFloat(target, "alpha", target.alpha, 0f)
        animator.duration = 300
        animator.addListener(object : AnimatorListenerAdapter() {
            private var mCancelled = false

            override fun onAnimationCancel(animation: Animator) {
                mCancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!mCancelled) {
                    target.visibility = INVISIBLE
                    target.alpha = 1f
                }
            }
        })
        if (target === this) {
            mHideAnimator = animator
        }
        animator.start()
    }
}
