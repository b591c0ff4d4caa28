/*
 * Calls the payment server for balance, recharge orders, order history and billing data, signing
 * each request first. Each public method stores a numeric signature in its request object, then
 * sends it with ProtocolService to a path under the pay server URL: getOrder by POST, the others
 * by GET without timestamp. The signature reads the request's own non-public fields through their
 * getters, URL-encodes and MD5-hashes each non-empty value, and sums the character codes of the
 * hex digests. It then adds the same sum for the stored token.
 */
package com.zallevan.vcall.modules.setting;

import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.setting.dto.result.GetBalanceResult;
import com.zallevan.vcall.modules.setting.dto.result.GetMonthBillResult;
import com.zallevan.vcall.modules.setting.dto.result.GetOrderListResult;
import com.zallevan.vcall.modules.setting.dto.result.GetOrderResult;
import com.zallevan.vcall.modules.setting.dto.send.GetBalance;
import com.zallevan.vcall.modules.setting.dto.send.GetBillingOrder;
import com.zallevan.vcall.modules.setting.dto.send.GetMonthBilling;
import com.zallevan.vcall.modules.setting.dto.send.GetOrder;
import com.zallevan.vcall.modules.setting.dto.send.GetOrderList;
import com.zallevan.vcall.service.ProtocolService;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 支付接口帮助类
 */
public class PayHelper {

    private static final String SIGNATURE_PARAM = "signature";

    /**
     * 获取当前用户余额信息
     *
     * @param getBalance
     *            参数
     * @param callback
     *            结果回调
     */
    public static void getBalance(GetBalance getBalance,
            final GotResultCallback<GetBalanceResult> callback) {
        // The long signature is stored as its decimal text.
        getBalance.setSignature(getSignature(getBalance, true) + "");
        ProtocolService.getWithoutTimeStamp(ServerConfigCache.getPayServerUrl()
                        + "/AccountDataController/getAccountBalanceById",
                getBalance, callback);
    }

    /**
     * 获取充值订单
     *
     * 请求类型 : POST
     *
     * @param getOrder
     *            参数
     * @param callback
     *            结果回调
     */
    public static void getOrder(GetOrder getOrder,
            final GotResultCallback<GetOrderResult> callback) {
        getOrder.setSignature(getSignature(getOrder) + "");
        ProtocolService.post(ServerConfigCache.getPayServerUrl()
                + "/AccountOperation/addChargeOrder", getOrder, callback);
    }

    /**
     * 充值记录查询
     *
     * @param getOrderList
     *            参数
     * @param callback
     *            结果回调
     */
    public static void queryOrderHistory(
            GetOrderList getOrderList,
            final GotResultCallback<GetOrderListResult> callback) {
        getOrderList.setSignature(getSignature(getOrderList, true) + "");
        ProtocolService
                .getWithoutTimeStamp(ServerConfigCache.getPayServerUrl()
                                + "/AccountDataController/getOrderRecordList",
                        getOrderList, callback);
    }

    /**
     * 获取待月结账单信息（用于申请开票）
     *
     * @param getBillingOrder
     *            参数
     * @param callback
     *            结果回调
     */
    public static void getBillingOrder(GetBillingOrder getBillingOrder,
            final GotResultCallback<GetOrderResult> callback) {
        getBillingOrder.setSignature(getSignature(getBillingOrder, true) + "");
        ProtocolService.getWithoutTimeStamp(ServerConfigCache.getPayServerUrl()
                        + "/InvoiceController/addStayInvoice",
                getBillingOrder, callback);
    }

    /**
     * 获取月结账单信息（用于申请开票）
     *
     * @param getMonthBilling
     *            参数
     * @param callback
     *            结果回调
     */
    public static void getMonthBilling(GetMonthBilling getMonthBilling,
            final GotResultCallback<GetMonthBillResult> callback) {
        getMonthBilling.setSignature(getSignature(getMonthBilling, true) + "");
        ProtocolService
                .getWithoutTimeStamp(ServerConfigCache.getPayServerUrl()
                                + "/MonthBill/admin/findOtherMonthBill",
                        getMonthBilling, callback);
    }

    /**
     * 签名算法实现
     */
    private static long getSignature(Object obj) {
        return getSignature(obj, false);
    }

