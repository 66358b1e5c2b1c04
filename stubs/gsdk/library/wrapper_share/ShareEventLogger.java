// Stand-in for the UG share SDK's event logger (relocated into gsdk.library.wrapper_share): the token
// dialogs' events go to the share log.
package gsdk.library.wrapper_share;

public final class ShareEventLogger {
    private ShareEventLogger() {
    }

    public static void logTokenAction(ShareParams params, String action) {
        logTokenAction(params, action, "show");
    }

    public static void logTokenAction(ShareParams params, String action, String result) {
        ShareLogger.log("ShareEvent", "token " + action + " " + result + (params == null ? "" : " " + params.getTargetUrl()));
    }

    public static void logRecognizeShow(ShareDataModel model) {
        logRecognizeAction(model, "show");
    }

    public static void logRecognizeAction(ShareDataModel model, String action) {
        ShareLogger.log("ShareEvent", "recognize " + action + (model == null ? "" : " " + model.getToken()));
    }
}
