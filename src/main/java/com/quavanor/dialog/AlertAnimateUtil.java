/*
 * Maps a dialog gravity to its enter or exit animation resource: center fades with this app's
 * animations, and bottom slides with the picker library's animations.
 */
package com.quavanor.dialog;

import android.view.Gravity;

import com.quavanor.com.facehelp.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;

    static int getAnimationResource(int alertGravity, boolean isInAnimation) {
        switch (alertGravity) {
            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
            case Gravity.BOTTOM:
                return isInAnimation ? com.jzxiang.pickerview.R.anim.slide_in_bottom
                        : com.jzxiang.pickerview.R.anim.slide_out_bottom;
        }
        // Any other gravity, including combined flags that match no single case, returns -1.
        return INVALID;
    }
}
