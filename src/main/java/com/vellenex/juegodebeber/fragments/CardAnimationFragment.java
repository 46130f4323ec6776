/*
 * Deals a shuffled deck of image cards one at a time on a single card view using property
 * animations, and reports progress to a host that must implement DeckOfCards2Listener. The deck is
 * built in onCreate from the available rows of CardDatabase, so onCreateView adds the card view
 * only when the deck is non-empty. tryDealCard starts a deal: a card that is already face up is
 * slid off, slid back in from the left and flipped, while a face-down card is only flipped. Each
 * flip removes the head of the deck, and an empty deck leads to a restart dialog that reloads the
 * deck and deals again.
 */
package com.vellenex.juegodebeber.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.vellenex.juegodebeber.Classes.AdManager;
import com.vellenex.juegodebeber.Classes.ImageDeckCard;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.vellenex.juegodebeber.Utilities.TintUtils;
import com.vellenex.juegodebeber.database.CardDatabase;
import com.vellenex.juegodebeber.listeners.DeckOfCards2Listener;
import com.vellenex.juegodebeber.c.CardView2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CardAnimationFragment extends VisibilityFragment {

    /**
     * Pool for randomStartOffsets: with five entries, 1000 and -1000 are each drawn with chance
     * 2/5 and 0 with chance 1/5.
     */
    private static final float[] randomOffsets = new float[]{1000, 1000, -1000, -1000, 0};

    CardView2 cardView;
    ArrayList<ImageDeckCard> cards;
    DeckOfCards2Listener listener;
    AdManager adManager;

    private Animator slideX(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, "translationX", from, to);
    }

    /**
     * The same ImageDeckCard object is added once per unit of its quantity, and the list is then
     * shuffled. For a non-premium user the build stops at exactly 20 entries: with quantities 15
     * and 10, all 15 copies of the first card and 5 of the second are added before the limit
     * breaks both loops. A null result from the database gives an empty deck.
     */
    private void loadCards() {
        cards = new ArrayList<>();

        int count = 0;
        ArrayList<ImageDeckCard> availableCards = CardDatabase.loadAvailableCards(getContext(),
                CardDatabase.getInstance(getContext()).getReadableDatabase());
        if (availableCards != null) {
            outerLoop:
            for (ImageDeckCard card : availableCards) {

                for (int i = 0; i < card.getQuantityInGame(); ++i) {
                    cards.add(card);
                    count++;

                    if (isTrialLimitReached(count)) {
                        break outerLoop;
                    }
                }
            }
        }

        Collections.shuffle(cards);
    }

    private void playDrawAnimation() {
        AnimatorSet set = new AnimatorSet();
        // A card that is already face up leaves first: it spins off toward a random edge or
        // corner, re-enters from 1000 to the left, and only then flips to the next card.
        if (cardView.isFrontVisible()) {
            float[] offsets = randomStartOffsets();
            set.playSequentially(createSlideRotate(offsets[0], offsets[1]),
                    createSlideFromTo(-1000, 0, 0, 0),
                    createFlipAnimation());
        } else {
            set.playSequentially(createFlipAnimation());
        }

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        set.start();
    }

    private float[] randomStartOffsets() {
        float[] offsets = new float[2];
        // Seeding from nanoTime gives a fresh pair on each call.
        Random rand = new Random(System.nanoTime());
        for (int i = 0; i < offsets.length; ++i) {
            offsets[i] = randomOffsets[rand.nextInt(randomOffsets.length)];
        }

        // Two zeros would leave the card in place during the slide-off, so the x offset is forced
        // to 1000; for example, a draw of (0, 0) becomes (1000, 0).
        if (offsets[0] == 0f && offsets[1] == 0f) {
            offsets[0] = 1000f;
        }

        return offsets;
    }

    private Animator slideY(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, "translationY", from, to);
    }

    private Animator rotateY(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, "rotationY", from, to);
    }

    private Animator rotateZ(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, "rotation", from, to);
    }

    public void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.Restart_the_game);
        builder.setNegativeButton(android.R.string.cancel, null);
        // Restart rebuilds and reshuffles the deck, tells the host, deals the first card at once,
        // and then shows an interstitial if an ad manager is set.
        builder.setPositiveButton(R.string.Restart, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadCards();
                listener.onDeckRestarted();
                tryDealCard();
                if (adManager != null) {
                    adManager.showInterstitial();
                }
            }
        });
        builder.show();
    }

    /**
     * The two halves play in order: flipOut turns the card edge-on (0 to 90 degrees) and flipIn
     * brings it back from -90 to 0, so the card's face is swapped while it is edge-on and cannot
     * be seen.
     */
    public Animator createFlipAnimation() {
        Animator flipOut = rotateY(cardView, 0f, 90f);
        flipOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cardView.setCardUpwards(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {//set attributes of the card when it is about to be revealed
                // remove(0) needs a non-empty deck; tryDealCard checks the size before any flip
                // starts, and each flip consumes exactly one card.
                cardView.setCardAttributes(cards.remove(0));
            }
        });

        Animator flipIn = rotateY(cardView, -90f, 0f);
        flipIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The host is gone when the fragment was detached during the deal.
                if (listener == null) {
                    return;
                }
                listener.onCardShown();
                // The deck is reported finished only after the last card has been fully shown.
                if (cards.size() == 0) {
                    listener.onDeckFinished();
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(flipOut, flipIn);
        return set;
    }

    /**
     * The deck is loaded once cards is set, in onCreate.
     */
    public boolean isDeckReady() {
        return cards != null;
    }

    public ArrayList<ImageDeckCard> getCards() {
        return cards;
    }

    /**
     * A slide from 0 to toX and toY, played together with a 180 degree turn.
     */
    public Animator createSlideRotate(float toX, float toY) {
        Animator slideX = slideX(cardView, 0, toX);
        Animator slideY = slideY(cardView, 0f, toY);
        Animator rotate = rotateZ(cardView, 0f, 180);
        rotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The spin ends at 180 degrees, and resetting to 0 leaves the view upright for the
                // slide back in.
                cardView.setRotation(0f);
            }
        });
        // Linear timing keeps the spin at a constant speed for the whole slide.
        rotate.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(slideX, slideY, rotate);
        return set;
    }

    public Animator createSlideFromTo(float fromX, float toX, float fromY, float toY) {
        Animator slideX = slideX(cardView, fromX, toX);
        Animator slideY = slideY(cardView, fromY, toY);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(slideX, slideY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The card is marked as not upwards as it starts sliding in, so the flip that
                // follows starts from the back.
                cardView.setCardUpwards(false);
            }
        });
        return set;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        FrameLayout outerLayout = new FrameLayout(getActivity());
        outerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // With an empty deck only the empty FrameLayout is returned and cardView stays null, which
        // getCardBitmap checks for.
        if (cards != null && cards.size() > 0) {
            int paddingVertical = getResources()
                    .getDimensionPixelSize(R.dimen.imagecard_padding_vertical);
            int paddingHorizontal = getResources()
                    .getDimensionPixelSize(R.dimen.imagecard_padding_horizontal);
            cardView = new CardView2(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            lp.gravity = Gravity.CENTER;
            cardView.setLayoutParams(lp);
            cardView.setCardUpwards(false);
            outerLayout.addView(cardView);
        }

        return outerLayout;
    }

    //listen to callbacks
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // super.onAttach has already required a VisibilityListener, so the host must implement
        // both interfaces.
        if (context instanceof DeckOfCards2Listener) {
            listener = (DeckOfCards2Listener) context;
        } else {//if activity doesn't implement the listener interface, throw an exception.
            throw new ClassCastException("Activity must implement DeckOfCards2Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded here, before onCreateView, because onCreateView decides from the deck whether to
        // add the card view.
        loadCards();
        adManager = AdManager.getInstance(getActivity());
        adManager.requestInterstitial();
    }

    /**
     * Returns true when a deal animation was started, and false when the deck is empty and the
     * restart dialog is shown instead.
     */
    public boolean tryDealCard() {
        boolean animationStarted = false;

        if (cards.size() > 0) {
            listener.onDealStarted();
            playDrawAnimation();
            animationStarted = true;
        } else {
            showRestartDialog();
        }

        return animationStarted;
    }

    public Bitmap getCardBitmap() {
        Bitmap bitmap = null;

        // Only a face-up card is captured; in every other case null is returned.
        if (cardView != null && cardView.isFrontVisible()) {
            bitmap = TintUtils.getBitmapFromView(cardView.getFlCard());
        }

        return bitmap;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    public boolean isTrialLimitReached(int count) {
        // Premium users have no limit. Because loadCards raises the count by one per card, the
        // equality test fires exactly at the twentieth card.
        return !PremiumUtils.isPremium(getActivity()) && count == 20;
    }
}
