/*
 * A RecyclerView that has only the code-only constructor, so it can't be inflated from XML.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class DeckRecyclerView extends RecyclerView {

    public DeckRecyclerView(Context context) {
        super(context);
    }
}
