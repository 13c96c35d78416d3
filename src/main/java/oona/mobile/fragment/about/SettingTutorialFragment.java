/*
 * Shows a list of tutorial rows that each open a built-in explainer video. onCreateView inflates
 * the layout and binds the rows, and onViewCreated, which runs afterwards, attaches the listeners.
 * Each row passes an android.resource URI naming a raw video in the app's own package to
 * ExplainerVideoActivity.startWithPath. The back button pops the fragment back stack; when
 * SettingItemFragment pushed this screen, that returns to the settings list.
 */
package oona.mobile.fragment.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import oona.mobile.activity.ExplainerVideoActivity;

public class SettingTutorialFragment extends Fragment {

    ImageView backButton;
    LinearLayout videoControlLayout;
    LinearLayout leftMenuLayout;
    LinearLayout rightMenuLayout;
    LinearLayout channelListLayout;
    LinearLayout earnTcoinsLayout;
    LinearLayout tcoinsDetailLayout;
    LinearLayout biddingLayout;

    /**
     * Only inflates and binds here; listeners are attached in onViewCreated, which runs after
     * this, so every field is already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_fragment_tutorial, container, false);

        backButton = view.findViewById(R.id.mobile_fragment_tutorial_back_iv);
        videoControlLayout = view.findViewById(R.id.mobile_fragment_tutorial_video_control_ll);
        leftMenuLayout = view.findViewById(R.id.mobile_fragment_tutorial_left_menu_ll);
        rightMenuLayout = view.findViewById(R.id.mobile_fragment_tutorial_right_menu_ll);
        channelListLayout = view.findViewById(R.id.mobile_fragment_tutorial_channel_list_ll);
        earnTcoinsLayout = view.findViewById(R.id.mobile_fragment_tutorial_earn_tcoins_ll);
        tcoinsDetailLayout = view.findViewById(R.id.mobile_fragment_tutorial_tcoins_detail_ll);
        biddingLayout = view.findViewById(R.id.mobile_fragment_tutorial_bidding_ll);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the addToBackStack transaction that showed this screen, instead of
                // finishing the activity.
                getFragmentManager().popBackStack();
            }
        });

        videoControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExplainerVideoActivity.startWithPath(getContext(), "android.resource://" + getActivity().getPackageName() + "/raw/explainer_tap");
            }
        });

        leftMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left-menu row plays the swipe-right clip and the right-menu row plays the
                // swipe-left clip, as the names stand.
                ExplainerVideoActivity.startWithPath(getContext(), "android.resource://" + getActivity().getPackageName() + "/raw/explainer_swipe_right");
            }
        });

        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExplainerVideoActivity.startWithPath(getContext(), "android.resource://" + getActivity().getPackageName() + "/raw/explainer_swipe_left");
            }
        });

        channelListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExplainerVideoActivity.startWithPath(getContext(), "android.resource://" + getActivity().getPackageName() + "/raw/explainer_swipe_up");
            }
        });

        earnTcoinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExplainerVideoActivity.startWithPath(getContext(), "android.resource://" + getActivity().getPackageName() + "/raw/explainer_tcoins_earn");
            }
        });

        tcoinsDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tcoins detail row plays the swipe-down clip, not a tcoins-named clip.
                ExplainerVideoActivity.startWithPath(getContext(), "android.resource://" + getActivity().getPackageName() + "/raw/explainer_swipe_down");
            }
        });

        biddingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExplainerVideoActivity.startWithPath(getContext(), "android.resource://" + getActivity().getPackageName() + "/raw/explainer_tcoins_bid");
            }
        });
    }

}
