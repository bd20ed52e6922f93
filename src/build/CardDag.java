/*
 * Enumerates every multiset of one to seven card ranks breadth first from the thirteen single
 * ranks, scores each one and writes one tab-separated line per node to the path in args[0]. The
 * successor step adds one card of a rank and refuses an eighth card or a fifth card of one rank.
 * The key method packs a node into a number, so a multiset reached in another order is merged with
 * the first. The values of all 5-card hands, sorted strongest first, become the 1-based scale that
 * best uses to rank each node's strongest five cards.
 */
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Build step: writes the hand-ranking table "carddag" that EquityCalculator.load parses. A node is
 * a multiset of 1 to 7 card ranks (2..A, each at most 4 times); nodes 0..12 are the single ranks.
 * Each line holds: node index, 13 successor nodes (one more card of rank 2..A, 0 for none), the
 * flush rank, the non-flush rank, the node's ranks and four zeros. Ranks run 1 (royal flush) to
 * 7462 (7-5-4-3-2 offsuit); lower is stronger.
 */
public final class CardDag
{

    /**
     * Character for each rank index 0..12, used for the names column; index 12 is the ace.
     */
    private static final String RANKS = "23456789TJQKA";

    public static void main(String[] args) throws Exception
    {
        // nodes keeps the count arrays in creation order, so a node's list position is its index
        // in the file; index maps each key back to that position.
        List<int[]> nodes = new ArrayList<>();
        Map<Long, Integer> index = new HashMap<>();
        for( int r = 0; r < 13; r++ )
        {
            int[] counts = new int[13];
            counts[r] = 1;
            add(nodes, index, counts);
        }
        // Breadth first, so every node of n cards comes before those of n + 1.
        for( int i = 0; i < nodes.size(); i++ )
        {
            for( int r = 0; r < 13; r++ )
            {
                int[] next = successor(nodes.get(i), r);
                // The same multiset arises from several parents (A then K, or K then A), so only
                // the first arrival is added.
                if( next != null && !index.containsKey(key(next)) )
                {
                    add(nodes, index, next);
                }
            }
        }
        // The build stops rather than write a table of another size.
        if( nodes.size() != 76154 )
        {
            throw new IllegalStateException("Nodes: " + nodes.size());
        }

        // Every 5-card hand value, strongest first, gives the rank scale.
        TreeSet<Long> values = new TreeSet<>();
        for( int[] counts : nodes )
        {
            if( size(counts) == 5 )
            {
                values.add(value(ranks(counts), false));
                // A flush needs five different ranks, so only repeat-free hands get a flush value.
                if( distinct(counts) )
                {
                    values.add(value(ranks(counts), true));
                }
            }
        }
        Map<Long, Integer> scale = new HashMap<>();
        for( long v : values.descendingSet() )
        {
            // Values arrive strongest first, so the growing map size hands out ranks 1, 2, 3 with
            // no gaps, although the values themselves are sparse.
            scale.put(v, scale.size() + 1);
        }

        try( PrintWriter out = new PrintWriter(args[0], "UTF-8") )
        {
            for( int i = 0; i < nodes.size(); i++ )
            {
                int[] counts = nodes.get(i);
                StringBuilder line = new StringBuilder().append(i);
                for( int r = 0; r < 13; r++ )
                {
                    int[] next = successor(counts, r);
                    // Every successor was added during enumeration, so the lookup always succeeds;
                    // 0 can mean none because node 0 holds one card and is never a successor.
                    line.append('\t').append(next == null ? 0 : index.get(key(next)));
                }
                // A repeated rank rules out five cards of one suit, so the flush column is 0
                // there; best also gives 0 below five cards.
                int flush = distinct(counts) ? best(counts, true, scale) : 0;
                line.append('\t').append(flush).append('\t').append(best(counts, false, scale));
                StringBuilder names = new StringBuilder();
                for( int rank : ranks(counts) )
                {
                    names.append(RANKS.charAt(rank));
                }
                // Ranks are listed highest first, e.g. "AK" for an ace plus a king.
                out.println(line.append('\t').append(names).append("\t0\t0\t0\t0"));
            }
        }
    }

    private static void add(List<int[]> nodes, Map<Long, Integer> index, int[] counts)
    {
        // Storing the size before appending keeps each index value equal to its list position.
        index.put(key(counts), nodes.size());
        nodes.add(counts);
    }

