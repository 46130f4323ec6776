/*
 * Shows the main menu as five tiles and passes each tile click to the host, which must implement
 * MainMenuListener, as this fragment plus the clicked view's id. The premium tile is restyled and
 * disabled whenever the premium check passes on resume, and a banner, when one is set, is paused
 * or resumed as the fragment is hidden or shown.
 */
package com.vellenex.juegodebeber.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenex.juegodebeber.Classes.AdManager;
import com.vellenex.juegodebeber.CustomViews.CustomTileMain;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.vellenex.juegodebeber.listeners.MainMenuListener;
import com.google.android.gms.ads.AdView;

public class MainMenuFragment extends VisibilityFragment implements View.OnClickListener {

    CustomTileMain imageDeckTile;
    CustomTileMain drunkenDeckTile;
    CustomTileMain highOrLowTile;
    CustomTileMain jpbTile;
    CustomTileMain premiumTile;
    AdView adBanner;
    AdManager adManager;
    MainMenuListener listener;

    public CustomTileMain getImageDeckTile() {
        return imageDeckTile;
    }

    public CustomTileMain getDrunkenDeckTile() {
        return drunkenDeckTile;
    }

    public CustomTileMain getHighOrLowTile() {
        return highOrLowTile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_main_true, null);
        adManager = AdManager.getInstance(getActivity());

        imageDeckTile = (CustomTileMain) v.findViewById(R.id.tile_imagedeck);
        drunkenDeckTile = (CustomTileMain) v.findViewById(R.id.tile_drunkendeck);
        highOrLowTile = (CustomTileMain) v.findViewById(R.id.tile_highorlow);
        jpbTile = (CustomTileMain) v.findViewById(R.id.tile_jpb);
        premiumTile = (CustomTileMain) v.findViewById(R.id.tile_premium);

        // One click handler serves all five tiles; onClick tells them apart only through the view
        // id it passes to the host.
        imageDeckTile.setOnClickListener(this);
        drunkenDeckTile.setOnClickListener(this);
        highOrLowTile.setOnClickListener(this);
        jpbTile.setOnClickListener(this);
        premiumTile.setOnClickListener(this);

        return v;
    }

    public void updatePremiumTile() {
        boolean isPremium = PremiumUtils.isPremium(getActivity());

        // Nothing changes for a non-premium user, so the tile keeps its look from the layout and
        // stays clickable.
        if (isPremium) {
            int card_color = getResources().getColor(R.color.colorPrimary);
            premiumTile.setCardBackgroundColor(card_color);

            premiumTile.setTintedIcon(
                    getResources().getDrawable(R.drawable.ic_sentiment_very_satisfied_black_48dp),
                    Color.WHITE);
            premiumTile.setTitle(getResources().getString(R.string.Premium_version));
            premiumTile.setTextColor(Color.WHITE);
            // Disabling the tile stops further clicks on it once premium is active.
            premiumTile.setEnabled(false);
        }
    }

    //listen to callbacks
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // super.onAttach has already required a VisibilityListener, so the host needs both
            // interfaces.
            listener = (MainMenuListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MainMenuListener");
        }
    }

    public CustomTileMain getJpbTile() {
        return jpbTile;
    }

    public CustomTileMain getPremiumTile() {
        return premiumTile;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checked on every onResume call, so the tile follows the current premium state.
        updatePremiumTile();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // super reports the change to the visibility listener before the banner is handled.
        super.onHiddenChanged(hidden);

        // With no banner set, this step does nothing.
        if (adBanner != null) {
            if (hidden) {
                adBanner.pause();
            } else {
                adBanner.resume();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving after onDetach cleared the listener are ignored.
        if (listener != null) {
            listener.onTileClicked(this, view.getId());
        }
    }
}
