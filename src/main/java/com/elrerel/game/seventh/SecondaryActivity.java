/*
 * An Android activity that installs a fixed layout in onCreate, plus four static helpers that
 * print a constant greeting and share no state.
 */
package com.elrerel.game.seventh;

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
    public static void printHelloFour(String[] name) {
        System.out.println("Hello");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first; the framework throws if this call is skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bv);
    }
}
