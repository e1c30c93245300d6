package a.c.a.a;

/**
 * Stand-in for ExoPlayer 2's BasePlayer (not served), under its scrambled name.
 */
public abstract class r implements m0 {

    /** BasePlayer.ListenerHolder: one listener in a player's listener list. */
    public static final class a_2 {
        public final m0.a_2 listener;

        public a_2(m0.a_2 listener) {
            this.listener = listener;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof a_2 && ((a_2) other).listener.equals(listener);
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }
}
