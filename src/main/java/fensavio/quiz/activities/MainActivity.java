/*
 * The home screen of a quiz game. On creation it loads the layout, starts the ad and SDK hooks,
 * loads the shared game progress and settings, and sizes buttons and text from the screen width,
 * treating it as 320 reference units. A status button cycles through three HTML stat strings using
 * two animations that start each other: they are built in onStart, started in onResume, and
 * stopped by clearing a flag in onPause. A statistics dialog shows counters from the settings
 * store and offers a confirmed reset of all progress. The lifecycle order matters: gameState is
 * created in onCreate and onStart and set to null in onStop and onDestroy, and gamesHelper
 * connects in onStart and disconnects in onStop.
 */
package fensavio.quiz.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cdtushudw.brand.logo.expert.R;
import com.google.android.gms.ads.AdView;
import com.tushu.ads.sdk.TSAdProxy;
import com.tushu.ads.sdk.Utils.OtherUtil;

import fensavio.quiz.AppInfo;
import fensavio.quiz.BackgroundUtil;
import fensavio.quiz.DimenRes;
import fensavio.quiz.GameProgress;
import fensavio.quiz.GameSettings;
import fensavio.quiz.GamesHelper;
import fensavio.quiz.SettingKey;
import fensavio.quiz.SettingsUtil;
import fensavio.quiz.StatsObserver;
import fensavio.quiz.game.model.Level;

public class MainActivity extends Activity {

    //region Properties

    private String[] statTexts = new String[3];
    /**
     * Index into statTexts of the text currently on the status button; nextStatText keeps it in
     * the range 0 to 2.
     */
    private int statIndex = 0;
    /**
     * Created at the end of onCreate, which always runs before onStart, the first lifecycle
     * callback that uses it.
     */
    GamesHelper gamesHelper;
    /**
     * Width of the status button in 320ths of the screen width. scaleLayout sets it to 70 or 50 or
     * leaves it at 60, and startButtonAnimation reads it, so scaleLayout must run first, as
     * onCreate ensures.
     */
    private int sizeFactor = 60;
    /**
     * Checked each time the grow animation ends; while it is false the loop stops after the
     * current cycle instead of being cancelled.
     */
    private boolean animating = true;
    /**
     * Settings store read for points and usage counters. It is null from onStop until the next
     * onStart, so readers must run between those calls.
     */
    private GameSettings gameState;
    /**
     * The shrink half of the status loop. It is rebuilt in every onStart, started in onResume and
     * set to null in onStop.
     */
    private Animation cycleAnimation = null;
    private AdView adView;

    //endregion

    //region Initialize sizing

