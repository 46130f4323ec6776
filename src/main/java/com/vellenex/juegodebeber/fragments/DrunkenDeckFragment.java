/*
 * Runs a drinking game on a standard deck in which each card value has a rule text. The user can
 * edit that text, and it is stored in SharedPreferences under drunken_deck_value_ followed by the
 * value. When the card changes, its saved text or a default is shown in the popup card.
 * setButtonMode switches the popup between a read mode, whose Edit button first shows an
 * interstitial, and an edit mode with OK, Cancel and a button that fills in suggested rules. A
 * menu item clears the saved texts for values 1 to 13.
 */
package com.vellenex.juegodebeber.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenex.juegodebeber.Classes.AdManager;
import com.vellenex.juegodebeber.Classes.CardAnimations;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.TintUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class DrunkenDeckFragment extends DeckOfCardsFragment {

    AdManager adManager;
    private SharedPreferences prefs;
    public ArrayList<String> rules;
    /**
     * Position of the next suggestion shown by showNextRule; it wraps back to 0 after the last
     * rule.
     */
    public int ruleIndex = 0;

    /**
     * Fades the first view in and the second view out at the same time, both with linear timing.
     */
    private AnimatorSet buildSwapAnimation(View in, View out) {
        ObjectAnimator fadeIn = CardAnimations.createFadeIn(in, new LinearInterpolator());
        ObjectAnimator fadeOut = CardAnimations.createFadeOut(out, new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(fadeIn).with(fadeOut);
        return set;
    }

    @Override
    public void showHelp() {
        createHelpDialog(getResources().getString(R.string.help_drunken_deck))
                .show();
    }

    public int getFabIcon() {
        // busy is set once a card has been drawn, so the FAB shows the replay icon from then on
        // and the card icon before that.
        return isBusy() ? R.drawable.fab_replay : R.drawable.fab_card_2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // setButtonMode reads resources and adManager, so both must already be set here;
        // super.onCreateView sets resources just above.
        setButtonMode(0, 1, false);
        prefs = getContext().getSharedPreferences("prefs_drunken_deck", Context.MODE_PRIVATE);

        // Only the rule text is shown in the popup, so its image view is hidden if it is visible.
        if (deckView.getPopupCardView().getImageView().getVisibility() == View.VISIBLE) {
            deckView.getPopupCardView().getImageView().setVisibility(View.GONE);
        }

        // Copied into an ArrayList from the resource array, and showNextRule cycles through this
        // list.
        rules = new ArrayList(Arrays.asList(
                getResources().getStringArray(R.array.fubarrules_array)));

        return v;
    }

    @Override
    public void onCardChanged(int suit, final int value) {
        // The suit is ignored, and only the value selects the rule. For value 7, the popup returns
        // to read mode for index 7 without animation and shows the text saved under
        // drunken_deck_value_7, or the default rule for that key when nothing was saved.
        setButtonMode(0, value, false);

        //Load current text
        final String keyVal = "drunken_deck_value_" + String.valueOf(value);
        String saved = prefs.getString(keyVal, null);

        if (saved == null) {
            saved = TintUtils.getDefaultRule(getContext(), keyVal);
        }

        getPopupCardView().setTvTitleText(saved);
    }

    private void saveValue(int currentIndex, String newValue) {
        SharedPreferences.Editor editor = prefs.edit();
        final String KEY = "drunken_deck_value_";
        // Uses the same key format as onCardChanged and clearSavedValues, so a saved value
        // overrides the default for that card value.
        editor.putString(KEY + String.valueOf(currentIndex), newValue);
        editor.apply();
    }

    private void showNextRule(EditText editText) {
        if (rules != null && ruleIndex < rules.size()) {
            editText.setText(rules.get(ruleIndex));

            // Wraps after the last rule; with three rules, showing index 2 sets the index back to
            // 0.
            ruleIndex = ruleIndex + 1 >= rules.size() ? 0 : ruleIndex + 1;
        } else {
            // Reached only when rules is null or empty, because the wrap otherwise keeps the index
            // in range.
            Snackbar.make(getView(), "Error :(", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Each call replaces the button click listeners, so they act on the index passed last. Mode 0
     * shows the title and an Edit button; mode 1 shows the text field with OK, Cancel and the
     * suggestion button. Any other mode sets no listener and only hides Cancel and the suggestion
     * button.
     */
    public void setButtonMode(final int mode, final int index, boolean animate) {//0 - normal, 1 - edit

        final Button bPositive = getPopupCardView().getbPositive();
        Button bNegative = getPopupCardView().getbNegative();
        final Button bNeutral = getPopupCardView().getbNeutral();
        final TextView tvTitle = getPopupCardView().getTvTitle();
        final EditText editText = getPopupCardView().getEditText();
        final TextInputLayout textInputLayout = getPopupCardView().getTextInputLayout();

        switch (mode) {
            case 0:
                if (animate) {
                    AnimatorSet set = buildSwapAnimation(tvTitle, textInputLayout);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The input is cleared only after the fade ends, so the text does not
                            // disappear while the field is still visible.
                            getPopupCardView().clearInput(index);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    set.start();
                } else {
                    // Without animation, the alphas are set directly to the end state of the swap.
                    tvTitle.setAlpha(1f);
                    textInputLayout.setAlpha(0f);
                    getPopupCardView().clearInput(index);
                }
                editText.setEnabled(false);

                bNeutral.setVisibility(View.GONE);
                bPositive.setText(resources.getString(R.string.EDIT)
                        + (adManager.canShowInterstitial() ? " (" + resources.getString(R.string.Watch_ad) + ")" : ""));
                bPositive.setAllCaps(true);
                bPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adManager.showInterstitial();
                        setButtonMode(1, index, true);
                    }
                });
                break;
            case 1:
                if (animate) {
                    AnimatorSet set = buildSwapAnimation(textInputLayout, tvTitle);
                    set.start();
                } else {
                    tvTitle.setAlpha(0f);
                    textInputLayout.setAlpha(1f);
                }
                editText.setEnabled(true);

                bNegative.setVisibility(View.VISIBLE);
                bPositive.setText(resources.getString(android.R.string.ok).toUpperCase());
                bNegative.setText(resources.getString(android.R.string.cancel).toUpperCase());
                bPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty entry is refused with an error on the field and nothing is
                        // saved; otherwise the text is stored, shown as the title, and the popup
                        // returns to read mode.
                        if (editText.getText().toString().length() == 0) {
                            textInputLayout.setError(resources.getString(R.string.Error_this_cant_be_empty));
                        } else {
                            saveValue(index, editText.getText().toString());
                            getPopupCardView().setTvTitleText(editText.getText().toString());
                            setButtonMode(0, index, true);
                        }
                    }
                });
                bNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnimatorSet set = buildSwapAnimation(tvTitle, textInputLayout);
                        set.start();
                        // Cancel returns to read mode without saving anything.
                        setButtonMode(0, index, true);
                    }
                });
                bNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNextRule(editText);
                    }
                });
                break;
        }
        // Cancel and the suggestion button are visible only in edit mode.
        bNegative.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        bNeutral.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView calls setButtonMode, which reads adManager.
        adManager = AdManager.getInstance(getActivity());
        adManager.requestInterstitial();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_baraja_borracha, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The saved rules are removed only after the user confirms.
        if (item.getItemId() == R.id.restore_tests) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setMessage(R.string.restore_tests_dialog_message);
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearSavedValues();
                }
            });
            alert.setNegativeButton(android.R.string.cancel, null);
            alert.show();
        }

        // The item is always passed on, so the base class still handles shuffle and help.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void reset() {
        // Delegates to the host's reset rather than this fragment's, so reset events from the
        // DeckView reach the activity.
        listener.reset();
    }

    private void clearSavedValues() {
        // prefs is set only in onCreateView, so before that there is nothing to clear.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Removes the keys for values 1 to 13, after which onCardChanged shows the default
            // rule for those values.
            for (int i = 1; i <= 13; i++) {
                editor.remove("drunken_deck_value_" + String.valueOf(i));
            }
            editor.apply();
        }
    }
}
