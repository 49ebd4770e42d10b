/*
 * An Android activity that shows a fixed layout when created, and one static helper that prints a
 * fixed greeting.
 */
package com.elrerel.game.fifth;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class PrimaryActivity extends Activity {
    public static void printHelloOne(String[] name) {
        System.out.println("Hello");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bq);
    }
}
