/*
 * Holds a station's seven string fields, all public and also reachable through getter/setter
 * pairs. Gson in Favorite_save_Prefrence stores these fields under their names, so renaming one
 * would read saved favourites back as null.
 */
package com.belnolix.allpunjabiradio.utils;

/** One station, category or recording as the lists show it. */
public class Radio_Model {
    /**
     * All fields start null. SearchActivity fills every one from the response.
     */
    public String tid, tags, logo, name, link_radio, bitrate, views;

    public String getTid() { return tid; }
    public void setTid(String tid) { this.tid = tid; }
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLink_radio() { return link_radio; }
    public void setLink_radio(String link_radio) { this.link_radio = link_radio; }
    public String getBitrate() { return bitrate; }
    public void setBitrate(String bitrate) { this.bitrate = bitrate; }
    public String getViews() { return views; }
    public void setViews(String views) { this.views = views; }
}
