/*
 * Callback interface with four methods, each passing one selected item of a different model type
 * to the implementer.
 */
package com.cydarix.ip.utils;

import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;

public interface ItemsByDateListener {
    void onItemDataByDateListener(assetVerifyDetailsModel item);
    /**
     * Same signature as ItemsBranchListener's method, yet the two interfaces are unrelated types.
     */
    void onItemBranchListListener(branchListModel item);
    void onItemVehicleListListener(vehicleListModel item);
    void onItemScanLabelBranchListener(getBranchScanLabels item);
}
