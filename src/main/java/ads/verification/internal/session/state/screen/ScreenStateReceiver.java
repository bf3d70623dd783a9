package ads.verification.internal.session.state.screen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iab.omid.library.invidi.b.b;

/**
 * A {@link BroadcastReceiver} that catches {@link Intent}s containing {@link Intent#ACTION_SCREEN_ON},
 * {@link Intent#ACTION_USER_PRESENT}, {@link Intent#ACTION_SCREEN_OFF} so the application
 * can determine whether the display is in focus or not.
 */

@SuppressWarnings("WeakerAccess")
public class ScreenStateReceiver extends BroadcastReceiver {

    public final b sessionTracker;

    /**
     * Constructs the receiver using a {@link b}.
     *
     * @param sessionTracker {@link b} to notify when the receiver gets an event
     *                                indicating that the display lost or regained focus.
     */
    public ScreenStateReceiver(final b sessionTracker) {
        this.sessionTracker = sessionTracker;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }

        // Screen off reports true to the tracker. User present and an unlocked screen on both
        // report false.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            b.a(sessionTracker, true);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            b.a(sessionTracker, false);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // A screen on while the keyguard is still up is ignored, so focus is regained only at
            // ACTION_USER_PRESENT after unlock. A missing KeyguardManager is handled the same way.
            final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager == null || keyguardManager.inKeyguardRestrictedInputMode()) {
                return;
            }

            b.a(sessionTracker, false);
        }
    }
}
