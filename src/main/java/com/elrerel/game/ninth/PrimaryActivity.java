/*
 * An Android activity that installs a fixed layout in onCreate, alongside six static helpers that
 * each print the same greeting to standard output. The helpers touch no fields and the activity
 * keeps no state, so the order of calls does not matter.
 */
package com.elrerel.game.ninth;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class PrimaryActivity extends Activity {
    /**
     * Any array, empty or null, prints exactly one line.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.by);
    }
}
