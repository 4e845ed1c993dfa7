/*
 * Adds ImageView extension functions that load an image URL into the view through Glide. They can
 * rewrite the URL with a width taken from imageSize, converted from dp first when asked, crop the
 * bitmap to a circle, or skip Glide's animation. The short overload always fits the width, keeps
 * the animation and skips the circle crop. A null or empty URL starts no request at all, so the
 * view keeps whatever it already shows and no placeholder is set.
 */
@file:JvmName("ImageLoader")

package app.image

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

fun ImageView.load(url: String?, placeholder: Int, errorImage: Int, imageSize: Int,
         isFitImageWidth: Boolean, isDpConversionRequired: Boolean, isAnimationRequired: Boolean, isCircularImage: Boolean) {
  if (!TextUtils.isEmpty(url)) {
    val finalImageUrl: String?
    finalImageUrl = if (isFitImageWidth) {
      // With fitting on, the width passed to fitImageWidth is either imageSize itself or its pixel
      // conversion from dpToPx.
      if (isDpConversionRequired) {
        val convertedSize = AppUtils.dpToPx(imageSize)
        AppUtils.fitImageWidth(url, convertedSize)
      } else {
        AppUtils.fitImageWidth(url, imageSize)
      }
    } else {
      url
    }
    val requestBuilder = Glide.with(context).load(finalImageUrl)
    if (isCircularImage)
      requestBuilder.transform(object: BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
          return AppUtils.toCircle(pool, toTransform)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {

        }
      })
    if (!isAnimationRequired) {
      requestBuilder.dontAnimate()
    }
    // DiskCacheStrategy.ALL caches both the fetched source data and the transformed result.
    requestBuilder.placeholder(placeholder).error(errorImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
  }
}


fun ImageView.load(url: String?, placeholder: Int, errorImage: Int, imageSize: Int,
         isDpConversionRequired: Boolean) {
  load(url, placeholder, errorImage, imageSize, isFitImageWidth = true, isDpConversionRequired = isDpConversionRequired,
    isAnimationRequired = true, isCircularImage = false)
}
