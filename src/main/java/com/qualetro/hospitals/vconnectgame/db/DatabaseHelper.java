/*
 * Keeps the game's data in one SQLite file that ships as an app asset and is copied into the app's
 * databases folder on first use; the file holds the Player, Active_Level, Game_Settings and
 * Health_Facts tables. prepareDatabase has to run before the other calls, because onCreate builds
 * no tables and every query relies on the copied schema. The data methods open a connection
 * through the helper, run a few statements, close it, and keep the handle in the shared database
 * field, so a method that calls another getter gets a fresh connection afterwards. Player and
 * Active_Level are read as single-row tables, and the replace methods delete all rows before
 * inserting. useHint combines them: it checks the score, raises the level's bought hints and
 * charges the player.
 */
package com.qualetro.hospitals.vconnectgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qualetro.hospitals.vconnectgame.model.LevelEntry;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared handle that each method overwrites and closes before returning, so no method can rely
     * on it being open when it starts.
     */
    SQLiteDatabase database;
    Context context;
    /**
     * Static fallback that the constructor replaces with the real folder, always ending in a
     * slash; because the field is static, the latest helper built sets it for every instance.
     */
    private static String databasePath = "/data/data/com.qualetro.hospitals.vconnectgame/databases/";
 
	public DatabaseHelper(Context context) {
		// Version 1 with the default cursor factory; raising the version only reaches onUpgrade,
		// which just logs and leaves an already copied file as it is.
		super(context, "vconnectgame_db", null, 1);
		this.context = context;
		// The databases folder of this app, wherever the system keeps it.
		databasePath = context.getDatabasePath("vconnectgame_db").getParent() + "/";
	}
	
	/**
	 * Left empty because the tables come from the copied asset file, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DB", "OnUpgrade");
	}
	
	/**
	 * Copies the asset only when no openable file exists yet; an existing database is never
	 * overwritten, so players keep their progress.
	 */
	public void prepareDatabase() {
		boolean dbExist = databaseExists();
		
		if (!dbExist) {
			// Makes the helper create the databases folder and an empty file under this name, so
			// the FileOutputStream in copyDatabase has a directory to write into; the copy then
			// replaces that file's bytes.
			this.getReadableDatabase();
			try {
				copyDatabase();
			} catch (IOException e) {
				// The IOException is wrapped in an Error, which is unchecked and passes through
				// ordinary catch (Exception) blocks.
				throw new Error("Error copying database");
			}
		}
	}
	
	/**
	 * Treats any file that opens read-write as present; a missing or unopenable file raises
	 * SQLiteException and the result is false.
	 */
	private boolean databaseExists() {
		SQLiteDatabase checkDb = null;
		
		try {
			String path = databasePath  + "vconnectgame_db";
			checkDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			// Database does't exist yet
		}
		
		if (checkDb != null) {
			// Closes the probe connection at once, so only the helper's own connections stay in
			// use afterwards.
			checkDb.close();
		}
		
		return checkDb != null;
	}
	
	/**
	 * Streams the bundled asset byte for byte over the file at the same path that databaseExists
	 * and the helper use.
	 */
	private void copyDatabase() throws IOException {
		// 1. Obtain InputStream from the bundled asset
		InputStream in = context.getAssets().open("vconnectgame_db");
		
		// 2. Obtain path of the database file in the app's databases folder
		String path = databasePath  + "vconnectgame_db";
		
		// 3. Create streams to new database
		OutputStream out = new FileOutputStream(path);
		
		// 4. Finish transfer
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which stops the loop; for a 2,500-byte asset
		// the writes are 1024, 1024 and 452 bytes.
		while ((length = in.read(buffer)) > 0){
			out.write(buffer, 0, length);
		}
		out.flush();
		out.close();
		in.close();
		
	}

	/**
	 * Always writes key 1; a setting missing from the map is put as a null Integer and stored as
	 * NULL.
	 */
	public void insertGameSettings(HashMap<String, Integer> settings) {
		database = this.getWritableDatabase();
		ContentValues data = new ContentValues();
		data.put("gamesetting_db_key", 1);
		data.put("attemptPenaltyPoints", settings.get("attemptPenaltyPoints"));
		data.put("hintPenaltyPercentage", settings.get("hintPenaltyPercentage"));
		data.put(AppUtils.skipPenaltyKey,settings.get(AppUtils.skipPenaltyKey));
		data.put(AppUtils.firstLetterPenaltyKey,settings.get(AppUtils.firstLetterPenaltyKey));
		database.insert("Game_Settings", null, data);
		database.close();
	}

	/**
	 * The map holds only strings, so playerScore must be a numeric string, or parseInt throws
	 * NumberFormatException; seq_no always starts at 0.
	 */
	public void insertPlayer(HashMap<String, String> map) {
		database = this.getReadableDatabase();
		ContentValues data = new ContentValues();
		
    	data.put("playerDBKey", map.get("playerDBKey"));
    	data.put("playerPhoneNumber", map.get("playerPhoneNumber"));
    	data.put("playerName", map.get("playerName"));
    	data.put("playerEmailId", map.get("playerEmailId"));
    	data.put("playerScore", Integer.parseInt(map.get("playerScore")));
    	data.put("city", map.get("city"));
        data.put("state", map.get("state"));
        data.put("country", map.get("country"));
        data.put("seq_no", 0);
        data.put("is_verified", map.get("is_verified"));
        database.insert("Player", null, data);
        database.close();
	}

	public void insertActiveLevel(HashMap<String, String> map) {
		database = this.getWritableDatabase();
		ContentValues data = new ContentValues();
    	data.put("levelDBKey", map.get("levelDBKey"));
    	data.put("levelPicture1", map.get("levelPicture1"));
    	data.put("levelPicture2", map.get("levelPicture2"));
    	data.put("levelPicture3", map.get("levelPicture3"));
    	data.put("levelPicture4", map.get("levelPicture4"));
    	data.put("levelAnswerKey", map.get("levelAnswerKey"));
    	data.put("levelHintLetters", map.get("levelHintLetters"));
    	data.put("seqNo", map.get("seqNo"));
    	data.put("dateCreated", map.get("dateCreated"));
    	data.put("maxPoints", map.get("maxPoints"));
    	data.put("minPoints", map.get("minPoints"));
    	// max_hints is the answer length minus one, worked out in int arithmetic, so ceil changes
    	// nothing: "APPLE" gives the double 4.0; an empty key gives -1.0 and a null key throws
    	// NullPointerException.
    	data.put("max_hints", Math.ceil(map.get("levelAnswerKey").length()-1));
    	data.put("bought_hints", 0);
    	data.put("attempt_count", 0);
    	database.insert("Active_Level", null, data);
    	database.close();
	}

	/**
	 * Returns up to 50 facts not yet shown (fact_flag 0) in random order; only markFactUsed sets a
	 * flag, so the caller marks each fact it uses.
	 */
	public ArrayList<LevelEntry> getRandomHealthFacts() {
		int cnt=0;
		ArrayList<LevelEntry> facts = new ArrayList<LevelEntry>();
		database = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM Health_Facts WHERE fact_flag=0 ORDER BY RANDOM() LIMIT 50";

        Cursor cursor = database.rawQuery(selectQuery, null);
        // No unshown fact is left, so every flag is reset to 0 and the same query runs again,
        // making the facts cycle.
        if (cursor.getCount() == 0) {
            // all facts were shown: reset the flags and query again
            cursor.close();
            database.close();
                database = this.getWritableDatabase();
                database.execSQL("update Health_Facts set fact_flag = 0");
                database.close();
            database = this.getReadableDatabase();
            cursor = database.rawQuery(selectQuery, null);
        }


		// Only an empty Health_Facts table leads past this check, and then the method returns null
		// rather than an empty list.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				LevelEntry factEntry = new LevelEntry();
				factEntry.setFactId(cursor.getInt(cursor
                        .getColumnIndex("fact_id")));

				factEntry.setFactDescription(cursor.getString(cursor
						.getColumnIndex("factDescription")));
				factEntry.setFactFlag(cursor.getInt(cursor
                        .getColumnIndex("fact_flag")));

				facts.add(factEntry);
				cursor.moveToNext();
                // Stops at 50 rows, the same bound as the query's LIMIT.
                if(++cnt==50)
                    break;
			}
			cursor.close();
			database.close();
			return facts;
		}
		cursor.close();
		database.close();
		return null;
	}

	/**
	 * Changes only dateCreated of the level row whose levelDBKey matches; an unknown key updates
	 * nothing.
	 */
	public void updateDateCreated(String date,String levelDBKey) {
		database = this.getWritableDatabase();
		
        ContentValues data = new ContentValues();

        data.put("dateCreated", date);

        String[] levelKeyValue = {levelDBKey};
        database.update("Active_Level", data, "levelDBKey=?", levelKeyValue);
        database.close();
	}

	/**
	 * Reads the first Player row and returns both columns as strings; with no player the map is
	 * empty, and callers that parse playerScore or seq_no get null.
	 */
	public HashMap<String, String> getPlayerInfo() {
		HashMap<String, String> playerMap = new HashMap<String, String>();
		database = this.getReadableDatabase();
		String selectQuery = "SELECT playerScore,seq_no FROM Player";

        Cursor cursor = database.rawQuery(selectQuery, null);
        
        if (cursor.moveToFirst()) {
        	playerMap.put("playerScore", cursor.getString(0));
        	playerMap.put("seq_no", cursor.getString(1));
        }
        cursor.close();
        database.close();
        
		return playerMap;
	}
	/**
	 * Clears the table and then inserts one row with key 1; all four values must be numeric
	 * strings, and they are parsed after the DELETE has run.
	 */
	public void replaceGameSettings(HashMap<String, String> map) {
			database = this.getWritableDatabase();
			database.execSQL("DELETE FROM Game_Settings");
			ContentValues data = new ContentValues();
			data.put("gamesetting_db_key", 1);
			data.put("attemptPenaltyPoints", Integer.parseInt(map.get("attemptPenaltyPoints")));
			data.put("hintPenaltyPercentage", Integer.parseInt(map.get("hintPenaltyPercentage")));
			data.put(AppUtils.skipPenaltyKey,Integer.parseInt(map.get(AppUtils.skipPenaltyKey)));
			data.put(AppUtils.firstLetterPenaltyKey,Integer.parseInt(map.get(AppUtils.firstLetterPenaltyKey)));
			database.insert("Game_Settings", null, data);
			database.close();
	}
	/**
	 * Same columns as insertActiveLevel after a full DELETE, but seqNo is read from the map key
	 * "seq_no" rather than "seqNo"; bought_hints and attempt_count start again at 0.
	 */
	public void replaceActiveLevel(HashMap<String, String> map) {
			database = this.getWritableDatabase();
			database.execSQL("DELETE FROM Active_Level");
			ContentValues data = new ContentValues();
			data.put("levelDBKey", map.get("levelDBKey"));
	    	data.put("levelPicture1", map.get("levelPicture1"));
	    	data.put("levelPicture2", map.get("levelPicture2"));
	    	data.put("levelPicture3", map.get("levelPicture3"));
	    	data.put("levelPicture4", map.get("levelPicture4"));
	    	data.put("levelAnswerKey", map.get("levelAnswerKey"));
	    	data.put("seqNo", map.get("seq_no"));
	    	data.put("levelHintLetters", map.get("levelHintLetters"));
	    	data.put("dateCreated", map.get("dateCreated"));
	    	data.put("maxPoints", map.get("maxPoints"));
	    	data.put("minPoints", map.get("minPoints"));
	    	data.put("max_hints", Math.ceil(map.get("levelAnswerKey").length()-1));
	    	data.put("bought_hints", 0);
	    	data.put("attempt_count", 0);
			database.insert("Active_Level", null, data);
			database.close();
	}
	/**
	 * Reads the keys "scorePonts" and "playerQuestionsCnt" as written; a missing key is stored as
	 * NULL in that column.
	 */
	public void updatePlayerProgress(HashMap<String, Integer> map) {
		String playerDBKey = getPlayerDbKey();
		
		ContentValues data = new ContentValues();
        data.put("playerScore", map.get("scorePonts"));
        data.put("seq_no", map.get("playerQuestionsCnt"));

        
        String[] playerKeyValue = {playerDBKey};
        database = this.getWritableDatabase();
        database.update("Player", data, "playerDBKey=?", playerKeyValue);
        database.close();
	}

	/**
	 * With hintNo 1, a paid hint: a score of 30 against a penalty of 10 passes, bought_hints goes
	 * from 2 to 3, the score drops to 20, and the character at index 2 of
	 * AppUtils.rotateLetters(answer) comes back. Any other hintNo raises bought_hints for a
	 * verified player without charging and returns "4". Codes "1", "2" and "3" mean too little
	 * score, no level row and all hints bought; an unverified player with hintNo other than 1 gets
	 * "".
	 */
	public String useHint(String levelDBKey, String levelHintPenaltyPts, int hintNo, int playerVerified) {
		// 1-player has not enough score,2-no active level found,3-used all hints,4-success
		String hintLetter = "";
		// Needs a Player row with a numeric score; otherwise parseInt receives null and throws.
		int playerScore = Integer.parseInt(getPlayerInfo().get("playerScore"));
		if(hintNo==1){
			if(playerScore>=Integer.parseInt(levelHintPenaltyPts)){//if the player has enough score
				HashMap<String, Integer> hintInfo = getHintCounts(levelDBKey);
				if(hintInfo !=null){
					int boughtHints = hintInfo.get("bought_hints");
					// The limit check uses the stored max_hints, so hint indexes stay between 0
					// and the answer length minus two.
					if(boughtHints<hintInfo.get("max_hints")){
						ContentValues data = new ContentValues();
						data.put("bought_hints", boughtHints + 1);

						String[] levelKeyValue = { levelDBKey };
						database = this.getWritableDatabase();
						database.update("Active_Level", data,
								"levelDBKey=?", levelKeyValue);
						database.close();

						// Reads the score again here because the update above closed the
						// connection.
						int oldScore = Integer.parseInt(getPlayerScore());
						ContentValues playerData = new ContentValues();
						playerData.put("playerScore", oldScore - Integer.parseInt(levelHintPenaltyPts));
						String[] playerDBKey = { getPlayerDbKey() };
						database = this.getWritableDatabase();
						database.update("Player", playerData, "playerDBKey=?", playerDBKey);
						database.close();
						
						String levelAnswerKey = getLevelAnswerKey(levelDBKey);
						// boughtHints still holds the value from before the increment, so the
						// first hint uses index 0.
						hintLetter = String.valueOf(AppUtils.rotateLetters(String.valueOf(levelAnswerKey)).charAt(boughtHints));
					}else{
						hintLetter = String.valueOf(3);
					}
				}else{
					hintLetter = String.valueOf(2);
				}
			}else{
				hintLetter = String.valueOf(1);
			}
		}else {
			if(0<playerVerified){
				HashMap<String, Integer> hintInfo = getHintCounts(levelDBKey);
				if(hintInfo !=null){
					int boughtHints = hintInfo.get("bought_hints");
					if(boughtHints<hintInfo.get("max_hints")){
						ContentValues data = new ContentValues();
						data.put("bought_hints", boughtHints + 1);

						String[] levelKeyValue = { levelDBKey };
						database = this.getWritableDatabase();
						database.update("Active_Level", data,
								"levelDBKey=?", levelKeyValue);
						database.close();
						
						hintLetter = String.valueOf(4);
					}else{
						hintLetter = String.valueOf(3);
					}
				}else{
					hintLetter = String.valueOf(2);					
				}
			}
		}

		return hintLetter;
	}

	/**
	 * Returns null when no row matches or bought_hints is NULL, which useHint reports as code "2".
	 */
	private HashMap<String, Integer> getHintCounts(String dbKey) {
		HashMap<String, Integer> hintInfo = new HashMap<String, Integer>();
		database = this.getReadableDatabase();
		String selectQuery = "SELECT bought_hints,max_hints FROM Active_Level WHERE levelDBKey=?";
 
        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(dbKey) });
        
        if (cursor.moveToFirst() && !(cursor.getString(0) == null)) {
            hintInfo.put("bought_hints", cursor.getInt(0));
            hintInfo.put("max_hints", cursor.getInt(1));
        }else {
        	hintInfo = null;
        }
        cursor.close();
        database.close();

        return hintInfo;
	}

	/**
	 * Returns null for an unknown key or a NULL answer.
	 */
	private String getLevelAnswerKey(String dbKey) {
		String levelAnswerKey = null;
		database = this.getReadableDatabase();
		String selectQuery = "SELECT levelAnswerKey FROM Active_Level WHERE levelDBKey=?";

        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(dbKey) });

        if (cursor.moveToFirst() && !(cursor.getString(0) == null)) {
        	levelAnswerKey = cursor.getString(0);
        }
        cursor.close();
        database.close();

        return levelAnswerKey;
	}

	public void updatePlayerPhoneNumber(String playerPhoneNumber) {
		String playerDBKey = getPlayerDbKey();
		
		ContentValues data = new ContentValues();
        data.put("playerPhoneNumber", playerPhoneNumber);

        
        String[] playerKeyValue = {playerDBKey};
        database = this.getWritableDatabase();
        database.update("Player", data, "playerDBKey=?", playerKeyValue);
        database.close();
	}

	public void markFactUsed(String factId) {
		ContentValues data = new ContentValues();
        data.put("fact_flag", 1);


        String[] factIdValue = {factId};
        database = this.getWritableDatabase();
        database.update("Health_Facts", data, "fact_id=?", factIdValue);
        database.close();
	}

	/**
	 * Sets the new score and moves seq_no forward one step from its stored value, for example from
	 * 7 to 8.
	 */
	public void updatePlayerScore(int playerNewScore) {
		String playerDBKey = getPlayerDbKey();	
		int currentSequenceNo =  Integer.parseInt(getPlayerInfo().get("seq_no")) + 1;		
		ContentValues data = new ContentValues();

        data.put("playerScore", playerNewScore);
        data.put("seq_no", currentSequenceNo);

        String[] playerKeyValue = {playerDBKey};
        database = this.getWritableDatabase();
        database.update("Player", data, "playerDBKey=?", playerKeyValue);
        database.close();
		
	}
	
	/**
	 * Returns the key of the first Player row, or null when the table is empty.
	 */
	public String getPlayerDbKey(){
		String playerDBKey = null;
		database = this.getReadableDatabase();
		String selectQuery = "SELECT playerDBKey FROM Player";

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
        	playerDBKey =  cursor.getString(0);
        }
        cursor.close();
        database.close();
		return playerDBKey;
	}
	
	/**
	 * Reads columns by position, so it depends on the asset's Active_Level column order; column 0
	 * fills both current_level and levelDBKey. The player key is fetched first because that getter
	 * closes the connection.
	 */
	public HashMap<String, String> getActiveLevelInfo() {
		String playerDBKey = getPlayerDbKey();
		HashMap<String, String> map = new HashMap<String, String>();
		database = this.getReadableDatabase();
		String selectQueryActiveLevel = "SELECT * FROM Active_Level";
		Cursor cursor = database.rawQuery(selectQueryActiveLevel, null);
        
        if (cursor.moveToFirst()) {
        	// A NULL level key means no usable level, and the method returns null before reading
        	// settings.
        	if ( cursor.getString(0) == null ) {
        		cursor.close();
        		database.close();
        		return null;
        	}
        	map.put("current_level", cursor.getString(0));
        	map.put("levelDBKey", cursor.getString(0));
        	map.put("levelPicture1", cursor.getString(1));
        	map.put("levelPicture2", cursor.getString(2));
        	map.put("levelPicture3", cursor.getString(3));
        	map.put("levelPicture4", cursor.getString(4));
        	map.put("levelAnswerKey", cursor.getString(5));
        	map.put("levelHintLetters",cursor.getString(6));
            map.put("maxPoints", cursor.getString(7));
            map.put("minPoints", cursor.getString(8));
        	map.put("seqNo", cursor.getString(9));
        	map.put("attempt_count", cursor.getString(10));
        	map.put("dateCreated", cursor.getString(11));
        	map.put("playerDBKey", playerDBKey);
        }
        
        cursor.close();
        // Settings columns 1 to 4 are read by position; column 0 is skipped. If Game_Settings is
        // empty the result is null even when a level was found.
        selectQueryActiveLevel = "SELECT * FROM Game_Settings";
		cursor = database.rawQuery(selectQueryActiveLevel, null);
        if (cursor.moveToFirst()) {
        	map.put("attemptPenaltyPoints", cursor.getString(1));
        	map.put("hintPenaltyPercentage", cursor.getString(2));
        	map.put(AppUtils.skipPenaltyKey, cursor.getString(3));
        	map.put(AppUtils.firstLetterPenaltyKey, cursor.getString(4));
        	cursor.close();
        	database.close();
        	return map;
        }
		cursor.close();
		database.close();
		return null;
	}
	
	/**
	 * Overwrites attempt_count of the matching level with the caller's value instead of
	 * incrementing it.
	 */
	public void updateAttemptCount(String gameKey, int newAttemptCnt) {
		ContentValues data = new ContentValues();
		data.put("attempt_count", newAttemptCnt);

		String[] levelKeyValue = { gameKey };
		database = this.getWritableDatabase();
		database.update("Active_Level", data,"levelDBKey=?", levelKeyValue);
		database.close();
	}

	/**
	 * Returns the count as a string, or null for an unknown key or NULL value.
	 */
	public String getAttemptCount(String gameKey) {
		String attemptCount = null;
		database = this.getReadableDatabase();
		String selectQuery = "SELECT attempt_count FROM Active_Level WHERE levelDBKey=?";

        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(gameKey) });

        if (cursor.moveToFirst() && !(cursor.getString(0) == null)) {
        	attemptCount = cursor.getString(0);
        }
        cursor.close();
        database.close();

        return attemptCount;
	}

	public String getPlayerScore() {
		String playerScore = null;
		database = this.getReadableDatabase();
		String selectQuery = "SELECT playerScore FROM Player";

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
        	playerScore = cursor.getString(0);
        }
        cursor.close();
        database.close();

        return playerScore;
	}

	public String getPlayerPhoneNumber() {
		String playerPhoneNumber = null;
		database = this.getReadableDatabase();
		String selectQuery = "SELECT playerPhoneNumber FROM Player";

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			playerPhoneNumber =  cursor.getString(0);
		}
		cursor.close();
		database.close();
		return playerPhoneNumber;
	}

	/**
	 * Returns 0 when there is no player; a NULL is_verified also reads as 0 through getInt.
	 */
	public int getVerified() {
		int verified = 0;
		database = this.getReadableDatabase();
		String selectQuery = "SELECT is_verified FROM Player";

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			verified =  cursor.getInt(0);
		}
		cursor.close();
		database.close();
		return verified;
	}

	/**
	 * Stores the given string in is_verified, which getVerified later reads back as an int.
	 */
	public void updateVerified(String isVerified) {
		String playerDBKey = getPlayerDbKey();
		ContentValues data = new ContentValues();
		data.put("is_verified", isVerified);


		String[] playerKeyValue = { playerDBKey };
		database = this.getWritableDatabase();
		database.update("Player", data, "playerDBKey=?", playerKeyValue);
		database.close();

	}

	/**
	 * Returns 0 both for an unknown level and for a NULL count, so callers cannot tell these
	 * apart.
	 */
	public int getBoughtHints(String gameDBKey) {
		int boughtHints=0;
		database = this.getReadableDatabase();
		String selectQuery = "SELECT bought_hints FROM Active_Level WHERE levelDBKey=?";

		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(gameDBKey) });

		if (cursor.moveToFirst() && !(cursor.getString(0) == null)) {
			boughtHints = cursor.getInt(0);
		}
		cursor.close();
		database.close();

		return boughtHints;
	}

	/**
	 * Takes the first Active_Level row's key, or null when the table is empty or the key is NULL.
	 */
	public String getCurrentLevelKey() {
		String levelDBKey=null;
		database = this.getReadableDatabase();
		String selectQuery = "SELECT levelDBKey FROM Active_Level";

		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor.moveToFirst() && !(cursor.getString(0) == null)) {
			levelDBKey = cursor.getString(0);
		}
		cursor.close();
		database.close();

		return levelDBKey;
	}
}
