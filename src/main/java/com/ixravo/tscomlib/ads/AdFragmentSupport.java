package com.ixravo.tscomlib.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixravo.tscomlib.R;
import com.ixravo.tscomlib.utils.ConnectionUtils;
import com.ixravo.tscomlib.utils.GameUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Responsible for displaying cross application advertisement.
 */
public class AdFragmentSupport extends Fragment {

    /**
     * Tag used for this fragment's log lines.
     */
    private static final String LOG_TAG = AdFragmentSupport.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the CrossAppAds; onCreateView reads it back from
     * the same key.
     */
    public static final String EXTRA_CROSS_APP_ADS = "adfragment-cross-app-ads";
    private static final String EXTRA_EMBED_ADS_ID = "adfragment-embed-ads-id";
    private static final String EXTRA_EMBED_ADS_PKG = "adfragment-embed-ads-pkg";

    /**
     * Read from the arguments in onCreateView; null means the embed ad is shown.
     */
    private CrossAppAds mAdsInfo;
    private int mEmbedAdsId;
    /**
     * Resources can't go in the arguments: a fragment recreated by the system takes its own, with
     * the embed ad id and package that newInstance keeps there.
     */
    private Resources mResEmbedAds;
    private String mPkgEmbedAds;

    private OnCrossAdsListener mListener;

    private ImageView ivAdContent;
    private ImageView btnClose;

    /**
     * The created fragment will get ads info from the provided CrossAppAds; the embed ads are shown when the remote ads can't be displayed.
     *
     * @param adsInfo contain information to get remote ads, or null to show the embed ads
     * @param resEmbedAds resources that will be used as embed ads.
     * @param embedAdsId id of embed ads that will be used as embed ads.
     * @param pkgEmbedAds package of app that will be opened when embed ads is clicked (in case ads is Publisher ads, this package value is used to open app page in market if there's no publisher set).
     * @return an instance of {@link AdFragmentSupport}
     */
    public static final AdFragmentSupport newInstance(CrossAppAds adsInfo, Resources resEmbedAds, int embedAdsId, String pkgEmbedAds) {
        AdFragmentSupport fragment = new AdFragmentSupport();
        fragment.setEmbedAdsInfo(resEmbedAds, embedAdsId, pkgEmbedAds);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CROSS_APP_ADS, adsInfo);
        bundle.putInt(EXTRA_EMBED_ADS_ID, embedAdsId);
        bundle.putString(EXTRA_EMBED_ADS_PKG, pkgEmbedAds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ads, container, false);

