/*
 * Pairs a Presenter that asks for details by order number with a View that declares no methods of
 * its own.
 */
package com.quavanor.com.PresenterAndView;

import com.quavanor.com.Constants.BasePersenter;
import com.quavanor.com.Constants.BaseView;

public interface SuperAccountContract {
    interface Presenter extends BasePersenter{
        void getDetail(String orderNo);
    }
    interface View extends BaseView<Presenter>{

    }
}
