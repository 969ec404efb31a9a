/*
 * Runs one level of a picture-and-letters quiz: three pictures that open a clue on tap, answer
 * slots, a 26-key keyboard, bought letters and words, skip and success dialogs, an OTP
 * phone-and-email check and a prize notice. onCreate only starts a TimeSyncTask; views, prefs and
 * playerStore are set up when the public setDateCreated calls initViews, which then calls
 * loadLevel or opens the OTP or prize dialog. Typed letters live in answerLetters, letterRevealed
 * and filledCount until checkLevelComplete compares them with AppUtils.rotateLetters of the answer
 * key. Server outcomes arrive through the public callbacks, and a good reply stores the next level
 * and restarts the activity.
 */
package com.qualetro.hospitals.vconnectgame.ActivityClasses;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qualetro.hospitals.vconnectgame.R;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.model.LevelEntry;
import com.qualetro.hospitals.vconnectgame.network.SaveAnswerTask;
import com.qualetro.hospitals.vconnectgame.network.SubmitResultTask;
import com.qualetro.hospitals.vconnectgame.network.TimeSyncTask;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;
import com.qualetro.hospitals.vconnectgame.ui.ViewAnimations;

import io.codetail.a.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to image loads itself so the three level pictures can bounce once loaded; the other
 * listener methods are left empty.
 */
