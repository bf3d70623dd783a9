/*
 * Stand-in for the Facebook SDK (sign-in service): how the sign-in is shown.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, DEVICE_AUTH
}
