/*
 * Shows a permission guide as a borderless dialog fragment whose image and two texts depend on the
 * step of a PermissionGuideInfo passed through newInstance. The host registers a Listener with
 * setListener before showing it. The enable button forwards to onDialogEnableClick, and every
 * dismissal, whether from the cancel button, the back key or the system, is reported through
 * onDismiss. Without a listener, as after recreation, the dialog closes as soon as it is created.
 */
package com.elrerel.cleaner.app.ui.permissionguide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.data.permissionguide.PermissionGuideInfo;
import com.elrerel.cleaner.smart.tool.R;

public class PermissionGuideDialog extends DialogFragment {


    public static final String TAG = PermissionGuideDialog.class.getSimpleName();

    @BindView(R.id.kw) ImageView iv_top;
    @BindView(R.id.y3) TextView tv_msg1;
    @BindView(R.id.y4) TextView tv_msg2;

    private Unbinder unbinder;
    /**
     * Held only in memory and not in the arguments, so it is lost when the fragment is recreated;
     * onCreate relies on that.
     */
    private Listener mListener;
    private PermissionGuideInfo mGuideInfo;


    public interface Listener {
        void onDialogEnableClick(View view);
        void onDismiss();
    }

    public static PermissionGuideDialog newInstance(PermissionGuideInfo info) {
        PermissionGuideDialog dialogFragment = new PermissionGuideDialog();
        Bundle args = new Bundle();
        // The info travels in the arguments bundle so that onCreateDialog can read it back,
        // including after recreation.
        args.putParcelable(StringDecryptor.decrypt(""), info);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener == null) {
            // Rebuilt by the fragment manager: the caller's listener is gone, so the dialog closes.
            dismissAllowingStateLoss();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature is requested before super, because window features must be set
        // before the window's content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mGuideInfo = getArguments().getParcelable(StringDecryptor.decrypt(""));
        }
        AlertDialog.Builder builder = null;
        // The layout is inflated and bound only while the host activity is not finishing and its
        // fragment manager is not destroyed.
        if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.d2, null);
            // The Unbinder is kept so that onDestroyView can release the bound views.
            unbinder = ButterKnife.bind(this, view);
            initDialogView();
            builder.setView(view);
        }
        return builder != null ? builder.create() : null;
    }

    private void initDialogView() {
        if (mGuideInfo != null) {
            // Steps 0 to 5 each set an image and two texts, and step 5 reuses step 1's texts with
            // a different image. Any other step, or a missing info, leaves the layout's defaults.
            switch (mGuideInfo.step) {
                case 0:
                    iv_top.setImageResource(R.mipmap.bg);
                    tv_msg1.setText(R.string.p1);
                    tv_msg2.setText(R.string.p2);
                    break;
                case 1:
                    iv_top.setImageResource(R.mipmap.bc);
                    tv_msg1.setText(R.string.ot);
                    tv_msg2.setText(R.string.ou);
                    break;
                case 2:
                    iv_top.setImageResource(R.mipmap.bf);
                    tv_msg1.setText(R.string.oz);
                    tv_msg2.setText(R.string.p0);
                    break;
                case 5:
                    iv_top.setImageResource(R.mipmap.bb);
                    tv_msg1.setText(R.string.ot);
                    tv_msg2.setText(R.string.ou);
                    break;
                case 3:
                    iv_top.setImageResource(R.mipmap.bd);
                    tv_msg1.setText(R.string.ov);
                    tv_msg2.setText(R.string.ow);
                    break;
                case 4:
                    iv_top.setImageResource(R.mipmap.be);
                    tv_msg1.setText(R.string.ox);
                    tv_msg2.setText(R.string.oy);
                    break;
                default:
                    break;
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back is consumed and dismisses the dialog even though the host made it non-cancelable,
        // which then ends the host through onDismiss.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal. The listener is null when the fragment was recreated, so
        // that dismissal is not forwarded.
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick(View view) {
        this.dismiss();
    }

    @OnClick(R.id.e_)
    public void onEnableClick(View view) {
        // The dialog stays open after this call; closing it is left to the listener or the user.
        if (mListener != null) {
            mListener.onDialogEnableClick(view);
        }
    }
}
