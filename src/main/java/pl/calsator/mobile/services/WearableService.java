/*
 * Serves a paired wearable over the Wearable message API. A GET_RANDOM_WORD message makes it read
 * a random word from the database and publish it as a data item at RANDOM_WORD, holding the id,
 * word and translation. The know and don't-know messages carry a word id and record the answer
 * through DBAdapter. The GoogleApiClient is connected in onCreate and disconnected in onDestroy,
 * and each request opens and closes its own DBAdapter.
 */
package pl.calsator.mobile.services;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.ByteBuffer;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.models.WordModel;

public class WearableService extends WearableListenerService {

    private static final String GET_RANDOM_WORD  = "/get_random_word";
    private static final String RANDOM_WORD      = "/random_word";
    private static final String WORD_KNOW        = "/word_is_known";
    private static final String WORDDONT_KNOW    = "/word_isnt_known";
    private static final String KEY_WORD_ID      = "word_id";
    private static final String KEY_WORD_MEANING = "word_meaning";
    private static final String KEY_WORD_VALUE   = "word_value";

    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();

        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        // The paths are distinct, so each message matches at most one branch; any other path is
        // ignored.
        if(messageEvent.getPath().equals(GET_RANDOM_WORD)){
            getRandomWord();
        }

        if(messageEvent.getPath().equals(WORD_KNOW)){
            // The payload is read as a 4-byte big-endian int, ByteBuffer's default order. For
            // example, bytes 00 00 00 2A give word id 42.
            int wordId = ByteBuffer.wrap(messageEvent.getData()).getInt();
            setWordKnown( wordId, true);
        }

        if(messageEvent.getPath().equals(WORDDONT_KNOW)){
            int wordId = ByteBuffer.wrap(messageEvent.getData()).getInt();
            setWordKnown( wordId, false);
        }
    }


    private void getRandomWord() {

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        WordModel wordModel = dbAdapter.getRandomWord("ALL", false);
        dbAdapter.close();

        // When no word is found, nothing is published and the earlier data item stays as it was.
        if(wordModel != null) {
            PutDataMapRequest dataMap = PutDataMapRequest.create(RANDOM_WORD);
            dataMap.getDataMap().putInt(KEY_WORD_ID, wordModel.getWordId());
            dataMap.getDataMap().putString(KEY_WORD_VALUE, wordModel.getWord());
            dataMap.getDataMap().putString(KEY_WORD_MEANING, wordModel.getTranslation());
            PutDataRequest request = dataMap.asPutDataRequest();
            // await() blocks until the put completes. A data item put at the same path replaces
            // the previous one.
            Wearable.DataApi.putDataItem(mGoogleApiClient, request).await();
        }
    }

    private void setWordKnown(int wordId, Boolean isKnown){
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        dbAdapter.setWordKnowledge(wordId, isKnown);
        dbAdapter.close();
    }
}
