/*
 * Holds the app's server endpoint URLs, image URLs and a local image cache path as interface
 * constants, which are implicitly public, static and final. Two system properties choose the API
 * host and the image host, with fixed defaults. HOST_URL adds a trailing slash, SERVER_HOST adds
 * the service?_sid= prefix, and every URL_ constant except URL_AliNotify and URL_splashImg appends
 * its service name to SERVER_HOST. Because the property reads are method calls, none of these
 * values is a compile-time constant: they are computed once when the interface is first
 * initialized, so the properties must be set before any constant here is first read.
 */
package com.quavanor.com.Constants;

import android.os.Environment;

/**
 * 全局常量
 */
public interface Constants {
    // 搜搜服务器IP地址 (系统属性 facehelp.server / facehelp.images 可改指别的服务器)
    String HOST_URL = System.getProperty("facehelp.server", "https://203.0.113.10:8085") + "/";
    /**
     * Read separately from the API host, so images can come from another server; unlike HOST_URL
     * it gets no trailing slash, which is why each image path built from it begins with a slash.
     */
    String IMG_HOST = System.getProperty("facehelp.images", "https://203.0.113.10");
    /**
     * Endpoints are selected by the _sid query parameter rather than by path: for example
     * URL_Login is HOST_URL followed by service?_sid=login. Any further query parameter added to
     * one of these URLs must start with an ampersand, since the question mark is already present.
     */
    String SERVER_HOST = HOST_URL + "service?_sid=";
    String URL_getPersonalReferenceCode = SERVER_HOST + "getPersonalReferenceCode";
    String URL_getAliInfo = SERVER_HOST + "getAliInfo";
    String URL_getCurrentPublishGuideText = SERVER_HOST + "getCurrentPublishGuideText";
    String URL_getAllMoments = SERVER_HOST + "getAllMoments";
    /**
     * The constant name and the service name differ; the server receives getUserNoticifiction
     * exactly as written here.
     */
    String URL_Notification = SERVER_HOST + "getUserNoticifiction";
    /**
     * Built on HOST_URL rather than SERVER_HOST, so this addresses AliNotify.jsp directly under
     * the server root and carries no _sid parameter.
     */
    String URL_AliNotify = HOST_URL + "AliNotify.jsp";
    //图片缓存
    String IMG_CACHE_PATH = Environment.getExternalStorageDirectory().
            getPath() + "/quavanor/img";
    /**
     * Ends with a slash, so appending a file name gives a full image URL; for example, a.png gives
     * IMG_HOST followed by /images/nameImages/a.png.
     */
    String PUBLISHERICON = IMG_HOST + "/images/nameImages/";
    //搜搜启动页内容
    String URL_splashImg = IMG_HOST + "/images/bootImages/boot_android.png";
    /**
     * Like PUBLISHERICON, a directory URL under IMG_HOST that ends in a slash so a file name can
     * follow directly.
     */
    String SQUARE_ORDERIMG = IMG_HOST + "/images/momentImages/";
    /**
     * Same pattern as the line above, pointing at a different image directory.
     */
    String ORDERIMG = IMG_HOST + "/images/orderImages/";
    //通过手机号码判断手机是否已注册
    String URL_CheckAccountExist = SERVER_HOST + "checkAccountExist";
    //获取验证码
    String URL_Captcha = SERVER_HOST + "fetchCaptchaDakota";
    //后台验证验证码
    String URL_ValidateCaptcha = SERVER_HOST + "validateCaptcha";
    //开始注册
    String URL_BeginRegister = SERVER_HOST + "beginRegister";
    //获取城市列表
    String URL_GetCities = SERVER_HOST + "getCities";
    //获取学校列表
    String URL_GetSchools = SERVER_HOST + "getSchools";
    //完善个人信息
    String URL_CompletePersonalInfo = SERVER_HOST + "completePersonalInfo";
    //测试更新
    String URL_testCheckForUpdate = SERVER_HOST + "checkForUpdate";
    //登录
    String URL_Login = SERVER_HOST + "login";
    //获取token
    String URL_accquireToken = SERVER_HOST + "accquireToken";
    //校验密码
    String URL_validatePassword =  SERVER_HOST + "validatePassword";
    //登录前重置密码
    String URL_ResetPasswordBeforeLogin = SERVER_HOST + "resetPasswordBeforeLogin";
    //查找学校城市编号
    String URL_getCityAndSchoolInfo = SERVER_HOST + "getCityAndSchoolInfo";
    //获取广告信息
    String URL_ADURLs = SERVER_HOST + "getADURLs";
    //检查启动图更新
    String URL_androidCheckForBootImageUpdate = SERVER_HOST + "androidCheckForBootImageUpdate";
    //上传和刷新小图标
    String URL_changeIconImg = SERVER_HOST + "changeIconImg";
    //上传和更新背景图
    String URL_changeBackgroundImg = SERVER_HOST + "changeBackgroundImg";
    //获取用户设置
    String URL_getUserSetting = SERVER_HOST + "getUserSetting";
    //修改密码
    String URL_changePassword = SERVER_HOST + "changePassword";
    //提交订单
    String URL_submitOrder = SERVER_HOST + "submitOrder";
    //查询全部可抢订单
    String URL_getAllAvailableOrders = SERVER_HOST + "getAllAvailableOrders";
    //根据ID查询订单详情
    String URL_viewGeneralOrderByID = SERVER_HOST + "viewGeneralOrderByID";
    //未登录时根据ID查询订单详情
    String URL_viewGeneralOrderByIDWithoutLogin = SERVER_HOST + "viewGeneralOrderByIDWithoutLogin";
    //抢单接口
    String URL_takeOrder = SERVER_HOST + "waitlistForOrder";
    //解除接单者
    String URL_dismissOrderTaker = SERVER_HOST + "dismissOrderTaker";
    //更新用户ChannelID
    String URL_updateUserChannelID = SERVER_HOST + "updateUserChannelID";
    ///返回校园圈话题列表
    String URL_getAllMomentsForOwnSchool = SERVER_HOST + "getAllMomentsForOwnSchool";
    //根据ID查看话题
    String URL_viewAMomentByID = SERVER_HOST + "viewAMomentByID";
    //评论话题
    String URL_publishComment = SERVER_HOST + "publishComment";
    // 搜搜 获取账户概况
    String URL_getUserAccountOverview = SERVER_HOST + "getUserAccountOverview";
    //添加好友
    String URL_addAsFriend  = SERVER_HOST + "addAsFriend";


