/*
 * Holds one static mutable flag, false until something sets it.
 */
package com.zenronix.copmstaff.ble;

public class BLEILock {
    public static boolean has_open_door_key = false;
}
