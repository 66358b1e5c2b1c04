package com.bytedance.ttgame.module.pay.api;

/** What a payment is made from: the pay info the server created for one order. */
public class PayInfo {
}
