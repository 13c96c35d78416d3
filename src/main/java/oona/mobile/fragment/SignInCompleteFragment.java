/*
 * Fills a signed-in profile screen once, in onCreateView, from stored preference strings: sign-in
 * method, avatar URL, first and last name, and email. updateProfileViews picks the sign-out label
 * and method icon from the method, loads the avatar with Glide or a placeholder when no URL is
 * stored, and falls back to fixed defaults for missing names and email. Values stored later show
 * only when the view is created again.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oonatv.mobile.R;

import oona.tv.network.Repository;
import oona.tv.util.CommonUtils;

public class SignInCompleteFragment extends Fragment {

    private ImageView avatarImage;
    private TextView fullName;
    private TextView emailText;
    private LinearLayout signOutLayout;
    private TextView signOutText;
    private ImageView methodIcon;

    private Repository repository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = (View) inflater.inflate(R.layout.mobile_fragment_signin_complete, container, false);

        avatarImage = (ImageView) view.findViewById(R.id.mobile_signined_user_avatar_imageview);
        fullName = (TextView) view.findViewById(R.id.mobile_signined_user_fullname_textview);
        emailText = (TextView) view.findViewById(R.id.mobile_signined_user_email_textview);
        signOutLayout = (LinearLayout) view.findViewById(R.id.mobile_signined_signout_email_btn_layout);
        signOutText = (TextView) view.findViewById(R.id.mobile_signined_signout_email_btn_textview);
        methodIcon = (ImageView) view.findViewById(R.id.mobile_signined_user_method_imageview);

        repository = Repository.Companion.getInstance();

        // Must follow the findViewById calls, since it writes into those views.
        updateProfileViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateProfileViews() {
        // Defaults to "email" when unset; any other stored value takes the else branch with the
        // Facebook icon and disconnect label.
        String signin_method = CommonUtils.getPrefString(getContext(), "signin_method", "email");

        if ("email".equals(signin_method)) {
            signOutText.setText(getContext().getText(R.string.sign_out_text));
            // The mail icon skips Glide's disk cache; the Facebook icon below uses the default
            // cache strategy.
            Glide.with(getContext())
                    .load(getResources().getDrawable(R.drawable.ic_mail))
                    .apply(new RequestOptions()
                            .centerInside()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(methodIcon);
        } else {
            signOutText.setText(getContext().getText(R.string.disconnect_from_facebook_text));
            Glide.with(getContext())
                    .load(getResources().getDrawable(R.drawable.ic_facebook))
                    .apply(new RequestOptions()
                            .centerInside()
                    )
                    .into(methodIcon);
        }

        String avatarUrl = CommonUtils.getPrefString(getContext(), "avatarUrl", "");

        // An empty or missing URL shows the no-image drawable instead of a network load.
        if("".equals(avatarUrl)) {
            Glide.with(getContext())
                    .load(getContext().getDrawable(R.drawable.ic_no_image))
                    .apply(new RequestOptions()
                            .centerInside()
                    )
                    .into(avatarImage);
        } else {
            Glide.with(getContext())
                    .load(avatarUrl)
                    .apply(new RequestOptions()
                            .centerInside()
                    )
                    .into(avatarImage);
        }

        // Each name part falls back separately, so with neither stored the text reads "Simple Name
        // Simple Name".
        String userName = CommonUtils.getPrefString(getContext(), "firstName", "Simple Name") + " " + CommonUtils.getPrefString(getContext(), "lastName", "Simple Name");
        fullName.setText(userName);
        emailText.setText(CommonUtils.getPrefString(getContext(), "email", "example@example.com"));
    }
}
