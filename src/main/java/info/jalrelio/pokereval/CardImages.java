/*
 * Maps a card byte to its drawable. The value -1 gives the card back, and values 0 to 51 index a
 * table ordered by rank from two to ace, with four entries per rank in heart, spade, club, diamond
 * order.
 */
package info.jalrelio.pokereval;

/**
 * Card value to card image ID map.
 */
public final class CardImages {
    public static int getCardResource(byte card) {
        // Only -1 is special-cased; any other value is used as an array index, so a value outside
        // 0..51 throws. Example: 5 is rank index 1 (a three), position 1 (spades).
        return (card == -1 ? R.drawable.cardback : cardImages[card]);
    }
    private static int[] cardImages = {
            R.drawable.card2h, R.drawable.card2s, R.drawable.card2c, R.drawable.card2d,
            R.drawable.card3h, R.drawable.card3s, R.drawable.card3c, R.drawable.card3d,
            R.drawable.card4h, R.drawable.card4s, R.drawable.card4c, R.drawable.card4d,
            R.drawable.card5h, R.drawable.card5s, R.drawable.card5c, R.drawable.card5d,
            R.drawable.card6h, R.drawable.card6s, R.drawable.card6c, R.drawable.card6d,
            R.drawable.card7h, R.drawable.card7s, R.drawable.card7c, R.drawable.card7d,
            R.drawable.card8h, R.drawable.card8s, R.drawable.card8c, R.drawable.card8d,
            R.drawable.card9h, R.drawable.card9s, R.drawable.card9c, R.drawable.card9d,
            R.drawable.cardth, R.drawable.cardts, R.drawable.cardtc, R.drawable.cardtd,
            R.drawable.cardjh, R.drawable.cardjs, R.drawable.cardjc, R.drawable.cardjd,
            R.drawable.cardqh, R.drawable.cardqs, R.drawable.cardqc, R.drawable.cardqd,
            R.drawable.cardkh, R.drawable.cardks, R.drawable.cardkc, R.drawable.cardkd,
            R.drawable.cardah, R.drawable.cardas, R.drawable.cardac, R.drawable.cardad,
    };
}