    /**
     * 签名算法实现 withEncoder 是否需要编码
     */
    private static long getSignature(Object obj, boolean withEncoder) {
        // Starts at zero and only grows: each hashed field adds its digest's character sum, and a
        // null object still gets the token term.
        long signature = 0;
        if (obj != null) {
            Class<?> cls = obj.getClass();
            // Only fields declared on the request's own class are read, not inherited ones;
            // reflection gives no fixed order, which does not matter because the results are
            // summed.
            Field[] declaredFields = cls.getDeclaredFields();
            Method method = null;
            Object rstObj;
            String rst;
            String paramValue;
            for (int i = 0; i < declaredFields.length; i++) {
                Field field = declaredFields[i];
                // Fields whose modifiers include public are left out of the signature.
                if (Modifier.toString(field.getModifiers()).contains("public")) {
                    // 不需要生成属性
                    continue;
                }
                String paramName = field.getName();
                String methodName;
                // Getter name rule, e.g. "name" gives getName, while "aB" (lowercase then
                // uppercase) gives getaB unchanged; a one-letter field "x" gives getX.
                if (policyField(paramName)) {
                    methodName = "get" + paramName;
                } else {
                    String firstLet = paramName.substring(0, 1).toUpperCase(
                            Locale.US);
                    methodName = "get" + firstLet + paramName.substring(1);
                }
                try {
                    // getMethod finds only public getters; a field without one is logged and
                    // contributes nothing.
                    method = cls.getMethod(methodName);
                    rstObj = method.invoke(obj);
                    // Null becomes empty text, which encodes to empty and is then skipped by the
                    // blank check, so null and empty fields add nothing.
                    if (rstObj == null) {
                        rstObj = "";
                    }
                    // 编码
                    paramValue = URLEncoder.encode(rstObj.toString(), "UTF-8");
                    if (StringUtil.isNotBlank(paramValue)) {
                        rst = md5(paramValue);
                        // A 32-character lowercase hex digest has codes from 48 ('0') to 102
                        // ('f'), so each field adds between 1536 and 3264.
                        signature += parseStrPlus(rst);
                    }
                } catch (NoSuchMethodException e) {
                    LogUtil.print("出现不存在的方法：" + e.getMessage());
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The token term is added even when obj is null; a null token gives an empty hash whose
        // sum is 0.
        signature += parseStrPlus(md5(Parmater.getToken()));
        return signature;
    }

    /**
     * 字段名首字母小写且第二个字母大写（如 aB）时返回true，此时Get方法名直接拼接字段名
     *
     * @param paramName 为需要拼接Get方法名称的字段名称
     */
    private static boolean policyField(String paramName) {
        boolean rst = false;
        // Names shorter than two characters never qualify.
        if (paramName.length() >= 2) {
            String first = paramName.substring(0, 1);
            String second = paramName.substring(1, 2);
            // The check uses case conversion, so a digit counts as both cases, e.g. "a1" qualifies
            // and yields the getter name geta1.
            if (first.toLowerCase(Locale.US).equals(first)
                    && second.toUpperCase(Locale.US).equals(second)) {
                rst = true;
            }
        }
        return rst;
    }

    /**
     * MD5算法实现
     */
    private static String md5(String plainStr) {
        String rst;
        // Null input yields empty text instead of throwing; a missing algorithm or encoding also
        // yields empty text.
        if (plainStr == null) {
            rst = "";
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(plainStr.getBytes("UTF-8"));
                StringBuilder tmp = new StringBuilder(bytes.length * 2);
                for (byte b : bytes) {
                    // Bytes under 0x10 get a leading zero, e.g. 0x0a becomes "0a", so each byte
                    // writes two hex digits and a successful result is 32 characters.
                    if ((b & 0xFF) < 0x10) {
                        tmp.append("0");
                    }
                    tmp.append(Integer.toHexString(b & 0xFF));
                }
                rst = tmp.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                rst = "";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                rst = "";
            }
        }
        return rst;
    }

    /**
     * 字符累加，相当于ASCII累加
     *
     * @param content 需参与累加的字符串
     * @return ASCII累加数
     */
    private static int parseStrPlus(String content) {
        // Adds each char's numeric code, e.g. "ab" gives 97 + 98 = 195; empty text gives 0.
        int rstInt = 0;
        int len = content.length();
        for (int i = 0; i < len; i++) {
            rstInt += content.charAt(i);
        }
        return rstInt;
    }
}
