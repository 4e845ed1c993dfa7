package app.image

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import java.security.MessageDigest

/**
 * Does nothing when url is null or empty, so no placeholder or error image is shown then.
 */
fun ImageView.load(url: String?, placeholder: Int, errorImage: Int, imageSize: Int,
         isFitImageWidth: Boolean, isDpConversionRequired: Boolean, isAnimationRequired: Boolean, isCircularImage: Boolean) {
  if (!TextUtils.isEmpty(url)) {
    val finalImageUrl: String?
    finalImageUrl = if (isFitImageWidth) {
      // When set, imageSize is taken as dp and converted to pixels before the width is fitted into
      // the url.
      if (isDpConversionRequired) {
        val convertedSize = AppUtils.dpToPx(imageSize)
        AppUtils.fitImageWidth(url, convertedSize)
      } else {
        AppUtils.fitImageWidth(url, imageSize)
      }
    } else {
      url
    }
    val requestBuilder = d.d.a.b_2.d(context).a(finalImageUrl)
    if (isCircularImage)
      requestBuilder.a(object: d.d.a.o.q.d.f_2() {
        override fun transform(pool: d.d.a.o.o.a0.e_2, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
          return AppUtils.circleCrop(pool, toTransform)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {

        }
      })
    if (!isAnimationRequired) {
      requestBuilder.c()
    }
    requestBuilder.c(placeholder).a(errorImage).a(d.d.a.o.o.j_2.c).a(this)
  }
}


/**
 * Always fits the image width, keeps animation and never crops to a circle.
 */
fun ImageView.load(url: String?, placeholder: Int, errorImage: Int, imageSize: Int,
         isDpConversionRequired: Boolean) {
  load(url, placeholder, errorImage, imageSize, isFitImageWidth = true, isDpConversionRequired = isDpConversionRequired,
    isAnimationRequired = true, isCircularImage = false)
}
