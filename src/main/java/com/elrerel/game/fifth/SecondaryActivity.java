/*
 * An Android activity showing a fixed layout on creation, with three static helpers that each
 * print the same greeting to standard output.
 */
package com.elrerel.game.fifth;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class SecondaryActivity extends Activity {
    /**
     * The array parameter is never read.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.br);
    }
}
