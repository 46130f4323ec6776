/*
 * Runs a higher-or-lower round on top of the deck fragment: the player's guess is stored through
 * setGuess, and each new card in play triggers onCardChanged, which compares its value with the
 * previous card and shows a popup with an image and hint. A streak counter (cardIndex) advances
 * through a fixed image sequence on each correct guess and falls back to the first image on a miss
 * or after the last one. reset clears the streak, and the hint lists are loaded in onCreateView,
 * which must run before any card is revealed.
 */
package com.vellenex.juegodebeber.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.c.PlayingCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class HighLowFragment extends DeckOfCardsFragment {


    private ArrayList<String> correctHints;
    private ArrayList<String> incorrectHints;
    /**
     * Ten images shown in this order as the streak grows; cardIndex always stays between 0 and 9.
     */
    private int[] cardImages = new int[]{
            R.drawable.mom01,
            R.drawable.mom02,
            R.drawable.mom03,
            R.drawable.mom04,
            R.drawable.mom05,
            R.drawable.mom06,
            R.drawable.mom07,
            R.drawable.mom08,
            R.drawable.mom09,
            R.drawable.mom10
    };
    /**
     * Streak position into cardImages, shared by revealCard and reset.
     */
    private int cardIndex = 0;
    /**
     * -1, 0 or 1 as described on setGuess; it starts at 0, so an unset guess counts as "same
     * value".
     */
    private int guess;

    private PlayingCard getPreviousCard(){
        return getDeckView().getPreviousCard();
    }
    private PlayingCard getCurrentCard(){
        return getDeckView().getCardInPlay();
    }
    @Override
    public void showHelp() {
        createHelpDialog(getResources().getString(R.string.help_high_low))
                .show();
    }

    public HighLowFragment(){
        super();
    }

    public int getPrimaryIcon() {
        // While the fragment is busy the main button offers a replay, otherwise it is the "higher"
        // arrow.
        return isBusy()? R.drawable.fab_replay : R.drawable.fab_arrow_up_bold;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=super.onCreateView(inflater, container, savedInstanceState);


        // Guessing is only shown in one dealing direction, and the popup's own buttons are hidden
        // because the guess comes from the fragment's arrow icons.
        dealDirection=1;
        getPopupCardView().getLlButtons().setVisibility(View.GONE);
        // Both hint lists are copied into ArrayLists so revealCard can reorder them in place with
        // Collections.shuffle.
        correctHints=new ArrayList<String>(Arrays.asList(resources.getStringArray(R.array.hol_correct)));
        incorrectHints=new ArrayList<String>(Arrays.asList(resources.getStringArray(R.array.hol_incorrect)));
        getPopupCardView().getTvTitle().setTextColor(Color.WHITE);
        getPopupCardView().getTvTitle().setTypeface(null, Typeface.BOLD);
        cardIndex=0;
        return root;
    }

    @Override
    public void onCardChanged(int suit, int value) {
        // The suit and value arguments are not used; the comparison reads both cards from the deck
        // view.
        revealCard(isCorrectGuess());

    }


    public int getArrowDownIcon(){
        return R.drawable.fab_arrow_down_bold;
    }

    public int getEqualIcon(){
        return R.drawable.fab_arrow_equal;
    }

    public void revealCard(boolean isCorrectGuess){

        // The image is picked before cardIndex moves, so a first correct guess shows image 0 and
        // the next one image 1.
        int imageResource=cardImages[cardIndex];
        int backgroundColor;
        ArrayList<String> hints;
        if(isCorrectGuess){
            backgroundColor=R.color.colorPrimary;
            hints=correctHints;
        }else{
            backgroundColor=R.color.colorAccent;
            hints=incorrectHints;
        }
        // Shuffling in place and taking element 0 gives a random hint from the chosen list each
        // time.
        Collections.shuffle(hints);
        // Example: a correct guess at index 9 reaches the end of the ten images, shows the max
        // hint and resets the streak to 0.
        boolean maxReached= isCorrectGuess && cardIndex==cardImages.length-1;
        String hint=maxReached ? resources.getString(R.string.hol_max) : hints.get(0);
        // With 51 cards left this is the first card dealt, which has nothing to compare with, so a
        // fixed hint replaces the random one.
        if(getDeckView().getCurrentDeckCount()==51){
            hint=resources.getString(R.string.first_free);
        }
        // A correct guess on the last card overrides every other hint with the end-of-deck text.
        if(getDeckView().getCurrentDeckCount()==0 && isCorrectGuess) {
            hint=resources.getString(R.string.the_end);
        }

        // A miss or a completed sequence both restart at image 0.
        cardIndex = isCorrectGuess && !maxReached ? cardIndex+1 : 0;
        getPopupCardView().getImageView().setImageResource(imageResource);
        getPopupCardView().getCv().setCardBackgroundColor(resources.getColor(backgroundColor));
        getPopupCardView().setTitleFitted(hint, 3, 21.0F);
        getPopupCardView().getEditText().setEnabled(false);

    }

    public boolean isCorrectGuess(){
        // The first card has no predecessor, so it always counts as correct.
        if(getPreviousCard() == null) return true;
        // Example: previous 7 and current 4 give diff -3, so only a guess of -1 wins; equal values
        // need a guess of 0.
        int diff=getCurrentCard().getValue()-getPreviousCard().getValue();

        if(guess==-1 && diff<0) return true;
        if(guess==1 && diff>0) return true;
        if(guess==0 && diff==0) return true;
        return false;
    }

    /**
     *
     * @param guess -1 -> carta actual tiene un valor menor a la carta anterior
     *                   1 -> carta actual tiene un valor mayor que la carta anterior
     *                   0 -> carta actual tiene el mismo valor
     */
    public void setGuess(int guess){
        if(  guess < -1 && guess > 1 ){
            throw new IllegalArgumentException("No entra dentro de los par\u00e1metros");
        }
        this.guess=guess;
    }
    @Override
    public void reset(){
        // Only the image streak is cleared; the stored guess keeps its value.
        cardIndex=0;
    }

}
