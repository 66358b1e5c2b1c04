package gsdk.impl.webview.DEFAULT

/** Hears what the gallery screen did with the images it showed. */
interface GalleryCallback