        // Setup close button, it allows close the current ads.
        btnClose = rootView.findViewById(R.id.ad_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseClicked();
                }
                close();
            }
        });

        ivAdContent = rootView.findViewById(R.id.ad_imageview);
        ivAdContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remote ad's destination wins; the embed package is used only when there is
                // no ad info.
                String destPackage;
                if (mAdsInfo != null) {
                    destPackage = mAdsInfo.getDestinationPackageName();
                }
                else {
                    destPackage = mPkgEmbedAds;
                }
                // With no destination package, the publisher page is opened instead of one app's
                // page.
                if (destPackage == null) {
                    GameUtils.gotoPublisherPageOnDevice(getActivity());
                }
                else {
                    GameUtils.gotoAppPageOnDevice(getActivity(), destPackage);
                }
                if (mListener != null) {
                    mListener.onAdsClicked();
                }
                // The listener is told about the click before the fragment removes itself.
                close();
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            Parcelable obj = args.getParcelable(EXTRA_CROSS_APP_ADS);
            // Only a CrossAppAds value is accepted; anything else under the key leaves mAdsInfo
            // null.
            if (obj != null && obj instanceof CrossAppAds) {
                mAdsInfo = (CrossAppAds) obj;
            }
            if (mResEmbedAds == null && args.containsKey(EXTRA_EMBED_ADS_ID)) {
                setEmbedAdsInfo(getResources(), args.getInt(EXTRA_EMBED_ADS_ID), args.getString(EXTRA_EMBED_ADS_PKG));
            }
        }
        return rootView;
    }

    /**
     * Initialize the Ads info which will be displayed if the provided {@link CrossAppAds} instance will be failed to get ads
     *
     * @param resources resources contains embed ads image
     * @param id embed image id
     * @param packageName package of app page that will be opened when embed ads is clicked (in case ads is Publisher ads, this package value is used, instead of the real publisher account).
     */
    void setEmbedAdsInfo(Resources resources, int id, String packageName) {
        mResEmbedAds = resources;
        mEmbedAdsId = id;
        mPkgEmbedAds = packageName;
    }

    /**
     * @param listener will be notified when the Ads is clicked or closed.
     */
    public void setListener(OnCrossAdsListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Embed ad info is required because every failure path below falls back to it.
        if (mResEmbedAds == null) {
            throw new IllegalStateException("Please provide embeded ads info");
        }
        if (mAdsInfo == null) {
            // If mAdsInfo is null then use embed ads.
            Log.i(LOG_TAG, "CrossAppAds is null, displaying embed ads...");
            showEmbedAds();
        }
        else if (!ConnectionUtils.isConnectingToInternet(getActivity())) {
            // If there's no internet connection then use embed ads.
            Log.i(LOG_TAG, "CrossAppAds is not null, but there's no internet connection, displaying embed ads...");
            showEmbedAds();
        }
        else {
            // Otherwise, fetch the remote ads.
            Log.i(LOG_TAG, "Displaying cross app ads...");
            showRemoteAds();
        }
    }

    /**
     * Decodes the embed image scaled down so it fits the screen less a margin on each side.
     */
    private void showEmbedAds() {
        // Get display info from resources.
        DisplayMetrics displayMetrics = mResEmbedAds.getDisplayMetrics();
        // Because these resources is not familiar with lib resources,
        // so we must fetch these margin dimensions from lib resources;
        // or else it will fail.
        Resources libRes = getResources();
        // The margin comes from this library's resources, not from the embed resources, which may
        // not contain it.
        float imageMargin = libRes.getDimension(R.dimen.ad_imageview_margin);
        float maxImageWidth = displayMetrics.widthPixels - 2 * imageMargin;
        float maxImageHeight = displayMetrics.heightPixels - 2 * imageMargin;
        // Get Embed ads size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mResEmbedAds, mEmbedAdsId, options);
        // Decide sample size to ensure the decoded bitmap (if any) has max size
        // which fits display window.
        int sampleSize = (int) Math.ceil(Math.max(options.outWidth / maxImageWidth, options.outHeight / maxImageHeight));
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        ivAdContent.setImageBitmap(BitmapFactory.decodeResource(mResEmbedAds, mEmbedAdsId, options));
    }

    /**
     * Prefers the landscape image in landscape orientation and falls back to the portrait one when
     * that is missing.
     */
    private void showRemoteAds() {
        String imgUrl = mAdsInfo.getPortraitImgUrl();
        // Check if use portrait image or landscape image.
        Activity activity = getActivity();
        // Activity may be null.
        if (activity != null) {
            Resources res = activity.getResources();
            if (res != null && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imgUrl = mAdsInfo.getLandscapeImgUrl();
                if (imgUrl == null) {
                    imgUrl = mAdsInfo.getPortraitImgUrl();
                }
            }
        }
        // With no image URL at all, the embed ad is shown instead.
        if (imgUrl == null) {
            showEmbedAds();
        }
        else {
            Picasso.with(getActivity()).load(Uri.parse(imgUrl)).fit().noPlaceholder().noFade().into(ivAdContent, new Callback() {
                @Override
                public void onSuccess() {
                    Log.i(LOG_TAG, "Cross app ads is loaded successfully...");
                }

                @Override
                public void onError() {
                    // A failed download also falls back to the embed ad, unless the fragment is
                    // gone by then.
                    if (isAdded()) showEmbedAds();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mResEmbedAds = null;
        mAdsInfo = null;
    }

    /**
     * Uses the support fragment manager, because this fragment belongs to the support library.
     */
    public void close() {
        FragmentActivity activity = getActivity();
        // Nothing is removed when the activity is gone or already finishing.
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction().remove(AdFragmentSupport.this).commit();
        }
    }
}
