package hu.sydator.commons.challenges;

import android.content.Context;

/**
 * A check (for instance a login) that must pass before an action runs.
 */
public interface Challenge {

    /**
     * Told when the challenge is passed.
     */
    interface ChallengeCallback {
        void pass();
    }

    /**
     * Runs the check and calls callback.pass() once it is passed.
     */
    void runChallenge(Context context, ChallengeCallback callback);
}
