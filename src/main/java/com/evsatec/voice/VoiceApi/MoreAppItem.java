/*
 * Plain holder for one app tile: the display name, the icon URL and the link opened on tap.
 * ExitActivity and SkipActivity fill it through setters, and AppListAdapter reads it.
 */
package com.evsatec.voice.VoiceApi;

public class MoreAppItem {

    String name;
    String imageUrl;
    String link;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public void setImageUrl(String image) {
        this.imageUrl = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
