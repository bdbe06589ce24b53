// Stand-in for the Facebook sign-in library's profile: the id, name and email of the signed-in account.
package com.sromku.simple.fb.entities;

import java.util.ArrayList;
import java.util.List;

public class Profile {

    private final String id;
    private final String name;
    private final String email;

    public Profile(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** The fields asked for; the stand-in always answers id, name and email. */
    public static class Properties {
        final List<String> fields = new ArrayList<String>();

        public static class Builder {
            private final Properties properties = new Properties();

            public Builder add(String field) {
                properties.fields.add(field);
                return this;
            }

            public Properties build() {
                return properties;
            }
        }
    }
}
