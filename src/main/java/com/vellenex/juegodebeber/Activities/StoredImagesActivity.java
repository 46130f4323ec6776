/*
 * Shows and manages the user's stored card images in a StoredImagesFragment placed in fl_content,
 * with the pager hidden and a count bar under the toolbar. The right floating button asks the
 * fragment to pick an image. The fragment reports new totals through onCardCountChanged, which
 * writes either a plain count or a count against the free limit into the bar. On every resume the
 * activity hides the banner again and has the fragment recompute its deck limits.
 */
package com.vellenex.juegodebeber.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;

import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.vellenex.juegodebeber.fragments.StoredImagesFragment;
import com.vellenex.juegodebeber.listeners.OnPremiumListener;
import com.vellenex.juegodebeber.listeners.OnStoredImagesControllerModification;
import com.vellenex.juegodebeber.listeners.VisibilityListener;

public class StoredImagesActivity extends BaseActivity
        implements OnStoredImagesControllerModification, OnPremiumListener, VisibilityListener
{
    /**
     * Created in onCreate. Callbacks that arrive before then are ignored through the null checks.
     */
    StoredImagesFragment imagesFragment;

    @Override
    public void onFragmentAttached(Fragment fragment)
    {
        // Nothing to do
    }

    @Override
    public void onCardCountChanged(int totalCards)
    {
        if (imagesFragment != null)
        {
            // Since there's no limit, just show the total amount
            if (PremiumUtils.isPremium(this))
            {
                // Premium users have no limit, so only the total is shown.
                String text = String.format(getResources().getString(R.string.cards_X), String.valueOf(totalCards));
                barTextView.setText(text);
            }
            // Otherwise, distinguish between allowed and restricted cards
            else
            {
                // The free limit comes from the fragment's deck, so it must be read only after the
                // fragment exists.
                int max = imagesFragment.getDeck().getFirstLimit();

                // If it has more than it's allowed
                boolean overLimit = totalCards > max;

                StringBuilder sb = new StringBuilder();

                // Only the number is wrapped in a red font tag. The limit itself is never colored.
                sb.append(overLimit ? "<font color=#ff0000>" : "");
                sb.append(totalCards);
                sb.append(overLimit ? "</font>" : "");

                String text = getResources().getString(R.string.cards_X_X);

                // For a total of 12 and a limit of 10, the first argument is the tagged "12" and
                // the second is "10". Html.fromHtml then turns the tag into red text.
                barTextView.setText(Html.fromHtml(String.format(text, sb.toString(), String.valueOf(max))));
            }
        }
    }

    @Override
    public void onFragmentDetached(Fragment fragment)
    {
        // Nothing to do
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The reverse of the vertical slide played in onCreate.
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_top);
    }

    @Override
    public void onClick(View view)
    {
        if (view.equals(fabRight))
        {
            // The fragment handles picking the image. Any new total comes back through
            // onCardCountChanged.
            imagesFragment.pickImage();
        }
    }

    @Override
    public void onPremiumChanged(boolean premium)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.enter_from_top, R.anim.exit_to_bottom);
        fabRight.setImageResource(R.drawable.ic_add_white_24dp);
        fabLeft.hide();
        fabMiddle.hide();
        setToolbarBackMode(true);

        // The pager is hidden and the fragment fills fl_content instead. The bar under the toolbar
        // shows the card count, and its button is not used.
        viewPager.setVisibility(View.GONE);
        barUnderToolbar.setVisibility(View.VISIBLE);

        barButton.setVisibility(View.GONE);

        imagesFragment = new StoredImagesFragment();

        // Fill the new FrameLayout
        fragmentManager.beginTransaction().add(R.id.fl_content, imagesFragment).commit();

        // The banner stays hidden and paused on this screen.
        adManager.setBannerVisibility(View.GONE);
        adManager.pauseAd();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs the premium refresh on every resume, so the limits are recomputed each time the
        // screen returns.
        onPremiumStatusChanged();
    }

    @Override
    protected void onPremiumStatusChanged()
    {
        if (imagesFragment != null)
        {
            adManager.setBannerVisibility(View.GONE);

            // The fragment recomputes its limits from the current premium state. It can then
            // report a new total, which updates the bar text.
            imagesFragment.updateDeckLimits();
        }
    }
}
