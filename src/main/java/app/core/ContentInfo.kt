/*
 * Carries one page of content ids with paging totals, an image path, an icon and optional tags.
 */
package app.core

import com.evrorex.diet.R

class ContentInfo(
    val contentIds: List<Int>,
    val pageIndex: Int,
    val pageSize: Int,
    val total: Int,
    val imgPath: String,
    val iconRes: Int = R.mipmap.ic_launcher,
    val tags: List<String>? = null
)
