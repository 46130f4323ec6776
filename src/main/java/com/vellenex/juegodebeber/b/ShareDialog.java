/*
 * Builds an alert dialog that previews a card in a CardView2 filled from the given ImageDeckCard
 * and offers Share and cancel buttons. The preview sits in a full-size FrameLayout, inset on every
 * side by the activity horizontal margin dimension. Share hands the preview view itself to the
 * ShareListener, while cancel has no handler and only closes the dialog.
 */
package com.vellenex.juegodebeber.b;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;

import com.vellenex.juegodebeber.Classes.ImageDeckCard;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.c.CardView2;

public class ShareDialog extends AlertDialog.Builder {
    CardView2 cardView;

    public ShareDialog(Context context, ImageDeckCard card, final ShareListener listener) {
        super(context);

        FrameLayout fl = new FrameLayout(context);
        fl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        cardView = new CardView2(context);
        cardView.setCardAttributes(card);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cardParams.setMargins(margin, margin, margin, margin);
        cardView.setLayoutParams(cardParams);

        fl.addView(cardView);
        setView(fl);
        setPositiveButton(R.string.Share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is called without a null check, so a ShareListener must be
                // supplied.
                listener.onShare(cardView);
            }
        });
        setNegativeButton(android.R.string.cancel, null);
    }

    public interface ShareListener {
        void onShare(CardView2 cardView2);
    }
}
