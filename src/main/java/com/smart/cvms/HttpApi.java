/*
 * Wraps every call the app makes to one media web service: feeds, programme schedules, photo and
 * topic lists, comments, votes, login and registration. Each public method builds a URL (query
 * values joined by _MakeURL), fetches it through http_get or posts a form through _post, and hands
 * the JSON text to an entity's parse method. Any failure is caught and turns into a null (or
 * false) result. The shared static state is the cookie and user-agent strings. They load lazily,
 * every request carries both, and a successful POST replaces the stored cookie, so a login affects
 * all later calls.
 */
package com.smart.cvms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.smart.app.AppException;
import com.smart.app.MyApplication;
import com.smart.bengbu.UpdateResult;
import com.smart.entity.ActivityList;
import com.smart.entity.ColList;
import com.smart.entity.CommentList;
import com.smart.entity.ImageNewsContent;
import com.smart.entity.ImageNewsList;
import com.smart.entity.LiveList;
import com.smart.entity.LiveProgramList;
import com.smart.entity.NewsList;
import com.smart.entity.Result;
import com.smart.entity.SplashUrl;
import com.smart.entity.SubjectContentList;
import com.smart.entity.SubjectList;
import com.smart.entity.TopPicList;
import com.smart.entity.User;
import com.smart.entity.UserResult;
import com.smart.entity.VoteList;
import com.smart.tools.CommonUtil;
import com.smart.tools.HLog;
import com.smart.tools.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：该类为所有网络访问地址
 */
public class HttpApi {

    //超时时间
    private final static int TIMEOUT_CONNECTION = 8000;
    /**
     * Per-request read timeout in milliseconds, applied both to the connection manager and again
     * to each GET/POST method. TIMEOUT_CONNECTION covers only opening the socket.
     */
    private final static int TIMEOUT_SOCKET = 8000;
    //重试次数
    private final static int RETRY_TIME = 2;
    //编码格式
    public static final String UTF_8 = "UTF-8";
    public static final String DESC = "descend";//下降
    public static final String ASC = "ascend";//上升

    /**
     * In-memory copy of the session cookie header. It is refilled from the persisted "cookie"
     * property when empty and overwritten after every successful POST that returns cookies.
     */
    private static String appCookie;

    /**
     * Built once on first use and then reused for the life of the process, since none of its parts
     * change while the app runs.
     */
    private static String appUserAgent;

    /**
     * Clears only the in-memory cookie. The persisted value stays, so the next getCookie call
     * reloads it from storage.
     */
    public static void defaultCleanCookie() {
        appCookie = "";
    }

    /**
     * Clears both the memory copy and the persisted property, so later requests send an empty
     * Cookie header until a POST stores new cookies.
     */
    public static void cleanCookie() {
        appCookie = "";
        new CommonUtil().setProperty("cookie", appCookie);
    }

    public static String getCookie() {

        // Falls back to the stored property whenever the memory copy is null or has been emptied
        // by one of the clean methods.
        if (appCookie == null || appCookie == "") {
            appCookie = new CommonUtil().getProperty("cookie");
        }
        return appCookie;
    }

    /**
     * 功能描述：请列表头
     */
    private static String getUserAgent() {
        // Assembled as APP<version value>/Android/<OS release>/<device model>/<app id>, with each
        // part separated by a slash.
        if (appUserAgent == null || appUserAgent == "") {
            StringBuilder sb = new StringBuilder("APP");
            sb.append(CommonUtil.getAppVersion() + 47);
            sb.append("/Android");
            sb.append("/" + Build.VERSION.RELEASE);//手机系统版本
            sb.append("/" + Build.MODEL); //手机型号
            sb.append("/" + new CommonUtil().getAppId());
            appUserAgent = sb.toString();
        }
        return appUserAgent;
    }

    /**
     * 功能描述：获取客户端信息
     */
    private static HttpClient getHttpClient() {
        // A new client is created on every call, so no cookie state carries over between requests
        // through HttpClient itself. Cookies travel only through the explicit Cookie header set on
        // each method.
        HttpClient httpClient = new HttpClient();
        // 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
        httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
        // 设置 默认的超时重试处理策略
        httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        // 设置 连接超时时间
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
        // 设置 读数据超时时间
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
        // Sets GBK as the client's default content charset, the same encoding getHttpPost uses for
        // form bodies.
        httpClient.getParams().setContentCharset("GBk");
        return httpClient;
    }

