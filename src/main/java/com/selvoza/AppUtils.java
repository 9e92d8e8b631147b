/*
 * Declares an empty final class with no fields or methods.
 */
package com.selvoza;

public final class AppUtils {

}
