/*
 * Shared, stateless dialog button handler that dismisses whichever dialog it is attached to,
 * reused through a single instance.
 */
package com.elrerel.cleaner.app.ui.largefile;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  public static final DismissClickListener INSTANCE = new DismissClickListener();

  @Override
  public final void onClick(final DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
