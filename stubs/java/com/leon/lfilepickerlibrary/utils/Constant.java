/*
 * Stand-in for LFilePicker's Constant: the result extra holding the chosen paths.
 */
package com.leon.lfilepickerlibrary.utils;

public class Constant {
    /** StringArrayList extra of the picker's RESULT_OK intent: the absolute paths chosen. */
    public static final String RESULT_INFO = "paths";
}
