/*
 * Holds title, description, image and color resource IDs for one privilege page; color defaults to
 * white.
 */
package com.selnevex.pro.module.billing.vip.item

import com.mbridge.msdk.R

class Privilege(val titleRes: Int, val descRes: Int, val imageRes: Int, val colorRes: Int = R.color.white)
