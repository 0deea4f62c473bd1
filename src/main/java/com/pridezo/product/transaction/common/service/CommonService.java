package com.pridezo.product.transaction.common.service;

import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.product.transaction.common.ScriptManager;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.util.GsonHelper;
import com.pridezo.product.transaction.common.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Service;

/**
 * Signs and verifies messages: the merchant side with the sign_key setting, the gateway side with
 * xinyi_sign_key. The signature is the upper-case MD5 of every non-blank entry but signature,
 * sorted by key and joined k=v with &amp;, followed by &amp;key=secret.
 */
@Service("commonService")
public class CommonService {

    private static final String SIGNATURE = "signature";

    /**
     * The map with its signature, signed with the merchant key.
     */
    public Map<String, String> signData(Map<String, String> data) {
        return sign(data, ScriptManager.getScriptManager().getLocalConfig("sign_key"));
    }

    /**
     * The map with its signature, signed with the gateway key.
     */
    public Map<String, String> xinyiSignData(Map<String, String> data) {
        return sign(data, ScriptManager.getScriptManager().getLocalConfig("xinyi_sign_key"));
    }

    /**
     * Checks the signature of a JSON message signed by the merchant.
     */
    public void validateData(String json) throws ServiceException {
        validate(json, ScriptManager.getScriptManager().getLocalConfig("sign_key"));
    }

    /**
     * Checks the signature of a JSON message signed by the gateway.
     */
    public void xinyiValidateData(String json) throws ServiceException {
        validate(json, ScriptManager.getScriptManager().getLocalConfig("xinyi_sign_key"));
    }

    public static String signature(Map<String, String> data, String key) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(data).entrySet()) {
            if (!SIGNATURE.equals(entry.getKey()) && StringUtils.notBlank(entry.getValue())) {
                content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return MD5Utils.md5Upper(content.append("key=").append(key).toString());
    }

    private Map<String, String> sign(Map<String, String> data, String key) {
        Map<String, String> signed = new HashMap<>(data);
        signed.put(SIGNATURE, signature(data, key));
        return signed;
    }

    private void validate(String json, String key) throws ServiceException {
        Map<String, String> data;
        try {
            data = GsonHelper.convertMapFromJson(json);
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null || StringUtils.isBlank(data.get(SIGNATURE)) || !data.get(SIGNATURE).equals(signature(data, key))) {
            throw new ServiceException(ErrorBuilderTool.buildError("000505"));
        }
    }
}
