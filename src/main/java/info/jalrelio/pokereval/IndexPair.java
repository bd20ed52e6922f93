package info.jalrelio.pokereval;

/**
 * Holds two indices; the RangeActivity argument is not stored.
 */
final class IndexPair {
    final int first;
    final int second;
    IndexPair(RangeActivity outer, int idx1, int idx2) {
        this.first = idx1;
        this.second = idx2;
    }
}
