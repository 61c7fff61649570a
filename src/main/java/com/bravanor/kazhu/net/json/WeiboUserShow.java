package com.bravanor.kazhu.net.json;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Weibo users/show reply; nothing of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeiboUserShow {
}
