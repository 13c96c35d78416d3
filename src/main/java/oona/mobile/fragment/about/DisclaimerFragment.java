/*
 * Shows a fixed disclaimer layout whose only behaviour is its back arrow: onCreateView finds the
 * arrow and onViewCreated makes a tap pop the fragment back stack.
 */
package oona.mobile.fragment.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

public class DisclaimerFragment extends Fragment {
    ImageView backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_fragment_disclaimer, container, false);
        backButton = rootView.findViewById(R.id.mobile_fragment_disclaimer_back_iv);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whatever entry the fragment manager held before this screen was
                // pushed.
                getFragmentManager().popBackStack();
            }
        });
    }
}
