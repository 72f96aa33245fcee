/*
 * Public RecyclerView item decoration with no overrides, so it adds no drawing or offsets.
 */
package com.cydarix.ip.widget;

import androidx.recyclerview.widget.RecyclerView;

public class ShadowDecorator extends RecyclerView.ItemDecoration {
}
