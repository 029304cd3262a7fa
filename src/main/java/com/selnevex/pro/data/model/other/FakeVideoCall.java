/*
 * Holds a record read from JSON whose identity is its userId alone. equals and hashCode both use
 * only that field, so two records with the same uid count as one in sets and as map keys, even
 * when their other fields differ.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FakeVideoCall implements Serializable {

    @JSONField(name = "uid")
    public String userId;


    @JSONField(name = "pickCount")
    public int pickCount;

    @JSONField(name = "priority")
    public long priority;

    @JSONField(name = "received")
    public boolean received;

    @JSONField(name = "url")
    public String videoUrl;

    @JSONField(name = "mute")
    public boolean mute;

    @JSONField(name = "downloadedPath")
    public String downloadedPath;

    @Override
    public boolean equals(Object o) {
        // Compares another FakeVideoCall by userId only. Any other type falls back to Object
        // identity.
        if(o instanceof  FakeVideoCall){
            return this.userId.equals(((FakeVideoCall) o).userId);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return this.userId.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out videoUrl, mute and downloadedPath.
        return "FakeVideoCall{" +
            "userId='" + userId + '\'' +
            ", pickCount=" + pickCount +
            ", priority=" + priority +
            ", received=" + received +
            '}';
    }
}
