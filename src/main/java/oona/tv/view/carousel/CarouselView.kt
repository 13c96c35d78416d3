/*
 * Shows a rotating four-image carousel with one image in front, one on each side at ±70dp and
 * smaller, and one hidden behind the front. setImageRes or setImageURLs fills a list, seeds the
 * four views and starts a Handler loop. Every 4 s animateImages moves each view one role: right to
 * front, front to left, left to back, and back to right. It then swaps the view references so the
 * role names stay fixed, and loads the next image into the back view. Detaching stops the loop,
 * and reattaching restarts it if a list is set.
 */
package oona.tv.view.carousel

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.oonatv.mobile.R
import oona.tv.util.DimensionUtilsKt.dpToPx

class CarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These are role slots, not fixed views: ivOne is front, ivTwo right, ivThree left and ivFour
     * back, and animateImages reassigns them after every step.
     */
    var ivOne: ImageView
    var ivTwo: ImageView
    var ivThree: ImageView
    var ivFour: ImageView

    /**
     * Scale change per animator unit, giving 0.4 over the 0–100 run, so the side views sit at 0.6
     * and the back view at 0.2.
     */
    val ZOOM_STEP = 0.004f

    /**
     * Starting translation of each role, used as the base of the next animation and refreshed from
     * the views when it ends.
     */
    var ivOneTransX: Float = 0f
    var ivTwoTransX: Float = dpToPx(70f)
    var ivThreeTransX: Float = dpToPx(-70f)
    var ivFourTransX: Float = 0f

    /**
     * Starting scale of each role: 1 in front, 0.6 on each side and 0.2 at the back.
     */
    var ivOneZoom: Float = 1f
    var ivTwoZoom: Float = 1 - ZOOM_STEP * 100
    var ivThreeZoom: Float = 1 - ZOOM_STEP * 100
    var ivFourZoom: Float = 1 - ZOOM_STEP * 100 * 2

    /**
     * Index of the front image; the right view shows index+1, the back view index+2 and the left
     * view index-1, all modulo the list size.
     */
    var currentDisplayImagePos = 0
    val resList = ArrayList<Int>()
    val urlList = ArrayList<String>()

    init {
        // Inflated without attaching so that the root can be added explicitly once the four image
        // views are found inside it.
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.layout_carousel, this, false)
        ivOne = rootView.findViewById(R.id.iv1)!!
        ivTwo = rootView.findViewById(R.id.iv2)!!
        ivThree = rootView.findViewById(R.id.iv3)!!
        ivFour = rootView.findViewById(R.id.iv4)!!
        addView(rootView)
    }

    /**
     * 滑动动画
     */
    fun animateImages() {
        // Value runs from 0 to 100 over 1 s. Each image moves 70dp (0.7dp × 100), the distance
        // between the front and side roles, and its scale changes by 0.4.
        val valueAnimator =
            ValueAnimator.ofFloat(0f, 100f).setDuration(1000L)
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float

            //透明度
            ivOne.alpha = 1 - value * 0.007f
            ivTwo.alpha = 0.3f + value * 0.007f
            ivThree.alpha = 0.3f - value * 0.003f
            ivFour.alpha = 0 + value * 0.003f

            //平移
            ivOne.translationX = ivOneTransX - dpToPx(0.7f) * value
            ivTwo.translationX = ivTwoTransX - dpToPx(0.7f) * value
            ivThree.translationX = ivThreeTransX + dpToPx(0.7f) * value
            ivFour.translationX = ivFourTransX + dpToPx(0.7f) * value

            //缩放
            ivOne.scaleX = ivOneZoom - ZOOM_STEP * value
            ivOne.scaleY = ivOneZoom - ZOOM_STEP * value

            ivTwo.scaleX = ivTwoZoom + ZOOM_STEP * value
            ivTwo.scaleY = ivTwoZoom + ZOOM_STEP * value

            ivThree.scaleX = ivThreeZoom - ZOOM_STEP * value
            ivThree.scaleY = ivThreeZoom - ZOOM_STEP * value

            ivFour.scaleX = ivFourZoom + ZOOM_STEP * value
            ivFour.scaleY = ivFourZoom + ZOOM_STEP * value

            // Past 70% of the move, the incoming front view is raised above the others so that it
            // draws on top.
            if (value > 70) {
                ivOne.elevation = 2f
                ivThree.elevation = 0f
                ivFour.elevation = 1f
                ivTwo.elevation = 12f
            }

            //动画执行完毕
            if (value >= 100f) {
                //交换位置
                val tempIV = ivOne
                // Rotates the references to match the new roles, so the next run animates the
                // correct views.
                ivOne = ivTwo
                ivTwo = ivFour
                ivFour = ivThree
                ivThree = tempIV

                //动画动作
                ivOneTransX = ivOne.translationX
                ivOneZoom = ivOne.scaleX

                ivTwoTransX = ivTwo.translationX
                ivTwoZoom = ivTwo.scaleX
                ivThreeTransX = ivThree.translationX
                ivThreeZoom = ivThree.scaleX

                ivFourTransX = ivFour.translationX
                ivFourZoom = ivFour.scaleX
                // Advances the front index and wraps to 0 at the list size; only the non-empty
                // list is used, because each setter clears the other.
                currentDisplayImagePos++
                if (resList.size > 0) {
                    if (currentDisplayImagePos >= resList.size) {
                        currentDisplayImagePos = 0
                    }
                    // The back view moves to the right slot on the next step, so it gets the image
                    // two ahead of the front. With 4 items and pos 1, it loads index 3.
                    ivFour.setImageResource(resList[(currentDisplayImagePos + 2) % resList.size])
                } else if (urlList.size > 0) {
                    if (currentDisplayImagePos >= urlList.size) {
                        currentDisplayImagePos = 0
                    }
                    Glide.with(context)
                        .load(urlList[(currentDisplayImagePos + 2) % urlList.size])
                        .into(ivFour)
                }
            }
        }
        valueAnimator.start()
    }

    val mHandler = Handler()

    /**
     * Removing pending callbacks first keeps a single loop running when setters or reattachment
     * call this repeatedly.
     */
    fun scheduleNext() {
        mHandler.removeCallbacks(runnable)
        mHandler.postDelayed(runnable, 4000L)
    }

    /**
     * Each run animates once and then reschedules itself, so the carousel steps every 4 s until
     * the callback is removed.
     */
    val runnable: Runnable = Runnable {
        animateImages()
        scheduleNext()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resList.size > 0 || urlList.size > 0) {
            scheduleNext()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the loop so the handler no longer drives the view after it leaves the window.
        mHandler.removeCallbacks(runnable)
        super.onDetachedFromWindow()
    }


    fun setImageRes(list: ArrayList<Int>) {
        if (list.size == 0) return
        currentDisplayImagePos = 0
        urlList.clear()
        resList.clear()
        resList.addAll(list)
        // Repeats the list until it holds at least four entries, so the indices 0, 1, 2 and the
        // last all exist; for example, [a,b,c] becomes [a,b,c,a,b,c].
        while (resList.size < 4) {
            resList.addAll(resList)
        }

        ivOne.setImageResource(resList[0])
        ivTwo.setImageResource(resList[1])
        // The left slot gets the last entry, which is the image just before the front one in the
        // cycle.
        ivThree.setImageResource(resList[resList.size - 1])
        ivFour.setImageResource(resList[2])
        scheduleNext()
    }

    fun setImageURLs(list: ArrayList<String>) {
        if (list.size == 0) return
        currentDisplayImagePos = 0
        resList.clear()
        urlList.clear()
        urlList.addAll(list)
        while (urlList.size < 4) {
            urlList.addAll(urlList)
        }

        // Seeds the views the same way as setImageRes, but Glide fills each view asynchronously.
        Glide.with(context).load((urlList[0])).into(ivOne)
        Glide.with(context).load((urlList[1])).into(ivTwo)
        Glide.with(context).load((urlList[urlList.size - 1])).into(ivThree)
        Glide.with(context).load((urlList[2])).into(ivFour)

        scheduleNext()
    }
}
