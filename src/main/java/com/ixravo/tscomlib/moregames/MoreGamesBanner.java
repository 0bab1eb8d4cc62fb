/*
 * Shows a horizontally scrolling row of other games fetched from Parse, each as an icon with its
 * name beneath. Building the view starts a query through MoreGamesUtils that leaves out the
 * running app's own package. The shared callback stores the answer in mOtherGames and rebuilds the
 * banner's single child from it. A non-empty list becomes a row of tappable items that open each
 * game's page and report the tap to the listener. A failed or empty answer shows a message, and
 * tapping it runs the query again; load outcomes and retries go to the OnMoreGamesListener given
 * to setListener.
 */
package com.ixravo.tscomlib.moregames;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseException;
import com.ixravo.tscomlib.R;
import com.ixravo.tscomlib.utils.GameUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoreGamesBanner extends HorizontalScrollView {
    /**
     * Last list delivered by the query, in the order received; it is null after a failure, which
     * the rebuild treats like an empty list.
     */
    private List<GameList> mOtherGames;
    private OnMoreGamesListener mListener;
    /**
     * Shared by every query this banner starts, so a retry's answer takes the same path as the
     * first one.
     */
    private GameListQueryCallback mCallback = new GameListQueryCallback() {
        @Override
        public void onFinished(List<GameList> gameLists) {
            mOtherGames = gameLists;
            notifyListGameChanged();
            if (mListener != null) mListener.onLoadSucceed();
        }

        @Override
        public void onFailure(ParseException e) {
            // Clearing the list makes notifyListGameChanged show the retry message instead of
            // games left from an earlier answer.
            mOtherGames = null;
            notifyListGameChanged();
            if (mListener != null) mListener.onLoadFailed();
        }
    };

    public MoreGamesBanner(Context context) {
        super(context, null, 0);
        init(context, null);
    }

    public MoreGamesBanner(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, null);
    }

    public MoreGamesBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    /**
     * Starts the first query as soon as the view is built; the answer arrives later through
     * mCallback.
     */
    private void init(Context context, AttributeSet attrs) {
        refresh();
        if (mListener != null) mListener.onLoadStarted();
    }

    /**
     * Empties the banner and asks for every game except the one matching the running app's
     * package. If the app info or its package name is missing, no query is made, so no callback
     * follows and the banner stays empty.
     */
    private void refresh() {
        removeAllViews();

        ApplicationInfo appInfo = getContext().getApplicationInfo();
        if (appInfo != null && appInfo.packageName != null) {
            MoreGamesUtils.queryGameList(appInfo.packageName, mCallback);
        }
    }

    /**
     * Clears the old views first, since a HorizontalScrollView accepts a single child and a second
     * answer may come after another already filled the banner.
     */
    private void notifyListGameChanged() {
        removeAllViews();
        if (mOtherGames != null && mOtherGames.size() > 0) {
            generateGameViews();
        } else {
            showEmptyMessage();
        }
        // Background and padding are reapplied on each rebuild, whichever of the two contents was
        // chosen.
        setBackgroundResource(R.drawable.more_game_bg);

        final Context ctx = getContext();
        Resources res = ctx.getResources();
        // The dimension is read in pixels, cut to a whole number and then used on all four sides.
        int hsPadding = (int) res.getDimension(R.dimen.moregame_hv_padding);
        setPadding(hsPadding, hsPadding, hsPadding, hsPadding);
    }

    private void showEmptyMessage() {
        final Context ctx = getContext();
        TextView tvEmpty = new TextView(ctx);
        tvEmpty.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tvEmpty.setText("No game at the moment");
        tvEmpty.setTextColor(Color.WHITE);
        tvEmpty.setTextSize(30);
        tvEmpty.setGravity(Gravity.CENTER);

        // A tap on the message or anywhere on the banner starts a new query and tells the listener
        // it is a retry.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
                if(mListener != null) mListener.onLoadRetried();
            }
        };

        setOnClickListener(clickListener);
        tvEmpty.setOnClickListener(clickListener);
        addView(tvEmpty);
    }

    private void generateGameViews() {
        final Context ctx = getContext();
        Resources res = ctx.getResources();
        int width = (int) res.getDimension(R.dimen.moregame_item_width);
        int padding = (int) res.getDimension(R.dimen.moregame_padding);
        int textHeight = (int) res.getDimension(R.dimen.moregame_text_height);

        LinearLayout gameContainer = new LinearLayout(ctx);
        // WRAP_CONTENT lets the row grow wider than the banner so it can scroll horizontally.
        gameContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        gameContainer.setOrientation(LinearLayout.HORIZONTAL);
        gameContainer.setGravity(Gravity.CENTER);

        for (GameList g : mOtherGames) {
            gameContainer.addView(generateGameView(ctx, g, width, textHeight, padding));
        }

        // Removes the retry listener that an earlier empty state may have left on the banner, so
        // taps between game icons do nothing.
        setOnClickListener(null);
        addView(gameContainer);
    }

    /**
     * Builds one item: a square icon, width by width, stacked above a name strip textHeight tall,
     * inside a RelativeLayout of that width with equal padding on every side.
     */
    private View generateGameView(final Context ctx, final GameList game, int width, int textHeight, int padding) {
        ImageView iv = new ImageView(ctx);
        RelativeLayout.LayoutParams rliv = new RelativeLayout.LayoutParams(width, width);
        // Picasso loads the icon in the background and scales it to the ImageView's measured size,
        // with no placeholder while it loads.
        Picasso.with(ctx).load(Uri.parse(game.getIconUrl())).fit().noPlaceholder().into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page opens before the listener hears of the tap; the game reported is
                // read back from the tag set below.
                GameUtils.gotoAppPageOnDevice(ctx, game.getPackageName());

                if(mListener != null) {
                    Object gameInfo = v.getTag(R.id.view_holder_game_info);
                    if (gameInfo != null && gameInfo instanceof GameList)
                        mListener.onGameClicked((GameList) gameInfo);
                }
            }
        });
        iv.setTag(R.id.view_holder_game_info, game);
        iv.setLayoutParams(rliv);
        iv.setId(R.id.moregame_iv);

        RelativeLayout.LayoutParams rltv = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, textHeight);
        rltv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(rltv);
        tv.setGravity(Gravity.CENTER);
        tv.setText(game.getGameName());
        tv.setTextColor(Color.WHITE);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setId(R.id.moregame_tv);

        // The icon is placed above the text by id, so this rule needs the text's id to be set
        // first. Every item reuses the same two ids, which works because RelativeLayout rules only
        // look among the children of their own container.
        rliv.addRule(RelativeLayout.ABOVE, tv.getId());

        RelativeLayout container = new RelativeLayout(ctx);
        container.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(iv);
        container.addView(tv);
        container.setPadding(padding, padding, padding, padding);

        return container;
    }

    public void setListener(OnMoreGamesListener listener) {
        mListener = listener;
    }
}
