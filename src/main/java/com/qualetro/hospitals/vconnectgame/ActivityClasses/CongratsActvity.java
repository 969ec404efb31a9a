/*
 * Shows the player's score and avatar, with a button that asks the server for new levels and a
 * header tap that opens the leaderboard screen. The button shows a blocking progress dialog and
 * calls requestLevels, which starts a SaveAnswerTask holding this activity. onLevelsResponse and
 * onServerBusy are the public entry points for a result, and both dismiss that dialog.
 * onLevelsResponse runs parseLevels, which fills levelData, the stored game settings and the
 * fields otpVerifyFlag and winnerStatus. It then stores the new level, writes flags to preferences
 * and replaces this screen with the quiz screen.
 */
package com.qualetro.hospitals.vconnectgame.ActivityClasses;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualetro.hospitals.vconnectgame.R;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.network.SaveAnswerTask;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CongratsActvity extends AppCompatActivity {
    ImageView avatarView;
    TextView scoreView;
    DatabaseHelper gameState;
    Toolbar toolbar;
    MaterialRippleLayout rippleLayout;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * Set only from the element at index 3 of the reply; a value of 1 makes onLevelsResponse store
     * a true OTP flag in preferences.
     */
    int otpVerifyFlag = 0;
    /**
     * Set while parsing; 1 or 2 means the reply carried winner details, which onLevelsResponse
     * then saves to preferences.
     */
    int winnerStatus = 0;
    /**
     * Filled by parseLevels and handed to the database as the new active level; each put replaces
     * any value left from an earlier parse.
     */
    HashMap<String, String> levelData = new HashMap<>();
    AppCompatButton updateLevelsButton;

    /**
     * Requesting new levels from server.
     */
    private void requestLevels(boolean fromButton, int playerScore) {
        // Sends the player key, the current level key and the score as text, with this activity as
        // the last argument.
        SaveAnswerTask task = new SaveAnswerTask(null, gameState.getPlayerDbKey(), gameState.getCurrentLevelKey(), String.valueOf(playerScore), this);
        task.execute();
    }

    /**
     * Parses the received levels array and stores the level, penalty, winner and score data.
     *
     * @return true if new levels are available
     */
    private boolean parseLevels(String response) {
        // Stays false unless the first element reports statusCode 1; every later case checks it,
        // and the loop stops after the first element once it is false.
        boolean isLevelsExists = false;
        try {
            JSONArray rootArray = new JSONArray(response);
            // Elements are handled by index: 0 status, 1 level data, 2 penalties, 3 OTP flag, 4
            // winner details, 5 score. Elements past index 5 match no case and are skipped.
            for (int index = 0; index < rootArray.length(); index++) {
                JSONObject jsonObject = rootArray.getJSONObject(index);
                switch (index) {
                    case 0:
                        isLevelsExists = jsonObject.getInt("statusCode") == 1;
                        // getInt throws when playerCnt is absent, so a first element without it
                        // ends in the catch and the method returns false.
                        jsonObject.getInt("playerCnt");
                        if (!isLevelsExists) {
                            AppUtils.showToast(this, "No new levels avaialable");
                            break;
                        }
                        // falls through into the level data case when levels exist

                    case 1:
                        // When element 0 falls through to here, levelData is filled from element
                        // 0's own keys, and missing keys become empty strings. The element at
                        // index 1 then overwrites every one of these keys.
                        if (isLevelsExists) {
                            // Parsin level data json.
                            levelData.put("levelDBKey", jsonObject.has("levelDBKey") ? jsonObject.getString("levelDBKey") : "");
                            levelData.put("levelPicture1", jsonObject.has("levelPicture1") ? jsonObject.getString("levelPicture1") : "");
                            levelData.put("levelPicture2", jsonObject.has("levelPicture2") ? jsonObject.getString("levelPicture2") : "");
                            levelData.put("levelPicture3", jsonObject.has("levelPicture3") ? jsonObject.getString("levelPicture3") : "");
                            levelData.put("levelAnswerKey", jsonObject.has("levelAnswerKey") ? jsonObject.getString("levelAnswerKey") : "");
                            levelData.put("levelHintLetters", jsonObject.has("levelHintLetters") ? jsonObject.getString("levelHintLetters") : "");
                            // seqNo is stored under the key seq_no and defaults to "0", while the
                            // other level fields default to an empty string.
                            levelData.put("seq_no", jsonObject.has("seqNo") ? jsonObject.getString("seqNo") : "0");
                            levelData.put("maxPoints", jsonObject.has("maxPoints") ? jsonObject.getString("maxPoints") : "");
                            levelData.put("minPoints", jsonObject.has("minPoints") ? jsonObject.getString("minPoints") : "");
                        }
                        break;
                    case 2:
                        if (isLevelsExists) {
                            // Parsing penalty and hints data json.
                            HashMap<String, String> penalties = new HashMap<>();
                            penalties.put("attemptPenaltyPoints", jsonObject.has("attemptPenaltyPoints") ? jsonObject.getString("attemptPenaltyPoints") : "0");
                            penalties.put("hintPenaltyPercentage", jsonObject.has("hintPenaltyPercentage") ? jsonObject.getString("hintPenaltyPercentage") : "0");
                            penalties.put(AppUtils.skipPenaltyKey, jsonObject.has("skipPenaltyPoints") ? jsonObject.getString("skipPenaltyPoints") : "0");
                            penalties.put(AppUtils.firstLetterPenaltyKey, jsonObject.has(AppUtils.firstLetterPenaltyKey) ? jsonObject.getString(AppUtils.firstLetterPenaltyKey) : "0");
                            // Each penalty defaults to "0" when absent, and the four values
                            // replace the stored game settings together.
                            gameState.replaceGameSettings(penalties);
                        }
                        break;

                    case 3:
                        if (isLevelsExists) {
                            // Parsing OTP verification data json.

                            if (jsonObject.has("otp_verify_flag")) {
                                otpVerifyFlag = jsonObject.getInt("otp_verify_flag");
                            }
                        }
                        // falls through: the winner and score keys are also checked here

                    case 4:
                        if (isLevelsExists) {
                            // Parsing Winner data json.
                            if (jsonObject.has("winnerStatus")) {
                                winnerStatus = jsonObject.getInt("winnerStatus");
                                // Winner details are copied into static AppUtils fields only for
                                // status 1 or 2; other statuses leave those fields as they were.
                                if (winnerStatus == 1 || winnerStatus == 2) {
                                    if (jsonObject.has("amount")) {
                                        AppUtils.winnerAmount = jsonObject.getString("amount");
                                    }
                                    if (jsonObject.has("referenceNo")) {
                                        AppUtils.winnerReferenceNo = jsonObject.getString("referenceNo");
                                    }
                                    if (jsonObject.has("contactEmailId")) {
                                        AppUtils.winnerContactEmailId = jsonObject.getString("contactEmailId");
                                    }
                                }
                            }
                        }
                        // falls through: the score key is also checked here

                    case 5:
                        if (isLevelsExists) {
                            // Parsing score json.
                            if (jsonObject.has("scorePonts")) {
                                // Integer.parseInt throws NumberFormatException on non-numeric
                                // text, and that exception is not a JSONException, so the catch
                                // below does not handle it.
                                gameState.updatePlayerScore(Integer.parseInt(jsonObject.getString("scorePonts")));
                            }
                        }
                        break;
                }
                // Once the status is not 1, no further elements are read.
                if (!isLevelsExists) {
                    break;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            AppUtils.showToast(this, "Oops..Something went wrong. Please try again.");
            // A malformed element makes the whole result false, even when earlier elements have
            // already changed levelData or replaced the stored game settings.
            isLevelsExists = false;
        }
        return isLevelsExists;
    }

    /**
     * On a successful parse, the level tagged with the reply's creation date becomes the active
     * level before the quiz opens. When parsing fails, only the dialog is dismissed, so the player
     * stays on this screen and can tap the button again.
     */
    public void onLevelsResponse(String response, String dateCreated) {
        progressDialog.dismiss();
        if (parseLevels(response)) {
            levelData.put("dateCreated", dateCreated);
            gameState.replaceActiveLevel(levelData);
            Intent nintent = new Intent(this, QuizActivity.class);
            // Only a flag of 1 writes true; any other value leaves the stored preference
            // unchanged.
            if (otpVerifyFlag == 1) {
                SharedPreferences.Editor pref = AppUtils.getPrefs(getApplicationContext()).edit();
                pref.putBoolean("otp_verify_flag", true);
                pref.apply();
            }
            if (winnerStatus == 1 || winnerStatus == 2) {
                // Winner details are saved from the AppUtils static fields, which parseLevels
                // filled for the same two statuses.
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("winnerStatus", winnerStatus);
                prefsEditor.putString("amount", AppUtils.winnerAmount);
                prefsEditor.putString("referenceNo", AppUtils.winnerReferenceNo);
                prefsEditor.putString("contactEmailId", AppUtils.winnerContactEmailId);
                prefsEditor.apply();
            }
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Reset to false each time new levels are stored.
            prefsEditor.putBoolean("playerCompleted", false);
            prefsEditor.apply();
            // If a QuizActivity is already in the task, CLEAR_TOP removes the activities above it
            // instead of stacking a new one; NO_ANIMATION suppresses the transition.
            nintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Finishing takes effect only after this method returns, so the startActivity call
            // that follows still runs.
            finish();
            startActivity(nintent);
        }
    }

    /**
     * No answer came from the server: the dialog closes and the player can ask again.
     */
    public void onServerBusy() {
        progressDialog.dismiss();
        AppUtils.showToast(this, "Cell Correct Server is busy. Please try after few minutes");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congracts_layout);
        updateLevelsButton = (AppCompatButton) findViewById(R.id.updatelevelsBtn);
        updateLevelsButton.setVisibility(View.VISIBLE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating levels");
        // Not cancelable, so the dialog stays up until onLevelsResponse or onServerBusy dismisses
        // it.
        progressDialog.setCancelable(false);
        updateLevelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network connection no request is sent and the dialog is never shown.
                if (AppUtils.isNetworkAvailable(CongratsActvity.this)) {
                    progressDialog.show();
                    // gameState is assigned further down in onCreate; clicks can only arrive after
                    // onCreate returns, so it is set by then.
                    requestLevels(true, Integer.parseInt(gameState.getPlayerScore()));
                } else {
                    AppUtils.showToast(CongratsActvity.this, "Please check your internet connection and try again.");
                }
            }
        });
        prefs = AppUtils.getPrefs(getApplicationContext());
        gameState = new DatabaseHelper(this);
        rippleLayout = (MaterialRippleLayout) findViewById(R.id.ab_leaderboard);
        toolbar = (Toolbar) findViewById(R.id.mtoolbar);
        toolbar.setLogo(R.drawable.toolbar_logo);
        scoreView = (TextView) findViewById(R.id.ab_user_score_tv);
        scoreView.setText(String.valueOf(gameState.getPlayerInfo().get("playerScore")));
        rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nintent = new Intent(CongratsActvity.this, BarGraph.class);
                nintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Sends the whole player info object under the extra key playerScore.
                nintent.putExtra("playerScore", gameState.getPlayerInfo());
                startActivity(nintent);
            }
        });
        avatarView = (ImageView) findViewById(R.id.ab_user_imgview);
        String imgUrl = prefs.getString("playerProfileUrl", "");
        // An empty saved URL shows the bundled default avatar; otherwise the image loader fetches
        // the URL and shows the result in the avatar view.
        if (imgUrl.equalsIgnoreCase("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                avatarView.setBackground(getResources().getDrawable(
                        R.drawable.default_user));
            else
                avatarView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.default_user));
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, avatarView, AppUtils.buildImageOptions());
        }
        // The title is hidden so only the logo set earlier shows in the toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
