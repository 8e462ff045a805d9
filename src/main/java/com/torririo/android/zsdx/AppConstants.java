/*
 * Declares an empty final class with no members or constants.
 */
package com.torririo.android.zsdx;

public final class AppConstants {
}
