/*
 * Shows one content item passed in by intent: its image, description, tags, an offers strip and a
 * native ad, plus a download button whose behaviour depends on the item's category and unlock
 * state. A locked item must first be unlocked by watching a rewarded ad; the reward is saved in
 * preferences under "isRewarded_" plus the item id, so the item stays unlocked on later visits.
 * Once unlocked, a "Servers" item is imported straight away. Any other item is checked with a
 * blocking HTTP status request on a worker thread, then downloaded through DownloadManager, and a
 * broadcast receiver marks it downloaded when that download succeeds. The file path is stored in
 * preferences so that later visits can import or delete the file.
 */
package com.draleza.project.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.draleza.project.ads.AdMobNativeAdvanceUnified;
import com.draleza.project.manager.NetworkManager;
import com.draleza.seedsforminecraftpe.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.AdsConfig;
import unnamed.BaseActivity;
import unnamed.CacheUtils;
import unnamed.ContentItem;
import unnamed.DialogUtils;
import unnamed.DownloadChecker;
import unnamed.EffectType;
import unnamed.ItemClickListener;
import unnamed.JsonListParser;
import unnamed.JsonLoader;
import unnamed.MarketLinks;
import unnamed.Offer;
import unnamed.OffersAdapter;
import unnamed.PackageUtils;
import unnamed.PreferenceStore;
import unnamed.RewardedAdLoader;
import unnamed.SerializableJson;
import unnamed.ServerImporter;
import unnamed.TagsAdapter;
import unnamed.TextFormatter;
import unnamed.ViewEffects;

public class ItemActivity extends BaseActivity implements RewardedAdLoader.Listener, View.OnClickListener {

    /**
     * Restored from the "downloaded_" preference in onCreate and used only by setupDownloadButton
     * to show the import and delete buttons instead of the download button.
     */
    public boolean downloaded = false;
    /**
     * Read from the same "isRewarded_" key as unlocked; while it is false, the ad-failure
     * callbacks swap the loading spinner for an "open ads" button.
     */
    public boolean rewarded = false;
    /**
     * Gates onDownloadClick: true starts a download or server import, false shows the rewarded ad.
     * Set by the "Servers" category, by the saved preference or by onRewardEarned.
     */
    public boolean unlocked = false;
    public AdMobNativeAdvanceUnified nativeAd;
    public ContentItem item;
    public Button downloadButton;
    public TextView descriptionText;
    public ProgressBar downloadProgress;
    public Button deleteButton;
    public Button importButton;
    public RewardedAdLoader rewardAd;
    public FullScreenContentCallback rewardCallback;
    public LinearLayout buttonsLayout;
    public LinearLayout descriptionLayout;
    public ConstraintLayout topDescriptionLayout;
    public LinearLayout nativeAdLayout;
    public TextView downloadFileText;
    public TextView downloadFilePercent;
    public PreferenceStore preferences;
    /**
     * Absolute path of the downloaded or created file. It is set when a download starts or a
     * server file is created, and otherwise recovered from the "downloaded_Path_Item" preference
     * when the user imports or deletes.
     */
    public String filePath;
    public ReviewManager reviewManager;
    /**
     * Holds at most one live download-complete receiver; startDownload unregisters the previous
     * one before registering a new one, and onDestroy unregisters whatever is left.
     */
    public BroadcastReceiver downloadReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        // The item arrives as a SerializableJson extra wrapping the item's JSON; every later step
        // reads item, so it depends on this extra being present.
        if (getIntent() != null && getIntent().getSerializableExtra("JSON_OBJECT_KEY") != null) {
            item = new ContentItem(((SerializableJson) getIntent().getSerializableExtra("JSON_OBJECT_KEY")).getJson());
        } else
            Toast.makeText(ItemActivity.this, "Error", Toast.LENGTH_SHORT).show();
        // Image loading failures are caught and only printed, so a bad image url does not stop the
        // screen from being built.
        try {
        if (item.getImageUrl() != null) {
            Picasso.get().load(item.getImageUrl()).into((ImageView) findViewById(R.id.item_image));
        }
        } catch (RuntimeException e) {
        e.printStackTrace();
        }
        // The reward callback is built before the loader so that it exists by the time
        // onDownloadClick attaches it to a shown ad.
        reviewManager = ReviewManagerFactory.create(this);
        createRewardCallback();
        rewardAd = new RewardedAdLoader(ItemActivity.this, "<REWARDED_AD_UNIT_ID>", this);
        // Preferences must be ready before the unlock and download flags are read just below.
        preferences = PreferenceStore.getInstance(this);

