// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): the session of a signed-in
// account: its uid (a stable number made from the account name) and its bduss token.
package com.baidu.sapi2;

import java.util.UUID;

public class SapiAccount {
    public String uid;
    public String bduss;
    public String username;

    SapiAccount(String username) {
        this.username = username;
        this.uid = String.valueOf(username.hashCode() & 0x7fffffffL);
        this.bduss = UUID.randomUUID().toString().replace("-", "");
    }

    /** Ends this session, when it is the manager's current one. */
    public void clear() {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (manager.getSession() == this) {
            manager.logout();
        }
    }
}
