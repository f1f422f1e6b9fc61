package com.soldevo.virtualLock.widget;

/**
 * Callbacks of GestureLockView. A pattern is the string of the touched points, 0 to 8 row by row
 * (for example "0125"). Setting a pattern reports onPasswordEntered; verifying reports
 * onPasswordInput and then onVerifySuccess or onVerifyFailed.
 */
public interface PasswordLockListener {

    default void onPasswordEntered(String password) {
    }

    default void onPasswordCleared() {
    }

    default void onPasswordCanceled() {
    }

    default void onVerifySuccess() {
    }

    default void onVerifyFailed() {
    }

    default void onPasswordInput(String value) {
    }
}
