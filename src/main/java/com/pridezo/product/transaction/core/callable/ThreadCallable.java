/*
 * Calls a public method, chosen by name and taking one Map, on a target object by reflection, so
 * that a payment step can run as a Callable task that yields a PayResult.
 */
package com.pridezo.product.transaction.core.callable;

import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.form.PayResult;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadCallable implements Callable<PayResult> {

    private static Logger logger = LoggerFactory.getLogger(ThreadCallable.class);

    private Object obj;
    private String metName;
    private PayChannel payChannel;
    private String sendChlNum;
    private Map<String, String> paramMap;

    public ThreadCallable(){}

    public ThreadCallable(Object obj, String metName, PayChannel payChannel, String sendChlNum, Map<String, String> paramMap) {
        this.obj = obj;
        this.metName = metName;
        this.payChannel = payChannel;
        this.sendChlNum = sendChlNum;
        this.paramMap = paramMap;
    }

    @Override
    public PayResult call() throws Exception {

        PayResult payResult = new PayResult();
        payResult.setPayChannel(payChannel);
        payResult.setSendChlNum(sendChlNum);
        try {
            // getMethod finds only public methods whose single parameter erases to Map, so a wrong
            // name or signature fails at this lookup.
            Method method = obj.getClass().getMethod(metName, Map.class);
            payResult = (PayResult)method.invoke(obj, paramMap);
        }catch (Exception e) {
            logger.error("通道:{},支付业务异常,异常信息:{}",payChannel,e.getMessage());
            payResult.setCode("111111");
        }


        return payResult;
    }
}
