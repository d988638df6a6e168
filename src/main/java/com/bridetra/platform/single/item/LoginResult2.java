/*
 * Response subclass that carries one bduid string, with a toString that labels it DKLoginResult.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;

public class LoginResult2 extends Response implements Serializable {
    private String bduid;

    public String getBduid() {
        return bduid;
    }

    public void setBduid(String bduid) {
        this.bduid = bduid;
    }

    @Override
    public String toString() {
        // Wraps the value in single quotes, so an unset bduid prints as bduid='null'.
        return "DKLoginResult{" +
                "bduid='" + bduid + '\'' +
                '}';
    }
}
