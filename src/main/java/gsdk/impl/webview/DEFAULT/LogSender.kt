package gsdk.impl.webview.DEFAULT

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** The gallery's page adapter: one image fragment a page. */
abstract class LogSender(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager)
