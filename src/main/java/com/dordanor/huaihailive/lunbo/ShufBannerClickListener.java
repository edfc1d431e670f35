/*
 * Single-method callback that receives an int position when a click is reported.
 */
package com.dordanor.huaihailive.lunbo;

public interface ShufBannerClickListener {
    void onClick(int position);
}
