/*
 * Sends GET, POST, PUT and DELETE requests to the REST server whose base URL the application
 * context supplies, and parses each JSON reply into a GenericResponse subtype. Every request
 * carries client metadata, the locale as Accept-language, optional Basic credentials and the
 * stored session cookie, and each reply's Set-Cookie header is saved back through OrderController
 * for the next call. GET replies can be kept as files in the app cache directory, where a file's
 * last-modified time marks the data version and drives If-Modified-Since and skipping the network.
 * Bad HTTP statuses, unaccepted return codes and other failures all surface as
 * RestServiceException.
 */
package sg.com.brabera.mcdonalds.backend;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.Constants.ResponseCodes;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.JsonHelper;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.ClientMetaData;
import sg.com.brabera.wos.rests.v2.data.response.GenericResponse;

/**
 * All members are static and the class holds no fields; the state that calls share lives in the
 * cookie string kept by OrderController and in the cache files, so concurrent requests see and
 * change both.
 */
public class RestProxyHelper {
    /**
     * Cached GET with no parameters and no minimum update time; because that time stays null the
     * server is always called and nothing is written to the cache, though an existing cache file
     * still supplies If-Modified-Since and answers a 304.
     */
    public static <Resp extends GenericResponse> Resp restGetService(String uri, boolean isBasicAuthentication, Class<Resp> clazz) throws RestServiceException {
        return restGetService(uri, isBasicAuthentication, true, null, clazz);
    }

    /**
     * Same as the three-argument form but with query parameters; entries whose value is null are
     * left out of the URL.
     */
    public static <Resp extends GenericResponse> Resp restGetService(String uri, boolean isBasicAuthentication, Map<String, Object> parameters, Class<Resp> clazz) throws RestServiceException {
        return restGetService(uri, isBasicAuthentication, true, parameters, clazz, null);
    }

    /**
     * With isCached false no cache file is consulted, so no If-Modified-Since header is sent and a
     * 200 reply is never stored.
     */
    public static <Resp extends GenericResponse> Resp restGetService(String uri, boolean isBasicAuthentication, boolean isCached, Map<String, Object> parameters, Class<Resp> clazz) throws RestServiceException {
        return restGetService(uri, isBasicAuthentication, isCached, parameters, clazz, null);
    }

