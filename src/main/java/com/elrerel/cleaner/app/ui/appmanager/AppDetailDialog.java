/*
 * Presents a small fixed-size dialog for one app, showing its icon, version, name, date and size
 * from the fragment arguments, with cancel and view actions. onCreate sets a titleless, cancelable
 * style, and onCreateView inflates the layout through the host activity's inflater. onViewCreated
 * fills the views and attaches the button listeners, and onResume resizes the window to 280 by 248
 * dp each time the dialog comes back. The package name is required; the view action passes it to
 * PackageIntentLauncher.launch and then dismisses.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppDetailDialog extends DialogFragment {
    /**
     * Argument keys read in onViewCreated; callers must put values under these same keys.
     */
    private static final String EXTRA_APP_VERSION = StringDecryptor.decrypt("");
    private static final String EXTRA_APP_NAME = StringDecryptor.decrypt("");
    private static final String EXTRA_APP_DATE = StringDecryptor.decrypt("");
    private static final String EXTRA_APP_SIZE = StringDecryptor.decrypt("");
    private static final String EXTRA_APP_PACKAGE = StringDecryptor.decrypt("");
    /**
     * Companion has only constructors; TAG is set in the static block below from the class's
     * simple name.
     */
    public static final AppDetailDialog.Companion Companion = new AppDetailDialog.Companion(null);
    private static final String TAG;

    /**
     * Resolves the app's icon through the application context's PackageManager. It returns null
     * when the package is not installed, because NameNotFoundException is swallowed and appinfo
     * stays null. A missing context throws NullPointerException from the Intrinsics check, since
     * only NameNotFoundException is caught.
     */
    public final Drawable getIconDrawable(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, StringDecryptor.decrypt(""));
        Drawable drawable = null;
        ApplicationInfo appinfo = null;
        PackageManager pm = null;

        try {
            Context fragmentContext = this.getContext();
            Intrinsics.checkNotNull(fragmentContext);
            Intrinsics.checkNotNullExpressionValue(fragmentContext, StringDecryptor.decrypt(""));
            Context context = fragmentContext.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, StringDecryptor.decrypt(""));
            pm = context.getPackageManager();
            Intrinsics.checkNotNull(pm);
            appinfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (pm != null && appinfo != null) {
            drawable = pm.getApplicationIcon(appinfo);
        }

        return drawable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the title bar so the layout fills the dialog; being cancelable lets
        // the back press close it.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ig);
        this.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, StringDecryptor.decrypt(""));
        Activity lifecycleActivity = this.getActivity();
        // Inflates with a null parent, so the layout's root layout params are not applied; the
        // window size is set in onResume instead. Returns null when not attached to an activity,
        // leaving the dialog with no content view.
        LayoutInflater layoutInflater = lifecycleActivity != null ? lifecycleActivity.getLayoutInflater() : null;
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.cu, null);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = this.getDialog();
        Intrinsics.checkNotNull(dialog);
        Intrinsics.checkNotNullExpressionValue(dialog, StringDecryptor.decrypt(""));
        Window window = dialog.getWindow();
        Intrinsics.checkNotNull(window);
        // Runs on every resume so the fixed size holds again whenever the dialog returns; both
        // sizes pass through MiscUtils.dpToPx with this fragment's context.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = MiscUtils.dpToPx(this.getContext(), 280.0F);
        params.height = MiscUtils.dpToPx(this.getContext(), 248.0F);
        Dialog currentDialog = this.getDialog();
        Intrinsics.checkNotNull(currentDialog);
        Intrinsics.checkNotNullExpressionValue(currentDialog, StringDecryptor.decrypt(""));
        Window currentWindow = currentDialog.getWindow();
        Intrinsics.checkNotNull(currentWindow);
        if (params == null) {
            throw new NullPointerException(StringDecryptor.decrypt(""));
        } else {
            // Writing the changed attributes back to the window is what makes the new width and
            // height take effect.
            currentWindow.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, StringDecryptor.decrypt(""));
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        String pkgName;
        if (arguments != null) {
            pkgName = arguments.getString(EXTRA_APP_PACKAGE);
        } else {
            pkgName = null;
        }

        // Without a package name nothing is shown: the exception is thrown before any view is
        // filled or any listener is set.
        if (pkgName == null) {
            throw new NullPointerException(StringDecryptor.decrypt(""));
        } else {
            ((ImageView)this.getView().findViewById(com.elrerel.cleaner.R.id.iv_app_icon)).setImageDrawable(this.getIconDrawable(pkgName));
            TextView textView = this.getView().findViewById(com.elrerel.cleaner.R.id.tvVersion1);
            Intrinsics.checkNotNullExpressionValue(textView, StringDecryptor.decrypt(""));
            Bundle args = this.getArguments();
            // Each field re-reads the arguments; a missing key gives null, which leaves the
            // TextView empty.
            String text = args != null ? args.getString(EXTRA_APP_VERSION) : null;
            textView.setText(text);
            textView = this.getView().findViewById(com.elrerel.cleaner.R.id.tvFileName1);
            Intrinsics.checkNotNullExpressionValue(textView, StringDecryptor.decrypt(""));
            args = this.getArguments();
            text = args != null ? args.getString(EXTRA_APP_NAME) : null;
            textView.setText(text);
            textView = this.getView().findViewById(com.elrerel.cleaner.R.id.tvDate1);
            Intrinsics.checkNotNullExpressionValue(textView, StringDecryptor.decrypt(""));
            args = this.getArguments();
            text = args != null ? args.getString(EXTRA_APP_DATE) : null;
            textView.setText(text);
            textView = this.getView().findViewById(com.elrerel.cleaner.R.id.tvAppSize);
            Intrinsics.checkNotNullExpressionValue(textView, StringDecryptor.decrypt(""));
            args = this.getArguments();
            text = args != null ? args.getString(EXTRA_APP_SIZE) : null;
            textView.setText(text);
            // Cancel only dismisses.
            this.getView().findViewById(com.elrerel.cleaner.R.id.tvCancel1).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AppDetailDialog.this.dismiss();
                }
            });
            this.getView().findViewById(com.elrerel.cleaner.R.id.tvView1).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The launch happens before dismiss, while getActivity still returns the host.
                    PackageIntentLauncher.launch(AppDetailDialog.this.getActivity(), pkgName);
                    AppDetailDialog.this.dismiss();
                }
            });
        }

    }

    static {
        // TAG holds the class's simple name, read once when the class loads.
        String simpleName = AppDetailDialog.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, StringDecryptor.decrypt(""));
        TAG = simpleName;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
