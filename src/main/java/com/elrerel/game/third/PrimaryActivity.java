/*
 * An Android activity that installs a fixed layout on creation, plus seven static helpers that
 * each write one constant line to standard output. Neither the helpers nor the activity hold
 * state, so the helpers can be called in any order.
 */
package com.elrerel.game.third;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class PrimaryActivity extends Activity {
    /**
     * Works the same for a null or empty name, which is never read.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm);
    }
}