    /**
     * Builds the query URL, decides from the cache whether the server must be called, retries
     * while no status can be read, then parses the reply and applies the return-code rules.
     * minLastUpdateTime is the data version the caller wants: when the cache file's time matches
     * it to the second the network is skipped, and after a successful 200 on a cached request the
     * reply is saved with that time as its file stamp. If the cache file cannot be read when
     * needed, the IOException ends up wrapped in RestServiceException.
     */
    public static <Resp extends GenericResponse> Resp restGetService(String uri, boolean isBasicAuthentication, boolean isCached, Map<String, Object> parameters, Class<Resp> clazz, Date minLastUpdateTime) throws RestServiceException {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        Resp response = null;
        try {
            long startTime = System.currentTimeMillis();
            String currentLocale = LocaleTools.getLocaleAsString();
            // The client metadata always goes first as a URL-encoded JSON query value, so every
            // later parameter is joined with "&".
            StringBuffer urlString = new StringBuffer(getServerUrl()).append(uri);
            urlString.append("?clientMetaData=").append(URLEncoder.encode(JsonHelper.getJsonString(getClientMetaData()), "UTF-8"));
            if (parameters != null) {
                Set<String> tmpKeys = parameters.keySet();
                for (String key : tmpKeys) {
                    // A null value drops its key from the URL entirely, while the cache file name
                    // below still includes that key with the text "null" as its value.
                    if (parameters.get(key) == null) {
                        continue;
                    }
                    urlString.append("&").append(key).append("=").append(getJsonEncodedParameterValue(parameters.get(key)));
                }
            }

            // Only the relative URI is logged, not the query holding metadata and parameters.
            Log.i(RestProxyHelper.class, "Url: " + uri);

            Date lastUpdateTime = null;
            boolean makeServerCall = true;
            if (isCached) {
                lastUpdateTime = getLastUpdateTime(uri, currentLocale, parameters);
                Log.d(RestProxyHelper.class, "Check if server call required - cached:   " + (lastUpdateTime != null ? lastUpdateTime.getTime() : null));
                Log.d(RestProxyHelper.class, "Check if server call required - required: " + (minLastUpdateTime != null ? minLastUpdateTime.getTime() : null));
                // The network is skipped only when a cache file exists, a minimum time was given,
                // and the two differ by less than one second, because the millisecond difference
                // is divided by 1000 with integer truncation. Example: cached 1,000,500 ms against
                // required 1,000,000 ms gives 500/1000 = 0, so the cache is used; 1,002,500
                // against 1,000,000 gives 2, so the server is called.
                makeServerCall = (lastUpdateTime == null) || (minLastUpdateTime == null) || (((lastUpdateTime.getTime() - minLastUpdateTime.getTime()) / 1000) != 0);
            }
            // 304 is the default so that a skipped call falls into the same cache-reading branch
            // as a real Not Modified reply.
            int statusCode = 304;
            if (makeServerCall) {
                Log.i(RestProxyHelper.class, "Calling :" + uri);
                int retry = 0;
                int totalRetry = 1;
                while (true) {
                    // retry counts from 1; from the second pass on, the previous connection is
                    // closed before a new one is opened.
                    if (++retry > 1) {
                        connection.disconnect();
                        Log.w(RestProxyHelper.class, "Failed, try again: " + retry);
                    }
                    connection = openURLConnection(urlString.toString(), isBasicAuthentication, 30000, 20000);// 30 seconds, 20 seconds
                    // A chunk length of 0 makes the connection use its default chunk size.
                    connection.setChunkedStreamingMode(0);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-length", "0");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoInput(true);
                    // The cache file's time is sent as an RFC 2616 date, letting the server answer
                    // 304 when its data has not changed since.
                    if (lastUpdateTime != null) {
                        String rfc1123Date = ConversionUtils.getDateAsRFC2616String(lastUpdateTime);
                        connection.setRequestProperty("If-Modified-Since", rfc1123Date + "");
                    }
                    connection.connect();
                    statusCode = -1;
                    // getResponseCode returns -1 when no valid HTTP status line could be read; the
                    // loop then retries while retry is below totalRetry + 4, which is 5. Trace:
                    // passes 1 to 4 get -1 and continue, pass 5 leaves with -1, which is thrown
                    // below as an unknown status, so at most five connections are opened.
                    if (((statusCode = connection.getResponseCode()) == -1) && (retry < (totalRetry + 4))) {
                        continue;
                    } else {
                        // Cookies are stored for whatever status leaves the loop, including -1 on
                        // the last pass and error statuses.
                        saveCookie(connection);
                        statusCode = connection.getResponseCode();
                        break;
                    }
                }
            }
            Log.i(RestProxyHelper.class, "statusCode:" + statusCode);
            String json = null;
            // Not Modified, or no call made: the body comes from the cache file, and clearing
            // minLastUpdateTime keeps the unchanged file and its timestamp from being rewritten.
            if (statusCode == 304) {
                json = getCachedData(uri, currentLocale, parameters);
                minLastUpdateTime = null;
            } else if (statusCode == 200) {
                // Lines are re-joined with "\n", so the JSON text ends with a newline and any
                // "\r\n" endings become "\n".
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                json = sb.toString();

                // Clearing minLastUpdateTime here stops an uncached reply from being written to a
                // cache file further down.
                if (!isCached) {
                    minLastUpdateTime = null;
                }
            } else {
                // Any other HTTP status, including -1 after the retries, becomes a
                // RestServiceException carrying that number.
                throw new RestServiceException(statusCode);
            }
            response = JsonHelper.getObject(json, clazz);
            Log.d(RestProxyHelper.class, "Response code: " + response.getReturnCode());
            // Return code 2 makes the method fall back to the cached copy for the same URI, locale
            // and parameters; the reloaded response is returned without its own return code being
            // checked, and nothing is written to the cache.
            if (response.getReturnCode() == 2) {
                json = getCachedData(uri, currentLocale, parameters);
                response = JsonHelper.getObject(json, clazz);
            } else if (response.getReturnCode() == ResponseCodes.CUSTOMER_REQUIRED_PROFILE_FIELDS_MISSING_OR_INVALID.getCode()){
            	return response;// missing profile fields are handed back to the caller
            } else if (response.getReturnCode() != ResponseCodes.SUCCESS.getCode()) {
                throw new RestServiceException(response.getReturnCode());
            } else if (minLastUpdateTime != null) {
                setCachedData(uri, currentLocale, parameters, json, minLastUpdateTime);
            }
            long endTime = System.currentTimeMillis();
            Log.i(RestProxyHelper.class, "restGetService executed in " + (endTime - startTime) + "ms");
        } catch (RestServiceException r) {
            throw r;
        } catch (Throwable e) {
            throw new RestServiceException(e);
        } finally {
            // reader and connection are still null when no body was read or the failure came
            // first; the empty catch blocks absorb that exception as well as close failures, so
            // cleanup never replaces the result or the original exception.
            try {
                // Close input stream
                reader.close();
            } catch (Exception ex1) {
                // ignored
            }
            try {
                // Close URL Connection
                connection.disconnect();
            } catch (Exception ex2) {
                // ignored
            }
        }

        return response;
    }

