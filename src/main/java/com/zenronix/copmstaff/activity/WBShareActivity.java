/*
 * Declares a class with no fields, no methods and no superclass other than Object.
 */
package com.zenronix.copmstaff.activity;

public class WBShareActivity {}
