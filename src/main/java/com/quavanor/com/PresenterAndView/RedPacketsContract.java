/*
 * Pairs a Presenter that fetches a red packet by order number with a View that shows either the
 * amount as text or a failure image id.
 */
package com.quavanor.com.PresenterAndView;

import com.quavanor.com.Constants.BasePersenter;
import com.quavanor.com.Constants.BaseView;

public interface RedPacketsContract {
    interface Presenter extends BasePersenter{
        void getRedPacket(String orderNo);
    }
    interface View extends BaseView<Presenter>{
        void showGetRedPacket(String money);
        void showFailState(int imageId);
    }
}