    /**
     * Uses GenericResponse as the reply type and discards the parsed result; unaccepted return
     * codes still throw.
     */
    public static void restPostService(String uri, boolean isBasicAuthentication, Map<String, Object> parameters) throws RestServiceException {
        restPostService(uri, isBasicAuthentication, parameters, GenericResponse.class);
    }

    /**
     * POSTs the parameters as one JSON object and accepts SUCCESS plus two further return codes.
     * The caller's map gains a clientMetaData entry, so it must be non-null and writable; a null
     * map ends as a wrapped NullPointerException.
     */
    public static <Resp extends GenericResponse> Resp restPostService(String uri, boolean isBasicAuthentication, Map<String, Object> parameters, Class<Resp> clazz) throws RestServiceException {
        HttpURLConnection connection = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader reader = null;
        Resp response = null;
        try {
            long startTime = System.currentTimeMillis();
            connection = openURLConnection(getServerUrl() + uri, isBasicAuthentication, 30000, 60000);// 30 seconds, 60 seconds
            connection.setRequestMethod("POST");
            connection.setChunkedStreamingMode(0);
            parameters.put("clientMetaData", getClientMetaData());

            Log.i(RestProxyHelper.class, "Posting to :" + getServerUrl() + uri);
            connection.setRequestProperty("Content-Type", "application/json");
            // Opening the output stream connects and sends the request headers, so every request
            // property has to be set before this line.
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            byte[] data = JsonHelper.getJsonString(parameters).getBytes("UTF-8");
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
            dataOutputStream.close();
            // Reading the Set-Cookie header makes the connection finish the exchange and load the
            // response headers, so the cookie is stored before the status is checked, even for
            // error statuses.
            saveCookie(connection);
            int statusCode = connection.getResponseCode();
            Log.i(RestProxyHelper.class, "statusCode:" + statusCode);
            String json = null;
            if (statusCode == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                json = sb.toString();
            } else {
                throw new RestServiceException(statusCode);
            }
            response = JsonHelper.getObject(json, clazz);
            Log.i(RestProxyHelper.class, "response.getReturnCode() = " + response.getReturnCode());
            // The timing is logged before the return-code check, so it also covers replies that
            // are then rejected.
            long endTime = System.currentTimeMillis();
            Log.i(RestProxyHelper.class, "restPostService executed in " + (endTime - startTime) + "ms");
            if (response.getReturnCode() == ResponseCodes.CART_CONVERT_MISMATCH_SUCCESS.getCode()) {
                // treated as success
            } else if (response.getReturnCode() == ResponseCodes.CREDIT_CARD_BACKEND_TEMP_ORDER_CREATED.getCode()) {
                // treated as success
            } else if (response.getReturnCode() != ResponseCodes.SUCCESS.getCode()) {
                throw new RestServiceException(response.getReturnCode());
            }
        } catch (RestServiceException re) {
            throw re;
        } catch (Throwable e) {
            throw new RestServiceException(e);
        } finally {
            try {
                // Close output stream
                dataOutputStream.close();
            } catch (Exception ex) {
                // ignored
            }
            try {
                // Close input stream
                reader.close();
            } catch (Exception ex) {
                // ignored
            }
            try {
                // Close URL Connection
                connection.disconnect();
            } catch (Exception ex) {
                // ignored
            }
        }
        return response;
    }

    public static void restPutService(String uri, boolean isBasicAuthentication, Map<String, Object> parameters) throws RestServiceException {
        restPutService(uri, isBasicAuthentication, parameters, GenericResponse.class);
    }

