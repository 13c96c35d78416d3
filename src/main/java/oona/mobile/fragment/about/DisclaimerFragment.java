package oona.mobile.fragment.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.d_2;

import com.oonatv.mobile.R;

/**
 * Static disclaimer screen. Only the back button is wired, after the view has been created.
 */
public class DisclaimerFragment extends d_2 {
    ImageView backButton;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_fragment_disclaimer, container, false);
        backButton = rootView.findViewById(R.id.mobile_fragment_disclaimer_back_iv);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t().b();
            }
        });
    }
}
