/*
 * An Android activity that installs a fixed layout in onCreate, plus three static helpers each
 * printing the same greeting to standard output.
 */
package com.elrerel.game.third;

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
        // Runs before setContentView so the framework's setup completes first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn);
    }
}
