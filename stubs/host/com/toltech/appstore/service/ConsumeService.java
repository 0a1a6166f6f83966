/*
 * Plain stand-in for the Zhejiang box's consume service (com.toltech.appstore.service, bound as
 * action "itv.service.consume"), for the test and example class path only; the real one ships with
 * the box. It answers NOT ORDERED: prodAuth gives result code "1" for every product ("0" would be
 * ordered). The host binds a new ConsumeService.Stub() as the service's binder.
 */
package com.toltech.appstore.service;

import android.os.Binder;
import android.os.IBinder;

public interface ConsumeService {

    OrderResult prodAuth(String productId);

    class Stub extends Binder implements ConsumeService {

        public static ConsumeService asInterface(IBinder binder) {
            return binder instanceof ConsumeService ? (ConsumeService) binder : null;
        }

        @Override
        public OrderResult prodAuth(String productId) {
            return new OrderResult("1", "产品未订购: " + productId);
        }
    }
}
