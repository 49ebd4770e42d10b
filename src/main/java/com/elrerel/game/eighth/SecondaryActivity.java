/*
 * An Android activity that installs a fixed layout on creation, plus six static helpers that each
 * write the same line to standard output.
 */
package com.elrerel.game.eighth;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class SecondaryActivity extends Activity {
    /**
     * The argument is never read, so any array, empty or null, gives the same output.
     */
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
    public static void printHelloFive(String[] name) {
        System.out.println("Hello");
    }
    public static void printHelloSix(String[] name) {
        System.out.println("Hello");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If this superclass call is left out, the framework throws when onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bx);
    }
}