    /**
     * 功能描述：创建带公共请求头的get请求
     */
    private static GetMethod getHttpGet(String url, String cookie, String userAgent) {
        // The Host header below is fixed for every request built here, whatever host the URL
        // names. This includes image URLs passed to getHttpImage.
        GetMethod httpGet = new GetMethod(url);
        httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
        httpGet.setRequestHeader("Host", "www.mediaportal.example");
        httpGet.setRequestHeader("Connection", "Keep-Alive");
        httpGet.setRequestHeader("Cookie", cookie);
        httpGet.setRequestHeader("User-Agent", userAgent);
        return httpGet;
    }

    /**
     * 功能描述：创建带公共请求头的post请求
     */
    private static PostMethod getHttpPost(String url, String cookie,
                                          String userAgent) {
        PostMethod httpPost = new PostMethod(url);
        httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
        httpPost.setRequestHeader("Host", "www.mediaportal.example");
        httpPost.setRequestHeader("Connection", "Keep-Alive");
        httpPost.setRequestHeader("Cookie", cookie);
        httpPost.setRequestHeader("User-Agent", userAgent);
        // Form fields set through setRequestBody are encoded as GBK, so the server must read
        // posted text such as usernames and comments in that charset.
        httpPost.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "GBK");
        return httpPost;
    }

    /**
     * 1、功能描述：get请求URL
     *
     * @param p_url   请求接口
     * @param params  请求参数
     */
    private static String _MakeURL(String p_url, Map<String, Object> params) {
        // Appends each map entry as &name=value and then turns the leading "?&" into "?". Example:
        // xwlist.php with {lmid=5} becomes xwlist.php?&lmid=5 and then xwlist.php?lmid=5. A URL
        // that already has "?" keeps its query and gains "&name=value".
        StringBuilder url = new StringBuilder(p_url);
        // An empty map still adds a trailing "?". The order of several parameters follows HashMap
        // iteration, not insertion order.
        if (url.indexOf("?") < 0)
            url.append('?');

        for (String name : params.keySet()) {
            url.append('&');
            url.append(name);
            url.append('=');
            // String.valueOf turns a null value into the text "null". Values are placed in the URL
            // exactly as given, so characters such as spaces or "&" go out unescaped.
            url.append(String.valueOf(params.get(name)));//不做URLEncoder处理
        }
        // Only the first "?&" pair exists at this point, so replace affects just the join between
        // the path and the first parameter.
        return url.toString().replace("?&", "?");
    }

    /**
     * 功能描述：公用get方法
     *
     * @param url 请求地址
     */
    private static String http_get(String url) throws AppException {
        // Cookie and user agent are read once before the loop, so a retry resends the same header
        // values.
        String cookie = getCookie();
        String userAgent = getUserAgent();

        HttpClient httpClient = null;
        GetMethod httpGet = null;
        int time = 0;
        String responseBody = "";
        // At most RETRY_TIME attempts (two). Example: the first attempt throws IOException, time
        // becomes 1, the thread sleeps one second, and the loop condition allows a second attempt.
        // If that also fails, time becomes 2 and the exception is rethrown as an AppException.
        do {
            try {
                httpClient = getHttpClient();
                httpGet = getHttpGet(url, cookie, userAgent);
                int statusCode = httpClient.executeMethod(httpGet);
                // A non-200 status is turned into an AppException right here. Whether it is
                // retried depends on whether AppException extends one of the caught IOException
                // types.
                if (statusCode != HttpStatus.SC_OK) {
                    throw AppException.http(statusCode);
                }

                responseBody = httpGet.getResponseBodyAsString();
                HLog.e("TAG", "getColColList:" + responseBody);
                break;
            } catch (HttpException e) {
                time++;
                // The continue inside a do-while jumps to the loop condition, so the finally block
                // releases the connection before the next attempt starts.
                if (time < RETRY_TIME) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    continue;
                }
                // 发生致命的异常，可能是协议不对或者返回的内容有问题
                e.printStackTrace();
                throw AppException.http(e);
            } catch (IOException e) {
                time++;
                if (time < RETRY_TIME) {
                    try {
                        // 休眠1秒
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    continue;
                }
                // 发生网络异常
                throw AppException.network(e);
            } finally {
                // 释放连接
                httpGet.releaseConnection();
                // After the release, a fresh GetMethod is built on the next pass, because a
                // released method is not reused.
                httpGet = null;
            }
        } while (time < RETRY_TIME);
        // Removes control characters (\p{Cntrl}: line breaks, tabs and similar) from the whole
        // body before JSON parsing. Text fields therefore lose any embedded newlines.
        responseBody = responseBody.replaceAll("\\p{Cntrl}", "");
        // Also drops any U+FEFF byte-order mark left at the start of the body, which would
        // otherwise make the JSON parser fail.
        return formatString(responseBody);
    }

    public static String formatString(String str) {
        // Passes null through unchanged. Otherwise it removes every U+FEFF character, not only a
        // leading one.
        return str != null ? str.replaceAll("\\ufeff", "") : str;
    }

    /**
     * 功能描述：公用post方法
     *
     * @throws AppException
     */
    private static String _post(String url, NameValuePair[] data,
                                Map<String, File> files) throws AppException {
        // Same retry pattern as http_get: up to two attempts with a one-second pause between them,
        // the connection released in finally, and the final failure rethrown as AppException.
        String cookie = getCookie();
        String userAgent = getUserAgent();

        HttpClient httpClient = null;
        PostMethod httpPost = null;
        int time = 0;
        String responseBody = "";
        do {
            try {
                httpClient = getHttpClient();
                httpPost = getHttpPost(url, cookie, userAgent);
                // The form fields are set again on each attempt because every pass builds a new
                // PostMethod.
                httpPost.setRequestBody(data);
                int statusCode = httpClient.executeMethod(httpPost);
                if (statusCode != HttpStatus.SC_OK) {
                    throw AppException.http(statusCode);
                } else if (statusCode == HttpStatus.SC_OK) {
                    // The client is fresh for this attempt, so its state holds only the cookies
                    // set by this response. Each is turned to text and followed by ";". Example:
                    // two cookies a=1 and b=2 give "a=1;b=2;".
                    Cookie[] cookies = httpClient.getState().getCookies();
                    String tmpcookies = "";
                    for (Cookie ck : cookies) {
                        tmpcookies += ck.toString() + ";";
                    }
                    // 保存cookie
                    if (tmpcookies != "") {
                        // Persisting the cookie string lets getCookie restore the session after
                        // restart. Assigning appCookie makes the next request in this run send it
                        // at once.
                        new CommonUtil().setProperty("cookie", tmpcookies);
                        appCookie = tmpcookies;
                    }
                }
                // The body is read before finally releases the connection, because the release
                // discards any unread response stream.
                responseBody = httpPost.getResponseBodyAsString();
                break;
            } catch (HttpException e) {
                // 发生致命的异常，可能是协议不对或者返回的内容有问题
                time++;
                if (time < RETRY_TIME) {
                    try {
                        // 休眠1秒
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    continue;
                }
                e.printStackTrace();
                throw AppException.http(e);
            } catch (IOException e) {
                time++;
                if (time < RETRY_TIME) {
                    try {
                        // 休眠1秒
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    continue;
                }
                // 发生网络异常
                e.printStackTrace();
                throw AppException.network(e);
            } finally {
                // 释放连接
                httpPost.releaseConnection();
                httpPost = null;
            }
        } while (time < RETRY_TIME);
        HLog.e("TAG", "getColColList:" + responseBody);
        // Strips control characters like http_get, but leaves a U+FEFF mark in place because
        // formatString is not applied to POST responses.
        responseBody = responseBody.replaceAll("\\p{Cntrl}", "");
        return responseBody;
    }

    /**
     * 功能描述：获取启动页图片的url
     */
    public static SplashUrl getSplashUrl() {
        // Every public fetch method follows this shape: the result starts as null, and any
        // exception from the network or parsing is caught and printed. A null return therefore
        // means failure, and callers must check for it.
        SplashUrl splashUrl = null;
        try {
            String url = "http://www.mediaportal.example/do/firststage_myapi/startimg.php";
            String jsonString = http_get(url);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            // SplashUrl.parse receives whatever StringUtils.toJSONObject produced from the cleaned
            // body. Its handling of odd JSON decides the returned value.
            splashUrl = SplashUrl.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return splashUrl;
    }

    /**
     * 功能描述：获取首页轮播图的地址
     */
    public static TopPicList getTopPicList() {
        TopPicList topPicList = null;
        try {
            String url = "http://www.mediaportal.example/do/firststage_myapi/index_top.php";
            String jsonString = http_get(url);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            topPicList = TopPicList.parse(jsonObject);
        } catch (Exception e) {
            HLog.e("TAG", "getTopPicList:" + e);
            System.out.println(e);
        }

        return topPicList;
    }

    /**
     * 功能描述：资讯栏目
     */
    public static ColList getNewsColList() {
        ColList colList = null;
        try {
            HLog.e("TAG", "");
            String url = "http://www.mediaportal.example/do/firststage_myapi/xwlm.php";
            String jsonString = http_get(url);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            colList = ColList.parse(jsonObject);
        } catch (Exception e) {
            HLog.e("TAG", "getNewsColList:" + e);
            System.out.println(e);
        }

        return colList;
    }

    /**
     * 功能描述：获取xwlist资讯列表
     *
     * @param colId 资讯栏目id
     */
    public static NewsList getNewsList(Integer colId) {
        // The news list for one column, found by its lmid column id. getMoreNewsList calls the
        // same endpoint with an extra id for the next page.
        NewsList newsList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("lmid", colId);
            String url = "http://www.mediaportal.example/do/firststage_myapi/xwlist.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            newsList = NewsList.parse(jsonObject);
        } catch (Exception e) {
            HLog.e("TAG", "getNewsList:" + e);
            System.out.println(e);
        }

        return newsList;
    }

    /**
     * Adds "id" next to "lmid" so the server can return items that follow the given item id.
     * Example query: xwlist.php?lmid=5&id=120, in either parameter order.
     */
    public static NewsList getMoreNewsList(Integer colId, Integer id) {
        NewsList newsList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("lmid", colId);
            params.put("id", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/xwlist.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            newsList = NewsList.parse(jsonObject);
        } catch (Exception e) {
            HLog.e("TAG", "getMoreNewsList:" + e);
            System.out.println(e);
        }

        return newsList;
    }

    /**
     * 功能描述：获取精彩节目及栏目id
     */
    public static ColList getColColList() {
        // The column id is written directly into the URL string, so this call does not pass
        // through _MakeURL.
        ColList colList = null;
        try {
            String url = "http://www.mediaportal.example/do/firststage_myapi/xwlm.php?lmid=334";
            String jsonString = http_get(url);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            colList = ColList.parse(jsonObject);
        } catch (Exception e) {
            HLog.e("TAG", "getColColList:" + e);
        }
        return colList;
    }

    /**
     * 功能描述：获取精彩节目列表、获取vodlist精彩节目列表
     *
     * @param colId 精彩节目列表栏目id
     */
    public static NewsList getColInfosList(Integer colId) {
        // Same paging pair as the news list, but against vodlist.php. The result is still parsed
        // as a NewsList.
        NewsList newsList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("lmid", colId);
            String url = "http://www.mediaportal.example/do/firststage_myapi/vodlist.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            newsList = NewsList.parse(jsonObject);
        } catch (Exception e) {
            HLog.e("TAG", "getColInfosList:" + e);
            System.out.println(e);
        }

        return newsList;
    }

    public static NewsList getMoreColInfosList(Integer colId, Integer id) {
        NewsList newsList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("lmid", colId);
            params.put("id", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/vodlist.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            newsList = NewsList.parse(jsonObject);
        } catch (Exception e) {
            HLog.e("TAG", "getMoreColInfosList:" + e);
            System.out.println(e);
        }

        return newsList;
    }

    /**
     * 功能描述：获取某直播节目的当日节目单信息、获取某直播频道的当日播单信息
     *
     * @param id   直播频道的id
     * @param date 日期
     */
    public static LiveProgramList getLiveProgramList(String id, String date, boolean isInit) {
        // The schedule for one channel on one date. isInit is passed only to the parser and does
        // not change the request.
        LiveProgramList liveProgramList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            // The date goes out under the query key "data". The same string is also handed to
            // LiveProgramList.parse along with the JSON.
            params.put("data", date);
            String url = "http://www.mediaportal.example/do/myapi/playbill.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            liveProgramList = LiveProgramList.parse(jsonObject, date, isInit);
        } catch (Exception e) {
            System.out.println(e);
        }

        return liveProgramList;
    }

    /**
     * 功能描述：图片栏目列表
     */
    public static ColList getImageColList() {
        ColList colList = null;
        try {
            String url = "http://www.mediaportal.example/do/firststage_myapi/bbpiclm.php";
            String jsonString = http_get(url);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            colList = ColList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return colList;
    }

    /**
     * 功能描述：图片新闻列表
     */
    public static ImageNewsList getImagesList(Integer colId) {
        // The photo-news list for a column. getMoreImagesList repeats it with an item id for
        // paging.
        ImageNewsList imageNewsList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("lmid", colId);
            String url = "http://www.mediaportal.example/do/firststage_myapi/imglist.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            imageNewsList = ImageNewsList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return imageNewsList;
    }

    public static ImageNewsList getMoreImagesList(Integer colId, Integer id) {
        ImageNewsList imageNewsList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("lmid", colId);
            params.put("id", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/imglist.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            imageNewsList = ImageNewsList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return imageNewsList;
    }

    /**
     * 功能描述：图片新闻详情
     */
    public static ImageNewsContent getImageInfos(Integer id) {
        // The detail of one photo-news item, requested by its id alone.
        ImageNewsContent imageNewsContent = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/imgcent.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            imageNewsContent = ImageNewsContent.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }
        return imageNewsContent;
    }

    /**
     * 功能描述：获取ztlist专题列表
     */
    public static SubjectList getSubjectList() {
        // Without parameters this returns the first page of topics. getMoreSubjectList adds "ztid"
        // to continue from a given topic.
        SubjectList subjectList = null;
        try {
            String url = "http://www.mediaportal.example/do/firststage_myapi/ztlist.php";
            String jsonString = http_get(url);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            subjectList = SubjectList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return subjectList;
    }

    public static SubjectList getMoreSubjectList(Integer id) {
        SubjectList subjectList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            // Here the paging key is "ztid", not the "id" used by the other getMore methods.
            params.put("ztid", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/ztlist.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            subjectList = SubjectList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return subjectList;
    }

    /**
     * 功能描述：专题内容列表
     */
    public static SubjectContentList getSubjectContentList(Integer subid) {
        // Items inside one topic, selected by "specialid". The getMore variant adds "id" for the
        // following page.
        SubjectContentList subjectContentList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("specialid", subid);
            String url = "http://www.mediaportal.example/do/firststage_myapi/ztlistshows.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            subjectContentList = SubjectContentList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return subjectContentList;
    }

    public static SubjectContentList getMoreSubjectContentList(Integer subid, Integer id) {
        SubjectContentList subjectContentList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("specialid", subid);
            params.put("id", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/ztlistshows.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            subjectContentList = SubjectContentList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return subjectContentList;
    }

    /**
     * 功能描述：获取直播节目列表
     */
    public static LiveList getLiveList() {
        // Live channel list. getBroadcastList parses its different endpoint into the same LiveList
        // type.
        LiveList liveList = null;
        try {
            HLog.e("TAG", "getlivelist");
            String jsonString = http_get("http://www.mediaportal.example/do/firststage_myapi/livelist.php");
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            liveList = LiveList.parse(jsonObject);
        } catch (Exception e) {
            HLog.e("TAG", "" + e);
            System.out.println(e);
        }

        return liveList;
    }

    /**
     * 功能描述：获取广播列表
     */
    public static LiveList getBroadcastList() {
        LiveList liveList = null;
        try {
            String jsonString = http_get("http://www.mediaportal.example/do/firststage_myapi/radiolist.php");
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            liveList = LiveList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return liveList;
    }

    /**
     * 功能描述：投票
     */
    public static Result vote(int uid, Integer id) {
        // Casting a vote is sent as a GET request with item id and user id in the query string.
        // The server's answer is parsed into a generic Result.
        Result result = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            params.put("uid", uid);
            String url = "http://www.mediaportal.example/do/firststage_myapi/vote.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            result = Result.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }

        return result;
    }

    /**
     * 功能描述：注册
     */
    public static UserResult registerUser(String userName, String pwd, String email) {
        UserResult userResult = null;
        try {
            String url = "http://www.mediaportal.example/do/firststage_myapi/reg.php";
            // Field values are posted as given, GBK-encoded through getHttpPost. The trailing
            // comma in the array initializer adds no element.
            NameValuePair[] data = {new NameValuePair("username", userName), new NameValuePair("password", pwd), new NameValuePair("email", email),};
            // Going through _post means a successful registration also replaces the stored cookie
            // with whatever cookies the server set.
            String jsonString = _post(url, data, null);
            userResult = UserResult.parse(StringUtils.toJSONObject(jsonString));
        } catch (Exception e) {
            System.out.println(e);
        }
        return userResult;
    }

    /**
     * 功能描述：登录接口
     */
    public static UserResult login(String userName, String password) {
        UserResult userResult = null;
        try {
            String url = "http://www.mediaportal.example/do/firststage_myapi/login.php";
            NameValuePair[] data = {new NameValuePair("username", userName), new NameValuePair("password", password)};
            // This POST's cookie capture is what keeps the login session: later GET calls send the
            // cookie stored here.
            String jsonString = _post(url, data, null);
            userResult = UserResult.parse(StringUtils.toJSONObject(jsonString));
        } catch (Exception e) {
            System.out.println(e);
        }
        return userResult;
    }

    /**
     * 功能描述：获取版本更新内容
     */
    public static UpdateResult checkUpdateInfo() {
        // Update info is fetched by plain GET and handed to UpdateResult.parse. Any failure
        // returns null, just like the feed methods.
        UpdateResult updateResult = null;
        try {
            String url = "http://www.mediaportal.example/do/firststage_myapi/update.php";
            String jsonString = http_get(url);
            updateResult = UpdateResult.parse(StringUtils.toJSONObject(jsonString));
        } catch (Exception e) {
            System.out.println(e);
        }
        return updateResult;
    }

    /**
     * 功能描述：获取请求post
     */
    public static PostMethod getHttpPost(String url) {
        // Public helper for code that runs its own POST. The method comes with the current cookie,
        // user agent, timeout and GBK form charset, and the caller must execute it and release the
        // connection.
        String cookie = getCookie();
        String userAgent = getUserAgent();
        return getHttpPost(url, cookie, userAgent);
    }

    /**
     * 功能描述：获取HttClient
     */
    public static HttpClient getHttpClientPublic() {
        // Returns a new client with the same cookie policy, retry handler, timeouts and charset as
        // the internal one. Each call yields a separate instance.
        return getHttpClient();
    }

    /**
     * 功能描述：获取网络图片
     */
    public static Bitmap getHttpImage(String url) {
        // Makes a single attempt with no retry loop. Any IO error or non-200 status is printed and
        // ends in the null return below.
        GetMethod httpGet = getHttpGet(url, getCookie(), getUserAgent());
        try {
            // the body's bytes as they came: http_get would decode them as text
            int statusCode = getHttpClient().executeMethod(httpGet);
            if (statusCode != HttpStatus.SC_OK) {
                throw AppException.http(statusCode);
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(httpGet.getResponseBody());
            // BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
            // a 200 response can still produce null.
            return BitmapFactory.decodeStream(bais);

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        } finally {
            httpGet.releaseConnection();
        }
        // Reached only after a caught exception. The successful path returns from inside the try
        // once finally has released the connection.
        return null;
    }

    /**
     * 功能描述：发送评论接口
     *
     * @param id 评论节目id
     */
    public static boolean sentComment(String content, Integer id) {
        // Posts uid, content and the item id to the comment endpoint. It returns the server's isOK
        // flag, or false on any network or JSON failure.
        String responseBody = null;
        // A logged-in user is required: with no current user, the getUid call below throws before
        // any request is made.
        User user = MyApplication.getInstance().getCurrentUser();
        NameValuePair data1 = new NameValuePair("uid", String.valueOf(user.getUid()));
        NameValuePair data2 = new NameValuePair("content", content);
        NameValuePair data3 = new NameValuePair("id", String.valueOf(id));
        NameValuePair[] data = {data1, data2, data3};

        try {
            responseBody = _post("http://www.mediaportal.example/do/firststage_myapi/conmment.php", data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求失败时没有返回内容
        if (responseBody == null) {
            // responseBody stays null only when _post threw, because a completed _post returns a
            // string, possibly empty.
            return false;
        }
        boolean isOk = true;
        try {
            JSONObject json = new JSONObject(responseBody);
            // getBoolean throws JSONException when "isOK" is missing or not a boolean. That case
            // falls to the catch below and yields false.
            isOk = json.getBoolean("isOK");
        } catch (JSONException e) {
            e.printStackTrace();
            isOk = false;
        }

        return isOk;
    }

    /**
     * 功能描述：获取评论内容列表
     */
    public static CommentList getCommentInfosList(Integer id) {
        // Comments for one item are keyed by "aid", unlike the "id" used when posting a comment.
        CommentList commentList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("aid", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/conmmentlist.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            commentList = CommentList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }
        return commentList;
    }

    /**
     * 功能描述：点播列表点播接口
     */
    public static JSONObject getVideoUrl(int id) {
        // Returns the raw JSON instead of a parsed entity, so the caller reads the stream fields
        // itself. It returns null on failure.
        JSONObject jsonObject = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/vodhow.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            jsonObject = StringUtils.toJSONObject(jsonString);
        } catch (Exception e) {
            System.out.println(e);
        }

        return jsonObject;
    }

    /**
     * 功能描述：专题里的直播列表
     */
    public static JSONObject getActivityLiveMesg(int id) {
        // Also returns raw JSON, for a topic's live-stream data keyed by "ztid". Errors are
        // printed as a stack trace and null is returned.
        JSONObject jsonObject = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ztid", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/ztlistshow_live.php";
            String newUrl = _MakeURL(url, params);
            HLog.e("TAG", "newUrl:" + newUrl);
            String jsonString = http_get(newUrl);
            jsonObject = StringUtils.toJSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 功能描述：发送专题评论
     *
     * @param id      专题id
     */
    public static boolean sendActivityComment(String content, int id) {
        // Same flow as sentComment but against the topic-comment endpoint. It also needs a current
        // user and also maps a missing or false isOK to false.
        String responseBody = null;
        User user = MyApplication.getInstance().getCurrentUser();
        NameValuePair data1 = new NameValuePair("uid", String.valueOf(user.getUid()));
        NameValuePair data2 = new NameValuePair("content", content);
        NameValuePair data3 = new NameValuePair("id", String.valueOf(id));
        NameValuePair[] data = {data1, data2, data3};

        try {
            responseBody = _post("http://www.mediaportal.example/do/firststage_myapi/special_comment.php", data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求失败时没有返回内容
        if (responseBody == null) {
            return false;
        }
        boolean isOk = true;
        try {
            JSONObject json = new JSONObject(responseBody);
            isOk = json.getBoolean("isOK");
        } catch (JSONException e) {
            e.printStackTrace();
            isOk = false;
        }

        return isOk;
    }

    /**
     * 功能描述：专题评论列表
     *
     * @param id 专题id
     */
    public static CommentList getActivityCommentList(int id) {
        // First page of a topic's comments. getMoreActivityCommentList adds a comment id to get
        // the following page.
        CommentList commentList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ztid", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/special_comment_list.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            commentList = CommentList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }
        return commentList;
    }

    /**
     * 功能描述：加载更多专题评论
     *
     * @param id    评论id
     * @param subid 专题id
     */
    public static CommentList getMoreActivityCommentList(int id, int subid) {
        // The parameter order is swapped relative to the query: "id" is the comment to continue
        // from and "subid" becomes "ztid".
        CommentList commentList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ztid", subid);
            params.put("id", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/special_comment_list.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            commentList = CommentList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }
        return commentList;
    }

    /**
     * 功能描述：专题活动列表
     *
     * @param id 专题id
     */
    public static ActivityList getActivityList(int id) {
        // Activity entries for a topic, keyed by "ztid" and parsed into an ActivityList.
        ActivityList activityList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ztid", id);
            String url = "http://www.mediaportal.example/do/firststage_myapi/zttplevels.php";
            String newUrl = _MakeURL(url, params);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            activityList = ActivityList.parse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityList;
    }

    /**
     * 功能描述：专题里的投票列表
     *
     * @param id 专题id
     */
    public static VoteList getVoteList(int id) {
        VoteList voteList = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            // Calls the same endpoint as the topic-content lists but sends only "id" (no
            // "specialid") and parses the reply as a VoteList.
            String url = "http://www.mediaportal.example/do/firststage_myapi/ztlistshows.php";
            String newUrl = _MakeURL(url, params);
            HLog.e("TAG", "getVoteList:" + newUrl);
            String jsonString = http_get(newUrl);
            JSONObject jsonObject = StringUtils.toJSONObject(jsonString);
            voteList = VoteList.parse(jsonObject);
        } catch (Exception e) {
            System.out.println(e);
        }
        return voteList;
    }
}
