/*
 * Tracks a 52-card deck as one array split into a remaining part, cards[0 .. 51 - dealt], and a
 * dealt part, cards[52 - dealt .. 51], where dealt counts the cards moved out. Dealing swaps a
 * card into the last remaining slot, so the dealt part grows downward from index 51; undealing
 * swaps a card to the boundary slot and shrinks it. Every deal and undeal method mutates this deck
 * and returns it for chaining, and card bytes use the rank << 2 | suit encoding.
 */
package info.jalrelio;

import com.google.common.primitives.Bytes;

import java.util.Arrays;
import java.util.Random;

public final class Deck
{

    private static char[] RANKS = { '2', '3', '4', '5', '6', '7', '8', '9', 'T', 'J', 'Q', 'K', 'A' };

    private static char[] SUITS = { 'H', 'S', 'C', 'D' };

    public byte[] cards;

    public int dealt;

    public Deck()
    {
        this.cards = new byte[52];
        this.dealt = 0;
        // Each card code 0 to 51 is present exactly once, so any valid card can be found by value.
        for( byte i = 0; i < 52; i++ )
        {
            cards[i] = i;
        }
    }

    public Deck(Deck deck)
    {
        // Copies the array so the new deck can be dealt from without changing the source deck.
        this.cards = Arrays.copyOf(deck.cards, deck.cards.length);
        this.dealt = deck.dealt;
    }

    private Deck moveToDealt(int index)
    {
        // The swap keeps every card in the array; with dealt 0, index 5 trades places with
        // cards[51], which then counts as dealt.
        byte temp = cards[index];
        //place what is under this position in this one
        cards[index] = cards[51 - dealt];
        //place card here in under pos
        cards[51 - dealt] = temp;
        dealt++;
        return this;
    }

    private static char[] cardChars(byte card)
    {
        char toReturn[] = { RANKS[card >> 2], SUITS[card & 3] };
        return toReturn;
    }

    /*************************************************
     *************************************************
     ********* Dealing part of the deck **************
     ************************************************
      ***********************************************/
    
    public final Deck dealCard(byte card) {
      return dealCards(new byte[] {card});
    }
    
    public final Deck dealRandom(int count) {
      while(count-- > 0) {
       // The index is drawn from 0 to 51 - dealt, so only remaining cards can be chosen.
       moveToDealt((int) (Math.random() * (52 - dealt)));
      }      
      
      return this;
    }
    
    public final Deck dealHand(Pocket hand)
    {
        // -1 in a pocket slot means no card, so that slot is skipped.
        if( hand.firstCard != -1 )
        {
            dealCard(hand.firstCard);
        }
        if( hand.secondCard != -1 )
        {
            dealCard(hand.secondCard);
        }
        return this;
    }

    public final Deck dealCards(byte[] cards)
    {
        for( byte card : cards )
        {
            //not 'real' card so ignore
            if( card != -1 )
            {
                int index = Bytes.indexOf(this.cards, card);
                
                if(index < 0) {
                  throw new IllegalArgumentException("Unkown card:" +  String.valueOf(cardChars(card)));
                }

                // An index past 51 - dealt lies in the dealt part.
                if( index > 51 - dealt )
                {
                    throw new IllegalArgumentException("Already dealt: " + String.valueOf(cardChars(card)));
                }
                moveToDealt(index);
            }
           }
        return this;
    }
    
    public final Deck dealHands(Pocket[] hands) {
      for(Pocket hand : hands) {
        dealHand(hand);
      }
      return this;
    }
    
    public final byte[] remainingCards() {
      // Returns a copy, so changing it does not touch the deck.
      return Arrays.copyOfRange(cards, 0, 52 - dealt);
    }
    
    /*************************************************
     *************************************************
     ********* Undealing part of the deck ************
     ************************************************
      ***********************************************/
    
    public final Deck undealCard(byte card)
    {
        int index = Bytes.indexOf(this.cards, card);
        if(index < 0) {
          throw new IllegalArgumentException("Unkown card:" +  String.valueOf(cardChars(card)));
        }

        // A card still below index 52 - dealt has not been dealt.
        if( index < 52 - dealt )
        {
          throw new IllegalArgumentException("Already undealt: " +  String.valueOf(cardChars(card)));
        }
        // cards[52 - dealt] is the lowest dealt slot; the card is swapped there, then dealt drops
        // by one so that slot joins the remaining part.
        byte temp = cards[52 - dealt];
        cards[52 - dealt] = cards[index];
        cards[index] = temp;
        dealt--;
        return this;
    }
    
   private Random random = new Random();

    public final Deck undealRandom(int count)
    {
        // Lowers dealt by count, then calls moveToDealt count times on random indices below 52 -
        // dealt, which raises dealt by count again.
        dealt = dealt - count;
        for( int i = 0; i < count; i++ )
        {
            int index = random.nextInt(52 - dealt);
            moveToDealt(index);
        }

        return this;
    }
    
    public final Deck undealHand(Pocket hand)
    {
        if( hand.firstCard != -1 )
        {
            undealCard(hand.firstCard);
        }
        if( hand.secondCard != -1 )
        {
            undealCard(hand.secondCard);
        }
        return this;
    }

    @Override
    public final String toString()
    {
        StringBuilder toReturn = new StringBuilder();
        toReturn.append("[ ");
        // Lists the remaining cards, then the dealt count, then the dealt cards from index 52 -
        // dealt upward.
        for( int i = 0; i < 52 - dealt; i++ )
        {
            toReturn.append(cardChars(cards[i])).append(' ');
        }
        toReturn.append("], dealt = ");
        toReturn.append(dealt);
        toReturn.append("[ ");
        byte[] tmp = Arrays.copyOfRange(cards, 52 - dealt, 52);
        for (byte b : tmp) {
          toReturn.append(cardChars(b)).append(' ');
        }
                
        toReturn.append("]");
        return toReturn.toString();
    }

}
