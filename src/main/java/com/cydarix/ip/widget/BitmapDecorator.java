/*
 * Package-private RecyclerView item decoration that overrides nothing, so it keeps the base
 * defaults.
 */
package com.cydarix.ip.widget;

import androidx.recyclerview.widget.RecyclerView;

class BitmapDecorator extends RecyclerView.ItemDecoration {
}
