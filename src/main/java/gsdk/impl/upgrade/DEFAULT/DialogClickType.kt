package gsdk.impl.upgrade.DEFAULT

/** Which button of the default upgrade dialog was pressed. */
enum class DialogClickType {
    CONFIRM,
    CANCEL
}