    private void setButtonTextSize(int width, int textSize)
    {
        // Converts a size in reference units to pixels by multiplying before dividing, so
        // truncation happens only once. For example, width 720 and size 12 give 12*720/320 = 27
        // px. It needs statusButton to be assigned already.
        statusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * width / 320);
    }

    /**
     * Makes the view square with side size*width/320. For example, size 180 on a screen 1080 wide
     * gives 194400/320 = 607 px after integer division.
     */
    private void setViewSize(int width, int id, int size)
    {
        View view = findViewById(id);
        int pixelSize = width * size / 320;
        ViewGroup.LayoutParams buttonParams = view.getLayoutParams();
        buttonParams.height = pixelSize;
        buttonParams.width = pixelSize;
        view.requestLayout();
    }

    /**
     * Sets the button width to 190/320 of the screen (641 px on a screen 1080 wide) and keeps the
     * layout height as it is. The background bitmap is scaled to those params, so the width must
     * be set before the load. The text size then comes from the given dimen key.
     */
    private void setInviteButton(Button inviteButton, DimenRes.DimenKey textSizeKey, GameProgress gameProgress) {
        ViewGroup.LayoutParams params = inviteButton.getLayoutParams();
        params.width = gameProgress.screenWidth() * 190 / 320;
        inviteButton.requestLayout();

        BackgroundUtil.applyBackground(BackgroundUtil.loadScaled(getResources(), R.drawable.main_facebook_invite_long, params.width, params.height), inviteButton);
        inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(textSizeKey));
    }

    /**
     * Builds a hint dialog into a new container, then looks up the title and content views inside
     * that container. The content string is parsed as HTML, so markup in it is rendered rather
     * than shown.
     */
    private void showInfoDialog(String title, String content) {
        LinearLayout alertContainer = new LinearLayout(this);
        AppInfo.createHintDialog(null, this, com.facebook.R.color.button_material_light, getString(com.facebook.R.id.search_voice_btn), alertContainer);
        TextView alertTitle = (TextView) alertContainer.findViewById(com.facebook.R.style.MessengerButton_Blue_Large);
        TextView alertContent = (TextView) alertContainer.findViewById(com.facebook.R.style.MessengerButton_Blue_Small);
        alertTitle.setText(title);
        alertContent.setText(Html.fromHtml(content));
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_title));
        alertContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.alert_content));
    }

    /**
     * If any of the small, short or extra-small screen checks holds, the title and slogan get the
     * smaller dimen keys; otherwise they get the regular keys. The play button text size is the
     * same in both cases.
     */
    private void updateTitles(GameProgress gameProgress)
    {
        TextView gameName = (TextView)findViewById(com.facebook.R.style.Base_Widget_AppCompat_SearchView);
        TextView gameSlogan = (TextView)findViewById(com.facebook.R.style.Base_Widget_AppCompat_SearchView_ActionBar);

        if (AppInfo.isSmallScreen(this)
                || AppInfo.isShortScreen(this)
                || AppInfo.isExtraSmallScreen(this)) {
            gameName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.mainActivity_gameNameSmall));
            gameSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.mainActivity_gameSloganSmall));
        }
        else {
            gameName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.mainActivity_gameName));
            gameSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.mainActivity_gameSlogan));
        }
        Button playButton = (Button)findViewById(com.facebook.R.style.Base_Widget_AppCompat_SeekBar_Discrete);
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.mainActivity_playButton));
    }

    // Supported language code, "en" for any other language
    private String currentLanguage() {
        // The comparison is exact, so a code not in the chain, such as "fi", falls through to
        // "en". "in" is the legacy code that Java's Locale reports for Indonesian, and "no", "nb"
        // and "nn" are each matched separately.
        String langCode = getResources().getConfiguration().locale.getLanguage();
        return langCode.equals("en") ? "en"
                : langCode.equals("be") ? "be"
                : langCode.equals("bg") ? "bg"
                : langCode.equals("cs") ? "cs"
                : langCode.equals("da") ? "da"
                : langCode.equals("de") ? "de"
                : langCode.equals("es") ? "es"
                : langCode.equals("fr") ? "fr"
                : langCode.equals("hu") ? "hu"
                : langCode.equals("in") ? "in"
                : langCode.equals("it") ? "it"
                : langCode.equals("ja") ? "ja"
                : langCode.equals("ko") ? "ko"
                : langCode.equals("nb") ? "nb"
                : langCode.equals("nl") ? "nl"
                : langCode.equals("nn") ? "nn"
                : langCode.equals("no") ? "no"
                : langCode.equals("pl") ? "pl"
                : langCode.equals("pt") ? "pt"
                : langCode.equals("ro") ? "ro"
                : langCode.equals("ru") ? "ru"
                : langCode.equals("sk") ? "sk"
                : langCode.equals("sv") ? "sv"
                : langCode.equals("tr") ? "tr"
                : langCode.equals("uk") ? "uk" : "en";
    }

    private void scaleLayout(GameProgress gameProgress) {
        // Aspect classes 58 to 62 inclusive fall through to the last branch. That branch keeps the
        // default sizeFactor of 60 and only sets the text size.
        int aspect = gameProgress.screenAspect();
        int width = gameProgress.screenWidth();

        // A low aspect class gives the larger layout: sizeFactor 70, text size 12, and squares of
        // 180, 170 and 70 units. On a screen 320 wide the status button becomes 70 px. A high
        // aspect class shrinks everything to sizeFactor 50 and also sets three more views to 45
        // units. sizeFactor is assigned before it is passed, so the status-button square and the
        // later animation width agree.
        if (aspect < 58) {
            sizeFactor = 70;
            setButtonTextSize(width, 12);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_SeekBar, 180);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_SeekBar_Discrete, 170);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_Spinner, sizeFactor);
        } else if (aspect > 62) {
            sizeFactor = 50;
            setButtonTextSize(width, 10);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_SeekBar, 130);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_SeekBar_Discrete, 120);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_Spinner, sizeFactor);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_Spinner_Underlined, 45);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_Toolbar, 45);
            setViewSize(width, com.facebook.R.style.Base_Widget_AppCompat_TextView_SpinnerItem, 45);
        }
        else {
            setButtonTextSize(width, 11);
        }
    }
    //endregion

    //region Initialize animation

    private String nextStatText() {
        // Increments, then wraps, so from index 2 it goes to 3 and then to 0. Starting at 0, the
        // calls return entries 1, 2, 0, 1 and so on.
        statIndex++;
        statIndex %= 3;
        return statTexts[statIndex];
    }

    Button statusButton;

    // Shrinks the status button, switches to the next stat text and grows it back, in a loop
    private void startButtonAnimation(GameProgress gameProgress)
    {
        // Full width of the status button in pixels, using the same formula as scaleLayout.
        // halfWidth is how far the right margin moves while the width goes between full and zero.
        final int width = gameProgress.screenWidth() * sizeFactor / 320;
        final int halfWidth = width / 2;
        cycleAnimation = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)statusButton.getLayoutParams();
                int newHalfWidth = (int)(halfWidth * interpolatedTime);
                int newWidth = width - (int)(width * interpolatedTime);
                // This holds as soon as width*interpolatedTime reaches 1, so the text is cleared
                // almost at once and never shows squeezed inside a narrowing button.
                if (newWidth < width) {
                    statusButton.setText("");
                }
                buttonParams.rightMargin = newHalfWidth;
                buttonParams.width = newWidth;
                statusButton.requestLayout();
            }
        };

        // The grow animation mirrors the shrink: the margin goes from halfWidth to 0 and the width
        // goes from 0 to full. With width 60, at t=0.5 the width is 30 and the margin is 30-15 =
        // 15.
        final Animation animation = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)statusButton.getLayoutParams();
                int newHalfWidth = halfWidth - (int)(halfWidth * interpolatedTime);
                int newWidth = (int)(width * interpolatedTime);
                buttonParams.rightMargin = newHalfWidth;
                buttonParams.width = newWidth;
                statusButton.requestLayout();
            }
        };

        // Each shrink waits 1500 ms and then runs for 500 ms, so a text stays at full width for
        // about 1.5 s after the button grows back.
        cycleAnimation.setDuration(500);
        cycleAnimation.setStartOffset(1500);
        cycleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation started) {
            }
            @Override
            public void onAnimationEnd(Animation ended) {
                // The shrink ending starts the grow, and the grow ending starts the next shrink.
                // Together the two listeners form the loop.
                statusButton.startAnimation(animation);
            }
            @Override
            public void onAnimationRepeat(Animation repeated) {
            }
        });
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The text changes while the button is at zero width, just before it grows. The
                // loop goes on only while animating is true.
                String statusText = nextStatText();
                statusButton.setText(Html.fromHtml(statusText));
                if (animating) {
                    statusButton.startAnimation(cycleAnimation);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The grow has no start offset, so it follows the shrink immediately.
        animation.setDuration(500);
    }
    //endregion

    private void updateStatTexts() {
        GameProgress gameProgress = GameProgress.getInstance();
        int solved = gameProgress.completedCount();
        // Each entry is HTML: a label, a line break, then the value in yellow. Above 99 solved,
        // the "/total" part is dropped, so 42 of 300 shows "42/300" but 150 shows only "150".
        statTexts[0] = getString(com.tushu.ads.sdk.R.id.splash_star) + "<br><font color=#F5E50F>" + solved + "</font>" + ((solved > 99) ? "" : ("/<font color=#FFFFFF>" + gameProgress.getTotalCount() + "</font>"));
        statTexts[1] = getString(com.facebook.R.id.spacer) + "<br><font color=#F5E50F>" + gameProgress.getCompletedLevelCount() + "</font><font color=#FFFFFF>" + "/" + gameProgress.getLevelCount() + "</font>";
        // Reads points from gameState, so this must run while gameState is non-null: in onCreate,
        // in onResume after onStart, or in the reset callback.
        statTexts[2] = getString(com.tushu.ads.sdk.R.id.spread) + "<br><font color=#F5E50F>" + SettingsUtil.getInt(gameState, SettingKey.POINTS) + "</font>";
    }

    //region Button evenets

    public void play(View view) {
        startActivity(new Intent(this, ChooseLevelActivity.class));
    }

    public void achievements(View view) {
    }

    public void ranking(View view) {
    }

    //endregion

    //region Alert dialog
    public void resetGameState() {
        // Resets the settings of every level, then the global settings and the stats observer. It
        // then resets the progress object, saves it, reloads it and recalculates it.
        StatsObserver statsObserver = new StatsObserver(this);
        GameProgress gameProgress = GameProgress.getInstance();
        for (Level level : gameProgress.getLevels()) {
            GameSettings levelSettings = new GameSettings(level, this);
            SettingsUtil.reset(levelSettings);
        }
        SettingsUtil.reset(gameState);
        SettingsUtil.reset(statsObserver);

        gameProgress.reset();
        gameProgress.save(this);
        gameProgress.load(this);
        gameProgress.recalculate();
        gameProgress.recalculate();
    }

    public void statistics(View view) {
        LinearLayout statsContainer = new LinearLayout(this);
        // Fills a new container. Each setStatRow call pairs a label view id and a value view id
        // with the string to show.
        final Dialog dialog = AppInfo.createHintDialog(null, this, com.aiming.mdt.R.color.common_google_signin_btn_text_dark_default, getString(com.facebook.R.id.search_voice_btn), statsContainer);
        GameProgress gameProgress = GameProgress.getInstance();

        TextView hiScores = (TextView)statsContainer.findViewById(com.facebook.R.style.Widget_AppCompat_Light_PopupMenu);
        TextView hitWords = (TextView)statsContainer.findViewById(com.facebook.R.style.Widget_AppCompat_RatingBar_Indicator);

        hiScores.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_statsPopup_subHeaderText));
        hitWords.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.gameActivity_statsPopup_subHeaderText));

        DimenRes.DimenKey labelKey = DimenRes.DimenKey.gameActivity_statsPopup_labelText;
        // The first row shows completed over total. The later rows read counters from gameState or
        // level counts from gameProgress.
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_Light_PopupMenu_Overflow, com.facebook.R.style.Widget_AppCompat_Light_SearchView, gameProgress.completedCount() + " / " + gameProgress.getTotalCount(), statsContainer, labelKey);
        AppInfo.setStatRow(
                com.facebook.R.style.Widget_AppCompat_Light_Spinner_DropDown_ActionBar,
                com.facebook.R.style.Widget_AppCompat_ListMenuView,
                SettingsUtil.getInt(gameState, SettingKey.GUESS) + "", statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_ListPopupWindow, com.facebook.R.style.Widget_AppCompat_ListView, SettingsUtil.getInt(gameState, SettingKey.TOTAL_PERFECT_COUNT) + "", statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_ListView_DropDown, com.facebook.R.style.Widget_AppCompat_ListView_Menu, SettingsUtil.getInt(gameState, SettingKey.POINTS) + "", statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_PopupMenu, com.facebook.R.style.Widget_AppCompat_PopupMenu_Overflow, gameProgress.getCompletedLevelCount() + " / " + gameProgress.getLevelCount(), statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_PopupWindow, com.facebook.R.style.Widget_AppCompat_ProgressBar, gameProgress.getPerfectLevelCount() + " / " + gameProgress.getLevelCount(), statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_RatingBar_Small, com.facebook.R.style.Widget_AppCompat_SearchView, SettingsUtil.getInt(gameState, SettingKey.RANDOM_LETTER_USED) + "", statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_SearchView_ActionBar, com.facebook.R.style.Widget_AppCompat_SeekBar, SettingsUtil.getInt(gameState, SettingKey.CATEGORY_USED) + "", statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_SeekBar_Discrete, com.facebook.R.style.Widget_AppCompat_Spinner, SettingsUtil.getInt(gameState, SettingKey.SELECTED_LETTER_USED) + "", statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_Spinner_DropDown, com.facebook.R.style.Widget_AppCompat_Spinner_DropDown_ActionBar, SettingsUtil.getInt(gameState, SettingKey.HIDE_EXTRA_LETTERS_USED) + "", statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_Spinner_Underlined, com.facebook.R.style.Widget_AppCompat_TextView_SpinnerItem, SettingsUtil.getInt(gameState, SettingKey.SELECTED_WORD_USED) + "", statsContainer, labelKey);
        AppInfo.setStatRow(com.facebook.R.style.Widget_AppCompat_Toolbar, com.facebook.R.style.Widget_AppCompat_Toolbar_Button_Navigation, SettingsUtil.getInt(gameState, SettingKey.SOLVED_USED) + "", statsContainer, labelKey);

        Button resetGame = (Button)statsContainer.findViewById(com.facebook.R.style.Widget_AppCompat_RatingBar);
        if (AppInfo.isExtraSmallScreen(this)) {
            resetGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.resetGameButtonSmall));
        }
        else {
            resetGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.resetGameButton));
        }
        // Kept so the nested listener can pass the activity to the confirm dialog; inside the
        // anonymous class, this refers to the listener.
        final MainActivity activity = this;
        resetGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfo.showConfirmDialog(getString(R.string.stats__reset_game_progress_warning), activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmDialog, int which) {
                        // After confirmation, the stats dialog is cancelled and all progress is
                        // reset. The stat texts are rebuilt and the next one is shown at once
                        // instead of waiting for the animation.
                        dialog.cancel();
                        resetGameState();
                        updateStatTexts();
                        String statusText = nextStatText();
                        statusButton.setText(Html.fromHtml(statusText));
                    }
                });
            }
        });
        Button signOut = (Button)statsContainer.findViewById(com.facebook.R.style.Widget_AppCompat_ProgressBar_Horizontal);

        signOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.sign_out));

        if(gamesHelper.isSignedIn()) {
        }

        // Shown only after every row, size and listener is set.
        dialog.show();
    }
    //endregion

    //region Main activity events

    @Override
    protected void onPause() {
        // Only clears the flag, so an animation already running finishes and the loop stops at the
        // next grow end.
        animating = false;
        OtherUtil.activityPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        OtherUtil.setInnerContext(this);
        OtherUtil.activityResume(this);

        // Shows the current text at once and restarts the loop with the cycleAnimation built in
        // onStart, which always runs before onResume. updateStatTexts runs after the text is set,
        // so refreshed values appear from the next switch.
        statusButton.setText(Html.fromHtml(statTexts[statIndex]));
        animating = true;
        statusButton.startAnimation(cycleAnimation);
        updateStatTexts();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        gameState = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        // Forwards every activity result to gamesHelper without checking the request code.
        gamesHelper.handleActivityResult(request, response, data);
    }

    @Override
    protected void onStop() {
        // Points and the best perfect streak are submitted while gameState is still set; it is
        // cleared only after, and the helper disconnects before the animation is dropped.
        gamesHelper.submitPoints(SettingsUtil.getInt(gameState, SettingKey.POINTS));
        gamesHelper.submitPerfectInRow(SettingsUtil.getInt(gameState, SettingKey.MAX_PERFECT_IN_ROW));
        gamesHelper.disconnect();
        cycleAnimation = null;
        gameState = null;
        super.onStop();
    }

    @Override
    protected void onStart() {
        // A new settings object is needed on every start because onStop set the field to null. It
        // must exist before the submits here and before updateStatTexts in onResume.
        gameState = new GameSettings(this);
        gamesHelper.connect();
        gamesHelper.submitPoints(SettingsUtil.getInt(gameState, SettingKey.POINTS));
        gamesHelper.submitPerfectInRow(SettingsUtil.getInt(gameState, SettingKey.MAX_PERFECT_IN_ROW));
        // Rebuilds both animations with the current sizeFactor and screen width.
        startButtonAnimation(GameProgress.getInstance());
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInfo.initialize(this);

        // Launched again from the launcher while the task already exists: just close this copy
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent closes this copy; any other intent goes on with the
            // normal setup.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // The layout must be set before any findViewById below.
        setContentView(com.tushu.ads.sdk.R.color.black_66);
        OtherUtil.initAll_forSplash(this);
        TSAdProxy.getInstance().showAD(this);
        TSAdProxy.getInstance().setExitContext(this);
        OtherUtil.showStartDialog(this);
        OtherUtil.setInnerContext(this);

        // Progress is loaded before the sizing calls, which read the screen width and aspect from
        // it.
        GameProgress gameProgress = AppInfo.initGameProgress(this);
        this.gameState = new GameSettings(this);


        Button settings = (Button)findViewById(com.facebook.R.style.Base_Widget_AppCompat_Toolbar_Button_Navigation);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TSSDK------------------", "点击11---------------");
            }
        });
        // The checks run in order, so a screen that is wide and also extra small gets the small
        // key. Screens that match none keep their size and change only the text size.
        if (AppInfo.isWideScreen(this)
                || AppInfo.isNarrowScreen(this)
                || AppInfo.isLowRes(this)) {
            setInviteButton(settings, DimenRes.DimenKey.mainActivity_facebookInviteSmall, gameProgress);
        }
        else if (AppInfo.isExtraSmallScreen(this)) {
            setInviteButton(settings, DimenRes.DimenKey.mainActivity_facebookInviteExtraSmall, gameProgress);
        } else {
            settings.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenRes.getDimen(DimenRes.DimenKey.mainActivity_facebookInviteSmall));
        }

        // Assigned before scaleLayout, whose setButtonTextSize uses it, and before onStart and
        // onResume animate it.
        statusButton = (Button)findViewById(com.facebook.R.style.Base_Widget_AppCompat_Spinner);
        Button playButton = (Button)findViewById(com.facebook.R.style.Base_Widget_AppCompat_SeekBar_Discrete);
        playButton.setText(Html.fromHtml(getString(com.facebook.R.id.textSpacerNoButtons)));
        updateStatTexts();
        updateTitles(gameProgress);

        scaleLayout(gameProgress);

        // Created last in onCreate, but still before onStart connects it.
        gamesHelper = new GamesHelper(this);

    }

    @Override
    public void onBackPressed() {
        // Opens the ad SDK exit screen, then the default back handling finishes this activity.
        TSAdProxy.getInstance().gotoExitActivity();
        super.onBackPressed();
    }

    //endregion
}
