package gsdk.impl.push.DEFAULT

/**
 * Where the push library reads the user's language and country, sent with the sender registration.
 */
interface LocaleInfoSource {
    fun getLanguage(): String?

    fun getCountry(): String?
}
