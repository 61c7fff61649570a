package com.bravanor.kazhu.net.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * QQ user/get_simple_userinfo reply; nothing of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TencentGetSimpleUserInfo {
}
