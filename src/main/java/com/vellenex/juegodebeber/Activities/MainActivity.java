/*
 * Hosts the app's three-page ViewPager and routes all user input between the pages. Page 0 holds
 * the DrunkenDeckFragment, page 1 the MainMenuFragment, and page 2 the HighLowFragment. Menu tiles
 * and drawer items either switch pages or open dialogs, the stored image screen or the premium
 * upgrade. The page listener hides the floating buttons during a swipe and shows the ones each
 * deck needs once scrolling settles, along with a one-time help per deck. The fragment callbacks
 * swap button icons after each card, and attaching a fragment fades the ad banner in or out.
 */
package com.vellenex.juegodebeber.Activities;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.vellenex.juegodebeber.Classes.AppRater;
import com.vellenex.juegodebeber.Classes.CardAnimations;
import com.vellenex.juegodebeber.Classes.DeckPagerAdapter;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.vellenex.juegodebeber.Utilities.TintUtils;
import com.vellenex.juegodebeber.fragments.DrunkenDeckFragment;
import com.vellenex.juegodebeber.fragments.HighLowFragment;
import com.vellenex.juegodebeber.fragments.MainMenuFragment;
import com.vellenex.juegodebeber.listeners.DeckListener;
import com.vellenex.juegodebeber.listeners.MainMenuListener;
import com.vellenex.juegodebeber.listeners.VisibilityListener;

import java.util.Locale;

