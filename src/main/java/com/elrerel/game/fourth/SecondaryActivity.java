/*
 * An Android activity that installs a fixed layout in onCreate, plus five static helpers that
 * print an identical greeting and ignore their argument.
 */
package com.elrerel.game.fourth;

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
    public static void printHelloFive(String[] name) {
        System.out.println("Hello");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first so the framework's own setup finishes before the content
        // view is installed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp);
    }
}
