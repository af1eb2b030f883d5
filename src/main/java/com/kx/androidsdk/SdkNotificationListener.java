/*
 * Implemented by the host game, and by screens that wait for a rewarded-video result, as
 * DuoBaoActivity does.
 */
package com.kx.androidsdk;

import android.os.Bundle;

/**
 * How the SDK answers the game: messages (the bundle carries the message name under "name")
 * and callbacks to a named game function with a JSON argument.
 */
public interface SdkNotificationListener {
    void handleMessage(Bundle bundle);

    void callExternalInterface(String functionName, String value);
}