        if (item.getCategory() != null && !item.getCategory().isEmpty()) {

            // Server items need no ad, so they count as both unlocked and rewarded. Other items
            // restore both flags from the single "isRewarded_" key written by onRewardEarned.
            if (item.getCategory().equals("Servers")) {
                unlocked = true;
                rewarded = true;
            } else {
                unlocked = preferences.getBoolean("isRewarded_" + item.getId(), false);
                rewarded = preferences.getBoolean("isRewarded_" + item.getId(), false);
                downloaded = preferences.getBoolean("downloaded_" + item.getId(), false);
            }
        } else {
            Toast.makeText(ItemActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
        }

        descriptionText = findViewById(R.id.textViewDescription);
        topDescriptionLayout = findViewById(R.id.top_description_layout);
        descriptionLayout = findViewById(R.id.description_layout);

        downloadButton = findViewById(R.id.buttonDownload);
        downloadProgress = findViewById(R.id.buttonDownloadProgress);
        downloadFileText = findViewById(R.id.download_file_text);
        downloadFilePercent = findViewById(R.id.download_file_percent);
        deleteButton = findViewById(R.id.buttonDelete);
        nativeAdLayout = findViewById(R.id.layoutNativeAds);
        importButton = findViewById(R.id.buttonImport);
        buttonsLayout = findViewById(R.id.buttonsLayout);

        // Runs after the flags above are read and the views are found, because it picks the button
        // state from unlocked and downloaded.
        setupDownloadButton();
        loadNativeAd();

        importButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the back arrow white before installing it as the home indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Needs topDescriptionLayout, which was found earlier, for its click listener.
        setupDescription();
        setTitle(item.getTitle());
        populateTags();
        loadOffers();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    public final void setupDescription() {
        final ImageView arrow = findViewById(R.id.description_arrow);
        topDescriptionLayout.setOnClickListener(v -> toggleDescription(arrow, v));
        // A cached description under "desc_" plus the item id is shown directly; otherwise it is
        // fetched and goes through parseDescription.
        String cache_data = CacheUtils.get(this, "desc_" + item.getId());
        if (cache_data != null) {
            setDescription(cache_data);
        } else
            JsonLoader.loadDescription(item.getId(), this::parseDescription);
    }

    private void toggleDescription(ImageView arrow, View v) {
        // Each tap flips the description between shown and hidden and turns the arrow by another
        // 180 degrees, so the arrow points one way when open and the other way when closed.
        descriptionLayout.setVisibility(descriptionLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        arrow.setRotation(arrow.getRotation() + 180);
    }

    /**
     * Expects a JSON object with a "description" string; a parse failure is printed and the
     * description simply stays empty.
     */
    private void parseDescription(String s) {
        try {
            JSONObject json_description = new JSONObject(s);
            setDescription(json_description.getString("description"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setDescription(String description) {
        // Seed items get their "seed_id" value from the item data as a first line, followed by the
        // formatted description.
        if (item.getCategory().equals("Seeds")) {
            descriptionText.setText("Seed ID: " + item.getData().optString("seed_id") + "\n\n" + TextFormatter.format(description));
        } else {
            descriptionText.setText(description);
        }
    }

    /**
     * Called by the ad SDK when the user earns the reward. It resets the loader, marks the item
     * unlocked and saves that under "isRewarded_" plus the id, so the next tap on the download
     * button starts the download.
     */
    private void onRewardEarned(RewardItem rewardItem) {
        downloadButton.setText(R.string.download);
        rewardAd.reset();
        this.unlocked = true;
        preferences.putBoolean("isRewarded_" + item.getId(), unlocked);
    }

    public final void loadOffers() {
        // Offers are shared by all items, so they are cached once under the "offers" key and
        // reused for every item screen.
        if (CacheUtils.has(this, "offers")) {
            parseOffers(CacheUtils.read(this, "offers"));
        } else
            JsonLoader.load("offers", new JsonLoader.Callback() {
                @Override
                public void onLoaded(String s) {
                    CacheUtils.put(getBaseContext(), "offers", s);
                    parseOffers(s);
                }
            });
    }

    public final void parseOffers(String s) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Offers go through filterOffers before display, so apps already on the device are not
        // offered.
        populateOffers(filterOffers(jsonArray));
    }

    /**
     * Parses the array into Offer objects and keeps only those whose store package, taken from the
     * offer url, is not installed.
     */
    public final List<Offer> filterOffers(JSONArray jsonArray) {
        return Stream.of(JsonListParser.parse(jsonArray, new Offer()))
                .filter(this::isNotInstalled)
                .collect(Collectors.toList());
    }

    private boolean isNotInstalled(Offer offer) {
        return !PackageUtils.isInstalled(getApplication(), MarketLinks.getPackageName(offer.getUrl()));
    }

    public final void populateOffers(final List<Offer> offers) {
        RecyclerView recyclerView=  findViewById(R.id.offers_list);
        final OffersAdapter adapter = new OffersAdapter();
        adapter.setItems(offers);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The item at the clicked position is read from the adapter, which holds the
                // filtered list.
                Offer offer = adapter.getItems().get(position);
                try {
                    String url = offer.getUrl();
                    String key = "details?id=";
                    int pos = url.indexOf(key) + key.length();
                    String file_link = url.substring(pos-key.length());

                    Log.v("lol", "file link : " + file_link);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + file_link)));
                } catch (ActivityNotFoundException anfe) {
                    String file_link = offer.getUrl();

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file_link)));
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ItemActivity.this, RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
    }

