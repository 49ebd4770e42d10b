package com.elrerel.cleaner.cache.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elrerel.cleaner.smart.tool.R;

public class DialogUtils {
    /**
     * 弹出确认框，确认后执行给定操作
     */
    public static void showConfirmDialog(Activity activity, final Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.q6);
        builder.setMessage(R.string.q5);

        builder.setPositiveButton(R.string.q8, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (null != action) {
                    new Thread(action).run();
                }
            }
        });

        builder.setNegativeButton(R.string.q7, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * 弹出警告框，确认后执行给定操作
     */
    public static void showWarnDialog(Activity activity, final Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.q_);
        builder.setMessage(R.string.q9);

        builder.setPositiveButton(R.string.q8, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (null != action) {
                    new Thread(action).run();
                }
            }
        });

        builder.setNegativeButton(R.string.q7, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }
}
