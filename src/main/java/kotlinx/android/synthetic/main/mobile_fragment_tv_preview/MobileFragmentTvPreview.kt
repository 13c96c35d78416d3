// Stand-in for the Kotlin Android Extensions synthetic views of layout mobile_fragment_tv_preview:
// only the view property TVPreviewFragment uses.
package kotlinx.android.synthetic.main.mobile_fragment_tv_preview

import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.oonatv.mobile.R

val Fragment.rl_preview_container: RelativeLayout
    get() = view!!.findViewById(R.id.rl_preview_container)!!
