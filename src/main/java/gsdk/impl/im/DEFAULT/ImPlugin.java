package gsdk.impl.im.DEFAULT;

/**
 * An extension of the IM session that its host may provide.
 */
public interface ImPlugin {
}
