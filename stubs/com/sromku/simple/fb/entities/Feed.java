// Stand-in for the Facebook sign-in library's feed post: holds the fields of a post to publish.
package com.sromku.simple.fb.entities;

/**
 * Feed.Builder fills the fields of a single held Feed, and build hands back that object; unset
 * fields stay null.
 */
public class Feed {

    String message;
    String name;
    String caption;
    String description;
    String picture;
    String link;

    public static class Builder {
        private final Feed feed = new Feed();

        public Builder setMessage(String message) {
            feed.message = message;
            return this;
        }

        public Builder setName(String name) {
            feed.name = name;
            return this;
        }

        public Builder setCaption(String caption) {
            feed.caption = caption;
            return this;
        }

        public Builder setDescription(String description) {
            feed.description = description;
            return this;
        }

        public Builder setPicture(String picture) {
            feed.picture = picture;
            return this;
        }

        public Builder setLink(String link) {
            feed.link = link;
            return this;
        }

        public Feed build() {
            return feed;
        }
    }
}
