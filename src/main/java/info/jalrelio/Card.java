/*
 * Static helpers that pack a rank index (0-12) and a suit index (0-3) into one byte and turn such
 * bytes back into two-character names.
 */
package info.jalrelio;

public final class Card
{

   private static String SUITS = "HSCD";

   public static byte encode(byte rankIndex,
            byte suitIndex)
   {
      // Rank sits above the low two suit bits: rank 12 with suit 3 gives 48 | 3 = 51.
      return (byte) ((rankIndex << 2) | suitIndex);
   }

   public static byte rankIndex(String rank)
   {
      return (byte) "23456789TJQKA".indexOf(rank);
   }


   public static String cardName(byte card)
   {

      if (card == -1) { return "__"; }

      char[] cArray = { "23456789TJQKA".charAt(card >> 2), SUITS.charAt(card & 3) };
      return new String(cArray);
   }
   
   public static byte[] rankRange(String start, String end) {
     byte startIndex = (byte) "23456789TJQKA".indexOf(start);
     byte endIndex = (byte) "23456789TJQKA".indexOf(end);
     byte[] result = new byte[(endIndex - startIndex) + 1];
     byte arrayIndex = 0;
     // rankRange("9", "Q") gives {7, 8, 9, 10}; start must not come after end, or the array size
     // goes negative.
     for (byte i=startIndex;i <= endIndex;i++,arrayIndex++) {
      result[arrayIndex] = i;
     }
     return result;
   }

}
