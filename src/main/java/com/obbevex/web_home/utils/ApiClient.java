/*
 * Exposes the server's endpoints as static methods over one Retrofit interface. Each method gets
 * the shared Service and enqueues its call, so none of them blocks. Typed endpoints decode JSON
 * through Gson into BaseApi wrappers and pass the caller's Retrofit Callback straight through,
 * while the chat endpoints read the raw body and report it to an ApiRequestListener. The Service
 * is built lazily and rebuilt when baseUrl changes, and its callback executor posts results to the
 * main looper, so callers may update views inside their callbacks.
 */
package com.obbevex.web_home.utils;

import android.os.Handler;
import android.os.Looper;

import com.obbevex.web_home.datamodel.AreaCodeModel;
import com.obbevex.web_home.datamodel.BaseApi;
import com.obbevex.web_home.datamodel.ImageNameModel;
import com.obbevex.web_home.datamodel.MyWebModel;
import com.obbevex.web_home.datamodel.ProgressModel;
import com.obbevex.web_home.datamodel.RecommendDataModel;
import com.obbevex.web_home.datamodel.RecommendModel;
import com.obbevex.web_home.datamodel.RegisterGuideModel;
import com.obbevex.web_home.datamodel.StationInfoModel;
import com.obbevex.web_home.datamodel.UserModel;
import com.obbevex.web_home.datamodel.WebCategoryModel;
import com.obbevex.web_home.datamodel.WebProcedureApplyModel;
import com.obbevex.web_home.datamodel.WebTypesAndVersionsModel;
import com.obbevex.web_home.datamodel.WebsiteDataModel;
import com.obbevex.web_home.datamodel.WebsiteModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 功能描述: 网络请求，每个接口一个静态方法，结果都在主线程回调
 */
public class ApiClient {

    /** 服务器地址（不带结尾的 "/"），图片地址也以它为前缀 */
    public static String baseUrl = System.getProperty("webhome.server", "http://203.0.113.1:88");

    /**
     * Cached proxy, read and written only inside the synchronized service() method.
     */
    private static Service service;
    /**
     * The baseUrl the cached proxy was built for; a mismatch with the current baseUrl forces a
     * rebuild.
     */
    private static String serviceUrl;

    /** 客服接口的回调：成功时给出原始 JSON */
    public interface ApiRequestListener {
        /**
         * code is the HTTP status code and response is the full body text.
         */
        void loadSuccess(int code, String response);

        /**
         * code is the HTTP status, or -1 when the call failed without a response; msg is the
         * status message or the error's message.
         */
        void loadFailed(int code, String msg);
    }

    /**
     * Paths are relative, with no leading slash, so they resolve under the base URL's own path;
     * Retrofit requires a base URL that ends in "/", which is why service() appends one when it is
     * missing.
     */
    interface Service {
        @FormUrlEncoded
        @POST("api/login")
        Call<BaseApi<UserModel>> login(@Field("phone") String phone, @Field("password") String password);

        @GET("api/user")
        Call<BaseApi<UserModel>> getUserInfo(@Query("userId") int userId, @Query("accType") int accType);

        @FormUrlEncoded
        @POST("api/checkPhone")
        Call<BaseApi<Object>> checkPhone(@Field("phone") String phone);

        @FormUrlEncoded
        @POST("api/sendCode")
        Call<BaseApi<Object>> sendCode(@Field("type") int type, @Field("phone") String phone, @Field("purpose") int purpose);

        @FormUrlEncoded
        @POST("api/register")
        Call<BaseApi<UserModel>> register(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);

        @FormUrlEncoded
        @POST("api/resetPassword")
        Call<BaseApi<Object>> resetPassword(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);

        @GET("api/registerGuide")
        Call<BaseApi<RegisterGuideModel>> getRegisterGuide();

        /**
         * An empty parent is still sent, as "parent=" with no value; a null parent would be
         * dropped from the query.
         */
        @GET("api/areas")
        Call<BaseApi<List<AreaCodeModel>>> getAreaList(@Query("parent") String parent);

