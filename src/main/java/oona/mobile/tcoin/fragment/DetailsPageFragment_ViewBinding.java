/*
 * Assigns the details page layout's four views into DetailsPageFragment's fields by id, and unbind
 * clears them again. Each lookup fails with an error naming the field if the id is missing or the
 * view has a different type.
 */
package oona.mobile.tcoin.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oonatv.mobile.R;

public class DetailsPageFragment_ViewBinding implements Unbinder {
  private DetailsPageFragment target;

  public DetailsPageFragment_ViewBinding(DetailsPageFragment target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text_details, "field 'text'", TextView.class);
    target.text_header = Utils.findRequiredViewAsType(source, R.id.text_header, "field 'text_header'", TextView.class);
    target.text_info = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'text_info'", TextView.class);
    target.layout_main = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layout_main'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DetailsPageFragment target = this.target;
    // unbind may run once. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.text_header = null;
    target.text_info = null;
    target.layout_main = null;
  }
}
