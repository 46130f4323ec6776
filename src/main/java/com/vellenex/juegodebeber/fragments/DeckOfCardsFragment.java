/*
 * Base for deck fragments that show a DeckView: it builds the view, acts as the view's
 * DeckListener, and forwards drawn-card events to the host activity, which must also implement
 * DeckListener. A busy flag is set when a card is drawn and cleared by shuffleDeck. Subclasses
 * supply showHelp and any DeckListener methods not defined here.
 */
package com.vellenex.juegodebeber.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.Classes.PopupCardView;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.listeners.DeckListener;
import com.vellenex.juegodebeber.c.DeckView;

public abstract class DeckOfCardsFragment extends VisibilityFragment implements DeckListener {

    protected DeckListener listener;
    /**
     * The same direction is passed to both dealCard and sweepDeck, so deals and sweeps use the
     * same side.
     */
    protected int dealDirection = -1;
    protected DeckView deckView;
    protected Resources resources;
    private boolean busy = false;

    /*Set once a card has been drawn; cleared when the deck is shuffled.*/

    abstract public void showHelp();

    public void revealCard() {
        deckView.dealCard(dealDirection);
    }

    public void shuffleDeck() {
        // The host's reset runs first, then busy is cleared before the deck view sweeps its cards
        // away.
        listener.reset();
        busy = false;
        deckView.sweepDeck(dealDirection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Stored for subclasses, which read it after calling this method.
        resources = getContext().getResources();

        deckView = new DeckView(getContext());
        // This fragment, not the host, receives the view's callbacks; onCardDrawn then passes the
        // event on.
        deckView.setDeckOfCardsListener(this);

        EditText editText = deckView.getPopupCardView().getEditText();
        deckView.setFocusable(true);
        deckView.setFocusableInTouchMode(true);
        // The FAB is hidden while the card's edit field has focus and shown again when focus
        // leaves. The cast throws ClassCastException if getActivity() returns anything other than a
        // MainActivity.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                FloatingActionButton fab = ((MainActivity) getActivity()).fabRight;
                if (focused) {
                    if (fab.isShown()) {
                        fab.hide();
                    }
                } else {
                    if (!fab.isShown()) {
                        fab.show();
                    }
                }
            }
        });

        return deckView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast throws for a host without DeckListener, and the exception is rethrown with
            // the host's name in the message.
            listener = (DeckListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DeckOfCardsListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.deck_of_cards, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shuffle and help are consumed here; any other item returns the superclass result.
        boolean consumed = true;

        switch (id) {
            case R.id.ic_shuffle:
                shuffleDeck();
                break;
            case R.id.ic_help:
                showHelp();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    public DeckView getDeckView() {
        return deckView;
    }

    public PopupCardView getPopupCardView() {
        return deckView.getPopupCardView();
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * The builder is returned unshown so a subclass can add to it before calling show.
     */
    protected AlertDialog.Builder createHelpDialog(String texto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(texto);
        builder.setTitle(R.string.How_to_play);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder;
    }

    @Override
    public void onCardDrawn() {
        // busy is set before the host is told, so a host that reads isBusy inside its callback
        // already sees true.
        busy = true;
        listener.onCardDrawn();
    }
}
