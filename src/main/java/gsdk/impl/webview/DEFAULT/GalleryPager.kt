package gsdk.impl.webview.DEFAULT

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The gallery's pager of images. */
class GalleryPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
