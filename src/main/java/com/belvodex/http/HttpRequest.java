/*
 * Wraps the shop backend's HTTP API for the app. Each public method builds an xUtils RequestParams
 * for one endpoint, adds form fields, and hands it to execute. execute checks connectivity,
 * installs the platform's default SSL socket factory, posts, and forwards every xUtils callback to
 * the caller's HttpResult, tagged with a request code. The logged-in user's id is read from
 * SPUtils once, in the constructor, and reused by most methods, so an instance reflects the login
 * state stored when it was built. Methods without a requestCode argument tag their callbacks with
 * 1, and all results arrive asynchronously, never as return values.
 */
package com.belvodex.http;

import android.util.Log;

import com.belvodex.utils.mutils.NetworkUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import java.io.File;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no connection or request state of its own; the only per-instance data is the login
 * snapshot below, so separate instances do not interfere with each other.
 */
public class HttpRequest {

    /**
     * Null when the stored login flag was false at construction; otherwise whatever SPUtils held
     * under "user_id" at that moment. It is never refreshed, so a login after construction is not
     * seen by methods that send this field.
     */
    private String userID = null;
    /**
     * Read only in the constructor to decide whether to load userID; no request method consults
     * it, so requests that carry user_id are still sent when userID is null.
     */
    private boolean isLogin = false;

    public HttpRequest() {
        // Falls back to false when the key has never been written, for example before the first
        // login, which leaves userID null.
        isLogin = SPUtils.share().getBoolean("isLogin", false);
        if (isLogin) {
            userID = SPUtils.share().getString("user_id");
        }
    }

    /**
     * xUtils trusts any certificate unless it is given a socket factory: this one checks the server's
     * certificate against the trusted ones. Every post, here and in the screens that post through
     * x.http() themselves, takes its parameters through here.
     */
    public static RequestParams checkCertificate(RequestParams params) {
        // Replaces whatever socket factory the params carried with the platform default from
        // HttpsURLConnection, which validates the server against the device's trusted certificate
        // store. The same object is returned so the call can be nested directly inside
        // x.http().post(...).
        params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        return params;
    }

