/*
 * Single-method callback that hands the implementer a chosen branchListModel item.
 */
package com.cydarix.ip.utils;

import com.cydarix.ip.model.branchListModel;

public interface ItemsBranchListener {
    void onItemBranchListListener(branchListModel item);
}
