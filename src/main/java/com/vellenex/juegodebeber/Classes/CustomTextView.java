/*
 * Compound view that inflates a text view with a strike-through overlay view and offers setters
 * for the text and for the overlay's visibility. The striked flag is only stored by setStriked;
 * the overlay is shown or hidden separately through setViewStrikeThroughVisibility.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenex.juegodebeber.R;

public class CustomTextView extends RelativeLayout {
    protected TextView textView;
    protected View strikethroughView;
    protected boolean striked = false;

    public CustomTextView(Context context) {
        super(context);
        initViews();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors call this, so the child views are found however the view is created.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_textview, this, true);
        textView = (TextView) rootView.findViewById(R.id.tv);
        strikethroughView = rootView.findViewById(R.id.view_strikethrough);
    }

    public TextView getTextView() {
        return this.textView;
    }

    /**
     * Only records the flag; the overlay's visibility does not change.
     */
    public void setStriked(boolean striked) {
        this.striked = striked;
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public void setTextAsHtml(String text) {
        this.textView.setText(Html.fromHtml(text));
    }

    /**
     * VISIBLE, INVISIBLE and GONE are applied as given; any other value hides the overlay with
     * GONE.
     */
    public void setViewStrikeThroughVisibility(int vis) {
        switch (vis) {
            case VISIBLE:
            case INVISIBLE:
            case GONE:
                this.strikethroughView.setVisibility(vis);
                break;
            default:
                this.strikethroughView.setVisibility(GONE);
        }
    }
}
