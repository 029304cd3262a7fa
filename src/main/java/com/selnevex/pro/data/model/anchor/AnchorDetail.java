package com.selnevex.pro.data.model.anchor;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Full profile of /users/{uid}. languages is a comma-separated list of language tags; albums holds
 * photo urls, filled from the album request.
 */
public class AnchorDetail extends AnchorInfo {

    @JSONField(name = "languages")
    private String languages;
    @JSONField(name = "albums")
    private List<String> albums;

    public String getLanguages() { return languages; }

    public void setLanguages(String languages) { this.languages = languages; }

    public List<String> getAlbums() { return albums; }

    public void setAlbums(List<String> albums) { this.albums = albums; }
}
