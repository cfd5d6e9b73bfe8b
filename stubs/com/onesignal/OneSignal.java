/*
 * Stand-in for the push service's SDK (com.onesignal), which can't be had here. Its settings have
 * nothing to act on: there is no push server, and a push reaches the app as an Intent that starts
 * its NotificationExtenderService.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /** The SDK unsubscribes when notifications are turned off; there is no subscription here. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        /** The SDK starts here; with no push server there is nothing to start. */
        public void init() {
        }
    }
}
