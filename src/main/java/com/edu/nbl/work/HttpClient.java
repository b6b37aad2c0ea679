/*
 * Builds form-encoded POST requests for the app's server endpoints through one shared OkHttp
 * client. Callers get the single instance from getInstance and call an endpoint method. They
 * receive a Call that has not been sent yet, and they must enqueue or execute it themselves; each
 * Call can run only once. Every endpoint method packs its arguments into a FormBody, with int
 * arguments turned into decimal strings. It then posts the form to APP_URL plus a fixed path,
 * except the two payment methods, which post to fixed absolute addresses.
 */
package com.edu.nbl.work;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The constructor is private, so getInstance is the only way to get an instance.
 */
public class HttpClient {

    /**
     * Every endpoint method uses this one client, so all requests share its connection pool and
     * logging interceptor.
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static HttpClient mHttpClient;
     /**
      * Base prefixed to each endpoint path. It is public and not final, so reassigning it changes
      * the target of every request built afterwards. It does not affect Calls already created or
      * the two payment methods.
      */
     public static String APP_URL = "http://www.app-server.example/leifeng/index.php";
    private HttpClient() {
        // BASIC level logs only the request and response lines, not headers or bodies, so form
        // fields such as passwords are not written to the log.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        mOkHttpClient = new OkHttpClient
                .Builder()
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two clients.
     */
    public static synchronized HttpClient getInstance(){

        if(mHttpClient == null) {mHttpClient = new HttpClient();}
        return mHttpClient;
    }
    //注册接口
    public Call  register(String phone,String pwd){
        // The phone number goes under the key "mobile" and the password under "password", exactly
        // as passed.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("mobile",phone)
                .add("password",pwd)
                .build();

        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/regist")
                .build();
        // The Call is returned unsent; nothing reaches the network until the caller enqueues or
        // executes it.
        return mOkHttpClient.newCall(request);
    }

    //登录接口
    public Call login(String mobile,String password){
            // Uses the same "mobile" and "password" field pair as register and resetPassword.
            RequestBody requestBody = new FormBody
                    .Builder()
                    .add("mobile",mobile)
                    .add("password",password)
                    .build();
            Request request = new Request
                    .Builder()
                    .post(requestBody)
                    .url(APP_URL+"/index/user/login")
                    .build();
        return mOkHttpClient.newCall(request);
    }

    //找回密码接口
    public Call forget(String mobile){
        // Only the phone number is posted, under the key "to" rather than "mobile" as in the other
        // user endpoints.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("to",mobile)
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/User/validateMobile")
                .build();
        return mOkHttpClient.newCall(request);
    }
    //获取省份信息
    public Call getProvince(){
        // An empty form is still built because OkHttp's post requires a non-null body; the request
        // carries no fields.
        RequestBody requestBody = new FormBody
                .Builder()
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/address/getProvince")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //获取城市信息
    public Call getCity(int province_id){
        // The id is sent as its decimal string, so province_id 11 is posted as "11".
        RequestBody requestBody = new FormBody
                .Builder()
                .add("province_id",String.valueOf(province_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/address/getCity")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //获取地区信息
    public Call getArea(int city_id){
        // Posts only the city id, as a decimal string.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("city_id",String.valueOf(city_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/address/getArea")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //获取学校信息
    public Call getSchool(int province_id,int city_id,int area_id){
        // All three ids are sent together, each as a decimal string.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("province_id",String.valueOf(province_id))
                .add("city_id",String.valueOf(city_id))
                .add("area_id",String.valueOf(area_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/address/getSchool")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //完善信息
    public Call saveUserInfo(int user_id,int province,int city,int area,int school,int grade,int classes,String truename,String mobile,String info,String parent_name){
        // The mobile argument is posted under the key "phone". The six int ids become decimal
        // strings, while the four text fields are sent as given.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("province",String.valueOf(province))
                .add("city",String.valueOf(city))
                .add("area",String.valueOf(area))
                .add("school",String.valueOf(school))
                .add("grade",String.valueOf(grade))
                .add("classes",String.valueOf(classes))
                .add("truename",truename)
                .add("phone",mobile)
                .add("info",info)
                .add("parent_name",parent_name)
                .add("user_id",String.valueOf(user_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/saveInfo")
                .build();
        return mOkHttpClient.newCall(request);

    }

    //消息列表
    public Call getMessageList(int user_id){
        // The user id is posted under "id", not "user_id".
        RequestBody requestBody = new FormBody
                .Builder()
                .add("id",String.valueOf(user_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/message/index")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //退出登录
    public Call exitLogin(int user_id){
        // Only builds the request; no local login state such as the saved preferences is changed
        // here.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("id",String.valueOf(user_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/saveInfo")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //提交查询资格
    public Call submitCertificate(int user_id,String imgpath1,String imgpath2){
        // The two image arguments are posted as plain form strings under "img_one" and "img_two";
        // no file content is uploaded by this request.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("user_id",String.valueOf(user_id))
                .add("img_one",imgpath1)
                .add("img_two",imgpath2)
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/certification/save")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //重设密码
    public Call resetPassword(String pwd,String phone){
        // Argument order is password first, then phone, the reverse of register. Swapping them at
        // a call site would post the phone number as the password.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("mobile",phone)
                .add("password",pwd)
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/resetPassword")
                .build();
        return mOkHttpClient.newCall(request);
    }
    //获取用户信息
    public Call getUserInfo(int user_id){
        // The user id goes under "id", the same key used by getMessageList and exitLogin.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("id",String.valueOf(user_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/getUserInfo")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //修改用户名接口
    public Call changeUserName(int user_id,String new_user_name){
        // The new name is posted under the key "phone", with the user id under "id".
        RequestBody requestBody = new FormBody
                .Builder()
                .add("id",String.valueOf(user_id))
                .add("phone",new_user_name)
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/saveUserName")
                .build();
        return mOkHttpClient.newCall(request);
    }


    //签到接口
    public Call sign(int user_id){
        // This endpoint takes the user id under "user_id" rather than "id".
        RequestBody requestBody = new FormBody
                .Builder()
                .add("user_id",String.valueOf(user_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/integral")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //查询审核状态
    public Call queryStatus(int user_id){
        // Uses "id" for the user id, while submitCertificate uses "user_id".
        RequestBody requestBody = new FormBody
                .Builder()
                .add("id",String.valueOf(user_id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/certification/find")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //将未读消息标记成已读
    public Call markMessageRead(int id){
        // The single id is posted under "id"; which record it refers to is set by the caller.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("id",String.valueOf(id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/message/msgdetail")
                .build();
        return mOkHttpClient.newCall(request);
    }

     //订单支付完成,记下支付方式
    public Call updateOrder(int user_id,int type){
        // The first argument is posted under "id", and the payment type code is posted as its
        // decimal string under "type".
        RequestBody requestbody = new FormBody
                .Builder()
                .add("id",String.valueOf(user_id))
                .add("type",String.valueOf(type))
                .build();
        Request request = new Request
                .Builder()
                .post(requestbody)
                .url(APP_URL+"/index/order/update")
                .build();
        return mOkHttpClient.newCall(request);

    }
    //同步预约信息
    public Call confirmSubmit(int user_id,String student_name,String parent_name,String parent_mobile,String province,String city,String area,String detail_addr,String remark,String schoolInfo,String school_area){
        // student_name goes under "truename", detail_addr under "address", remark under "content"
        // and schoolInfo under "school_address". Here province, city and area are strings, unlike
        // the int ids in saveUserInfo.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("user_id",String.valueOf(user_id))
                .add("truename",student_name)
                .add("parent_name",parent_name)
                .add("parent_mobile",parent_mobile)
                .add("province",province)
                .add("city",city)
                .add("area",area)
                .add("address",detail_addr)
                .add("content",remark)
                .add("school_address",schoolInfo)
                .add("school_area",school_area)
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/saveaddress")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //发送消息
    public Call sendMessage(int user_id,String content){

        // The user id goes under "id" and the message text under "content".
        RequestBody requestBody = new FormBody
                .Builder()
                .add("id",String.valueOf(user_id))
                .add("content",content)
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/message/save")
                .build();
        return mOkHttpClient.newCall(request);
    }
    //微信支付
    public Call wechatPay(String order){
        // Posts the order string to a fixed absolute address rather than APP_URL, so changing
        // APP_URL does not redirect this request.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("order",order)
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url("http://www.app-server.example/lfpay/1.php")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //发送验证码消息短信
    public Call sendCodeMsg(String phone,String content){
        // The content argument is posted under "code"; the code value comes from the caller, not
        // from this class.
        RequestBody requestBody = new FormBody
                .Builder()
                .add("mobile",phone)
                .add("code",content)
                .build();
        Request request = new Request
                .Builder()
                .post(requestBody)
                .url(APP_URL+"/index/user/send_msg")
                .build();
        return mOkHttpClient.newCall(request);
    }
    //修改用户头像
    public Call modifyUserHeadImg(String photo,int id){
        // The photo argument is sent as a form string under "photo", not as a multipart file.
        RequestBody requestbody = new FormBody
                .Builder()
                .add("photo",photo)
                .add("id",String.valueOf(id))
                .build();
        Request request = new Request
                .Builder()
                .post(requestbody)
                .url(APP_URL+"/index/user/photo")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //获取首页轮播图接口
    public Call getBannerImg(){
        // Sends an empty form body, as in getProvince.
        RequestBody requestbody = new FormBody
                .Builder()
                .build();
        Request request = new Request
                .Builder()
                .post(requestbody)
                .url(APP_URL+"/index/slide/index")
                .build();
        return mOkHttpClient.newCall(request);
    }
    //获取底部广告图接口
    public Call getFooterBannerImg(){
        // Same empty POST as getBannerImg, differing only in the path.
        RequestBody requestbody = new FormBody
                .Builder()
                .build();
        Request request = new Request
                .Builder()
                .post(requestbody)
                .url(APP_URL+"/index/slide/afterbody")
                .build();
        return mOkHttpClient.newCall(request);
    }

    //获取支付宝支付参数
    public Call getAliPayParams(String order){
        // Like wechatPay, it bypasses APP_URL and posts the order string to its own fixed address.
        RequestBody requestbody = new FormBody
                .Builder()
                .add("order",order)
                .build();
        Request request = new Request
                .Builder()
                .post(requestbody)
                .url("http://app-server.example/lfpay/Alipay/aop/pay.php")
                .build();
        return mOkHttpClient.newCall(request);
    }


}