    public final void populateTags() {
        RecyclerView recyclerView=  findViewById(R.id.recycler_view);
        TagsAdapter tagsAdapter = new TagsAdapter();
        // Tags come as a single string separated by ", ", so "Survival, Village" becomes two
        // chips.
        ArrayList<String> tags = new ArrayList<>(Arrays.asList(item.getTags().split(", ")));
        tagsAdapter.setItems(tags);
        recyclerView.setAdapter(tagsAdapter);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ItemActivity.this, RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onAdUnavailable() {
        // While the item is still locked, the spinner shown by setupDownloadButton is replaced
        // with the "open ads" button so that the user can retry.
        if (!rewarded) {
            downloadProgress.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(R.string.open_ads);
        }
    }

    @Override
    public void onAdLoadFailed() {
        if (!rewarded) {
            downloadProgress.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(R.string.open_ads);
        }
    }

    public final void createRewardCallback() {
        this.rewardCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissing the ad without the item being unlocked creates a fresh loader, so the
                // next tap has a new ad to show, and tells the user that the ad must be watched.
                if (!unlocked) {
                    rewardAd = new RewardedAdLoader(ItemActivity.this, "<REWARDED_AD_UNIT_ID>", ItemActivity.this);
                    DialogUtils.showMessage(ItemActivity.this, R.string.error, R.string.must_see_ad);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        };
    }

    // Takes the file name between the last "%2F" and the query part of the url
    public final String extractFileName(String url) {
        String fileName;
        if (item.getCategory().equals("Seeds") || item.getCategory().equals("Mods") || item.getCategory().equals("Textures") || item.getCategory().equals("Maps") || item.getCategory().equals("Packs") || item.getCategory().equals("Addons")) {
            fileName = url.substring(0, url.lastIndexOf("?"));
        } else
            fileName = url.substring(0, url.lastIndexOf("\\?"));
        fileName = fileName.substring(fileName.lastIndexOf("%2F"));
        return fileName.substring(3);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonDelete) {
            // The file name is derived from the download url because it is the suffix of the
            // preference key that stores the path.
            String fileName = extractFileName(item.getDownloadUrl());

            // After a restart filePath is empty, so the path saved by the download receiver is
            // used.
            if (filePath == null)
                filePath = preferences.getString("downloaded_Path_Item" + fileName, "");
            File file = new File(filePath);
            file.delete();
            // Returns the screen to the download state and clears the "downloaded_" flag; the
            // unlock flag is kept, so downloading again needs no ad.
            buttonsLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(R.string.download);
            preferences.putBoolean("downloaded_" + item.getId(), false);
        } else if (id == R.id.buttonImport) {
            openFile(filePath);
        }
    }

