// Stand-in for the views that the Kotlin Android Extensions plugin (no longer served) made from
// layout/gif_and_sticker_container.xml: each one is looked up by its id under the given view.
package kotlinx.android.synthetic.main.gif_and_sticker_container.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.quadarix.bobbleapp.R
import com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl

val View.bottom_menu_container: View get() = findViewById(R.id.bottom_menu_container)
val View.frame_gif_and_sticker_container: FrameLayout get() = findViewById(R.id.frame_gif_and_sticker_container)
val View.iv_add_head: HeadFloatingIconImpl get() = findViewById(R.id.iv_add_head)
val View.iv_emoji: ImageView get() = findViewById(R.id.iv_emoji)
val View.iv_gif: ImageView get() = findViewById(R.id.iv_gif)
val View.iv_gif_movies: ImageView get() = findViewById(R.id.iv_gif_movies)
val View.iv_keyboard_gif: ImageView get() = findViewById(R.id.iv_keyboard_gif)
val View.iv_sticker: ImageView get() = findViewById(R.id.iv_sticker)
