/*
 * Stand-in for the Facebook SDK (sign-in service): the activity-result hand-over of a sign-in.
 * The local sign-in delivers its result directly, so there is nothing to hand over here.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