    /**
     * Same JSON body and cookie handling as the POST form, but only SUCCESS is accepted, and the
     * caller's map is likewise given a clientMetaData entry, so it must be non-null and writable.
     */
    public static <Resp extends GenericResponse> Resp restPutService(String uri, boolean isBasicAuthentication, Map<String, Object> parameters, Class<Resp> clazz) throws RestServiceException {
        HttpURLConnection connection = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader reader = null;
        Resp response = null;
        try {
            long startTime = System.currentTimeMillis();
            String urlString = getServerUrl() + uri;
            connection = openURLConnection(urlString, isBasicAuthentication, 30000, 60000);// 30 seconds, 60 seconds
            connection.setRequestMethod("PUT");
            connection.setDoInput(true);
            // doOutput must be true before getOutputStream is called or the body cannot be
            // written; doInput lets the reply be read.
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(0);

            Log.i(RestProxyHelper.class, "Calling: " + urlString);
            parameters.put("clientMetaData", getClientMetaData());
            connection.setRequestProperty("Content-Type", "application/json");
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            byte[] data = JsonHelper.getJsonString(parameters).getBytes("UTF-8");
            dataOutputStream.write(data, 0, data.length);
            // Closing the stream ends the chunked body; the response is read only after this.
            dataOutputStream.close();
            saveCookie(connection);
            int statusCode = connection.getResponseCode();

            Log.i(RestProxyHelper.class, "statusCode:" + statusCode);

            String json;
            if (statusCode == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                json = sb.toString();
            } else {
                throw new RestServiceException(statusCode);
            }
            response = JsonHelper.getObject(json, clazz);
            if (response.getReturnCode() != ResponseCodes.SUCCESS.getCode()) {
                throw new RestServiceException(response.getReturnCode());
            }
            long endTime = System.currentTimeMillis();
            Log.i(RestProxyHelper.class, "executed in " + (endTime - startTime) + "ms");
        } catch (RestServiceException re) {
            throw re;
        } catch (Throwable e) {
            throw new RestServiceException(e);
        } finally {
            try {
                // Close output stream
                dataOutputStream.close();
            } catch (Exception ex) {
                // ignored
            }
            try {
                // Close input stream
                reader.close();
            } catch (Exception ex) {
                // ignored
            }
            try {
                // Close URL Connection
                connection.disconnect();
            } catch (Exception ex) {
                // ignored
            }
        }
        return response;
    }

    public static void restDeleteService(String uri, boolean isBasicAuthentication, Map<String, Object> parameters) throws RestServiceException {
        restDeleteService(uri, isBasicAuthentication, parameters, GenericResponse.class);
    }

    /**
     * Sends its parameters in the query string like GET, but with no cache, no retry and no
     * skipping of null values: every key is appended with getJsonEncodedParameterValue applied to
     * its value. Only SUCCESS is accepted.
     */
    public static <Resp extends GenericResponse> Resp restDeleteService(String uri, boolean isBasicAuthentication, Map<String, Object> parameters, Class<Resp> clazz) throws RestServiceException {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        Resp response = null;
        try {
            long startTime = System.currentTimeMillis();
            StringBuffer urlString = new StringBuffer(getServerUrl());
            urlString.append(uri);
            urlString.append("?clientMetaData=").append(URLEncoder.encode(JsonHelper.getJsonString(getClientMetaData()), "UTF-8"));
            if (parameters != null) {
                Set<String> tmpKeys = parameters.keySet();
                for (String key : tmpKeys) {
                    urlString.append("&").append(key).append("=").append(getJsonEncodedParameterValue(parameters.get(key)));
                }
            }
            connection = openURLConnection(urlString.toString(), isBasicAuthentication, 30000, 60000);// 30 seconds, 60 seconds
            connection.setRequestMethod("DELETE");
            connection.setRequestProperty("Content-length", "0");
            connection.setRequestProperty("Content-Type", "application/json");
            // There is no body, which is why Content-length is 0; connect sends the request before
            // the cookie and status are read.
            connection.connect();

            saveCookie(connection);
            int statusCode = connection.getResponseCode();

            Log.i(RestProxyHelper.class, "statusCode:" + statusCode);

            String json;
            if (statusCode == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                json = sb.toString();
            } else {
                throw new RestServiceException(statusCode);
            }

            response = JsonHelper.getObject(json, clazz);

            if (response.getReturnCode() != ResponseCodes.SUCCESS.getCode()) {
                throw new RestServiceException(response.getReturnCode());
            }
            long endTime = System.currentTimeMillis();
            Log.i(RestProxyHelper.class, "Service executed in " + (endTime - startTime) + "ms");
        } catch (RestServiceException re) {
            throw re;
        } catch (Throwable e) {
            throw new RestServiceException(e);
        } finally {
            try {
                // Close input stream
                reader.close();
            } catch (Exception ex) {
                // ignored
            }
            try {
                // Close URL Connection
                connection.disconnect();
            } catch (Exception ex) {
                // ignored
            }
        }

        return response;
    }