public class QuizActivity extends AppCompatActivity implements ImageLoadingListener {
    /**
     * The OTP contact fields, buttons and layouts are only looked up when showOtpOrGiftDialog
     * builds the OTP layout, so they stay null until then.
     */
    EditText otpPhoneEditText;
    EditText otpEmailEditText;
    /**
     * Static, so the field is shared across instances; each OTP dialog build overwrites it, and
     * the refresh handler reads the typed code from it when retrying a failed code check.
     */
    public static EditText otpCodeEditText = null;
    /**
     * Replaced by playerStore.getActiveLevelInfo in loadLevel; until then it is empty. Keys read
     * include levelDBKey, levelAnswerKey, levelPicture1 to levelPicture3, maxPoints, minPoints,
     * attempt_count, dateCreated and the AppUtils penalty keys.
     */
    HashMap<String, String> levelInfo = new HashMap<String, String>(); //Active level.
    HashMap<String, String> playerInfo; //Player info.
    /**
     * Keys run from 0 to the answer length minus 1; checkLevelComplete reads them in that order up
     * to size(), so the keys must stay contiguous. A slot cleared by a tap holds a single space,
     * not null.
     */
    HashMap<Integer, String> answerLetters = new HashMap<Integer, String>(); //Letters entered per answer slot.
    /**
     * Every slot index gets an entry in loadLevel, so size() equals the answer length and the
     * keyboard handler can scan it from 0 for the first false entry.
     */
    SparseBooleanArray letterRevealed = new SparseBooleanArray(); //Whether each answer slot is filled.
    HashMap<Integer, Integer> attemptCounts = new HashMap<Integer, Integer>();
    /**
     * Collects the next level from a server reply in parseLevelResponse; restartLevel adds
     * dateCreated and writes it with replaceActiveLevel before restarting.
     */
    HashMap<String, String> pendingLevelInfo = new HashMap<String, String>();
    AlertDialog buyDialog = null;
    Dialog skipDialog;
    Dialog submitDialog;
    Dialog otpDialog;
    /**
     * Level points from computeScore, added to the stored player score in showSubmitDialog.
     */
    int currentScore;
    /**
     * Both are parsed from levelInfo in loadLevel and passed as bounds to
     * AppUtils.subtractClamped.
     */
    int maxPoints;
    int minPoints;
    /**
     * Per-level count of wrong full answers; it is loaded from playerStore and written back by
     * showNextLevelFact after each wrong answer.
     */
    int attemptCount = 0;
    /**
     * Read from the fourth reply element; a value of 1 makes restartLevel set the otp_verify_flag
     * preference, so the restarted activity opens the OTP dialog.
     */
    int otpVerifyFlag = 0;
    /**
     * Read from the fifth reply element; restartLevel persists 1 or 2 together with the prize
     * amount, reference and contact, and showOtpOrGiftDialog treats a stored 1 as a discount
     * coupon and any other stored value as a gift voucher.
     */
    int winnerStatus = 0;
    /**
     * Price of buying the whole word, parsed in loadLevel; promptBuyWord allows the purchase only
     * when the stored player score is at least this value, and buyWord subtracts it.
     */
    int skipPenaltyPoints = 0;
    /**
     * Passed with the screenshot to the share call in shareViaFacebook.
     */
    int shareRequestCode = 200;
    /**
     * Level creation time handed in by setDateCreated; checkDailyReset parses it with the pattern
     * MM/dd/yyyy hh:mm, so text that does not fit that pattern makes the check throw.
     */
    String dateCreated;
    TextView factsText, skipSubmitText, submitStatusText, scoreText, otpResendText;
    Button  submitRefreshButton, skipRefreshButton, otpRefreshButton,
            otpContactSubmitButton, otpCodeSubmitButton;
    ProgressBar submitProgressBar, skipProgressBar;
    /**
     * Cleared in onDestroy; restartLevel and onServerBusy do nothing once it is false, so a reply
     * that arrives after the activity is gone does not touch its views.
     */
    boolean active = true;
    boolean levelLoaded = false;
    /**
     * Count of filled slots; when it equals the answer key length, checkLevelComplete runs the
     * comparison. Typing, clearing and buying a letter each change it by one.
     */
    int filledCount = 0;
    /**
     * True from the moment a clue reveal starts until the hide animation ends; while it is set,
     * taps on the pictures are ignored so two reveals cannot overlap.
     */
    boolean animating = false;
    /**
     * Set in onResume and cleared in onPause, so it refers to this activity only while it is in
     * the foreground.
     */
    public static QuizActivity current = null;
    /**
     * Shared by all three level pictures; it records the tapped view so hideClueImage can shrink
     * the clue back toward that picture's centre.
     */
    private View.OnClickListener pictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!animating){
                clickedView = v;
                showLevelClue(v);
            }
        }
    };
    /**
     * Pixel sizes set in initViews from dp values, larger on tablets.
     */
    float buttonHeightPx;
    float buttonWidthPx;
    int letterButtonSize;
    Typeface typeface;
    View clickedView;
    /**
     * Number of letters already bought for the level, from playerStore.getBoughtHints; loadLevel
     * prefills that many leading slots.
     */
    int letterCount = 0;
    ImageView levelImage1, levelImage2, levelImage3, clueImage, userImage, thumbsDownIcon;
    LinearLayout answerLayout, hintParentLayout, hintLevel1Layout,
            hintLevel2Layout, hintLevel3Layout, otpProgressLayout, otpContactLayout, otpCodeLayout;
    boolean isTablet;
    int letterTextSize;
    MaterialRippleLayout leaderboardButton;
    AlertDialog quitDialog;
    Toolbar toolbar;
    TextView playerScoreLabel, buyLetterView, buyWordView;
    ImageButton mmsShareButton, whatsappShareButton, messengerShareButton;
    TextView infoButton;
    /**
     * Keyboard key padding; only tablets set it (to 2), so on phones it keeps the int default of
     * 0.
     */
    int letterPadding;
    /**
     * loadLevel places indices 0 to 9 in the first keyboard row, 10 to 18 in the second and 19 to
     * 25 in the third, giving rows of 10, 9 and 7 keys.
     */
    String[] alphabet = { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", //Keyboard letters.
            "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M"};
    int hintCounter = 0;
    int letterCounter = 0;
    /**
     * True once the keyboard panel has finished sliding in; hideHintPanel clears it.
     */
    boolean hintShown = false;
    boolean hintAnimStarted = false;
    /**
     * Set when the keyboard panel has slid out and cleared only when showFacts finishes. While it
     * is set, tapping a slot does not reopen the keyboard, and showNextLevelFact counts an attempt
     * only while it is true.
     */
    boolean levelAdvancing = false;
    Button skipNextButton;
    /**
     * Health facts from playerStore, shown one at a time after wrong answers; each entry carries a
     * used flag.
     */
    ArrayList<LevelEntry> levelList;
    SharedPreferences prefs;
    DatabaseHelper playerStore;

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * loadLevel gives the three level pictures the ids 1, 2 and 3 and passes this activity as
     * their load listener, so the id picks which picture bounces for one second; any other id is
     * ignored.
     */
    @Override
    public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
        switch(view.getId()){
            case 1:
                ViewAnimations.bounce(levelImage1, 1000);
                break;
            case 2:
                ViewAnimations.bounce(levelImage2, 1000);
                break;
            case 3:
                ViewAnimations.bounce(levelImage3, 1000);
                break;
            default:
                break;

        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Only the layout and a TimeSyncTask are started here; no views are looked up, and prefs and
     * playerStore stay null until setDateCreated runs initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizactivity_layout);

        new TimeSyncTask(this, null, 1, null, null, this).execute();
    }

    /**
     * Reads the stored attempt count for the current_level key and the per-attempt penalty, then
     * lets AppUtils.subtractClamped combine them with maxPoints and minPoints. Both values go
     * through Integer.parseInt, which throws NumberFormatException on non-numeric text. The result
     * is also kept in currentScore.
     */
    private int computeScore(){ //Points for the level after attempt penalties.
        attemptCount = Integer.parseInt(playerStore.getAttemptCount(levelInfo.get("current_level")));
        int attemptPenalty = Integer.parseInt(levelInfo.get("attemptPenaltyPoints"));
        currentScore = AppUtils.subtractClamped(maxPoints, minPoints, attemptPenalty, attemptCount);
        return currentScore;
    }

    /**
     * Public entry point that completes setup. The given time is kept for checkDailyReset, then
     * initViews builds every view, so this must run before any other method here touches views,
     * prefs or playerStore.
     */
    public void setDateCreated(String dateCreatedLevel){
        dateCreated = dateCreatedLevel;
        initViews();
    }

    /**
     * Success dialog for a correct answer. The new total is the stored playerScore (or 0 when it
     * is absent) plus currentScore as last set by computeScore; for example, a stored 250 and a
     * level score of 40 show 290. Both the next-level button and the retry button submit that
     * total with submitLevelScore.
     */
    private void showSubmitDialog(){ //Shown when the answer is correct.
        submitDialog = new Dialog(this, R.style.CustomDialog);
        submitDialog.setContentView(R.layout.submit_dialog);
        final TextView awesomeText = (TextView)submitDialog.findViewById(R.id.awesome);
        awesomeText.setTypeface(typeface);
        final TextView successText = (TextView)submitDialog.findViewById(R.id.successtv);
        final TextView userScoreText = (TextView)submitDialog.findViewById(R.id.user_score_tv);
        final TextView currentScoreText = (TextView)submitDialog.findViewById(R.id.user_current_score_tv);
        // Refreshes attemptCount from playerStore; currentScore is not recomputed here.
        attemptCount = Integer.parseInt(playerStore.getAttemptCount(levelInfo.get("current_level")));
        playerInfo = playerStore.getPlayerInfo();
        final int newScore = Integer.parseInt(playerInfo.get("playerScore") == null ? "0" : playerInfo.get("playerScore")) + currentScore; //New score.
        currentScoreText.setText(String.valueOf(newScore));
        final TextView pointsLabel = (TextView)submitDialog.findViewById(R.id.pointslabel);
        successText.setTypeface(typeface);
        final Button levelCircleButton = (Button)submitDialog.findViewById(R.id.levelcircleLayout);
        final Button nextLevelButton = (Button)submitDialog.findViewById(R.id.nxtlevelbtn);
        submitProgressBar = (ProgressBar)submitDialog.findViewById(R.id.answersubmitPbar);
        // Tints the spinner white with SRC_IN so it shows against the dialog background.
        submitProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"),
                PorterDuff.Mode.SRC_IN);
        submitStatusText = (TextView)submitDialog.findViewById(R.id.answersubmittv);
        submitStatusText.setTypeface(typeface);
        submitRefreshButton = (Button) submitDialog.findViewById(R.id.submit_refresh);
        submitRefreshButton.setTypeface(typeface);
        // Without a connection only a toast appears. With one, the result views are swapped for
        // the spinner and status text, and the dialog is made non-cancelable for the upload.
        nextLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNetworkAvailable(QuizActivity.this)){
                    awesomeText.setVisibility(View.GONE);
                    levelCircleButton.setVisibility(View.GONE);
                    successText.setVisibility(View.GONE);
                    nextLevelButton.setVisibility(View.GONE);
                    userScoreText.setVisibility(View.GONE);
                    currentScoreText.setVisibility(View.GONE);
                    pointsLabel.setVisibility(View.GONE);
                    submitProgressBar.setVisibility(View.VISIBLE);
                    submitStatusText.setVisibility(View.VISIBLE);
                    submitDialog.setCancelable(false);
                    submitLevelScore(true, newScore);
                } else{
                    Toast.makeText(QuizActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Retry path; onServerBusy reveals this button after a busy reply, and a tap resubmits the
        // same total.
        submitRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNetworkAvailable(QuizActivity.this)) {
                    submitRefreshButton.setVisibility(View.INVISIBLE);
                    submitProgressBar.setVisibility(View.VISIBLE);
                    submitStatusText.setText("Please wait..");
                    submitLevelScore(true, newScore);
                } else{
                    submitStatusText.setText("Please check your internet connection");
                }
            }
        });
        // The circle shows the next sequence number: seq_no plus 1, or 1 when seq_no is the text
        // "null" in any letter case. Any other non-numeric value makes Integer.valueOf throw.
        levelCircleButton.setText(String.valueOf(!playerInfo.get("seq_no").equalsIgnoreCase("null") ? Integer.valueOf(playerInfo.get("seq_no")) + 1 : 1));
        levelCircleButton.setTypeface(AppUtils.getBodyTypeface(QuizActivity.this));
        // Non-cancelable, so back press cannot dismiss the dialog before the score is submitted.
        submitDialog.setCancelable(false);
        submitDialog.show();
    }

    /**
     * Reverse of showLevelClue: the circle shrinks from the clue's larger side to radius 0 around
     * the centre of the picture stored in clickedView, over 500 ms.
     */
    private void hideClueImage(){
        int cx = (clickedView.getLeft() + clickedView.getRight()) / 2;
        int cy = (clickedView.getTop() + clickedView.getBottom()) / 2;
        int finClueImage = Math.max(clueImage.getWidth(), clueImage.getHeight());
        // The platform circular reveal exists only from Lollipop on; older releases take the else
        // branch.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(clueImage, cx, cy, finClueImage, 0);
            anim.setDuration(500);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clueImage.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else{
            io.codetail.a.b anim = d.a(clueImage, cx, cy, finClueImage, 0);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(500);
            anim.start();
            anim.a(new io.codetail.a.b.a() {
                @Override
                public void a() {

                }

                @Override
                public void b() {
                    clueImage.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }
            });
        }
    }

    /**
     * Confirmation shown on back press; Yes dismisses the dialog and finishes the activity, No
     * only dismisses it.
     */
    private void showQuitDialog(){
        quitDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("Quit").setMessage("Are you sure you want to quit the application?").
                        setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitDialog.dismiss();
                                finish();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitDialog.dismiss();
                    }
                }).create();
        quitDialog.show();
    }

    /**
     * Back never leaves directly; it always goes through the quit dialog.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     * The picture's URL is turned into a bundled drawable name: "l_" plus the file name after the
     * last slash, with each run of dots replaced by one underscore and "_jpg" removed. So
     * ".../images/heart.jpg" becomes "l_heart". If that drawable exists it is loaded from
     * resources, otherwise from the URL.
     */
    private void showLevelClue(View v){ //Loads the tapped picture into the clue view and reveals it.
        String useThis = ("l_" + levelInfo.get("levelPicture" + v.getId()).substring
                (levelInfo.get("levelPicture" + v.getId()).lastIndexOf("/") + 1)).replaceAll("\\.+", "_").replace("_jpg", "");
        if(AppUtils.getDrawableId(this, useThis) != 0) {
            String bindImg = "drawable://" + getResources().getIdentifier(useThis, "drawable", getPackageName());
            ImageLoader.getInstance().displayImage(bindImg, clueImage);
        } else{
            ImageLoader.getInstance().displayImage(levelInfo.get("levelPicture" + v.getId()), clueImage);
        }
        // The reveal is centred on the tapped picture and grows from 0 to the clue's larger side;
        // clickedView keeps that picture for hideClueImage.
        int cx = (v.getLeft() + v.getRight()) / 2;
        int cy = (v.getTop() + v.getBottom()) / 2;
        int finClueImage = Math.max(clueImage.getWidth(), clueImage.getHeight());
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(clueImage, cx, cy, 0f, finClueImage);
            anim.setDuration(500);
            anim.start();
            // Made visible right after start, so the growing circle is seen from its first frame.
            clueImage.setVisibility(View.VISIBLE);
        } else{
            io.codetail.a.b anim = d.a(clueImage, cx, cy, 0f, finClueImage);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(500);
            anim.start();
            clueImage.setVisibility(View.VISIBLE);
        }
        // Blocks further picture taps until hideClueImage ends.
        animating = true;
    }

    /**
     * Sends the player key, level key and score to SaveAnswerTask; both the success and skip
     * dialogs call this. restartLevel and onServerBusy are the public methods here that take a
     * level reply or a busy status.
     */
    private void submitLevelScore(boolean showBtn, int finalScore){
        SaveAnswerTask updScore = new SaveAnswerTask(QuizActivity.this, levelInfo.get("playerDBKey"), levelInfo.get("levelDBKey"), String.valueOf(finalScore), null);
        updScore.execute();
    }

    /**
     * With otp_verify true, builds the three-step OTP dialog: a contact step, a progress step and
     * a code step, which the other OTP methods swap with zoom animations. With false, builds the
     * prize notice from values that restartLevel stored in prefs.
     */
    private void showOtpOrGiftDialog(final boolean otp_verify, boolean is_winner){
        otpDialog = new Dialog(QuizActivity.this, R.style.CustomDialog);
        if(otp_verify) {
            otpDialog.setContentView(R.layout.otp_verify_layout);
            otpProgressLayout = (LinearLayout)otpDialog.findViewById(R.id.otp_progress_layout);
            otpResendText = (TextView)otpDialog.findViewById(R.id.otp_resend);
            otpResendText.setText(Html.fromHtml("<u>Resend OTP</u>"));
            // The resend link asks for a new code for the same player key, but only when a network
            // is available.
            otpResendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isNetworkAvailable(QuizActivity.this)) {
                        requestOtp();
                    } else {
                        AppUtils.showToast(QuizActivity.this, "Please check your internet connection");
                    }
                }
            });
            otpRefreshButton = (Button)otpDialog.findViewById(R.id.otp_refreshbtn);
            otpRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpRefreshButton.setVisibility(View.GONE);
                    // otpErrorType is set by onOtpError: 1 repeats the phone-and-email step, 2
                    // asks for a new code and 3 resends the typed code.
                    switch(otpErrorType) {
                        case 1:
                            if(AppUtils.isNetworkAvailable(QuizActivity.this)) {
                                validateAndSendOtp();
                            }
                            else{
                                Toast.makeText(QuizActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            requestOtp();
                            break;
                        case 3:
                            verifyOtp(otpCodeEditText.getText().toString());
                            break;
                    }

                }
            });
            otpCodeLayout = (LinearLayout)otpDialog.findViewById(R.id.otp_code_layout);
            otpContactLayout = (LinearLayout)otpDialog.findViewById(R.id.otp_contact_layout);
            otpPhoneEditText = (EditText)otpDialog.findViewById(R.id.otp_umobileno_et); //Phone number.
            otpEmailEditText = (EditText)otpDialog.findViewById(R.id.otp_email_et); //Email.
            // Only the text length before each edit is kept, in phoneTextLength.
            otpPhoneEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    phoneTextLength = s.length(); //Length of phone number.
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            otpCodeEditText = (EditText)otpDialog.findViewById(R.id.otp_code_et); //OTP code.
            // Prefills a phone number already stored for the player.
            final String otpPlayerNumber = playerStore.getPlayerPhoneNumber();
            if(otpPlayerNumber != null){
                otpPhoneEditText.setText(otpPlayerNumber); //Player phone number.
            }
            otpContactSubmitButton = (Button)otpDialog.findViewById(R.id.otp_contact_submit);
            // Submits the contact step; validateAndSendOtp checks the inputs first.
            otpContactSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isNetworkAvailable(QuizActivity.this)) {
                        validateAndSendOtp();
                    }
                    else{
                        Toast.makeText(QuizActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            otpCodeSubmitButton = (Button)otpDialog.findViewById(R.id.otp_code_submit);
            otpCodeSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code gives a toast and sends nothing.
                    if(!otpCodeEditText.getText().toString().equalsIgnoreCase("")){
                        verifyOtp(otpCodeEditText.getText().toString());
                    }
                    else{
                        AppUtils.showToast(QuizActivity.this, "Please enter the OTP.");
                    }
                }
            });
            //Show the contact layout.
            if(otpContactLayout.getVisibility() == View.GONE || otpContactLayout.getVisibility() == View.INVISIBLE) {
                otpContactLayout.setVisibility(View.VISIBLE);
                ViewAnimations.zoomIn(otpContactLayout, 200).start();
            }
        } else{ //Winner announcement.
            otpDialog.setContentView(R.layout.gift_layout);
            // The prize text comes from prefs, with "0" as the default for amount and reference; a
            // stored status of 1 reads as a discount coupon and any other value as a gift voucher.
            int storedWinnerStatus = prefs.getInt("winnerStatus", 0);
            TextView winnerMessage = (TextView) otpDialog.findViewById(R.id.winner_message);
            if (storedWinnerStatus == 1) { //Discount coupon winner.
                winnerMessage.setText("You have won Discount Coupon worth\n INR ");
                winnerMessage.append(prefs.getString("amount", "0") + "\n");
                winnerMessage.append(".\nYour coupon number is\n ");
                winnerMessage.append(prefs.getString("referenceNo", "0") + "\n");
                winnerMessage.append(".\nPlease contact "+prefs.getString("contactEmailId","support@quizgame.example") +" for further details.");

            } else {
                winnerMessage.setText("You have won Gift Voucher  worth\n INR");
                winnerMessage.append(prefs.getString("amount", "0") + "\n");
                winnerMessage.append(".\nYour voucher  number is\n ");
                winnerMessage.append(prefs.getString("referenceNo", "0") + "\n");
                winnerMessage.append(".\nPlease contact "+prefs.getString("contactEmailId","support@quizgame.example")+" for further details.");
            }
            Button giftClaimButton = (Button) otpDialog.findViewById(R.id.gift_claim_btn);
            // Claiming dismisses the notice and resets winnerStatus to 0 so initViews will not
            // show the prize again, then loads the level.
            giftClaimButton.setOnClickListener(new View.OnClickListener() { //Gift claim button.
                @Override
                public void onClick(View v) {
                    otpDialog.dismiss();
                    SharedPreferences.Editor edit1 = prefs.edit();
                    edit1.putInt("winnerStatus", 0);
                    edit1.apply();
                    loadLevel();
                }
            });
        }
        // Neither dialog can be cancelled; each closes only through its own buttons or a verified
        // code.
        otpDialog.setCancelable(false);
        otpDialog.show();
    }

    /**
     * Opens the instructions screen with the tapped view's centre as cx and cy and which set to 2.
     * SINGLE_TOP with CLEAR_TOP reuses an existing instance of that screen on the stack instead of
     * adding another.
     */
    private void openInstructions(boolean fromSkip, boolean gotError, View v){ //Show instructions.
        Intent intent = new Intent(QuizActivity.this, Instruction_Activity.class);
        int cx = (v.getLeft() + v.getRight()) / 2;
        int cy = (v.getTop() + v.getBottom()) / 2;
        intent.putExtra("cx", cx);
        intent.putExtra("cy", cy);
        intent.putExtra("which", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Each caller sets exactly one of the three flags: verifyPh for the contact step, verifyOtp
     * for a code request and verifyOtpCode for checking a code. onOtpResponse and onOtpError take
     * the same three flags.
     */
    private void requestServer(boolean verifyPh,
                               boolean verifyOtp,
                               boolean verifyOtpCode,
                               String url){
        SubmitResultTask submitResultTask = new SubmitResultTask(QuizActivity.this, verifyPh, verifyOtp, verifyOtpCode);
        submitResultTask.execute(url);
    }

    /**
     * Percent-encodes user input with UTF-8 so characters such as spaces or & cannot break the
     * query; for example, "a b&c" becomes "a+b%26c". UTF-8 is always supported, so the catch that
     * returns the raw value is not reached in practice.
     */
    private static String encodeQueryParam(String value){ //User input placed in a query string.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Sends the typed code for checking, then zooms the code step out and, when that ends, shows
     * the progress step.
     */
    private void verifyOtp(String otpCode){
        requestServer(false, false, true, AppUtils.getServerUrl() + "/CellCorrect/verifyPlayerOTP?playerDBKey=" + playerStore.getPlayerDbKey() + "&OTP=" + encodeQueryParam(otpCode));
        AnimatorSet anim = ViewAnimations.zoomOut(otpCodeLayout, 200);
        anim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) { }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                otpCodeLayout.setVisibility(View.GONE);
                otpProgressLayout.setVisibility(View.VISIBLE);
                ViewAnimations.zoomIn(otpProgressLayout, 200).start();
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) { }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) { }
        });
        anim.start();
    }

    /**
     * The contact submit button stays disabled with a wait label until onOtpError re-enables it;
     * an empty email is sent as an empty playerEmailId.
     */
    private void verifyPhoneAndEmail(String phoneNo, String emailId){
        otpContactSubmitButton.setEnabled(false);
        otpContactSubmitButton.setText("Please wait");
        requestServer(true, false, false,
                AppUtils.getServerUrl() + "/CellCorrect/verifyPhoneAndEmailOTP?playerDBKey=" + playerStore.getPlayerDbKey()
                        + "&playerPhoneNumber=" + encodeQueryParam(phoneNo) + "&playerEmailId=" + encodeQueryParam(emailId));
        AnimatorSet otpContactAnim = ViewAnimations.zoomOut(otpContactLayout, 200);
        otpContactAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // On end, the contact step is replaced by the progress step.
                otpContactLayout.setVisibility(View.GONE);
                otpProgressLayout.setVisibility(View.VISIBLE);
                ViewAnimations.zoomIn(otpProgressLayout, 200).start();
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
    }

    /**
     * True only when the reply is a JSON array whose first object has statusCode 1.
     * [{"statusCode":1}] gives true. [{"statusCode":2}], an object without the key, an empty array
     * or text that is not a JSON array all give false; the last two fail through JSONException.
     */
    private boolean isStatusOk(String rslt){ //Whether the first object has statusCode 1.
        boolean result = true;
        try{
            JSONArray jArr = new JSONArray(rslt);
            JSONObject jObj = jArr.getJSONObject(0);
            if(jObj.has("statusCode")) {
                int statusInt = jObj.getInt("statusCode");
                if(statusInt != 1) result = false;
            } else{
                result = false;
            }
        } catch(JSONException e){
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Runs only when every slot is filled. The answer is built from answerLetters in index order
     * and compared, ignoring case, with AppUtils.rotateLetters of the stored key, the same form
     * the bought letters and buyWord use. A match opens the success dialog. A mismatch after
     * typing on the keyboard (1) hides the panel and shakes the slots; a mismatch after a bought
     * letter (2) does nothing.
     */
    private void checkLevelComplete(int whichHint){
        if(filledCount == levelInfo.get("levelAnswerKey").length()) {
            StringBuilder userSelectedAnswer = new StringBuilder();
            for (int i = 0; i < answerLetters.size(); i++) {
                userSelectedAnswer.append(answerLetters.get(i));
            }
            if (userSelectedAnswer.toString().equalsIgnoreCase(AppUtils.rotateLetters(levelInfo.get("levelAnswerKey")))) { //If the user selected answer is right, then show the submit dialog
                showSubmitDialog();
            } else {
                // Hiding with 1 leads to showNextLevelFact, which records the wrong attempt.
                if (whichHint == 1) { //Hide the hint panel
                    hideHintPanel(1);
                    ViewAnimations.shake(answerLayout);
                }
            }
        }
    }

    /**
     * Plays the scale-in text animation on the toolbar score.
     */
    private void animateScore(String newScore){
        ViewAnimations.scaleInWithText(scoreText, newScore, 1); //New score.
    }

    /**
     * Slides the keyboard panel out over 300 ms. On end it marks the panel hidden and sets
     * levelAdvancing. With 1 it then records the wrong attempt and shows a fact; with any other
     * value it reveals the skip button instead.
     */
    private void hideHintPanel(final int whichHint){ //Hides the keyboard panel.
        AnimatorSet anim = ViewAnimations.slideDownFadeOut(hintParentLayout, 300);
        anim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                hintAnimStarted = true;
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                hintShown = false;
                hintParentLayout.setVisibility(View.GONE);
                // Must be set before showNextLevelFact, which only counts an attempt while
                // levelAdvancing is true; showFacts clears it again when its zoom ends. With 2 it
                // stays set, so slot taps no longer reopen the keyboard.
                levelAdvancing = true;
                if(whichHint == 1) {
                    showNextLevelFact();
                    showFacts();
                } else{
                    skipNextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Reads the level reply, a JSON array handled element by element. Element 0 carries statusCode
     * and playerCnt. A status other than 1 means the player has finished: playerPoints is stored,
     * the finish values are saved, this activity closes, CongratsActvity opens, and false is
     * returned. On status 1, elements 1 to 5 give the next level, game settings, the OTP flag,
     * prize details and a score. A missing required key throws JSONException, which is caught and
     * returns false.
     */
    private boolean parseLevelResponse(String rslt) {
        boolean vStatus = false;
        try {
            JSONArray jArr = new JSONArray(rslt);
            for(int i = 0; i < jArr.length(); i++) {
                JSONObject statusCode = jArr.getJSONObject(i);
                switch(i){
                    case 0: //Status of the request.
                        // getInt throws when statusCode or playerCnt is absent, which ends the
                        // parse with false.
                        vStatus = statusCode.getInt("statusCode") == 1;
                        int playerPosition = statusCode.getInt("playerCnt");
                        if(!vStatus){
                            String playerPointsStr = statusCode.getString("playerPoints")
                                    ;
                            playerStore.updatePlayerScore(Integer.parseInt(playerPointsStr));
                            Intent congsIntent = new Intent(QuizActivity.this, CongratsActvity.class);
                            congsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("playerCompleted", true);
                            editor.putInt("PlayerPosition", playerPosition);
                            editor.apply();
                            // Returns false after closing; restartLevel then sees isFinishing and
                            // shows no busy message.
                            finish();
                            startActivity(congsIntent);
                            return vStatus;
                        }
                        // no break: falls through to the next case
                    case 1: //Next level details.
                        // Element 0 also reaches this case through the fall-through, so level keys
                        // on it are read too; element 1 then overwrites them. Absent keys become
                        // empty text, except seq_no, which defaults to "0".
                        if(vStatus) {
                            pendingLevelInfo.put("levelDBKey", statusCode.has("levelDBKey") ? statusCode.getString("levelDBKey") : "");
                            pendingLevelInfo.put("levelPicture1", statusCode.has("levelPicture1") ? statusCode.getString("levelPicture1") : "");
                            pendingLevelInfo.put("levelPicture2", statusCode.has("levelPicture2") ? statusCode.getString("levelPicture2") : "");
                            pendingLevelInfo.put("levelPicture3", statusCode.has("levelPicture3") ? statusCode.getString("levelPicture3") : "");
                            pendingLevelInfo.put("levelAnswerKey", statusCode.has("levelAnswerKey") ? statusCode.getString("levelAnswerKey") : "");
                            pendingLevelInfo.put("levelHintLetters", statusCode.has("levelHintLetters") ? statusCode.getString("levelHintLetters") : "");
                            pendingLevelInfo.put("seq_no", statusCode.has("seqNo") ? statusCode.getString("seqNo") : "0");
                            pendingLevelInfo.put("maxPoints", statusCode.has("maxPoints") ? statusCode.getString("maxPoints") : "");
                            pendingLevelInfo.put("minPoints", statusCode.has("minPoints") ? statusCode.getString("minPoints") : "");
                        }
                        break;
                    case 2: //Game settings.
                        // The four penalty values default to "0" when absent and replace the
                        // stored game settings as a whole.
                        if(vStatus) {
                            HashMap<String, String> gameSettings = new HashMap<>();
                            gameSettings.put("attemptPenaltyPoints", statusCode.has("attemptPenaltyPoints") ? statusCode.getString("attemptPenaltyPoints") : "0");
                            gameSettings.put("hintPenaltyPercentage", statusCode.has("hintPenaltyPercentage") ? statusCode.getString("hintPenaltyPercentage") : "0");
                            gameSettings.put(AppUtils.skipPenaltyKey, statusCode.has("skipPenaltyPoints") ? statusCode.getString("skipPenaltyPoints") : "0");
                            gameSettings.put(AppUtils.firstLetterPenaltyKey, statusCode.has(AppUtils.firstLetterPenaltyKey) ? statusCode.getString(AppUtils.firstLetterPenaltyKey) : "0");
                            playerStore.replaceGameSettings(gameSettings);
                        }
                        break;
                    // Element 3 falls through into cases 4 and 5, so it is also checked for
                    // winnerStatus and scorePonts; element 4 likewise reaches case 5.
                    case 3: //OTP verification flag; falls through to the next cases.
                        if(vStatus) {
                            if(statusCode.has("otp_verify_flag")){
                                otpVerifyFlag = statusCode.getInt("otp_verify_flag");
                            }
                        }
                    case 4: //Winner details; falls through to the next case.
                        if(vStatus){
                            if(statusCode.has("winnerStatus")){
                                winnerStatus = statusCode.getInt("winnerStatus");
                                // Prize fields are kept only for status 1 or 2, in static AppUtils
                                // fields that restartLevel copies into prefs.
                                if(winnerStatus == 1 || winnerStatus == 2){
                                    if(statusCode.has("amount")){
                                        AppUtils.winnerAmount = statusCode.getString("amount");
                                    }
                                    if(statusCode.has("referenceNo")){
                                        AppUtils.winnerReferenceNo = statusCode.getString("referenceNo");
                                    }
                                    if(statusCode.has("contactEmailId")){
                                        AppUtils.winnerContactEmailId = statusCode.getString("contactEmailId");
                                    }
                                }
                            }
                        }
                    case 5:
                        if(vStatus) { //Update the player score if the server sent one.
                            // scorePonts is the key as the server sends it; its value must be
                            // numeric text or parseInt throws.
                            if (statusCode.has("scorePonts")) {
                                playerStore.updatePlayerScore(Integer.parseInt(statusCode.getString("scorePonts")));
                            }
                            break;
                        }
                }

                if(!vStatus) break;
            }
        } catch(JSONException e) {
            e.printStackTrace();
            vStatus = false;
        }

        return vStatus;
    }

    /**
     * Both times are parsed with MM/dd/yyyy hh:mm. If they are more than 24 hours apart in either
     * direction, the level's dateCreated is updated and useHint is called with the arguments 2 and
     * 1. For example, 23 hours 59 minutes apart does nothing, while 24 hours 1 minute triggers the
     * reset. A string that does not fit the pattern throws ParseException to the caller.
     */
    private void checkDailyReset(String dateStr) throws ParseException {
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        Date currDate = df.parse(dateStr);
        Date prevDate = df.parse(dateCreated);
        // 1000 × 60 × 60 × 24 = 86,400,000 ms, which still fits in an int before the comparison
        // widens it to long.
        final long twentyfourHours = 1000 * 60 * 60 * 24;
        if(Math.abs(currDate.getTime() - prevDate.getTime()) > twentyfourHours){
            playerStore.updateDateCreated(dateCreated, levelInfo.get("levelDBKey"));
            playerStore.useHint(levelInfo.get("levelDBKey"), levelInfo.get(AppUtils.firstLetterPenaltyKey), 2, 1);
        }
    }

    /**
     * Looks up the toolbar, score, profile picture, share buttons, pictures and hint buttons, then
     * chooses the letter button sizes. It ends by deciding what to show. With no OTP flag and no
     * stored prize, the level loads. With the OTP flag set and the player unverified, the OTP
     * dialog opens. Otherwise a stored prize brings up the prize notice.
     */
    private void initViews() {
        // prefs and playerStore are created first because every later step reads them.
        prefs = AppUtils.getPrefs(getApplicationContext());
        playerStore = new DatabaseHelper(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.mtoolbar);
        toolbar.setLogo(R.drawable.toolbar_logo);
        scoreText = (TextView)findViewById(R.id.ab_user_score_tv);
        // The score label shows the stored playerScore.
        scoreText.setText(String.valueOf(playerStore.getPlayerInfo().get("playerScore")));
        leaderboardButton = (MaterialRippleLayout)findViewById(R.id.ab_leaderboard);
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emb = new Intent(QuizActivity.this, BarGraph.class);
                emb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                emb.putExtra("playerScore", playerStore.getPlayerInfo());
                startActivity(emb);
            }
        });
        userImage = (ImageView)findViewById(R.id.ab_user_imgview);
        String myProfileUrl = prefs.getString("playerProfileUrl", "");
        // Without a stored profile URL the default picture is used. setBackground exists only from
        // Jelly Bean on, so older releases use setBackgroundDrawable.
        if(myProfileUrl.equalsIgnoreCase("")){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                userImage.setBackground(getResources().getDrawable(R.drawable.default_user));
            } else{
                userImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_user));
            }
        } else{
            ImageLoader.getInstance().displayImage(myProfileUrl, userImage, AppUtils.buildImageOptions());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mmsShareButton = (ImageButton)findViewById(R.id.mmsshare_btn); //MMS share button
        mmsShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareViaMms();
            }
        });
        playerScoreLabel = (TextView)findViewById(R.id.player_score_label);

        whatsappShareButton = (ImageButton)findViewById(R.id.whatsappshare_btn); //Whatsapp share button.
        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareViaWhatsapp();
            }
        });

        messengerShareButton = (ImageButton)findViewById(R.id.fbmessengershare_btn); //Messenger share button
        messengerShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareViaFacebook();
            }
        });

        levelImage1 = (ImageView)findViewById(R.id.iv1);
        levelImage2 = (ImageView)findViewById(R.id.iv2);
        levelImage3 = (ImageView)findViewById(R.id.iv3);

        factsText = (TextView)findViewById(R.id.facts_tv);

        clueImage = (ImageView)findViewById(R.id.cluepicture);
        hintParentLayout = (LinearLayout)findViewById(R.id.hintparent);
        infoButton = (TextView)findViewById(R.id.info_btn);

        buyLetterView = (TextView)findViewById(R.id.bl); //Buy letter hint button
        buyWordView = (TextView)findViewById(R.id.bw); //Buy word hint button
        buyWordView.setTypeface(AppUtils.getTitleTypeface(QuizActivity.this));
        infoButton.setTypeface(AppUtils.getTitleTypeface(QuizActivity.this));
        buyLetterView.setTypeface(AppUtils.getTitleTypeface(QuizActivity.this));
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInstructions(true, false, v);
            }
        });
        // Both buy buttons are disabled while a purchase dialog is open; the outcome of the dialog
        // enables them again.
        buyLetterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptBuyLetter();
                buyWordView.setEnabled(false);
                buyLetterView.setEnabled(false);
            }
        });
        buyWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptBuyWord();
                buyWordView.setEnabled(false);
                buyLetterView.setEnabled(false);
            }
        });
        // A zero-duration slide-out hides the keyboard panel at once, so the level starts without
        // it.
        ViewAnimations.slideDownFadeOut(hintParentLayout, 0).start();
        clueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideClueImage();
            }
        });

        typeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");

        // Tablets use 60 dp buttons, 58 dp letter buttons, text size 35 and padding 2; phones use
        // 35 dp, text size 18 and the button_size dimension. applyDimension multiplies dp by the
        // screen density, so 58 dp at density 2.0 gives 116 px.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if(isTablet){
            if(AppUtils.enabledFlag) {
                Log.d("DPI VALUE", String.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50.0f, getResources().getDisplayMetrics())));
            }
            buttonWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources().getDisplayMetrics());
            buttonHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources().getDisplayMetrics());
            letterButtonSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58.0f, getResources().getDisplayMetrics());
            letterTextSize = 35;
            letterPadding = 2;
        } else{
            if(AppUtils.enabledFlag) {
                Log.d("DPI VALUE", String.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50.0f, getResources().getDisplayMetrics())));
            }
            buttonWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, getResources().getDisplayMetrics());
            buttonHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, getResources().getDisplayMetrics());
            letterTextSize = 18;
            letterButtonSize = (int)getResources().getDimension(R.dimen.button_size);
        }

        // A pending OTP check or an unclaimed prize takes the place of the level; both the
        // code-verified path and the prize claim call loadLevel once they are done.
        if(!prefs.getBoolean("otp_verify_flag", false) && prefs.getInt("winnerStatus", 0) == 0){
            loadLevel();
        } else{
            if(prefs.getBoolean("otp_verify_flag", false) && playerStore.getVerified() == 0){
                showOtpOrGiftDialog(true, false);
            } else if(prefs.getInt("winnerStatus", 0) != 0){ //A prize is shown once the OTP check is done.
                showOtpOrGiftDialog(false, true);
            }
        }
    }

    /**
     * Captures the screen and sends it with a text through ACTION_SEND limited to the package set
     * below, granting read access to the file Uri. If that app is not installed, a toast is shown
     * instead. A failed capture returns early.
     */
    private void shareViaWhatsapp(){ //Shares a screenshot via Whatsapp.
        Uri appUri = captureScreenshot();
        if(appUri == null) return;
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Please help me out!!");
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, appUri);
        whatsappIntent.setType("image/jpeg");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            AppUtils.showToast(this, "Please install Whatsapp on your device.");
        }
    }

    /**
     * Captures the screen and passes its Uri, the image/jpeg type and shareRequestCode to the
     * share calls below; a failed capture returns early.
     */
    private void shareViaFacebook(){ //Shares a screenshot via Messenger.
        Uri screenshotUri = captureScreenshot();
        if(screenshotUri == null) return;
        com.facebook.c.b shareParams = com.facebook.c.b.a(screenshotUri, "image/jpeg").e();
        com.facebook.c.a.a(this, shareRequestCode, shareParams);
    }

    /**
     * Tries the messaging compose screen named by class first. If that activity is missing, the
     * same content goes through a generic ACTION_SEND chooser.
     */
    private void shareViaMms(){
        Uri screenshotUri = captureScreenshot();
        if(screenshotUri == null) return;
        try{
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
            sharingIntent.putExtra("sms_body", "Please help me out!!");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            sharingIntent.setType("image/png");
            startActivity(sharingIntent);
        } catch(ActivityNotFoundException ex) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra("sms_body", "Please help me out!!");
            sendIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            sendIntent.setType("image/png");
            startActivity(Intent.createChooser(sendIntent, "MMS Share"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Copies the root view's drawing cache into a new Bitmap before the cache is disabled, since
     * disabling it drops the cached bitmap. The copy is written as a quality-100 JPEG to
     * DCIM/CellCorrect on external storage, named SharedImage plus a random number from 0 to 9999,
     * replacing any file of that name. Any write error shows a toast and returns null, which every
     * share method checks.
     */
    private Uri captureScreenshot(){
        View fullView = getWindow().getDecorView().getRootView();
        fullView.setDrawingCacheEnabled(true);
        Bitmap screenshot = Bitmap.createBitmap(fullView.getDrawingCache());
        fullView.setDrawingCacheEnabled(false);
        String screenshotDir = Environment.getExternalStorageDirectory().toString();
        File dirPath = new File(screenshotDir + "/DCIM/CellCorrect");
        dirPath.mkdirs();
        Random rand = new Random();
        String screenshotFileName = "SharedImage"+rand.nextInt(10000)+".jpg";
        File screenshotFile = new File(dirPath, screenshotFileName);
        if(screenshotFile.exists()) screenshotFile.delete();
        try{
            FileOutputStream outputStream = new FileOutputStream(screenshotFile);
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e){
            e.printStackTrace();
            AppUtils.showToast(this, "Oops..Something went wrong. Please try again.");
            return null; //Nothing to share.
        }

        return Uri.fromFile(screenshotFile);
    }

    /**
     * The phone number must be exactly 10 characters; a 5-digit entry gets a toast and no request.
     * The email is optional, but any text entered must pass AppUtils.isValidEmail.
     */
    private void validateAndSendOtp(){ //Validates the phone number and email before requesting the OTP.
        if(otpPhoneEditText.getText().length() == 10){
            if(otpEmailEditText.getText().toString().length() > 0){
                if(AppUtils.isValidEmail(otpEmailEditText.getText().toString())) {
                    verifyPhoneAndEmail(otpPhoneEditText.getText().toString(), otpEmailEditText.getText().toString());
                } else{
                    Toast.makeText(this, "Please enter a valid Email ID", Toast.LENGTH_SHORT).show();
                }
            } else{
                verifyPhoneAndEmail(otpPhoneEditText.getText().toString(), "");
            }
        } else{
            AppUtils.showToast(this, "Please enter a valid phone number.");
        }
    }
    /**
     * The step that failed last, set by onOtpError and read by the OTP refresh button: 1 contact,
     * 2 code request, 3 code check.
     */
    int otpErrorType;
    int phoneTextLength;
    /**
     * Asks the server for a new code for the stored player key.
     */
    private void requestOtp(){
        requestServer(false, true, false, AppUtils.getServerUrl() + "/CellCorrect/getOTP?playerDBKey=" + playerStore.getPlayerDbKey());
    }

    /**
     * Hides the progress step, then acts only on a reply with statusCode 1; any other reply leaves
     * the dialog with the progress step hidden. A verified contact stores the phone number and
     * moves to the code step, and a sent code also moves to the code step. A verified code marks
     * the player verified, closes the dialog, clears otp_verify_flag so initViews will not reopen
     * it, and loads the level.
     */
    public void onOtpResponse(String rslt, boolean verifyPh, boolean verifyOtp, boolean verifyOtpCode){
        otpProgressLayout.setVisibility(View.GONE);
        boolean rsltStatus = isStatusOk(rslt);
        if(rsltStatus){
            if(verifyPh){
                otpContactLayout.setVisibility(View.GONE);
                playerStore.updatePlayerPhoneNumber(otpPhoneEditText.getText().toString()); //Store the verified phone number.
                showOtpCodeStep();
            }
            if(verifyOtp){
                showOtpCodeStep();
            }

            if(verifyOtpCode){
                playerStore.updateVerified("1");
                otpDialog.dismiss();
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("otp_verify_flag", false);
                edit.apply();
                loadLevel();
            }
        }
    }

    /**
     * Zooms the progress step out and, when that ends, shows the code step with a zoom-in.
     */
    private void showOtpCodeStep(){
        AnimatorSet anim = ViewAnimations.zoomOut(otpProgressLayout, 200);
        anim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                otpProgressLayout.setVisibility(View.GONE);
                otpCodeLayout.setVisibility(View.VISIBLE);
                ViewAnimations.zoomIn(otpCodeLayout, 200).start();
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Restores the contact button and shows a message for statusError 2 (phone used by another
     * player), 5 (email used) or 6 (both); any other value is reported as a connection problem.
     * otpErrorType records which step failed for the refresh button, and a failed code check
     * returns the dialog to the code step.
     */
    public void onOtpError(boolean verifyPh, boolean verifyOtp, boolean verifyOtpCode, int statusError){
        otpProgressLayout.setVisibility(View.GONE);
        if(verifyPh) {
            otpContactSubmitButton.setEnabled(true);
            otpContactSubmitButton.setText("Submit");
            if(statusError == 2){
                AppUtils.showToast(this, "This phone number is used by another player. Please use different phone number.");
            } else if(statusError == 5){
                AppUtils.showToast(this, "This Email ID  is used by another player. Please use different Email ID.");
            } else if(statusError == 6){
                AppUtils.showToast(this, "This Email ID and phone number are used by another player. Please use different Email ID and phone number.");
            } else{
                AppUtils.showToast(this, "Please check your internet connection and try again");
            }

            otpRefreshButton.setVisibility(View.GONE);
            otpErrorType = 1;
        }

        if(verifyOtp) {
            AppUtils.showToast(this, "Failed to send OTP code. Please try again to resend the OTP code.");
            otpErrorType = 2;
        }

        if(verifyOtpCode) {
            AppUtils.showToast(this, "We could not verify your OTP. Please try again.");
            otpErrorType = 3;
            otpRefreshButton.setVisibility(View.GONE);
            showOtpCodeStep();
        }
    }

    /**
     * Shows the busy message with a retry button in whichever dialog sent the request: the skip
     * dialog when it is showing, otherwise the success dialog. Nothing happens once the activity
     * is destroyed.
     */
    public void onServerBusy(int serverStatus){
        if(active && skipDialog != null && skipDialog.isShowing()){ //Sent from the skip dialog.
            skipProgressBar.setVisibility(View.INVISIBLE);
            skipSubmitText.setText("Cell Correct Server is busy. Please try after few minutes");
            skipRefreshButton.setVisibility(View.VISIBLE);
        } else if(active){
            submitDialog.setCancelable(false);
            submitProgressBar.setVisibility(View.INVISIBLE);
            submitStatusText.setText("Cell Correct Server is busy. Please try after few minutes");
            submitRefreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a good reply, the next level, stamped with startDateTime, replaces the active level. Open
     * dialogs are dismissed, a pending OTP check and prize details go into prefs, and the activity
     * restarts itself without animation so initViews runs again on the new level. A bad reply
     * shows the busy retry, unless parsing already closed the activity for a finished game.
     */
    public void restartLevel(String rslt, String startDateTime) {
        if(active){
            boolean initTemp = parseLevelResponse(rslt);
            if(initTemp){
                pendingLevelInfo.put("dateCreated", startDateTime);
                playerStore.replaceActiveLevel(pendingLevelInfo);
                if(submitDialog != null && submitDialog.isShowing()) submitDialog.dismiss();
                if(skipDialog != null && skipDialog.isShowing()) skipDialog.dismiss();
                Intent intent = new Intent(QuizActivity.this, QuizActivity.class);
                // initViews of the restarted activity reads these prefs to choose between the
                // level, the OTP dialog and the prize notice.
                if(otpVerifyFlag == 1){
                    SharedPreferences.Editor pref = AppUtils.getPrefs(getApplicationContext()).edit();
                    pref.putBoolean("otp_verify_flag", true);
                    pref.apply();
                }
                if(winnerStatus == 1 || winnerStatus == 2){
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt("winnerStatus", winnerStatus);
                    edit.putString("amount", AppUtils.winnerAmount);
                    edit.putString("referenceNo", AppUtils.winnerReferenceNo);
                    edit.putString("contactEmailId", AppUtils.winnerContactEmailId);
                    edit.apply();
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // finish comes before startActivity, so this instance leaves the stack as the new
                // one opens.
                finish();
                startActivity(intent);
            } else if(!isFinishing()){ //The answer was not levels JSON: offer the retry.
                onServerBusy(0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    /**
     * Closes a showing success dialog and clears active, so late server callbacks leave this
     * instance alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(submitDialog != null && submitDialog.isShowing()) submitDialog.dismiss();
        active = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing it here means outside code reaches this activity only while it is resumed.
        current = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    /**
     * Builds the level from playerStore: it loads facts, the active level and its scores, applies
     * the daily reset, shows the three pictures, creates one slot per letter of the answer key and
     * fills the keyboard rows. The answer slots are cleared before they are rebuilt.
     */
    private void loadLevel(){
        levelList = playerStore.getRandomHealthFacts(); //Random health facts.
        answerLayout = (LinearLayout)findViewById(R.id.answerlayout);
        levelLoaded = true;

        hintLevel1Layout = (LinearLayout)findViewById(R.id.hint_level1); //Keyboard rows 1, 2 and 3.
        hintLevel2Layout = (LinearLayout)findViewById(R.id.hint_level2);
        hintLevel3Layout = (LinearLayout)findViewById(R.id.hint_level3);
        // The ids select levelPicture1 to levelPicture3 in showLevelClue and the picture to bounce
        // in onLoadingComplete.
        levelImage1.setId(1); levelImage2.setId(2); levelImage3.setId(3); //Picture ids select levelPicture1..3.
        levelImage1.setOnClickListener(pictureClickListener);
        levelImage2.setOnClickListener(pictureClickListener);
        levelImage3.setOnClickListener(pictureClickListener);
        levelInfo = playerStore.getActiveLevelInfo(); //Active level info
        maxPoints = Integer.parseInt(levelInfo.get("maxPoints"));
        minPoints = Integer.parseInt(levelInfo.get("minPoints"));
        // Shows the level's points after attempt penalties.
        playerScoreLabel.setText(String.valueOf(computeScore()));
        // attempt_count comes from the level record; computeScore reads
        // playerStore.getAttemptCount separately.
        attemptCount = Integer.parseInt(levelInfo.get("attempt_count"));
        skipPenaltyPoints = Integer.parseInt(levelInfo.get(AppUtils.skipPenaltyKey));
        thumbsDownIcon = (ImageView)findViewById(R.id.thumbsdownicon);
        skipNextButton = (Button)findViewById(R.id.skipnxtbtn);
        skipNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipDialog(); //Show the skip dialog.
            }
        });
        // Does nothing on a fresh activity, where levelAdvancing is still false.
        showNextLevelFact();

        try {
            // Runs before getBoughtHints so the count reflects any reset. If either date fails to
            // parse, getBoughtHints is skipped and letterCount keeps its previous value.
            checkDailyReset(levelInfo.get("dateCreated"));
            letterCount = playerStore.getBoughtHints(levelInfo.get("levelDBKey")); //Bought letters.
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Same name derivation as in showLevelClue. A picture bundled as a drawable is shown from
        // resources; otherwise it is fetched from its URL, with this activity as the listener for
        // the bounce.
        String drawable1 = ("l_" + levelInfo.get("levelPicture1").substring(levelInfo.get("levelPicture1").lastIndexOf("/") + 1)).replaceAll("\\.+", "_").replace("_jpg", ""); //Bundled drawable names.
        String drawable2 = ("l_" + levelInfo.get("levelPicture2").substring(levelInfo.get("levelPicture2").lastIndexOf("/") + 1)).replaceAll("\\.+", "_").replace("_jpg", "");
        String drawable3 = ("l_" + levelInfo.get("levelPicture3").substring(levelInfo.get("levelPicture3").lastIndexOf("/") + 1)).replaceAll("\\.+", "_").replace("_jpg", "");
        int drawableId1 = AppUtils.getDrawableId(this, drawable1), drawableId2 = AppUtils.getDrawableId(this, drawable2), drawableId3 = AppUtils.getDrawableId(this, drawable3);
        if(drawableId1 != 0){
            String pictureStr1 = "drawable://" + getResources().getIdentifier(drawable1, "drawable", getPackageName());
            ImageLoader.getInstance().displayImage(pictureStr1, levelImage1, AppUtils.buildImageOptions(), this);
        } else{
            ImageLoader.getInstance().displayImage(levelInfo.get("levelPicture1"), levelImage1, AppUtils.buildImageOptions(), this);
        }
        if(drawableId2 != 0){
            String pictureStr2 = "drawable://" + getResources().getIdentifier(drawable2, "drawable", getPackageName());
            ImageLoader.getInstance().displayImage(pictureStr2, levelImage2, AppUtils.buildImageOptions(), this);
        } else{
            ImageLoader.getInstance().displayImage(levelInfo.get("levelPicture2"), levelImage2, AppUtils.buildImageOptions(), this);
        }
        if(drawableId3 != 0){
            String pictureStr3 = "drawable://" + getResources().getIdentifier(drawable3, "drawable", getPackageName());
            ImageLoader.getInstance().displayImage(pictureStr3, levelImage3, AppUtils.buildImageOptions(), this);
        } else{
            ImageLoader.getInstance().displayImage(levelInfo.get("levelPicture3"), levelImage3, AppUtils.buildImageOptions(), this);
        }
        // Slots and their state are cleared so the indexes below start again from 0.
        if(answerLayout.getChildCount() > 0) answerLayout.removeAllViews(); //Remove all views
        letterRevealed.clear();
        answerLetters.clear();
        // Bought letters fill the leading slots with the answer letter on the hint background and
        // no click listener, so they cannot be cleared. For example, with 2 bought letters of a
        // 5-letter answer, slots 0 and 1 are filled and filledCount starts at 2.
        if(letterCount > 0){
            filledCount = letterCount;
            for(int i = 0; i < letterCount; i++) {
                letterRevealed.put(i, true);

                MaterialRippleLayout rb = (MaterialRippleLayout) LayoutInflater.from(QuizActivity.this).inflate(R.layout.ripplebutton, null);
                Button createBtn = (Button) rb.getChildAt(0);
                createBtn.setId(i);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(letterButtonSize, letterButtonSize);
                layoutParams.setMargins(1, 1, 1, 1);
                createBtn.setPadding(2, 2, 2, 2);
                createBtn.setTypeface(typeface);
                createBtn.setTextSize(letterTextSize);
                createBtn.setLayoutParams(layoutParams);
                createBtn.setLayoutParams(layoutParams);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    createBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_hint_bg));
                } else{
                    createBtn.setBackground(getResources().getDrawable(R.drawable.button_hint_bg));
                }

                createBtn.setTextColor(getResources().getColor(android.R.color.white));
                createBtn.setAllCaps(true);
                createBtn.setText(String.valueOf(AppUtils.rotateLetters(levelInfo.get("levelAnswerKey")).charAt(i)).toUpperCase());
                answerLetters.put(i, String.valueOf(AppUtils.rotateLetters(levelInfo.get("levelAnswerKey")).charAt(i)));
                answerLayout.addView(rb);
            }
        }

        // The remaining slots start empty and are added after the bought ones, so a child's index
        // in answerLayout equals its slot index.
        for(int i = 0; i < levelInfo.get("levelAnswerKey").length(); i++) {
            if(!letterRevealed.get(i, false)) { //Slots not filled by bought letters.
                letterRevealed.put(i, false);

                MaterialRippleLayout rb = (MaterialRippleLayout) LayoutInflater.from(QuizActivity.this).inflate(R.layout.ripplebutton, null);
                Button createBtn = (Button) rb.getChildAt(0);
                rb.setId(i);
                createBtn.setId(i);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(letterButtonSize, letterButtonSize);
                layoutParams.setMargins(1, 1, 1, 1);
                createBtn.setPadding(2, 2, 2, 2);
                createBtn.setTypeface(typeface);
                createBtn.setTextSize(letterTextSize);
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
                    createBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg));
                } else{
                    createBtn.setBackground(getResources().getDrawable(R.drawable.button_bg));
                }

                createBtn.setTextColor(getResources().getColor(android.R.color.white));
                createBtn.setLayoutParams(layoutParams);
                createBtn.setAllCaps(true);
                createBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a slot opens the keyboard unless it is already shown or a fact
                        // is playing.
                        if(!hintShown && !levelAdvancing){
                            factsText.setVisibility(View.GONE);
                            if(thumbsDownIcon.getVisibility() == View.VISIBLE) thumbsDownIcon.setVisibility(View.GONE);
                            AnimatorSet anim = ViewAnimations.slideUpFadeIn(hintParentLayout, 300);
                            anim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                                    ViewAnimations.fadeOut(hintParentLayout, 0);
                                    hintParentLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                                    hintShown = true;
                                }

                                @Override
                                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                                }
                            });
                            anim.start();
                        }

                        Button btnView = (Button)v;
                        // A filled slot is cleared: its flag becomes false, its letter a space,
                        // and filledCount drops. Tapping an empty slot changes nothing else.
                        if(!btnView.getText().toString().equalsIgnoreCase("")){
                            btnView.setText("");
                            letterRevealed.put(v.getId(), false);
                            answerLetters.put(v.getId(), " ");
                            filledCount--;
                        }
                    }
                });

                answerLayout.addView(rb);
            }
        }

        // One button per alphabet entry, with an id equal to its index.
        for(int i = 0; i < alphabet.length; i++) {
            MaterialRippleLayout rb = (MaterialRippleLayout)LayoutInflater.from(QuizActivity.this).inflate(R.layout.ripplebutton, null);
            Button createBtn = (Button)rb.getChildAt(0);
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
                createBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg));
            } else{
                createBtn.setBackground(getResources().getDrawable(R.drawable.button_bg));
            }

            createBtn.setText(alphabet[i].toUpperCase());
            createBtn.setTypeface(typeface);
            createBtn.setTextSize(letterTextSize);
            createBtn.setPadding(letterPadding, letterPadding, letterPadding, letterPadding);
            createBtn.setTextColor(getResources().getColor(android.R.color.white));
            createBtn.setId(i);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(letterButtonSize, letterButtonSize);
            layoutParams.setMargins(1, 1, 1, 1);
            createBtn.setLayoutParams(layoutParams);
            // Rows of 10, 9 and 7 keys.
            if (i < 10) {
                hintLevel1Layout.addView(rb);
            }
            if (i >= 10 && i <= 18) {
                hintLevel2Layout.addView(rb);
            } else if (i > 18) {
                hintLevel3Layout.addView(rb);
            }

            // Places the key's letter in the lowest-index empty slot, raises filledCount and
            // checks the answer. Without a network, a toast is shown and nothing is placed; when
            // every slot is full, the tap has no effect.
            createBtn.setOnClickListener(new View.OnClickListener() { //Puts the letter into the first empty slot.
                @Override
                public void onClick(View v) {
                    for(int i = 0; i < letterRevealed.size(); i++){
                        if(!AppUtils.isNetworkAvailable(QuizActivity.this)) {
                            AppUtils.showToast(QuizActivity.this, "Please check your internet connection");
                            break;
                        }
                        if(!letterRevealed.get(i)){
                            letterRevealed.put(i, true);
                            // Child i is slot i because the slots were added in index order.
                            Button answerButton = (Button) ((MaterialRippleLayout) answerLayout.getChildAt(i)).getChildAt(0);
                            Button clickedView = (Button) v;
                            answerButton.setText(clickedView.getText().toString());
                            String userSelection = clickedView.getText().toString();
                            answerLetters.put(i, userSelection);
                            filledCount++;
                            checkLevelComplete(1);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * The price shown is the skip penalty value. YES buys the word only when the stored player
     * score is at least skipPenaltyPoints; otherwise a toast appears and the buy buttons are
     * enabled again. NO just enables them again.
     */
    private void promptBuyWord(){
        Spannable wordToSpan = new SpannableString(String.valueOf(levelInfo.get(AppUtils.skipPenaltyKey)));
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        buyDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int currentScore = Integer.parseInt(playerStore.getPlayerInfo().get("playerScore"));
                        if(currentScore >= skipPenaltyPoints) {
                            buyWord();
                        } else{
                            AppUtils.showToast(QuizActivity.this, "Sorry. You don't have enough coins to buy a word.");
                            buyWordView.setEnabled(true);
                            buyLetterView.setEnabled(true);
                            buyWordView.setVisibility(View.VISIBLE);
                        }
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buyDialog.dismiss();
                        buyWordView.setEnabled(true);
                        buyLetterView.setEnabled(true);
                    }
                }).setMessage(Html.fromHtml("<font align=center >" + "Giving up? You can buy your way past this level for </font>"
                                + "<strong><font color=#ff0000>" + wordToSpan + "</font></strong>" + " coins." + "<br> "
                                + "<font align=center>" + "Wanna buy?</font>")).setTitle("Buy A Word")
        .setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).create();
        buyDialog.show();
        ((TextView) buyDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }

    /**
     * The price shown is the first-letter penalty value; YES hands the purchase to buyLetter,
     * which enables the buy buttons again itself.
     */
    private void promptBuyLetter(){
        Spannable wordToSpan = new SpannableString(String.valueOf(levelInfo.get(AppUtils.firstLetterPenaltyKey)));
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        buyDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buyLetter();
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buyDialog.dismiss();
                        buyWordView.setEnabled(true);
                        buyLetterView.setEnabled(true);
                    }
                }).setMessage(Html.fromHtml("<font align:center>" + "Need a hint? You can buy a letter for </font>"
                            + "<strong><font color=#ff0000>" + wordToSpan + "</font></strong>" + " coins." + "<br>" + "<font align=center>" + "Wanna buy?</font>")).setTitle("Buy A Letter")
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).create();
        buyDialog.show();
        ((TextView)buyDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }

    /**
     * useHint replies "1" for too few coins, "2" for an error and "3" when no more letters can be
     * bought; any other reply means a letter was bought. The new letter goes in slot
     * getBoughtHints minus 1, and letters typed after it are cleared so typing continues from
     * there.
     */
    private void buyLetter(){
        String returnStatus = playerStore.useHint(levelInfo.get("levelDBKey"), levelInfo.get(AppUtils.firstLetterPenaltyKey), 1, 1); //Return status.
        if(returnStatus.equalsIgnoreCase("1")) {
            AppUtils.showToast(this, "Sorry. You don't have enough coins to buy a letter.");
        } else if(returnStatus.equalsIgnoreCase("2")) {
            AppUtils.showToast(this, "Oops..Something went wrong. Please try again.");
        } else if(returnStatus.equalsIgnoreCase("3")) {
            AppUtils.showToast(this, "Sorry. You can't buy anymore hint letters");
        } else {
            // Index of the newest bought letter. For a 5-letter answer after the second purchase
            // it is 1, so typed letters in slots 2 to 4 are cleared and filledCount drops by one
            // for each.
            int currentLowestIndex = playerStore.getBoughtHints(levelInfo.get("levelDBKey")) - 1;
            for(int i = 0; i < levelInfo.get("levelAnswerKey").length(); i++){ //Clear the letters typed after the bought position.
                if(i > currentLowestIndex){
                    if(letterRevealed.get(i)){
                        letterRevealed.put(i, false);
                        Button thisHolder = (Button)((MaterialRippleLayout)answerLayout.getChildAt(i)).getChildAt(0);
                        thisHolder.setText("");
                        filledCount--;
                    }
                }
            }

            // The slot is counted as filled only if it was empty; a letter typed there is just
            // overwritten.
            if(!letterRevealed.get(currentLowestIndex)){
                letterRevealed.put(currentLowestIndex, true);
                filledCount++;
            }

            MaterialRippleLayout rb = (MaterialRippleLayout)LayoutInflater.from(QuizActivity.this).inflate(R.layout.ripplebutton, null);
            Button createBtn = (Button)rb.getChildAt(0);
            createBtn.setId(currentLowestIndex);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(letterButtonSize, letterButtonSize);
            layoutParams.setMargins(1, 1, 1, 1);
            createBtn.setPadding(2, 2, 2, 2);
            createBtn.setTypeface(typeface);
            createBtn.setTextSize(letterTextSize);
            createBtn.setLayoutParams(layoutParams);
            createBtn.setLayoutParams(layoutParams);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                createBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_hint_bg));
            } else{
                createBtn.setBackground(getResources().getDrawable(R.drawable.button_hint_bg));
            }

            createBtn.setTextColor(getResources().getColor(android.R.color.white));
            createBtn.setAllCaps(true);
            createBtn.setText(String.valueOf(AppUtils.rotateLetters(levelInfo.get("levelAnswerKey")).charAt(currentLowestIndex)).toUpperCase());
            answerLetters.put(currentLowestIndex, String.valueOf(AppUtils.rotateLetters(levelInfo.get("levelAnswerKey")).charAt(currentLowestIndex)));
            // Replacing the view at the same index keeps each child's index equal to its slot
            // index.
            answerLayout.removeViewAt(currentLowestIndex);
            answerLayout.addView(rb, currentLowestIndex);
            HashMap<String, String> playerInfo = playerStore.getPlayerInfo();
            animateScore(playerInfo.get("playerScore"));
            // Passing 2 means a mismatch leaves the panel and the attempt count untouched.
            checkLevelComplete(2);
        }
        // Reached on every outcome, so the buy buttons are always enabled again.
        buyWordView.setEnabled(true);
        buyLetterView.setEnabled(true);
    }

    /**
     * Deducts skipPenaltyPoints from the stored score without a check here, since promptBuyWord
     * already compared them; for example, 120 minus 50 leaves 70. Every slot then shows its answer
     * letter, disabled on the hint background, and the keyboard slides out with 2 so the skip
     * button appears.
     */
    private void buyWord(){
        playerInfo = playerStore.getPlayerInfo();
        int currentScore = Integer.parseInt(playerInfo.get("playerScore") == null ? "0" : playerInfo.get("playerScore"));
        int newScore = currentScore - skipPenaltyPoints;
        playerStore.updatePlayerScore(newScore);
        String solution = AppUtils.rotateLetters(levelInfo.get("levelAnswerKey")); //The level answer.
        for(int i = 0; i < solution.length(); i++){
            MaterialRippleLayout rV = (MaterialRippleLayout)answerLayout.getChildAt(i);
            Button answerHolder = (Button)rV.getChildAt(0);
            answerHolder.setText(String.valueOf(solution.charAt(i)));
            answerHolder.setEnabled(false);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                answerHolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_hint_bg));
            } else{
                answerHolder.setBackground(getResources().getDrawable(R.drawable.button_hint_bg));
            }

            ViewAnimations.scaleInWithText(rV, "", 2);
        }

        skipNextButton.setVisibility(View.VISIBLE);
        hideHintPanel(2);
        animateScore(String.valueOf(newScore));
    }

    /**
     * Skip dialog after buying the word. It shows the penalty and the current stored score, then
     * its parts fade in one after another 500 ms apart, from 0 to 3000 ms. The next-level and
     * retry buttons submit the current stored score with submitLevelScore, and onServerBusy writes
     * into this dialog while it is showing.
     */
    private void showSkipDialog(){
        final int currentScore = Integer.parseInt(playerStore.getPlayerScore());
        skipDialog = new Dialog(this, R.style.CustomDialog);
        skipDialog.setContentView(R.layout.skip_dialog);
        final TextView oopsText = (TextView)skipDialog.findViewById(R.id.Oops_text);
        oopsText.setTypeface(typeface);
        // The views start fully faded, so the staggered fade-ins below reveal them in order.
        ViewAnimations.fadeOut(oopsText, 0);
        final TextView lostText = (TextView)skipDialog.findViewById(R.id.lost_text);
        final TextView userScoreLabel = (TextView)skipDialog.findViewById(R.id.user_score_tv_label);
        ViewAnimations.fadeOut(userScoreLabel, 0);
        final TextView userCurrentScoreText = (TextView)skipDialog.findViewById(R.id.user_current_score_tv);
        ViewAnimations.fadeOut(userCurrentScoreText, 0);
        userCurrentScoreText.setText(String.valueOf(currentScore));
        final TextView pointsLabel = (TextView)skipDialog.findViewById(R.id.pointslabel);
        ViewAnimations.fadeOut(pointsLabel, 0);
        lostText.setTypeface(typeface);
        ViewAnimations.fadeOut(lostText, 0);
        final Button lostCircleButton = (Button)skipDialog.findViewById(R.id.lostcircleLayout);
        final Button nextLevelButton = (Button)skipDialog.findViewById(R.id.nxtlevelbtn);
        ViewAnimations.fadeOut(lostCircleButton, 0);
        ViewAnimations.fadeOut(nextLevelButton, 0);
        skipProgressBar = (ProgressBar)skipDialog.findViewById(R.id.answersubmitPbar);
        skipProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"),
                PorterDuff.Mode.SRC_IN);
        skipSubmitText = (TextView)skipDialog.findViewById(R.id.answersubmittv);
        skipSubmitText.setTypeface(typeface);
        skipRefreshButton = (Button)skipDialog.findViewById(R.id.submit_refresh);
        skipRefreshButton.setTypeface(typeface);
        nextLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNetworkAvailable(QuizActivity.this)){
                    oopsText.setVisibility(View.GONE);
                    lostCircleButton.setVisibility(View.GONE);
                    lostText.setVisibility(View.GONE);
                    nextLevelButton.setVisibility(View.GONE);
                    userScoreLabel.setVisibility(View.GONE);
                    userCurrentScoreText.setVisibility(View.GONE);
                    pointsLabel.setVisibility(View.GONE);
                    skipProgressBar.setVisibility(View.VISIBLE);
                    skipSubmitText.setVisibility(View.VISIBLE);
                    skipDialog.setCancelable(false);
                    // Submits the stored score as it is; the penalty was already taken when the
                    // word was bought.
                    submitLevelScore(false, currentScore);
                } else{
                    AppUtils.showToast(QuizActivity.this, "Please check your internet connection");
                }
            }
        });
        skipRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNetworkAvailable(QuizActivity.this)) {
                    skipRefreshButton.setVisibility(View.INVISIBLE);
                    skipProgressBar.setVisibility(View.VISIBLE);
                    skipSubmitText.setText("Please wait..");
                    submitLevelScore(false, currentScore);
                } else{
                    skipSubmitText.setText("Please check your internet connection");
                }
            }
        });
        lostCircleButton.setTypeface(AppUtils.getBodyTypeface(QuizActivity.this));
        lostCircleButton.setText(String.valueOf(skipPenaltyPoints));
        skipDialog.setCancelable(false);
        skipDialog.show();
        ViewAnimations.fadeIn(oopsText, 500, 0);
        ViewAnimations.fadeIn(lostText, 500, 500);
        ViewAnimations.fadeIn(lostCircleButton, 500, 1000);
        ViewAnimations.fadeIn(userScoreLabel, 500, 1500);
        ViewAnimations.fadeIn(userCurrentScoreText, 500, 2000);
        ViewAnimations.fadeIn(pointsLabel, 500, 2500);
        ViewAnimations.fadeIn(nextLevelButton, 500, 3000);
    }

    /**
     * Zooms the fact text in. levelAdvancing is cleared at the end, which lets slot taps open the
     * keyboard again.
     */
    private void showFacts(){
        final AnimatorSet factsAnimation = ViewAnimations.zoomIn(factsText, 300);
        factsAnimation.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                factsText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                levelAdvancing = false;
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) { }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) { }
        });
        factsAnimation.start();
    }

    /**
     * Acts only while levelAdvancing is true, which hideHintPanel sets after a wrong answer. It
     * raises and stores attemptCount, animates the recomputed level points, shows the thumbs-down
     * icon and displays the first fact not yet used, marking it used in memory and in playerStore.
     * When the last fact is reached and is already used, the list is reloaded from playerStore.
     */
    private void showNextLevelFact(){ //After a wrong answer: counts the attempt and shows the next unused fact.
        if(levelAdvancing){
            attemptCount++;
            playerStore.updateAttemptCount(levelInfo.get("levelDBKey"), attemptCount);
            ViewAnimations.scaleInWithText(playerScoreLabel, String.valueOf(computeScore()), 1);
            thumbsDownIcon.setVisibility(View.VISIBLE);
            for (int i = 0; i < levelList.size(); i++) {
                LevelEntry l = levelList.get(i);
                if (l.getUsed() == 0) {
                    l.setUsed(1);
                    String val = l.getFactText();
                    factsText.setText(Html.fromHtml("<strong>" + "<font color=" + "'" + "#ffffff" + "'" + ">" + val + "</font>" + "</strong>"));
                    levelList.set(i, l);
                    playerStore.markFactUsed(String.valueOf(levelList.get(i).getFactId()));
                    break;
                } else {
                    if (i == levelList.size() - 1) {
                        levelList = playerStore.getRandomHealthFacts();
                    }
                }
            }
        }
    }

}
