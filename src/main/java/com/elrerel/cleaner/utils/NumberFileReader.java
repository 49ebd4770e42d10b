/*
 * Reads the first line of a file and parses it as a Double. It returns null when the file is
 * empty, the line is not a number or reading fails, and it rethrows FileNotFoundException when the
 * file is missing.
 */
package com.elrerel.cleaner.utils;

import com.elrerel.cleaner.StringDecryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class NumberFileReader {
    static {
        StringDecryptor.decrypt("");
    }

    public static Double readDoubleFromFile(String path) throws FileNotFoundException {
        try {
            File file = new File(path);
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first line is read; anything after it is ignored.
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            inputStreamReader.close();
            fileInputStream.close();
            // readLine returns null for a file with no content, so an empty file yields null
            // rather than an exception.
            if (readLine == null) {
                return null;
            }
            try {
                return Double.valueOf(Double.parseDouble(readLine));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        } catch (FileNotFoundException e) {
            // Rethrown so callers can tell a missing file apart from an unreadable or non-numeric
            // one, which both return null.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
