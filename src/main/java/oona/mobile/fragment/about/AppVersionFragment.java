package oona.mobile.fragment.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.d_2;

import com.oonatv.mobile.R;

import oona.tv.util.AppConfig;

/**
 * Screen that shows the app version. Views are looked up when the layout is inflated and wired
 * once the view has been created.
 */
public class AppVersionFragment extends d_2 {
    ImageView backButton;
    TextView versionText;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_fragment_app_version, container, false);
        backButton = rootView.findViewById(R.id.mobile_fragment_app_version_back_iv);
        versionText = rootView.findViewById(R.id.mobile_fragment_app_version_version_number_tv);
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

        // Shows the localized label, a space, then the version name.
        String  versionLabel = n().getResources().getString(R.string.version_number) + " " + AppConfig.Companion.getVersionName();
        versionText.setText(versionLabel);
    }
}
