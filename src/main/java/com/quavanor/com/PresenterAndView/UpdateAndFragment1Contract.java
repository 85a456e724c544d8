/*
 * Links the update-and-school-count screen to its presenter: the presenter starts a version check
 * or a count query, and the view shows an update dialog or a count text.
 */
package com.quavanor.com.PresenterAndView;

import android.content.Context;

import com.quavanor.com.Constants.BasePersenter;
import com.quavanor.com.Constants.BaseView;

import org.json.JSONArray;

public interface UpdateAndFragment1Contract {
    interface View extends BaseView<Presenter>{
        /**
         * isForce is true when the server demands the update.
         */
        void showUpdateDialog(JSONArray newFeatures, boolean isForce, Context context);
        void setNumText(String str);
    }

    interface Presenter extends BasePersenter{
        void checkUpdate(String versionName, boolean isToast);
        void getMySchoolNum();
    }
}
