/*
 * Turns poker starting-hand notation into a set of Pocket objects holding two encoded cards. parse
 * tests the text against patterns in turn: plain pairs and every '+' form are rewritten into range
 * notation and parsed again, pair ranges are built directly from suit combinations, single
 * non-pair hands go to makeHands, and non-pair ranges go to expandRange, which parses one single
 * hand per second-rank step.
 */
package info.jalrelio;

import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

public final class HandRange
{

   private static byte[] SUIT_INDEXES = { 0, 1, 2, 3 };

   /**
    * Accepts "QQ", "99-QQ", "QQ+", "AK", "AKo", "AKs", ranges of these and "+" forms. Two ranks
    * without 's' count as offsuit, and any other input throws.
    */
   @SneakyThrows
   public static Set parse(String range)
   {

      Set result = new HashSet<Pocket>();
      String rank1 = range.charAt(0) + "";
      String rank2 = range.charAt(1) + "";
      // rank3 and rank4 are the two characters right after '-', or "0" when there is no '-'.
      int sepIndex = range.indexOf("-");
      String rank3 = "0";
      String rank4 = "0";
      if (sepIndex != -1) {
         rank3 = range.charAt(sepIndex + 1) + "";
         rank4 = range.charAt(sepIndex + 2) + "";
      }
      //pair 
      if (range.matches("([23456789TJQKA])\\1$")) {
         return parse(range + "-" + range);
         //pair range
      } else if (range.matches("([23456789TJQKA])\\1-([23456789TJQKA])\\2$")) {
         // Each of the 6 ways to pick two of the 4 suits gives one pocket per rank, so "JJ-QQ"
         // yields 12 pockets.
         Combinations comb = new Combinations((byte) 4, (byte) 2);
         while (comb.hasNext()) {
            byte[] sIndex = (byte[]) comb.next();
            for (byte r : Card.rankRange(rank1, rank3)) {
               result.add(new Pocket(Card.encode(r, sIndex[0]), Card.encode(r, sIndex[1])));
            }
         }
         //pair range+
      } else if (range.matches("([23456789TJQKA])\\1\\+$")) {
         // 'QQ+' is rewritten as 'QQ-AA'.
         return parse(rank1 + rank2 + "-AA");
         //Offsuit hand
      } else if (range.matches("[23456789TJQKA]{2}o?$")) {
         return makeHands(rank1, rank2, false);
         //Suited hand
      } else if (range.matches("[23456789TJQKA]{2}s$")) {
         return makeHands(rank1, rank2, true);
         // Offsuit range
      } else if (range.matches("[23456789TJQKA]{2}o?-[23456789TJQKA]{2}o?$")) {
         // Only the first rank and the second ranks at both ends are used: 'AT-AK' walks T through
         // K, giving AT, AJ, AQ and AK.
         return expandRange(rank1, rank2, rank4, false);
         //Suited range
      } else if (range.matches("[23456789TJQKA]{2}s-[23456789TJQKA]{2}s$")) {
         return expandRange(rank1, rank2, rank4, true);
      } else if (range.matches("[23456789TJQKA]{2}s\\+")) {
         // The upper end is the rank just below rank1: 'ATs+' becomes 'ATs-AKs'.
         return parse(rank1 + rank2 + "s-" + rank1 + "23456789TJQKA".charAt("23456789TJQKA".indexOf(rank1) - 1) + "s");
      } else if (range.matches("[23456789TJQKA]{2}o?\\+")) {
         return parse(rank1 + rank2 + "o-" + rank1 + "23456789TJQKA".charAt("23456789TJQKA".indexOf(rank1) - 1) + "o");
      } else {
         // Lombok's SneakyThrows lets this checked Exception leave parse without a throws clause.
         throw new Exception("Didn't match:" + range);
      }
      
      return result;
   }
   
   private static Set expandRange(String rank1, String rank2, String rank3, boolean suited) {
     Set result = new HashSet<Pocket>();
     for (byte rIndex : Card.rankRange(rank2, rank3)) {
       String rankStr = "23456789TJQKA".charAt(rIndex) + "";
       result.addAll(parse(rank1 + rankStr + (suited ? "s" : "o")));
     }
     return result;
   }
   
   private static Set makeHands(String rank1, String rank2, boolean suited) {
     Set result = new HashSet<Pocket>();
     for (byte s1Index : SUIT_INDEXES) {
       for (byte s2Index : SUIT_INDEXES) {
         // Suited keeps the 4 same-suit pairs and offsuit the 12 ordered different-suit pairs, so
         // 'AK' yields 12 pockets.
         if ((s1Index == s2Index) == suited) {
           result.add(new Pocket(Card.encode(Card.rankIndex(rank1), s1Index), Card.encode(Card.rankIndex(rank2), s2Index)));
         }
       }
     }
     return result;
   }
}
