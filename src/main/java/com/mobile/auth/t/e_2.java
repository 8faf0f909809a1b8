/*
 * Defines a queued request whose result type is f_2. The constructor hands the work to a
 * com.mobile.auth.p.f_2 built from the config manager, key, request config and timeout, and fixes
 * the thread, execute and callback strategies. The request is identified by the string returned
 * from requestConfig.b().
 */
package com.mobile.auth.t;

import com.mobile.auth.u.f_2;
import com.nirvana.tools.requestqueue.Callback;
import com.nirvana.tools.requestqueue.Request;
import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

public class e_2 extends Request<f_2> {

    private String a;

    public e_2(com.mobile.auth.gatewayauth.manager.f_2 authConfigManager, Callback<f_2> ackCallback, long requestTimeout, String key, com.mobile.auth.gatewayauth.manager.a_2.b_2 requestConfig) {
        super(ackCallback, new com.mobile.auth.p.f_2(authConfigManager, key, requestConfig, requestTimeout), ThreadStrategy.THREAD, ExecuteStrategy.USE_PREV, CallbackStrategy.LIST, requestTimeout, f_2.class);
        // The key is read once here, so requestConfig must be non-null; getKey returns this stored
        // value.
        this.a = requestConfig.b();
    }

    @Override
    public String getKey() {
        try {
            return a;
        } catch (Throwable t) {
            try {
                com.mobile.auth.gatewayauth.a_2.a(t);
                return null;
            } catch (Throwable t1) {
                com.mobile.auth.gatewayauth.a_2.a(t1);
            }
        }
        return null;
    }
}
