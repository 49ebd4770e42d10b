/*
 * An Android activity that installs a fixed layout on creation, with three static helpers printing
 * the same greeting and ignoring their argument.
 */
package com.elrerel.game.second;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class SecondaryActivity extends Activity {
    public static void printHelloOne(String[] name) {
        System.out.println("Hello");
    }
    public static void printHelloTwo(String[] name) {
        System.out.println("Hello");
    }
    public static void printHelloThree(String[] name) {
        System.out.println("Hello");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs again each time the activity is recreated, such as after a configuration
        // change.
        setContentView(R.layout.bl);
    }
}
