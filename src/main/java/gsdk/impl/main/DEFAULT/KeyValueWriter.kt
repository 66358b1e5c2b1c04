/*
 * Declares the string key-value write operations; no behaviour is defined here, so each
 * implementer supplies it.
 */
package gsdk.impl.main.DEFAULT

public interface KeyValueWriter {
  public fun saveValue(key: String, value: String)
  public fun updateValue(key: String, value: String)
  public fun writeContent(key: String, value: String)
  public fun removeValue(tar: String, content: String)
}
