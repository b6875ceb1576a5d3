/*
 * Serializable user record with profile, counters, balance, credit, level and session token, plus
 * key-value lists for the career and sex fields; UserLevel also implements Serializable for this
 * reason.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user.
 */
public class User implements Serializable {
    public String tel;
    public String name;
    public int age;
    public int avaliableBonusCount, sex, unfinishedOrderCount, remainingCredit;
    public float remainingBalance;
    public String registeringTimestamp;
    public String head_img;
    public String careerCode;
    public String career;
    public List<KV> careerMap;
    public List<KV> sexMap;
    public String nickName;
    public String token;
    public int latestBonusId;
    public UserLevel level;
}
