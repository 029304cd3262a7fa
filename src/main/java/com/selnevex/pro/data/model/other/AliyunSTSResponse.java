/*
 * Carries short-lived object-storage credentials, plus the bucket and endpoint they apply to, as
 * plain strings straight from JSON.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Temporary object-storage credentials of aliyun/sts, for image uploads.
 */
public class AliyunSTSResponse {

    @JSONField(name = "accessKeyId")
    public String accessKeyId;
    @JSONField(name = "accessKeySecret")
    public String accessKeySecret;
    @JSONField(name = "securityToken")
    public String securityToken;
    /**
     * Kept as the raw string the server sends; nothing here parses it into a time.
     */
    @JSONField(name = "expiration")
    public String expiration;
    @JSONField(name = "bucket")
    public String bucket;
    @JSONField(name = "endpoint")
    public String endpoint;
}