    public final void showDialog(int message, Context context) {
        // Skips the dialog when the activity is finishing, because the dialog would have no live
        // window to attach to.
        if (!isFinishing() && context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    public final void openFile(String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("file/*");
            // The parameter shadows the field; when it is null, the path saved for this item's
            // file name is used instead.
            if (filePath == null) {
                String fileName = extractFileName(item.getDownloadUrl());
                filePath = preferences.getString("downloaded_Path_Item" + fileName, "");
            }
            // The file is shared through a FileProvider content uri under the app's authority. A
            // path outside the provider's configured roots makes getUriForFile throw
            // IllegalArgumentException, which is caught below.
            Uri fileUri = FileProvider.getUriForFile(
                    this,
                    "com.draleza.seedsforminecraftpe",
                    new File(filePath));
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setDataAndType(fileUri, getContentResolver().getType(fileUri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // On KitKat and older, the read grant flag on the intent is not enough, so each app
            // that can open the file is granted read access explicitly.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            // Starting the intent only when some app resolves it avoids ActivityNotFoundException
            // when no app can open this file type.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    public void setupDownloadButton() {
        ViewEffects.apply(downloadButton, EffectType.DEFAULT);
        // Picks one of four starting states: server import; locked, where the spinner stays
        // visible while the rewarded ad loads; already downloaded, where the import and delete
        // buttons are shown; or ready to download.
        if (item.getCategory().equals("Servers")) {
            downloadProgress.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(R.string.import_map);
        } else if (!unlocked) {
            downloadProgress.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            downloadButton.setText(R.string.open_ads);
        } else if (downloaded || !unlocked) {
            downloadProgress.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);

        } else {
            downloadProgress.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(R.string.download);
        }
        // The same click handler serves every state; onDownloadClick decides from unlocked and the
        // category what a tap does.
        downloadButton.setOnClickListener(this::onDownloadButtonClick);
    }

    private void onDownloadButtonClick(View view) {
        onDownloadClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 matches the storage permission request in onDownloadClick; when it is
        // granted, the download that the request interrupted starts.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.downloadProgress.setVisibility(View.VISIBLE);
                this.downloadButton.setVisibility(View.INVISIBLE);
                startDownload(item.getDownloadUrl(),
                        item.getTitle(), item);
            } else {
                Toast.makeText(ItemActivity.this, R.string.permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void loadNativeAd() {
        // With ads disabled, nativeAd stays null, which the null check in onConfigurationChanged
        // relies on.
        if (AdsConfig.adsDisabled) {
            return;
        }
        nativeAd = new AdMobNativeAdvanceUnified(
                "<NATIVE_AD_UNIT_ID>",
                this
        );
        nativeAd.show(nativeAdLayout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Shows the native ad again in its layout after a configuration change.
        if (nativeAd != null && nativeAdLayout != null) {
            nativeAd.show(nativeAdLayout);
        }
    }

    // Returns the HTTP status code of the url, waiting for the request made on a worker thread
    public final String fetchContent(String url) {
        // The one-element array lets the worker thread hand its result back out of the lambda. It
        // stays null when the request throws IOException, and startDownload then treats that as no
        // file.
        String[] file_status = new String[1];
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        Request request = requestBuilder.build();
        Thread thread = new Thread(() -> {
            try (Response result = client.newCall(request).execute()) {
                file_status[0] = String.valueOf(result.code());
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        thread.start();
        try {
            // join blocks the calling thread until the status arrives, so this is only called from
            // the worker thread in startDownload, never from the UI thread.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return file_status[0];
    }

    public final void onDownloadClick() {
        if (unlocked) {
            if ("Servers".equals(item.getCategory())) {
                // A server item gets an empty file named after its title in the app's "Servers"
                // folder, but only when that path stays inside the folder. A title such as "../x"
                // resolves outside it and is skipped.
                File serversDir = getExternalFilesDir(item.getCategory());
                String serverPath = serversDir + "/" + item.getTitle();

                File file = new File(serverPath);

                if (serversDir != null && isInsideDirectory(serversDir, file)) {
                    filePath = serverPath;
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Gson gson = new Gson();

                String jsonItem = gson.toJson(item);

                // The item JSON is stored under its title, and "isRewarded_server" is set, before
                // the address and port from the item data are handed to ServerImporter.
                preferences.putString("downloaded_Item" + item.getTitle(), jsonItem);

                preferences.putBoolean("isRewarded_server", true);

                ServerImporter.importServer(
                        this,
                        item.getTitle(),
                        item.getData().optString("address"),
                        item.getData().optString("port")
                );
            } else if (DownloadChecker.canDownload(this)) {
                // API levels 23 to 28 need the runtime write permission before a download. When it
                // is missing, the request is made and onRequestPermissionsResult resumes the
                // download with code 1000.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                    } else {
                        this.downloadProgress.setVisibility(View.VISIBLE);
                        downloadFileText.setVisibility(View.VISIBLE);
                        downloadFilePercent.setVisibility(View.VISIBLE);
                        this.downloadButton.setVisibility(View.INVISIBLE);
                        startDownload(item.getDownloadUrl(),
                                item.getTitle(), item);
                    }
                } else if (NetworkManager.isNetworkAvailable(this)) {
                    this.downloadProgress.setVisibility(View.VISIBLE);
                    downloadFileText.setVisibility(View.VISIBLE);
                    downloadFilePercent.setVisibility(View.VISIBLE);
                    this.downloadButton.setVisibility(View.INVISIBLE);
                    startDownload(item.getDownloadUrl(),
                            item.getTitle(), item);
                }
            } else {
                DialogUtils.showCannotDownload(this);
            }
        } else if (NetworkManager.isNetworkAvailable(this)) {
            // While locked, the tap depends on the ad loader state: still loading shows a toast,
            // loaded shows the ad, and none resets the download views.
            RewardedAdLoader.State adState = rewardAd.getState();
            switch (adState) {
                case LOADING:
                    Toast.makeText(ItemActivity.this, R.string.reward_loading, Toast.LENGTH_SHORT).show();
                    break;
                case DONE:
                    try {
                        // onRewardEarned is the reward listener, and rewardCallback handles
                        // dismissal. A null ad in the DONE state is caught as NullPointerException
                        // and reported as no reward.
                        rewardAd.getAd().show(this, this::onRewardEarned);
                        rewardAd.getAd().setFullScreenContentCallback(rewardCallback);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(ItemActivity.this, R.string.reward_none, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case NONE:
                    Toast.makeText(this, R.string.reward_none, Toast.LENGTH_SHORT).show();
                    downloadProgress.setVisibility(View.INVISIBLE);
                    downloadFileText.setVisibility(View.INVISIBLE);
                    downloadFilePercent.setVisibility(View.INVISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            DialogUtils.showMessage(this, R.string.error, R.string.server_is_unreachable);
        }
    }

    /**
     * Runs the blocking status check off the UI thread, then continues with the four-argument
     * overload on the UI thread. The result is dropped if the activity was destroyed in the
     * meantime, because its views are gone.
     */
    public final void startDownload(String raw_url, String fileName, final ContentItem item) {
        // The status check waits on a worker thread, so the UI thread goes on until it ends.
        new Thread(() -> {
            String file_status = fetchContent(raw_url.trim());
            runOnUiThread(() -> {
                if (!isDestroyed()) {
                    startDownload(raw_url, fileName, item, file_status);
                }
            });
        }).start();
    }

    public final void startDownload(String raw_url, String fileName, final ContentItem item, final String file_status) {
        raw_url = raw_url.trim();
        if (NetworkManager.isNetworkAvailable(this)) {
            // Only an HTTP status of exactly "200" lets the download start; any other code, or
            // null from a failed request, shows the no-files message.
            if (file_status != null && file_status.equals("200")) {
                File file = null;
                // The fileName argument is replaced by the name taken from the url, so the title
                // passed by callers is not used for the file.
                fileName = extractFileName(raw_url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Addons share the "Mods" folder. Both the folder and the file must resolve
                    // inside the app's external files root; otherwise the download is refused.
                    String dirName = item.getCategory().toLowerCase().equals("addons") ? "Mods" : item.getCategory();
                    File rootDir = getExternalFilesDir(null);
                    File targetDir = new File(rootDir, dirName);
                    if (rootDir == null || !isInsideDirectory(rootDir, targetDir)
                            || !isInsideDirectory(targetDir, new File(targetDir, fileName))) {
                        showNoFiles();
                        return;
                    }
                    if (item.getCategory().toLowerCase().equals("addons")) {
                        // Element 0 of getExternalFilesDirs is the primary external storage, the
                        // same root that was checked above.
                        file = new File(getExternalFilesDirs("Mods")[0] + "/" + fileName);
                        filePath = getExternalFilesDirs("Mods")[0] + "/" + fileName;
                    } else {
                        file = new File(getExternalFilesDirs(item.getCategory())[0] + "/"
                                + fileName);
                        filePath = getExternalFilesDirs(item.getCategory())[0] + "/"
                                + fileName;
                    }
                }

                // This copy exists because fileName is reassigned above, and the anonymous
                // receiver can only capture effectively final values.
                String finalFileName = fileName;

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(raw_url));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                        DownloadManager.Request.NETWORK_MOBILE);
                request.allowScanningByMediaScanner();
                request.setDestinationUri(Uri.fromFile(file));
                request.setAllowedOverMetered(true);
                request.setAllowedOverRoaming(true);

                // downloadId stays -1 if enqueue throws SecurityException.
                long downloadId = -1;
                try {
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    downloadId = downloadManager.enqueue(request);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                long finalDownloadId = downloadId;

                IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

                // Only one receiver may be registered at a time, so a previous download's receiver
                // is removed before the new one is added.
                if (downloadReceiver != null) {
                    unregisterReceiver(downloadReceiver);
                }
                registerReceiver(downloadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        // Only the end of this download counts, and only a successful one marks the
                        // item downloaded.
                        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != finalDownloadId) {
                            return;
                        }
                        // The receiver removes itself after its own download ends, so it handles
                        // at most one completion.
                        unregisterReceiver(this);
                        downloadReceiver = null;
                        Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE))
                                .query(new DownloadManager.Query().setFilterById(finalDownloadId));
                        // The download counts as successful only when the query returns a row
                        // whose status is STATUS_SUCCESSFUL; an empty cursor counts as failed.
                        boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(
                                DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                        cursor.close();
                        if (!successful) {
                            showNoFiles();
                            return;
                        }
                        downloadProgress.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                        // Saves the downloaded flag, the item JSON and the file path, keyed by
                        // item id and file name, so later visits can restore the import and delete
                        // state.
                        preferences.putBoolean("downloaded_" + item.getId(), true);

                        Gson gson = new Gson();

                        String jsonItem = gson.toJson(item);
                        preferences.putString("downloaded_Item" + finalFileName, jsonItem);
                        preferences.putString("downloaded_Path_Item" + finalFileName, filePath);

                        // From Lollipop on, the in-app review flow is tried, and onReviewFlow
                        // falls back to the success dialog when it fails; older versions show the
                        // dialog directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            requestReview();
                        } else {
                            showDialog(R.string.success_message, ItemActivity.this);
                        }
                    }
                }, intentFilter);
            } else {
                showNoFiles();
            }
        } else {
            // Reached when the network became unavailable while the status check ran.
            DialogUtils.showMessage(this, R.string.error, R.string.server_is_unreachable);
        }
    }

    /**
     * Tells the user there is no file to download and brings the download button back.
     */
    private void showNoFiles() {
        Toast.makeText(ItemActivity.this, R.string.no_files, Toast.LENGTH_LONG).show();
        downloadProgress.setVisibility(View.GONE);
        downloadFileText.setVisibility(View.GONE);
        downloadFilePercent.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
    }

    private static boolean isInsideDirectory(File base, File file) {
        try {
            // The separator is appended so that "/data/Mods2" does not count as inside
            // "/data/Mods". Canonical paths resolve ".." and links, and any IOException counts as
            // outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public final void requestReview() {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> onReviewFlow(task));
    }

    private void onReviewFlow(Task<ReviewInfo> task) {
        // A review flow that is obtained is launched, and its outcome is only logged. A failed
        // request shows the success dialog instead, so the user still learns that the download
        // finished.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(reviewTask -> {
                Log.d("TAGING", "This is the next follow of your app");
            });
        } else {
            Log.d("TAGING", "There was some problem, continue regardless of the result");
            showDialog(R.string.success_message, ItemActivity.this);
        }
    }
}
