/*
 * SearchAction that carries one boolean, with value equality and a readable toString.
 */
package app.flow;

public final class PinnedState extends SearchAction {
    public final boolean pinned;

    public PinnedState(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PinnedState)) {
            return false;
        }
        return this.pinned == ((PinnedState) obj).pinned;
    }

    @Override
    public final int hashCode() {
        // Hash is 1 for true and 0 for false, matching equals, which compares only pinned.
        int result = this.pinned ? 1 : 0;
        return result != 0 ? 1 : result;
    }

    @Override
    public final String toString() {
        return "Pinned(pinned=" + this.pinned + ")";
    }
}
