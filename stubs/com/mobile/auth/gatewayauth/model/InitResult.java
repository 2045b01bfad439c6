// Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth): the SDK's start-up state.
package com.mobile.auth.gatewayauth.model;

public class InitResult {
}
