/*
 * Displays an app's icon, name, version, size, install date and package name from its arguments.
 * onCreate runs initData, which copies the arguments into fields and resolves the icon.
 * onCreateView inflates the layout and runs initView, which binds views with ButterKnife and
 * writes those fields into them. The lifecycle calls onCreate first, so the fields are ready
 * before binding, and the arguments must be set before creation because initData reads them
 * directly.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseFragment;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.log.Logger;

public class AppDetailFragment extends BaseFragment {
    /**
     * Argument keys that the hosting code must use when it fills the bundle.
     */
    public static final String TAG = StringDecryptor.decrypt("");
    public static final String KEY_APP_NAME = StringDecryptor.decrypt("");
    public static final String KEY_APP_VERSION = StringDecryptor.decrypt("");
    public static final String KEY_APP_PACKAGENAME = StringDecryptor.decrypt("");
    public static final String KEY_APP_DATE = StringDecryptor.decrypt("");
    public static final String KEY_APP_SIZE = StringDecryptor.decrypt("");
    public static final String KEY_APP_ICON = StringDecryptor.decrypt("");
    @BindView(R.id.ce)
    ImageView iconImage;
    @BindView(R.id.cm)
    TextView appNameView;
    @BindView(R.id.cr)
    TextView versionView;
    @BindView(R.id.cq)
    TextView sizeView;
    @BindView(R.id.co)
    TextView packageView;
    @BindView(R.id.cd)
    TextView dateView;
    @BindView(R.id.yp)
    LinearLayout versionContainer;
    String versionName;
    String appName;
    String appSize;
    String appInstallTime;
    String appPackageName;
    Drawable iconDrawable;

    private void initData() {

        // Version stays null when absent, which later hides the version row.
        if (getArguments().containsKey(KEY_APP_VERSION))
            versionName = getArguments().getString(KEY_APP_VERSION);
        appName = getArguments().getString(KEY_APP_NAME);
        appPackageName = getArguments().getString(KEY_APP_PACKAGENAME);
        // Falls back to a bundled mipmap when there is no package key or the package's icon cannot
        // be resolved.
        if (getArguments().containsKey(KEY_APP_PACKAGENAME))
            iconDrawable = getIconDrawable(appPackageName);
        if (iconDrawable == null)
            iconDrawable = getResources().getDrawable(R.mipmap.bu);

        appSize = getArguments().getString(KEY_APP_SIZE);
        appInstallTime = getArguments().getString(KEY_APP_DATE);
        Logger.debug(TAG, StringDecryptor.decrypt("") + appName);


    }

    private void initView(View view) {
        Logger.debug(TAG, StringDecryptor.decrypt(""));

        // Binding must happen before the view fields below are used, or they are still null.
        setUnbinder(ButterKnife.bind(this, view));
        iconImage.setImageDrawable(iconDrawable);
        appNameView.setText(appName);
        if (versionName != null) {
            versionView.setText(versionName);
        } else {
            // INVISIBLE keeps the row's space so the layout below does not shift.
            versionContainer.setVisibility(View.INVISIBLE);
        }
        // Each line is a resource label followed by its value; a null value appends the text null.
        String sizeText = getResources().getString(R.string.bq);
        sizeView.setText(sizeText + appSize);
        String dateText = getResources().getString(R.string.bo);
        dateView.setText(dateText + appInstallTime);
        String packageText = getResources().getString(R.string.bp);
        packageView.setText(packageText + appPackageName);

    }

    /**
     * Returns null when the package is not installed, since only NameNotFoundException is caught.
     * getContext must be non-null, so call this only while attached.
     */
    public Drawable getIconDrawable(String packageName) {
        PackageManager pm = null;
        ApplicationInfo appinfo = null;
        try {
            pm = getContext().getApplicationContext().getPackageManager();
            appinfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
        }

        if (pm != null && appinfo != null) {
            return pm.getApplicationIcon(appinfo);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dq, container, false);
        initView(view);
        return view;
    }


}
