/*
 * Pairs a value with the hash it had when recorded, so that verify can detect a later change. A
 * null value counts as hash 0, and any difference from the recorded hash throws
 * IllegalStateException.
 */
package app.datastore;

public final class ImmutableDataCheck extends StoreState {
    public final int expectedHash;
    public final Object value;

    public ImmutableDataCheck(int expectedHash, Object value) {
        this.value = value;
        this.expectedHash = expectedHash;
    }

    public final void verify() {
        Object obj = this.value;
        int currentHash = (obj != null ? obj.hashCode() : 0);
        boolean hashMatches = currentHash == this.expectedHash;
        if (!hashMatches) {
            throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
        }
    }
}
