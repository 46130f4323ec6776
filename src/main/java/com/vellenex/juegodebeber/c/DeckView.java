/*
 * Runs an on-screen 52-card deck: it builds and shuffles the cards, deals them one at a time with
 * a chain of animations, keeps a discard pile, and thins a pile image as the deck shrinks.
 * dealCard moves the shown card to the discard pile, draws the next card from the front of the
 * shuffled list, and hands off to animateDeal. animateDeal raises, flips and drops the new card
 * and then shows the popup, first sliding the old card away when one was already dealt. The idle
 * flag is false while that chain runs and gates sweepDeck, which slides everything off, starts a
 * new deck and slides it back. A DeckListener hears about each finished flip, an empty deck and
 * the end of a sweep.
 */
package com.vellenex.juegodebeber.c;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellenex.juegodebeber.Classes.CardAnimations;
import com.vellenex.juegodebeber.Classes.PopupCardView;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.listeners.DeckListener;

import java.util.ArrayList;
import java.util.Collections;

public class DeckView extends RelativeLayout {
    /**
     * Pile images from fullest to thinnest. updatePileVisibility picks index 0 at 52 cards left, 1
     * at 40, 2 at 28 and 3 at 16.
     */
    private int[] pileDrawables = new int[]{
            R.drawable.pila00,
            R.drawable.pila01,
            R.drawable.pila02,
            R.drawable.pila03
    };

    /**
     * Cleared when a deal animation starts and set again when it ends. sweepDeck does nothing
     * while it is false.
     */
    private boolean idle = true;

    /**
     * The face-up card. It is null on a fresh deck until the first draw.
     */
    private PlayingCard cardInPlay;

    private ImageView cardImage;
    private ImageView pileImage;
    private ImageView nextCardBack;
    private PopupCardView popupCardView;

    private ArrayList<PlayingCard> deck;
    private ArrayList<PlayingCard> discardPile;

    private DeckListener deckListener;

