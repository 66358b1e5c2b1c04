/*
 * Option set for a request, made through OptionsBuilder; unset flags read as false through the
 * getters.
 */
package gsdk.library.wrapper_jsbridge;

public class RequestOptions2 {

    /**
     * Boxed so that unset (null) can be told apart from false; the getters hide the difference.
     */
    public Boolean enabled;
    public String name;
    public Boolean visible;
    public Boolean cacheable;
    public Boolean secure;

    private RequestOptions2(Boolean enabled, String name, Boolean visible, Boolean cacheable, Boolean secure) {
        this.enabled = enabled;
        this.name = name;
        this.visible = visible;
        this.cacheable = cacheable;
        this.secure = secure;
    }

    /**
     * Returns a boxed Boolean but never null: null maps to false.
     */
    public Boolean isEnabled() {
        return enabled == null ? false : enabled;
    }

    /**
     * Not defaulted; null when the builder's setName was never called.
     */
    public String getName() {
        return name;
    }

    public Boolean isVisible() {
        return visible == null ? false : visible;
    }

    public Boolean isCacheable() {
        return cacheable == null ? false : cacheable;
    }

    public Boolean isSecure() {
        return secure == null ? false : secure;
    }

    public static class OptionsBuilder {
        public String name;
        public Boolean enabled;
        public Boolean cacheable;
        public Boolean secure;
        /**
         * Only visible starts as true, so built options are visible unless setVisible is called
         * with false or null.
         */
        public Boolean visible = true;

        @Deprecated
        public OptionsBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public OptionsBuilder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public OptionsBuilder setVisible(Boolean visible) {
            this.visible = visible;
            return this;
        }

        public OptionsBuilder setCacheable(Boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public OptionsBuilder setSecure(Boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * Passes the current builder values, so one builder can build several option sets.
         */
        public RequestOptions2 build() {
            return new RequestOptions2(enabled, name, visible, cacheable, secure);
        }
    }

}
