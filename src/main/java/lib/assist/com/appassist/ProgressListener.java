package lib.assist.com.appassist;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

public interface ProgressListener {
    void onProgress(int progress);

    void onResults(ArrayList<AssistItem> results);

    /** Called when the strangers could not be loaded (e.g. the token was refused). */
    void onFinished();
}
