/*
 * An Android activity that shows a fixed layout once created; four static helpers beside it each
 * write one constant line to standard output.
 */
package com.elrerel.game.fourth;

import android.app.Activity;
import android.os.Bundle;

import com.elrerel.cleaner.smart.tool.R;

public class PrimaryActivity extends Activity {
    /**
     * The name array is never read, so null prints the same line as any array.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bo);
    }
}