    /**
     * Builds the metadata sent with every request: a fixed API version, the OS SDK level, the
     * device model, the session token, and the package name and version name from the package
     * manager. A NameNotFoundException from the package lookup reaches the callers' Throwable
     * catch and is wrapped.
     */
    private static ClientMetaData getClientMetaData() throws PackageManager.NameNotFoundException {
        ClientMetaData clientMetaData = new ClientMetaData();
        clientMetaData.setApiVersion("20000");

        // The platform field is set only when the rest_api_version setting exists and is at least
        // 30000; otherwise it keeps whatever ClientMetaData holds by default.
        Integer apiVersion = ContentDataHolder.getIntegerSetting(Constants.SettingKey.rest_api_version);
        if (apiVersion != null) {
            if (apiVersion >= 30000) {
                clientMetaData.setAppPlatform("M4Da");
            }
        }

        clientMetaData.setClientVersion(Build.VERSION.SDK_INT + "");
        clientMetaData.setClientDevice(Build.MODEL);
        // An absent or empty token is sent as "", so this code never leaves the field null.
        String ecpToken = UserSessionDataHolder.instance().getEcpToken();
        if (ecpToken != null && !ecpToken.isEmpty()) {
            clientMetaData.setEcpToken(ecpToken);
        } else {
            clientMetaData.setEcpToken("");
        }
        PackageInfo info = McDApplication.getContext().getPackageManager()
                .getPackageInfo(McDApplication.getContext().getPackageName(), 0);
        clientMetaData.setAppId(info.packageName);
        clientMetaData.setAppVersion(info.versionName);
        return clientMetaData;
    }

    /**
     * Applies what every request shares: Accept-language from the locale, the stored cookie, no
     * HTTP caching, no user interaction, the given timeouts in milliseconds and optional Basic
     * authentication. It is synchronized on the class, so setup, including the cookie read, runs
     * one thread at a time; the request itself is sent later by the caller.
     */
    private static synchronized HttpURLConnection openURLConnection(String urlString, boolean isBasicAuthentication, int connectionTimeout, int readTimeout) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String currentLanguage = LocaleTools.getLocaleAsString();

        connection.setRequestProperty("Accept-language", currentLanguage);
        if (getCookieString() != null) {
            connection.setRequestProperty("Cookie", getCookieString());
        }
        connection.setUseCaches(false);
        connection.setAllowUserInteraction(false);
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(readTimeout);

        // disable Connection Keep-Alive unless enabled in the resources
        if (!"true".equalsIgnoreCase(StringTools.getString(R.string.enable_http_connection_keepalive))) {
            // Any resource value other than "true", compared case-insensitively, leaves this
            // header set, so the server closes the socket after each reply.
            connection.setRequestProperty("connection", "close");
        }

