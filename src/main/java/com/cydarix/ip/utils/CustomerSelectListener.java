/*
 * Declares eight selection callbacks, each handing the implementer one chosen item, so a single
 * listener object can receive picks of customers, pickups, destinations, pay modes, units and
 * packings.
 */
package com.cydarix.ip.utils;

import com.cydarix.ip.ptlmodel.detinationDetailsModel;
import com.cydarix.ip.ptlmodel.getCustomerListModel;
import com.cydarix.ip.ptlmodel.getPayModeModel;
import com.cydarix.ip.ptlmodel.packingListModel;
import com.cydarix.ip.ptlmodel.pickupDetailsModel;

public interface CustomerSelectListener {
    void onItemCustomerSelectListener(getCustomerListModel.Table item);
    void onItemPickupSelectListener(pickupDetailsModel.Table item);
    void onItemDestinationSelectListener(detinationDetailsModel.Table item);
    void onItemPayModeSelectListener(getPayModeModel item);
    /**
     * Both unit callbacks receive plain strings rather than model objects, unlike the other
     * callbacks.
     */
    void onItemUomSelectListener(String item);
    void onItemSubUomSelectListener(String item);
    /**
     * Both packing callbacks take the same row type, so which of the two methods is called is the
     * only thing that tells the selections apart.
     */
    void onItemPackingSelectListener(packingListModel.Table item);
    void onItemPackingIISelectListener(packingListModel.Table item);
}
