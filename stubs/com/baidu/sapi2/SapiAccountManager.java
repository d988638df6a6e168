// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): the account manager. It
// holds the current session (null when signed out) and the account service; it needs no init.
package com.baidu.sapi2;

public class SapiAccountManager {
    private static SapiAccountManager instance;

    private final SapiAccountService accountService = new SapiAccountService(this);
    private SapiAccount session;

    public static synchronized SapiAccountManager getInstance() {
        if (instance == null) {
            instance = new SapiAccountManager();
        }
        return instance;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public SapiAccount getSession() {
        return session;
    }

    /** The session's value under key ("bduss"), or null when signed out. */
    public String getSession(String key) {
        return session != null && "bduss".equals(key) ? session.bduss : null;
    }

    public void logout() {
        session = null;
    }

    SapiAccount signIn(String username) {
        session = new SapiAccount(username);
        return session;
    }
}
