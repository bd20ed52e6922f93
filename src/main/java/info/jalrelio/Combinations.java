/*
 * Iterates every ascending choice of count distinct indices from 0 to maxValue - 1, in
 * lexicographic order, through Guava's AbstractIterator. The same indices array is returned on
 * every step and then changed in place, so a caller must read or copy it before asking for the
 * next one.
 */
package info.jalrelio;

import com.google.common.collect.AbstractIterator;

public final class Combinations extends AbstractIterator
{

    private byte maxValue;

    private byte count;

    private boolean first;

    private byte[] indices;

    public Combinations(byte maxValue, byte count)
    {
        this.maxValue = maxValue;
        this.count = count;
        this.first = true;
        this.indices = new byte[count];
        for( int i = 0; i < count; i++ )
        {
            indices[i] = (byte) i;
        }
    }

    @Override
    public final Object computeNext()
    {
        if( first )
        {
            first = false;
            return indices;
        }

        //find rightmost value that needs to be incremented
        byte toInc = (byte) (count - 1);
        boolean done = false;
        boolean incremented = false;
        while( !done && !incremented )
        {
            // Position toInc may rise to at most maxValue - count + toInc; with maxValue 4 and
            // count 2, [0,3] cannot raise its last slot, so the first slot goes to 1 and the one
            // after it resets, giving [1,2].
            if( indices[toInc] < maxValue - 1 - (count - toInc) + 1 )
            {
                indices[toInc]++;
                //reset what comes after it
                if( toInc < count - 1 )
                {
                    for( int i = toInc + 1; i < count; i++ )
                    {
                        indices[i] = (byte) (indices[i - 1] + 1);
                    }
                }
                incremented = true;
            }
            done = toInc == 0;
            toInc--;
        }

        if( !incremented )
        {
            return endOfData();
        }
        else
        {
            return indices;
        }
    }

}