        if (isBasicAuthentication) {
            String username = PreferenceTools.getStringPreference(Pref.username);
            String password = PreferenceTools.getStringPreference(Pref.password);
            String tmpCredential = username + ":" + password;
            // The credential is "username:password" Base64-encoded with NO_WRAP, because a line
            // break would split the header; username "a" with password "b" gives "Basic YTpi".
            // getBytes uses the platform default charset.
            String authenticationString = "Basic " + new String(Base64.encode(tmpCredential.getBytes(), Base64.NO_WRAP));
            connection.setRequestProperty("Authorization", authenticationString);
        }
        return connection;
    }

    /**
     * The relative uri is appended straight onto this base, so the two must join without a doubled
     * or missing slash.
     */
    private static String getServerUrl() throws PackageManager.NameNotFoundException {
        return McDApplication.getContext().getRestServicesUrl();
    }

    /**
     * Dates become ISO 8601 text, Integer, Long, Double and String use toString, and every other
     * type, Boolean and Float included, is serialised to JSON; the text is then URL-encoded as
     * UTF-8. Example: the String "a b&c" becomes "a+b%26c".
     */
    private static String getJsonEncodedParameterValue(Object value) throws UnsupportedEncodingException, JsonProcessingException {
        String result = null;
        if (value instanceof Date) {
            result = ConversionUtils.getDateAsISO8601String((Date) value);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof String) {
            result = value.toString();
        } else {
            result = JsonHelper.getJsonString(value);
        }
        return URLEncoder.encode(result, "UTF-8");
    }

    /**
     * The name is "rest/", the uri with each "/" turned into "_", the locale, then "_key_value"
     * for every parameter in sorted key order, so equal maps in any iteration order share one
     * file. Example: uri "/menu/list", locale "en" and parameters {b=2, a=1} give
     * "rest/_menu_listen_a_1_b_2". Values are appended through their text form, not URL-encoded.
     */
    private static String getCacheFileNameForUrl(String uri, String currentLocale, Map<String, Object> parameters) {
        StringBuffer fileName = new StringBuffer("rest/").append(uri.replaceAll("/", "_"));
        fileName.append(currentLocale);
        SortedSet<String> tmpKeys = new TreeSet<String>();
        if (parameters != null) {
            tmpKeys.addAll(parameters.keySet());
        }
        for (String key : tmpKeys) {
            fileName.append("_").append(key).append("_").append(parameters.get(key));
        }
        Log.d(RestProxyHelper.class, "File name:" + fileName);
        return fileName.toString();
    }

    /**
     * Reads the whole cache file as text, adding "\n" after each line just as live replies are
     * assembled; a missing file raises FileNotFoundException to the caller.
     */
    private static String getCachedData(String uri, String currentLocale, Map<String, Object> parameters) throws IOException {
        String cacheFileName = getCacheFileNameForUrl(uri, currentLocale, parameters);
        Log.d(RestProxyHelper.class, "Loading cached data :" + cacheFileName);
        File cacheFile = new File(McDApplication.getContext().getCacheDir(), cacheFileName);
        FileInputStream fileIn = null;
        String result = null;
        fileIn = new FileInputStream(cacheFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileIn));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();

        result = sb.toString();
        fileIn.close();
        return result;
    }

    /**
     * Writes the reply and then stamps the file's last-modified time with minLastUpdateTime, which
     * getLastUpdateTime later reads back as the cached version. The "rest" folder is created first
     * because every cache file name starts with "rest/"; mkdir creates only that one level.
     */
    private static void setCachedData(String uri, String currentLocale, Map<String, Object> parameters, String json, Date minLastUpdateTime) throws IOException {
        File rootDir = new File(McDApplication.getContext().getCacheDir(), "rest");
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        String cacheFileName = getCacheFileNameForUrl(uri, currentLocale, parameters);
        File cacheFile = new File(McDApplication.getContext().getCacheDir(), cacheFileName);
        BufferedWriter writer = new BufferedWriter(new FileWriter(cacheFile));
        Log.d(RestProxyHelper.class, "Saving cache file : " + cacheFileName + " - Last update:" + minLastUpdateTime.getTime());
        writer.write(json);
        writer.close();
        // The stamp comes after close, since writing the file updates its modification time.
        cacheFile.setLastModified(minLastUpdateTime.getTime());
    }

    /**
     * Returns the cache file's last-modified time, or null when no file exists for this URI,
     * locale and parameters; null forces a server call and leaves out If-Modified-Since.
     */
    private static Date getLastUpdateTime(String uri, String currentLocale, Map<String, Object> parameters) {
        String cacheFileName = getCacheFileNameForUrl(uri, currentLocale, parameters);
        File cacheFile = new File(McDApplication.getContext().getCacheDir(), cacheFileName);
        Date lastUpdateDate = null;
        if (cacheFile.exists()) {
            lastUpdateDate = new Date(cacheFile.lastModified());
            Log.d(RestProxyHelper.class, cacheFileName + " - Last update:" + lastUpdateDate);
        } else {
            Log.i(RestProxyHelper.class, "Nothing in cache");
        }

        return lastUpdateDate;
    }

    /**
     * Cookie storage is delegated to OrderController, so one cookie string serves every request
     * made through this class.
     */
    private static String getCookieString() {
        return OrderController.instance().getCookieString();
    }

    private static void saveCookie(String cookieString) {
        OrderController.instance().saveCookieString(cookieString);
    }

    /**
     * getHeaderField yields a single Set-Cookie value; the upper-case lookup covers header maps
     * that compare names case-sensitively. Nothing is saved when the header is absent, so the
     * earlier cookie stays in use.
     */
    private static void saveCookie(HttpURLConnection connection) {
        String cookieString = connection.getHeaderField("Set-Cookie");
        if (cookieString == null) {
            cookieString = connection.getHeaderField("SET-COOKIE");
        }
        if (cookieString != null) {
            saveCookie(cookieString);
        }
    }
}
