/*
 * EventBus message whose flag tells subscribers whether the user is now logged in.
 * LoginOverdueDialog posts it with false.
 */
package com.ixleza.cardsuser.event;

/**
 * Function 登录成功事件
 */
public class LoginSuccessEvent {

    private boolean login;

    public LoginSuccessEvent(boolean login) {
        this.login = login;
    }

    public boolean getLogin() {
        return login;
    }
}
