/*
 * Assigns the group header views to JunkScanResultGroupViewHolder: the expand arrow, the type
 * name, the item count, the total size and the check box. Each is found by id in the given source
 * view, and the lookup throws if a view is missing or has the wrong type. unbind nulls all five
 * fields and the stored target, so the holder no longer refers to the views.
 */
package com.elrerel.cleaner.app.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class JunkScanResultGroupViewHolder_ViewBinding implements Unbinder {
  private JunkScanResultGroupViewHolder target;

  @UiThread
  public JunkScanResultGroupViewHolder_ViewBinding(JunkScanResultGroupViewHolder target,
      View source) {
    this.target = target;

    // All five lookups search the same source view; if any one fails, the constructor stops and
    // the later fields stay unset.
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.cw, StringDecryptor.decrypt(""), ImageView.class);
    target.mJunkTypeName = Utils.findRequiredViewAsType(source, R.id.l7, StringDecryptor.decrypt(""), TextView.class);
    target.mJunkItemCount = Utils.findRequiredViewAsType(source, R.id.ky, StringDecryptor.decrypt(""), TextView.class);
    target.mTotalSize = Utils.findRequiredViewAsType(source, R.id.wt, StringDecryptor.decrypt(""), TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.ez, StringDecryptor.decrypt(""), AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanResultGroupViewHolder target = this.target;
    // Because target is cleared just after this check, a repeated unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mArrow = null;
    target.mJunkTypeName = null;
    target.mJunkItemCount = null;
    target.mTotalSize = null;
    target.mCheckBox = null;
  }
}
