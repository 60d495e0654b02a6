package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

/**
 * 金币奖励
 */
public class GoldRewardEn implements Serializable {
}
