package configs

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the image at [url] into [view]. */
fun load(view: ImageView, url: String?) {
    // The request follows the view's context lifecycle; a null url goes to Glide as is.
    Glide.with(view.context).load(url).into(view)
}