        /**
         * Serves both file-and-credentials upload wrappers; the id and password travel as text
         * parts next to the file part.
         */
        @Multipart
        @POST("api/upload")
        Call<BaseApi<ImageNameModel>> upload(@Part MultipartBody.Part file, @Part("userId") RequestBody userId, @Part("password") RequestBody password);

        @FormUrlEncoded
        @POST("api/userInfo")
        Call<BaseApi<UserModel>> userInfo(@Field("userId") int userId, @Field("companyName") String companyName, @Field("dutyName") String dutyName,
                                          @Field("password") String password, @Field("avatar") String avatar, @Field("userName") String userName,
                                          @Field("region") String region);

        @GET("api/myWeb")
        Call<BaseApi<MyWebModel>> getMyWebInfo(@Query("userId") int userId);

        @GET("api/progress")
        Call<BaseApi<ProgressModel>> getProgress(@Query("userId") int userId, @Query("type") int type);

        @GET("api/applyDetail")
        Call<BaseApi<StationInfoModel>> getApplyDetail(@Query("applyId") int applyId);

        @GET("api/procedures")
        Call<BaseApi<WebProcedureApplyModel>> getProcedureList(@Query("applyType") int applyType);

        @GET("api/webCategories")
        Call<BaseApi<List<WebCategoryModel>>> getWebCategories(@Query("typeId") int typeId);

        @GET("api/webVersions")
        Call<BaseApi<List<WebTypesAndVersionsModel>>> getWebVersions();

        @GET("api/websites")
        Call<BaseApi<List<WebsiteModel>>> getWebsiteList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("categoryId") int categoryId,
                                                         @Query("keyword") String keyword, @Query("orderingType") int orderingType, @Query("versionKey") int versionKey);

        @GET("api/website")
        Call<BaseApi<WebsiteDataModel>> getWebsiteData(@Query("id") int id);

        @GET("api/recommends")
        Call<BaseApi<List<RecommendModel>>> getServiceRecommendList();

        @GET("api/recommend")
        Call<BaseApi<RecommendDataModel>> getServiceRecommendData(@Query("id") int id);

        /**
         * Declared with a raw BaseApi, so the type of Content is left to the caller's Callback.
         */
        @FormUrlEncoded
        @POST("api/submitStep")
        Call<BaseApi> submitStep(@Field("userId") int userId, @Field("password") String password, @Field("number") String number,
                                 @Field("presentProcessId") int presentProcessId, @Field("applyType") int applyType, @Field("webType") int webType,
                                 @Field("isAgreeProto") int isAgreeProto, @Field("businessLicense") String businessLicense,
                                 @Field("idCardFront") String idCardFront, @Field("idCardRear") String idCardRear,
                                 @Field("processStatus") int processStatus, @Field("applyId") int applyId);

        /**
         * The chat endpoints return ResponseBody, so the body reaches the listener as unparsed
         * text.
         */
        @FormUrlEncoded
        @POST("chat/status")
        Call<ResponseBody> changeChatStatus(@Field("userId") String userId, @Field("visitorName") String visitorName, @Field("status") String status);

        @GET("chat/receive")
        Call<ResponseBody> receiveMessages(@Query("timestamp") long timestamp, @Query("userId") String userId, @Query("event") String event);

        @GET("chat/history")
        Call<ResponseBody> getChatHistory(@Query("userId") int userId, @Query("before") long before);

        @FormUrlEncoded
        @POST("chat/send")
        Call<ResponseBody> sendMessage(@Field("userId") String userId, @Field("content") String content, @Field("msgType") String msgType);

