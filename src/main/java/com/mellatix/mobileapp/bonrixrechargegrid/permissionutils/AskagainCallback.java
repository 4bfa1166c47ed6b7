/*
 * Lets a caller show a permission prompt and report back whether to ask again.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

/**
 * Callback Askagain result
 */
public interface AskagainCallback {
    interface UserResponse {
        void result(boolean again);
    }

    void showRequestPermission(UserResponse response);
}