    //发布话题
    String URL_publishMoment = SERVER_HOST + "publishMoment";
    //登录后查询进行中的订单
    String URL_getAllOngoingOrdersAfterLogin  = SERVER_HOST + "getAllOngoingOrdersAfterLogin";
    //查看自己的详细信息
    String URL_viewMyselfDetailByID  = SERVER_HOST + "viewMyselfDetailByID";
    //普通订单发送评论
    String URL_insertComment  = SERVER_HOST + "insertComment";
    //查询最新订单列表
    String URL_getAllAvailableOrdersAfterLogin = SERVER_HOST + "getAllAvailableOrdersAfterLogin";
    //查询进行中的订单
    String URL_AllOngoingOrdersWithoutLogin = SERVER_HOST + "getAllOngoingOrdersWithoutLogin";
    /**
     * The explicit public static final here and in the few declarations after it only repeats what
     * every interface field already is; these behave exactly like the unmarked constants.
     */
    public static final String URL_getAllOngoingOrders = SERVER_HOST + "getAllOngoingOrders";
    //查询未登录下的全部订单列表
    public static final String URL_AllAvailableOrdersWithoutLogin = SERVER_HOST + "getAllAvailableOrdersWithoutLogin";
    //查询未登录的话题
    public static final String URL_getAllMomentsWithoutLogin = SERVER_HOST + "getAllMomentsWithoutLogin";
    //按金额升序查询可抢订单
    public static final String URL_getAllAvailableOrdersSortByMoneyAsc = SERVER_HOST + "getAllAvailableOrdersSortByMoneyAsc";
    //get查询所有进行中的话题
    public static final String URL_getAllOngoingLAFOrdersWithoutLogin = SERVER_HOST + "getAllOngoingLAFOrdersWithoutLogin";
    //余额兑换积分
    public static final String URL_balanceToPointsConversion = SERVER_HOST + "balanceToPointsConversion";
    //充值余额
    public static final String URL_creditBackBalance = SERVER_HOST + "creditBackBalance";
    //提现
    String URL_submitWithdrawRequest = SERVER_HOST + "submitWithdrawRequest";
    //查询流水log
    String URL_getAccountTransactionDetail = SERVER_HOST + "getAccountTransactionDetail";
    //兑吧url
    String URL_getDuibaURL = SERVER_HOST + "getDuibaURL";
    //修改支付宝账号
    String URL_changeAlipay = SERVER_HOST + "changeAlipay";
    //个人资料页->用户修改邮箱
    String URL_changeEmail = SERVER_HOST + "changeEmail";
    //个人资料页->用户修改手机号
    String URL_changePhone = SERVER_HOST + "changePhone";
    //提交反馈
    String URL_submitFeedback = SERVER_HOST + "submitFeedback";
    //查看我发布的订单
    String URL_viewMyPublishedOrders = SERVER_HOST + "viewMyPublishedOrders";
    //完成订单
    String URL_completeOrder = SERVER_HOST + "completeOrder";
    //订单评分
    String URL_rateOrdertaker = SERVER_HOST + "rateOrdertaker";
    //举报订单
    String URL_reportAnOrder = SERVER_HOST + "reportAnOrder";
    //举报话题
    String URL_reportALAFOrder = SERVER_HOST + "reportALAFOrder";
    //话题评论
    String URL_publishCommentForLAFOrder = SERVER_HOST + "publishCommentForLAFOrder";
    //话题接单者们获取自己接到的订单
    String URL_getAllLAFOrdersForCurrentUser = SERVER_HOST + "getAllLAFOrdersForCurrentUser";
    //余额支付
    String URL_payByBalance = SERVER_HOST + "payByBalance";
    //查看用户角色
    String URL_getStudentCountAndRank =SERVER_HOST + "getStudentCountAndRank";
    //获取全部话题
    String URL_getAllOngoingLAFOrders = SERVER_HOST + "getAllOngoingLAFOrders";
    //余额支付话题订单
    String URL_payByBalanceForLAF = SERVER_HOST +"payByBalanceForLAF";
    //获取本校话题列表
    String URL_getAllOngoingLAFOrdersForOwnSchool = SERVER_HOST + "getAllOngoingLAFOrdersForOwnSchool";
    //发布话题
    String URL_submitLAFOrder = SERVER_HOST + "submitLAFOrder";
    //话题接要
    String URL_waitlistForLAFOrder=SERVER_HOST + "waitlistForLAFOrder";
    //完成话题
    String URL_completeLAFOrder=SERVER_HOST +"completeLAFOrder";
    //分配接单者
    String URL_assignATaker = SERVER_HOST + "assignATaker";
    //取消订单
    String URL_cancelOrder = SERVER_HOST + "cancelOrder";
    //点赞话题
    String URL_yeahMoment = SERVER_HOST + "yeahMoment";
    //取消点赞话题
    String URL_unyeahMoment = SERVER_HOST + "unyeahMoment";
    //查看我接的订单
    String URL_viewMyTakenOrders = SERVER_HOST + "viewMyTakenOrders";
    //为话题发布评论
    String URL_publishCommentForAMoment = SERVER_HOST +"publishCommentForAMoment";
    //获取订单详情
    String URL_viewLAFOrderByID = SERVER_HOST +"viewLAFOrderByID";



