/*
 * Shared stateless click handler for the menu background: each tap logs a line and posts an
 * expand_top_bottom_menu event on the default EventBus.
 */
package oona.mobile.fragment.tv;

import android.util.Log;
import android.view.View;

import oona.mobile.event.TitleBuilder;

import org.greenrobot.eventbus.EventBus;

final class ExpandMenuClickListener implements View.OnClickListener {
  public static final ExpandMenuClickListener INSTANCE = new ExpandMenuClickListener();

  @Override
  public final void onClick(View it) {
    Log.e("Testing", "iv_tv_menu_whole_bg onclick");
    EventBus.getDefault().post(TitleBuilder.create("expand_top_bottom_menu"));
  }
}
