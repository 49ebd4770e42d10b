/*
 * An Android activity that installs a fixed layout on creation, plus seven static helpers that
 * each print the same greeting to standard output and share no state.
 */
package com.elrerel.game.first;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class SecondaryActivity extends Activity {
    /**
     * Output does not depend on the argument; a null or empty array prints the same line.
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
    public static void printHelloSeven(String[] name) {
        System.out.println("Hello");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Leaving out this call makes the framework throw when onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj);
    }
}
