/*
 * Abstract base activity that builds the shared screen from one layout in onCreate: a toolbar with
 * a navigation drawer, three floating action buttons, an ad banner, a view pager and a hidden bar
 * under the toolbar. Clicks on the floating buttons and the bar button all go to onClick, which is
 * empty here so subclasses can handle them. Each onResume sets up in-app billing, and a successful
 * setup registers a purchase-update receiver and queries the inventory. Both an inventory result
 * and a finished purchase store the premium flag through PremiumUtils and then call
 * onPremiumStatusChanged. onDestroy unregisters the receiver and disposes of the billing client.
 */
package com.vellenex.juegodebeber.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenex.juegodebeber.Classes.AdManager;
import com.vellenex.juegodebeber.Classes.DeckPagerAdapter;
import com.vellenex.juegodebeber.Classes.ViewPagerCustomDuration;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.vellenex.juegodebeber.database.CardDatabase;
import com.vellenex.juegodebeber.billing.BillingClient;
import com.vellenex.juegodebeber.billing.BillingResult;
import com.vellenex.juegodebeber.billing.Inventory;
import com.vellenex.juegodebeber.billing.PurchaseReceiver;
import com.vellenex.juegodebeber.billing.Purchase;
import com.google.android.gms.ads.AdView;

public abstract class BaseActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, PurchaseReceiver.PurchaseReceiverListener {
    CoordinatorLayout coordinatorLayout;
    public FloatingActionButton fabRight;
    public FloatingActionButton fabLeft;
    public FloatingActionButton fabMiddle;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    FrameLayout contentFrame;
    protected TextView barTextView;
    protected LinearLayout barUnderToolbar;
    protected Button barButton;
    Toolbar toolbar;
    FragmentManager fragmentManager;
    DeckPagerAdapter pagerAdapter;
    /**
     * Read by the toolbar navigation listener set in onCreate: when true, a navigation tap goes
     * back instead of opening or closing the drawer.
     */
    protected boolean showingBackArrow = false;
    ViewPagerCustomDuration viewPager;
    /**
     * The preferences file named general is opened in onCreate, and the vibrator flag is stored
     * there, so setVibratorEnabled and isVibratorEnabled only work after onCreate.
     */
    SharedPreferences preferences;
    protected AdManager adManager;
    protected BillingClient billingClient;
    /**
     * Created and registered only after billing setup succeeds, and null otherwise, which is why
     * onDestroy checks it before unregistering.
     */
    PurchaseReceiver purchaseReceiver;
    Toast toast;

    protected AdView adView;
    /**
     * Holds the premium purchase from the last successful inventory query, or null when the
     * inventory has none.
     */
    protected Purchase premiumPurchase;

    /**
     * When mode is true, the toolbar shows a back arrow and the drawer is locked closed, so
     * swiping cannot open it. The toolbar's navigation listener then calls onBackPressed. If
     * getSupportActionBar() returns null, nothing changes, including showingBackArrow.
     */
    protected void setToolbarBackMode(boolean mode) {
        if (getSupportActionBar() != null) {
            showingBackArrow = mode;
            toolbar.setNavigationIcon(mode ? R.drawable.ic_arrow_back_white_24dp : R.drawable.ic_menu_white_24dp);
            drawerLayout.setDrawerLockMode(mode ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void setVibratorEnabled(boolean enabled) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // isVibratorEnabled sees the new value right away.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("vibrator", enabled);
        editor.apply();
    }

    /**
     * Handles results from both checkPremiumStatus and queryInventory. On failure nothing changes,
     * so the stored premium flag keeps its last value. On success the flag follows whether a
     * purchase with SKU premium exists, so this path can also turn premium off.
     */
    final BillingClient.QueryInventoryListener inventoryListener = new BillingClient.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (result.isFailure()) {
                //Inventory reception failed
            } else {
                BaseActivity.this.premiumPurchase = inventory.getPurchase("premium");
                boolean isPremium = BaseActivity.this.premiumPurchase != null;
                PremiumUtils.setPremium(BaseActivity.this, isPremium);
                BaseActivity.this.onPremiumStatusChanged();
            }
        }
    };

    private void checkPremiumStatus() {
        // Queries only when setup is done and no other async billing operation is running;
        // otherwise the check is skipped, not queued.
        if (billingClient.isSetupDone() && !billingClient.isAsyncInProgress()) {
            try {
                billingClient.queryInventoryAsync(inventoryListener);
            } catch (BillingClient.BillingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook called after the premium flag has been stored, either from an inventory result or from
     * a successful premium purchase; subclasses override it to refresh their UI.
     */
    protected void onPremiumStatusChanged() {
    }

    public void prepareDatabase() {
        // Opens the writable card database on a new thread, so any create or upgrade work runs off
        // the UI thread; the opened database is not kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CardDatabase database = CardDatabase.getInstance(BaseActivity.this);
                database.getWritableDatabase();
            }
        }).start();
    }

