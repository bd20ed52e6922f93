/*
 * Both indices are final, so a pair cannot change after it is built.
 */
package info.jalrelio.pokereval;

/**
 * Holds two indices.
 */
final class IndexPair {
    final int first;
    final int second;
    IndexPair(int idx1, int idx2) {
        this.first = idx1;
        this.second = idx2;
    }
}
