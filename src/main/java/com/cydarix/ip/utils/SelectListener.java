/*
 * Callback interface with three click handlers, each receiving the clicked item as its own model
 * type.
 */
package com.cydarix.ip.utils;

import com.cydarix.ip.model.allAssetDetailsModel;
import com.cydarix.ip.model.cityEmplNameModel;
import com.cydarix.ip.model.recordModel;

public interface SelectListener {
    void onItemClicked(recordModel item);
    void onAssetItemClicked(allAssetDetailsModel item);
    void onCityEmplItemClicked(cityEmplNameModel item);
}