    public DeckView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.deck_of_cards, this, true);

        cardImage = (ImageView) findViewById(R.id.iv_card);
        pileImage = (ImageView) findViewById(R.id.iv_pile);
        nextCardBack = (ImageView) findViewById(R.id.iv_nextcardback);
        popupCardView = (PopupCardView) findViewById(R.id.popup_cardview);

        // The child views must be found before startNewDeck runs, because it changes their images
        // and visibility.
        startNewDeck();
    }

    /**
     * Cross-fades the pile image from what it shows now to the given drawable over 150 ms, so each
     * thinning step fades in rather than jumping.
     */
    private void transitionPile(int id) {
        Drawable[] drawables = new Drawable[2];
        drawables[0] = pileImage.getDrawable();
        drawables[1] = getResources().getDrawable(id);

        TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
        pileImage.setImageDrawable(transitionDrawable);
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition(150);
    }

    private void resetDeck() {
        deck = new ArrayList<>();

        // Suits 0 to 3 and values 1 to 13 give 4 × 13 = 52 cards, kept in order until startNewDeck
        // shuffles them.
        for (int i = 0; i <= 3; i++) {
            for (int j = 1; j <= 13; j++) {
                PlayingCard card = new PlayingCard(i, j);
                deck.add(card);
            }
        }

        // Crear la pila de descarte vacia
        discardPile = new ArrayList<>();
    }

    /**
     * direction sets the side the old card leaves toward and the way it spins: 1 sends it 1000 px
     * right with a 360 degree turn, and -1 sends it left turning -360.
     */
    private void animateDeal(int direction) {
        ObjectAnimator animMoveUp = ObjectAnimator.ofFloat(cardImage, "translationY", -50);
        animMoveUp.setDuration(200);

        ObjectAnimator animScaleXUp = ObjectAnimator.ofFloat(cardImage, "scaleX", 1.1f);
        ObjectAnimator animScaleYUp = ObjectAnimator.ofFloat(cardImage, "scaleY", 1.1f);

        AnimatorSet animScaleSetUp = new AnimatorSet();
        animScaleSetUp.playTogether(animScaleXUp, animScaleYUp);
        animScaleSetUp.setDuration(200);

        // The face drawable is read from cardInPlay when the animation is built, so drawCard must
        // have run before this method is called.
        Animator animFlip = CardAnimations.flipToDrawable(cardImage, cardInPlay.getDrawable(getContext()));
        animFlip.setDuration(200);

        ObjectAnimator animScaleXDown = ObjectAnimator.ofFloat(cardImage, "scaleX", 1f);
        ObjectAnimator animScaleYDown = ObjectAnimator.ofFloat(cardImage, "scaleY", 1f);

        AnimatorSet animScaleSetDown = new AnimatorSet();
        animScaleSetDown.playTogether(animScaleXDown, animScaleYDown);
        animScaleSetDown.setDuration(200);

        ObjectAnimator animMoveDown = ObjectAnimator.ofFloat(cardImage, "translationY", 0);
        animMoveDown.setDuration(200);
        animMoveDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires once the card has landed face up, before the popup is shown, with whatever
                // card is in play at that moment.
                if (deckListener != null)
                    deckListener.onCardChanged(cardInPlay.getSuit(), cardInPlay.getValue());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Animate popup in
        Animator animPopupShow = popupCardView.show();

        // Animate slideout of the front card to the correct direction
        ObjectAnimator animSlideOut = ObjectAnimator.ofFloat(cardImage, "translationX", direction * 1000);

        // Animate spin of the front card
        ObjectAnimator animSpin = ObjectAnimator.ofFloat(cardImage, "rotation", 0, 360 * direction);
        animSpin.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Vibrate
                SharedPreferences prefs = getContext().getSharedPreferences("general", Context.MODE_PRIVATE);
                // Vibration follows the vibrator setting in the private general preferences, which
                // is on by default, and lasts 50 ms as the spin begins.
                boolean vibrator = prefs.getBoolean("vibrator", true);

                if (vibrator) {
                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Reset the front card
        ObjectAnimator animReturn = ObjectAnimator.ofFloat(cardImage, "translationX", 0);
        // Zero duration makes this an instant snap back. Its start listener swaps the image to the
        // card back so the next flip starts from the back.
        animReturn.setDuration(0);
        animReturn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                cardImage.setImageResource(R.drawable.back);

                // The count is read after drawCard, so it is 0 just after the last card is taken,
                // and the next-card back is then hidden because nothing remains under it.
                if (getCurrentDeckCount() == 0)
                    nextCardBack.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Animate
        AnimatorSet animSet = new AnimatorSet();
        // The raise and the drop each run together with their scaling, the flip runs between them,
        // and the popup shows after the drop.
        animSet.play(animMoveUp).with(animScaleSetUp);
        animSet.play(animMoveDown).with(animScaleSetDown);
        animSet.playSequentially(animMoveUp, animFlip, animMoveDown);
        animSet.play(animPopupShow).after(animMoveDown);

        AnimatorSet finalAnim = new AnimatorSet();

        // A non-empty discard pile means a card is already face up, because dealCard adds it
        // before calling here. That card first slides and spins away, after any showing popup is
        // hidden, and snaps back before the new deal runs. On the first deal of a deck only the
        // deal part runs.
        if (discardPile.size() > 0) {
            Animator animPopupHide = popupCardView.hide();

            AnimatorSet animSetExit = new AnimatorSet();
            animSetExit.play(animSlideOut).with(animSpin).before(animReturn);

            if (popupCardView.isShowing()) animSetExit.play(animPopupHide).before(animSlideOut);

            finalAnim.play(animSetExit).before(animSet);
        } else {
            finalAnim = animSet;
        }

        // idle is tied to the whole chain, so it stays false through both the exit and the deal.
        finalAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                idle = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                idle = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        finalAnim.start();
    }

    private void updatePileVisibility() {
        // Acts only at 52, 40, 28, 16 and 2 cards left, and other counts change nothing. At 2 the
        // pile fades out, and at 52 it comes back at full alpha with the next-card back shown.
        switch (getCurrentDeckCount()) {
            case 2:
                CardAnimations.createFadeOut(pileImage, new LinearInterpolator()).start();
                break;
            case 16:
                pileImage.setVisibility(View.VISIBLE);
                transitionPile(pileDrawables[3]);
                break;
            case 28:
                pileImage.setVisibility(View.VISIBLE);
                transitionPile(pileDrawables[2]);
                break;
            case 40:
                pileImage.setVisibility(View.VISIBLE);
                transitionPile(pileDrawables[1]);
                break;
            case 52:
                pileImage.setVisibility(View.VISIBLE);
                nextCardBack.setVisibility(View.VISIBLE);
                pileImage.setAlpha(1);
                pileImage.setImageResource(pileDrawables[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Both lists are replaced, so a list taken earlier from getDeck no longer belongs to this
     * view. updatePileVisibility sees 52 cards here and restores the full pile.
     */
    private void startNewDeck() {
        // Reset deck and pile
        resetDeck();

        // Set cardInPlay to null
        cardInPlay = null;

        // Reset the views
        pileImage.setVisibility(VISIBLE);
        nextCardBack.setVisibility(View.VISIBLE);
        cardImage.setImageResource(R.drawable.back);
        updatePileVisibility();

        // Shuffle the deck
        Collections.shuffle(deck);
    }

    public void drawCard() {
        // Takes the front of the shuffled list. When the deck is empty, cardInPlay keeps its last
        // card.
        if (getCurrentDeckCount() > 0) cardInPlay = deck.remove(0);
    }

    /**
     * The shown card goes to the discard pile before the next is drawn. onCardDrawn fires once the
     * last card is dealt, and again on any later call while empty.
     */
    public void dealCard(int direction) {
        if (getCurrentDeckCount() > 0) {
            // This runs before drawCard, so the pile is updated for the count before this card
            // leaves the deck, and the first deal of a deck sees 52.
            updatePileVisibility();

            // cardInPlay is null only on the first deal of a deck, so nothing is added then.
            if (cardInPlay != null) discardPile.add(cardInPlay);

            drawCard();
            animateDeal(direction);
        }

        if (getCurrentDeckCount() == 0 && deckListener != null) deckListener.onCardDrawn();
    }

    public void sweepDeck(int direction) {
        if (idle) {
            // All three views move 1000 px toward the sign of direction over 500 ms. A showing
            // popup is hidden first in 300 ms, and the slide starts after it.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(cardImage, "translationX", direction * 1000);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(pileImage, "translationX", direction * 1000);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(nextCardBack, "translationX", direction * 1000);

            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(anim1, anim2, anim3);
            mAnimatorSet.setDuration(500);
            mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            if (popupCardView.isShowing()) {
                Animator popupAnim = popupCardView.hide();
                popupAnim.setDuration(500 - 200);
                mAnimatorSet.play(popupAnim).before(anim1);
            }

            mAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // The new deck is built while the views are off-screen, then the views come back
                // with an overshoot over 500 ms.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Start a new deck in the corect view positions
                    startNewDeck();

                    // Animate everything to return to position
                    ObjectAnimator aReturn1 = ObjectAnimator.ofFloat(cardImage, "translationX", 0);
                    ObjectAnimator aReturn2 = ObjectAnimator.ofFloat(pileImage, "translationX", 0);
                    ObjectAnimator aReturn3 = ObjectAnimator.ofFloat(nextCardBack, "translationX", 0);

                    AnimatorSet returnAnimatorSet = new AnimatorSet();
                    returnAnimatorSet.playTogether(aReturn1, aReturn2, aReturn3);
                    returnAnimatorSet.setDuration(500);
                    returnAnimatorSet.setInterpolator(new OvershootInterpolator());
                    returnAnimatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // deckListener is called here without a null check, so a listener must
                            // be set before sweepDeck is used.
                            deckListener.reset();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    returnAnimatorSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            mAnimatorSet.start();
        }
    }

    public boolean isIdle() {
        return idle;
    }

    public PlayingCard getCardInPlay() {
        return cardInPlay;
    }

    public int getCurrentDeckCount() {
        return deck.size();
    }

    /**
     * Returns the field itself, which startNewDeck replaces with a new list.
     */
    public ArrayList<PlayingCard> getDeck() {
        return deck;
    }

    public PopupCardView getPopupCardView() {
        return popupCardView;
    }

    /**
     * The most recently discarded card, which is the one shown before the current cardInPlay, or
     * null when nothing has been discarded.
     */
    public PlayingCard getPreviousCard() {
        if (discardPile.size() > 0)
            return discardPile.get(discardPile.size() - 1);
        else
            return null;
    }

    public void setDeckOfCardsListener(DeckListener deckListener) {
        this.deckListener = deckListener;
    }
}
