/*
 * An Android activity that installs a fixed layout in onCreate; its two static helpers print a
 * constant greeting and read nothing from their argument.
 */
package com.elrerel.game.first;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class PrimaryActivity extends Activity {
    public static void printHelloOne(String[] name) {
        System.out.println("Hello");
    }
    public static void printHelloTwo(String[] name) {
        System.out.println("Hello");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi);
    }
}
