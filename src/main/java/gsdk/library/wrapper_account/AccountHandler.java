/*
 * Abstract base for per-method account handlers: each instance is built around exactly one of a
 * login, bind or profile handler, and subclasses run the matching operation from a bundle and can
 * cancel it.
 */
package gsdk.library.wrapper_account;

import android.os.Bundle;

/**
 * 代理登录处理入口类
 */
public abstract class AccountHandler {

    /**
     * Each constructor sets exactly one of these three fields; the other two start null.
     */
    public LoginHandler loginHandler;
    public BindHandler bindHandler;
    public ProfileHandler profileHandler;

    /**
     * 构造器
     * @param loginHandler 登錄回調
     */
    public AccountHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
        this.bindHandler = null;
        this.profileHandler = null;
    }

    /**
     * 构造器
     * @param bindHandler 綁定回調
     */
    public AccountHandler(BindHandler bindHandler) {
        this.bindHandler = bindHandler;
        this.loginHandler = null;
        this.profileHandler = null;
    }

    /**
     * 构造器
     * @param profileHandler 獲取用戶信息回調
     */
    public AccountHandler(ProfileHandler profileHandler) {
        this.profileHandler = profileHandler;
        this.loginHandler = null;
        this.bindHandler = null;
    }

    public abstract void login(Bundle bundle);

    public abstract void cancelLogin();

    public abstract void bindAccount(Bundle bundle);

    public abstract void cancelBind();

    public abstract void fetchProfile(Bundle bundle);

    public abstract void cancelProfile();

    /**
     * 登录Handler构建工厂
     */
    public interface AccountHandlerFactory {
        /**
         * Each create method returns a new handler wired to the given handler; ProfileHandler, for
         * example, calls createProfile and then fetchProfile on the result.
         */
        AccountHandler createLogin(LoginHandler loginHandler);

        AccountHandler createBind(BindHandler bindHandler);

        AccountHandler createProfile(ProfileHandler profileHandler);
    }
}