    private static long key(int[] counts)
    {
        long key = 0;
        for( int count : counts )
        {
            // Each count is 0..4, so this is a base-5 number with counts[0] as its top digit; 13
            // digits stay far inside a long, and different multisets get different keys.
            key = key * 5 + count;
        }
        return key;
    }

    private static int[] successor(int[] counts, int rank)
    {
        if( size(counts) == 7 || counts[rank] == 4 )
        {
            return null;
        }
        // Clone so the parent, still held in nodes, keeps its counts.
        int[] next = counts.clone();
        next[rank]++;
        return next;
    }

    private static int size(int[] counts)
    {
        int size = 0;
        for( int count : counts )
        {
            size += count;
        }
        return size;
    }

    private static boolean distinct(int[] counts)
    {
        for( int count : counts )
        {
            if( count > 1 )
            {
                return false;
            }
        }
        return true;
    }

    /** The node's ranks, highest first. */
    private static int[] ranks(int[] counts)
    {
        // Expands the counts into a highest-first list; value relies on that order to spot
        // straights.
        int[] ranks = new int[size(counts)];
        int n = 0;
        for( int r = 12; r >= 0; r-- )
        {
            for( int c = 0; c < counts[r]; c++ )
            {
                ranks[n++] = r;
            }
        }
        return ranks;
    }

    /** Rank of the best 5 of the node's cards, all of one suit or not; 0 below 5 cards. */
    private static int best(int[] counts, boolean flush, Map<Long, Integer> scale)
    {
        int[] ranks = ranks(counts);
        long best = -1;
        // Tries every subset of at most seven cards (128 masks) and keeps those of exactly five;
        // bit i picks ranks[i], so each hand stays highest first.
        for( int mask = 0; mask < 1 << ranks.length; mask++ )
        {
            if( Integer.bitCount(mask) == 5 )
            {
                int[] hand = new int[5];
                int n = 0;
                for( int i = 0; i < ranks.length; i++ )
                {
                    if( (mask & 1 << i) != 0 )
                    {
                        hand[n++] = ranks[i];
                    }
                }
                best = Math.max(best, value(hand, flush));
            }
        }
        // Below five cards no mask qualifies and best stays -1. Every 5-card subset is itself a
        // 5-card node, and a subset of a repeat-free node is repeat-free, so scale always holds
        // its value.
        return best < 0 ? 0 : scale.get(best);
    }

    /**
     * Value of 5 ranks (highest first), higher is stronger: the category, then the ranks ordered
     * by how often they occur and then by rank, so kickers decide within a category.
     */
    private static long value(int[] hand, boolean flush)
    {
        int[] counts = new int[13];
        for( int rank : hand )
        {
            counts[rank]++;
        }
        // Ranks ordered by how often they occur, then by rank: K K 9 9 3 stays K, K, 9, 9, 3 and 3
        // 3 3 A 7 becomes 3, 3, 3, A, 7.
        List<Integer> order = new ArrayList<>();
        for( int c = 4; c > 0; c-- )
        {
            for( int r = 12; r >= 0; r-- )
            {
                if( counts[r] == c )
                {
                    for( int i = 0; i < c; i++ )
                    {
                        order.add(r);
                    }
                }
            }
        }
        boolean fiveRanks = distinct(counts);
        int top = -1;
        if( fiveRanks && hand[0] - hand[4] == 4 )
        {
            top = hand[0];
        }
        else if( fiveRanks && hand[0] == 12 && hand[1] == 3 )
        {
            top = 3; // A-2-3-4-5: the five is the top card
        }
        // order.get(first) is the first rank after the largest group, so second is that rank's
        // count: for 7 7 7 2 2, first = 3 and second = 2, a full house.
        int first = counts[order.get(0)], second = counts[order.get(first)];
        int category;
        // Quads and full houses never meet flush = true, because flush values are only asked for
        // repeat-free hands.
        if( top >= 0 && flush ) category = 8;
        else if( first == 4 ) category = 7;
        else if( first == 3 && second == 2 ) category = 6;
        else if( flush ) category = 5;
        else if( top >= 0 ) category = 4;
        else if( first == 3 ) category = 3;
        else if( first == 2 && second == 2 ) category = 2;
        else if( first == 2 ) category = 1;
        else category = 0;

        long value = category;
        for( int i = 0; i < 5; i++ )
        {
            // The five base-13 digits each stay under 13, so the category always decides first. A
            // straight repeats its top card five times: the wheel scores category 4 and five 3s,
            // below the six-high straight's five 4s.
            value = value * 13 + (top >= 0 ? top : order.get(i));
        }
        return value;
    }
}
