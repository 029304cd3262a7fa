package com.selnevex.pro.data.model.billing;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reward countdown of /reward: countDown seconds to run, interval between offers.
 */
public class RewardResponse {

    @JSONField(name = "countDown")
    public long countDown;
    @JSONField(name = "interval")
    public int interval;
}