    /*************************************
     **************搜社交圈****************
     *************************************/
    String URL_deleteLAFOrder = SERVER_HOST + "deleteLAFOrder";
    String  URL_rejectAWaitlister=SERVER_HOST + "rejectAWaitlister";

    //同意好友请求
    String URL_approveFriendRequest = SERVER_HOST + "approveFriendRequest";
    //拒绝好友请求
    String URL_rejectFriendRequest  = SERVER_HOST + "rejectFriendRequest";
    //获取我的好友列表
    String URL_getMyFriendsList = SERVER_HOST + "getMyFriendsList";
    String URL_deleteAFriend = SERVER_HOST + "deleteAFriend";
    //删除话题
    String URL_deteleAMoment=SERVER_HOST + "deteleAMoment";
    //搜社交查看用户详情
    String URL_viewUserDetailByID = SERVER_HOST + "viewUserDetailByID";
    // 搜搜查看用户发布的订单
    String URL_viewUserPublishedOrderByID = SERVER_HOST + "viewUserPublishedOrderByID";
    //签到
    String URL_signUpDaily = SERVER_HOST + "signUpDaily";
    /**
     * A separate service from URL_payByBalanceForLAF: the two _sid values differ by the
     * AfterAlipay suffix, so choosing the wrong constant calls the other service.
     */
    String URL_payByBalanceAfterAlipayForLAF = SERVER_HOST + "payByBalanceAfterAlipayForLAF";
    /**
     * Paired with URL_ownerRewardFounderUsingBalance below, whose service name is the same without
     * the AfterAlipay suffix.
     */
    String URL_ownerRewardFounderUsingBalanceAfterAlipay = SERVER_HOST + "ownerRewardFounderUsingBalanceAfterAlipay";
    //获取用户余额
    String URL_getUserBalance = SERVER_HOST+"getUserBalance";
    /**
     * Differs from the constant two lines up only by that suffix, so each one reaches its own
     * service.
     */
    String URL_ownerRewardFounderUsingBalance = SERVER_HOST+"ownerRewardFounderUsingBalance";
    //群发短信
    String URL_broadcastSMS = SERVER_HOST+"broadcastSMS";
    //退出订单的候选
    String URL_quitWaitlistingForAnOrder = SERVER_HOST+"quitWaitlistingForAnOrder";
    //我的发布列表动态url
    String URL_getAllOrdersForAUser = SERVER_HOST+"getAllOrdersForAUser";
    //我的接单列表-已接单
    String URL_getAllIncomingOrdersForAUser = SERVER_HOST+"getAllIncomingOrdersForAUser";
    //申请取消
    String URL_requestCancel = SERVER_HOST+"requestCancel";
    //按金额降序查询可抢订单
    String URL_getAllAvailableOrdersSortByMoneyDesc = SERVER_HOST+"getAllAvailableOrdersSortByMoneyDesc";
    //按积分降序查询可抢订单
    String URL_getAllAvailableOrdersSortByPointsDesc = SERVER_HOST+"getAllAvailableOrdersSortByPointsDesc";
    //按积分升序查询可抢订单
    String URL_getAllAvailableOrdersSortByPointsAsc = SERVER_HOST+"getAllAvailableOrdersSortByPointsAsc";
    //领取红包
    String URL_fetchARedPacket = SERVER_HOST+"fetchARedPacket";

}