    /**
     * Called back through PurchaseReceiverListener. Unlike checkPremiumStatus, it does not check
     * whether setup is done or an async operation is running, and a BillingException is only
     * printed.
     */
    @Override
    public void queryInventory() {
        try {
            billingClient.queryInventoryAsync(inventoryListener);
        } catch (BillingClient.BillingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return false;
    }

    /**
     * Once onDestroy has nulled billingClient, late results are ignored. Only a successful
     * purchase whose SKU is premium turns the flag on; this listener never turns it off.
     */
    BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (billingClient != null) {
                if (result.isFailure()) {
                    //Purchase failed or cancelled
                } else {
                    String sku = purchase.getSku();

                    if (sku.equals("premium")) {

                        PremiumUtils.setPremium(BaseActivity.this, true);
                        BaseActivity.this.onPremiumStatusChanged();
                    }
                }
            }
        }
    };

    protected void setupBilling() {
        // The public key is built from a fixed prefix, a part supplied by BillingClient and a
        // fixed suffix, and is then passed to the client.
        String base64EncodedPublicKey = "MIIBIjANB";
        base64EncodedPublicKey += BillingClient.getKeyPart() + "QIDAQAB";
        billingClient = new BillingClient(this, base64EncodedPublicKey);

        // Once setup succeeds, listen for purchase updates and check the premium status
        billingClient.startSetup(new BillingClient.SetupFinishedListener() {
            public void onSetupFinished(BillingResult result) {

                // If setup fails, it is only logged: no receiver is registered and the premium
                // status is not checked.
                if (!result.isSuccess()) {
                    Log.d("tupu", "Problem setting up In-app Billing: " + result);
                } else {
                    purchaseReceiver = new PurchaseReceiver(BaseActivity.this);
                    // The receiver is built with this activity as its listener, so purchase-update
                    // broadcasts lead back to queryInventory.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(purchaseReceiver, broadcastFilter);
                    checkPremiumStatus();

                }
            }
        });
    }

    /**
     * Starts the purchase flow for SKU premium with request code 2; the result comes back through
     * onActivityResult, and purchaseListener receives the outcome.
     */
    public void purchasePremium() {
        try {
            billingClient.launchPurchaseFlow(this, "premium", 2, purchaseListener);
        } catch (BillingClient.BillingException e) {
            e.printStackTrace();
        }
    }

    public boolean isVibratorEnabled() {
        // Returns true when the flag has never been set.
        return preferences.getBoolean("vibrator", true);
    }

    /**
     * The billing client sees every activity result first; only results it reports as not handled
     * reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the billing helper for handling
        if (!billingClient.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main2);
        preferences = getSharedPreferences("general", MODE_PRIVATE);

        adManager = AdManager.getInstance(this);
        adView = (AdView) findViewById(R.id.adView);
        // The banner view is handed to the shared AdManager here and again on every onResume.
        adManager.setBannerView(adView);

        // One toast is created up front with empty text so it can be reused.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPagerCustomDuration) findViewById(R.id.fragmentContainer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        fabRight = (FloatingActionButton) findViewById(R.id.fab_right);
        fabLeft = (FloatingActionButton) findViewById(R.id.fab_left);
        fabMiddle = (FloatingActionButton) findViewById(R.id.fab_middle);
        fabRight.setOnClickListener(this);
        fabLeft.setOnClickListener(this);
        fabMiddle.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle keeps the drawer icon in sync. The navigation click listener set below takes
        // over the toolbar's navigation taps so that back mode can be honored.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // In back mode a tap calls onBackPressed; otherwise it closes the start drawer if it is
        // open and opens it if it is closed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (showingBackArrow) {
                    onBackPressed();
                } else {
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
            }
        });
        barUnderToolbar = (LinearLayout) findViewById(R.id.bar_under_toolbar);
        // The bar starts hidden; subclasses show it and fill barTextView and barButton.
        barUnderToolbar.setVisibility(View.GONE);
        barTextView = (TextView) findViewById(R.id.tv_bar_under_toolbar);
        barButton = (Button) findViewById(R.id.bt_right_bar_under_toolbar);
        barButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }
        // Nulling billingClient makes purchaseListener ignore any result that arrives after
        // destruction.
        if (billingClient != null) {
            billingClient.dispose();
            billingClient = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives this activity's banner back to the AdManager on every resume, not only in
        // onCreate.
        if (adView != null && adManager != null) {
            adManager.setBannerView(adView);
        }
        // Billing setup runs on every resume rather than once in onCreate.
        setupBilling();
    }
}
