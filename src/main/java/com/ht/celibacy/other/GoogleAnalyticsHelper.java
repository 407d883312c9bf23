/*
 * Declares a public class with no fields or methods.
 */
package com.ht.celibacy.other;

public class GoogleAnalyticsHelper {

}
