/*
 * Runs the player registration screen. It collects a user name, or identity details from Google
 * sign-in, plus a ten-digit phone number, adds device and stored location data, and sends the lot
 * with RegisterPlayerTask. One shared requestParams map builds up the payload across onCreate, the
 * sign-in result, the phone dialog and registerPlayer. A single non-cancelable dialog, built on
 * first use, holds the spinner, a user-name panel, a phone panel and a retry button. The server's
 * JSON reply is written to the local database and decides whether the player moves on to
 * QuizActivity or CongratsActvity.
 */
package com.qualetro.hospitals.vconnectgame.ActivityClasses;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.qualetro.hospitals.vconnectgame.R;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.network.RegisterPlayerTask;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;
import com.qualetro.hospitals.vconnectgame.ui.ViewAnimations;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for the Facebook, Google and register buttons, the text
 * watcher for the main mobile field, and the failure listener for the Google client.
 */
public class MainActivity extends AppCompatActivity implements TextWatcher,View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    EditText userNameInput;
    EditText mobileInput;
    RelativeLayout facebookLoginButton;
    Button googleSignInButton;
    DatabaseHelper dbHelper;
    SharedPreferences prefs;
    Typeface typeface;
    Button registerButton;
    TextView registrationText;
    LinearLayout userNameLayout;
    LinearLayout contactLayout;
    EditText dialogPhoneInput;
    Button dialogSubmitButton;
    Button refreshButton;
    EditText emailInput;
    /**
     * Set from element 0 of the registration reply. onRegistrationResult treats 2 as a duplicate
     * user name.
     */
    int statusCode;
    /**
     * Copied from playerCnt in the reply and stored as PlayerPosition when the congratulations
     * screen is opened.
     */
    int playerCount;
    ImageView checkImage;
    /**
     * Stays null until showProgressDialog first runs. Every panel field read from the dialog, such
     * as userNameLayout, contactLayout, refreshButton and dialogPhoneInput, is null until then
     * too.
     */
    Dialog progressDialog = null;
    /**
     * Starts true and is recomputed by each parse, so only a reply whose statusCode is 1 leads to
     * the quiz.
     */
    boolean isCongratsPending = true;
    CallbackManager callbackManager;
    private GoogleApiClient googleApiClient;
    private boolean isSocialSignIn = false;
    /**
     * Blocks a second resolution intent while one is already running. It is reset only when
     * launching the resolution throws.
     */
    private boolean isResolving = false;
    TextView rightsText;
    /**
     * Shared request body, updated in place by several methods. A key put earlier, such as
     * playerPhoneNumber, stays for every later registerPlayer call.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    private GoogleSignInOptions signInOptions;
    /**
     * Once true, registerPlayer neither shows the dialog nor overwrites playerName from the text
     * box, so the Google display name is kept.
     */
    boolean isSignedIn = false;
    /**
     * Length of the dialog phone field, kept up to date by its watcher. Submit accepts only
     * exactly 10.
     */
    int phoneLength;
    /**
     * Length of the main mobile field, set in onTextChanged below.
     */
    int textLength;
    String emailRegex = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    String emailDomainRegex = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+\\.+[a-z]+";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(getAssets(),
                "RobotoCondensed-Bold.ttf");

        // The flag is written before any view is set up, so it is saved even if registration is
        // never finished.
        prefs = AppUtils.getPrefs(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_registration_displayed", true);
        editor.apply();

        setContentView(R.layout.activity_login);


        checkImage = (ImageView) findViewById(R.id.imgcheck);


        //address details
        String deviceID = AppUtils.getDeviceId(this);
        // Location values read from prefs default to empty strings when they are absent, so the
        // map never holds null for these keys.
        requestParams.put("device_id", deviceID);
        requestParams.put("os_type", AppUtils.getPlatform());
        requestParams.put("device_type", AppUtils.getDeviceType(this));
        requestParams.put("longitude", prefs.getString("longitude", ""));
        requestParams.put("latitude", prefs.getString("latitude", ""));
        requestParams.put("city", prefs.getString("city", ""));
        requestParams.put("country", prefs.getString("country", ""));
        requestParams.put("state", prefs.getString("state", ""));



        //facebook
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = (RelativeLayout) findViewById(R.id.fblogin_button);
        facebookLoginButton.setOnClickListener(this);
        FacebookSdk.a(LoggingBehavior.APP_EVENTS);

        //google plus

        buildSignInOptions();
        buildGoogleApiClient();
        googleSignInButton = (Button) findViewById(R.id.gplussignin);
        googleSignInButton.setOnClickListener(this);

        //text views
        registrationText = (TextView) findViewById(R.id.registerationtv);
        registrationText.setTypeface(typeface);

        rightsText = (TextView) findViewById(R.id.rights);
        rightsText.setTypeface(typeface);


        userNameInput = (EditText) findViewById(R.id.uname);
        userNameInput.setTypeface(typeface);

        emailInput = (EditText) findViewById(R.id.uemailid);
        emailInput.setTypeface(typeface);

        mobileInput = (EditText) findViewById(R.id.umobileno);
        mobileInput.setTypeface(typeface);

        registerButton = (Button) findViewById(R.id.registerbtn);
        registerButton.setTypeface(typeface);
        registerButton.setOnClickListener(this);

        // Only the main mobile field uses this activity as its watcher. The dialog phone field has
        // its own watcher.
        mobileInput.addTextChangedListener(this);
        dbHelper = new DatabaseHelper(getApplicationContext());
        dbHelper.getWritableDatabase();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any source only dismiss the progress dialog, if it has
        // been created.
        if (resultCode == RESULT_OK) {
            // 205 is the request code passed to startResolutionForResult in onConnectionFailed.
            // Any other successful result goes to the Facebook callback manager.
            if ((requestCode == 205) && (resultCode == RESULT_OK)) {
                // The dialog has to exist before handleSignInResult, because hideUserNameForm
                // animates userNameLayout, which lives inside the dialog.
                showProgressDialog();
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Copies the Google account's details into requestParams and then starts the panel swap that
     * asks for a phone number. Registration itself is sent later, from submitContactForm.
     */
    private void handleSignInResult(GoogleSignInResult googleSignInResult) {
        if (googleSignInResult != null) {
            GoogleSignInAccount account = googleSignInResult.a();
            requestParams.put("playerName", account.d());
            SharedPreferences.Editor editor = prefs.edit();
            // Default profile picture. It is replaced only when the account's e() value is
            // non-null, and whichever URL wins goes both to prefs and to the request.
            String url = AppUtils.getServerUrl() + "/CellCorrect/resources/default_user.png";
            if (account.e() != null)
                url = account.e().toString();
            editor.putString("playerProfileUrl", url);
            requestParams.put("playerProfileUrl", url);
            editor.apply();
            requestParams.put("playerEmailId", account.c());
            googleSignInButton.setText("Sign out");
            isSignedIn = true;
            hideUserNameForm();

        } else {
            progressDialog.dismiss();
            Toast.makeText(this, "Oops.. Something went wrong. Please try again after sometime", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Every button routed here gets the same user-name check before registering. A trimmed name of
     * 3 characters is rejected; 4 or more passes.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard();
        if (userNameInput.getText().toString().trim().equalsIgnoreCase("") || userNameInput.getText().toString().trim().length() < 4) {
            ViewAnimations.shake(userNameInput);
            AppUtils.showToast(this, "Please enter a valid user name. It should be more than 4 characters.");
        } else {
            registerPlayer();
        }
    }

    /**
     * Expects a JSON array in a fixed order: index 0 holds the status, 1 the player, 2 the active
     * level, 3 the penalty settings and 4 the score progress. Elements after index 4 are ignored.
     */
    public boolean parseRegistrationResponse(String response, String currentTimestamp) {

        boolean isInserted = false;
        try {
            JSONArray responseArray = new JSONArray(response);
            HashMap<String, String> levelsMap = new HashMap<>();
            HashMap<String, String> playersMap = new HashMap<>();
            HashMap<String, Integer> penaltyMap = new HashMap<>();
            // Stays null unless index 4 is reached.
            HashMap<String, Integer> playerScores = null;
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject jsonObj = responseArray.getJSONObject(i);
                // The loop exits after this element unless statusCode is 1. For example, a status
                // of 2 reads only index 0 and returns true, so no player or level rows are
                // written.
                if (i == 0) {
                    statusCode = jsonObj.getInt("statusCode");
                    isCongratsPending = jsonObj.getInt("statusCode") != 1;
                    playerCount = jsonObj.getInt("playerCnt");
                } else if (i == 1) {
                    playersMap.put("playerDBKey",
                            jsonObj.has("playerDBKey") ? jsonObj
                                    .getString("playerDBKey") : "");
                    // Unlike the neighbouring has() checks, getString throws JSONException when
                    // playerName is missing. The method then returns false, yet rows inserted
                    // earlier are kept.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("playerName", jsonObj.getString("playerName"));
                    editor.apply();
                    playersMap.put("playerName",
                            jsonObj.has("playerName") ? jsonObj
                                    .getString("playerName") : "");
                    playersMap.put("playerPhoneNumber",
                            jsonObj.has("playerPhoneNumber") ? jsonObj
                                    .getString("playerPhoneNumber") : "");
                    playersMap.put("playerEmailId",
                            jsonObj.has("playerEmailId") ? jsonObj
                                    .getString("playerEmailId") : "");
                    if (jsonObj.has("playerScore")) {
                        // org.json's getString returns the text "null" for a JSON null, so that
                        // case and a missing key both store a score of "0".
                        if (!jsonObj.getString("playerScore").equalsIgnoreCase("null")) {
                            playersMap.put("playerScore",
                                    jsonObj.getString("playerScore"));
                        } else {
                            playersMap.put("playerScore", "0");
                        }
                    } else {
                        playersMap.put("playerScore", "0");
                    }
                    playersMap.put("city", jsonObj.has("city") ? jsonObj
                            .getString("city") : "");
                    playersMap.put("state", jsonObj.has("state") ? jsonObj
                            .getString("state") : "");
                    playersMap.put("country", jsonObj.has("country") ? jsonObj
                            .getString("country") : "");
                    playersMap.put("is_verified", jsonObj.has("is_verified") ? jsonObj
                            .getString("is_verified") : "");
                    dbHelper.insertPlayer(playersMap);

                } else if (i == 2) {
                    levelsMap.put("levelDBKey", jsonObj.has("levelDBKey") ? jsonObj
                            .getString("levelDBKey") : "");
                    levelsMap.put("levelPicture1",
                            jsonObj.has("levelPicture1") ? jsonObj
                                    .getString("levelPicture1") : "");
                    levelsMap.put("levelPicture2",
                            jsonObj.has("levelPicture2") ? jsonObj
                                    .getString("levelPicture2") : "");
                    levelsMap.put("levelPicture3",
                            jsonObj.has("levelPicture3") ? jsonObj
                                    .getString("levelPicture3") : "");
                    levelsMap.put("levelPicture4",
                            jsonObj.has("levelPicture4") ? jsonObj
                                    .getString("levelPicture4") : "");
                    levelsMap.put("levelAnswerKey",
                            jsonObj.has("levelAnswerKey") ? jsonObj
                                    .getString("levelAnswerKey") : "");
                    levelsMap.put("levelHintLetters",
                            jsonObj.has("levelHintLetters") ? jsonObj
                                    .getString("levelHintLetters") : "");
                    levelsMap.put("seqNo",
                            jsonObj.has("seqNo") ? jsonObj
                                    .getString("seqNo") : "");
                    // The level's creation time comes from the caller's timestamp, not from the
                    // reply.
                    levelsMap.put("dateCreated", currentTimestamp);
                    levelsMap.put("maxPoints", jsonObj.has("maxPoints") ? jsonObj
                            .getString("maxPoints") : "");
                    levelsMap.put("minPoints", jsonObj.has("minPoints") ? jsonObj
                            .getString("minPoints") : "");
                    dbHelper.insertActiveLevel(levelsMap);
                } else if (i == 3) {
                    // getInt also accepts numeric strings. A value that cannot be read as a number
                    // throws and makes the whole parse return false.
                    penaltyMap.put("attemptPenaltyPoints", jsonObj.has("attemptPenaltyPoints") ? jsonObj
                            .getInt("attemptPenaltyPoints") : 0);
                    penaltyMap.put("hintPenaltyPercentage", jsonObj.has("hintPenaltyPercentage") ? jsonObj
                            .getInt("hintPenaltyPercentage") : 0);
                    penaltyMap.put(AppUtils.skipPenaltyKey, jsonObj.has("skipPenaltyPoints") ? jsonObj
                            .getInt("skipPenaltyPoints") : 0);
                    penaltyMap.put(AppUtils.firstLetterPenaltyKey, jsonObj.has(AppUtils.firstLetterPenaltyKey) ? jsonObj
                            .getInt(AppUtils.firstLetterPenaltyKey) : 0);

                    dbHelper.insertGameSettings(penaltyMap);
                } else if (i == 4) {
                    playerScores = new HashMap<String, Integer>();
                    playerScores.put("scorePonts", jsonObj.has("scorePonts") ? jsonObj
                            .getInt("scorePonts") : 0);
                    playerScores.put("playerQuestionsCnt", jsonObj.has("playerQuestionsCnt") ? jsonObj
                            .getInt("playerQuestionsCnt") : 0);

                    dbHelper.updatePlayerProgress(playerScores);
                }
                if (isCongratsPending) {
                    break;
                }
            }

            // Reached on an empty array too. In that case statusCode and isCongratsPending keep
            // their previous values; on a first call those are 0 and true, which leads to the
            // congratulations path.
            isInserted = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isInserted = false;
        }

        return isInserted;

    }

    private void hideKeyboard() {

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void hideDialogKeyboard() {

        // The dialog's window holds the focus while it is showing, so the activity's
        // getCurrentFocus would not find the dialog's field.
        View view = progressDialog.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Builds the dialog and wires its views only once; later calls just show it again. Because it
     * is non-cancelable, it closes only through the dismiss calls in the result and failure paths.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {

            progressDialog = new Dialog(this,
                    R.style.SuccessDialog);
            progressDialog.setContentView(R.layout.progressdialog);
            ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progpbar);
            refreshButton = (Button) progressDialog.findViewById(R.id.registration_refreshbtn);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry turns the dialog back to its spinner and user-name panel, then resends
                    // the current requestParams.
                    refreshButton.setVisibility(View.GONE);
                    userNameLayout.setVisibility(View.VISIBLE);
                    registerPlayer();
                }
            });
            userNameLayout = (LinearLayout) progressDialog.findViewById(R.id.progress_dialog_layout);
            contactLayout = (LinearLayout) progressDialog.findViewById(R.id.progress_dialog_contact_layout);
            dialogPhoneInput = (EditText) progressDialog.findViewById(R.id.dialog_umobileno);
            dialogPhoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counts every character, including spaces, so "98765 43210" (11 characters)
                    // is rejected.
                    phoneLength = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.violet_color),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            dialogSubmitButton = (Button) progressDialog.findViewById(R.id.dialog_submit);
            dialogSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialogKeyboard();
                    if (phoneLength == 10) {
                        // The raw field text is sent as-is, with no further formatting.
                        requestParams.put("playerPhoneNumber", dialogPhoneInput.getText().toString());
                        submitContactForm();
                    } else {
                        AppUtils.showToast(MainActivity.this, "Please enter a valid phone number.");
                    }
                }
            });

            progressDialog.setCancelable(false);
        }
        progressDialog.show();


    }

    /**
     * First step of the sign-in panel chain: fade out the user-name panel, hide it when the fade
     * ends, then bring in the phone panel.
     */
    private void hideUserNameForm() {
        AnimatorSet animator = ViewAnimations.fadeOut(userNameLayout, 300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                userNameLayout.setVisibility(View.GONE);
                showContactForm();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

    }

    private void showContactForm() {
        AnimatorSet animator = ViewAnimations.slideUpFadeIn(contactLayout, 300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                // Fades to full opacity with zero duration, so the panel is opaque the moment it
                // becomes visible while the slide runs.
                ViewAnimations.fadeIn(contactLayout, 0, 0);
                contactLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Focus moves to the phone field only after the 200 ms delay and the 300 ms
                // animation have finished.
                dialogPhoneInput.requestFocus();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setStartDelay(200);
        animator.start();

    }

    /**
     * After the phone panel fades out, the user-name panel comes back and registration is sent.
     * With no network a toast is shown and nothing is sent, and the dialog stays up because it
     * cannot be cancelled.
     */
    private void submitContactForm() {
        AnimatorSet animator = ViewAnimations.fadeOut(contactLayout, 300);
        animator.setStartDelay(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                contactLayout.setVisibility(View.GONE);
                showUserNameForm();
                if (AppUtils.isNetworkAvailable(MainActivity.this))
                    registerPlayer();
                else
                AppUtils.showToast(MainActivity.this, "Please check your internet connection and try again.");
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

    }

    private void showUserNameForm() {
        AnimatorSet animator = ViewAnimations.slideUpFadeIn(userNameLayout, 300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                // Same instant-opacity step as in showContactForm, so the panel is not drawn
                // transparent at the start of the slide.
                ViewAnimations.fadeIn(userNameLayout, 0, 0);
                userNameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

    }

    private void buildSignInOptions() {
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.d)
                .b()
                .c()
                .d();


    }

    /**
     * enableAutoManage ties the client's connection to this activity's lifecycle and sends
     * connection failures to onConnectionFailed.
     */
    private void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .b();
    }

    /**
     * When the player is not signed in, this shows the dialog and sends the typed name as
     * playerName. After Google sign-in the dialog is already showing and playerName already holds
     * the account name.
     */
    private void registerPlayer() {

        if (!isSignedIn) {
            showProgressDialog();
            try {
                requestParams.put("playerName", userNameInput.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        new RegisterPlayerTask(this, requestParams).execute();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        //get the cause of connection failure
        if (connectionResult.getErrorCode() == 2) {
            AppUtils.showToast(MainActivity.this, "Please update your google play services.");
        }
        if (connectionResult.getErrorCode() == 4) {
            AppUtils.showToast(MainActivity.this, "O");
        }

        // A resolution is tried only when none is running and social sign-in is flagged. Otherwise
        // the failure just closes the dialog, if it exists.
        if (!isResolving && isSocialSignIn) {
            //if resolution is possible, start an intent to handle it
            if (connectionResult.a()) {
                try {
                    // The result comes back to onActivityResult under request code 205.
                    connectionResult.startResolutionForResult(this, 205);
                    isResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    Log.e("SOCIAL REGISTRATION", "Could not resolve ConnectionResult.", e);
                    isResolving = false;
                    googleApiClient.e();
                }
            } else {
                Toast.makeText(this, "Oops..Something went wrong. Please again after sometime.", Toast.LENGTH_SHORT).show();
            }
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textLength = s.length();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Turns a raw registration reply into navigation. Parse failures, a status of 2, a
     * congratulations screen and the quiz each close the progress dialog, which must already exist
     * when this is called.
     */
    public void onRegistrationResult(String response, String currentTimestamp) {
        boolean isInserted = parseRegistrationResponse(response, currentTimestamp);
        if (isInserted) {
            // Only a status of 2 keeps the player on this screen. A failed parse is handled by the
            // outer else.
            if (statusCode == 2) {
                progressDialog.dismiss();
                AppUtils.showToast(MainActivity.this, "Same user name is already registered with CellCorrect from this device. Please use different user name to register");
            } else {
                if (isCongratsPending) {
                    Intent intent = new Intent(MainActivity.this,
                            CongratsActvity.class);
                    // NEW_TASK together with CLEAR_TOP launches the congratulations screen on a
                    // fresh task, clearing older activities of that class that sit above it.
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("playerCompleted", true);
                    // playerCount comes from the same reply, index 0.
                    editor.putInt("PlayerPosition", playerCount);
                    editor.apply();
                    progressDialog.dismiss();
                    finish();
                    startActivity(intent);
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Saved before the quiz starts, and only when the status was 1 and every
                    // element was parsed.
                    editor.putBoolean("isloggedin", true);
                    editor.apply();
                    Intent intent = new Intent(MainActivity.this,
                            QuizActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    progressDialog.dismiss();
                    finish();
                    startActivity(intent);
                }
            }
        } else {

            progressDialog.dismiss();
            Toast.makeText(this, "Oops!! Something went wrong. Please try again", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Changes the dialog into a retry state: the user-name panel is hidden and the refresh button
     * shown. It needs showProgressDialog to have run, since both views live inside the dialog.
     */
    public void showServerBusy() {
        refreshButton.setVisibility(View.VISIBLE);
        userNameLayout.setVisibility(View.GONE);
        AppUtils.showToast(this, "Cell Correct Server is busy. Please try after few minutes");

    }
}
