/*
 * Order detail request with an added LngOrderPayment field; JSON conversion is inherited
 * unchanged.
 */
package com.gardevo.lngshop.gateway.order;

import com.gardevo.lngshop.model.LngOrderPayment;

public class LngStationServiceOrderPaidRequest extends LngStationServiceOrderDetailRequest {

    public LngOrderPayment lngOrderPayment;

    public LngStationServiceOrderPaidRequest(String resource) {
        super(resource);
    }
}
