/*
 * Backs a RecyclerView with a list of ImageDeckCard objects, showing each one as a TileYourCards
 * tile inside a CardViewHolder. The adapter keeps the list passed to its constructor and getCards
 * returns that same list, so changes made through addCard or removeCard are seen by the caller
 * that supplied it. Neither method sends a notify call. Taps on a tile's five controls go to the
 * CardClickListener with the tile and the holder's adapter position at the moment of the tap.
 */
package com.vellenex.juegodebeber.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vellenex.juegodebeber.Classes.ImageDeckCard;
import com.vellenex.juegodebeber.CustomViews.TileYourCards;
import com.vellenex.juegodebeber.listeners.CardClickListener;
import com.vellenex.juegodebeber.h.CardViewHolder;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ImageDeckCard> cards;
    private CardClickListener listener;

    public CardAdapter(Context context, ArrayList<ImageDeckCard> cards, CardClickListener listener) {
        this.cards = cards;
        this.context = context;
        this.listener = listener;

        // Stable ids come from getItemId, which returns each card's getCardId, so the cards in the
        // list should carry distinct ids.
        setHasStableIds(true);
    }

    /**
     * The parent and view type are ignored, and every holder gets a new tile built from the
     * adapter's context.
     */
    public CardViewHolder createHolder(ViewGroup parent, final int viewType) {
        return new CardViewHolder(new TileYourCards(context));
    }

    public void addCard(ImageDeckCard card) {
        cards.add(card);
    }

    /**
     * The card is fetched with holder.getAdapterPosition() rather than the position argument, which goes unused
     * here.
     */
    public void bindHolder(final CardViewHolder holder, int position) {
        ImageDeckCard theCard = cards.get(holder.getAdapterPosition());
        holder.setCard(theCard);

        TileYourCards v = holder.getTileView();
        v.refresh();

        // Each handler reads holder.getAdapterPosition() when the click fires instead of a value captured at bind
        // time. All five handlers do nothing when no listener was given.
        v.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDecrement(holder.getTileView(), holder.getAdapterPosition());
            }
        });

        v.getIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onIncrement(holder.getTileView(), holder.getAdapterPosition());
            }
        });

        v.getCb().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAvailabilityChanged(holder.getTileView(), holder.getAdapterPosition());
            }
        });

        v.getIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEdit(holder.getTileView(), holder.getAdapterPosition());
            }
        });


        v.getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onShareClick(holder.getTileView(), holder.getAdapterPosition());
            }
        });
    }

    /**
     * Adds getQuantityInGame for available cards only. For example, available cards with
     * quantities 2 and 3 plus an unavailable card with 5 give 5, and an empty list gives 0.
     */
    public int getVisibleTotal() {
        int total = 0;

        for (ImageDeckCard card : cards) {
            if (card.isAvailable()) total += card.getQuantityInGame();
        }

        return total;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ImageDeckCard getCard(int position) {
        return cards.get(position);
    }

    public ArrayList<ImageDeckCard> getCards() {
        return cards;
    }

    /**
     * Removes by index, so a position outside 0 to size-1 throws IndexOutOfBoundsException from
     * the ArrayList.
     */
    public void removeCard(int position) {
        cards.remove(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns the CardViewHolder made by
        // createHolder.
        bindHolder((CardViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public long getItemId(int position) {
        return cards.get(position).getCardId();
    }

}
