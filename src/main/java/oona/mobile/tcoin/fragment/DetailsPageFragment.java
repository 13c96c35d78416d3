/*
 * Shows one page of details, either a single text string or a set of rows built into a layout.
 * onCreateView inflates and binds the layout, then reads its arguments. When "text" is present it
 * fills the details TextView. Otherwise it parses the "textRow" argument as JSON into a TextRow
 * and hands its rows to RowViewBuilder, which adds them under layout_main. The header and info
 * views appear only when showHeader is true.
 */
package oona.mobile.tcoin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.oonatv.mobile.R;

import java.util.ArrayList;

import oona.mobile.tcoin.helper.RowViewBuilder;
import oona.tv.api.gift.TextRow;
import oona.tv.network.response.gift.Row;
import oona.tv.util.DebugLogger;

public class DetailsPageFragment extends Fragment {
  private ArrayList<Row> rows;

  private RowViewBuilder rowBuilder;

  @BindView(R.id.layout_main)
  LinearLayout layout_main;

  @BindView(R.id.text_details)
  TextView text;

  @BindView(R.id.text_header)
  TextView text_header;

  @BindView(R.id.text_info)
  TextView text_info;

  private String header;

  private String textValue;

  private boolean showHeader = false;

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_details_page, container, false);
    ButterKnife.bind(this, view);
    // getArguments() must not be null here. "text" takes priority, and when it is present
    // "textRow" is never read.
    textValue = getArguments().getString("text");
    DebugLogger.from(getContext()).logWithClassName("index: " + getArguments().getInt("index"));
    // Example: arguments carrying text "Terms" make the details view visible with "Terms".
    // Arguments with no "text" but with a "textRow" JSON string go through row building instead.
    if (textValue == null) {
      String rowText = getArguments().getString("textRow");
      Gson gson = new Gson();
      TextRow textRow = gson.fromJson(rowText, TextRow.class);
      rows = textRow.getTextRow();
      rowBuilder = RowViewBuilder.from(getActivity());
      rowBuilder.addRows(rows, layout_main);
    } else {
      text.setVisibility(View.VISIBLE);
      text.setText(textValue);
    }
    if (showHeader) {
      text_header.setVisibility(View.VISIBLE);
      text_info.setVisibility(View.VISIBLE);
      // With header null, the header view is still made visible and keeps the text from its
      // layout.
      if (header != null) {
        text_header.setText(header);
      }
    }
    return view;
  }
}
