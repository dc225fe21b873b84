// Stand-in for the views that the Kotlin Android Extensions plugin (no longer served) made from
// layout/custom_view_gif_movies.xml: each one is looked up by its id under the given view.
package kotlinx.android.synthetic.main.custom_view_gif_movies.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quadarix.bobbleapp.R

val View.category_loader_text: TextView get() = findViewById(R.id.category_loader_text)
val View.category_loader_view: View get() = findViewById(R.id.category_loader_view)
val View.loader: View get() = findViewById(R.id.loader)
val View.recent_icon: ImageView get() = findViewById(R.id.recent_icon)
val View.shimmer1: View get() = findViewById(R.id.shimmer1)
val View.shimmer2: View get() = findViewById(R.id.shimmer2)
val View.shimmer3: View get() = findViewById(R.id.shimmer3)
val View.shimmer4: View get() = findViewById(R.id.shimmer4)
val View.shimmer_big1: View get() = findViewById(R.id.shimmer_big1)
val View.shimmer_big2: View get() = findViewById(R.id.shimmer_big2)
val View.shimmer_big3: View get() = findViewById(R.id.shimmer_big3)
val View.shimmer_big4: View get() = findViewById(R.id.shimmer_big4)
val View.shimmer_big_views: View get() = findViewById(R.id.shimmer_big_views)
val View.stickerViewPager: ViewPager get() = findViewById(R.id.stickerViewPager)
