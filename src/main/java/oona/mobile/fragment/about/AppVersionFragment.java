/*
 * Shows a screen with a back arrow and the app's version: onCreateView finds both views, then
 * onViewCreated makes a tap on the arrow pop the fragment back stack and fills the text with a
 * localized label, a space and the configured version name.
 */
package oona.mobile.fragment.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import oona.tv.util.AppConfig;

public class AppVersionFragment extends Fragment {
    ImageView backButton;
    TextView versionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager, not this method, adds the
        // returned view to the container.
        View rootView = inflater.inflate(R.layout.mobile_fragment_app_version, container, false);
        backButton = rootView.findViewById(R.id.mobile_fragment_app_version_back_iv);
        versionText = rootView.findViewById(R.id.mobile_fragment_app_version_version_number_tv);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // For a label "Version" and a version name 2.1.0 the text reads "Version 2.1.0".
        String  versionLabel = getContext().getResources().getString(R.string.version_number) + " " + AppConfig.Companion.getVersionName();
        versionText.setText(versionLabel);
    }
}
