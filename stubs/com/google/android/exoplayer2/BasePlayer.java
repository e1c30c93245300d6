package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's BasePlayer (not served).
 */
public abstract class BasePlayer implements Player {

    /** One listener in a player's listener list. */
    public static final class ListenerHolder {
        public final Player.EventListener listener;

        public ListenerHolder(Player.EventListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ListenerHolder && ((ListenerHolder) other).listener.equals(listener);
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }
}
