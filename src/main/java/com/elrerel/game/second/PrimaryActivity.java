/*
 * An Android activity that shows a fixed layout in onCreate, plus five static helpers that each
 * print a single constant greeting.
 */
package com.elrerel.game.second;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class PrimaryActivity extends Activity {
    /**
     * Prints one line per call, whatever array is passed.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skipping this call would make the framework throw when onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk);
    }
}
