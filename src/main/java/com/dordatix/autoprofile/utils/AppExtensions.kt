/*
 * Kotlin extensions that load images through Glide into ImageViews, into callbacks or as a
 * blocking Bitmap, plus a list-trimming helper. Most ImageView variants first pass the path
 * through AppUtils.fitImageWidth with a pixel size, then set a placeholder, an error drawable and
 * full disk caching. The loadImage overloads and loadRoundTransformedImage all funnel into the
 * eight-argument loadImage, whose flags decide width fitting, dp conversion, animation and circle
 * cropping. loadCircularImage and getBitmap build their own circle-cropped bitmap requests
 * instead.
 */
package com.dordatix.autoprofile.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import app.image.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.dordatix.autoprofile.R
import java.security.MessageDigest
import java.util.concurrent.ExecutionException

/**
 * Loads a bitmap fitted to size and hands it to callback once ready; a null or empty path does
 * nothing.
 */
fun ImageView.loadCircularImage(
    imagePath: String?,
    size: Int,
    callback: ImageLoaderCallback
) {
    if (TextUtils.isEmpty(imagePath)) return

    // size is in dp and is converted to pixels before being passed to fitImageWidth.
    val albumArt = AppUtils.fitImageWidth(imagePath, AppUtils.dpToPx(size))
    val glideRequest = Glide.with(context).asBitmap()
    glideRequest.load(albumArt)
    glideRequest.circleCrop()
        .placeholder(R.drawable.default_album_art)
        .error(R.drawable.default_album_art)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // onLoadFailed is not overridden, so a failed load never reaches the callback;
                // only a delivered bitmap does.
                callback.onResourceReady(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
}

/**
 * Loads the path as a circle-cropped bitmap and blocks the calling thread until Glide finishes. It
 * returns null for an empty path, a null receiver, or a failed or interrupted load.
 */
fun Context?.getBitmap(imagePath: String?): Bitmap? {
    if (TextUtils.isEmpty(imagePath)) return null

    if (null != this) {
        return try {
            val glideRequest = Glide.with(this).asBitmap()
            glideRequest.load(imagePath)
            glideRequest.circleCrop()
                .placeholder(R.drawable.default_album_art)
                .error(R.drawable.default_album_art)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                // Target.SIZE_ORIGINAL for both sides keeps the original size
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
        } catch (ignored: ExecutionException) {
            null
        } catch (ignored: InterruptedException) {
            null
        }
    }
    return null
}

fun ImageView.loadCircularImage(imagePath: String?, size: Int, roundRadius: Float) {
    if (TextUtils.isEmpty(imagePath)) return

    val albumArt = AppUtils.fitImageWidth(imagePath, AppUtils.dpToPx(size))
    val glideRequest = Glide.with(context).asBitmap()
    glideRequest.load(albumArt)
    glideRequest.circleCrop()
        .placeholder(R.drawable.default_album_art)
        .error(R.drawable.default_album_art)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
}

/**
 * Always fits the image width and animates, and never applies the circle transform.
 */
fun ImageView.loadImage(
    path: String?,
    placeholder: Int,
    errorImage: Int,
    size: Int,
    isDpConversionRequired: Boolean = true
) {
    loadImage(path, placeholder, errorImage, size, true, isDpConversionRequired, true, false)
}

/**
 * A null or empty path does nothing. With isFitImageWidth, the path is fitted to size, which is
 * treated as dp when isDpConversionRequired is set and as pixels otherwise.
 */
fun ImageView.loadImage(
    path: String?,
    placeholder: Int,
    errorImage: Int,
    size: Int,
    isFitImageWidth: Boolean = true,
    isDpConversionRequired: Boolean = true,
    hasAnimation: Boolean = true,
    isCircularImage: Boolean = false
) {
    if (TextUtils.isEmpty(path)) return

    // For example, size 48 with isDpConversionRequired becomes AppUtils.dpToPx(48) before fitting.
    // Without isFitImageWidth the path is used as given and size is ignored.
    val finalUrl = if (isFitImageWidth) AppUtils.fitImageWidth(path, if (isDpConversionRequired) AppUtils.dpToPx(size) else size) else
        path

    val request = Glide.with(context).load(finalUrl)
    // Crops the bitmap to a circle
    if (isCircularImage)
        request.transform(object : BitmapTransformation() {
            override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            }

            override fun transform(
                pool: BitmapPool,
                toTransform: Bitmap,
                outWidth: Int,
                outHeight: Int
            ): Bitmap {
                // outWidth and outHeight are not used; the circle is computed from the source
                // bitmap alone by AppUtils.toCircle.
                return AppUtils.toCircle(pool, toTransform)
            }
        })
    if (!hasAnimation)
        // Animation stays on by default; only a false hasAnimation turns it off.
        request.dontAnimate()
    request.placeholder(placeholder)
        .error(errorImage)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(this)
}

/**
 * Circle transform on the unchanged path; size is unused because the width is not fitted.
 */
fun ImageView.loadRoundTransformedImage(path: String?, placeholder: Int, errorImage: Int, hasAnimation: Boolean) {
    loadImage(path, placeholder, errorImage, 0, false, false, hasAnimation, true)
}

fun ImageView.loadRoundTransformedImage(path: String?, placeholder: Int, errorImage: Int, size: Int, hasAnimation: Boolean) {
    // Fits the width with size treated as dp, then applies the circle transform.
    loadImage(path, placeholder, errorImage, size, true, true, hasAnimation, true)
}

fun ImageView.loadImage(path: String?, size: Int, isDpConversionRequired: Boolean = true) {
    // Uses the default album art as both placeholder and error image, and always fits the width
    // without circle cropping.
    loadImage(path, R.drawable.default_album_art, R.drawable.default_album_art, size, true, isDpConversionRequired, true, false)
}

/**
 * Here size is in dp.
 */
fun ImageView.loadImage(path: String?, size: Int) {
    loadImage(path, R.drawable.default_album_art, R.drawable.default_album_art, size, true, true, true, false)
}

fun ImageView.loadImage(resid: Int): ViewTarget<ImageView, Drawable> {
    // Returning the target lets a caller clear or reuse this load.
    return Glide.with(this.context)
        .load(resid)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(this)
}

fun <T> List<T>.trimList(newSize: Int): List<T> {
    // Returns the same list when it already fits. Otherwise it returns a subList view of the first
    // newSize items; for example, five items with newSize 3 keep indices 0 to 2. A negative
    // newSize on a non-empty list makes subList throw.
    if (this.isEmpty() || this.size <= newSize) return this
    return this.subList(0, newSize)
}
