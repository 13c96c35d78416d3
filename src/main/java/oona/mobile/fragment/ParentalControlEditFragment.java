/*
 * Shows the server's list of suitable channels sorted by name in an indexed fast-scroll list, and
 * turns events from that list into add or remove requests against the allowed channel set.
 * onCreateView binds the views and takes the shared Repository, then setupViews configures the
 * list and starts the first load, which builds a fresh adapter when it succeeds. Add and remove
 * each show a non-cancellable progress dialog until their callback arrives. A refused change shows
 * a toast and reloads the list. The fragment listens on the default EventBus from onCreateView
 * until onDestroyView.
 */
package oona.mobile.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.oonatv.mobile.R;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.Collections;
import java.util.Comparator;

import oona.mobile.adapter.AlphabetChannelAdapter;
import oona.mobile.event.LabelHolder;
import oona.mobile.event.TextHolder;
import oona.tv.api.BaseInfoObject;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.event.ParentalControlFocusFirstItemEvent;
import oona.tv.event.SetFocusEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.param.ParentalControlAddChannelAllowedBody;
import oona.tv.network.param.ParentalControlRemoveChannelAllowedBody;
import oona.tv.network.param.ParentalControlSuitableChannelListBody;
import oona.tv.network.response.ParentalControlAddChannelAllowedResponse;
import oona.tv.network.response.ParentalControlRemoveChannelAllowedResponse;
import oona.tv.network.response.ParentalControlSuitableChannelListResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util2.FontLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentalControlEditFragment extends Fragment {

    private TextView doneTextView;
    private IndexFastScrollRecyclerView channelRecyclerView;
    /**
     * Replaced by a new adapter on every successful load, so it is null until the first load
     * returns.
     */
    private AlphabetChannelAdapter adapter;
    private Repository repository;
    /**
     * Created in setupViews and shared by every add and remove request. It is shown once per
     * request and dismissed by that request's callback or by onDestroyView.
     */
    private ProgressDialog progressDialog;

    private void setupViews() {
        // done button
        doneTextView.setOnClickListener(view -> {
            getFragmentManager().popBackStack();
        });

        // recyclerview
        channelRecyclerView.setIndexbarMargin(4);
        channelRecyclerView.setIndexTextSize(12);
        channelRecyclerView.setTypeface(
                FontLoader.resolveFont(
                        8,
                        getContext()
                )
        );

        // Not cancellable, so the user cannot close the dialog by hand while a change is pending;
        // only hideProgress closes it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dot_dot));

        // The initial load shows no progress dialog. Until it succeeds, the list has no layout
        // manager and no adapter.
        loadSuitableChannels();
    }

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getActivity());
    }

    private void showProgress() {
        progressDialog.show();
    }

    private void hideProgress() {
        // Guards calls that might come before setupViews has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();;
        }
    }

    /**
     * The tapped cell already shows the refused change, so the list is loaded again to show what
     * the server kept.
     */
    private void showRefused() {
        Toast.makeText(getContext(), R.string.an_error_occured_try_again, Toast.LENGTH_SHORT).show();
        loadSuitableChannels();
    }

    /**
     * Sends one removal and blocks the screen until it answers. On failure, showRefused reloads
     * the list so the cell matches the server again.
     */
    private void removeChannel(String channelId) {
        ParentalControlRemoveChannelAllowedBody body = new ParentalControlRemoveChannelAllowedBody();
        body.setChannelId(channelId);

        showProgress();
        // Only the channel id is passed. A success is not shown to the user beyond the dialog
        // closing.
        repository.deleteParentalControlRemoveChannelAllow(channelId, new ParentalControlCallback.OnRemoveChannelAllow() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("ParentalControlEditFrag", "removeChannelAllowed onFail errorCode: " + errorCode);
                hideProgress();
                showRefused();
            }

            @Override
            public void onSuccess(ParentalControlRemoveChannelAllowedResponse parentalControlRemoveChannelAllowedResponse) {
                Log.d("ParentalControlEditFrag", "removeChannelAllowed onSuccess");
                hideProgress();
            }
        });
    }

    /**
     * Mirrors removeChannel for the add request, with the same dialog and the same reload on
     * failure.
     */
    private void addChannel(String channelId) {
        ParentalControlAddChannelAllowedBody body = new ParentalControlAddChannelAllowedBody();
        body.setChannelId(channelId);

        showProgress();
        repository.putParentalControlAddChannelAllow(channelId, new ParentalControlCallback.OnAddChannelAllow() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("ParentalControlEditFrag", "addChannelAllowed onFail errorCode: " + errorCode);
                hideProgress();
                showRefused();
            }

            @Override
            public void onSuccess(ParentalControlAddChannelAllowedResponse parentalControlAddChannelAllowedResponse) {
                Log.d("ParentalControlEditFrag", "addChannelAllowed onSuccess");
                hideProgress();
            }
        });
    }

    /**
     * Fetches with an empty request body. A failure is only logged, so the list keeps its previous
     * adapter or stays empty if nothing has loaded yet.
     */
    private void loadSuitableChannels() {
        ParentalControlSuitableChannelListBody body = new ParentalControlSuitableChannelListBody();
        repository.postParentalControlSuitableChannelList(body, new ParentalControlCallback.OnSuitableChannelList() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("ParentalControlEditFrag", "getParentalControlChannelList onFailed errorCode: " + errorCode);
            }

            @Override
            public void onSuccess(ParentalControlSuitableChannelListResponse parentalControlSuitableChannelListResponse) {
                Log.d("ParentalControlEditFrag", "getParentalControlChannelList onSuccess");
                channelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // Sorts the channel list from the response in place before it reaches the adapter,
                // which receives that same sorted list.
                Collections.sort(parentalControlSuitableChannelListResponse.getChannels(), new ChannelNameComparator());

                adapter = new AlphabetChannelAdapter(getContext(), parentalControlSuitableChannelListResponse.getChannels());
                channelRecyclerView.setAdapter(adapter);
            }
        });
    }

    /**
     * Orders channels by String.compareTo on their names, which is case-sensitive: "Zed" sorts
     * before "abc" because uppercase letters come first. Every name must be non-null.
     */
    public class ChannelNameComparator implements Comparator<BaseInfoObject> {
        @Override
        public int compare(BaseInfoObject o1, BaseInfoObject o2) {
            return compareByName(o1, o2);
        }

        public int compareByName(BaseInfoObject o1, BaseInfoObject o2) {
            return (o1.getName()).compareTo(o2.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_fragment_parental_control_edit_channels, container, false);
        channelRecyclerView = (IndexFastScrollRecyclerView)view.findViewById(R.id.mobile_fragment_parental_control_edit_channels_recyclerview);
        doneTextView = (TextView)view.findViewById(R.id.mobile_fragment_parental_control_edit_channels_done_text);

        // Must be set before setupViews, because setupViews starts the load through this
        // repository.
        repository = Repository.Companion.getInstance();

        setupViews();
        // Registers only after the views and dialog exist, so a handler never meets an unset
        // field.
        EventBus.getDefault().register(this);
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
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed as well, so a pending request cannot leave it on screen after
        // the view is gone.
        EventBus.getDefault().unregister(this);
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddChannelEvent(LabelHolder label) {
        // The label's text is passed to addChannel as the channel id.
        addChannel(label.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent closeKeyboardEvent) {
        hideKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParentalControlFocusFirstItemEvent(ParentalControlFocusFirstItemEvent focusFirstItemEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveChannelEvent(TextHolder chName) {
        // The caption is passed to removeChannel as the channel id.
        removeChannel(chName.caption);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusEvent(SetFocusEvent setFocusEvent) {

    }
}
