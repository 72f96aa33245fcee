/*
 * Single-method callback that delivers a chosen DatesModel item to its implementer.
 */
package com.cydarix.ip.utils;

import com.cydarix.ip.model.DatesModel;

public interface SelectDateListener {
    void onItemDateListener(DatesModel item);
}
