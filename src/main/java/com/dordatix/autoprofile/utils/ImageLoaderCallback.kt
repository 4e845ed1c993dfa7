/*
 * Receives the bitmap that loadCircularImage delivers once Glide has loaded it.
 */
package com.dordatix.autoprofile.utils

import android.graphics.Bitmap

interface ImageLoaderCallback {
    fun onResourceReady(resource: Bitmap?)
}
