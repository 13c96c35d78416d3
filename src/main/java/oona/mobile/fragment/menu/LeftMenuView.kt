/*
 * Builds a collapsible two-column side menu: a profile header on top, then a scroll view holding
 * an icon column and a title column, each an ExpandableLayout with one row per entry of the
 * left_menu string array. Each row is tagged with the name at the same index of
 * MenuConfig.getMenuItems(). Row clicks go through onItemClick, which either posts a
 * "left_menu_item_clicked" event at once or first runs geoblock and activity checks, then moves
 * the selection with highlightItem. The expansion listeners resize the header and keep
 * fullExpanded current, and refreshSelection uses that flag to paint or clear the selected row's
 * background. The view registers itself with EventBus on construction, so its owner must call
 * unregister when done.
 */
package oona.mobile.fragment.menu

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.oonatv.mobile.R

import net.cachapa.expandablelayout.ExpandableLayout

import oona.mobile.dialog.ButtonDialog
import oona.mobile.event.ContentBuilder
import oona.tv.MenuConfig
import oona.tv.MenuItems
import oona.tv.event.EmptyModelM
import oona.tv.util.ActivityHelper
import oona.tv.util.AppConfig
import oona.tv.util.CommonUtils
import oona.tv.util.DeviceRegistrar
import oona.tv.util.SessionManager
import oona.tv.util.DimensionUtilsKt.dpToPx
import oona.tv.util2.FontLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ui.widget.image.BorderImageView

/**
 * The default arguments plus JvmOverloads generate the one-, two- and three-argument constructors
 * that layout inflation and code construction need.
 */
