/*
 * Runs a single card deck inside a CardAnimationFragment and drives it with the right floating
 * button only. A tap asks the fragment to deal a card. The fragment then reports back through the
 * DeckOfCards2Listener callbacks: onDealStarted locks the button, refreshes the title and may
 * vibrate, and onCardShown unlocks it. onDeckFinished and onDeckRestarted swap the button icon
 * between replay and card. The toolbar menu toggles vibration, asks the fragment to restart the
 * deck, and shares the current card image while no deal is in progress.
 */
package com.vellenex.juegodebeber.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.TintUtils;
import com.vellenex.juegodebeber.fragments.CardAnimationFragment;
import com.vellenex.juegodebeber.listeners.DeckOfCards2Listener;
import com.vellenex.juegodebeber.listeners.VisibilityListener;

public class ImageDeckGameActivity extends BaseActivity
        implements DeckOfCards2Listener, VisibilityListener
{
    /**
     * Created once in onCreate. onClick and the menu handlers use it with no null check, while
     * updateTitle checks it.
     */
    CardAnimationFragment deckFragment;

    @Override
    public void onFragmentAttached(Fragment fragment)
    {
        // Nothing to do
    }

    @Override
    public void onFragmentDetached(Fragment fragment)
    {
        // Nothing to do
    }

    @Override
    public void onBackPressed()
    {
        // Plays the reverse of the slide animations chosen in onCreate, so the screen leaves the
        // way it came in.
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    public void onClick(View view)
    {
        // Taps on any other view are ignored. The fragment decides whether a deal starts and
        // answers through the listener callbacks below.
        if (view == fabRight)
        {
            deckFragment.tryDealCard();
        }
    }

    private void updateTitle()
    {
        if (deckFragment != null && deckFragment.isDeckReady())
        {
            try
            {
                // The title counts one less than the list size. For example, a list of 10 cards
                // shows 9.
                final int remaining = deckFragment.getCards().size() - 1;
                // Any exception thrown while building the title is swallowed, so the previous
                // title stays.
                setTitle(String.format(getResources().getString(R.string.cards_left_X), String.valueOf(remaining)));
            } catch (Exception ignore)
            {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

        setToolbarBackMode(true);

        deckFragment = new CardAnimationFragment();
        // commit only schedules the transaction, so the fragment's own lifecycle has not run yet
        // when the lines below query it.
        fragmentManager.beginTransaction().add(R.id.fl_content, deckFragment).commit();

        // Only the right FAB is used
        fabLeft.setVisibility(View.GONE);
        fabMiddle.setVisibility(View.GONE);
        fabRight.setImageResource(R.drawable.fab_card_2);

        // The button is hidden only when a card list exists and is empty. A null list leaves it
        // visible.
        if (this.deckFragment.getCards() != null && this.deckFragment.getCards().size() <= 0)
        {
            this.fabRight.hide();
        }

        adManager.setBannerView(adView);
        adManager.loadBanner();

        // Sets a title only if the fragment already reports its deck ready. Otherwise
        // onDealStarted or onDeckRestarted set it later.
        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_deck, menu);
        MenuItem iVibrator = menu.findItem(R.id.ic_vibrator);
        if (iVibrator != null)
        {
            // Shows the stored vibration setting as the item's checked state.
            iVibrator.setChecked(isVibratorEnabled());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // VIBRATOR
            case R.id.ic_vibrator:
            {
                // Flips the check mark first, then saves the new state, so the menu and the stored
                // setting agree.
                item.setChecked(!item.isChecked());
                setVibratorEnabled(item.isChecked());
                break;
            }

            // SHUFFLE
            case R.id.ic_shuffle:
            {
                // The fragment shows a confirmation dialog. If the deck restarts, onDeckRestarted
                // restores the icon and the title.
                deckFragment.showRestartDialog();
                break;
            }

            // SHARE
            case R.id.ic_share:
            {
                // Sharing works only while the deal button is enabled. onDealStarted disables
                // it, and onCardShown turns it back on.
                if (fabRight.isEnabled())
                {
                    Bitmap b = deckFragment.getCardBitmap();
                    if (b != null)
                    {
                        // Shares only when the fragment returns a bitmap. A null bitmap does
                        // nothing.
                        TintUtils.shareBitmap(b, this);
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDeckFinished()
    {
        // The same button still calls tryDealCard, so the fragment decides what a tap on the
        // replay icon does.
        fabRight.setImageResource(R.drawable.fab_replay);
    }

    @Override
    public void onCardShown()
    {
        fabRight.setEnabled(true);
    }

    @Override
    public void onDealStarted()
    {
        // Disables both dealing and sharing until onCardShown enables the button again.
        fabRight.setEnabled(false);
        updateTitle();

        if (isVibratorEnabled())
        {
            // Vibrate!
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A 50 millisecond pulse for each deal.
            vibrator.vibrate(50);
        }
    }

    @Override
    public void onDeckRestarted()
    {
        // Undoes onDeckFinished by putting the card icon back and recounting the title.
        fabRight.setImageResource(R.drawable.fab_card_2);
        updateTitle();
    }
}