        @Multipart
        @POST("chat/upload")
        Call<ResponseBody> uploadImage(@Part MultipartBody.Part file);
    }

    /** 地址变化时重建；回调经主线程 Handler 送出（Retrofit 只在 Dalvik 上自带主线程回调） */
    private static synchronized Service service() {
        // Builds the proxy on the first call and again whenever baseUrl holds a different string
        // from the one last used. Comparing against serviceUrl, not only checking for null, is
        // what picks up a changed server address. Example: after baseUrl changes from A to B, the
        // next call sees B is not equal to A and builds a new proxy; calls already enqueued keep
        // the old one.
        if (service == null || !baseUrl.equals(serviceUrl)) {
            serviceUrl = baseUrl;
            // A new Handler bound to the main looper is made for each callback, so callbacks run
            // one at a time on the UI thread, in the order they were posted.
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    private static MultipartBody.Part filePart(File file) {
        return MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
    }

    /**
     * Turns any value into a text/plain part through String.valueOf, so the int 42 becomes "42"
     * and a null value becomes the text "null".
     */
    private static RequestBody text(Object value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /** 把原始响应体交给客服页的监听 */
    private static Callback<ResponseBody> raw(ApiRequestListener listener) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body;
                try {
                    // The body counts only for a 2xx response that has one; string() consumes the
                    // body, so it is read once here. An error status such as 404 goes to
                    // loadFailed with the status message.
                    body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    // If reading the body throws, the status code is kept and the exception's
                    // message is reported in place of the body.
                    listener.loadFailed(response.code(), e.getMessage());
                    return;
                }
                if (body != null) {
                    listener.loadSuccess(response.code(), body);
                } else {
                    listener.loadFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No response at all, as with a timeout or a refused connection, gives code -1;
                // String.valueOf turns a null message into the text "null".
                listener.loadFailed(-1, String.valueOf(t.getMessage()));
            }
        };
    }

    /**
     * Every public method calls service() first, so each request goes to whatever baseUrl holds at
     * the moment of the call.
     */
    public static void login(String phone, String password, Callback<BaseApi<UserModel>> callback) {
        service().login(phone, password).enqueue(callback);
    }

    public static void getUserInfo(int userId, int accType, Callback<BaseApi<UserModel>> callback) {
        service().getUserInfo(userId, accType).enqueue(callback);
    }

    public static void checkPhone(String phone, Callback<BaseApi<Object>> callback) {
        service().checkPhone(phone).enqueue(callback);
    }

    /** purpose: 0 注册, 1 找回密码 */
    public static void sendVerificationCode(int type, String phone, int purpose, Callback<BaseApi<Object>> callback) {
        service().sendCode(type, phone, purpose).enqueue(callback);
    }

    public static void register(String phone, String password, String code, Callback<BaseApi<UserModel>> callback) {
        service().register(phone, password, code).enqueue(callback);
    }

    public static void resetPassword(String phone, String newPassword, String code, Callback<BaseApi<Object>> callback) {
        service().resetPassword(phone, newPassword, code).enqueue(callback);
    }

    public static void getRegisterGuide(Callback<BaseApi<RegisterGuideModel>> callback) {
        service().getRegisterGuide().enqueue(callback);
    }

    /** parentIndexCode 为 "" 时返回省份 */
    public static void getAreaList(String parentIndexCode, Callback<BaseApi<List<AreaCodeModel>>> callback) {
        service().getAreaList(parentIndexCode).enqueue(callback);
    }

    /**
     * The avatar and image uploads send the same request to api/upload; both need the user's id
     * and password alongside the file.
     */
    public static void uploadAvatar(File file, int userId, String password, Callback<BaseApi<ImageNameModel>> callback) {
        service().upload(filePart(file), text(userId), text(password)).enqueue(callback);
    }

    public static void uploadImage(File file, int userId, String password, Callback<BaseApi<ImageNameModel>> callback) {
        service().upload(filePart(file), text(userId), text(password)).enqueue(callback);
    }

    public static void submitInformation(int userId, String companyName, String dutyName, String password, String avatar,
                                         String operatorName, String regionIndexCode, Callback<BaseApi<UserModel>> callback) {
        // operatorName is sent as the userName field; this method and updateUserInfo post the same
        // form to api/userInfo.
        service().userInfo(userId, companyName, dutyName, password, avatar, operatorName, regionIndexCode).enqueue(callback);
    }

    public static void updateUserInfo(int userId, String companyName, String dutyName, String password, String avatar,
                                      String userName, String regionIndexCode, Callback<BaseApi<UserModel>> callback) {
        service().userInfo(userId, companyName, dutyName, password, avatar, userName, regionIndexCode).enqueue(callback);
    }

    public static void getMyWebInfo(int userId, Callback<BaseApi<MyWebModel>> callback) {
        service().getMyWebInfo(userId).enqueue(callback);
    }

    public static void getProgress(int userId, int type, Callback<BaseApi<ProgressModel>> callback) {
        service().getProgress(userId, type).enqueue(callback);
    }

    public static void getApplyDetail(int applyId, Callback<BaseApi<StationInfoModel>> callback) {
        service().getApplyDetail(applyId).enqueue(callback);
    }

    public static void getProcedureList(int applyType, Callback<BaseApi<WebProcedureApplyModel>> callback) {
        service().getProcedureList(applyType).enqueue(callback);
    }

    /** 建站申请可选的网站类型 */
    public static void getWebCategories(Callback<BaseApi<List<WebCategoryModel>>> callback) {
        // Delegates with typeId 1, so it returns the same list as getWebCategories(1, callback).
        getWebCategories(1, callback);
    }

    /** typeId: 1 网站类型, 2 案例分类（含 Id 0 "全部"） */
    public static void getWebCategories(int typeId, Callback<BaseApi<List<WebCategoryModel>>> callback) {
        service().getWebCategories(typeId).enqueue(callback);
    }

    public static void getWebVersions(Callback<BaseApi<List<WebTypesAndVersionsModel>>> callback) {
        service().getWebVersions().enqueue(callback);
    }

    /** pageIndex 从 1 开始；categoryId、versionKey 为 0 表示全部；orderingType 0 使用多的在前, 1 少的在前 */
    public static void getWebsiteList(int pageIndex, int pageSize, int categoryId, String keyword, String unused, int orderingType,
                                      int versionKey, Callback<BaseApi<List<WebsiteModel>>> callback) {
        // Example: the second page of 10 across all categories, fewest uses first, is pageIndex 2,
        // pageSize 10, categoryId 0, orderingType 1.
        service().getWebsiteList(pageIndex, pageSize, categoryId, keyword, orderingType, versionKey).enqueue(callback);
    }

    public static void getWebsiteData(int caseId, Callback<BaseApi<WebsiteDataModel>> callback) {
        service().getWebsiteData(caseId).enqueue(callback);
    }

    public static void getServiceRecommendList(Callback<BaseApi<List<RecommendModel>>> callback) {
        service().getServiceRecommendList().enqueue(callback);
    }

    public static void getServiceRecommendData(int caseId, Callback<BaseApi<RecommendDataModel>> callback) {
        service().getServiceRecommendData(caseId).enqueue(callback);
    }

    /** 提交申请的一步（步骤 5-10）；成功时 Content 为申请详情（StationInfoModel 的字段） */
    public static void submitProcedureStep(int userId, String password, String number, int presentProcessId, int applyType, int webType,
                                           int isAgreeProto, String businessLicense, String idCardFront, String idCardRear,
                                           int processStatus, int applyId, Callback callback) {
        // The raw Callback leaves the reading of Content to the caller. All seven int fields are
        // sent on every step, while null strings are left out of the form.
        service().submitStep(userId, password, number, presentProcessId, applyType, webType, isAgreeProto, businessLicense,
                idCardFront, idCardRear, processStatus, applyId).enqueue(callback);
    }

    public static void changeChatStatus(String userId, String visitorName, String status, ApiRequestListener listener) {
        // The chat methods share raw(), so the listener sees status codes and body text rather
        // than parsed models.
        service().changeChatStatus(userId, visitorName, status).enqueue(raw(listener));
    }

    public static void receiveMessages(long timestamp, String userId, String event, ApiRequestListener listener) {
        // Each call creates a fresh raw callback bound to the listener it was given.
        service().receiveMessages(timestamp, userId, event).enqueue(raw(listener));
    }

    public static void getChatHistory(int userId, long beforeMs, ApiRequestListener listener) {
        service().getChatHistory(userId, beforeMs).enqueue(raw(listener));
    }

    public static void sendMessage(String userId, String content, String msgType, ApiRequestListener listener) {
        service().sendMessage(userId, content, msgType).enqueue(raw(listener));
    }

    public static void uploadImage(File file, ApiRequestListener listener) {
        // Unlike the avatar upload, this posts only the file, to chat/upload, and passes the raw
        // body to the listener.
        service().uploadImage(filePart(file)).enqueue(raw(listener));
    }
}
