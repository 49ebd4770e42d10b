package com.elrerel.cleaner.app.ui.cool;

import android.os.Bundle;

import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.app.ui.cool.d.CoolPresenterImpl;
import com.elrerel.cleaner.smart.tool.R;

/**
 * CPU cooler: hosts {@link CoolFragment} (scan, pick, cool down) and then the kill animation,
 * which opens the result through {@link #coolPresenter}.
 */
public class CoolActivity extends ToolBarActivity {
    /** Boolean extra: opened from the overheat notification. */
    public static final String EXTRA_NOTIF_ALERT = "isNotifAlert";

    /** Kept here so the result page compares against the temperature read when the scan began. */
    public final CoolPresenterImpl coolPresenter = new CoolPresenterImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_act_host);
        initActionBar(findViewById(R.id.wi), getString(R.string.boost_title_cool));
        if (savedInstanceState == null) {
            CoolFragment fragment = CoolFragment.newInstance(
                    getIntent().getBooleanExtra(EXTRA_NOTIF_ALERT, false));
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fo, fragment, CoolFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        coolPresenter.detachView();
        super.onDestroy();
    }
}