public class MainActivity extends BaseActivity
        implements DeckListener, MainMenuListener, VisibilityListener
{
    // Holds the per-deck help flags
    SharedPreferences helpPreferences;

    @Override
    public void onCardChanged(int suit, int value)
    {

    }

    @Override
    public void onClick(View view)
    {
        // All three FABs are handled here. On page 0 any of them deals the next card, or shuffles a
        // new deck once the last card has been dealt.
        if (view.equals(fabRight) || view.equals(fabLeft) || view.equals(fabMiddle))
        {
            // Page indexes are fixed: 0 is the drunken deck and 2 is high or low. Clicks on page 1
            // do nothing.
            if (viewPager.getCurrentItem() == 0)
            {
                DrunkenDeckFragment frag = (DrunkenDeckFragment)
                        ((DeckPagerAdapter) viewPager.getAdapter()).getCachedFragment(0);

                // Clicks that arrive while the deck view is not idle are dropped, so repeated taps
                // cannot stack up actions.
                if (frag.getDeckView().isIdle())
                {
                    if (frag.isBusy())
                    {
                        frag.shuffleDeck();
                    } else
                    {
                        frag.revealCard();
                    }
                }
            } else if (viewPager.getCurrentItem() == 2)
            {
                HighLowFragment frag = (HighLowFragment) (
                        (DeckPagerAdapter) viewPager.getAdapter()).getCachedFragment(2);

                if (frag.getDeckView().isIdle())
                {
                    // Once the deck is done, any button shuffles a new one and leaves the guess
                    // unchanged.
                    if (frag.isBusy())
                    {
                        frag.shuffleDeck();
                    } else
                    {
                        // Guess encoding: right FAB = 1, left FAB = -1, middle FAB = 0. It is
                        // recorded before revealCard is called.
                        frag.setGuess((view == fabRight) ? 1 : ((view == fabLeft) ? -1 : 0));
                        frag.revealCard();
                    }
                }
            }
        }
    }

    @Override
    public void onTileClicked(MainMenuFragment fragment, int resId)
    {
        // Matches the clicked view id against each tile's id in turn. An id that matches no tile
        // does nothing.
        if (resId == fragment.getDrunkenDeckTile().getId())
        {
            showPage(0);
        } else if (resId == fragment.getHighOrLowTile().getId())
        {
            showPage(2);
        } else if (resId == fragment.getJpbTile().getId())
        {
            showLocalizedInfoDialog();
        } else if (resId == fragment.getImageDeckTile().getId())
        {
            openImageDeck(); // Redirect to StoredImagesActivity
        } else if (resId == fragment.getPremiumTile().getId())
        {
            // A new dialog is built on each click. purchasePremium runs only if the user picks
            // upgrade in it.
            PremiumUtils.createUpgradeDialog(this,
                    new PremiumUtils.UpgradeListener()
                    {
                        @Override
                        public void onUpgrade()
                        {
                            purchasePremium();
                        }
                    }).show();
        }
    }

    /**
     * Defaults to true, so each deck's help appears until markHelpShown writes false under the
     * same "help_" + deck key. helpPreferences is read here without a null check, so it must
     * already be set in onCreate.
     */
    private boolean shouldShowHelp(String deck)
    {
        // For deck "mayor_menor" the key is "help_mayor_menor".
        final String key = "help_" + deck;
        final boolean defaultVal = true;

        return helpPreferences.getBoolean(key, defaultVal);
    }

    private void markHelpShown(String deck)
    {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next shouldShowHelp call already sees false.
        if (helpPreferences != null)
        {
            SharedPreferences.Editor editor = helpPreferences.edit();

            final String key = "help_" + deck;
            final boolean newVal = false;

            editor.putBoolean(key, newVal);
            editor.apply();
        }
    }

    private void showLocalizedInfoDialog()
    {
        // Misunderstapping for portuguese, Drink and Smiles otherwise
        if (Locale.getDefault().getLanguage().equals("pt"))
        {
            createMisunderstappingDialog().show();
        } else
        {
            createGooglePlayDialog().show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Drawer items mirror the menu tiles: same pages, same dialogs, same activity.
        if (id == R.id.nav_drunken_deck)
        {
            showPage(0);
        } else if (id == R.id.high_or_low)
        {
            showPage(2);
        } else if (id == R.id.nav_drinking_games)
        {
            showLocalizedInfoDialog();
        } else if (id == R.id.nav_image_deck)
        {
            startActivity(new Intent(this, StoredImagesActivity.class));
        } else if (id == R.id.nav_premium)
        {
            PremiumUtils.createUpgradeDialog(this,
                    new PremiumUtils.UpgradeListener()
                    {
                        @Override
                        public void onUpgrade()
                        {
                            purchasePremium();
                        }
                    }).show();
        }

        // The drawer closes after every item, including ids that match no branch. Returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    public void showPage(int page)
    {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The order matters. An open drawer is closed first, then any deck page returns to the
        // menu, and only on page 1 does the activity exit. For example, from page 2 the first
        // press goes to page 1 and the second press leaves.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        } else
        {
            // Move back to MainMenu page when not there
            if (viewPager.getCurrentItem() != 1)
            {
                showPage(1);
            } else
            {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onFragmentDetached(Fragment fragment)
    {
        if (fragment instanceof MainMenuFragment)
        {
        }
    }

    @Override
    protected void onPremiumStatusChanged()
    {
        MenuItem iPremium = navigationView.getMenu().findItem(R.id.nav_premium);
        if (iPremium != null)
        {
            // The drawer's premium entry is shown only to users who are not premium.
            iPremium.setVisible(!PremiumUtils.isPremium(this));
        }

        // Only the cached menu fragment at page 1 needs its premium tile refreshed.
        if (pagerAdapter != null && pagerAdapter.getCachedFragment(1) != null)
        {
            Fragment fragment = pagerAdapter.getCachedFragment(1);
            if (fragment instanceof MainMenuFragment)
            {
                ((MainMenuFragment) fragment).updatePremiumTile();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // prepareDatabase runs before any fragment is created by the adapter below.
        prepareDatabase();

        // Must be set before the page listener runs, because shouldShowHelp reads it with no null
        // check.
        helpPreferences = getSharedPreferences("general", Context.MODE_PRIVATE);
        pagerAdapter = new DeckPagerAdapter(getSupportFragmentManager(), this);

        // Initialize the ViewPager and set an adapter
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollDurationFactor(2);

        // Hide all FABs
        fabRight.hide();
        fabLeft.hide();
        fabMiddle.hide();

        // Initialize NavigationDrawer items
        navigationView.setNavigationItemSelectedListener(this);

        // The page is set before the listener is added, so the listener is not told about this
        // first page. That is why the title is set by hand below and the buttons stay hidden.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Nothing to do
            }

            @Override
            public void onPageSelected(int position)
            {
                // Hide the FABs while the page changes
                if (fabRight.isShown())
                {
                    fabRight.hide();
                }
                if (fabLeft.isShown())
                {
                    fabLeft.hide();
                }
                if (fabMiddle.isShown())
                {
                    fabMiddle.hide();
                }

                if (pagerAdapter != null)
                {
                    // The toolbar title follows the adapter's title for the selected page.
                    toolbar.setTitle(pagerAdapter.getPageTitle(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                switch (state)
                {
                    // SCROLL_STATE_SETTLING has no case, so the buttons appear only after the
                    // pager comes to rest.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                    {
                        // Hide the buttons as soon as the user starts swiping.
                        fabRight.hide();
                        fabLeft.hide();
                        fabMiddle.hide();
                        break;
                    }
                    // A page change made through showPage also ends in this state, so the same
                    // buttons appear as after a swipe.
                    case ViewPager.SCROLL_STATE_IDLE:
                    {
                        // User is viewing the DeckFragment pager
                        if (viewPager.getCurrentItem() == 0)
                        {
                            setToolbarBackMode(true); // To go back to MainMenu
                            DrunkenDeckFragment fragment = (DrunkenDeckFragment) pagerAdapter.getCachedFragment(0);
                            // The icon comes from the fragment on every arrival, because
                            // onCardDrawn and reset can change it.
                            fabRight.setImageResource(fragment.getFabIcon());
                            fabRight.show();

                            // Show the help, if needed
                            if (shouldShowHelp("baraja_borracha"))
                            {
                                fragment.showHelp();
                                markHelpShown("baraja_borracha");
                            }
                        }
                        // User is viewing the HighLowFragment pager
                        else if (viewPager.getCurrentItem() == 2)
                        {
                            setToolbarBackMode(true);
                            HighLowFragment fragment = (HighLowFragment) pagerAdapter.getCachedFragment(2);
                            // High or low uses all three buttons: the primary action on the right,
                            // down on the left, and equal in the middle.
                            fabRight.setImageResource(fragment.getPrimaryIcon());
                            fabRight.show();

                            fabLeft.setImageResource(fragment.getArrowDownIcon());
                            fabLeft.show();

                            fabMiddle.setImageResource(fragment.getEqualIcon());
                            fabMiddle.show();

                            // Show the help, if needed
                            if (shouldShowHelp("mayor_menor"))
                            {
                                fragment.showHelp();
                                markHelpShown("mayor_menor");
                            }
                        }
                        // For any other fragment, just adjust the toolbar mode
                        else
                        {
                            // On the menu page, back leaves the app instead of returning to a
                            // page.
                            setToolbarBackMode(false);
                        }

                        break;
                    }
                }
            }
        });

        // Set by hand because the listener missed the first page.
        setTitle(getResources().getString(R.string.Main_menu));

        // The banner is loaded but paused and hidden while the menu is shown. onFragmentAttached
        // fades it in when a deck fragment attaches.
        adManager.loadBanner();
        adManager.pauseAd();
        adManager.setBannerVisibility(View.GONE);

        AppRater.rateAppIfNeeded(this);
    }

    @Override
    public void onCardDrawn()
    {
        // Only the fragment on the current page gets its buttons updated.
        final Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
        if (fragment instanceof DrunkenDeckFragment)
        {
            // The icon is swapped inside onHidden, so the change happens while the button is
            // hidden. The button is then shown again.
            fabRight.hide(new FloatingActionButton.OnVisibilityChangedListener()
            {
                @Override
                public void onHidden(FloatingActionButton fab)
                {
                    super.onHidden(fab);
                    fab.setImageResource(((DrunkenDeckFragment) fragment).getFabIcon());
                    fab.show();
                }
            });
        } else if (fragment instanceof HighLowFragment)
        {
            // Left and middle are hidden here and not shown again. reset shows them again, but
            // only when the fragment reports busy.
            fabLeft.hide();
            fabMiddle.hide();

            fabRight.hide(new FloatingActionButton.OnVisibilityChangedListener()
            {
                @Override
                public void onHidden(FloatingActionButton fab)
                {
                    super.onHidden(fab);
                    fab.setImageResource(((HighLowFragment) fragment).getPrimaryIcon());
                    fab.show();
                }
            });
        }
    }

    @Override
    public void reset()
    {
        // Mirrors onCardDrawn for the current page, so the button icons follow the deck's state
        // after a reset.
        final Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
        if (fragment instanceof DrunkenDeckFragment)
        {
            // Acts only when the deck was done. Otherwise the FABs are left as they are.
            if (((DrunkenDeckFragment) fragment).isBusy())
            {
                // Same hide, swap icon and show sequence as in onCardDrawn.
                fabRight.hide(new FloatingActionButton.OnVisibilityChangedListener()
                {
                    @Override
                    public void onHidden(FloatingActionButton fab)
                    {
                        super.onHidden(fab);
                        fab.setImageResource(((DrunkenDeckFragment) fragment).getFabIcon());
                        fab.show();
                    }
                });
            }
        } else if (fragment instanceof HighLowFragment)
        {
            if (((HighLowFragment) fragment).isBusy())
            {
                // After the right button comes back, left and middle are shown too, which brings
                // back the guess buttons that onCardDrawn hid.
                fabRight.hide(new FloatingActionButton.OnVisibilityChangedListener()
                {
                    @Override
                    public void onHidden(FloatingActionButton fab)
                    {
                        super.onHidden(fab);
                        fab.setImageResource(((HighLowFragment) fragment).getPrimaryIcon());
                        fab.show();

                        fabLeft.show();
                        fabMiddle.show();
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // Shows the stored vibration setting as the item's checked state.
        MenuItem iVibrator = menu.findItem(R.id.ic_vibrator);
        iVibrator.setChecked(isVibratorEnabled());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFragmentAttached(Fragment fragment)
    {
        // The menu page fades the banner out, but only if it is visible. A deck page fades it in,
        // but only if it is hidden. In every other case nothing animates.
        if ((fragment instanceof MainMenuFragment) && (adManager.isBannerVisible()))
        {
            Animator animator = CardAnimations.createFadeOut(adView, new LinearInterpolator());

            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // Nothing to do
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // GONE is set only after the fade ends, so the fade can be seen before the
                    // banner's space is freed.
                    adManager.setBannerVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    // Nothing to do
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                    // Nothing to do
                }
            });

            animator.start();
        } else if ((!(fragment instanceof MainMenuFragment)) && (!adManager.isBannerVisible()))
        {
            Animator animator = CardAnimations.createFadeIn(adView, new LinearInterpolator());

            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // VISIBLE is set as the fade starts, otherwise the fade-in would run on a view
                    // that is not drawn.
                    adManager.setBannerVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Nothing to do
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    // Nothing to do
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                    // Nothing to do
                }
            });

            animator.start();
        }

        // Attaching the menu hides all three buttons, whatever the banner state.
        if (fragment instanceof MainMenuFragment)
        {
            fabLeft.hide();
            fabMiddle.hide();
            fabRight.hide();
        }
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
                // Flips the check mark, then saves it, as in the image deck screen.
                item.setChecked(!item.isChecked());
                setVibratorEnabled(item.isChecked());
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Premium state is read again on every resume, so the drawer item and the menu tile match
        // it each time the activity comes back to the foreground.
        onPremiumStatusChanged();
    }

    public AlertDialog.Builder createMisunderstappingDialog()
    {
        // Both builders are returned without being shown. showLocalizedInfoDialog calls show on
        // them.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle("Misunderstapping");
        dialog.setMessage(R.string.Open_misunderstapping);
        dialog.setPositiveButton(R.string.Get_it_on_Google_Play, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                TintUtils.openMisunderstappingInPlayStore(MainActivity.this);
            }
        });

        return dialog;
    }

    public AlertDialog.Builder createGooglePlayDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(R.string.jpb);
        dialog.setIcon(R.drawable.jpb_icon);
        dialog.setMessage(R.string.Open_Drink_and_Smiles_in_Google_Play_);
        dialog.setPositiveButton(R.string.Get_it_on_Google_Play, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                TintUtils.openJpbInPlayStore(MainActivity.this);
            }
        });

        return dialog;
    }

    /**
     * Same intent as the drawer's image deck item.
     */
    public void openImageDeck()
    {
        startActivity(new Intent(this, StoredImagesActivity.class));
    }

}
