// Stand-in for Umeng's UMWeb, a shared link (sharing service, not rebuilt), with the members the app calls.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title, description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }

    public String getTitle() {
        return title;
    }

    /** The text a plain share carries: title, description and link. */
    public String toText() {
        return (title == null ? "" : title + "\n") + (description == null ? "" : description + "\n") + url;
    }
}
