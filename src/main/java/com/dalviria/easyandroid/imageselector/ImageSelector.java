package com.dalviria.easyandroid.imageselector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Lets the user pick a picture: builder().start(activity) opens the picker, and the activity gets
 * the result under REQUEST_CODE, whose paths getResults reads.
 */
public class ImageSelector {
    public static final int REQUEST_CODE = 10041;
    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    public static ArrayList<String> getResults(Intent data) {
        ArrayList<String> results = data != null ? data.getStringArrayListExtra(SELECT_RESULT) : null;
        return results != null ? results : new ArrayList<String>();
    }

    public static class Builder {
        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), REQUEST_CODE);
        }
    }
}
