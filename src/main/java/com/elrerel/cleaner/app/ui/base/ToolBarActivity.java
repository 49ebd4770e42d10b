/*
 * Activity base that installs a Toolbar as the action bar with a title and up arrow, and turns the
 * up arrow into back navigation.
 */
package com.elrerel.cleaner.app.ui.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public class ToolBarActivity extends BaseActivity {
    private ActionBar actionBar;
  protected void initActionBar(Toolbar toolbar, String title) {
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(title);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Back runs only while the activity is neither finishing nor stopped; otherwise the home
      // click falls through to the superclass.
      if(!isFinishing() && !isStopped){
        onBackPressed();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }
}
