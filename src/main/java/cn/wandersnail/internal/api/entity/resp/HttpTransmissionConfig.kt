/*
 * Gson leaves encrypted null when the server omits the field.
 */
package cn.wandersnail.internal.api.entity.resp

/**
 * http传输配置。encrypted false sends request bodies as plain JSON; null or true encrypts them.
 */
class HttpTransmissionConfig {
    var encrypted: Boolean? = null
}
