/*
 * Handles OPPO in-app purchases backed by a shop server. Construction fetches the product list
 * asynchronously and writes it as a plist file. getOrder creates a server order, caches its JSON
 * in a SPUtils string set under ORDER, and launches the game center SDK payment. On SDK success it
 * calls queryOrder, which removes the cached entry once the server answers and reports to
 * PayCallback. checkOrder re-queries every cached entry, so orders whose payment result never
 * reached queryOrder can still be confirmed later. Removal relies on the cached string matching
 * the one passed along exactly.
 */
package com.fenvabex.liboppogame;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OPPOPay {
    /**
     * Order creation endpoint used by getOrder; the query endpoint below confirms payment in
     * queryOrder.
     */
    public static final String OPPO_PAY_URL = "https://shop-api.example/oppo_order";

    public static final String OPPO_QUERY_ORDER_URL = "https://shop-api.example/oppo_query";

    /**
     * Product catalogue endpoint read by syncProductInfo.
     */
    private static String SYNC_URL = "https://shop-api.example/get_product";

    private static String sDeviceId;

    /**
     * SPUtils key of the pending-order set; each entry is a full order response JSON string with
     * productCode added.
     */
    private static final String ORDER = "OPPO_IAP_ORDER";

    /**
     * Chosen once from whether the UnityPlayer class loads; it decides where updatePlistFile
     * writes.
     */
    private static boolean isUnity;

    static {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            isUnity = true;
        } catch (ClassNotFoundException e) {
            isUnity = false;
        }
    }

    /**
     * Starts the catalogue sync; it runs asynchronously and reports nothing back to the caller.
     */
    public OPPOPay(Context context) {
        syncProductInfo(context);
    }

    /**
     * Posts channel, device id and package name. Only a reply with rt 0 and a products array leads
     * to a file write; other outcomes are just logged.
     */
    private void syncProductInfo(final Context context) {
        try {
            JSONObject body = new JSONObject();
            body.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            body.put("device_id", DeviceUtils.getDeviceIdentifiers());
            body.put("bundle_id", context.getPackageName());
            HttpRequest request = new HttpRequest.ClientBuilder()
                    .addBodyParams(body.toString())
                    .build();
            HttpUtils.getInstance().post("syncProductInfo", SYNC_URL, request, new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject json = new JSONObject(result);
                            int rt = json.getInt("rt");
                            if (rt == 0) {
                                JSONArray products = json.getJSONArray("products");
                                String plistXml = toPlistXml(products);
                                if (!TextUtils.isEmpty(plistXml)) {
                                    updatePlistFile(context, plistXml);
                                } else {
                                    LogUtils.W("sync product info failed. json to plist xml failed. ");
                                }
                            } else {
                                LogUtils.W("sync product info failed. server callback error. ");
                            }
                        } else {
                            LogUtils.W("sync product info failed. callback is null. ");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A network failure is ignored, so any plist written by an earlier sync stays as
                // is.
                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the plist under a store directory: the external app files dir for Unity builds, the
     * internal files dir otherwise.
     */
    private static void updatePlistFile(Context context, String xmlContent) {
        try {
            String productPath;
            if (isUnity) {
                // getExternalFilesDir can return null when shared storage is unavailable; the
                // resulting NullPointerException is caught below.
                productPath = context.getExternalFilesDir("store").getPath();

            } else {
                productPath = context.getFilesDir().getPath() + "/store";
            }

            File productInfo = new File(productPath, "productInfo.plist");
            File parent = productInfo.getParentFile();
            if (parent != null) {
                if (parent.exists() || parent.mkdirs()) {
                    if (productInfo.exists() || productInfo.createNewFile()) {
                        // FileWriter truncates an existing file, so each sync replaces the
                        // previous catalogue.
                        FileWriter writer = new FileWriter(productInfo);
                        writer.write(xmlContent);
                        writer.flush();
                        writer.close();
                    }
                }
            }

            LogUtils.W("sync product info success.");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        } catch (NullPointerException e) {
            e.printStackTrace();

            LogUtils.W("sync product info failed. see log. ");
        }
    }

    /**
     * Emits a plist array with one dict per product, and purchased is always written as 0. Text
     * fields are HTML-escaped so characters such as & and < keep the XML well formed. A missing
     * key throws JSONException, which the caller catches, so no file is written. An empty array
     * still yields a valid plist with an empty array.
     */
    private String toPlistXml(JSONArray products) throws JSONException {
        StringBuilder content = new StringBuilder();
        content.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                "<plist version=\"1.0\">\n" +
                "<array>\n");
        for (int i = 0; i < products.length(); i++) {
            JSONObject object = products.getJSONObject(i);
            String name = TextUtils.htmlEncode(object.getString("product_name"));
            String description = TextUtils.htmlEncode(object.getString("description"));
            String productId = TextUtils.htmlEncode(object.getString("product_code"));
            int amount = object.getInt("price");
            content.append("\t<dict>\n");
            content.append("\t\t<key>productName</key>\n");
            content.append("\t\t<string>").append(name).append("</string>\n");
            content.append("\t\t<key>purchased</key>\n");
            content.append("\t\t<integer>").append("0").append("</integer>\n");
            content.append("\t\t<key>productID</key>\n");
            content.append("\t\t<string>").append(productId).append("</string>\n");
            content.append("\t\t<key>productDescription</key>\n");
            content.append("\t\t<string>").append(description).append("</string>\n");
            content.append("\t\t<key>productPrice</key>\n");
            DecimalFormat fnum = new DecimalFormat("0.00");
            // The integer price is divided by 100 and shown with two decimals, e.g. 600 gives
            // "￥6.00" and 5 gives "￥0.05".
            content.append("\t\t<string>").append("￥").append(fnum.format(amount / 100.00f)).append("</string>\n");
            content.append("\t</dict>\n");
        }
        content.append("</array>\n" +
                "</plist>");
        return content.toString();
    }

    /**
     * Re-queries each cached order; an empty set returns at once, and an entry that fails to parse
     * is skipped and stays cached.
     */
    public void checkOrder(PayCallback callback) {
        Set<String> orders = SPUtils.getInstance().getStringSet(ORDER);
        if (orders.isEmpty()) {
            LogUtils.D("orders is empty");
            // 没有缓存订单数据 不需要进行查询
            return;
        }

        for (String order : orders) {
            try {
                JSONObject orderJson = new JSONObject(order);
                String orderNo = orderJson.getString("order_no");
                String productCode = orderJson.getString("productCode");
                // getString also accepts a numeric orderAmount, returning its text form (600
                // becomes "600") for parseInt.
                String amount = orderJson.getJSONObject("order").getString("orderAmount");
                int price = Integer.parseInt(amount);
                queryOrder(productCode, orderNo, order, price, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for an order for one unit of productCode, then hands it to doPay; every
     * failure before the SDK opens is reported as PAY_CHECK_ORDER_ERROR.
     */
    public void getOrder(final Activity context, final String productCode, final PayCallback callback) {

        try {
            JSONObject body = new JSONObject();
            body.put("device_id", getDeviceId());
            body.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            body.put("bundle_id", AppInfoUtils.getAppPackageName());
            body.put("product_code", productCode);
            body.put("quantity", 1);

            HttpRequest request = new HttpRequest.ClientBuilder()
                    .addBodyParams(body.toString())
                    .build();
            HttpUtils.getInstance().post("oppo_pay", OPPO_PAY_URL, request, new StringCallback() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject order = new JSONObject(result);
                        // Stored in the response so a cached entry carries everything checkOrder
                        // needs to re-query it.
                        order.put("productCode", productCode);
                        int rt = order.getInt("rt");
                        if (rt == 0) {
                            // 缓存订单数据
                            Set<String> orders = SPUtils.getInstance().getStringSet(ORDER);

                            // The order is cached before payment starts, so if the app stops
                            // before the SDK result arrives, checkOrder can still confirm it. It
                            // is added to a copy, leaving the set returned by SPUtils unmodified.
                            Set<String> data = new HashSet<>(orders);

                            data.add(order.toString());

                            SPUtils.getInstance().put(ORDER, data);
                            String orderNo = order.getString("order_no");

                            JSONObject info = order.getJSONObject("order");
                            String orderName = info.getString("productName");
                            String desc = info.getString("productDesc");
                            String callbackUrl = info.getString("notifyUrl");
                            int amount = info.getInt("orderAmount");
                            // The server reply supplies order number, amount, name, description
                            // and notify URL; the second constructor argument is left empty.
                            PayInfo payInfo = new PayInfo(orderNo, "", amount);
                            payInfo.setProductName(orderName);
                            payInfo.setProductDesc(desc);
                            payInfo.setCallbackUrl(callbackUrl);
                            payInfo.setAmount(amount);
                            // order.toString() here equals the cached entry because the object is
                            // not changed in between, which queryOrder needs in order to remove
                            // it.
                            doPay(context, payInfo, order.toString(), productCode, callback);
                        } else {
                            // 请求订单错误
                            LogUtils.I("oppo pay error result code = " + rt);
                            callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, "error code :" + rt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.I("oppo pay" + e.toString());
                        callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LogUtils.E("oppo pay" + throwable.toString());
                    callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, throwable.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
        }
    }

    /**
     * Records a tracking event, then opens the SDK payment. SDK success goes on to server
     * confirmation. SDK failure reports the SDK's own result code, not an IAPCode value, and
     * leaves the order cached for checkOrder.
     */
    private void doPay(final Context context, final PayInfo payInfo, final String orderInfo, final String productCode, final OPPOPay.PayCallback callBack) {

        FenvabexTracking.trackThirdPlatformPayEvent("enter_product_details_page");
        GameCenterSDK.getInstance().doSinglePay(context, payInfo, new SinglePayCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.D("pay success" + resultMsg);
                queryOrder(productCode, payInfo.getOrder(), orderInfo, payInfo.getAmount(), callBack);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // 1004: 用户取消支付
                if (1004 != resultCode) {
                    callBack.payFailed(resultCode, resultMsg);
                } else {
                    callBack.payCancle();
                }
                LogUtils.D("pay failed resultMsg:" + resultMsg
                        + ", resultCode:" + resultCode);

            }

            // Carrier payment results are not handled.
            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean isCallSuccess) {

            }

        });
    }

    /**
     * Any server reply first removes the cached entry, even one that later fails to parse, while a
     * network failure keeps it for the next checkOrder. Only rt 0 with state 0 counts as paid;
     * e.g. rt 0 with state 1 gives PAY_DATA_ERROR "state = 1".
     */
    private void queryOrder(final String productCode, String orderNo, final String orderInfos, final int orderAmount, final OPPOPay.PayCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("device_id", getDeviceId());
            body.put("channel", AppInfoUtils.getFenvabexChannel());
            body.put("bundle_id", AppInfoUtils.getAppPackageName());
            body.put("product_code", productCode);
            body.put("order_no", orderNo);
            body.put("quantity", 1);
            HttpRequest request = new HttpRequest.ClientBuilder()
                    .addBodyParams(body.toString())
                    .build();
            HttpUtils.getInstance().post("oppo_query", OPPO_QUERY_ORDER_URL, request, new StringCallback() {

                @Override
                public void onSuccess(String result) {
                    Set<String> orders = SPUtils.getInstance().getStringSet(ORDER);

                    // Removal matches the exact string, so an entry that differs in any way stays
                    // cached.
                    orders.remove(orderInfos);
                    SPUtils.getInstance().put(ORDER, orders);
                    try {
                        JSONObject queryResult = new JSONObject(result);
                        int rt = queryResult.getInt("rt");

                        if (rt == 0) {
                            int state = queryResult.getInt("state");
                            if (state == 0) {
                                callback.paySuccess(productCode, orderAmount);
                            } else {
                                callback.payFailed(IAPCode.PAY_DATA_ERROR, "state = " + state);
                            }
                        } else {
                            callback.payFailed(IAPCode.PAY_DATA_ERROR, "rt = " + rt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LogUtils.E("query order failed :" + throwable.toString());
                    callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, throwable.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
        }
    }

    /**
     * Uses sDeviceId when it is set, otherwise asks DeviceUtils on each call.
     */
    private static String getDeviceId() {
        return sDeviceId == null ? DeviceUtils.getDeviceIdentifiers() : sDeviceId;
    }

    /**
     * price receives the server's orderAmount, either from the PayInfo or parsed from a cached
     * order.
     */
    public interface PayCallback {
        void paySuccess(String productCode, int price);

        void payCancle();

        void payFailed(int errorCode, String errorInfo);
    }
}
