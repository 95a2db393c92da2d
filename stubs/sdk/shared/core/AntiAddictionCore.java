// Stand-in for the anti-addiction core SDK's AntiAddictionCore: switchAccount() hands the switch
// to the game's account listener.
package sdk.shared.core;

public class AntiAddictionCore {

    /** Set by the game: logs the current user out so another can sign in. */
    public static Runnable switchAccountListener;

    public static void switchAccount() {
        if (switchAccountListener != null) {
            switchAccountListener.run();
        }
    }
}