    /**
     * 本地封装的方法请求，只针对post
     *
     * @param requestCode 请求码
     * @param params      参数
     * @param httpResult  回调
     */
    private void execute(final int requestCode, RequestParams params, final HttpResult httpResult) {
        // A missing params object or callback drops the request without a trace: nothing is posted
        // and no callback fires, not even onFinished, so a caller showing a progress indicator
        // would never be told to hide it.
        if (params == null || httpResult == null) {
            return;
        }
        // On the offline path the user sees a toast and the callback receives only onFinished,
        // with no onError, so screens must clear their loading state in onFinished rather than in
        // onError.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLongSafe("请检查网络链接！");
            httpResult.onFinished(requestCode);
            return;
        }
        // 参数中可能含有密码，只记录地址
        Log.w("jftx", params.getUri());
        // The JSONObject type argument makes xUtils parse the response body as a JSON object
        // before onSuccess. Each of the four callbacks below forwards the requestCode captured
        // here, so one HttpResult can drive several requests and tell them apart by code.
        x.http().post(checkCertificate(params), new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Writes the whole parsed response to the log at warning level, unlike the request
                // side, which logs only the address.
                Log.w("jftx", "result: " + result.toString());
                httpResult.onSuccess(requestCode, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.w("jftx", "onError" + ex.toString());
                // The throwable and the isOnCallback flag are passed on unchanged; no retry or
                // translation happens at this layer.
                httpResult.onError(requestCode, ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.w("jftx", "cancel  " + cex.toString());
                httpResult.onCancelled(requestCode, cex);
            }

            @Override
            public void onFinished() {
                Log.w("jftx", "finished");
                // onFinished is the callback reached on both the offline path and the network
                // path, which makes it the common place for caller cleanup.
                httpResult.onFinished(requestCode);
            }
        });
    }

    // =============================================================================
    // Title: HTTP请求方法封装
    // Description: HTTP请求方法封装
    // =============================================================================

    /**
     * 获取轮播图
     *
     * @param requstCode
     * @param httpResult
     */
    public void shopLBT(int requstCode, HttpResult httpResult) {
        // Carries no parameters and no user id, so it works the same whether or not anyone is
        // logged in.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/Index/g_index_lbt");
        execute(requstCode, params, httpResult);
    }

    /**
     * 获取精品推荐
     *
     * @param requestCode
     * @param httpResult
     */
    public void loadJPTJData(int requestCode, HttpResult httpResult) {
        // Like the other fixed home-page lists, it sends nothing but the endpoint address.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/Index/g_index_jptj");
        execute(requestCode, params, httpResult);
    }

    public void loadXPSSData(int requestCode, HttpResult httpResult) {
        // Parameterless list request; the returned content is decided entirely by the server.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/Index/g_index_xpss");
        execute(requestCode, params, httpResult);
    }

    public void loadRXSPData(int requestCode, HttpResult httpResult) {
        // Parameterless list request, posted with the caller's request code.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/Index/g_index_rxsp");
        execute(requestCode, params, httpResult);
    }

    /**
     * page is the only field; callers load successive pages by calling again with the next page
     * number and the same or a different request code.
     */
    public void loadCNXHData(int page, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/Index/page");
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    /**
     * The search term travels under the key goods_name; the server reads that key, not the Java
     * parameter name, so renaming the argument is harmless while changing the key is not.
     */
    public void loadGoodList(int page, String good_typy, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/search_goods");
        params.addParameter("goods_name", good_typy);
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    /**
     * Paged list without a user id; page is passed through unchanged.
     */
    public void loadZPRMLIst(int page, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/index/g_index_zptm");
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    /**
     * Same shape as the other paged home lists: a page number and nothing else.
     */
    public void loadRQSPLIst(int page, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/Index/g_index_rqsp");
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    /**
     * The cart is scoped by the user id captured at construction, so an instance built before
     * login asks for a null user's cart.
     */
    public void loadCarListData(int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/cart_list");
        params.addParameter("user_id", userID);
        execute(requestCode, params, httpResult);
    }

    /**
     * data is sent as-is under the key c_josn, so the caller must serialize the checkout selection
     * to text beforehand.
     */
    public void jiesuan(String data, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/order1");
        params.addParameter("user_id", userID);
        params.addParameter("c_josn", data);
        execute(requestCode, params, httpResult);
    }

    /**
     * Removes one cart entry; both the owner id and the entry id are needed by the endpoint.
     */
    public void deleteShopCardData(String cart_id, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/cart_del");
        params.addParameter("user_id", userID);
        params.addParameter("cart_id", cart_id);
        execute(requestCode, params, httpResult);
    }

    /**
     * Sends the user id alongside the goods id, null when no login was stored at construction.
     */
    public void loadGoodsInfo(String goods_id, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/goodsinfo");
        params.addParameter("user_id", userID);
        params.addParameter("goods_id", goods_id);
        execute(requestCode, params, httpResult);
    }

    public void loadKeFu(int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/kefu");
        execute(requestCode, params, httpResult);
    }

    /**
     * Posts to add_cart with the keys price and num, while addToShopCar posts to add_cart1 with
     * goods_price and goods_num. The key names differ per endpoint, so the two methods cannot be
     * merged by swapping only the address.
     */
    public void buyNow(String goods_id, double price, int num, String specKey, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/add_cart");
        params.addParameter("user_id", userID);
        params.addParameter("goods_id", goods_id);
        params.addParameter("price", price);
        params.addParameter("num", num);
        params.addParameter("spec_key", specKey);
        execute(requestCode, params, httpResult);
    }


    /**
     * Same inputs as buyNow but different endpoint and key names; price is sent as a double and
     * num as an int.
     */
    public void addToShopCar(String goods_id, double price, int num, String specKey, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/add_cart1");
        params.addParameter("user_id", userID);
        params.addParameter("goods_id", goods_id);
        params.addParameter("goods_price", price);
        params.addParameter("goods_num", num);
        params.addParameter("spec_key", specKey);
        execute(requestCode, params, httpResult);
    }

    /**
     * Only the city is sent here; coordinates are added by nearShopLoadMore for later pages.
     */
    public void shopNearInfo(String city, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/near_shop");
        params.addParameter("city", city);
        execute(requestCode, params, httpResult);
    }

    public void nearShopLoadMore(int page, String city, String latitude, String longitude, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/get_more");
        params.addParameter("page", page);
        params.addParameter("city", city);
        params.addParameter("lat", latitude);
        // Longitude is sent under the key "log"; the server reads this exact spelling.
        params.addParameter("log", longitude);
        execute(requestCode, params, httpResult);
    }

    //按名称搜索商家
    public void searchShopByName(int page, String shopName, int requestCode, HttpResult httpResult) {
        // Name search is paged; the empty-string or null name is passed to the server unchanged.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/search_shop");
        params.addParameter("shop_name", shopName);
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    //按行业id查询商家（附近商家）
    public void searchShopByIndustry(int page, String industry, String industry_id, int requestCode, HttpResult httpResult) {
        // Two overloads share this name. This five-argument form sends the industry name and id to
        // the User2 endpoint. The four-argument form sends only the id to a JftxUser3 endpoint. A
        // call shaped (int, String, int, HttpResult) binds to the shorter one.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/search_shop1");
        params.addParameter("industry_id", industry_id);
        params.addParameter("industry", industry);
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    //按行业id查询商家（躺着赚钱）
    public void searchShopByIndustry(int page, String industry_id, int requestCode, HttpResult httpResult) {
        // Overload with no industry name; it differs from the five-argument form in both endpoint
        // and fields.
        RequestParams params = new RequestParams("https://www.shopmall.example//index.php/Api/JftxUser3/search_shop1");
        params.addParameter("industry_id", industry_id);
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    //查询商家详细信息的轮播图
    public void shopInfoLbt(String shop_id, int requestCode, HttpResult httpResult) {
        // Carousel images for one shop, looked up by shop id alone without a user id.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/shopinfo_lbt");
        params.addParameter("shop_id", shop_id);
        execute(requestCode, params, httpResult);
    }

    //查询商家详细信息
    public void shopInfo(String shop_id, int requestCode, HttpResult httpResult) {
        // Shop details include the user id, so the request can be made per user.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/shopinfo");
        params.addParameter("user_id", userID);
        params.addParameter("shop_id", shop_id);
        execute(requestCode, params, httpResult);
    }

    //注册
    public void register(String phone, String code, String idcode, String password1, String password2, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/reg");
        // Long.parseLong runs before execute, so a phone string that is empty, contains non-digits
        // or exceeds the long range throws NumberFormatException in the caller's thread and no
        // callback fires. The value is sent as a number, so leading zeros are dropped, for example
        // "0123" becomes 123.
        params.addParameter("phone", Long.parseLong(phone));
        params.addParameter("code", code);
        // The referral code from idcode is sent under the key tuijian.
        params.addParameter("tuijian", idcode);
        // Both password entries are sent without being compared here; matching them is left to the
        // caller or the server.
        params.addParameter("password1", password1);
        params.addParameter("password2", password2);
        execute(requestCode, params, httpResult);
    }

    //登录
    public void login(String phone, String pwd, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/login");
        // Unlike register and getPhoneCode, login sends the phone as the raw string, so no parsing
        // exception can occur and leading zeros are kept.
        params.addParameter("phone", phone);
        params.addParameter("password", pwd);
        execute(requestCode, params, httpResult);
    }

    //获取手机验证码
    public void getPhoneCode(String phone, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/get_phone_code");
        // Same numeric conversion as register, with the same exception for a non-numeric string
        // before any network check or toast.
        params.addParameter("phone", Long.parseLong(phone));
        execute(requestCode, params, httpResult);
    }

    //app_home
    public void appHome(int requestCode, HttpResult httpResult) {
        // App home data for the user id captured at construction.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/app_index");
        params.addParameter("user_id", userID);
        execute(requestCode, params, httpResult);
    }

    public void getHomeData(HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/zye");
        params.addParameter("user_id", userID);
        // The request code is fixed at 1 and the user type at 1, so a shared HttpResult cannot
        // tell this response apart from other code-1 requests by code alone.
        params.addParameter("utype", 1);//用户类型
        execute(1, params, httpResult);
    }

    public void getAccountBalance(HttpResult httpResult) {
        // Same fixed code 1 and user type 1 as getHomeData, aimed at the balance endpoint.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/zyene");
        params.addParameter("user_id", userID);
        params.addParameter("utype", 1);//用户类型
        execute(1, params, httpResult);
    }

    /**
     * 忘记密码
     *
     * @param phone       电话
     * @param code        验证码
     * @param pwd1        密码
     * @param pwd2        重复密码
     * @param requestCode 请求码
     * @param httpResult  回调
     */
    public void forgetPwd(String phone, String code, String pwd1, String pwd2, int requestCode, HttpResult httpResult) {
        // Identified by phone and verification code rather than user id, so it works without a
        // stored login.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/f_password");
        params.addParameter("phone", phone);
        params.addParameter("code", code);
        params.addParameter("password1", pwd1);
        params.addParameter("password2", pwd2);
        execute(requestCode, params, httpResult);
    }

    /**
     * 我的银行卡列表
     *
     * @param requestCode
     * @param httpResult
     */
    public void bankCardList(int requestCode, HttpResult httpResult) {
        // Lists the bank cards of the user captured at construction.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/bank");
        params.addParameter("user_id", userID);
        execute(requestCode, params, httpResult);
    }

    public void addBankCard(String name, String phone, String cart_no, String bank_name, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/add_bank");
        params.addParameter("user_id", userID);
        params.addParameter("name", name);
        params.addParameter("phone", phone);
        // The card number is sent under the key cart_no, which is the spelling the endpoint
        // expects.
        params.addParameter("cart_no", cart_no);
        params.addParameter("bank_name", bank_name);
        execute(requestCode, params, httpResult);
    }

    public void xiaoxi(int requestCode, HttpResult httpResult) {
        // No user id is sent, so the message list does not depend on login.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/xiao_xi");
        execute(requestCode, params, httpResult);
    }

    public void xiaoXiInfo(String arrtical_id, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/xiao_info");
        // The id argument is sent under the key article_id.
        params.addParameter("article_id", arrtical_id);
        execute(requestCode, params, httpResult);
    }

    public void helpCenter(int requestCode, HttpResult httpResult) {
        // Help list with no fields; content is chosen by the server.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/bang");
        execute(requestCode, params, httpResult);
    }

    public void helpCenterInfo(String arrtical_id, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/bang_info");
        // Article lookup by article_id, shared in shape with xiaoXiInfo but on a different
        // endpoint.
        params.addParameter("article_id", arrtical_id);
        execute(requestCode, params, httpResult);
    }

    public void qrcode(int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/qrcode");
        // Requests the QR code for the user id captured at construction.
        params.addParameter("user_id", userID);
        execute(requestCode, params, httpResult);
    }

    public void meInfo(int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/user_details");
        // Reads user_id from SPUtils at call time instead of using the field, so it reflects a
        // login made after this instance was built, and it does not check the stored login flag.
        params.addParameter("user_id", SPUtils.share().getString("user_id"));
        execute(requestCode, params, httpResult);
    }

    public void upload_head(String imgPath, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/upload_head");
        // Multipart encoding is required so that the image travels as a file part; the user id and
        // user type go in the same multipart body.
        params.setMultipart(true);
        params.addParameter("user_id", userID);
        params.addParameter("utype", 1);

        // The path is not checked for existence here; whatever happens with an unreadable file
        // happens inside xUtils during the post.
        File file = new File(imgPath);
        params.addBodyParameter("attach", file, null);
        execute(requestCode, params, httpResult);
    }

    public void meInfoUpdate(String real_name, String idcode, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/user_details_upd");
        // Real name and identity number are sent together with the user id in one post.
        params.addParameter("user_id", userID);
        params.addParameter("real_name", real_name);
        params.addParameter("idcode", idcode);
        execute(requestCode, params, httpResult);
    }

    public void fansNum(int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/user_fans");
        // Fan count for the user captured at construction.
        params.addParameter("user_id", userID);
        execute(requestCode, params, httpResult);
    }

    public void fansList(String fen, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/user_fans_fens");
        params.addParameter("user_id", userID);
        // The fen filter string is sent unchanged to select which fans are listed.
        params.addParameter("fen", fen);
        execute(requestCode, params, httpResult);
    }

    public void fansInfo(String uid, String type, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/user_fans_info");
        params.addParameter("user_id", userID);
        // uid selects the other user and type is passed through unchanged; both accompany the
        // caller's own user id.
        params.addParameter("uid", uid);
        params.addParameter("type", type);
        execute(requestCode, params, httpResult);
    }


    public void subform(int requestCode, HttpResult httpResult) {
        // No fields at all, not even a user id.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/subform");
        execute(requestCode, params, httpResult);
    }

    public void subformPay(String phone, String money, int pay_code, String fu, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/subform_pay");
        params.addParameter("user_id", userID);
        params.addParameter("phone", phone);
        params.addParameter("money", money);
        // pay_code is an int here, while the zfb_subform_pay method sends it as a string to a
        // different endpoint.
        params.addParameter("pay_code", pay_code);
        params.addParameter("fu", fu);
        execute(requestCode, params, httpResult);
    }

    public void yetx(int utype, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/yetx");
        params.addParameter("user_id", userID);
        // The caller chooses utype here, unlike the methods that hard-code 1.
        params.addParameter("utype", utype);
        execute(requestCode, params, httpResult);
    }

    public void yetxSubmit(int utype, String bank_id, String tx_money, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/tx");
        params.addParameter("user_id", userID);
        params.addParameter("utype", utype);
        params.addParameter("bank_id", bank_id);
        // Money amounts are sent as strings, so any formatting or rounding is the caller's
        // responsibility.
        params.addParameter("tx_money", tx_money);
        execute(requestCode, params, httpResult);
    }

    public void txmx(int page, int utype, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/txmx");
        params.addParameter("user_id", userID);
        params.addParameter("utype", utype);
        // Withdrawal history is paged and filtered by the caller-chosen user type.
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    public void yemx(int page, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/zhyemx");
        params.addParameter("user_id", userID);
        params.addParameter("utype", 1);
        params.addParameter("page", page);
        // Fixed request code 1 and user type 1; only the page varies between calls.
        execute(1, params, httpResult);
    }

    public void ljjl(int page, int utype, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/dfjf");
        params.addParameter("user_id", userID);
        params.addParameter("utype", utype);
        // Paged record list; utype and page are forwarded unchanged.
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    public void yfjf(int utype, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/yfjf");
        params.addParameter("user_id", userID);
        // Sends only user id and caller-chosen type.
        params.addParameter("utype", utype);
        execute(requestCode, params, httpResult);
    }

    public void jfzye(int utype, int dzjf, int zhye, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/jfzye");
        params.addParameter("user_id", userID);
        params.addParameter("utype", utype);
        // dzjf and zhye are ints, so fractional amounts cannot be expressed through this method.
        params.addParameter("dzjf", dzjf);
        params.addParameter("zhye", zhye);
        execute(requestCode, params, httpResult);
    }

    public void yfjfList(int page, int utype, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/yfjfpage");
        params.addParameter("user_id", userID);
        params.addParameter("utype", utype);
        // Paged list; the caller supplies both the page and the user type.
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    public void upShop(String shop_name, String province, String city, String district, String address, String licence,
                       String men_img, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/up_shops");
        params.addParameter("user_id", userID);
        params.addParameter("shop_name", shop_name);
        params.addParameter("province", province);
        params.addParameter("city", city);
        params.addParameter("district", district);
        params.addParameter("address", address);
        // The licence and storefront images are passed as strings, not files, so this post is not
        // multipart, unlike upload_head.
        params.addParameter("licence", licence);
        params.addParameter("men_img", men_img);
        execute(requestCode, params, httpResult);
    }

    public void sjCenter(int requestCode, HttpResult httpResult) {
        // Merchant centre data for the user captured at construction.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/to_s_index");
        params.addParameter("user_id", userID);
        execute(requestCode, params, httpResult);
    }

    public void applyDLS(String province, String city, String district, String cash, String people, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/up_agent");
        params.addParameter("user_id", userID);
        params.addParameter("province", province);
        params.addParameter("city", city);
        params.addParameter("district", district);
        // cash and people are strings; nothing here validates them as numbers.
        params.addParameter("cash", cash);
        params.addParameter("people", people);
        execute(requestCode, params, httpResult);
    }

    public void agentCenter(int requestCode, HttpResult httpResult) {
        // Agent centre data for the user captured at construction.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/to_d_index");
        params.addParameter("user_id", userID);
        execute(requestCode, params, httpResult);
    }

    public void qixia_shop(int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/qixia_shop");
        // Uses the constructor-time user id; the paged variant below adds a page number.
        params.addParameter("user_id", userID);
        execute(requestCode, params, httpResult);
    }

    public void qixiaShopList(int page, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/qixia_shops");
        params.addParameter("user_id", userID);
        // Paged form of qixia_shop on a separate endpoint.
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    public void fhq(int utype, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/fhq");
        params.addParameter("user_id", userID);
        // utype is forwarded unchanged from the caller.
        params.addParameter("utype", utype);
        execute(requestCode, params, httpResult);
    }

    public void fhq_list(int utype, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/fhq_list");
        params.addParameter("user_id", userID);
        // List form of fhq, with the same user id and type fields.
        params.addParameter("utype", utype);
        execute(requestCode, params, httpResult);
    }

    //反利券详情
    public void fhq_info(int utype, String id, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/fhq_info");
        params.addParameter("user_id", userID);
        params.addParameter("utype", utype);
        // The item id is sent as a string under the key id together with the user and type.
        params.addParameter("id", id);
        execute(requestCode, params, httpResult);
    }

    //代理商收益记录
    public void agentShou(int page, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/d_shou");
        // Paged history for the user captured at construction.
        params.addParameter("user_id", userID);
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    //商家收益记录
    public void shopShou(int page, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/shou_yi");
        // Same paging shape as agentShou but for a different endpoint.
        params.addParameter("user_id", userID);
        params.addParameter("page", page);
        execute(requestCode, params, httpResult);
    }

    public void changeLoginPwd(String pwd, String password_new1, String password_new2, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/password_upd");
        params.addParameter("user_id", userID);
        // The current password is sent under password and the new one twice, so the server can
        // compare the repeated entries.
        params.addParameter("password", pwd);
        params.addParameter("password_new1", password_new1);
        params.addParameter("password_new2", password_new2);
        execute(requestCode, params, httpResult);
    }

    public void buyVip(int uType, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/up_member");
        params.addParameter("user_id", userID);
        // uType is sent under the lower-case key utype.
        params.addParameter("utype", uType);
        execute(requestCode, params, httpResult);
    }

    public void setPayPwd(String code, String pwd1, String pwd2, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/pay_password");
        params.addParameter("user_id", userID);
        // A verification code is required alongside the two pay-password entries.
        params.addParameter("code", code);
        params.addParameter("pay_password1", pwd1);
        params.addParameter("pay_password2", pwd2);
        execute(requestCode, params, httpResult);
    }

    public void searchAgentShops(String search, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/qixia_search");
        params.addParameter("user_id", userID);
        // The search text goes under the key name, with the fixed request code 1.
        params.addParameter("name", search);
        execute(1, params, httpResult);
    }

    public void shopSyDetail(String shopId, HttpResult httpResult) {
        RequestParams params = new RequestParams("");
        params.addParameter("user_id", userID);
        params.addParameter("shopId", shopId);
        execute(1, params, httpResult);
    }

    public void subformShop(HttpResult httpResult) {
        // Only the user id is sent, tagged with request code 1.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/subform_total");
        params.addParameter("user_id", userID);
        execute(1, params, httpResult);
    }

    public void collectProduct(String goodId, HttpResult httpResult) {
        // Collect and cancel live on different controllers (User1 and User2) but send the same two
        // keys.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/sc_goods");
        params.addParameter("user_id", userID);
        params.addParameter("goods_id", goodId);
        execute(1, params, httpResult);
    }

    public void collectProductCancel(String goodId, HttpResult httpResult) {
        // Reverses collectProduct for the same goods id.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User2/qxspsc");
        params.addParameter("user_id", userID);
        params.addParameter("goods_id", goodId);
        execute(1, params, httpResult);
    }

    public void modifyCustomAddress(RequestParams params, HttpResult httpResult) {
        // The caller builds the complete params, endpoint address included; passing them here
        // still gains the network check, the socket factory and the callback forwarding, while a
        // null params object is silently dropped.
        execute(1, params, httpResult);
    }

    public void consumeRecharge(String money, HttpResult httpResult) {
        // The amount is sent as a string with user type fixed at 1.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/jfsdcz");
        params.addParameter("user_id", userID);
        params.addParameter("utype", 1);
        params.addParameter("money", money);
        execute(1, params, httpResult);
    }

    public void getGoodsType(HttpResult httpResult) {
        // Goods categories need no user id and use request code 1.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/Index/goods_type");
        execute(1, params, httpResult);
    }

    //向商家支付
    public void wantPayShop(String type, String money, String shopId, String payCode, HttpResult httpResult) {
        // type, money, shop and payment code are all strings forwarded unchanged, with user type
        // fixed at 1.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/wymd");
        params.addParameter("user_id", userID);
        params.addParameter("utype", 1);
        params.addParameter("money", money);
        params.addParameter("shop_id", shopId);
        params.addParameter("pay_code", payCode);
        params.addParameter("type", type);
        execute(1, params, httpResult);
    }

    public void getTodayRebate(int page, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/day_shou");
        // Paged, fixed request code 1; only the page changes between calls.
        params.addParameter("user_id", userID);
        params.addParameter("page", page);
        execute(1, params, httpResult);
    }

    public void getAgentShopList(int page, String user_id, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/qxsjlb");
        // Sends the user_id argument, not the stored field, so the caller can query another
        // account's shop list.
        params.addParameter("user_id", user_id);
        params.addParameter("page", page);
        execute(1, params, httpResult);
    }

    public void getAgentShopDetail(String userID, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/qisjmx");
        // The parameter named userID shadows the field, so the value passed by the caller is sent,
        // not the logged-in user's id.
        params.addParameter("user_id", userID);
        execute(1, params, httpResult);
    }

    public void isSetPayPwd(HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/pdzfmm");
        // Request code 1; the result tells whether a payment password exists for the stored user.
        params.addParameter("user_id", userID);
        execute(1, params, httpResult);
    }

    public void verifyPayPwd(String payPassword, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/yz_pwd");
        // The entered payment password is sent for checking together with the user id.
        params.addParameter("user_id", userID);
        params.addParameter("pay_password", payPassword);
        execute(1, params, httpResult);
    }

    public void findPayPwd(String phone, String code, String pay_password1, String pay_password2, int requestCode, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/find_password");
        // No user id is sent; the account is identified by phone and verification code, so this
        // works without a stored login.
        params.addParameter("pay_password1", pay_password1);
        params.addParameter("pay_password2", pay_password2);
        params.addParameter("code", code);
        params.addParameter("phone", phone);
        execute(requestCode, params, httpResult);
    }

    public void isIdentityVerify(HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/pdsmrz");
        // Request code 1; asks about identity verification for the stored user.
        params.addParameter("user_id", userID);
        execute(1, params, httpResult);
    }

    public void getShopList(HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/user_fans_shop");
        params.addParameter("user_id", userID);
        // User type is fixed at 1 for this shop list.
        params.addParameter("utype", 1);
        execute(1, params, httpResult);
    }

    public void getMonthRebate(int page, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/bysy");
        // Same paging shape as getTodayRebate on a different endpoint.
        params.addParameter("user_id", userID);
        params.addParameter("page", page);
        execute(1, params, httpResult);
    }

    /**
     * 支付宝充值
     *
     * @param chongzmoney
     * @param cztype      支付方式
     */
    public void zfbcz(String chongzmoney, String cztype, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/zfbcz");
        params.addParameter("user_id", userID);
        params.addParameter("chongzmoney", chongzmoney);
        params.addParameter("cztype", cztype);
        params.addParameter("utype", 1);
        // User type is fixed at 1 and the request code at 1.
        execute(1, params, httpResult);
    }

    /**
     * 购物出售反利券
     *
     * @param shop_id
     * @param money
     * @param pay_code
     * @param httpResult
     */
    public void zfbwymd(String shop_id, String money, String pay_code, HttpResult httpResult) {
        // Shares its endpoint with zfbwymd_1; this form omits the type field, while zfbwymd_1
        // sends type=1, and that field is the only difference between the two posts.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/zfbwymd");
        params.addParameter("user_id", userID);
        params.addParameter("utype", 1);
        params.addParameter("shop_id", shop_id);
        params.addParameter("money", money);
        params.addParameter("pay_code", pay_code);
        execute(1, params, httpResult);
    }

    /**
     * 出售反利券 支付宝支付
     *
     * @param shop_id
     * @param money
     * @param pay_code
     * @param httpResult
     */
    public void zfbwymd_1(String shop_id, String money, String pay_code, HttpResult httpResult) {
        // Same endpoint and fields as zfbwymd plus type=1.
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/zfbwymd");
        params.addParameter("user_id", userID);
        params.addParameter("utype", 1);
        params.addParameter("type", 1);
        params.addParameter("shop_id", shop_id);
        params.addParameter("money", money);
        params.addParameter("pay_code", pay_code);
        execute(1, params, httpResult);
    }

    /**
     * 给自己分配
     *
     * @param phone
     * @param money
     * @param pay_code
     * @param fu
     * @param httpResult
     */
    public void zfb_subform_pay(String phone, String money, String pay_code, String fu, HttpResult httpResult) {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/JftxUser3/zfb_subform_pay");
        // Same fields as subformPay, but pay_code is a string here, and the post goes to the
        // zfb_subform_pay endpoint with request code 1.
        params.addParameter("user_id", userID);
        params.addParameter("phone", phone);
        params.addParameter("money", money);
        params.addParameter("pay_code", pay_code);
        params.addParameter("fu", fu);
        execute(1, params, httpResult);
    }
}
