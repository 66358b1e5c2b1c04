package com.bytedance.ttgame.rocketapi.account.internal;

/** The account server's succession code: its id and the code. */
public class SuccessionCodeData {
    public String succession_id;
    public String succession_code;
}
