// Stand-in for the Facebook sign-in library's configuration: keeps the app id, namespace, permissions and login behaviour.
package com.sromku.simple.fb;

import com.facebook.login.LoginBehavior;

/**
 * Builder writes into one held configuration, and build returns that same object, so later setter
 * calls still change it.
 */
public class SimpleFacebookConfiguration {

    String appId;
    String namespace;
    Permission[] permissions = new Permission[0];
    LoginBehavior loginBehavior;

    public static class Builder {
        private final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration();

        public Builder setAppId(String appId) {
            configuration.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            configuration.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            configuration.permissions = permissions;
            return this;
        }

        public Builder setLoginBehavior(LoginBehavior loginBehavior) {
            configuration.loginBehavior = loginBehavior;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return configuration;
        }
    }
}
