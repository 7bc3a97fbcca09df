/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenronix.copmstaff.HttpInteface;

public class HttpHelper {
}
