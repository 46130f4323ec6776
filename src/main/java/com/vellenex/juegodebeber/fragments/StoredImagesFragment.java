/*
 * Manages a grid of user-imported pictures that become cards of an image deck and starts the game
 * that plays them. onCreateView loads every file from the app's ImageDeckImages folder into a
 * CardAdapter and builds a DualCounter whose first count is the total quantity of available cards
 * in play and whose second count is the number of stored pictures, each capped at 20 unless
 * premium. Adding a picture goes pickImage, then the permission check, then the system picker,
 * then onActivityResult, then importImage, which decodes, writes a JPEG, inserts a database row
 * and opens the edit dialog for title, description and an optional replacement picture. The tile
 * callbacks (increment, decrement, availability, edit, share) keep the counter in step and report
 * the first count to the host activity, which onAttach requires to implement both listener
 * interfaces.
 */
package com.vellenex.juegodebeber.fragments;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Activities.BaseActivity;
import com.vellenex.juegodebeber.Activities.ImageDeckGameActivity;
import com.vellenex.juegodebeber.Classes.AdManager;
import com.vellenex.juegodebeber.Classes.BitmapUtils;
import com.vellenex.juegodebeber.Classes.DeckRecyclerView;
import com.vellenex.juegodebeber.Classes.DualCounter;
import com.vellenex.juegodebeber.Classes.ImageDeckCard;
import com.vellenex.juegodebeber.Classes.SpacingItemDecoration;
import com.vellenex.juegodebeber.CustomViews.EditTextPro;
import com.vellenex.juegodebeber.CustomViews.TileYourCards;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.vellenex.juegodebeber.Utilities.TintUtils;
import com.vellenex.juegodebeber.a.CardAdapter;
import com.vellenex.juegodebeber.c.CardView2;
import com.vellenex.juegodebeber.database.CardDatabase;
import com.vellenex.juegodebeber.b.ShareDialog;
import com.vellenex.juegodebeber.listeners.CardClickListener;
import com.vellenex.juegodebeber.listeners.OnPremiumListener;
import com.vellenex.juegodebeber.listeners.OnStoredImagesControllerModification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class StoredImagesFragment extends Fragment implements CardClickListener{


    private CardDatabase databaseHelper;
    private ArrayList<ImageDeckCard> storedImages;
    /**
     * Counter of in-play quantity (first) and number of stored pictures (second); every add,
     * delete, quantity or availability change must also update it.
     */
    DualCounter deck;
    Toast toast;
    /**
     * Preview in the most recently opened edit dialog; onActivityResult writes the re-picked
     * picture into it.
     */
    private ImageView previewImageView;
    /**
     * Holds only the latest dialog from showProgress; each async task dismisses whatever this
     * field points at.
     */
    private ProgressDialog progressDialog;


    private final int maxTitleLength;
    private final int maxDescriptionLength;
    /**
     * Request codes that tell a new-image pick (0) apart from a replacement pick in the edit
     * dialog (1).
     */
    private final int pickImageRequest;
    private final int editImageRequest;
    private OnStoredImagesControllerModification imagesController;
    private OnPremiumListener premiumListener;
    /**
     * Replacement picture chosen in the edit dialog; it is written over the card's file only after
     * a successful Save.
     */
    private Bitmap pendingBitmap;
    private AdManager adManager;
    /**
     * Used both as the interstitial schedule delay and as the background sleep, so the loading
     * dialog covers the ad's delay.
     */
    private final int adDelayMs;
    private DeckRecyclerView recyclerView;
    /**
     * Quantity given to a newly imported picture when the in-play total still has room.
     */
    private final int defaultCount;

    public StoredImagesFragment(){
        maxTitleLength=30;
        maxDescriptionLength=200;
        pickImageRequest=0;
        editImageRequest=1;
        adDelayMs=1500;
        defaultCount=1;
    }



    /**
     * Returns null when the file cannot be written; the database row is created later by the
     * caller.
     */
    private ImageDeckCard saveBitmap(Bitmap bitmap){
        ImageDeckCard card=null;
        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        //Calcular el siguiente id

        int sequence = CardDatabase.getSequence(database, "images");
        int nextId = sequence + 1;
        String name = "a"+String.format(Locale.getDefault(), "%06d", nextId)+ ".jpg";
        File savedImgFile= BitmapUtils.getImageFile(getActivity(), name);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(savedImgFile);
            // JPEG at quality 50 keeps stored pictures small; the bitmap was already scaled by
            // decodeScaled.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
            fileOutputStream.close();

        } catch (IOException e) {
            return card;
        }


        card = ImageDeckCard.create(getActivity(), savedImgFile, false );
        return card;
    }


    /**
     * @param card La tarjeta sobre la cual se ejecutará la acción
     * @param position - Es usada cuando la tarjeta debe ser eliminada de la lista.
     */
    private void showEditDialog(final ImageDeckCard card, final int position){
        // A picture picked in an earlier dialog that was closed without saving is not carried over.
        pendingBitmap = null;

        // Fresh views per call, so title and description fields always start from the card being
        // edited.
        View v= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_card_selected, null, true);
        previewImageView=(ImageView) v.findViewById(R.id.iv);
        previewImageView.setImageBitmap(card.loadBitmap(getActivity()));
        previewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the edit request code so onActivityResult stores the result as
                // pendingBitmap instead of importing a new card.
                TintUtils.openImagePicker(StoredImagesFragment.this, editImageRequest);

            }
        });

        final EditTextPro title=(EditTextPro) v.findViewById(R.id.etp_title);
        title.setHint(getResources().getString(R.string.hint_title));
        title.setMaxLines(1);
        title.setSingleLine(true);
        title.setMaxCharacters(maxTitleLength);
        if(card.getCardTitle()!= null && card.getCardTitle().trim().length()>0 ){
            title.setText(card.getCardTitle());
        }

        final EditTextPro description=(EditTextPro) v.findViewById(R.id.etp_description);
        description.setHint(getResources().getString(R.string.hint_description));
        description.setMaxLines(2);
        description.setMaxCharacters(maxDescriptionLength);
        if(card.getCardDescription() != null && card.getCardDescription().trim().length()>0)
        {
            description.setText(card.getCardDescription());
        }

        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setView(v);

        builder.setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Fields are copied into the card before the save, so a failed save still leaves
                // the in-memory card changed.
                card.setCardTitle(title.getText());
                card.setCardDescription(description.getText());
                CardDatabase cardDatabase = CardDatabase.getInstance(getActivity());
                SQLiteDatabase writableDatabase = cardDatabase.getWritableDatabase();
                // A result of 0 or less is treated as a failed save and the pending picture is
                // kept unwritten.
                long cardId = card.saveToDatabase(writableDatabase);
                int messageId;

                if (cardId > 0) {
                    messageId = R.string.Saved;
                    if(pendingBitmap != null) {
                        File imageFile = BitmapUtils.getImageFile(getActivity(), card.getFileName());
                        BitmapUtils.saveBitmap(pendingBitmap, imageFile);
                        pendingBitmap = null;
                    }

                    getAdapter().notifyDataSetChanged();
                } else {
                    messageId = R.string.Error_while_saving;
                }

                Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });
        builder.setNeutralButton(R.string.Delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Only an available card contributed its quantity to the first count, so only then
                // is that quantity subtracted; the picture count always drops by one.
                if(card.delete(getActivity())) {
                    if (card.isAvailable()){
                        deck.addFirst(-card.getQuantityInGame());
                        imagesController.onCardCountChanged(deck.getFirstCount());
                    }
                    deck.addSecond(-1);
                    // Removes by the position passed in when the dialog was opened.
                    getAdapter().removeCard(position);
                    getAdapter().notifyDataSetChanged();
                }else{
                    Toast.makeText(getActivity(),"Error" , Toast.LENGTH_SHORT).show();
                }

                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Runs inside doInBackground, so the sleep blocks a pool thread, not the UI.
     */
    private void sleepIfAd(boolean sleep){
        if (sleep) {
            try {
                Thread.sleep(adDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false right after asking; the answer arrives in onRequestPermissionsResult under
     * code 1 (editImageRequest), which retries pickImage.
     */
    private boolean checkStoragePermission(){
        boolean isPermissionGranted = false;
        if ( ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[] {READ_EXTERNAL_STORAGE},
                    editImageRequest);

        } else {
            isPermissionGranted = true;
        }
        return isPermissionGranted;
    }
    /**
     * Quantity changes from onIncrement and onDecrement live only in memory, so every card is
     * written before the game activity reads the deck.
     */
    private void playGame(){
        ArrayList<ImageDeckCard> cards = getAdapter().getCards();
        for(ImageDeckCard card : cards){
            card.saveToDatabase(CardDatabase.getInstance(getActivity()).getWritableDatabase());
        }
        Intent intent = new Intent(getActivity(), ImageDeckGameActivity.class);
        startActivity(intent);
    }

    private Bitmap decodeScaled(Uri selectedImageUri){
        // Imported pictures are asked to be scaled toward 600 by 600 to limit memory and file
        // size.
        int desiredHeight = 600;
        int desiredWidth = 600;
        return BitmapUtils.loadScaledBitmap(getActivity(), selectedImageUri, desiredWidth, desiredHeight);
    }
    public DualCounter getDeck() {
        return deck;
    }

    public boolean isDeckComplete(){
        // Play is allowed only when the first count is within its limit; onOptionsItemSelected
        // uses this.
        return deck.isFirstWithinLimit();
    }

    public void pickImage() {

        // A missing counter or a full picture count (20 without premium) leads to the upgrade
        // dialog instead of the picker.
        if((deck==null || !deck.hasSecondRemaining())){

            PremiumUtils.createUpgradeDialog(getActivity(), new PremiumUtils.UpgradeListener() {
                @Override
                public void onUpgrade() {
                    ((BaseActivity)getActivity()).purchasePremium();
                }
            }).show();


        }else {
            if (checkStoragePermission()) {
                TintUtils.openImagePicker(this, pickImageRequest);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        toast= Toast.makeText(getActivity(),"", Toast.LENGTH_SHORT);
        recyclerView=new DeckRecyclerView(getActivity());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        storedImages =new ArrayList<ImageDeckCard>();
        databaseHelper = CardDatabase.getInstance(getActivity());
        // Cards are read from disk before the adapter is created, so the adapter starts with the
        // full list.
        loadImages(new File(getActivity().getFilesDir(), "ImageDeckImages/"));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new CardAdapter(getActivity(), storedImages, this));

        recyclerView.addItemDecoration(new SpacingItemDecoration(2));

        final BaseActivity baseActivity = ((BaseActivity) getActivity());
        final FloatingActionButton fab = baseActivity.fabRight;

        // The host's right button hides while scrolling down and returns when scrolling up.
        if (fab != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When the list fits on screen there is no upward scroll to bring the
                        // button back, so it is shown once scrolling stops.
                        if (!isScrollable(recyclerView) && !fab.isShown()) {
                            fab.show();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if(dy > 0){
                        fab.hide();
                    } else if (dy < 0){
                        fab.show();
                    }
                }
            });
        }

        // The first count starts from the adapter's visible total and the second from the number
        // of loaded pictures; the fixed limits of 20 are then replaced in updateDeckLimits.
        int firstCount = getAdapter().getVisibleTotal();
        int secondLimit = 20;
        int secondCount = getAdapter().getItemCount();
        int firstLimit = 20;
        deck = new DualCounter(firstCount, firstLimit, secondCount, secondLimit);
        // Needs imagesController from onAttach, which runs before onCreateView.
        imagesController.onCardCountChanged(deck.getFirstCount());
        updateDeckLimits();
        return recyclerView;
    }

    public DeckRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            if(requestCode== pickImageRequest){
                // New picture: importImage decodes and stores it as a new card.
                Uri selectedImageUri=data.getData();
                importImage(selectedImageUri);
            }else if(requestCode==editImageRequest){
                final Uri selectedImageUri=data.getData();
                new AsyncTask<Void, Void, Bitmap>(){

                    // Decided when the task is built on the main thread, so onPreExecute and
                    // doInBackground see the same value.
                    boolean showAd = AdManager.canShowInterstitial(adManager);
                    protected Bitmap doInBackground(Void...params) {
                        sleepIfAd(showAd);
                        return decodeScaled(selectedImageUri);
                    }
                    protected void onPreExecute() {
                        showProgress(showAd ? R.string.Loading_ad_ : R.string.Loading);
                        if (showAd) {
                            adManager.scheduleInterstitial(adDelayMs);
                        }
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        progressDialog.dismiss();
                        // The picture is only held here; showEditDialog's Save writes it over the
                        // card's file.
                        pendingBitmap=bitmap;
                        previewImageView.setImageBitmap(pendingBitmap);

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 1 is editImageRequest, the code checkStoragePermission asks with.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickImage();

                } else {

                    Toast.makeText(getActivity(), R.string.Permission_is_required, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners are required; a host missing either one fails at attach time rather than
        // at the first callback.
        if(context instanceof OnStoredImagesControllerModification){
            imagesController=(OnStoredImagesControllerModification)context;
        }else{
            throw new ClassCastException("Activity does not implement OnStoredImagesControllerModification");
        }
        if(context instanceof OnPremiumListener){
            premiumListener=(OnPremiumListener)context;
        }else{
            throw new ClassCastException("Activity does not implement OnPremiumListener");
        }
    }
    public void importImage(Uri selectedImageUri){
        new AsyncTask<Void, Void, ImageDeckCard>(){

            // Captured on the main thread when the task is built, before onPreExecute shows the
            // dialog.
            boolean showAd = AdManager.canShowInterstitial(adManager);

            @Override
            protected void onPreExecute() {
                showProgress(showAd ? R.string.Loading_ad_ : R.string.Loading);
                if (showAd) {
                    adManager.scheduleInterstitial(adDelayMs);
                }
            }
            @Override
            protected ImageDeckCard doInBackground(Void... params) {
                // Waiting the same delay the ad was scheduled with keeps the loading dialog up
                // while it appears.
                sleepIfAd(showAd);
                Bitmap scaledBitmap = decodeScaled(selectedImageUri);
                if(scaledBitmap!=null){
                    ImageDeckCard imageDeckCard = saveBitmap(scaledBitmap);
                    if(imageDeckCard != null){
                        // A new picture enters the game with one copy only if the in-play total
                        // still has room; otherwise it stays unavailable with no copies.
                        if(deck.hasFirstRemaining()){
                            imageDeckCard.addQuantity(defaultCount);
                            imageDeckCard.setAvailable(true);
                        }
                        long cardId = imageDeckCard.saveToDatabase(databaseHelper.getWritableDatabase());
                        // A failed insert (-1) counts as failure: the written file is removed from
                        // the same folder loadImages reads, so no orphan image is listed later.
                        if(cardId <= 0){
                            new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + "ImageDeckImages/" + imageDeckCard.getFileName()).delete();
                            return null;
                        }else{
                            imageDeckCard.setCardId((int) cardId);
                            return imageDeckCard;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(ImageDeckCard imageDeckCard) {

                progressDialog.dismiss();
                // Nulled so the check in onDestroy skips an already dismissed dialog.
                progressDialog=null;
                if(imageDeckCard!=null){
                    ((CardAdapter)getRecyclerView().getAdapter()).addCard(imageDeckCard);
                    getRecyclerView().getAdapter().notifyDataSetChanged();
                    // The new picture counts toward the picture limit whether or not it is in
                    // play.
                    deck.addSecond(1);

                    // The card was just appended, so its position is the last index; Delete in
                    // that dialog removes it by this position.
                    showEditDialog(imageDeckCard, getAdapter().getItemCount()-1);
                    // Only an available card adds its quantity to the in-play total.
                    if(imageDeckCard.isAvailable()){
                        deck.addFirst(imageDeckCard.getQuantityInGame());
                        imagesController.onCardCountChanged(deck.getFirstCount());
                    }
                }else{

                    toast.setText(R.string.Error_while_saving_file);
                    toast.show();

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so an interstitial can be requested before any import starts.
        adManager = AdManager.getInstance(getActivity());
        adManager.requestInterstitial();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_stored_images_fragment, menu);
    }

    @Override
    public void onDecrement(TileYourCards holder, int position) {
        ImageDeckCard card=getAdapter().getCard(position);

        // Quantity never goes below zero; the in-play total only changes for available cards.
        if(card.getQuantityInGame()> 0){
            card.addQuantity(-1);
            holder.updateLabel();
            if(card.isAvailable()){
                deck.addFirst(-1);
                imagesController.onCardCountChanged(deck.getFirstCount());
            }
       }
    }

    public void loadImages(File imageFolder) {
        if(imageFolder.exists()) {
            File[] files = imageFolder.listFiles();
            // Only files become cards; subfolders are skipped, and a file ImageDeckCard.create
            // cannot turn into a card is left out.
            for(int i = 0; i < files.length; i++){
                File file = files[i];
                if(!file.isDirectory()){
                    ImageDeckCard card = ImageDeckCard.create(getActivity(), file, true );
                    if(card != null){
                        storedImages.add(card);
                    }
                }
            }
        }
    }

    public boolean isScrollable(RecyclerView recyclerView){
        int scrollX = recyclerView.computeHorizontalScrollRange();
        int widthX = recyclerView.getWidth();
        int scrollY = recyclerView.computeVerticalScrollRange();
        int heightY = recyclerView.getHeight();
        // True if content is larger than the view in either direction.
        return scrollX > widthX || scrollY > heightY;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_play){
            // Three outcomes: within the limit starts the game, over the limit offers premium, and
            // an empty in-play total shows a message.
            if(isDeckComplete()) {
                playGame();
            }else if (deck.getFirstCount()>0){
                PremiumUtils.createUpgradeDialog(getActivity(), new PremiumUtils.UpgradeListener() {
                    @Override
                    public void onUpgrade() {
                        ((BaseActivity)getActivity()).purchasePremium();
                    }
                }).show();
            } else{
                Toast.makeText(getContext(), R.string.You_need_cards_to_play_, Toast.LENGTH_SHORT).show();
            }
            return true;
        }else{
            return  super.onOptionsItemSelected(item);
        }
    }
    public CardAdapter getAdapter(){
        return (CardAdapter)getRecyclerView().getAdapter();
    }
    public void updateDeckLimits(){
        // The premium state is reported to the host each time; premium removes both caps by using
        // Integer.MAX_VALUE.
        boolean premium = PremiumUtils.isPremium(getActivity());
        premiumListener.onPremiumChanged(premium);
        if (deck != null) {
            deck.setFirstLimit(premium ? Integer.MAX_VALUE : 20);
            deck.setSecondLimit(premium ? Integer.MAX_VALUE : 20);
            if(imagesController!=null){
                // Re-reports the first count so the host can redraw it against the new limit.
                imagesController.onCardCountChanged(deck.getFirstCount());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a detached activity; onCreateView and the tile callbacks
        // need them set again.
        imagesController=null;
        premiumListener=null;

    }

    @Override
    public void onIncrement(TileYourCards holder, int position) {
        ImageDeckCard card = getAdapter().getCard(position);
        // A single card's quantity is capped by the same first limit as the whole deck, 20 without
        // premium.
        if(card.getQuantityInGame()< deck.getFirstLimit()) {
            getAdapter().getCard(position).addQuantity(1);
            holder.updateLabel();
            if(card.isAvailable()) {
                deck.addFirst(1);
                imagesController.onCardCountChanged(deck.getFirstCount());
            }
        }
    }

    public void showProgress(int messageId) {
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        // 0 falls back to the generic loading text.
        progressDialog.setMessage(getResources().getString((messageId==0) ? R.string.Loading : messageId ));
        // Not cancelable, so the user cannot dismiss it while a background task is still running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onAvailabilityChanged(TileYourCards holder, int position) {
        ImageDeckCard card=holder.getStoredImage();
        // Availability is saved at once, unlike quantity, which is saved in playGame.
        card.setAvailable(holder.getCb().isChecked());
        card.saveToDatabase(CardDatabase.getInstance(getActivity()).getWritableDatabase());
        holder.refresh();
        int increment= card.getQuantityInGame();
        // Example: toggling a card with 3 copies adds 3 to the in-play total when checked and
        // subtracts 3 when unchecked.
        deck.addFirst( (holder.getCb().isChecked() ) ? increment : -increment);
        imagesController.onCardCountChanged(deck.getFirstCount());

    }

    @Override
    public void onEdit(TileYourCards holder, int position) {
        showEditDialog(holder.getStoredImage(), position);
    }

    @Override
    public void onShareClick(TileYourCards holder, int position) {
        ShareDialog shareDialog = new ShareDialog(getActivity(), holder.getStoredImage(), new ShareDialog.ShareListener() {
            @Override
            public void onShare(CardView2 cardView2) {
                try {
                    Bitmap bitmapFromView = TintUtils.getBitmapFromView(cardView2.getFlCard());
                    TintUtils.shareBitmap(bitmapFromView, getActivity());
                } catch (Exception e) {
                    Toast.makeText(getActivity(),"Error" , Toast.LENGTH_SHORT).show();
                }
            }
        });
        shareDialog.show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // A progress dialog still showing when an async task outlives the fragment is cancelled
        // here; importImage nulls the field after dismissing it.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }
}
