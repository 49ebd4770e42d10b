/*
 * Lists the running apps for the CPU cooler and starts the cool-down. The fragment takes the
 * presenter owned by CoolActivity, attaches itself as its view and shows the presenter's
 * initialTemperature. The presenter then calls onAppScanStart and onAppScanFinished; the second
 * copies RunningAppCache's app list into the adapter on the main thread and enables the button. A
 * tap on the button disables it again, starts the presenter and launches KillApFragment for the
 * cooler function.
 */
package com.elrerel.cleaner.app.ui.cool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.base.BaseFragment;
import com.elrerel.cleaner.app.ui.boost.RunningAppCache;
import com.elrerel.cleaner.app.ui.boost.RunningAppListAdapter;
import com.elrerel.cleaner.app.ui.cool.c.CoolView;
import com.elrerel.cleaner.app.ui.cool.d.CoolPresenterImpl;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.TemperatureUtils;
import com.velvovex.cleaner.app.ui.boost.KillApFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the temperature and the running apps that heat the CPU; Cool down stops the checked ones.
 */
public class CoolFragment extends BaseFragment implements CoolView {
    /**
     * Tag under which CoolActivity adds this fragment.
     */
    public static final String TAG = "CoolFragment";
    /**
     * Key of the notification-alert flag in the arguments bundle.
     */
    private static final String ARG_NOTIF_ALERT = "notif_alert";

    /**
     * Filled in place by onAppScanFinished before the adapter is told its data changed.
     */
    private final List<RunningAppInfo> apps = new ArrayList<>();
    private CoolPresenterImpl presenter;
    private RunningAppListAdapter adapter;
    private TextView temperatureView;
    private TextView summary;
    private Button actionButton;

    /**
     * The flag goes through the arguments bundle, which the fragment keeps when the system
     * recreates it.
     */
    public static CoolFragment newInstance(boolean notifAlert) {
        CoolFragment fragment = new CoolFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NOTIF_ALERT, notifAlert);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * False when there are no arguments, as for a fragment not built by newInstance.
     */
    public boolean isNotifAlert() {
        return getArguments() != null && getArguments().getBoolean(ARG_NOTIF_ALERT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boost_frag_cool, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        temperatureView = view.findViewById(R.id.boost_temperature);
        temperatureView.setVisibility(View.VISIBLE);
        summary = view.findViewById(R.id.boost_summary);
        actionButton = view.findViewById(R.id.boost_action);
        actionButton.setText(R.string.boost_action_cool);
        // Stays disabled until a scan has finished and the list has been loaded.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(v -> coolDown());
        RecyclerView list = view.findViewById(R.id.boost_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RunningAppListAdapter(apps, null);
        list.setAdapter(adapter);
        // The cast means this fragment only works inside CoolActivity; the presenter belongs to
        // the activity, which detaches it in its onDestroy.
        presenter = ((CoolActivity) requireActivity()).coolPresenter;
        presenter.attachView(this);
        // Shows the presenter's stored initialTemperature rather than taking a fresh reading from
        // CoolController.
        temperatureView.setText(TemperatureUtils.formatTemperature(requireContext(), presenter.initialTemperature, false));
    }

    /**
     * Does nothing once the fragment has left its activity. The button is disabled first so a
     * second tap cannot start the presenter twice, and the kill animation goes into the activity's
     * fragment manager, not this fragment's.
     */
    private void coolDown() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        actionButton.setEnabled(false);
        presenter.start(activity);
        KillApFragment.Companion.launch(activity.getSupportFragmentManager(), KillApFragment.FUNCTION_COOLER);
    }

    @Override
    public void onAppScanStart() {
        // Resets the summary to the scanning text, formatted with 0.
        summary.setText(getString(R.string.boost_scanning, 0));
    }

    @Override
    public void onAppScanFinished() {
        // the presenter reports the end of the scan from the scan thread
        View root = getView();
        // Without a view the fragment's views are gone and there is nothing to update.
        if (root == null) {
            return;
        }
        // Posting to the root view runs the update on the main thread; the view is checked again
        // because it can be destroyed before the posted task runs.
        root.post(() -> {
            if (getView() == null) {
                return;
            }
            apps.clear();
            // Clearing first keeps a repeated scan from duplicating rows.
            apps.addAll(RunningAppCache.getInstance().getAppInfos());
            adapter.notifyDataSetChanged();
            summary.setText(apps.isEmpty() ? getString(R.string.boost_nothing_running)
                    : getString(R.string.boost_cool_summary, apps.size()));
            // Enabled even when the list is empty.
            actionButton.setEnabled(true);
        });
    }

    @Override
    public void onBoostStart() {
    }

    @Override
    public void onBoostFinished() {
    }
}