class LeftMenuView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Fraction of AppConfig.getHeight() used for every row. For example, a height of 1500 gives
     * 1500 * 0.1333 = 199.95, truncated to 199 px per row.
     */
    val itemHeightRatio = 0.1333f

    /**
     * Row index whose left-column view pulses. onItemClick also uses it to find the row to stop
     * when sponsor is clicked.
     */
    val BLINK_POS = 5

    /**
     * Unselected icons by row index. Rows at index 10 or beyond get no icon image and no
     * left-column click listener.
     */
    private val menuIcons = arrayListOf(R.drawable.ic_menu_games_focused,
            R.drawable.menu_tcoins_focused,
            R.drawable.menu_tv_focused,
            R.drawable.menu_xplorer_focused,
            R.drawable.menu_music_focused,
            R.drawable.ic_menu_refer,
            R.drawable.menu_home_focused,
            R.drawable.menu_search_focused,
            R.drawable.menu_settings_focused,
            R.drawable.menu_exit_white)
    /**
     * Selected icons, parallel to menuIcons, swapped in by highlightItem for the selected row.
     * Index 5 uses the same drawable in both lists, so that row's icon does not change on
     * selection.
     */
    private val menuIconSelected = arrayListOf(R.drawable.ic_menu_games_selected,
            R.drawable.menu_tcoins_selected,
            R.drawable.menu_tv_selected,
            R.drawable.menu_xplorer_selected,
            R.drawable.menu_music_selected,
            R.drawable.ic_menu_refer,
            R.drawable.menu_home_selected,
            R.drawable.menu_search_selected,
            R.drawable.menu_settings_selected,
            R.drawable.menu_exit_red)
    /**
     * Its length sets the row count. Every index must also exist in MenuConfig.getMenuItems(), or
     * the tag lookup in the build loop fails.
     */
    private val menuTitle = context.resources.getStringArray(R.array.left_menu)

    /**
     * True while refreshSelection has painted the selected row, so each frame of expansion paints
     * or clears only once.
     */
    var highlighted: Boolean = false
    /**
     * Set by the right column's listener and true only when its expansion fraction is exactly 1.0.
     * highlightItem paints a background only while it is true.
     */
    var fullExpanded: Boolean = false
    /**
     * Left and right row views of the current selection, read by refreshSelection and
     * scrollToSelected.
     */
    var selectedLeft: View? = null
    var selectedRight: View? = null
    /**
     * Name tag of the current selection. Row 0's name at construction.
     */
    var selectedItemName: String? = null

    /**
     * Left holds the icon rows and right the title rows. Both start collapsed.
     */
    val expandableLayoutLeft = ExpandableLayout(context)
    val expandableLayoutRight = ExpandableLayout(context)
    /**
     * Header frames whose widths are driven by the expansion listeners.
     */
    val flTop = FrameLayout(context)
    val flTopRight = FrameLayout(context)
    /**
     * Column widths in px, scaled by the expansion fraction in the listeners.
     */
    var ivIconWidth = context.resources.getDimensionPixelSize(R.dimen.left_menu_width_1)
    var topRightWidht = context.resources.getDimensionPixelSize(R.dimen.left_menu_width_2)

    val ivIcon = BorderImageView(context)
    val tvUserName = TextView(context)
    val tvEditProfie = TextView(context)
    val llUser = LinearLayout(context)

    /**
     * Optional outside listener, called after onItemClick on every row click, even when
     * onItemClick returned early.
     */
    var clickListener: OnClickListener? = null

    init {
        Log.e("LeftMenuView", "init")
        setPadding(0, dpToPx(20), 0, 0)
        setBackgroundColor(resources.getColor(R.color.soft_black))
        // Registration enables onUserProfileUpdated. It stays in place until unregister is called.
        EventBus.getDefault().register(this)
        setOrientation(VERTICAL)
        ivIcon.setImageResource(R.drawable.ic_accountlogin)
        ivIcon.setBorderWidth(dpToPx(2))
        ivIcon.setBorderColor(Color.WHITE)
        ivIcon.setPadding(dpToPx(12), 0, 0, 0)
        // Width starts at 0 because the left expansion listener sets it from the expansion
        // fraction, and the menu starts collapsed.
        flTop.setLayoutParams(ViewGroup.LayoutParams(0, dpToPx(60)))

        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_size_10))
        tvUserName.setTextColor(context.resources.getColor(com.just.agentweb.R.color.white))
        tvUserName.setTypeface(FontLoader.resolveFont(7, context))
        tvUserName.setLines(1)
        tvUserName.setEllipsize(TextUtils.TruncateAt.END)
        tvUserName.setPadding(0, 0, dpToPx(2), 0)

        tvEditProfie.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_size_12))
        tvEditProfie.setTextColor(context.resources.getColor(R.color.grey))
        tvEditProfie.setTypeface(FontLoader.resolveFont(7, context))
        tvEditProfie.setText("Edit profile >>")
        tvEditProfie.setPadding(0, dpToPx(2), 0, 0)
        tvEditProfie.setLines(1)

        llUser.setOrientation(VERTICAL)
        llUser.setGravity(Gravity.CENTER_VERTICAL)
        llUser.addView(tvUserName)
        llUser.addView(tvEditProfie)

        // Offsets the name block by the icon column width so it sits to the right of the avatar.
        flTopRight.setX(context.resources.getDimensionPixelSize(R.dimen.left_menu_width_1).toFloat())
        flTopRight.addView(llUser, ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.left_menu_width_2), dpToPx(40)))
        flTopRight.setLayoutParams(ViewGroup.LayoutParams(0, dpToPx(60)))
        flTop.setPadding(0, dpToPx(10), 0, dpToPx(10))
        flTop.addView(ivIcon, ViewGroup.LayoutParams(dpToPx(50), dpToPx(38)))
        // The header posts the same event type with title "user_profile", without the geoblock or
        // activity checks of onItemClick.
        flTop.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                EventBus.getDefault().post(ContentBuilder.create("left_menu_item_clicked").setTitle("user_profile"))
            }
        })
        flTop.addView(flTopRight)
        addView(flTop)

        val scrollView = ScrollView(context)
        val ll = LinearLayout(context)
        ll.setOrientation(HORIZONTAL)
        scrollView.setVerticalScrollBarEnabled(false)
        scrollView.setHorizontalScrollBarEnabled(false)

        // Both columns use the same 300 ms animation, so the header listeners see matching
        // fractions from each.
        expandableLayoutLeft.setLayoutParams(ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.left_menu_width_1), ViewGroup.LayoutParams.WRAP_CONTENT))
        expandableLayoutLeft.setDuration(300)
        expandableLayoutLeft.setParallax(1.0f)
        expandableLayoutLeft.setExpanded(false)

        expandableLayoutRight.setLayoutParams(ViewGroup.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.left_menu_width_2), ViewGroup.LayoutParams.WRAP_CONTENT))
        expandableLayoutRight.setDuration(300)
        expandableLayoutRight.setParallax(1.0f)
        expandableLayoutRight.setExpanded(false)

        val llLeft = LinearLayout(context)
        val llRight = LinearLayout(context)
        // These fixed ids let onItemClick and highlightItem find the column containers later with
        // findViewById.
        llLeft.setId(10)
        llRight.setId(11)
        llLeft.setOrientation(VERTICAL)
        llRight.setOrientation(VERTICAL)

        // Each pass adds one row to each column, so both columns always have the same child count.
        // highlightItem depends on that.
        for ((index, item) in menuTitle.withIndex()) {
            var vLeft = LayoutInflater.from(context).inflate(R.layout.mobile_layout_left_menu_item, null)
            // Only rows that have an icon get an image and a left-column click listener.
            if (index < menuIcons.size) {
                val iv_icon = vLeft!!.findViewById<ImageView>(R.id.iv_icon)!!
                iv_icon.setImageResource(menuIcons.get(index))
            }
            val ll_menu_item = vLeft!!.findViewById<LinearLayout>(R.id.ll_left_menu_container1)!!
            // Row height from itemHeightRatio. The right row below uses the same value so the two
            // columns line up.
            ll_menu_item.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (AppConfig.getHeight() * itemHeightRatio).toInt()))
            if (index < menuIcons.size) {
                vLeft!!.findViewById<LinearLayout>(R.id.ll_left_menu_container1)!!.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        onItemClick(v)
                        if (clickListener != null) {
                            clickListener!!.onClick(v)
                        }
                    }
                })
            }
            // The tag is the row's menu name. onItemClick and highlightItem cast it back to
            // String.
            ll_menu_item.setTag(MenuConfig.getMenuItems()[index])
            llLeft.addView(vLeft)

            var vRight = LayoutInflater.from(context).inflate(R.layout.mobile_layout_left_menu_item2, null)
            // Rows without an icon use the smaller font_size_8 title.
            if (index >= menuIcons.size) {
                val menuItemText = vRight.findViewById<TextView>(R.id.tv_menu_left)!!
                menuItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_size_8))
            }
            val menuItemText = vRight.findViewById<TextView>(R.id.tv_menu_left)!!
            menuItemText.setText(item)

            val ll_menu_item_right = vRight.findViewById<LinearLayout>(R.id.ll_left_menu_container2)!!
            ll_menu_item_right.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (AppConfig.getHeight() * itemHeightRatio).toInt()))
            // Every title row is clickable, even where its icon row has no listener.
            vRight.findViewById<LinearLayout>(R.id.ll_left_menu_container2)!!.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    onItemClick(v)
                    if (clickListener != null) {
                        clickListener!!.onClick(v)
                    }
                }
            })
            ll_menu_item_right.setTag(MenuConfig.getMenuItems()[index])
            llRight.addView(vRight)

            // Row 0 is preselected: selected icon, red title and selection fields. No background
            // is painted yet, since fullExpanded is still false.
            if (index == 0) {
                val iv_icon = vLeft!!.findViewById<ImageView>(R.id.iv_icon)!!
                iv_icon.setImageResource(menuIconSelected.get(index))
                val menuItemText2 = vRight.findViewById<TextView>(R.id.tv_menu_left)!!
                menuItemText2.setTextColor(context.resources.getColor(R.color.oona_red))
                selectedLeft = vLeft
                selectedRight = vRight
                selectedItemName = MenuConfig.getMenuItems().get(index)
            }

            // Blinks only while the LEFT_MENU_BLINK preference is true, which is also the default.
            // A sponsor click stores false, so menus built later skip the animation. Alpha swings
            // between 0.3 and 1.0 every 650 ms, reversing, forever.
            if (index == BLINK_POS && CommonUtils.getPrefBoolean(context, "LEFT_MENU_BLINK", true)) {
                val anim = AlphaAnimation(0.3f, 1.0f)
                anim.setDuration(650)
                anim.setRepeatCount(Animation.INFINITE)
                anim.setRepeatMode(Animation.REVERSE)
                vLeft!!.startAnimation(anim)
            }
        }

        // For fraction f, flTop becomes ivIconWidth + topRightWidht*f wide. For example, with
        // widths of 60 and 200 px at f = 0.5, flTop is 160 px, flTopRight is 100 px, and the name
        // block is shifted -100 px, so it slides in from the left.
        expandableLayoutRight.setOnExpansionUpdateListener(object : ExpandableLayout.OnExpansionUpdateListener {
            override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
                fullExpanded = expansionFraction == 1.0f
                refreshSelection()
                flTop.getLayoutParams().width = ivIconWidth + (topRightWidht * expansionFraction).toInt()
                flTopRight.getLayoutParams().width = (topRightWidht * expansionFraction).toInt()
                flTopRight.getChildAt(0).setTranslationX(topRightWidht.toFloat() * -(1 - expansionFraction))
            }
        })
        // Scrolls to the selection on every frame, sets flTop to ivIconWidth*f and slides the
        // avatar in. Both listeners write flTop's width, so the one called later in a frame
        // decides it.
        expandableLayoutLeft.setOnExpansionUpdateListener(object : ExpandableLayout.OnExpansionUpdateListener {
            override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
                scrollToSelected()
                flTop.getLayoutParams().width = (ivIconWidth * expansionFraction).toInt()
                flTop.getChildAt(0).setTranslationX(ivIconWidth.toFloat() * -(1 - expansionFraction))
            }
        })

        // Pulls the title column 1 dp left so it overlaps the icon column by that amount.
        expandableLayoutRight.setTranslationX(-dpToPx(1).toFloat())
        expandableLayoutLeft.addView(llLeft)
        expandableLayoutRight.addView(llRight)
        ll.addView(expandableLayoutLeft)
        ll.addView(expandableLayoutRight)
        scrollView.addView(ll, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The scroll view becomes child 1, after flTop, which is the index scrollToSelected casts.
        addView(scrollView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        refreshUserInfo()
    }

    /**
     * Acts only on transitions. Reaching full expansion while not highlighted paints the selected
     * row. Leaving it while highlighted clears the row. Every other frame changes nothing.
     */
    private fun refreshSelection() {
        if (!fullExpanded || highlighted) {
            if (!fullExpanded && highlighted) {
                highlighted = false
                selectedLeft?.findViewById<LinearLayout>(R.id.ll_left_menu_container1)?.setBackgroundColor(Color.TRANSPARENT)
                selectedRight?.findViewById<LinearLayout>(R.id.ll_left_menu_container2)?.setBackgroundColor(Color.TRANSPARENT)
                selectedLeft?.findViewById<ImageView>(R.id.focused_indicator)?.setVisibility(View.INVISIBLE)
            }
        } else {
            highlighted = true
            selectedLeft?.findViewById<LinearLayout>(R.id.ll_left_menu_container1)?.setBackgroundColor(Color.parseColor("#fa272c32"))
            selectedRight?.findViewById<LinearLayout>(R.id.ll_left_menu_container2)?.setBackgroundColor(Color.parseColor("#fa272c32"))
            selectedLeft?.findViewById<ImageView>(R.id.focused_indicator)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The view is a row container whose tag holds its menu name.
     */
    private fun onItemClick(view: View) {
        val itemName = view.getTag() as String
        // These action items only post the event. Selection and highlight stay unchanged.
        if (itemName == MenuItems.settings || MenuItems.exit == itemName || MenuItems.oonaBot == itemName || MenuItems.sponsor == itemName) {
            // Finds row BLINK_POS in the icon column (id 10), stops its pulse and stores the
            // preference so it stays off.
            if (itemName == MenuItems.sponsor) {
                val blinkRow = expandableLayoutLeft.findViewById<LinearLayout>(10)?.getChildAt(BLINK_POS)
                if (blinkRow?.getAnimation() != null) {
                    blinkRow.clearAnimation()
                }
                CommonUtils.putPrefBoolean(context, "LEFT_MENU_BLINK", false)
            }
            EventBus.getDefault().post(ContentBuilder.create("left_menu_item_clicked").setTitle(itemName))
            return
        }
        // Set before the checks below, so an early return still changes selectedItemName while the
        // highlight stays on the old row.
        selectedItemName = itemName
        // Content items must pass the gating checks before they are highlighted.
        if (itemName == MenuItems.music
                || itemName == MenuItems.home
                || itemName == MenuItems.tv
                || itemName == MenuItems.search
                || itemName == MenuItems.xplore) {
            if (itemName == MenuItems.home || itemName == MenuItems.tv) {
                // A geoblock value of 1 shows a non-cancelable dialog whose only button dismisses
                // it. No event is posted.
                if (DeviceRegistrar.getInstance().getGeoBlock(context) == 1) {
                    val dialog = ButtonDialog.create(context)
                    dialog.setCancelable(false)
                    dialog.showWithButton(R.string.geoblock_msg, R.string.ok, DismissClickListener(dialog))
                    return
                }
            }

            // Requires the context to be an Activity, or the cast throws. When checkActivity
            // returns true, nothing is highlighted or posted.
            if (ActivityHelper.getInstance().checkActivity(context as Activity)) {
                return
            }
        }
        // Any other name goes straight to highlighting and then posts its event.
        highlightItem(itemName)
        EventBus.getDefault().post(ContentBuilder.create("left_menu_item_clicked").setTitle(itemName))
    }

    /**
     * Moves the selection from outside without the click checks and without posting an event.
     */
    fun selectItem(name: String) {
        selectedItemName = name
        highlightItem(name)
    }

    /**
     * Resets every row, then marks the one whose tag equals itemName. If no row matches, all rows
     * end unselected while selectedLeft and selectedRight keep their old views.
     */
    private fun highlightItem(itemName: String) {
        val left = expandableLayoutLeft!!.findViewById<LinearLayout>(10)!!
        val llRight = expandableLayoutRight!!.findViewById<LinearLayout>(11)!!
        val size = left.getChildCount()
        for (i in 0..size - 1) {
            left.getChildAt(i).findViewById<LinearLayout>(R.id.ll_left_menu_container1)!!.setBackgroundColor(Color.TRANSPARENT)
            llRight.getChildAt(i).findViewById<LinearLayout>(R.id.ll_left_menu_container2)!!.setBackgroundColor(Color.TRANSPARENT)
            left.getChildAt(i).findViewById<ImageView>(R.id.focused_indicator)!!.setVisibility(View.INVISIBLE)
            // Restores the unselected icon, only for rows that have one.
            if (i < menuIcons.size) {
                val leftView = left.getChildAt(i)
                val iv_icon = leftView.findViewById<ImageView>(R.id.iv_icon)!!
                iv_icon.setImageResource(menuIcons.get(i))
            }
            val itemText = llRight.getChildAt(i).findViewById<TextView>(R.id.tv_menu_left)!!
            itemText.setTextColor(context.resources.getColor(com.just.agentweb.R.color.white))
            val currentTag = left.getChildAt(i).findViewById<LinearLayout>(R.id.ll_left_menu_container1)!!.getTag() as String
            if (itemName == currentTag) {
                selectedLeft = left.getChildAt(i)
                selectedRight = llRight.getChildAt(i)
                // The background is painted only when fully expanded. Otherwise refreshSelection
                // paints it once expansion reaches 1.0.
                if (fullExpanded) {
                    left.getChildAt(i).findViewById<LinearLayout>(R.id.ll_left_menu_container1)!!.setBackgroundColor(Color.parseColor("#fa272c32"))
                    llRight.getChildAt(i).findViewById<LinearLayout>(R.id.ll_left_menu_container2)!!.setBackgroundColor(Color.parseColor("#fa272c32"))
                    left.getChildAt(i).findViewById<ImageView>(R.id.focused_indicator)!!.setVisibility(View.VISIBLE)
                }
                if (i < menuIconSelected.size) {
                    val leftView = left.getChildAt(i)
                    val iv_icon = leftView.findViewById<ImageView>(R.id.iv_icon)!!
                    iv_icon.setImageResource(menuIconSelected.get(i))
                }
                val itemText2 = llRight.getChildAt(i).findViewById<TextView>(R.id.tv_menu_left)!!
                itemText2.setTextColor(context.resources.getColor(R.color.oona_red))
            }
        }
    }

    /**
     * Uses the selected row's top within the icon column as the scroll offset, or 0 when nothing
     * is selected.
     */
    fun scrollToSelected() {
        val y = if (selectedLeft != null) selectedLeft!!.top else 0
        (getChildAt(1) as ScrollView).scrollTo(0, y)
    }

    /**
     * Must be called before the view is discarded, since init registered it.
     */
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called from init and on profile events. A logged-in session gets its image (circle-cropped,
     * with the login icon as placeholder and on error) and name. Otherwise the login prompts are
     * shown.
     */
    fun refreshUserInfo() {
        val session = SessionManager.getInstance(context)
        if (session.isLoggedIn) {
            try {
                Glide.with(context).load(SessionManager.getInstance(context).profile.imageUrl).apply(RequestOptions().circleCrop()
                        .placeholder(R.drawable.ic_accountlogin).error(R.drawable.ic_accountlogin)).into(ivIcon)
            } catch (e: Exception) {
                // loading the profile image is optional
            }

            // Displays first and last name joined by one space.
            tvUserName.setText(SessionManager.getInstance(context).profile.firstName + " " + SessionManager.getInstance(context).profile.lastName)
            tvEditProfie.setText(context.getString(R.string.edit_profile))
        } else {
            ivIcon.setImageResource(R.drawable.ic_accountlogin)
            tvUserName.setText(context.getString(R.string.log_in_text))
            tvEditProfie.setText(context.getString(R.string.to_earn_more_points))
        }
    }

    fun reloadUserInfo() {
        refreshUserInfo()
    }

    /**
     * Any posted EmptyModelM refreshes the header. EventBus's default thread mode runs this on the
     * posting thread, so posts must come from the main thread because views are changed.
     */
    @Subscribe
    fun onUserProfileUpdated(event: EmptyModelM) {
        refreshUserInfo()
    }

    /**
     * Only sets the flag. Rows repaint on the next highlightItem or refreshSelection call.
     */
    fun setIsFullExpanded(expanded: Boolean) {
        this.fullExpanded = expanded
    }

    /**
     * Closes the geoblock dialog from onItemClick when its button is pressed.
     */
    private class DismissClickListener internal constructor(internal val dialog: ButtonDialog) : OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
